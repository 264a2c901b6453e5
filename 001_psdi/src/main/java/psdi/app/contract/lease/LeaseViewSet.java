/*
 * Builds the set of lease or rental contract views.
 */
package psdi.app.contract.lease;

import java.rmi.RemoteException;
import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * The set of lease or rental contracts.
 */
public class LeaseViewSet extends MboSet
{
    public LeaseViewSet(MboServerInterface ms) throws RemoteException
    {
        super(ms);
    }

    /**
     * Each record is a LeaseView, which adds nothing to the basic record behaviour.
     */
    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
    {
        return new LeaseView(ms);
    }
}
