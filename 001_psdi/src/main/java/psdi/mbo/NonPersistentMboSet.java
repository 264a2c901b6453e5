package psdi.mbo;

import java.rmi.RemoteException;

/**
 * A set of business objects that have no table.
 */
public abstract class NonPersistentMboSet extends MboSet implements NonPersistentMboSetRemote
{
    public NonPersistentMboSet(MboServerInterface ms) throws RemoteException
    {
        super(ms);
    }
}
