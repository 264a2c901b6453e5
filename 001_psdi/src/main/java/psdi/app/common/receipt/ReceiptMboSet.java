package psdi.app.common.receipt;

import java.rmi.RemoteException;
import java.util.Hashtable;
import psdi.app.invoice.InvoiceRemote;
import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * The base of the receipt sets: it keeps the pay-on-receipt invoices made while its receipts
 * are saved, by order number, and counts the receipts saved so far in that save.
 */
public abstract class ReceiptMboSet extends MboSet
{
    private Hashtable poInvoice = new Hashtable();

    private String invoiceString = null;

    private int currentReceiptCount = 0;

    public ReceiptMboSet(MboServerInterface ms) throws RemoteException
    {
        super(ms);
    }

    /** The invoices of this save, by order number. */
    public Hashtable getPOInvoice()
    {
        return poInvoice;
    }

    public void storePOInvoice(String ponum, InvoiceRemote invoice)
    {
        poInvoice.put(ponum, invoice);
    }

    /** The number of the invoice the last receipt went to. */
    public void setInvoiceString(String invoicenum)
    {
        invoiceString = invoicenum;
    }

    public String getInvoiceString()
    {
        return invoiceString;
    }

    /** Counts one more receipt saved. */
    public void receiptSaved()
    {
        currentReceiptCount++;
    }

    public int getCurrentReceiptCount()
    {
        return currentReceiptCount;
    }

    /** After the save: the next save's receipts start afresh, with invoices of their own. */
    public void committed()
    {
        super.committed();
        poInvoice.clear();
        invoiceString = null;
        currentReceiptCount = 0;
    }

    /** The number of new receipts (not their distribution lines) in this set. */
    public int getRecordCount() throws MXException, RemoteException
    {
        int n = 0;
        for (int i = 0; getMbo(i) != null; i++)
        {
            Mbo receipt = (Mbo) getMbo(i);
            if (receipt.toBeAdded() && receipt.isNull("belongsto"))
                n++;
        }
        return n;
    }
}
