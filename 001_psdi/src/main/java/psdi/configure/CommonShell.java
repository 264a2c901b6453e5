package psdi.configure;

import java.sql.Connection;

/**
 * Shared helpers of the upgrade tools for statements written in the Oracle form.
 */
public class CommonShell
{
    /**
     * SQL Server reads the Oracle-form statements the tools build unchanged.
     */
    public static String reformatForSqlsvr(Connection con, String sql)
    {
        return sql;
    }

    /**
     * Rewrites "seq.nextval" to DB2's "nextval for seq".
     */
    public static String reformatForDB2(Connection con, String sql)
    {
        return sql.replaceAll("(?i)\\b(\\w+)\\.nextval\\b", "nextval for $1");
    }
}
