/*
 * Looks up the sequence name recorded for the table and column in maxsequence, then asks the
 * database for its next value. It uses the "values nextval for" form when the product name
 * contains DB2 and the dual-table form otherwise.
 */
package psdi.tools;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

/**
 * Hands out the next id of a table's id column from the sequence maxsequence records for it.
 */
public class MaxSequence
{
    public static long generateKey(Connection con, String table, String column) throws Exception
    {
        Statement st = con.createStatement();
        try
        {
            ResultSet rs = st.executeQuery("select sequencename from maxsequence where tbname = '" + table.toUpperCase()
                    + "' and name = '" + column.toUpperCase() + "'");
            // A missing maxsequence row fails with an exception naming the table and column.
            if (!rs.next())
                throw new Exception("No sequence is recorded in maxsequence for " + table + "." + column);
            String seq = rs.getString(1);
            boolean db2 = con.getMetaData().getDatabaseProductName().toUpperCase().indexOf("DB2") >= 0;
            rs = st.executeQuery(db2 ? "values nextval for " + seq : "select " + seq + ".nextval from dual");
            rs.next();
            return rs.getLong(1);
        }
        finally
        {
            st.close();
        }
    }
}
