package psdi.server;

import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Properties;

import psdi.security.ConnectionKey;
import psdi.util.MXException;
import psdi.util.MXProperties;
import psdi.util.MXSystemException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

/**
 * The server: one per VM. The first getMXServer() starts it: it reads maximo.properties from the
 * classpath, opens the database, loads the message cache and creates each service of the
 * MAXSERVICE table by class name.
 */
public class MXServer
{
    private static MXServer mxServer = null;

    private static MXLogger logger = MXLoggerFactory.getLogger("maximo.server");

    private Properties config;
    private DBManager dbManager;
    private MaxMessageCache maxMessageCache;
    private HashMap<String, MaximoCache> caches = new HashMap<String, MaximoCache>();
    private LinkedHashMap<String, Object> services = new LinkedHashMap<String, Object>();

    public static synchronized MXServer getMXServer() throws RemoteException
    {
        if (mxServer == null)
        {
            mxServer = new MXServer();
            try
            {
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
        InputStream in = MXServer.class.getResourceAsStream("/maximo.properties");
        if (in == null)
            throw new MXSystemException("system", "noproperties");
        config = MXProperties.loadProperties(in, false);
        dbManager = new DBManager(config);
        maxMessageCache = new MaxMessageCache(this);
        maxMessageCache.init();
        addToMaximoCache(maxMessageCache.getName(), maxMessageCache);
        startServices();
        logger.info("Server started on " + dbManager.getDatabaseProductName() + " with services " + services.keySet());
    }

    /**
     * Creates each service of the MAXSERVICE table with its (MXServer) constructor.
     */
    private void startServices() throws Exception
    {
        LinkedHashMap<String, String> classes = new LinkedHashMap<String, String>();
        ConnectionKey key = dbManager.getSystemConnectionKey();
        Connection con = dbManager.getConnection(key);
        try
        {
            Statement st = con.createStatement();
            ResultSet rs = st.executeQuery("select servicename, classname from maxservice order by servicename");
            while (rs.next())
                classes.put(rs.getString(1).toUpperCase(), rs.getString(2));
            st.close();
        }
        finally
        {
            dbManager.freeConnection(key);
        }
        for (String name : classes.keySet())
        {
            try
            {
                services.put(name, Class.forName(classes.get(name)).getConstructor(MXServer.class).newInstance(this));
            }
            catch (InvocationTargetException e)
            {
                throw (Exception) e.getCause();
            }
        }
    }

    /**
     * The service of the name, as the MAXSERVICE table names it.
     */
    public ServiceRemote lookup(String serviceName) throws MXException, RemoteException
    {
        Object service = services.get(serviceName.toUpperCase());
        if (service == null)
            throw new MXSystemException("system", "noservice", new Object[] { serviceName });
        return (ServiceRemote) service;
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

    public Date getDate() throws RemoteException
    {
        return new Date();
    }

    public void addToMaximoCache(String name, MaximoCache cache)
    {
        caches.put(name.toUpperCase(), cache);
    }

    public Object getFromMaximoCache(String name)
    {
        return caches.get(name.toUpperCase());
    }

    public void reloadMaximoCache(String name, boolean flag) throws MXException, RemoteException
    {
        MaximoCache cache = caches.get(name.toUpperCase());
        if (cache == null)
            return;
        try
        {
            cache.reload();
        }
        catch (Exception e)
        {
            throw new MXSystemException("system", "cachereload", new Object[] { name }, e);
        }
    }
}
