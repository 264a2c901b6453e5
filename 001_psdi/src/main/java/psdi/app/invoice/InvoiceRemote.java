/*
 * Declares the remote calls of an invoice, a stateful object. Invoices can be created from an
 * order line, a schedule line and a receipt, or from a receipt alone. Tax and total transactions
 * can be created, and an order can be set as the reference.
 */
package psdi.app.invoice;

import java.util.Date;
import psdi.app.po.PORemote;
import psdi.mbo.MboRemote;
import java.rmi.RemoteException;
import psdi.util.MXException;
import psdi.mbo.StatefulMboRemote;

/**
 * Remote side of an invoice.
 */
public interface InvoiceRemote extends StatefulMboRemote
{
    public MboRemote createInvoiceForPurchSched(MboRemote poLine, MboRemote scheduleLine, MboRemote receipt) throws MXException, RemoteException;

    public MboRemote createInvoiceForReceipt(MboRemote receipt) throws MXException, RemoteException;

    public void createInvoiceTransForTaxes() throws MXException, RemoteException;

    public void createInvoiceTransTotal() throws MXException, RemoteException;

    public void setPOReference(PORemote po) throws MXException, RemoteException;

    /**
     * Besides the status, date and memo that status changes take, this call carries a flag telling
     * whether it comes from an order.
     */
    public void changeStatus(String status, Date date, String memo, boolean fromPO) throws MXException, RemoteException;
}
