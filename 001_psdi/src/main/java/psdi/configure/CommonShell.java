package psdi.configure;

import java.io.File;
import java.sql.Connection;

/**
 * The frame of an upgrade step: its database helper and the folder holding its input files. Also
 * shared helpers for statements written in the Oracle form.
 */
public class CommonShell
{
    private Util util;
    private File workDirectory;

    public CommonShell(Util util, File workDirectory)
    {
        this.util = util;
        this.workDirectory = workDirectory;
    }

    public Util getUtil()
    {
        return util;
    }

    public File getWorkDirectory()
    {
        return workDirectory;
    }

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
