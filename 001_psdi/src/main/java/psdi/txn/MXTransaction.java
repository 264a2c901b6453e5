package psdi.txn;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;

import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.security.ConnectionKey;
import psdi.server.DBManager;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.MXObjectNotFoundException;
import psdi.util.MXSystemException;

/**
 * Saves business object sets together: each set's objects run appValidate() and their save()
 * hook, then all SQL runs on one connection and commits, or rolls back on a failure.
 */
public class MXTransaction
{
    private ArrayList<MboSet> sets = new ArrayList<MboSet>();
    private Connection con;
    private ConnectionKey heldKey;

    public void add(MboSet set)
    {
        if (!sets.contains(set))
            sets.add(set);
    }

    /** The place of the set in the save order. */
    public int indexOf(MboSetRemote set) throws MXException
    {
        int i = sets.indexOf(set);
        if (i < 0)
            throw new MXObjectNotFoundException("system", "notintransaction");
        return i;
    }

    /** Moves the set to the place in the save order. */
    public void setIndexOf(MboSetRemote set, int index)
    {
        sets.remove(set);
        sets.add(Math.min(index, sets.size()), (MboSet) set);
    }

    public void save() throws MXException, RemoteException
    {
        DBManager dbm = MXServer.getMXServer().getDBManager();
        ConnectionKey key = new ConnectionKey();
        con = dbm.getConnection(key);
        try
        {
            ArrayList<MboSet> all = writeSql();
            con.commit();
            for (MboSet set : all)
                set.committed();
        }
        catch (SQLException e)
        {
            rollback();
            throw new MXSystemException("system", "sql", new Object[] { e.getMessage() }, e);
        }
        catch (MXException e)
        {
            rollback();
            throw e;
        }
        finally
        {
            con = null;
            sets.clear();
            dbm.freeConnection(key);
        }
    }

    /**
     * A preview's save: writes the SQL of the sets added since on the connection of the key without
     * committing, and holds that connection, where the key's readers see the rows, until rollback().
     */
    public void saveUncommitted(ConnectionKey key) throws MXException, RemoteException
    {
        if (heldKey == null)
        {
            con = MXServer.getMXServer().getDBManager().getConnection(key);
            heldKey = key;
        }
        try
        {
            for (MboSet set : writeSql())
                set.committed();
        }
        catch (SQLException e)
        {
            throw new MXSystemException("system", "sql", new Object[] { e.getMessage() }, e);
        }
        finally
        {
            sets.clear();
        }
    }

    /** Runs the hooks of the sets and of the sets they reach or make, then writes their SQL. */
    private ArrayList<MboSet> writeSql() throws SQLException, MXException, RemoteException
    {
        ArrayList<MboSet> all = new ArrayList<MboSet>();
        for (MboSet set : sets)
            set.collectSets(all);
        ArrayList<MboSet> done = new ArrayList<MboSet>();
        while (done.size() < all.size())
        {
            for (MboSet set : new ArrayList<MboSet>(all))
                if (!done.contains(set))
                {
                    set.validateAndSaveHooks();
                    done.add(set);
                }
            ArrayList<MboSet> again = new ArrayList<MboSet>();
            for (MboSet set : sets)
                set.collectSets(again);
            for (MboSet set : again)
                if (!all.contains(set))
                    all.add(set);
        }
        for (MboSet set : all)
            set.writeSql(con);
        return all;
    }

    /**
     * Rolls back the SQL of a save in progress or of the uncommitted saves, and drops the sets not
     * yet saved; a held connection is freed.
     */
    public void rollback() throws MXException, RemoteException
    {
        sets.clear();
        try
        {
            if (con != null)
                con.rollback();
        }
        catch (SQLException e)
        {
            throw new MXSystemException("system", "sql", new Object[] { e.getMessage() }, e);
        }
        finally
        {
            if (heldKey != null)
            {
                MXServer.getMXServer().getDBManager().freeConnection(heldKey);
                heldKey = null;
                con = null;
            }
        }
    }
}
