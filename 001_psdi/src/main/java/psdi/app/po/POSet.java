package psdi.app.po;

import java.rmi.RemoteException;
import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * The set of purchase orders.
 */
public class POSet extends MboSet implements POSetRemote
{
    public POSet(MboServerInterface ms) throws RemoteException
    {
        super(ms);
    }

    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
    {
        return new PO(ms);
    }

    private boolean preTaxTotalInit = false;

    /** True while the set's orders take their pre-tax total from the lines. */
    public boolean getPreTaxTotalInit()
    {
        return preTaxTotalInit;
    }
}
