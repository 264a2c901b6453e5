package psdi.server;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

import psdi.security.ConnectionKey;
import psdi.util.MXException;
import psdi.util.MXSystemException;

/**
 * The server's pool of database connections. Each connection key holds one ConRef, counted by
 * its references; when the last one is freed, the physical connection goes back to the pool.
 */
public class DBManager
{
    /** 1 Oracle, 2 SQL Server, 3 DB2; set from the product name of the first connection. */
    private static int dbPlatform = 0;

    private String url;
    private String user;
    private String password;
    private ConnectionKey systemKey = new ConnectionKey();
    private HashMap<ConnectionKey, ConRef> inUse = new HashMap<ConnectionKey, ConRef>();
    private List<Connection> free = new ArrayList<Connection>();
    private String productName;

    public DBManager(Properties props) throws MXException
    {
        url = props.getProperty("mxe.db.url");
        user = props.getProperty("mxe.db.user");
        password = props.getProperty("mxe.db.password");
        try
        {
            Class.forName(props.getProperty("mxe.db.driver"));
            Connection con = newConnection();
            productName = con.getMetaData().getDatabaseProductName();
            String name = productName.toUpperCase();
            dbPlatform = name.indexOf("ORACLE") >= 0 ? 1 : name.indexOf("MICROSOFT") >= 0 ? 2 : name.indexOf("DB2") >= 0 ? 3 : 1;
            free.add(con);
        }
        catch (Exception e)
        {
            throw new MXSystemException("system", "dbconnect", new Object[] { url }, e);
        }
    }

    private Connection newConnection() throws SQLException
    {
        Connection con = DriverManager.getConnection(url, user, password);
        con.setAutoCommit(false);
        return con;
    }

    public String getDatabaseProductName()
    {
        return productName;
    }

    public ConnectionKey getSystemConnectionKey()
    {
        return systemKey;
    }

    /**
     * The connection of the key, with one more reference on it.
     */
    public synchronized Connection getConnection(ConnectionKey key) throws MXException
    {
        ConRef ref = inUse.get(key);
        if (ref == null || ref.getDatabaseConnection() == null)
        {
            try
            {
                Connection con = free.isEmpty() ? newConnection() : free.remove(free.size() - 1);
                ref = (key == systemKey ? new ConRef(con) : new ConRef(con, 0));
            }
            catch (SQLException e)
            {
                throw new MXSystemException("system", "dbconnect", new Object[] { url }, e);
            }
            inUse.put(key, ref);
        }
        ref.notifyDBConnectionWatchDog(ref.incrementRefCount());
        return ref;
    }

    /**
     * Drops one reference of the key. The last one drops the ConRef's connection, which is
     * rolled back and pooled again.
     */
    public synchronized void freeConnection(ConnectionKey key)
    {
        ConRef ref = inUse.get(key);
        if (ref == null || ref.getDatabaseConnection() == null)
            return;
        Connection con = ref.getDatabaseConnection();
        int count = ref.decrementRefCount();
        ref.notifyDBConnectionWatchDog(count);
        if (count <= 0)
        {
            inUse.remove(key);
            try
            {
                con.rollback();
                free.add(con);
            }
            catch (SQLException e)
            {
                try
                {
                    con.close();
                }
                catch (SQLException e2)
                {
                }
            }
        }
    }

    public synchronized int getConnectionsInUse()
    {
        return inUse.size();
    }

    /**
     * The first column of the first row of the query on the system connection, or null when it
     * returns no row. The parameters fill the query's ? marks in order.
     */
    public Object queryValue(String sql, String... params) throws MXException
    {
        ConnectionKey key = getSystemConnectionKey();
        Connection con = getConnection(key);
        try
        {
            java.sql.PreparedStatement ps = con.prepareStatement(sql);
            try
            {
                for (int i = 0; i < params.length; i++)
                    ps.setString(i + 1, params[i]);
                ResultSet rs = ps.executeQuery();
                return rs.next() ? rs.getObject(1) : null;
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
            freeConnection(key);
        }
    }

    public static int getDBPlatform()
    {
        return dbPlatform;
    }

    static boolean getSSDisableCursor()
    {
        return true;
    }

    static boolean getSSFetchUse()
    {
        return true;
    }

    static int getSSFetchSize()
    {
        return 40;
    }

    static int getSSCursorType()
    {
        return 8;
    }

    /**
     * The database session id of the connection, or null when it cannot be read.
     */
    static String getSPID(Connection con)
    {
        try
        {
            Statement st = con.createStatement();
            try
            {
                ResultSet rs = st.executeQuery("select sys_context('USERENV', 'SID') from dual");
                return rs.next() ? rs.getString(1) : null;
            }
            finally
            {
                st.close();
            }
        }
        catch (Exception e)
        {
            return null;
        }
    }
}
