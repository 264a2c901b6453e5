/*
 * Declares the remote contract of a security service. It covers logging users in by password or
 * token, issuing session tokens, loading user info and profiles, disconnecting sessions,
 * refreshing security data and checking concurrent use. Every method declares RemoteException, so
 * each call may fail in transport as well as with MXException.
 */
package psdi.security;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Locale;
import java.util.TimeZone;

import psdi.mbo.MboRemote;
import psdi.server.ServiceRemote;
import psdi.util.MXException;

public interface SecurityServiceRemote extends Remote, ServiceRemote
{
  /**
   * Four distinct codes, 0 to 3, named after the ways a session can end; none of the method
   * signatures here refers to them by name.
   */
  public static final int SERVER_TIMEOUT = 0;
  public static final int BROWSER_TIMEOUT = 1;
  public static final int ADMIN_LOGOUT = 2;
  public static final int USER_LOGOUT = 3;
  
  /**
   * The authenticateUser overloads add locale and time zone, then a site, a user-defined principal
   * and a client JVM id; the ipAddress is always the final string.
   */
  public UserInfo authenticateUser(String username, String password, String ipAddress)
                                   throws MXException, RemoteException;
  
  public UserInfo authenticateUser(String username, String password, Locale locale, TimeZone timeZone, String ipAddress)
                                   throws MXException, RemoteException;
  
  /**
   * The password is typed Object here and in the overload at 262, unlike the String password of
   * the simpler overloads.
   */
  public UserInfo authenticateUser(String username, Object password, String userDefinedPrinciple, Locale locale, TimeZone timeZone, String ipAddress)
                                   throws MXException, RemoteException;
  
  public UserInfo authenticateUser(String username, String password, Locale locale, TimeZone timeZone,String site, String ipAddress)
                                   throws MXException, RemoteException;
  
  public UserInfo authenticateUser(String username, Object password, String userDefinedPrinciple, Locale locale, TimeZone timeZone, String ipAddress, String clientJvmID )
  throws MXException, RemoteException;
  
  public String generateSessionToken(UserInfo userInfo, String tokenType) throws MXException, RemoteException;
  
  /**
   * Takes the token as a base64 string together with the caller's IP address, the counterpart of
   * generateSessionToken.
   */
  public UserInfo authenticateSessionToken(String base64Key, String ipAddress) throws MXException, RemoteException;

  public ProfileRemote getProfile(UserInfo userinfo) throws MXException, RemoteException;
  
  public String getDBUrl() throws RemoteException;
    
  public boolean isUser(UserInfo userinfo, String username, String passwd) throws MXException, RemoteException;
  
  /**
   * The getUserInfo overloads start from an AuthenticatedAccessToken rather than a username; later
   * overloads add a password, site and IP address.
   */
  public UserInfo getUserInfo(AuthenticatedAccessToken accessToken, Locale locale, TimeZone timeZone) 
                              throws MXException, RemoteException;
  
  public UserInfo getUserInfo(AuthenticatedAccessToken accessToken, Object password, Locale locale, TimeZone timeZone) 
                              throws MXException, RemoteException;
  
  public UserInfo getUserInfo(AuthenticatedAccessToken accessToken, Object password, Locale locale, TimeZone timeZone, String site, String ipAddress) 
                              throws MXException, RemoteException;
  
  public void disconnectUser(UserInfo userinfo) throws RemoteException;

  /**
   * Identifies the session by token type, numeric session id and key instead of by a UserInfo.
   */
  public void disconnectUser(String tokenType, long sessionID, int key, String ipAddress) throws RemoteException;

  public void refreshSecurityInfo(String key, MboRemote mbo, MboRemote assocmbo) 
                                  throws MXException, RemoteException;

  public void checkConcurrentUser(String clientapp, String ipaddress) throws RemoteException, MXException;
  
  public void disconnectUser(UserInfo userinfo, int key) throws RemoteException;



  /**
   * Declares only RemoteException, not MXException.
   */
  public int getSessionCounter() throws RemoteException;
}
