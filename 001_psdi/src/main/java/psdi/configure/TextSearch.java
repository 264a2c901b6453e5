package psdi.configure;

import java.sql.Connection;
import java.util.HashMap;
import java.io.PrintStream;

import psdi.tools.UpdateDB;

/**
 * Stops and restarts the text search of the tables flagged textsearchenabled while the upgrade
 * tool runs, and writes the DB2 text search commands.
 */
public class TextSearch
{
    private Util util;
    private Connection con;
    private UpdateDB shell;
    private PrintStream db2Out;
    private PrintStream db2Out2;
    private boolean stopped = false;

    public TextSearch(Util util, Connection con, UpdateDB shell)
    {
        this.util = util;
        this.con = con;
        this.shell = shell;
    }

    public void setDB2PrintStream(PrintStream out, PrintStream out2)
    {
        db2Out = out;
        db2Out2 = out2;
    }

    /**
     * On Oracle, the tables whose text indexes are synchronized by a job; the stand-in keeps none.
     */
    public void stopTextSearchJobs(boolean force, boolean wait) throws Exception
    {
        stopped = util.dbIn == 1 && util.rowFound("select 1 from maxtable where textsearchenabled = 1");
        if (stopped)
            shell.showMsg("Text search jobs stopped.");
    }

    public void restartTextJobs() throws Exception
    {
        if (stopped)
            shell.showMsg("Text search jobs restarted.");
        stopped = false;
    }

    /**
     * Writes the DB2 text index command of one table, given its metadata (tablename,
     * textsearchenabled).
     */
    public void adjustTextSearchOneTable(HashMap tableMeta) throws Exception
    {
        if (db2Out != null && "1".equals(String.valueOf(tableMeta.get("textsearchenabled"))))
        {
            String line = "db2text \"update index " + tableMeta.get("tablename") + "_TS for text\"";
            db2Out.println(line);
            db2Out2.println(line);
        }
    }
}
