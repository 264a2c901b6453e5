/*
 * Declares the operations a receipt offers to remote callers, among them reaching the order and
 * the order line that the receipt refers to.
 */
package psdi.app.common.receipt;

import java.rmi.RemoteException;
import java.util.Date;
import psdi.app.po.POLineRemote;
import psdi.app.po.PORemote;
import psdi.mbo.MboRemote;
import psdi.util.MXException;

/**
 * Remote side of a receipt: material or service.
 */
public interface ReceiptMboRemote extends MboRemote
{
    public PORemote getPO() throws MXException, RemoteException;

    /**
     * Can return null; the order line number field then returns before copying anything from a
     * line.
     */
    public POLineRemote getPOLine() throws MXException, RemoteException;

    /**
     * The order line number field calls this only after getPOLine has found a line, and before it
     * sets the receipt's unit cost and store.
     */
    public void receiptDetails() throws MXException, RemoteException;

    public double getRemainingQty() throws MXException, RemoteException;

    public void payOnReceipt() throws MXException, RemoteException;

    public void approveInvoices() throws MXException, RemoteException;

    public void updateMR(MboRemote poline) throws MXException, RemoteException;

    public void doChargeStore() throws MXException, RemoteException;

    public void approve(Date approveDate) throws MXException, RemoteException;

    public void createChildMatServLines() throws MXException, RemoteException;

    public void deleteChildReceipts() throws MXException, RemoteException;

    public void createInvoicesForSchedule() throws MXException, RemoteException;

    public MboRemote getWOReference() throws MXException, RemoteException;

    public void setWOReference(MboRemote woRemote) throws MXException, RemoteException;
}
