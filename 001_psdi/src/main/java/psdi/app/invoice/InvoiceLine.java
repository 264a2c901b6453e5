package psdi.app.invoice;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;

/**
 * A line of an invoice (only its type is used so far).
 */
public class InvoiceLine extends Mbo
{
    public InvoiceLine(MboSet ms) throws RemoteException
    {
        super(ms);
    }
}
