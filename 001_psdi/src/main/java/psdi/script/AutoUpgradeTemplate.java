/*
 * Runs one upgrade script over a JDBC connection as soon as a subclass is constructed. The
 * constructor fixes the output stream and builds a Util helper. It then calls init() so the
 * subclass can set scriptFileName, prints the script header, and calls process(). Subclasses send
 * their work through executeSql, which echoes each statement and prints its update count, and they
 * can list pending configuration changes with runConfigRestoreAndDrop. Two nested holders carry
 * data for scripts: one builds an insert statement column by column, and the other pairs an
 * attribute with its default value.
 */
package psdi.script;

import java.io.PrintStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;

import psdi.configure.UpgConstants;
import psdi.configure.Util;

/**
 * Base of the upgrade script classes. A script runs in its constructor: init() names it, then
 * process() does its work. Each statement and its row count go to the output stream.
 */
public abstract class AutoUpgradeTemplate implements UpgConstants
{
    protected Connection con;
    protected PrintStream out;
    protected Util util;
    /**
     * Stays null until init() sets it; the header printed right after init() shows whatever value
     * it holds then.
     */
    protected String scriptFileName = null;
    /**
     * Preferences given by the caller; the two shorter constructors pass an empty map.
     */
    protected HashMap htTemplatePreferences;

    public AutoUpgradeTemplate(Connection con) throws Exception
    {
        this(con, new HashMap(), null);
    }

    public AutoUpgradeTemplate(Connection con, PrintStream out) throws Exception
    {
        this(con, new HashMap(), out);
    }

    public AutoUpgradeTemplate(Connection con, HashMap htTemplatePreferences, PrintStream out) throws Exception
    {
        this.con = con;
        // A null stream falls back to System.out, so every later println has a target.
        this.out = out == null ? System.out : out;
        this.htTemplatePreferences = htTemplatePreferences;
        // Built before init() and process() run, so both can already use util.
        util = new Util(con, this.out, null);
        // init() and process() run inside this constructor, so a subclass's own field initializers
        // have not yet run when they are called.
        init();
        this.out.println("-- Script " + scriptFileName);
        process();
    }

    protected abstract void init() throws Exception;

    protected abstract void process() throws Exception;

    /**
     * Runs one statement; "Commit" commits the work so far.
     */
    protected void executeSql(String sql) throws Exception
    {
        out.println(sql);
        out.println(";");
        // A statement equal to commit, ignoring case and surrounding whitespace (" COMMIT "
        // counts), is not sent as SQL; the connection commits instead.
        if (sql.trim().equalsIgnoreCase("commit"))
        {
            con.commit();
            return;
        }
        Statement st = con.createStatement();
        try
        {
            // execute returns false for an update count or a statement with no results, and only
            // then is a count printed; a query's result set is not read.
            if (!st.execute(sql))
                out.println("-- " + st.getUpdateCount() + " rows");
        }
        finally
        {
            // Closed in finally so that a failing statement still releases it.
            st.close();
        }
    }

    /**
     * Lists the objects and attributes whose configuration is flagged as changed (changed other
     * than 'N'), which the configuration step then applies.
     */
    protected void runConfigRestoreAndDrop() throws Exception
    {
        Statement st = con.createStatement();
        try
        {
            // Both queries reuse one Statement, and executing the second closes the first
            // ResultSet, which the loop has already read to its end.
            ResultSet rs = st.executeQuery("select objectname, changed from maxobjectcfg where changed <> 'N' order by objectname");
            while (rs.next())
                out.println("-- Configuration pending: object " + rs.getString(1) + " changed=" + rs.getString(2));
            rs = st.executeQuery("select objectname, attributename, changed from maxattributecfg where changed <> 'N' order by objectname, attributename");
            while (rs.next())
                out.println("-- Configuration pending: attribute " + rs.getString(1) + "." + rs.getString(2) + " changed=" + rs.getString(3));
        }
        finally
        {
            st.close();
        }
    }

    /**
     * An insert built column by column: add() quotes its value, addAsIs() takes an SQL
     * expression.
     */
    public static class InsertStatementHolder
    {
        private String targetTable;
        private ArrayList<String> columns = new ArrayList<String>();
        private ArrayList<String> values = new ArrayList<String>();

        public InsertStatementHolder(String targetTable)
        {
            this.targetTable = targetTable;
        }

        public void add(String column, String value)
        {
            // Single quotes are doubled, so O'Brien becomes 'O''Brien'; a null value becomes the
            // unquoted keyword null.
            addAsIs(column, value == null ? "null" : "'" + value.replace("'", "''") + "'");
        }

        public void addAsIs(String column, Object expression)
        {
            // Column names are stored lower-case, which is why containsAtrribute matches in any
            // case; adding a column twice keeps both entries rather than replacing the first.
            columns.add(column.toLowerCase());
            // String.valueOf turns a null expression into the text null.
            values.add(String.valueOf(expression));
        }

        public boolean containsAtrribute(String column)
        {
            return columns.contains(column.toLowerCase());
        }

        public String getTargetTable()
        {
            return targetTable;
        }

        /**
         * Columns and values are joined in the order they were added; for example add("A","x")
         * then addAsIs("B",1) on table T gives insert into T (a, b) values ('x', 1).
         */
        public String toSql()
        {
            StringBuffer cols = new StringBuffer();
            StringBuffer vals = new StringBuffer();
            for (int i = 0; i < columns.size(); i++)
            {
                cols.append(i > 0 ? ", " : "").append(columns.get(i));
                vals.append(i > 0 ? ", " : "").append(values.get(i));
            }
            return "insert into " + targetTable + " (" + cols + ") values (" + vals + ")";
        }
    }

    /**
     * The dictionary default of a required attribute.
     */
    public static class DefaultValueHolder
    {
        private String attributeName;
        private Object defaultValue;
        private String maxType;

        public DefaultValueHolder(String attributeName, Object defaultValue, String maxType)
        {
            this.attributeName = attributeName;
            this.defaultValue = defaultValue;
            this.maxType = maxType;
        }

        public String getAttributeName()
        {
            return attributeName;
        }

        public Object getDefaultValue()
        {
            return defaultValue;
        }
    }
}
