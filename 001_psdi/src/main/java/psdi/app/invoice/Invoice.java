/*
 * Models a vendor invoice as a stateful record with status list IVSTATUS and history in
 * INVOICESTATUS. A new invoice starts in WAPPR, in the organization's base currency, with a zero
 * total. Lines come from a receipt or a payment schedule line, both through addLine, which gives
 * each line one cost row and adds its cost to totalcost. The tax and total transactions read the
 * lines and totalcost, so they belong after the lines are added.
 */
package psdi.app.invoice;

import java.rmi.RemoteException;
import java.util.Date;
import psdi.app.currency.CurrencyServiceRemote;
import psdi.app.po.PORemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.mbo.StatefulMbo;
import psdi.mbo.StatusHandler;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * A vendor's invoice: its lines, their cost rows and the receipts they are matched with. Invoices
 * are made by hand, by pay on receipt and by payment schedules.
 */
public class Invoice extends StatefulMbo implements InvoiceRemote
{
    /**
     * Starts null and is set only by setPOReference; this class reads it nowhere but
     * getPOReference.
     */
    private PORemote poReference = null;

    public Invoice(MboSet ms) throws RemoteException
    {
        super(ms);
    }

    public void add() throws MXException, RemoteException
    {
        super.add();
        Date now = MXServer.getMXServer().getDate();
        setValue("status", "!WAPPR!", 11L);
        setValue("statusdate", now, 11L);
        setValue("enterdate", now, 11L);
        setValue("enterby", getUserInfo().getUserName(), 11L);
        // The base currency comes from the service registered as CURRENCY, for the orgid the
        // invoice holds after super.add.
        CurrencyServiceRemote currency = (CurrencyServiceRemote) MXServer.getMXServer().lookup("CURRENCY");
        setValue("currencycode", currency.getBaseCurrency1(getString("orgid"), getUserInfo()), 11L);
        setValue("exchangerate", 1.0, 11L);
        setValue("totalcost", 0.0, 11L);
    }

    public String getStatusListName()
    {
        return "IVSTATUS";
    }

    protected StatusHandler getStatusHandler()
    {
        return new InvoiceStatusHandler(this);
    }

    protected MboSetRemote getStatusHistory() throws MXException, RemoteException
    {
        return getMboSet("INVOICESTATUS");
    }

    /**
     * The fromPO flag is ignored; this behaves like the three-argument changeStatus.
     */
    public void changeStatus(String status, Date date, String memo, boolean fromPO) throws MXException, RemoteException
    {
        changeStatus(status, date, memo);
    }

    public void setPOReference(PORemote po)
    {
        poReference = po;
    }

    public PORemote getPOReference()
    {
        return poReference;
    }

    /** The work order of a cost row's refwo at the invoice's site. */
    public MboRemote getWOReference(String refwo) throws MXException, RemoteException
    {
        // refwo is bound as a WONUM value and siteid comes from this invoice; the set is shared
        // through this invoice's set, and getMbo(0) gives null when no work order matches.
        SqlFormat sqf = new SqlFormat(this, "wonum = :1 and siteid = :siteid");
        sqf.setObject(1, "WORKORDER", "WONUM", refwo);
        return ((MboSet) getThisMboSet()).getSharedMboSet("WORKORDER", sqf.format()).getMbo(0);
    }

    /** A line for the receipt, matched with it. */
    public MboRemote createInvoiceForReceipt(MboRemote receipt) throws MXException, RemoteException
    {
        // Header fields are set only while empty, so the first receipt matched decides positeid
        // and later receipts leave it.
        if (isNull("positeid"))
            setValue("positeid", receipt.getString("positeid"), 11L);
        if (isNull("vendor"))
            setValue("vendor", getMboSet("PO").getMbo(0).getString("vendor"), 2L);
        MboRemote poLine = receipt.getMboSet("POLINE").getMbo(0);
        // The line uses the receipt's cost in the receipt currency, currencylinecost, not the base
        // linecost.
        InvoiceLine line = addLine(poLine, receipt.getDouble("quantity"), receipt.getDouble("currencylinecost"));
        line.setValue("receiptreqd", true, 11L);
        ((InvoiceCost) line.getMboSet("INVOICECOST").getMbo(0)).writeToInvoiceMatch(receipt);
        return line;
    }

    /**
     * A line for the payment schedule line of the order line: its percentage of the line's quantity
     * and cost, matched with the receipt when one is given.
     */
    public MboRemote createInvoiceForPurchSched(MboRemote poLine, MboRemote scheduleLine, MboRemote receipt) throws MXException, RemoteException
    {
        if (isNull("positeid"))
            setValue("positeid", poLine.getString("siteid"), 11L);
        if (isNull("vendor"))
            setValue("vendor", getMboSet("PO").getMbo(0).getString("vendor"), 2L);
        // With percentage 25, share is 0.25, so an order line of orderqty 8 and linecost 400 gives
        // a line of quantity 2 and cost 100.
        double share = scheduleLine.getDouble("percentage") / 100;
        InvoiceLine line = addLine(poLine, poLine.getDouble("orderqty") * share, poLine.getDouble("linecost") * share);
        // Without a receipt the line stays unmatched; with one, the match takes the line's
        // quantity and cost rather than the receipt's.
        if (receipt != null)
            ((InvoiceCost) line.getMboSet("INVOICECOST").getMbo(0)).writeToInvoiceMatch(receipt, line.getDouble("invoiceqty"), line.getDouble("linecost"));
        return line;
    }

    /** A new line of the order line's item, quantity and cost, with its one cost row. */
    private InvoiceLine addLine(MboRemote poLine, double quantity, double linecost) throws MXException, RemoteException
    {
        InvoiceLine line = (InvoiceLine) getMboSet("INVOICELINE").add();
        line.setValue("ponum", poLine.getString("ponum"), 11L);
        line.setValue("polinenum", poLine.getInt("polinenum"), 11L);
        line.setValue("positeid", poLine.getString("siteid"), 11L);
        line.setValue("linetype", poLine.getString("linetype"), 11L);
        line.setValue("itemnum", poLine.getString("itemnum"), 11L);
        line.setValue("itemsetid", poLine.getString("itemsetid"), 11L);
        line.setValue("description", poLine.getString("description"), 11L);
        line.setValue("storeloc", poLine.getString("storeloc"), 11L);
        line.setValue("issue", poLine.getBoolean("issue"), 11L);
        line.setValue("receiptreqd", poLine.getBoolean("receiptreqd"), 11L);
        line.setValue("invoiceqty", quantity, 11L);
        line.setValue("linecost", linecost, 11L);
        // A zero quantity would divide by zero, so the unit cost then takes the whole line cost.
        line.setValue("unitcost", quantity == 0 ? linecost : linecost / quantity, 11L);
        line.getMboSet("INVOICECOST").add();
        // add starts totalcost at zero, so after lines of 100 and 50 it is 150, the value
        // createInvoiceTransTotal records.
        setValue("totalcost", getDouble("totalcost") + linecost, 11L);
        return line;
    }

    /** One transaction per tax with an amount on the lines. */
    public void createInvoiceTransForTaxes() throws MXException, RemoteException
    {
        MboSetRemote lines = getMboSet("INVOICELINE");
        // Sums tax1 through tax5 over all lines; with only tax1 and tax3 nonzero, just TAX1 and
        // TAX3 transactions are added.
        for (int t = 1; t <= 5; t++)
        {
            double tax = lines.sum("tax" + t);
            if (tax != 0)
                addTrans("TAX" + t, tax);
        }
    }

    /** The transaction of the invoice total. */
    public void createInvoiceTransTotal() throws MXException, RemoteException
    {
        addTrans("TOTAL", getDouble("totalcost"));
    }

    private void addTrans(String type, double cost) throws MXException, RemoteException
    {
        MboRemote trans = getMboSet("INVOICETRANS").add();
        trans.setValue("transtype", type, 11L);
        trans.setValue("linecost", cost, 11L);
        trans.setValue("transdate", MXServer.getMXServer().getDate(), 11L);
    }
}
