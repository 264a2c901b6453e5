package psdi.mbo;

import java.rmi.RemoteException;

/**
 * A business object that has no table: its object is not persistent in the data dictionary, so
 * its set loads nothing and saves no SQL.
 */
public abstract class NonPersistentMbo extends Mbo implements NonPersistentMboRemote
{
    public NonPersistentMbo(MboSet ms) throws RemoteException
    {
        super(ms);
    }
}
