/*
 * Authenticates users against the active rows of MAXUSER and keeps the server's sessions in
 * memory. Each successful login, and each identity that a token vouches for, gets a UserInfo with
 * the next session number, stored in sessions. generateSessionToken maps random tokens to a
 * UserInfo, and disconnectUser drops a session together with every token of the same session
 * number. isLoggedIn and Profile.getLogout read the same sessions map under this service's
 * monitor. Profile answers a user's authorization questions by querying group, application and
 * site tables on the system connection, which every query frees when it is done.
 */
package psdi.security;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

import psdi.mbo.MboRemote;
import psdi.server.BasicService;
import psdi.server.DBManager;
import psdi.server.MXServer;
import psdi.util.MXAccessException;
import psdi.util.MXException;
import psdi.util.MXSystemException;

/**
 * Logs users in against the MAXUSER table: an active user whose login id and password match gets
 * a UserInfo for a new session.
 */
public class SecurityService extends BasicService implements SecurityServiceRemote
{
    /**
     * Starts at 1 and only grows, under newSession's lock, so each session of this service
     * instance gets its own number.
     */
    private long nextSessionID = 1;
    /**
     * Live sessions by session number, guarded by this object's monitor; Profile.getLogout takes
     * the same lock.
     */
    private HashMap<Long, UserInfo> sessions = new HashMap<Long, UserInfo>();
    /**
     * Session tokens mapped to the UserInfo they stand for; they are removed when their session is
     * disconnected.
     */
    private HashMap<String, UserInfo> tokens = new HashMap<String, UserInfo>();

    public SecurityService(MXServer mxServer) throws RemoteException
    {
        super(mxServer);
    }

    /** The user row of the login id: userid, password, defsite, langcode; null when not active. */
    private String[] findUser(String loginId) throws MXException
    {
        DBManager dbm = mxServer.getDBManager();
        ConnectionKey key = dbm.getSystemConnectionKey();
        // The system connection key is freed in finally, whether the query finds a row, finds none
        // or fails.
        Connection con = dbm.getConnection(key);
        try
        {
            // The login id matches in any case, so jsmith finds JSMITH, and only ACTIVE rows
            // count; if several rows match, the first row returned is used.
            PreparedStatement ps = con.prepareStatement("select userid, password, defsite, langcode from maxuser where upper(loginid) = upper(?) and status = 'ACTIVE'");
            try
            {
                ps.setString(1, loginId);
                ResultSet rs = ps.executeQuery();
                // The element order (userid, password, defsite, langcode) is what newSession and
                // findUser(loginId, password) index into.
                return rs.next() ? new String[] { rs.getString(1), rs.getString(2), rs.getString(3), rs.getString(4) } : null;
            }
            finally
            {
                ps.close();
            }
        }
        catch (SQLException e)
        {
            // SQL errors surface as an MXSystemException that carries the driver's message.
            throw new MXSystemException("system", "sql", new Object[] { e.getMessage() }, e);
        }
        finally
        {
            dbm.freeConnection(key);
        }
    }

    private synchronized UserInfo newSession(String[] user, Locale locale, TimeZone timeZone)
    {
        // The counter is read and advanced under this method's lock, so concurrent logins never
        // share a number.
        UserInfo ui = new UserInfo(user[0], nextSessionID++);
        ui.setDefaultSite(user[2]);
        // A null language code, locale or time zone leaves UserInfo's own value in place.
        if (user[3] != null)
            ui.setLangCode(user[3]);
        if (locale != null)
            ui.setLocale(locale);
        if (timeZone != null)
            ui.setTimeZone(timeZone);
        sessions.put(Long.valueOf(ui.getMaxSessionID()), ui);
        return ui;
    }

    public UserInfo authenticateUser(String username, String password, String ipAddress) throws MXException, RemoteException
    {
        return authenticateUser(username, password, null, null, ipAddress);
    }

    public UserInfo authenticateUser(String username, String password, Locale locale, TimeZone timeZone, String ipAddress)
        throws MXException, RemoteException
    {
        // Null both for an unknown or inactive login id and for a wrong or null password, so both
        // cases raise the same invaliduser error.
        String[] user = findUser(username, password);
        if (user == null)
            throw new MXAccessException("access", "invaliduser");
        return newSession(user, locale, timeZone);
    }

    public UserInfo authenticateUser(String username, Object password, String userDefinedPrinciple, Locale locale, TimeZone timeZone,
        String ipAddress) throws MXException, RemoteException
    {
        // A non-null password object is checked through its toString().
        return authenticateUser(username, password == null ? null : password.toString(), locale, timeZone, ipAddress);
    }

    public UserInfo authenticateUser(String username, String password, Locale locale, TimeZone timeZone, String site, String ipAddress)
        throws MXException, RemoteException
    {
        UserInfo ui = authenticateUser(username, password, locale, timeZone, ipAddress);
        // A given site replaces the MAXUSER default site on this UserInfo only.
        if (site != null)
            ui.setDefaultSite(site);
        return ui;
    }

    public UserInfo authenticateUser(String username, Object password, String userDefinedPrinciple, Locale locale, TimeZone timeZone,
        String ipAddress, String clientJvmID) throws MXException, RemoteException
    {
        // Delegates without using the client JVM id.
        return authenticateUser(username, password, userDefinedPrinciple, locale, timeZone, ipAddress);
    }

    public synchronized String generateSessionToken(UserInfo userInfo, String tokenType) throws MXException, RemoteException
    {
        // Each call adds a new random token, so one session can hold several tokens at once.
        String token = UUID.randomUUID().toString();
        tokens.put(token, userInfo);
        return token;
    }

    public synchronized UserInfo authenticateSessionToken(String base64Key, String ipAddress) throws MXException, RemoteException
    {
        // The token must match exactly as it was issued; an unknown token, or one whose session
        // was disconnected, fails with invaliduser.
        UserInfo ui = tokens.get(base64Key);
        if (ui == null)
            throw new MXAccessException("access", "invaliduser");
        return ui;
    }

    /** True while the user info is of a logged-in session of its user. */
    public synchronized boolean isLoggedIn(UserInfo userinfo)
    {
        // The stored session's user name must also equal the given one, so a session number that
        // belongs to another user does not count as logged in.
        UserInfo ui = userinfo == null ? null : sessions.get(Long.valueOf(userinfo.getMaxSessionID()));
        return ui != null && ui.getUserName().equals(userinfo.getUserName());
    }

    public ProfileRemote getProfile(UserInfo userinfo) throws MXException, RemoteException
    {
        return new Profile(this, userinfo);
    }

    public String getDBUrl() throws RemoteException
    {
        // Read from the server property mxe.db.url.
        return mxServer.getProperty("mxe.db.url");
    }

    /** Whether the login id and password are those of the user of the session (an electronic signature). */
    public boolean isUser(UserInfo userinfo, String username, String passwd) throws MXException, RemoteException
    {
        String[] user = findUser(username, passwd);
        // True only when the credentials are valid and their user id equals the session's user;
        // another user's correct password still gives false.
        return user != null && user[0].equals(userinfo.getUserName());
    }

    /**
     * The check of a login (the form, a signature, the JAAS login): the active user of the login id
     * when the password is theirs, else null.
     */
    String[] findUser(String loginId, String password) throws MXException
    {
        String[] user = findUser(loginId);
        // The password must equal the stored value exactly; a null password never matches.
        return user != null && password != null && password.equals(user[1]) ? user : null;
    }

    public UserInfo getUserInfo(AuthenticatedAccessToken accessToken, Locale locale, TimeZone timeZone) throws MXException, RemoteException
    {
        return getUserInfo(accessToken, null, locale, timeZone, null, null);
    }

    public UserInfo getUserInfo(AuthenticatedAccessToken accessToken, Object password, Locale locale, TimeZone timeZone)
        throws MXException, RemoteException
    {
        return getUserInfo(accessToken, password, locale, timeZone, null, null);
    }

    /** A session for the user the token vouches for; no password is checked. */
    public UserInfo getUserInfo(AuthenticatedAccessToken accessToken, Object password, Locale locale, TimeZone timeZone, String site,
        String ipAddress) throws MXException, RemoteException
    {
        // The token's user name is looked up as a login id, in any case, and must belong to an
        // active user.
        String[] user = findUser(accessToken.getUserName());
        if (user == null)
            throw new MXAccessException("access", "invaliduser");
        // Each call opens a new session, even for a user who already has one.
        UserInfo ui = newSession(user, locale, timeZone);
        if (site != null)
            ui.setDefaultSite(site);
        return ui;
    }

    public synchronized void disconnectUser(UserInfo userinfo) throws RemoteException
    {
        // The session goes first, then every token whose UserInfo has the same session number, so
        // those tokens stop authenticating.
        sessions.remove(Long.valueOf(userinfo.getMaxSessionID()));
        // Entries are deleted through the iterator, the way to remove from a HashMap while walking
        // it.
        for (Iterator<UserInfo> i = tokens.values().iterator(); i.hasNext(); )
            if (i.next().getMaxSessionID() == userinfo.getMaxSessionID())
                i.remove();
    }

    public synchronized void disconnectUser(String tokenType, long sessionID, int key, String ipAddress) throws RemoteException
    {
        // An unknown session number does nothing; tokenType, key and ipAddress do not change the
        // result.
        UserInfo ui = sessions.get(Long.valueOf(sessionID));
        if (ui != null)
            disconnectUser(ui);
    }

    public void disconnectUser(UserInfo userinfo, int key) throws RemoteException
    {
        disconnectUser(userinfo);
    }

    /** Security information is read anew at each login; nothing is held to refresh. */
    public void refreshSecurityInfo(String key, MboRemote mbo, MboRemote assocmbo) throws MXException, RemoteException
    {
    }

    /** No limit on concurrent users is configured. */
    public void checkConcurrentUser(String clientapp, String ipaddress) throws RemoteException, MXException
    {
    }

    public synchronized int getSessionCounter() throws RemoteException
    {
        // Counts only the sessions still in the map, that is, those not yet disconnected.
        return sessions.size();
    }

    public boolean isSingletonService()
    {
        return true;
    }

    /** A user's profile as a remote object. */
    static class Profile implements ProfileRemote
    {
        private SecurityService service;
        private UserInfo userInfo;

        Profile(SecurityService service, UserInfo userInfo) throws RemoteException
        {
            this.service = service;
            this.userInfo = userInfo;
            MXServer.exportIfRemote(this);
        }

        /** The organization of the user's default site. */
        public String getDefaultOrg() throws RemoteException
        {
            // The organization is looked up through the server each time; the profile keeps no
            // copy of it.
            return MXServer.getMXServer().getOrganization(userInfo.getDefaultSite());
        }

        public String getInsertOrg() throws RemoteException
        {
            return getDefaultOrg();
        }

        public boolean getLogout() throws RemoteException
        {
            // Takes the same lock that guards sessions, and reports a logout once the session
            // number has left the map, for example after disconnectUser.
            synchronized (service)
            {
                return !service.sessions.containsKey(Long.valueOf(userInfo.getMaxSessionID()));
            }
        }

        /** Every application that has a presentation. */
        public HashSet getApps() throws MXException, RemoteException
        {
            HashSet apps = new HashSet();
            DBManager dbm = service.mxServer.getDBManager();
            // Each profile query borrows the system connection key and frees it in finally, also
            // when the query throws.
            ConnectionKey key = dbm.getSystemConnectionKey();
            try
            {
                Statement st = dbm.getConnection(key).createStatement();
                try
                {
                    // Not filtered by user: every presentation row counts, upper-cased, and the
                    // set drops duplicates.
                    ResultSet rs = st.executeQuery("select app from maxpresentation");
                    while (rs.next())
                        apps.add(rs.getString(1).toUpperCase());
                }
                finally
                {
                    st.close();
                }
            }
            catch (SQLException e)
            {
                throw new MXSystemException("system", "sql", new Object[] { e.getMessage() }, e);
            }
            finally
            {
                dbm.freeConnection(key);
            }
            return apps;
        }

        /** The options of the application granted to the user's security groups (APPLICATIONAUTH). */
        public HashSet getAppOptions(String app) throws MXException, RemoteException
        {
            HashSet options = new HashSet();
            DBManager dbm = service.mxServer.getDBManager();
            ConnectionKey key = dbm.getSystemConnectionKey();
            try
            {
                // Options granted to any group the user belongs to, joined through GROUPUSER; the
                // app id is upper-cased before matching, while the user id is passed as it is.
                PreparedStatement ps = dbm.getConnection(key).prepareStatement("select optionname from applicationauth where app = ? "
                    + "and groupname in (select groupname from groupuser where userid = ?)");
                try
                {
                    ps.setString(1, app.toUpperCase());
                    ps.setString(2, userInfo.getUserName());
                    ResultSet rs = ps.executeQuery();
                    while (rs.next())
                        options.add(rs.getString(1).toUpperCase());
                }
                finally
                {
                    ps.close();
                }
            }
            catch (SQLException e)
            {
                throw new MXSystemException("system", "sql", new Object[] { e.getMessage() }, e);
            }
            finally
            {
                dbm.freeConnection(key);
            }
            return options;
        }

        public Hashtable getAppInfo(String app, UserInfo userInfo) throws MXException, RemoteException
        {
            Hashtable info = new Hashtable();
            DBManager dbm = service.mxServer.getDBManager();
            ConnectionKey key = dbm.getSystemConnectionKey();
            try
            {
                PreparedStatement ps = dbm.getConnection(key).prepareStatement("select infokey, infovalue from appinfo where app = ?");
                try
                {
                    ps.setString(1, app.toUpperCase());
                    ResultSet rs = ps.executeQuery();
                    while (rs.next())
                        info.put(rs.getString(1).toUpperCase(), rs.getString(2));
                }
                finally
                {
                    ps.close();
                }
            }
            catch (SQLException e)
            {
                throw new MXSystemException("system", "sql", new Object[] { e.getMessage() }, e);
            }
            finally
            {
                dbm.freeConnection(key);
            }
            return info;
        }

        /** Granted for every site when the application's options hold it. */
        public boolean getAppOptionAuth(String app, String optionName, String siteOrOrg) throws MXException, RemoteException
        {
            // The siteOrOrg argument does not change the result; a null app gives false.
            return app != null && getAppOptions(app).contains(optionName.toUpperCase());
        }

        public String getGroupsString() throws MXException, RemoteException
        {
            String groups = list("select groupname from groupuser where userid = ?", userInfo.getUserName());
            // A user with no groups gets (''), so an in-list built from it still parses as SQL.
            return groups == null ? "('')" : groups;
        }

        public String getSitesString() throws MXException, RemoteException
        {
            // Only the default site is listed, with quotes doubled; for example, site A'B gives
            // ('A''B').
            return userInfo.getDefaultSite() == null ? null : "('" + userInfo.getDefaultSite().replace("'", "''") + "')";
        }

        public String getOrgsString() throws MXException, RemoteException
        {
            // No matching SITE row gives null, as does a default site that matches nothing.
            return list("select orgid from site where siteid = ?", userInfo.getDefaultSite());
        }

        /** Authorizations are not scoped by site or organization here. */
        public int getAppLevel(String app) throws RemoteException
        {
            return 0;
        }

        /** As getAppOptionAuth, for the site when one is given, else the organization. */
        public boolean getNonStandardAppOptionAuth(String app, String option, String org, String site) throws MXException, RemoteException
        {
            // Passes the site when one is given, else the organization, but getAppOptionAuth
            // ignores that argument, so only the app and the option decide.
            return getAppOptionAuth(app, option, site == null ? org : site);
        }

        /** No authorization depends on a condition here. */
        public HashSet getConditions(String app, String option, String siteOrOrg) throws RemoteException
        {
            return new HashSet();
        }

        /** The values of the query's first column as an SQL list ('A','B'); null when there is none. */
        private String list(String sql, String param) throws MXException
        {
            StringBuffer buf = new StringBuffer();
            DBManager dbm = service.mxServer.getDBManager();
            ConnectionKey key = dbm.getSystemConnectionKey();
            try
            {
                PreparedStatement ps = dbm.getConnection(key).prepareStatement(sql);
                try
                {
                    ps.setString(1, param);
                    ResultSet rs = ps.executeQuery();
                    while (rs.next())
                        buf.append(buf.length() == 0 ? "('" : "','").append(rs.getString(1).replace("'", "''"));
                }
                finally
                {
                    ps.close();
                }
            }
            catch (SQLException e)
            {
                throw new MXSystemException("system", "sql", new Object[] { e.getMessage() }, e);
            }
            finally
            {
                dbm.freeConnection(key);
            }
            // An empty result gives null rather than an empty list, and callers pass that null on.
            return buf.length() == 0 ? null : buf.append("')").toString();
        }
    }
}
