/*
 * Declares the remote calls of a purchase order, a stateful object. They cover receipt status,
 * validation, totals and funds, receipts and returns, copying from requisitions, contracts, change
 * orders, releases, schedule invoices, work orders, spare parts and distributions. On approval the
 * status handler calls validatePO, then createInvoicesForSchedule, then generateWO, so an
 * exception from validation stops the invoices and work orders from being made.
 */
package psdi.app.po;

import psdi.mbo.MboSetRemote;
import psdi.mbo.MboRemote;
import java.rmi.RemoteException;
import psdi.util.MXException;
import psdi.mbo.StatefulMboRemote;

/**
 * Remote side of a purchase order.
 */
public interface PORemote extends StatefulMboRemote
{
    /**
     * One overload works on the given line; the other takes no argument.
     */
    public void determineReceiptStatus(POLineRemote poLine) throws MXException, RemoteException;

    public void determineReceiptStatus() throws MXException, RemoteException;

    public void validatePO() throws MXException, RemoteException;

    public void setTotalCost() throws MXException, RemoteException;

    public void prorateServices() throws MXException, RemoteException;

    public double getAvailableFunds() throws MXException, RemoteException;

    public boolean isInternal() throws MXException, RemoteException;

    /**
     * createReceipt and createReturn take the same arguments: an existing receipt set, the order
     * line number as a long, and an owner system id.
     */
    public MboRemote createReceipt(MboSetRemote existingReceiptSet, long polinenum, String ownersysid) throws MXException, RemoteException;

    public MboRemote createReturn(MboSetRemote existingReceiptSet, long polinenum, String ownersysid) throws MXException, RemoteException;

    /**
     * Takes the line number as an int, unlike the long used by createReceipt and createReturn.
     */
    public void receive(MboSetRemote receiptSet, int lineNumber, double quantity, String binnum) throws MXException, RemoteException;

    public MboRemote createPOLineFromPR(MboRemote fromPR, MboRemote fromPRLine, MboSetRemote poLines) throws MXException, RemoteException;

    public void copyPRToCurrentPO(MboSetRemote sourcePRLineSet) throws MXException, RemoteException;

    public void copyPRToNewPO(MboSetRemote sourcePRLineSet) throws MXException, RemoteException;

    public void createContractFromPO(String contractNum, String description, String contractType) throws MXException, RemoteException;

    public MboRemote duplicate() throws MXException, RemoteException;

    public MboRemote createChangeOrder(String ponum, String description) throws MXException, RemoteException;

    public void canCreateChangeOrder() throws MXException, RemoteException;

    public void copySelectedLinesToRelease(PORemote toPOMbo) throws MXException, RemoteException;

    public void copyBlanketLinesToRelease(PORemote toPOMbo) throws MXException, RemoteException;

    public void updateReleasePO(MboRemote contractRemote) throws MXException, RemoteException;

    /**
     * Called on approval after validatePO and before generateWO.
     */
    public void createInvoicesForSchedule() throws MXException, RemoteException;

    /**
     * Called last on approval, once the schedule invoices exist.
     */
    public void generateWO() throws MXException, RemoteException;

    public void addInvVendorItemsToPOLine(MboSetRemote invVendorSetRemote) throws MXException, RemoteException;

    public void copySpareParts(MboSetRemote sparePartSet) throws MXException, RemoteException;

    public void deleteDistributions() throws MXException, RemoteException;
}
