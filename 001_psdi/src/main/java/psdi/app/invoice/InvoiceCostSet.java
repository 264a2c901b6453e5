/*
 * A set whose factory builds each record as an InvoiceCost, the type Invoice casts its lines'
 * INVOICECOST rows to.
 */
package psdi.app.invoice;

import java.rmi.RemoteException;
import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * The set of InvoiceCost objects.
 */
public class InvoiceCostSet extends MboSet
{
    public InvoiceCostSet(MboServerInterface ms) throws RemoteException
    {
        super(ms);
    }

    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
    {
        return new InvoiceCost(ms);
    }
}
