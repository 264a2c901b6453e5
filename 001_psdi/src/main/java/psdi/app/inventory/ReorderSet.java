package psdi.app.inventory;

import java.rmi.RemoteException;
import psdi.app.mr.MRRemote;
import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * The set of a reorder run.
 */
public class ReorderSet extends MboSet
{
    public ReorderSet(MboServerInterface ms) throws RemoteException
    {
        super(ms);
    }

    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
    {
        return new Reorder(ms);
    }

    /** The material requisition the reorder run works for. */
    public MRRemote mrPassedIn = null;
}
