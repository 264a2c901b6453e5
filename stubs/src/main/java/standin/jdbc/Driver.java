/*
 * Stand-in for the commercial database server and its JDBC driver, which cannot be had here.
 * It hands every call to H2 in Oracle mode and reports the product name as Oracle, so the
 * code takes its Oracle paths; when it reports DB2 it also hands DB2's "nextval for seq" to H2 as
 * "next value for seq". A database that holds no table yet is created from the
 * schema scripts listed in the classpath resource db/scripts.lst, in their order.
 *
 * URL: jdbc:standin:<H2 database>, e.g. jdbc:standin:file:./maxdb/maximo or jdbc:standin:mem:test
 */
package standin.jdbc;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.Properties;
import java.util.logging.Logger;

public class Driver implements java.sql.Driver
{
    public static final String PREFIX = "jdbc:standin:";

    /** The product name the stand-in reports; "Oracle" unless the system property standin.product says otherwise. */
    static String productName()
    {
        return System.getProperty("standin.product", "Oracle");
    }

    static
    {
        // A file database shared between processes (AUTO_SERVER) listens on this machine only.
        if (System.getProperty("h2.bindAddress") == null)
            System.setProperty("h2.bindAddress", "127.0.0.1");
        try
        {
            DriverManager.registerDriver(new Driver());
        }
        catch (SQLException e)
        {
            throw new ExceptionInInitializerError(e);
        }
    }

    public Connection connect(String url, Properties info) throws SQLException
    {
        if (!acceptsURL(url))
            return null;
        String h2 = "jdbc:h2:" + url.substring(PREFIX.length());
        if (h2.toUpperCase().indexOf(";MODE=") < 0)
            h2 += ";MODE=Oracle";
        // Column names of the schema that H2 takes for keywords.
        if (h2.toUpperCase().indexOf(";NON_KEYWORDS=") < 0)
            h2 += ";NON_KEYWORDS=VALUE,KEY,YEAR,MONTH,DAY";
        Connection con = new org.h2.Driver().connect(h2, info);
        synchronized (Driver.class)
        {
            createIfEmpty(con);
        }
        return wrap(con);
    }

    /** Runs the schema scripts on a database that has no table of its own yet. */
    static void createIfEmpty(Connection con) throws SQLException
    {
        Statement st = con.createStatement();
        try
        {
            ResultSet rs = st.executeQuery("select count(*) from information_schema.tables where table_schema = schema()");
            rs.next();
            if (rs.getInt(1) > 0)
                return;
            ClassLoader cl = Thread.currentThread().getContextClassLoader();
            if (cl == null)
                cl = Driver.class.getClassLoader();
            InputStream in = cl.getResourceAsStream("db/scripts.lst");
            if (in == null)
                return;
            BufferedReader r = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            String line;
            while ((line = r.readLine()) != null)
            {
                line = line.trim();
                if (line.length() > 0 && !line.startsWith("#"))
                    st.execute("runscript from 'classpath:/db/" + line + "' charset 'UTF-8'");
            }
            r.close();
        }
        catch (java.io.IOException e)
        {
            throw new SQLException(e);
        }
        finally
        {
            st.close();
        }
    }

    /** Wraps the H2 connection so that its metadata reports the stand-in's product name. */
    static Connection wrap(final Connection con)
    {
        return (Connection) Proxy.newProxyInstance(Driver.class.getClassLoader(), new Class[] { Connection.class },
            new InvocationHandler()
            {
                public Object invoke(Object proxy, Method m, Object[] args) throws Throwable
                {
                    if (m.getName().startsWith("prepare"))
                        args[0] = db2((String) args[0]);
                    Object o = call(con, m, args);
                    if (o instanceof DatabaseMetaData)
                        return metaData((DatabaseMetaData) o, (Connection) proxy);
                    if (m.getName().equals("createStatement"))
                        return statement((Statement) o, (Connection) proxy);
                    return o;
                }
            });
    }

    /** While the stand-in reports DB2, DB2's "nextval for seq" is handed to H2 as "next value for seq". */
    static String db2(String sql)
    {
        return productName().toUpperCase().indexOf("DB2") < 0 ? sql : sql.replaceAll("(?i)\\bnextval\\s+for\\s", "NEXT VALUE FOR ");
    }

    /**
     * Wraps a statement so that Oracle's alter session set current_schema runs as H2's set schema,
     * and DB2's sequence syntax as H2's.
     */
    static Statement statement(final Statement st, final Connection proxy)
    {
        return (Statement) Proxy.newProxyInstance(Driver.class.getClassLoader(), new Class[] { Statement.class },
            new InvocationHandler()
            {
                public Object invoke(Object p, Method m, Object[] args) throws Throwable
                {
                    if (m.getName().equals("getConnection"))
                        return proxy;
                    if (args != null && args.length > 0 && args[0] instanceof String)
                        args[0] = db2(((String) args[0]).replaceFirst("(?is)^\\s*alter\\s+session\\s+set\\s+current_schema\\s*=\\s*(\\S+)\\s*$", "set schema $1"));
                    return call(st, m, args);
                }
            });
    }

    static DatabaseMetaData metaData(final DatabaseMetaData md, final Connection proxy)
    {
        return (DatabaseMetaData) Proxy.newProxyInstance(Driver.class.getClassLoader(), new Class[] { DatabaseMetaData.class },
            new InvocationHandler()
            {
                public Object invoke(Object p, Method m, Object[] args) throws Throwable
                {
                    if (m.getName().equals("getDatabaseProductName"))
                        return productName();
                    if (m.getName().equals("getConnection"))
                        return proxy;
                    return call(md, m, args);
                }
            });
    }

    static Object call(Object target, Method m, Object[] args) throws Throwable
    {
        try
        {
            return m.invoke(target, args);
        }
        catch (InvocationTargetException e)
        {
            throw e.getCause();
        }
    }

    public boolean acceptsURL(String url)
    {
        return url != null && url.startsWith(PREFIX);
    }

    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info)
    {
        return new DriverPropertyInfo[0];
    }

    public int getMajorVersion()
    {
        return 1;
    }

    public int getMinorVersion()
    {
        return 0;
    }

    public boolean jdbcCompliant()
    {
        return false;
    }

    public Logger getParentLogger() throws SQLFeatureNotSupportedException
    {
        throw new SQLFeatureNotSupportedException();
    }
}
