package psdi.mbo;

import java.rmi.RemoteException;

import psdi.util.MXException;

/**
 * A set of business objects that have no table.
 */
public abstract class NonPersistentMboSet extends MboSet implements NonPersistentMboSetRemote
{
    public NonPersistentMboSet(MboServerInterface ms) throws RemoteException
    {
        super(ms);
    }

    /** Runs the set's action on its values; a set with no action of its own does nothing. */
    public void execute() throws MXException, RemoteException
    {
    }
}
