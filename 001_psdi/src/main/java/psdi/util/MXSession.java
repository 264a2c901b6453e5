/*
 * The setters are called before connect(). Each later call goes through the server stub, and data
 * calls also pass the UserInfo that connect() obtains. The session counts as connected while it
 * holds a UserInfo. disconnect() logs the user out and drops the UserInfo, but keeps the stub.
 */
package psdi.util;

import java.io.Serializable;
import java.net.InetAddress;
import java.rmi.Naming;
import java.rmi.RemoteException;
import java.util.Locale;

import psdi.mbo.MboSetRemote;
import psdi.security.AuthenticatedAccessToken;
import psdi.security.ProfileRemote;
import psdi.security.SecurityServiceRemote;
import psdi.security.UserInfo;
import psdi.server.MXServerRemote;
import psdi.server.ServiceRemote;

/**
 * A client's session with the server over RMI. The host is "name[:port]" (port 1099 when none);
 * connect() finds the server bound there as "MXServer" and logs in through its SECURITY service,
 * with the password, or as the user the application server has authenticated.
 */
public class MXSession
{
    private String host;
    private String userName;
    private String password;
    /**
     * Set only by connect(), so the calls that use it need connect() first.
     */
    private MXServerRemote server;
    private UserInfo userInfo;
    private String langCode;
    private Locale locale;
    private String clientHost;
    private String clientAddr;
    /**
     * Chooses the login path in connect(). Once setAppServerUser sets it, it stays set for this
     * session.
     */
    private boolean appServerUser;

    public void setHost(String host)
    {
        this.host = host;
    }

    public void setUserName(String userName)
    {
        this.userName = userName;
    }

    public void setPassword(String password)
    {
        this.password = password;
    }

    /** The user the application server has authenticated (its principal): connect() asks no password. */
    public void setAppServerUser(String userName)
    {
        // Replaces any name given to setUserName, and on this path the password is not sent.
        this.userName = userName;
        appServerUser = true;
    }

    public void connect() throws MXException, RemoteException
    {
        // For example, null or "" becomes "localhost:1099", "srv" becomes "srv:1099", and
        // "srv:2001" is kept as it is.
        String h = host == null || host.length() == 0 ? "localhost" : host;
        if (h.indexOf(':') < 0)
            h += ":1099";
        try
        {
            server = (MXServerRemote) Naming.lookup("//" + h + "/MXServer");
        }
        catch (java.rmi.NotBoundException e)
        {
            // Both lookup failures are rethrown as RemoteException with the cause attached, so a
            // caller handles one remote failure type.
            throw new RemoteException("No server is bound at " + h, e);
        }
        catch (java.net.MalformedURLException e)
        {
            throw new RemoteException("Not a host: " + h, e);
        }
        SecurityServiceRemote security = (SecurityServiceRemote) server.lookup("SECURITY");
        // The app-server path sends only the name, in a token that must be serializable to cross
        // RMI. The password path sends the client address, or the loopback address when none was
        // set.
        if (appServerUser)
            userInfo = security.getUserInfo(new AppServerUser(userName), locale, null);
        else
            userInfo = security.authenticateUser(userName, password, locale, null, clientAddr != null ? clientAddr : InetAddress.getLoopbackAddress().getHostAddress());
        // The session's language is used only when the user record has none, so a language stored
        // for the user wins.
        if (langCode != null && userInfo.getLangCode() == null)
            userInfo.setLangCode(langCode);
    }

    /** Self-registration needs a registration user, and none is configured, so it is refused. */
    public void connectAsRegUser() throws MXException, RemoteException
    {
        throw new MXApplicationException("access", "invaliduser");
    }

    public boolean isConnected()
    {
        return userInfo != null;
    }

    public ProfileRemote getProfile() throws MXException, RemoteException
    {
        return ((SecurityServiceRemote) server.lookup("SECURITY")).getProfile(userInfo);
    }

    public void setLangCode(String langCode)
    {
        this.langCode = langCode;
    }

    public void setLocale(Locale locale)
    {
        this.locale = locale;
    }

    public void setClientHost(String clientHost)
    {
        this.clientHost = clientHost;
    }

    public void setClientAddr(String clientAddr)
    {
        this.clientAddr = clientAddr;
    }

    public void disconnect() throws RemoteException, MXException
    {
        // Only a logged-in session is logged out on the server. UserInfo is cleared after that, so
        // a second call makes no remote call.
        if (userInfo != null)
            ((SecurityServiceRemote) server.lookup("SECURITY")).disconnectUser(userInfo);
        userInfo = null;
    }

    public UserInfo getUserInfo()
    {
        return userInfo;
    }

    public MXServerRemote getMXServerRemote() throws MXException, RemoteException
    {
        return server;
    }

    public MboSetRemote getMboSet(String name) throws MXException, RemoteException
    {
        // The set is opened as the logged-in user, so connect() must have succeeded.
        return server.getMboSet(name, userInfo);
    }

    public ServiceRemote lookup(String serviceName) throws MXException, RemoteException
    {
        return server.lookup(serviceName);
    }

    public String getMessage(String group, String key) throws MXException, RemoteException
    {
        // After disconnect() no language is passed, and the language otherwise follows the
        // logged-in user.
        return server.getMessage(group, key, userInfo == null ? null : userInfo.getLangCode());
    }

    /** The application server's user as the server is told of it. */
    static class AppServerUser implements AuthenticatedAccessToken, Serializable
    {
        private String userName;

        AppServerUser(String userName)
        {
            this.userName = userName;
        }

        public String getUserName()
        {
            return userName;
        }
    }
}
