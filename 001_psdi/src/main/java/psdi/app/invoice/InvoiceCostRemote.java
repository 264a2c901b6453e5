/*
 * Declares the remote calls of an invoice cost row: making a receipt or a receipt for prorate
 * cost, writing invoice matches against a receipt, and checks on its receipt, order line and GL
 * debit.
 */
package psdi.app.invoice;

import java.rmi.RemoteException;
import psdi.mbo.MboRemote;
import psdi.util.MXException;

/**
 * Remote side of an invoice cost row.
 */
public interface InvoiceCostRemote extends MboRemote
{
    public MboRemote createReceipt() throws MXException, RemoteException;

    public void createReceiptForProrate() throws MXException, RemoteException;

    public MboRemote writeToInvoiceMatch(MboRemote receipt) throws MXException, RemoteException;

    /**
     * Invoice.createInvoiceForPurchSched uses this form to match with the invoice line's quantity
     * and cost.
     */
    public MboRemote writeToInvoiceMatch(MboRemote receipt, double qty, double cost) throws MXException, RemoteException;

    public boolean hasReceipt() throws MXException, RemoteException;

    public void clearInvCostPOLine() throws MXException, RemoteException;

    public void checkWOAssetLocGLDebitForCost() throws MXException, RemoteException;
}
