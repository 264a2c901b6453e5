package psdi.txn;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;

import psdi.mbo.MboSet;
import psdi.security.ConnectionKey;
import psdi.server.DBManager;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.MXSystemException;

/**
 * Saves business object sets together: each set's objects run appValidate() and their save()
 * hook, then all SQL runs on one connection and commits, or rolls back on a failure.
 */
public class MXTransaction
{
    private ArrayList<MboSet> sets = new ArrayList<MboSet>();
    private Connection con;

    public void add(MboSet set)
    {
        if (!sets.contains(set))
            sets.add(set);
    }

    public void save() throws MXException, RemoteException
    {
        ArrayList<MboSet> all = new ArrayList<MboSet>();
        for (MboSet set : sets)
            set.collectSets(all);
        DBManager dbm = MXServer.getMXServer().getDBManager();
        ConnectionKey key = new ConnectionKey();
        con = dbm.getConnection(key);
        try
        {
            for (MboSet set : all)
                set.validateAndSaveHooks();
            for (MboSet set : all)
                set.writeSql(con);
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

    /** Rolls back the SQL of a save in progress, and drops the sets not yet saved. */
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
    }
}
