package psdi.app.common.purchasing;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * The cost lines of requisition and order lines (PRCOST, POCOST).
 */
public class PurchasingCostSet extends MboSet
{
    public PurchasingCostSet(MboServerInterface ms) throws RemoteException
    {
        super(ms);
    }

    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
    {
        return new PurchasingCost(ms);
    }
}
