/*
 * A single server object per VM is built lazily under the class lock in getMXServer. It is started
 * in a fixed order: properties, then the DBManager, then the message cache, then the data
 * dictionary, and the services last, because reading MAXSERVICE needs the open DBManager. Services
 * and caches are kept under upper-cased names, so lookups ignore case. getMboSet goes from the
 * data dictionary to the object's service and then to MboSet.create. Per-session input is kept by
 * the session's maxSessionID. Sets created are counted per object name.
 */
package psdi.server;

import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.rmi.AccessException;
import java.rmi.RemoteException;
import java.rmi.Remote;
import java.rmi.server.UnicastRemoteObject;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Properties;

import psdi.mbo.MaximoDD;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSetInfo;
import psdi.mbo.MboSetRemote;
import psdi.security.ConnectionKey;
import psdi.security.SecurityService;
import psdi.security.UserInfo;
import psdi.txn.MXTransaction;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXProperties;
import psdi.util.MXSystemException;
import psdi.util.Resolver;
import psdi.util.Version;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

/**
 * The server: one per VM. The first getMXServer() starts it: it reads maximo.properties from the
 * classpath, opens the database, loads the message cache and creates each service of the
 * MAXSERVICE table by class name. Started by MXServerStart, it and the remote objects it creates
 * (services, business objects and sets) are exported for RMI clients.
 */
public class MXServer implements MXServerRemote
{
    /**
     * Set only in getMXServer, and reset to null when start fails, so a later call tries again
     * from scratch.
     */
    private static MXServer mxServer = null;

    private static MXLogger logger = MXLoggerFactory.getLogger("maximo.server");

    private Properties config;
    private DBManager dbManager;
    private MaxMessageCache maxMessageCache;
    private HashMap<String, MaximoCache> caches = new HashMap<String, MaximoCache>();
    /**
     * Insertion order follows the MAXSERVICE query ("order by servicename"), so getAppServiceNames
     * lists names in that order.
     */
    private LinkedHashMap<String, Object> services = new LinkedHashMap<String, Object>();
    private MaximoDD maximoDD;
    private boolean adminMode = false;
    /**
     * Guarded by locking the map itself, not the server.
     */
    private HashMap<String, Integer> mboCounts = new HashMap<String, Integer>();
    /**
     * Maps maxSessionID to that session's keyed objects, and is touched only from synchronized
     * methods.
     */
    private HashMap<Long, HashMap<String, Object>> userInput = new HashMap<Long, HashMap<String, Object>>();

    /** Whether the remote objects are exported for RMI clients; MXServerStart sets it. */
    static boolean remote = false;

    private MXServer() throws RemoteException
    {
    }

    /**
     * Exports the server for RMI clients, and each service a tool's start created before.
     */
    void exportForClients() throws RemoteException
    {
        ArrayList<Object> objects = new ArrayList<Object>(services.values());
        // The server goes first, so clients can reach it even if exporting a service fails.
        objects.add(0, this);
        for (Object o : objects)
        {
            try
            {
                // toStub throws NoSuchObjectException for an object that is not yet exported, so
                // only unexported objects reach the catch.
                java.rmi.server.RemoteObject.toStub((Remote) o);
            }
            catch (java.rmi.NoSuchObjectException e)
            {
                // Port 0 lets RMI pick an anonymous port.
                UnicastRemoteObject.exportObject((Remote) o, 0);
            }
        }
    }

    /**
     * Exports the remote object for RMI clients when the server runs for them. A server started
     * by a tool exports nothing, so the tool's VM ends when its main does.
     */
    public static void exportIfRemote(Remote obj) throws RemoteException
    {
        // The stub is the key, so a stub that a client sends back can be turned into the local
        // object by localObject.
        if (remote)
            exported.put(UnicastRemoteObject.exportObject(obj, 0), new java.lang.ref.WeakReference<Remote>(obj));
    }

    /** The exported objects by their stubs, while exported. */
    private static java.util.Map<Remote, java.lang.ref.WeakReference<Remote>> exported = java.util.Collections.synchronizedMap(new java.util.WeakHashMap<Remote, java.lang.ref.WeakReference<Remote>>());

    /** The object of this server that a client handed back as a stub; any other object as given. */
    public static Object localObject(Object obj)
    {
        // The lookup works on stubs because RMI stubs compare by remote reference.
        java.lang.ref.WeakReference<Remote> local = obj instanceof Remote ? exported.get(obj) : null;
        // Gives back the argument itself when it was never exported here or its object has been
        // collected.
        return local == null || local.get() == null ? obj : local.get();
    }

    public static synchronized MXServer getMXServer() throws RemoteException
    {
        if (mxServer == null)
        {
            mxServer = new MXServer();
            try
            {
                // The object is assigned before start, but a failed start clears it below, so no
                // caller ever gets a half-started server.
                mxServer.start();
            }
            catch (Exception e)
            {
                mxServer = null;
                throw new RemoteException("The server could not be started.", e);
            }
        }
        return mxServer;
    }

    private void start() throws Exception
    {
        // Read from the classpath root. Absence stops the start with "noproperties".
        InputStream in = MXServer.class.getResourceAsStream("/maximo.properties");
        if (in == null)
            throw new MXSystemException("system", "noproperties");
        config = MXProperties.loadProperties(in, false);
        // The DBManager constructor opens a first connection, so a wrong URL or driver fails here,
        // before any cache or service exists.
        dbManager = new DBManager(config);
        maxMessageCache = new MaxMessageCache(this);
        maxMessageCache.init();
        // Registered by name so that reloadMaximoCache can find it later.
        addToMaximoCache(maxMessageCache.getName(), maxMessageCache);
        maximoDD = new MaximoDD(this);
        maximoDD.init();
        addToMaximoCache(maximoDD.getName(), maximoDD);
        // Must come after the DBManager exists, because startServices queries MAXSERVICE.
        startServices();
        logger.info("Server started on " + dbManager.getDatabaseProductName() + " with services " + services.keySet());
    }

    /**
     * Creates each service of the MAXSERVICE table with its (MXServer) constructor.
     */
    private void startServices() throws Exception
    {
        // Names are upper-cased. If two rows differ only in case, the later class replaces the
        // earlier one but keeps the first position.
        LinkedHashMap<String, String> classes = new LinkedHashMap<String, String>();
        ConnectionKey key = dbManager.getSystemConnectionKey();
        // This takes one reference on the system key. The finally below drops it before any
        // service is built.
        Connection con = dbManager.getConnection(key);
        try
        {
            Statement st = con.createStatement();
            try
            {
                ResultSet rs = st.executeQuery("select servicename, classname from maxservice order by servicename");
                while (rs.next())
                    classes.put(rs.getString(1).toUpperCase(), rs.getString(2));
            }
            finally
            {
                st.close();
            }
        }
        finally
        {
            dbManager.freeConnection(key);
        }
        for (String name : classes.keySet())
        {
            try
            {
                // The class needs a public constructor taking MXServer. Otherwise reflection
                // throws and the whole start is abandoned.
                services.put(name, Class.forName(classes.get(name)).getConstructor(MXServer.class).newInstance(this));
            }
            catch (InvocationTargetException e)
            {
                // Unwraps the constructor's own exception, so getMXServer reports the real cause
                // instead of the reflection wrapper.
                throw (Exception) e.getCause();
            }
        }
    }

    /**
     * The service of the name, as the MAXSERVICE table names it.
     */
    public ServiceRemote lookup(String serviceName) throws MXException, RemoteException
    {
        // Case-insensitive: "maxvars" finds the service stored as "MAXVARS".
        Object service = services.get(serviceName.toUpperCase());
        if (service == null)
            throw new MXSystemException("system", "noservice", new Object[] { serviceName });
        return (ServiceRemote) service;
    }

    /**
     * Static, so it can be used before any server has started.
     */
    private static BulletinBoard bulletinBoard = new BulletinBoard();

    public static BulletinBoard getBulletinBoard()
    {
        return bulletinBoard;
    }

    public MaxVarServiceRemote getMaxVar() throws MXException, RemoteException
    {
        return (MaxVarServiceRemote) lookup("MAXVARS");
    }

    public DBManager getDBManager()
    {
        return dbManager;
    }

    public MaxMessageCache getMaxMessageCache()
    {
        return maxMessageCache;
    }

    public Properties getConfig()
    {
        return config;
    }

    public String getProperty(String name)
    {
        return config.getProperty(name);
    }

    public String getDatabaseProductName() throws RemoteException
    {
        return dbManager.getDatabaseProductName();
    }

    public Date getDate(java.util.Locale locale, java.util.TimeZone timeZone) throws RemoteException
    {
        // A Date is an instant, so the locale and time zone do not change it; this is the server's
        // current time.
        return getDate();
    }

    public Date getDate() throws RemoteException
    {
        return new Date();
    }

    public void addToMaximoCache(String name, MaximoCache cache)
    {
        // Upper-casing here and in the lookups makes cache names case-insensitive.
        caches.put(name.toUpperCase(), cache);
    }

    public Object getFromMaximoCache(String name)
    {
        return caches.get(name.toUpperCase());
    }

    public void reloadMaximoCache(String name, boolean flag) throws MXException, RemoteException
    {
        MaximoCache cache = caches.get(name.toUpperCase());
        // An unknown name is ignored rather than reported.
        if (cache == null)
            return;
        try
        {
            cache.reload();
        }
        catch (Exception e)
        {
            // Any failure of the cache is reported with the cache name.
            throw new MXSystemException("system", "cachereload", new Object[] { name }, e);
        }
    }

    public MaximoDD getMaximoDD()
    {
        return maximoDD;
    }

    public MXTransaction createMXTransaction()
    {
        return new MXTransaction();
    }

    /**
     * A new set of the object for the user, created by the set class the data dictionary names,
     * served by the object's service.
     */
    public MboSetRemote getMboSet(String name, UserInfo userInfo) throws MXException, RemoteException
    {
        MboSetInfo info = maximoDD.getMboSetInfo(name);
        // "noobject" is raised when the data dictionary has no such name.
        if (info == null)
            throw new MXApplicationException("system", "noobject", new Object[] { name });
        MboServerInterface service = (MboServerInterface) lookup(info.getServiceName());
        // The count rises before the set is created, so a set whose creation throws is still
        // counted.
        synchronized (mboCounts)
        {
            Integer n = mboCounts.get(info.getName());
            mboCounts.put(info.getName(), Integer.valueOf(n == null ? 1 : n.intValue() + 1));
        }
        return psdi.mbo.MboSet.create(info, service, userInfo);
    }

    public ServiceRemote lookupLocal(String serviceName) throws MXException, RemoteException
    {
        return lookup(serviceName);
    }

    public String[] getAppServiceNames() throws RemoteException, MXApplicationException
    {
        return services.keySet().toArray(new String[0]);
    }

    public String[] getLocalAppList() throws RemoteException
    {
        return services.keySet().toArray(new String[0]);
    }

    /** Server commands to other machines are not served here. */
    public SrvCommRemote getSrvComm(String appName, String serviceName) throws RemoteException, MXApplicationException
    {
        throw new MXApplicationException("system", "nosrvcomm");
    }

    public SrvCommRemote getServerCommandRemote(String appName, String serviceName) throws RemoteException, MXApplicationException
    {
        return getSrvComm(appName, serviceName);
    }

    public Properties getSystemProperties() throws RemoteException
    {
        return System.getProperties();
    }

    /** Refuses a user info that is not of a logged-in session. */
    private void checkUser(UserInfo userinfo) throws RemoteException
    {
        // Needs a service registered as "SECURITY". The user must be logged in there.
        if (!((SecurityService) services.get("SECURITY")).isLoggedIn(userinfo))
            throw new AccessException("The user is not logged in.");
    }

    /** Refuses the database connection settings (mxe.db.*), which are not public. */
    private void checkPublic(String name) throws RemoteException
    {
        // Only the prefix is checked: "mxe.db.password" is refused and "mxe.name" is served.
        if (name.startsWith("mxe.db."))
            throw new AccessException("The property " + name + " is not public.");
    }

    public Properties getConfig(UserInfo userinfo) throws RemoteException
    {
        checkUser(userinfo);
        // A copy, so the caller's changes never reach the server's settings.
        return (Properties) config.clone();
    }

    public String getPublicProperty(String name) throws RemoteException
    {
        checkPublic(name);
        return config.getProperty(name);
    }

    public String getPublicProperty(String name, String defaultValue) throws RemoteException
    {
        checkPublic(name);
        return config.getProperty(name, defaultValue);
    }

    public String getProperty(String name, UserInfo userinfo) throws RemoteException
    {
        checkUser(userinfo);
        return config.getProperty(name);
    }

    public String getProperty(String name, String defaultValue, UserInfo userinfo) throws RemoteException
    {
        checkUser(userinfo);
        return config.getProperty(name, defaultValue);
    }

    public boolean isAdminModeOn(boolean flag) throws MXException, RemoteException
    {
        return adminMode;
    }

    public boolean isAdminModeOff(boolean flag) throws MXException, RemoteException
    {
        return !adminMode;
    }

    public void listenToAdmin(MboRemote mbo, boolean flag) throws MXException, RemoteException
    {
        // Only this call changes admin mode. isAdminModeOn and isAdminModeOff ignore their
        // argument.
        adminMode = flag;
    }

    public void reloadAdminModeByThread(String adminModeName, MboRemote mbo) throws MXException, RemoteException
    {
    }

    /** No licence key is installed. */
    public String getUserLicenseKey() throws RemoteException
    {
        return null;
    }

    public HashSet getLicenseKeys() throws RemoteException
    {
        return new HashSet();
    }

    public boolean isPermanentLicense() throws MXException, RemoteException
    {
        return false;
    }

    public int getEvalDaysRemaining() throws MXException, RemoteException
    {
        return 0;
    }

    public int getBranding() throws RemoteException
    {
        return BRAND_NONE;
    }

    public void getPackagingInfo(UserInfo userinfo) throws MXException, RemoteException
    {
    }

    /** No encryption key is configured. */
    public byte[] encData(String data, int type) throws MXException, RemoteException
    {
        throw new MXApplicationException("system", "noencryption");
    }

    public String getAppServerNameandVersion() throws RemoteException
    {
        return "Java " + System.getProperty("java.version");
    }

    public ArrayList getMEAServerVersion() throws RemoteException
    {
        ArrayList<String> v = new ArrayList<String>();
        v.add(Version.getString());
        return v;
    }

    /** The first value of the query on the system connection; the parameters are upper-cased. */
    private Object queryValue(String sql, String... params) throws RemoteException
    {
        // Upper-cases the values in place, so "bedford" matches a site stored as "BEDFORD". Null
        // values pass through as null.
        for (int i = 0; i < params.length; i++)
            params[i] = params[i] == null ? null : params[i].toUpperCase();
        try
        {
            return dbManager.queryValue(sql, params);
        }
        catch (MXException e)
        {
            // DBManager's MXException is wrapped so that these remote calls throw only
            // RemoteException.
            throw new RemoteException(e.getMessage(), e);
        }
    }

    private boolean exists(String sql, String... params) throws RemoteException
    {
        // Any returned row counts, which is why the queries select the constant 1.
        return queryValue(sql, params) != null;
    }

    public boolean isValidSite(String orgSite) throws RemoteException
    {
        return exists("select 1 from site where siteid = ?", orgSite);
    }

    public boolean isValidOrganization(String orgInput) throws RemoteException
    {
        return exists("select 1 from organization where orgid = ?", orgInput);
    }

    public boolean isSiteInOrganization(String orgInput, String siteInput) throws RemoteException
    {
        return exists("select 1 from site where orgid = ? and siteid = ?", orgInput, siteInput);
    }

    public String getOrganization(String siteInput) throws RemoteException
    {
        Object org = queryValue("select orgid from site where siteid = ?", siteInput);
        // Null when the site has no row.
        return org == null ? null : org.toString();
    }

    public String getName() throws RemoteException
    {
        // "MXServer" when mxe.name is not configured.
        return config.getProperty("mxe.name", "MXServer");
    }

    public void reloadMaximoCache(boolean flag) throws MXException, RemoteException
    {
        // Iterates over a snapshot of the names and reloads each one by name.
        for (String name : new ArrayList<String>(caches.keySet()))
            reloadMaximoCache(name, flag);
    }

    public void reloadMaximoCache(String cacheName, String orgSite, boolean flag) throws MXException, RemoteException
    {
        // The organization or site argument does not narrow anything; the whole cache is reloaded.
        reloadMaximoCache(cacheName, flag);
    }

    private HashMap<String, Object> userInput(UserInfo ui)
    {
        // Creates the session's map on first use, even for a read. Callers hold the server lock,
        // so this helper needs none of its own.
        HashMap<String, Object> input = userInput.get(Long.valueOf(ui.getMaxSessionID()));
        if (input == null)
        {
            input = new HashMap<String, Object>();
            userInput.put(Long.valueOf(ui.getMaxSessionID()), input);
        }
        return input;
    }

    public synchronized void postUserInput(String key, Object userObject, UserInfo ui) throws RemoteException
    {
        userInput(ui).put(key, userObject);
    }

    public synchronized Object getUserInput(String key, UserInfo ui) throws RemoteException
    {
        return userInput(ui).get(key);
    }

    public synchronized void removeUserInput(String key, UserInfo ui) throws RemoteException
    {
        userInput(ui).remove(key);
    }

    public synchronized void clearUserInput(UserInfo ui) throws RemoteException
    {
        // Drops every key of the session at once. The next use starts an empty map.
        userInput.remove(Long.valueOf(ui.getMaxSessionID()));
    }

    /** The languages in use: the base language. */
    public String[][] getLanguageList() throws MXException, RemoteException
    {
        // One row, with the base language as both entries.
        return new String[][] { { getBaseLang(), getBaseLang() } };
    }

    public String getBaseLang() throws MXException, RemoteException
    {
        // Read from the MAXVARS service, so it fails if that service is not registered.
        return getMaxVar().getString("BASELANGUAGE", null);
    }

    public String getMessage(String group, String key, String langCode) throws MXException, RemoteException
    {
        // The message comes from the Resolver; langCode does not take part.
        return Resolver.getResolver().getMessage(group, key).getMessage();
    }

    public String[] getMessages(String group, String[] keys, String langCode) throws MXException, RemoteException
    {
        String[] msgs = new String[keys.length];
        for (int i = 0; i < keys.length; i++)
            msgs[i] = getMessage(group, keys[i], langCode);
        return msgs;
    }

    public String getMessage(MXException e, String langCode) throws MXException, RemoteException
    {
        return e.getMessage();
    }

    /** The number of sets created, by object. */
    public ArrayList getMboCounts() throws RemoteException, MXApplicationException
    {
        ArrayList<String> counts = new ArrayList<String>();
        synchronized (mboCounts)
        {
            // Copied under the map's lock into lines such as "WORKORDER: 3".
            for (String name : mboCounts.keySet())
                counts.add(name + ": " + mboCounts.get(name));
        }
        return counts;
    }

    public int getDBConnUsed() throws RemoteException
    {
        // Counts connection keys that hold a connection, not the physical connections in the pool.
        return dbManager.getConnectionsInUse();
    }

    public String[] getFreeMemory() throws RemoteException
    {
        Runtime rt = Runtime.getRuntime();
        // Byte counts in the order free, total, max.
        return new String[] { Long.toString(rt.freeMemory()), Long.toString(rt.totalMemory()), Long.toString(rt.maxMemory()) };
    }
}
