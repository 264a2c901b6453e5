/*
 * Builds the set of purchase contract views.
 */
package psdi.app.contract.purch;

import java.rmi.RemoteException;
import psdi.mbo.GenericMbo;
import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * The set of purchase contracts.
 */
public class PurchViewSet extends MboSet
{
    public PurchViewSet(MboServerInterface ms) throws RemoteException
    {
        super(ms);
    }

    /**
     * Each record is a GenericMbo, so purchase contract views have no class of their own.
     */
    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
    {
        return new GenericMbo(ms);
    }
}
