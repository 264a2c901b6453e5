/*
 * Applies pending object and attribute configuration to the database. runConfigDB reads each
 * MAXOBJECTCFG row not marked N and gets its DDL from tableStatements, which maps attribute types
 * to column types through sqlType. It then either writes the statements to a file or runs them.
 * After running them, updateDictionary copies each object and its attributes into MAXOBJECT and
 * MAXATTRIBUTE and clears the marks, all under one commit. The process monitor row given by the
 * caller is set to running at the start and to success or error at the end.
 */
package psdi.app.configure;

import java.io.File;
import java.io.FileWriter;
import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import psdi.app.configure.virtual.ProcessMonitor;
import psdi.mbo.MboRemote;
import psdi.security.ConnectionKey;
import psdi.security.UserInfo;
import psdi.server.BasicService;
import psdi.server.DBManager;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Database configuration (ConfigDB): applies the pending object and attribute configurations
 * (MAXOBJECTCFG / MAXATTRIBUTECFG rows whose CHANGED is not N) to the tables and the data
 * dictionary, and reports its progress on a process monitor row.
 */
public class ConfigureService extends BasicService implements ConfigureServiceRemote
{
    public ConfigureService(MXServer mxServer) throws RemoteException
    {
        super(mxServer);
    }

    public void runConfigDB(MboRemote processMonitor) throws MXException, RemoteException
    {
        runConfigDB(processMonitor, new HashMap<String, String>());
    }

    /**
     * Runs the configuration on the connection of the process monitor's user, so that a deploy's
     * uncommitted rows count. With the option -l the statements are only written to the file -o
     * in the folder -d, and nothing changes; for a user in preview nothing changes either. With
     * nothing pending the run succeeds at once and NothingToConfigure is thrown.
     */
    public void runConfigDB(MboRemote processMonitor, HashMap<String, String> options) throws MXException, RemoteException
    {
        UserInfo userInfo = processMonitor.getUserInfo();
        processMonitor.setValue("completionstatus", ProcessMonitor.PROCESS_RUNNING, 2L);
        DBManager db = mxServer.getDBManager();
        // The same key frees the connection in the finally block on every path, including the
        // NothingToConfigure throw.
        ConnectionKey key = userInfo.getConnectionKey();
        Connection con = db.getConnection(key);
        try
        {
            // Each entry holds objectname, classname, servicename and entityname in that order,
            // and the indexes 0 to 3 used below depend on this order.
            List<String[]> objects = new ArrayList<String[]>();
            Statement st = con.createStatement();
            try
            {
                // Rows whose CHANGED is null are not picked up, because comparing null with 'N' is
                // not true in SQL.
                ResultSet rs = st.executeQuery("select objectname, classname, servicename, entityname from maxobjectcfg where changed <> 'N'");
                while (rs.next())
                    objects.add(new String[] { rs.getString(1), rs.getString(2), rs.getString(3), rs.getString(4) });
            }
            finally
            {
                // The query is read in full and its statement closed before any DDL runs on the
                // same connection.
                st.close();
            }
            if (objects.isEmpty())
            {
                processMonitor.setValue("completionstatus", ProcessMonitor.PROCESS_SUCCESS, 2L);
                // Being an MXException, this passes through the first catch unchanged, so the
                // status stays success and nothing is rolled back.
                throw new MXApplicationException("configure", "NothingToConfigure");
            }
            List<String> statements = new ArrayList<String>();
            // The table is the entity name when set, else the object name. Statements for all
            // objects are gathered before any of them runs.
            for (String[] object : objects)
                statements.addAll(tableStatements(con, object[3] != null ? object[3] : object[0], object[0]));
            if (options != null && options.containsKey("-l"))
            {
                // The file is the child -o under the folder -d. In this mode nothing runs, the
                // dictionary is not touched and the CHANGED marks stay, so the same objects remain
                // pending.
                FileWriter out = new FileWriter(new File(options.get("-d"), options.get("-o")));
                try
                {
                    for (String sql : statements)
                        out.write(sql + ";\n");
                }
                finally
                {
                    out.close();
                }
            }
            else if (!userInfo.isPreview())
            {
                st = con.createStatement();
                try
                {
                    // All DDL runs before any dictionary row changes, so a failing statement stops
                    // the run before MAXOBJECT or MAXATTRIBUTE is written.
                    for (String sql : statements)
                        st.execute(sql);
                }
                finally
                {
                    st.close();
                }
                for (String[] object : objects)
                    updateDictionary(con, object);
                // One commit covers the dictionary rows and the cleared marks of every object.
                con.commit();
                // Reloads the cached data dictionary so that it reflects the rows just committed.
                mxServer.reloadMaximoCache("MAXIMODD", true);
            }
            // Listing and preview runs also end here, although they changed nothing in the
            // database.
            processMonitor.setValue("completionstatus", ProcessMonitor.PROCESS_SUCCESS, 2L);
        }
        catch (MXException e)
        {
            // Application errors pass through as they are, without setting the error status or
            // rolling back.
            throw e;
        }
        catch (Exception e)
        {
            // Any other failure, from SQL or from writing the file, marks the run as failed and
            // wraps the original error as the cause of configdbfail.
            processMonitor.setValue("completionstatus", ProcessMonitor.PROCESS_ERROR, 2L);
            try
            {
                // A failure during rollback is ignored, so the original error is the one reported.
                con.rollback();
            }
            catch (Exception re)
            {
            }
            throw new MXApplicationException("configure", "configdbfail", new Object[] { e.getMessage() }, e);
        }
        finally
        {
            db.freeConnection(key);
        }
    }

    /** The table when it is missing, else the columns of changed attributes that it lacks. */
    private List<String> tableStatements(Connection con, String table, String objectName) throws Exception
    {
        List<String> statements = new ArrayList<String>();
        DatabaseMetaData md = con.getMetaData();
        // Existence is tested by the upper-cased table name in any catalog and schema, and the
        // first match is enough.
        ResultSet rs = md.getTables(null, null, table.toUpperCase(), null);
        boolean exists = rs.next();
        rs.close();
        StringBuilder create = new StringBuilder();
        // Rows are ordered by attribute name, so the create-table columns and the alter statements
        // come out in that order.
        PreparedStatement ps = con.prepareStatement("select attributename, maxtype, length, scale, changed from maxattributecfg where objectname = ? order by attributename");
        try
        {
            ps.setString(1, objectName);
            rs = ps.executeQuery();
            while (rs.next())
            {
                // A column is the attribute name followed by its type; for example DESCRIPTION of
                // type ALN with length 100 gives DESCRIPTION varchar2(100).
                String column = rs.getString(1) + " " + sqlType(rs.getString(2), rs.getInt(3), rs.getInt(4));
                // A missing table takes every configured attribute, changed or not, with the
                // columns joined by a comma and a space.
                if (!exists)
                    create.append(create.length() == 0 ? "" : ", ").append(column);
                else if (!"N".equals(rs.getString(5)))
                {
                    // An existing table gains only the changed attributes whose column is absent;
                    // a column that already exists keeps its type and length.
                    ResultSet cols = md.getColumns(null, null, table.toUpperCase(), rs.getString(1).toUpperCase());
                    if (!cols.next())
                        statements.add("alter table " + table + " add " + column);
                    cols.close();
                }
            }
        }
        finally
        {
            ps.close();
        }
        // With no attribute rows for the object, nothing is created, not even the sequence.
        if (!exists && create.length() > 0)
        {
            statements.add("create table " + table + " (" + create + ")");
            // The sequence is named after the table with seq appended and starts at 1.
            statements.add("create sequence " + table + "seq start with 1");
        }
        return statements;
    }

    /** The column type of an attribute type. */
    private String sqlType(String maxType, int length, int scale)
    {
        // A null type counts as ALN, and the match ignores case.
        String t = maxType == null ? "ALN" : maxType.toUpperCase();
        if (t.equals("INTEGER") || t.equals("SMALLINT"))
            return "number(10)";
        if (t.equals("BIGINT"))
            return "number(19)";
        if (t.equals("YORN"))
            return "number(1)";
        // Numeric types keep the scale and default the precision to 15; for example DECIMAL with
        // length 0 and scale 2 gives number(15, 2).
        if (t.equals("FLOAT") || t.equals("DECIMAL") || t.equals("AMOUNT") || t.equals("DURATION"))
            return "number(" + (length > 0 ? length : 15) + ", " + scale + ")";
        if (t.equals("DATE") || t.equals("DATETIME") || t.equals("TIME"))
            return "timestamp";
        if (t.equals("CLOB") || t.equals("LONGALN"))
            return "clob";
        if (t.equals("BLOB"))
            return "blob";
        // Any other type, ALN included, becomes varchar2 of the length, or of 1 when the length is
        // zero or negative.
        return "varchar2(" + (length > 0 ? length : 1) + ")";
    }

    /** Writes the object and its attributes into the data dictionary and clears their marks. */
    private void updateDictionary(Connection con, String[] object) throws Exception
    {
        // The table is chosen the same way as in runConfigDB, so the entity name stored matches
        // the table that was built.
        String table = object[3] != null ? object[3] : object[0];
        PreparedStatement ps = con.prepareStatement("merge into maxobject (objectname, classname, servicename, entityname, uniqueidname) key (objectname) values (?, ?, ?, ?, ?)");
        try
        {
            ps.setString(1, object[0]);
            // When the configuration leaves them null, the class defaults to
            // psdi.mbo.GenericMboSet and the service to CONFIGURE. The unique id name is the table
            // name with ID appended.
            ps.setString(2, object[1] != null ? object[1] : "psdi.mbo.GenericMboSet");
            ps.setString(3, object[2] != null ? object[2] : "CONFIGURE");
            ps.setString(4, table);
            ps.setString(5, table + "ID");
            ps.executeUpdate();
            ps.close();
            // Copies every configured attribute of the object, not only the changed ones.
            ps = con.prepareStatement("merge into maxattribute (objectname, attributename, maxtype, length, scale, required, title) key (objectname, attributename)"
                + " select objectname, attributename, maxtype, length, scale, required, title from maxattributecfg where objectname = ?");
            ps.setString(1, object[0]);
            ps.executeUpdate();
            ps.close();
            // The marks are cleared only after both merges, attribute marks before the object
            // mark, and the commit in runConfigDB makes them final.
            ps = con.prepareStatement("update maxattributecfg set changed = 'N' where objectname = ?");
            ps.setString(1, object[0]);
            ps.executeUpdate();
            ps.close();
            ps = con.prepareStatement("update maxobjectcfg set changed = 'N' where objectname = ?");
            ps.setString(1, object[0]);
            ps.executeUpdate();
        }
        finally
        {
            // Closes whichever statement ps holds at the time, so an error in any step still
            // closes the open one.
            ps.close();
        }
    }

    /**
     * Reports this service to the server as a singleton.
     */
    public boolean isSingletonService()
    {
        return true;
    }
}
