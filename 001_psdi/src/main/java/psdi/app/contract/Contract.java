package psdi.app.contract;

import java.rmi.RemoteException;

import psdi.app.common.purchasing.PurchasingMbo;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.StatefulMbo;
import psdi.mbo.StatusHandler;
import psdi.util.MXException;

/**
 * A contract with a vendor.
 */
public class Contract extends StatefulMbo implements ContractRemote
{
    public Contract(MboSet ms) throws RemoteException
    {
        super(ms);
    }

    public String getStatusListName()
    {
        return "CONTRACTSTATUS";
    }

    protected StatusHandler getStatusHandler()
    {
        return new StatusHandler(this);
    }

    protected MboSetRemote getStatusHistory() throws MXException, RemoteException
    {
        return getMboSet("CONTRACTSTATUS");
    }

    /** Copies the terms of the source (a requisition or an order) that this contract lacks. */
    public void compareCopyTerms(MboRemote source) throws MXException, RemoteException
    {
        PurchasingMbo.copyMissingTerms(source, getMboSet("CONTRACTTERM"));
    }

    /** The next release number of the contract: one above its releases so far. */
    public long getContractReleaseSeqNumber() throws MXException, RemoteException
    {
        return getMboSet("$releases", "PO", "contractrefnum = :contractnum and orgid = :orgid").count() + 1;
    }
}
