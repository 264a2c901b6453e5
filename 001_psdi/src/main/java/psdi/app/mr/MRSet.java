/*
 * Builds the requisition set: getMboInstance makes each row of this set an MR bound to the set
 * passed in.
 */
package psdi.app.mr;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * The set of material requisitions.
 */
public class MRSet extends MboSet implements MRSetRemote
{
    public MRSet(MboServerInterface ms) throws RemoteException
    {
        super(ms);
    }

    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
    {
        return new MR(ms);
    }
}
