package psdi.app.invoice;

import java.rmi.RemoteException;
import psdi.app.common.receipt.ReceiptMboRemote;
import psdi.mbo.MboRemote;
import psdi.util.MXException;

/**
 * Remote side of an invoice match: a cost row matched with a receipt.
 */
public interface InvoiceMatchRemote extends MboRemote
{
    public void setReceipt(ReceiptMboRemote receipt) throws MXException, RemoteException;
}
