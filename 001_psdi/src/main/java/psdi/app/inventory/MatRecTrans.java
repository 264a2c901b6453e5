package psdi.app.inventory;

import java.rmi.RemoteException;
import java.util.Date;
import psdi.app.common.receipt.ReceiptMbo;
import psdi.app.common.receipt.ReceiptMboSet;
import psdi.app.po.POLine;
import psdi.app.po.POLineRemote;
import psdi.app.po.PORemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * A material receipt (or return) against an order line. Saving a new one books it on the line
 * and the order: received quantity and cost, receipt status, the distribution lines and the
 * pay-on-receipt invoice.
 */
public class MatRecTrans extends ReceiptMbo implements MatRecTransRemote
{
    public MatRecTrans(MboSet ms) throws MXException, RemoteException
    {
        super(ms);
    }

    public void add() throws MXException, RemoteException
    {
        super.add();
        addReceipt(this);
        setValue("status", "!COMP!", 11L);
    }

    /** The defaults of a new receipt of either kind: a receipt of today by this user. */
    public static void addReceipt(ReceiptMbo receipt) throws MXException, RemoteException
    {
        Date now = MXServer.getMXServer().getDate();
        receipt.setValue("issuetype", "!RECEIPT!", 11L);
        receipt.setValue("transdate", now, 11L);
        receipt.setValue("actualdate", now, 11L);
        receipt.setValue("enterby", receipt.getUserInfo().getUserName(), 11L);
        receipt.setValue("exchangerate", 1.0, 11L);
        MboRemote owner = receipt.getOwner();
        if (owner != null && owner.getName().equals(receipt.getName()))
        {
            receipt.setValue("siteid", owner.getString("siteid"), 11L);
            receipt.setValue("positeid", owner.getString("positeid"), 11L);
        }
        else if (receipt.isNull("positeid"))
            receipt.setValue("positeid", receipt.getString("siteid"), 11L);
    }

    /** A transfer between storerooms rather than a receipt from a vendor. */
    public boolean isTransfer() throws MXException, RemoteException
    {
        return "TRANSFER".equals(getTranslator().toInternalString("ISSUETYP", getString("issuetype")));
    }

    /** The receipt at the courier or labor location of a transfer: none here. */
    public MboRemote getCourierLaborTransientMatRec() throws MXException, RemoteException
    {
        return null;
    }

    /** Approving a receipt taken into inspection: it is complete. */
    public void approve(Date approveDate) throws MXException, RemoteException
    {
        setValue("status", "!COMP!", 11L);
        setValue("actualdate", approveDate, 11L);
    }

    public void save() throws MXException, RemoteException
    {
        super.save();
        if (isNull("receiptquantity"))
            setValue("receiptquantity", getDouble("quantity"), 11L);
        saveReceipt(this);
    }

    /** The receipt's costs in the base currency, from its currency costs and exchange rate. */
    public static void setBaseCosts(MboRemote receipt) throws MXException, RemoteException
    {
        double rate = receipt.isNull("exchangerate") ? 1.0 : receipt.getDouble("exchangerate");
        receipt.setValue("linecost", receipt.getDouble("currencylinecost") * rate, 11L);
        receipt.setValue("unitcost", receipt.getDouble("currencyunitcost") * rate, 11L);
        receipt.setValue("loadedcost", receipt.getDouble("linecost") + receipt.getDouble("proratecost"), 11L);
    }

    /**
     * Books a new receipt or return of either kind: its base-currency costs, then the order line's
     * received totals and completion, the order's receipt status, the MR and charge-to-store, the
     * distribution lines, and pay on receipt (the invoices are approved with the set's last
     * receipt).
     */
    public static void saveReceipt(ReceiptMbo receipt) throws MXException, RemoteException
    {
        if (!receipt.toBeAdded() || !receipt.isNull("belongsto"))
            return;
        setBaseCosts(receipt);
        String issueType = receipt.getTranslator().toInternalString("ISSUETYP", receipt.getString("issuetype"));
        POLineRemote line = receipt.getPOLine();
        if (line == null || !("RECEIPT".equals(issueType) || "RETURN".equals(issueType)))
            return;
        PORemote po = receipt.getPO();
        ((POLine) line).updatePOPOLine(receipt.getDouble("quantity"), 0, receipt.getDouble("linecost"), po);
        line.receiptComplete();
        po.determineReceiptStatus(line);
        receipt.updateMR(line);
        receipt.doChargeStore();
        if ("RECEIPT".equals(issueType))
        {
            receipt.createChildMatServLines();
            receipt.createInvoicesForSchedule();
        }
        ReceiptMboSet set = (ReceiptMboSet) receipt.getThisMboSet();
        set.receiptSaved();
        receipt.payOnReceipt();
        if (receipt.isLastReceipt())
            receipt.approveInvoices();
    }
}
