/*
 * Reads object structures from the MAXINTOBJECT and MAXINTOBJDETAIL tables the first time each is
 * asked for and keeps them in a map keyed by upper-cased name, as one cache registered with the
 * server. getMosInfo reads through to load, which builds the MosDetailInfo tree, takes columns
 * from the data dictionary and takes keys from keys. reload empties the map, so later lookups read
 * again. The instance and the map are only touched inside synchronized methods.
 */
package psdi.iface.mos;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;

import psdi.mbo.MboSetInfo;
import psdi.mbo.MboValueInfo;
import psdi.security.ConnectionKey;
import psdi.server.DBManager;
import psdi.server.MXServer;
import psdi.server.MaximoCache;

/**
 * The object structures of the MAXINTOBJECT and MAXINTOBJDETAIL tables. The columns of an object
 * are its persistent attributes; its keys are the attributes with a primary key column sequence,
 * else its unique id.
 */
public class ObjectStructureCache implements MaximoCache
{
    private static ObjectStructureCache instance;

    private HashMap<String, MosInfo> structures = new HashMap<String, MosInfo>();

    /** The cache, registered with the server the first time it is asked for. */
    public static synchronized ObjectStructureCache getInstance()
    {
        // Created under the class lock, so concurrent callers share one instance and it is
        // registered only once; a RemoteException from registration becomes an unchecked
        // IllegalStateException, while the instance stays set.
        if (instance == null)
        {
            instance = new ObjectStructureCache();
            try
            {
                MXServer.getMXServer().addToMaximoCache(instance.getName(), instance);
            }
            catch (RemoteException e)
            {
                throw new IllegalStateException(e);
            }
        }
        return instance;
    }

    public String getName()
    {
        return "OBJECTSTRUCTURE";
    }

    public void init() throws Exception
    {
        reload();
    }

    public synchronized void reload() throws Exception
    {
        // Only the cached entries are dropped; each structure is read again on its next
        // getMosInfo.
        structures.clear();
    }

    /** The structure of the name, read when first asked for; null if there is none. */
    public synchronized MosInfo getMosInfo(String name)
    {
        // The name is upper-cased for both the lookup and the query, so mxwo and MXWO share one
        // entry. A name without a row is not stored, so asking for it again queries the database
        // again.
        MosInfo info = structures.get(name.toUpperCase());
        if (info == null)
        {
            try
            {
                info = load(name.toUpperCase());
            }
            catch (Exception e)
            {
                // Any failure while reading, including a database error, becomes an unchecked
                // exception that names the structure.
                throw new IllegalStateException("The object structure " + name + " could not be read.", e);
            }
            if (info != null)
                structures.put(name.toUpperCase(), info);
        }
        return info;
    }

    private MosInfo load(String name) throws Exception
    {
        DBManager dbm = MXServer.getMXServer().getDBManager();
        ConnectionKey key = dbm.getSystemConnectionKey();
        // A system connection is borrowed here and returned in the finally block whether or not
        // the reads succeed.
        Connection con = dbm.getConnection(key);
        PreparedStatement ps = null;
        try
        {
            ps = con.prepareStatement("select defclass, processclass, selfreference from maxintobject where intobjectname = ?");
            ps.setString(1, name);
            ResultSet rs = ps.executeQuery();
            if (!rs.next())
            {
                ps.close();
                return null;
            }
            String defClass = rs.getString(1);
            String processClass = rs.getString(2);
            // The flag is stored as a number; any nonzero value reads as true.
            boolean selfRef = rs.getInt(3) != 0;
            ps.close();
            // Rows come in objectorder because each child is attached to a parent already held in
            // details; a child row ahead of its parent would get null from details.get(parent).
            ps = con.prepareStatement("select objectname, parentobjname, relation, objectid, parentobjid from maxintobjdetail where intobjectname = ? order by objectorder");
            ps.setString(1, name);
            rs = ps.executeQuery();
            HashMap<String, MosDetailInfo> details = new HashMap<String, MosDetailInfo>();
            MosDetailInfo primary = null;
            while (rs.next())
            {
                String objectName = rs.getString(1);
                String parent = rs.getString(2);
                // A row without a parent object is the primary object, and its parent name stays
                // null.
                MosDetailInfo detail = new MosDetailInfo(objectName, rs.getString(3), parent == null, keys(con, objectName));
                detail.setIds(rs.getInt(4), rs.getInt(5), parent);
                MboSetInfo setInfo = MXServer.getMXServer().getMaximoDD().getMboSetInfo(objectName);
                // Only persistent attributes become columns, kept in the data dictionary's
                // attribute order together with their type code.
                for (MboValueInfo mvi : setInfo.getAttributes())
                    if (mvi.isPersistent())
                        detail.getColumns().put(mvi.getName(), new IfaceColumnInfo(mvi.getName(), mvi.getTypeAsInt()));
                details.put(objectName, detail);
                if (parent == null)
                    primary = detail;
                else
                    details.get(parent).getChildren().add(detail);
            }
            ps.close();
            return new MosInfo(name, defClass, processClass, selfRef, primary);
        }
        finally
        {
            try
            {
                if (ps != null)
                    ps.close();
            }
            catch (Exception e)
            {
            }
            dbm.freeConnection(key);
        }
    }

    private String[] keys(Connection con, String objectName) throws Exception
    {
        ArrayList<String> keys = new ArrayList<String>();
        // Primary-key attributes come out ordered by column sequence, so attributes with sequence
        // 1 and 2 give a two-entry array in that order.
        PreparedStatement ps = con.prepareStatement("select attributename from maxattribute where objectname = ? and primarykeycolseq is not null order by primarykeycolseq");
        try
        {
            ps.setString(1, objectName);
            ResultSet rs = ps.executeQuery();
            while (rs.next())
                keys.add(rs.getString(1));
        }
        finally
        {
            ps.close();
        }
        // An object with no primary-key columns is keyed by its unique id attribute alone, so the
        // returned array always has at least one entry.
        if (keys.isEmpty())
            keys.add(MXServer.getMXServer().getMaximoDD().getMboSetInfo(objectName).getUniqueIDName());
        return keys.toArray(new String[0]);
    }
}
