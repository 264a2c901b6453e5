package psdi.app.invoice;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;

/**
 * A line of an invoice: what is billed for an order line.
 */
public class InvoiceLine extends Mbo implements InvoiceLineRemote
{
    public InvoiceLine(MboSet ms) throws RemoteException
    {
        super(ms);
    }
}
