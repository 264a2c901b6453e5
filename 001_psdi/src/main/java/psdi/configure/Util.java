package psdi.configure;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.rmi.registry.LocateRegistry;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Properties;
import java.util.TreeMap;

import psdi.util.MXProperties;

/**
 * Database helpers of the upgrade and configuration tools. dbIn tells the server: 1 Oracle,
 * 2 SQL Server, 3 DB2, 999 not known.
 */
public class Util implements UpgConstants
{
    public int dbIn = 999;
    private Connection con;
    private PrintStream out;
    private String schemaOwner;

    public Util(Connection con, PrintStream out, String schemaOwner) throws Exception
    {
        this.con = con;
        this.out = out;
        this.schemaOwner = schemaOwner;
        String product = con.getMetaData().getDatabaseProductName().toUpperCase();
        if (product.indexOf("ORACLE") >= 0)
            dbIn = 1;
        else if (product.indexOf("MICROSOFT") >= 0)
            dbIn = 2;
        else if (product.indexOf("DB2") >= 0)
            dbIn = 3;
    }

    public Statement createStatement() throws Exception
    {
        return con.createStatement();
    }

    public boolean rowFound(String sql) throws Exception
    {
        Statement st = con.createStatement();
        try
        {
            return st.executeQuery(sql).next();
        }
        finally
        {
            st.close();
        }
    }

    /** The first column of the first row, or null. */
    public String selectString(String sql) throws Exception
    {
        Statement st = con.createStatement();
        try
        {
            ResultSet rs = st.executeQuery(sql);
            return rs.next() ? rs.getString(1) : null;
        }
        finally
        {
            st.close();
        }
    }

    /** Doubles each single quote, for a value placed in a quoted literal. */
    public String singleToDoubleQuotes(String s)
    {
        return s == null ? null : s.replace("'", "''");
    }

    /** The value a YORN column holds for yes. */
    public String getYes()
    {
        return "1";
    }

    public static String getFileText(InputStream in) throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0)
            bytes.write(buf, 0, n);
        in.close();
        return bytes.toString("UTF-8");
    }

    /**
     * Whether the server is bound in the RMI registry on this machine, at the registry port and
     * under the server name of the given properties (mxe.registry.port, default 1099, and mxe.name,
     * default MXServer); null reads maximo.properties from the classpath.
     */
    public boolean mxServerIsUp(Properties props)
    {
        try
        {
            if (props == null)
            {
                InputStream in = Util.class.getResourceAsStream("/maximo.properties");
                props = in == null ? new Properties() : MXProperties.loadProperties(in, false);
            }
            int port = Integer.parseInt(props.getProperty("mxe.registry.port", "1099"));
            String[] names = LocateRegistry.getRegistry("127.0.0.1", port).list();
            return Arrays.asList(names).contains(props.getProperty("mxe.name", "MXServer"));
        }
        catch (Exception e)
        {
            return false;
        }
    }

    /**
     * Each sequence maxsequence records, as {sequence name, table, id column}.
     */
    public HashSet getMetadataSequenceNames() throws Exception
    {
        HashSet<String[]> set = new HashSet<String[]>();
        Statement st = con.createStatement();
        try
        {
            ResultSet rs = st.executeQuery("select sequencename, tbname, name from maxsequence");
            while (rs.next())
                set.add(new String[] { rs.getString(1), rs.getString(2), rs.getString(3) });
        }
        finally
        {
            st.close();
        }
        return set;
    }

    /**
     * The statements that move each sequence past the highest id of its table (Oracle): the
     * sequence is dropped and created again to start after that id. Tables or sequences that do
     * not exist are passed over.
     */
    public ArrayList updateMaxSequence(HashSet sequences) throws Exception
    {
        ArrayList<String> sqls = new ArrayList<String>();
        if (dbIn != 1)
            return sqls;
        for (Object o : sequences)
        {
            String[] s = (String[]) o;
            String last = selectString("select last_number from user_sequences where sequence_name = '" + s[0].toUpperCase() + "'");
            if (last == null || !rowFound("select 1 from user_tables where table_name = '" + s[1].toUpperCase() + "'"))
                continue;
            String max = selectString("select max(" + s[2] + ") from " + s[1]);
            if (max != null && Long.parseLong(max) >= Long.parseLong(last))
            {
                sqls.add("drop sequence " + s[0]);
                sqls.add("create sequence " + s[0] + " start with " + (Long.parseLong(max) + 1));
            }
        }
        return sqls;
    }

    /**
     * The statements that bring the view's column metadata in line with its tables. The view
     * metadata is kept whole here, so there are none.
     */
    public ArrayList adjustViewMeta(String viewName, boolean commit, boolean log) throws Exception
    {
        return new ArrayList();
    }

    /**
     * The metadata of one table or view, or of all tables when the name is null, by upper-case
     * name: tablename, textsearchenabled and, for a view, viewselect.
     */
    public TreeMap getObjectMeta(String name, boolean b1, boolean b2, boolean b3, boolean b4, boolean b5, boolean b6, boolean b7) throws Exception
    {
        TreeMap<String, HashMap<String, String>> meta = new TreeMap<String, HashMap<String, String>>();
        Statement st = con.createStatement();
        try
        {
            ResultSet rs = st.executeQuery("select tablename, textsearchenabled from maxtable"
                    + (name == null ? "" : " where tablename = '" + name.toUpperCase() + "'"));
            while (rs.next())
            {
                HashMap<String, String> m = new HashMap<String, String>();
                m.put("tablename", rs.getString(1));
                m.put("textsearchenabled", rs.getString(2));
                meta.put(rs.getString(1).toUpperCase(), m);
            }
            if (name != null)
            {
                rs = st.executeQuery("select viewname, viewselect from maxview where viewname = '" + name.toUpperCase() + "'");
                if (rs.next())
                {
                    HashMap<String, String> m = new HashMap<String, String>();
                    m.put("tablename", rs.getString(1));
                    m.put("viewselect", rs.getString(2));
                    meta.put(rs.getString(1).toUpperCase(), m);
                }
            }
        }
        finally
        {
            st.close();
        }
        return meta;
    }

    /**
     * Drops and creates the view from its select.
     */
    public ArrayList buildCreateViewStatement(HashMap viewMeta, boolean b1, boolean b2)
    {
        ArrayList<String> sqls = new ArrayList<String>();
        sqls.add("drop view " + viewMeta.get("tablename"));
        sqls.add("create view " + viewMeta.get("tablename") + " as " + viewMeta.get("viewselect"));
        return sqls;
    }

    /**
     * The DB2 text index commands beyond those of each table; none.
     */
    public ArrayList db2textAlterIndexes() throws Exception
    {
        return new ArrayList();
    }

    /**
     * The statements that refresh the data model sources after an upgrade; none are kept here.
     */
    public ArrayList<String> updateDMSource() throws Exception
    {
        return new ArrayList<String>();
    }

    /** True when the native index is the one of a primary key. */
    public boolean nativeIndexIsPrimaryKey(String indexName) throws Exception
    {
        String sql = dbIn == 3 ? "select 1 from syscat.indexes where indname = ? and uniquerule = 'P'"
            : "select 1 from all_constraints where constraint_type = 'P' and index_name = ?";
        return indexRowFound(sql, indexName);
    }

    /** True when a native index of the name exists (on the table, when one is given). */
    public boolean nativeIndexExists(String indexName, String tableName) throws Exception
    {
        if (tableName == null)
            return indexRowFound("select 1 from all_indexes where index_name = ?", indexName);
        PreparedStatement ps = con.prepareStatement("select 1 from all_indexes where index_name = ? and table_name = ?");
        try
        {
            ps.setString(1, indexName.toUpperCase());
            ps.setString(2, tableName.toUpperCase());
            return ps.executeQuery().next();
        }
        finally
        {
            ps.close();
        }
    }

    /** The name of the native index on exactly these columns in this order, or null. */
    public String nativeIndexExistsForColumns(String tableName, String[] columns) throws Exception
    {
        PreparedStatement ps = con.prepareStatement("select index_name, column_name from all_ind_columns where table_name = ? order by index_name, column_position");
        try
        {
            ps.setString(1, tableName.toUpperCase());
            ResultSet rs = ps.executeQuery();
            LinkedHashMap<String, ArrayList<String>> indexes = new LinkedHashMap<String, ArrayList<String>>();
            while (rs.next())
            {
                ArrayList<String> cols = indexes.get(rs.getString(1));
                if (cols == null)
                {
                    cols = new ArrayList<String>();
                    indexes.put(rs.getString(1), cols);
                }
                cols.add(rs.getString(2).toUpperCase());
            }
            ArrayList<String> wanted = new ArrayList<String>();
            for (String column : columns)
                wanted.add(column.toUpperCase());
            for (String index : indexes.keySet())
                if (indexes.get(index).equals(wanted))
                    return index;
            return null;
        }
        finally
        {
            ps.close();
        }
    }

    /** The first free index name of the table from the number on: table name, NDX and the number. */
    public String getNewIndexName(String tableName, int number) throws Exception
    {
        String base = tableName.length() > 24 ? tableName.substring(0, 24) : tableName;
        String name = base + "_NDX" + number;
        while (nativeIndexExists(name, null))
            name = base + "_NDX" + (++number);
        return name.toUpperCase();
    }

    private boolean indexRowFound(String sql, String indexName) throws Exception
    {
        PreparedStatement ps = con.prepareStatement(sql);
        try
        {
            ps.setString(1, indexName.toUpperCase());
            return ps.executeQuery().next();
        }
        finally
        {
            ps.close();
        }
    }
}
