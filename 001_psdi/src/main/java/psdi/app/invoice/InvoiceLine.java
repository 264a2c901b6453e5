package psdi.app.invoice;

import java.rmi.RemoteException;
import psdi.app.po.PO;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * A line of an invoice: what is billed for an order line (or without one), split over its cost
 * rows and matched with receipts.
 */
public class InvoiceLine extends Mbo implements InvoiceLineRemote
{
    /** The receipt the prorate cost goes with, while one is being matched. */
    MboRemote receiptReference = null;

    public InvoiceLine(MboSet ms) throws RemoteException
    {
        super(ms);
    }

    public void add() throws MXException, RemoteException
    {
        super.add();
        setValue("invoicelinenum", (int) getThisMboSet().max("invoicelinenum") + 1, 11L);
        MboRemote invoice = getOwner();
        if (invoice != null)
        {
            setValue("vendor", invoice.getString("vendor"), 11L);
            setValue("positeid", invoice.getString("positeid"), 11L);
        }
        setValue("conversion", 1.0, 11L);
    }

    public boolean getIssue() throws MXException, RemoteException
    {
        return getBoolean("issue");
    }

    public String getInternalLineType() throws MXException, RemoteException
    {
        return getTranslator().toInternalString("LINETYPE", getString("linetype"));
    }

    public boolean isServiceType() throws MXException, RemoteException
    {
        String type = getInternalLineType();
        return "SERVICE".equals(type) || "STDSERVICE".equals(type);
    }

    public MboSetRemote getInvoiceMatchSet() throws MXException, RemoteException
    {
        return getMboSet("INVOICEMATCH");
    }

    /** A receipt of the order line, made by the order, for invoice approval. */
    public MboRemote createDefaultReceipt() throws MXException, RemoteException
    {
        PO po = (PO) getMboSet("$po", "PO", "ponum = :ponum and siteid = :positeid").getMbo(0);
        MboRemote receipt = po.createReceipt(null, getLong("polinenum"), po.getString("ownersysid"));
        receipt.setValue("invoicenum", getString("invoicenum"), 11L);
        receiptReference = receipt;
        return receipt;
    }

    /**
     * The share of the prorate cost that goes to the transaction rather than the receipt: the part
     * of the invoiced quantity that is no longer in the storeroom. None when the storeroom holds it
     * all, or holds none (the callers decide that case).
     */
    public double getRatioForTransaction() throws MXException, RemoteException
    {
        double quantity = getDouble("invoiceqty");
        double curbal = getInventoryCurbal();
        if (curbal <= 0 || curbal >= quantity)
            return 0.0;
        return (quantity - curbal) / quantity;
    }

    public double getRatioGoesToReceipt() throws MXException, RemoteException
    {
        return 1.0 - getRatioForTransaction();
    }

    /** The balance of the item in the line's storeroom. */
    public double getInventoryCurbal() throws MXException, RemoteException
    {
        return getMboSet("$curbal", "INVBALANCES", "itemnum = :itemnum and location = :storeloc and siteid = :positeid").sum("curbal");
    }

    public double calcProrateCostForReceipt() throws MXException, RemoteException
    {
        return getDouble("proratecost") * getRatioGoesToReceipt();
    }

    /** The prorate cost that goes to the inventory, as a transaction of the invoice. */
    public void creatInvTransForProrate(double cost) throws MXException, RemoteException
    {
        MboRemote trans = getOwner().getMboSet("INVOICETRANS").add();
        trans.setValue("transtype", "PRORATE", 11L);
        trans.setValue("linecost", cost, 11L);
    }
}
