/*
 * Loads the data dictionary in three queries, objects first and then their attributes and
 * relationships, into a fresh map keyed by upper-case object name. Rows whose object is not in
 * MAXOBJECT are skipped. The map in use is replaced only after all three reads succeed, so a
 * failing reload keeps the old one, and the system connection is freed either way.
 */
package psdi.mbo;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashMap;

import psdi.security.ConnectionKey;
import psdi.server.DBManager;
import psdi.server.MaximoCache;
import psdi.server.MXServer;

/**
 * The data dictionary, read from MAXOBJECT, MAXATTRIBUTE and MAXRELATIONSHIP.
 */
public class MaximoDD implements MaximoCache
{
    private MXServer mxServer;
    private HashMap<String, MboSetInfo> objects = new HashMap<String, MboSetInfo>();

    public MaximoDD(MXServer mxServer)
    {
        this.mxServer = mxServer;
    }

    public String getName()
    {
        return "MAXIMODD";
    }

    public void init() throws Exception
    {
        reload();
    }

    public void reload() throws Exception
    {
        HashMap<String, MboSetInfo> objs = new HashMap<String, MboSetInfo>();
        DBManager dbm = mxServer.getDBManager();
        ConnectionKey key = dbm.getSystemConnectionKey();
        Connection con = dbm.getConnection(key);
        Statement st = null;
        try
        {
            st = con.createStatement();
            ResultSet rs = st.executeQuery("select objectname, classname, servicename, entityname, persistent, uniqueidname from maxobject");
            while (rs.next())
            {
                MboSetInfo info = new MboSetInfo();
                info.name = rs.getString(1).toUpperCase();
                info.className = rs.getString(2);
                info.serviceName = rs.getString(3);
                info.entityName = rs.getString(4);
                // Any nonzero flag counts as true, as with the required, persistent and join flags
                // below.
                info.persistent = rs.getInt(5) != 0;
                info.uniqueIDName = rs.getString(6);
                objs.put(info.name, info);
            }
            // Running a new query on the same statement closes the previous result set, so one
            // statement serves all three reads.
            rs = st.executeQuery("select objectname, attributename, maxtype, length, scale, required, persistent, defaultvalue,"
                + " domainid, classname, autokeyname, searchtype, title, columnname from maxattribute order by objectname, attributeno, attributename");
            while (rs.next())
            {
                MboSetInfo info = objs.get(rs.getString(1).toUpperCase());
                if (info == null)
                    continue;
                MboValueInfo mvi = new MboValueInfo();
                mvi.objectName = info.name;
                mvi.name = rs.getString(2).toUpperCase();
                // The type is the index of the upper-case type name in MboValueInfo.TYPES, or -1
                // for a name not in it.
                mvi.type = java.util.Arrays.asList(MboValueInfo.TYPES).indexOf(rs.getString(3).toUpperCase());
                mvi.length = rs.getInt(4);
                mvi.scale = rs.getInt(5);
                mvi.required = rs.getInt(6) != 0;
                // An attribute of a non-persistent object is never persistent, whatever its own
                // flag, and then has no column.
                mvi.persistent = info.persistent && rs.getInt(7) != 0;
                // Without a column name the column is the attribute's name: attribute DESCRIPTION
                // with a null column maps to DESCRIPTION.
                mvi.columnName = mvi.persistent ? (rs.getString(14) == null ? mvi.name : rs.getString(14).toUpperCase()) : null;
                mvi.defaultValue = rs.getString(8);
                mvi.domainId = rs.getString(9);
                mvi.className = rs.getString(10);
                mvi.autoKeyName = rs.getString(11);
                String search = rs.getString(12);
                // Without a search type, texts are searched by wildcard and other types exactly.
                if (search == null)
                    search = (mvi.type <= 2 || mvi.type == 13 || mvi.type == 14 || mvi.type == 17) ? "WILDCARD" : "EXACT";
                // Only EXACT, TEXT and NONE, in any case, get their own codes 1, 2 and 3; WILDCARD
                // and any other word give 0. A null search type on an attribute of type 5 becomes
                // EXACT, so 1.
                mvi.searchType = "EXACT".equalsIgnoreCase(search) ? 1 : "TEXT".equalsIgnoreCase(search) ? 2 : "NONE".equalsIgnoreCase(search) ? 3 : 0;
                mvi.title = rs.getString(13) == null ? mvi.name : rs.getString(13);
                // A second row with the same object and attribute name replaces the first.
                info.attributes.put(mvi.name, mvi);
            }
            rs = st.executeQuery("select parent, name, child, whereclause, cardinality, dbjoinrequired from maxrelationship");
            while (rs.next())
            {
                MboSetInfo info = objs.get(rs.getString(1).toUpperCase());
                if (info == null)
                    continue;
                RelationInfo ri = new RelationInfo();
                ri.name = rs.getString(2).toUpperCase();
                ri.child = rs.getString(3).toUpperCase();
                ri.whereClause = rs.getString(4);
                ri.cardinality = rs.getString(5);
                ri.dbJoinReq = rs.getInt(6) != 0;
                info.relations.put(ri.name, ri);
            }
            st.close();
        }
        finally
        {
            if (st != null)
            {
                try
                {
                    st.close();
                }
                catch (Exception e)
                {
                }
            }
            // Freed even when a query throws; in that case the old map stays in use.
            dbm.freeConnection(key);
        }
        objects = objs;
    }

    /** The object of the name in any case, or null. */
    public MboSetInfo getMboSetInfo(String objectName)
    {
        // Names are stored upper case, so wo and WO find the same object.
        return objects.get(objectName.toUpperCase());
    }

    /** 1 Oracle, 2 SQL Server, 3 DB2. */
    public int getDBPlatform() throws RemoteException
    {
        return DBManager.getDBPlatform();
    }

    public boolean isLongDescriptionSearchable()
    {
        return false;
    }

    public String getUniqueIdColumn(String table)
    {
        // A linear scan over every object; when several share the table, whichever the map yields
        // first wins, and null means no object is stored there.
        for (MboSetInfo info : objects.values())
            if (table.equalsIgnoreCase(info.getEntityName()))
                return info.getUniqueIDName();
        return null;
    }

    public String getLangCodeColumn(String table)
    {
        return "LANGCODE";
    }
}
