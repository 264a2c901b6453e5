/*
 * Declares the remote interface of the application server. Callers use it to fetch MBO sets, look
 * up services and server commands, and read system, public and per-user properties. It also
 * switches admin mode, reloads caches, stores per-user input objects, fetches translated messages
 * and language lists, reports license and branding data, and gives diagnostics such as MBO counts,
 * database connections in use and free memory. Every method declares RemoteException, so a call
 * can fail in transport.
 */
package psdi.server;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Properties;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public interface MXServerRemote extends Remote
{
  /**
   * The combined brand code 3 equals BRAND_MAXIMO | BRAND_TIVOLI (1 | 2).
   */
  public static final int BRAND_NONE = 0;
  public static final int BRAND_MAXIMO = 1;
  public static final int BRAND_TIVOLI = 2;
  public static final int BRAND_MAXIMO_AND_TIVOLI = 3;

  public MboSetRemote getMboSet(String s, UserInfo userinfo)
    throws MXException, RemoteException;

  public SrvCommRemote getSrvComm(String s, String s1)
    throws RemoteException, MXApplicationException;
  
  public String[] getAppServiceNames()
    throws RemoteException, MXApplicationException;
  
  /**
   * lookup and lookupLocal share one signature and both return a ServiceRemote.
   */
  public ServiceRemote lookup(String s)
    throws RemoteException, MXException;
  
  public ServiceRemote lookupLocal(String s)
    throws RemoteException, MXException;
  
  public Date getDate()
    throws RemoteException;
  
  public String[] getLocalAppList()
    throws RemoteException;
  
  public Properties getSystemProperties()
    throws RemoteException;
  
  public Properties getConfig(UserInfo userinfo)
    throws RemoteException;
  
  /**
   * The getPublicProperty overloads take no UserInfo, while the getProperty overloads below
   * require one.
   */
  public String getPublicProperty(String s)
    throws RemoteException;
  
  public String getPublicProperty(String s, String s1)
    throws RemoteException;
  
  public String getProperty(String s, UserInfo userinfo)
    throws RemoteException;
  
  public String getProperty(String s, String s1, UserInfo userinfo)
    throws RemoteException;
  
  public String getDatabaseProductName()
    throws RemoteException;
  
  /**
   * The admin-mode queries each take a boolean flag and may throw MXException as well as
   * RemoteException.
   */
  public boolean isAdminModeOn(boolean flag)
    throws MXException, RemoteException;
  
  public boolean isAdminModeOff(boolean flag)
    throws MXException, RemoteException;
  
  public void listenToAdmin(MboRemote mboremote, boolean flag)
    throws MXException, RemoteException;
  
  public String getUserLicenseKey()
    throws RemoteException;
  
  public String getAppServerNameandVersion()
    throws RemoteException;
  
  public ArrayList getMEAServerVersion()
     throws RemoteException;
  
  public boolean isValidSite(String orgSite)
    throws RemoteException;
  
  public boolean isValidOrganization(String orgInput)
    throws RemoteException;
  
  public boolean isSiteInOrganization(String orgInput, String siteInput)
    throws RemoteException;
  
  public String getOrganization(String siteInput)
    throws RemoteException;
  
  public String getName()
    throws RemoteException;
    
  /**
   * The reloadMaximoCache overloads narrow in three steps: every cache, one named cache, then one
   * named cache for one organization or site.
   */
  public void reloadMaximoCache(boolean flag)
      throws MXException, RemoteException;

  public void reloadMaximoCache(String cacheName, boolean flag)
    throws MXException, RemoteException;
  
  public void reloadMaximoCache(String cacheName, String orgSite,boolean flag)
      throws MXException, RemoteException;
  
  public void reloadAdminModeByThread(String adminModeName, MboRemote mbo)
      throws MXException, RemoteException;
  
  /**
   * Post given userobject under key for this user
   * @param key
   * @param userObject
   */
  public void postUserInput(String key, Object userObject, UserInfo ui) throws RemoteException;
  
  /**
   * returns userobject that was associated to the specified key.
   * @param key
   */
  public Object getUserInput(String key, UserInfo ui) throws RemoteException;
  /**
   * Remove userobject from user input for this key
   * @param key
   */
  public void removeUserInput(String key, UserInfo ui) throws RemoteException;
  
  /**
   * Takes only the user, beside the per-key user-input methods above.
   */
  public void clearUserInput(UserInfo ui) throws RemoteException;
  /**
   * Returns a two-dimensional array, one inner array per language.
   */
  public String[][] getLanguageList() 
    throws MXException, RemoteException;
  
  public String getBaseLang() throws MXException, RemoteException;
  
  public String getMessage(String s, String s1, String s2)
      throws MXException, RemoteException;
    
  public String[] getMessages(String s, String as[], String s1)
      throws MXException, RemoteException;
  
  public String getMessage(MXException mxexception, String s)
      throws MXException, RemoteException;
  
  public boolean isPermanentLicense()
      throws MXException, RemoteException;
  
  public int getEvalDaysRemaining()
      throws MXException, RemoteException;
  
  public int getBranding()
      throws RemoteException;
  
  /**
   * Returns raw bytes for the given string and int.
   */
  public byte[] encData(String s, int i)
      throws MXException, RemoteException;
  
  public void getPackagingInfo(UserInfo userinfo)
      throws MXException, RemoteException;

  public HashSet getLicenseKeys()
    throws RemoteException;
  
  /**
   * Has the same parameter and return types as getSrvComm.
   */
  public SrvCommRemote getServerCommandRemote(String appName, String serviceName)
    throws RemoteException, MXApplicationException;

  public ArrayList getMboCounts()
    throws RemoteException, MXApplicationException;
   
  /**
   * getDBConnUsed and getFreeMemory are diagnostic reads that declare only RemoteException.
   */
  public int getDBConnUsed()
    throws  RemoteException;
  
  public String []getFreeMemory()
    throws  RemoteException;
  
  
  
  
}
