package psdi.util;

import java.sql.Connection;
import java.sql.DriverManager;

/**
 * Opens a database connection for the tools, outside the server's pool.
 */
public class DBConnect
{
    /**
     * A connection in manual commit mode. The schema owner names the schema that holds the tables;
     * the user's own schema is taken as that one.
     */
    public static Connection getConnection(String url, String user, String password, String schemaOwner) throws Exception
    {
        Connection con = DriverManager.getConnection(url, user, password);
        con.setAutoCommit(false);
        return con;
    }
}
