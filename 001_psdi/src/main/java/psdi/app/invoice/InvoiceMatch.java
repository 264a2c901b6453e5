/*
 * Holds a receipt beside an invoice match row, through a plain setter and getter.
 */
package psdi.app.invoice;

import java.rmi.RemoteException;
import psdi.app.common.receipt.ReceiptMboRemote;
import psdi.mbo.Mbo;
import psdi.mbo.MboSet;

/**
 * The match of an invoice cost row with a receipt.
 */
public class InvoiceMatch extends Mbo implements InvoiceMatchRemote
{
    /**
     * Null until setReceipt is called. It is kept only in this field and never written to an
     * attribute of the row, so it lasts only as long as this object.
     */
    private ReceiptMboRemote receipt = null;

    public InvoiceMatch(MboSet ms) throws RemoteException
    {
        super(ms);
    }

    public void setReceipt(ReceiptMboRemote receipt)
    {
        this.receipt = receipt;
    }

    public ReceiptMboRemote getReceipt()
    {
        return receipt;
    }
}
