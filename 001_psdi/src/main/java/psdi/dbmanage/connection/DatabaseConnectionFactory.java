package psdi.dbmanage.connection;

import java.sql.Connection;
import java.sql.SQLException;

import psdi.dbmanage.DBChangeException;
import psdi.dbmanage.TextLogger;
import psdi.util.MXException;

/**
 * Wraps a connection in the DatabaseConnection for its server: DB2 when the product name says
 * so, else the Oracle dialect.
 */
public class DatabaseConnectionFactory
{
    public static DatabaseConnection getDatabaseConnection(Connection con, TextLogger logger, String schema) throws MXException
    {
        if (con instanceof DatabaseConnection)
            return (DatabaseConnection) con;
        String product;
        try
        {
            product = con.getMetaData().getDatabaseProductName().toUpperCase();
        }
        catch (SQLException e)
        {
            throw new DBChangeException("sql", Integer.toString(e.getErrorCode()), e);
        }
        if (product.indexOf("DB2") >= 0)
            return new DB2DatabaseConnection(con, logger, schema);
        return new OracleDatabaseConnection(con, logger);
    }
}
