/*
 * Tests invoices over the remote session: vendor details that spread down to lines and cost rows,
 * and cost-row numbering, splitting and checks. It also covers approval that receives order lines
 * needing no receipt, prorate cost split between the receipt and the invoice, and the uninvoiced
 * remainder of an order line. Orders come from ReceivingJobsTest.approvedOrder, and the two
 * helpers build invoice lines against them. Results are read back with SQL after save. The two
 * prorate tests turn the UPDATEINVENTORY variable on for the organization and set it back in
 * finally, so tests that run later see it off.
 */
package psdi.app.invoice;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import psdi.app.common.receipt.ReceivingJobsTest;
import psdi.app.po.POLineRemote;
import psdi.app.po.PORemote;
import psdi.app.pr.PRJobsTest;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.MxSdkTest;

/**
 * Invoice vendor and cost rows as an RMI client of the started server works them.
 */
public class InvoiceJobsTest
{
    /**
     * Runs once before all tests and reuses the requisition test's server and session.
     */
    @BeforeAll
    static void startAndConnect() throws Exception
    {
        PRJobsTest.startAndConnect();
    }

    /** A new line of the invoice on the order's line. */
    static MboRemote lineOnOrder(MboRemote invoice, PORemote po, int polinenum) throws Exception
    {
        // Ties the new line to one order line at the site, so later values on the line are checked
        // against that order line.
        MboRemote line = invoice.getMboSet("INVOICELINE").add();
        line.setValue("ponum", po.getString("ponum"), 11L);
        line.setValue("polinenum", polinenum, 11L);
        line.setValue("positeid", "BEDFORD", 11L);
        return line;
    }

    /** A line of the invoice on the order's first line for pumps at 90 into the storeroom, with its prorate cost. */
    static MboRemote pumpLine(MboRemote invoice, PORemote po, String store, double qty, double prorate) throws Exception
    {
        // The line cost is always the quantity at 90, so 4 pumps give 360 and 10 give 900. The
        // prorate cost is set separately.
        MboRemote line = lineOnOrder(invoice, po, 1);
        line.setValue("linetype", "ITEM", 11L);
        line.setValue("itemnum", "PUMP", 11L);
        line.setValue("storeloc", store, 11L);
        line.setValue("invoiceqty", qty, 11L);
        line.setValue("linecost", qty * 90, 11L);
        line.setValue("proratecost", prorate, 11L);
        return line;
    }

    @Test
    public void vendorCopiesTheCompanyToTheInvoiceItsLinesAndCosts() throws Exception
    {
        MboSetRemote invoices = PRJobsTest.session.getMboSet("INVOICE");
        MboRemote invoice = invoices.add();
        // The line and cost row exist before the vendor is set, so the assertions show that
        // setting the vendor updates existing children as well as the header.
        MboRemote line = invoice.getMboSet("INVOICELINE").add();
        MboRemote cost = line.getMboSet("INVOICECOST").add();
        invoice.setValue("vendor", "ACME");
        assertEquals("1 Acme Way", invoice.getString("remitaddress1"));
        assertEquals("123-45", invoice.getString("bankaccount"));
        assertEquals("2100-000", invoice.getString("apcontrolacct"));
        assertEquals("NET30", invoice.getString("paymentterms"));
        assertEquals("Acme Supply", invoice.getString("companyname"));
        assertEquals("ACME", line.getString("vendor"));
        assertEquals("VAT", line.getString("tax1code"));
        assertEquals("6600-200", cost.getString("glcreditacct"));
        // Changing the vendor moves the vendor onto the cost row, but the asserted remit address
        // stays as it was.
        invoice.setValue("vendor", "BETA");
        assertEquals("1 Acme Way", invoice.getString("remitaddress1"));
        assertEquals("BETA", cost.getString("vendor"));
        // With no order on the invoice, the vendor list offers several companies.
        assertTrue(invoice.getList("vendor").count() >= 2);
        assertEquals("invalidcompany", assertThrows(MXException.class, () -> invoice.setValue("vendor", "NOSUCH")).getErrorKey());

        PORemote po = ReceivingJobsTest.approvedOrder(1);
        MboRemote forOrder = invoices.add();
        forOrder.setValue("ponum", po.getString("ponum"), 11L);
        forOrder.setValue("positeid", "BEDFORD", 11L);
        assertEquals("WrongPOVendor", assertThrows(MXException.class, () -> forOrder.setValue("vendor", "BETA")).getErrorKey());
        forOrder.setValue("vendor", "ACME");
        // With an order set, the vendor must be the order's vendor, and the list shrinks to that
        // one company.
        assertEquals(1, forOrder.getList("vendor").count());
    }

    @Test
    public void costRowsAreNumberedKeptCheckedAndReceivedOnApproval() throws Exception
    {
        PORemote po = ReceivingJobsTest.approvedOrder(2);
        // Clearing receiptreqd on the order lines is what lets approval create the receipt and
        // match itself.
        MxSdkTest.sql("update poline set receiptreqd = 0 where ponum = '" + po.getString("ponum") + "'");
        MboSetRemote invoices = PRJobsTest.session.getMboSet("INVOICE");
        MboRemote invoice = invoices.add();
        invoice.setValue("vendor", "ACME");
        MboRemote line = lineOnOrder(invoice, po, 1);
        line.setValue("linetype", "ITEM", 11L);
        line.setValue("invoiceqty", 2.0, 11L);
        line.setValue("unitcost", 90.0, 11L);
        line.setValue("linecost", 180.0, 11L);
        MboSetRemote costs = line.getMboSet("INVOICECOST");
        MboRemote first = costs.add();
        // The first cost row is numbered 1 and takes 100 percent of the line, so its cost is the
        // full 180.
        assertEquals(1, first.getInt("costlinenum"));
        assertEquals(100.0, first.getDouble("percentage"));
        assertEquals(180.0, first.getDouble("linecost"));
        MboRemote second = costs.add();
        assertEquals(2, second.getInt("costlinenum"));
        // A second cost row marks the line as distributed, and deleting it clears the flag again.
        assertTrue(line.getBoolean("isdistributed"));
        second.delete();
        assertFalse(line.getBoolean("isdistributed"));
        // The remaining first row cannot be deleted.
        assertEquals("NotDeleteReadOnlyCost", assertThrows(MXException.class, () -> first.delete()).getErrorKey());
        first.setValue("gldebitacct", "9999-999", 11L);
        // An unknown debit account is accepted on the field and rejected only at save.
        assertEquals("InvalidGLAccount", assertThrows(MXException.class, () -> invoices.save()).getErrorKey());
        first.setValue("gldebitacct", "6000-100", 11L);
        line.setValue("proratecost", 10.0, 11L);
        ((InvoiceCostRemote) first).createReceiptForProrate();
        invoices.save();

        ((InvoiceRemote) invoice).changeStatus("APPR", null, "approved");
        invoices.save();
        String iw = " where invoicenum = '" + invoice.getString("invoicenum") + "'";
        assertEquals("APPR", MxSdkTest.query("select status from invoicestatus" + iw));
        // Approval writes a status row, a PRORATE transaction for the 10 and a receipt of 180. It
        // also writes a match for the 2 units linked to that receipt, and raises the order line's
        // received quantity to 2.
        assertEquals(10.0, PRJobsTest.num("select linecost from invoicetrans" + iw + " and transtype = 'PRORATE'"));
        assertEquals(180.0, PRJobsTest.num("select linecost from matrectrans" + iw));
        assertEquals(2.0, PRJobsTest.num("select quantity from invoicematch" + iw));
        assertEquals(MxSdkTest.query("select matrectransid from matrectrans" + iw), MxSdkTest.query("select matrectransid from invoicematch" + iw));
        assertEquals(2.0, PRJobsTest.num("select receivedqty from poline where ponum = '" + po.getString("ponum") + "'"));
    }

    @Test
    public void approvalReceivesEachCostRowOfALineThatNeedsNoReceipt() throws Exception
    {
        PORemote po = ReceivingJobsTest.approvedOrder(3, 2, 1);
        String pw = " where ponum = '" + po.getString("ponum") + "'";
        MxSdkTest.sql("update poline set receiptreqd = 0" + pw + " and polinenum in (1, 2)");
        MboSetRemote invoices = PRJobsTest.session.getMboSet("INVOICE");
        MboRemote invoice = invoices.add();
        invoice.setValue("vendor", "ACME");
        for (int n = 1; n <= 3; n++)
        {
            double qty = 4 - n;
            MboRemote line = lineOnOrder(invoice, po, n);
            line.setValue("linetype", "ITEM", 11L);
            line.setValue("invoiceqty", qty, 11L);
            line.setValue("unitcost", 90.0, 11L);
            line.setValue("linecost", qty * 90, 11L);
            MboSetRemote costs = line.getMboSet("INVOICECOST");
            costs.add();
            if (n == 2)
                for (int c = 0; c < 2; c++)
                {
                    MboRemote cost = c == 0 ? costs.getMbo(0) : costs.add();
                    cost.setValue("quantity", 1.0, 11L);
                    cost.setValue("linecost", 90.0, 11L);
                    cost.setValue("percentage", 50.0, 11L);
                }
        }
        invoices.save();
        ((InvoiceRemote) invoice).changeStatus("APPR", null, "approved");
        invoices.save();
        String iw = " where invoicenum = '" + invoice.getString("invoicenum") + "'";
        assertEquals(270.0, PRJobsTest.num("select linecost from invoicematch" + iw + " and invoicelinenum = 1"));
        assertEquals(MxSdkTest.query("select matrectransid from matrectrans" + pw + " and polinenum = 1"),
            MxSdkTest.query("select matrectransid from invoicematch" + iw + " and invoicelinenum = 1"));
        assertEquals("1 90.0, 2 90.0", MxSdkTest.query("select listagg(costlinenum || ' ' || cast(linecost as double), ', ') within group (order by costlinenum)"
            + " from invoicematch" + iw + " and invoicelinenum = 2"));
        assertEquals(2.0, PRJobsTest.num("select receivedqty from poline" + pw + " and polinenum = 2"));
        assertEquals(0.0, PRJobsTest.num("select count(*) from matrectrans" + pw + " and polinenum = 3"));
        assertEquals("1", MxSdkTest.query("select receiptreqd from invoiceline" + iw + " and invoicelinenum = 3"));
    }

    @Test
    public void prorateCostGoesToTheReceiptForTheQuantityStillInStock() throws Exception
    {
        // Only 1 unit is on hand in this store, against 4 invoiced.
        MxSdkTest.sql("insert into invbalances (itemnum, itemsetid, location, siteid, orgid, binnum, curbal, invbalancesid)"
            + " values ('PUMP', 'SET1', 'STORE23', 'BEDFORD', 'EAGLENA', 'B23', 1, 9231)");
        PORemote po = ReceivingJobsTest.approvedOrder(4);
        MXServer.getMXServer().getMaxVar().put("UPDATEINVENTORY", "EAGLENA", "1");
        try
        {
            MboSetRemote invoices = PRJobsTest.session.getMboSet("INVOICE");
            MboRemote invoice = invoices.add();
            invoice.setValue("vendor", "ACME");
            MboRemote line = pumpLine(invoice, po, "STORE23", 4.0, 20.0);
            ((InvoiceCostRemote) line.getMboSet("INVOICECOST").add()).createReceiptForProrate();
            invoices.save();
            String iw = " where invoicenum = '" + invoice.getString("invoicenum") + "'";
            // Of the 20 prorate cost, 20 × 1/4 = 5 goes to the receipt for the unit still in
            // stock, and the other 15 is booked as a PRORATE invoice transaction.
            assertEquals(15.0, PRJobsTest.num("select linecost from invoicetrans" + iw + " and transtype = 'PRORATE'"));
            assertEquals(5.0, PRJobsTest.num("select proratecost from matrectrans where ponum = '" + po.getString("ponum") + "'"));
        }
        finally
        {
            // Restores the variable even when an assertion fails, so later tests do not inherit
            // inventory updating.
            MXServer.getMXServer().getMaxVar().put("UPDATEINVENTORY", "EAGLENA", "0");
        }
    }

    @Test
    public void approvalGivesTheReceiptItsShareOfTheProrateCostInTheBaseCurrency() throws Exception
    {
        // 4 units are on hand in this store, against the 10 invoiced.
        MxSdkTest.sql("insert into invbalances (itemnum, itemsetid, location, siteid, orgid, binnum, curbal, invbalancesid)"
            + " values ('PUMP', 'SET1', 'STORE30', 'BEDFORD', 'EAGLENA', 'B30', 4, 9301)");
        PORemote po = ReceivingJobsTest.approvedOrder(10);
        MxSdkTest.sql("update poline set receiptreqd = 0 where ponum = '" + po.getString("ponum") + "'");
        MXServer.getMXServer().getMaxVar().put("UPDATEINVENTORY", "EAGLENA", "1");
        try
        {
            MboSetRemote invoices = PRJobsTest.session.getMboSet("INVOICE");
            MboRemote invoice = invoices.add();
            invoice.setValue("vendor", "ACME");
            MboRemote line = pumpLine(invoice, po, "STORE30", 10.0, 50.0);
            line.getMboSet("INVOICECOST").add();
            invoices.save();
            ((InvoiceRemote) invoice).changeStatus("APPR", null, "approved");
            invoices.save();
            // With 4 of 10 in stock, the receipt's share of the 50 prorate cost is 50 × 4/10 = 20.
            assertEquals(20.0, PRJobsTest.num("select proratecost from matrectrans where ponum = '" + po.getString("ponum") + "'"));
        }
        finally
        {
            MXServer.getMXServer().getMaxVar().put("UPDATEINVENTORY", "EAGLENA", "0");
        }
    }

    @Test
    public void uninvoicedQuantityAndCostOfAnOrderLine() throws Exception
    {
        PORemote po = ReceivingJobsTest.approvedOrder(3);
        po.receive(null, 1, 3, null);
        po.getThisMboSet().save();
        MboSetRemote invoices = PRJobsTest.session.getMboSet("INVOICE");
        MboRemote current = null;
        // Two invoices each bill 1 unit at 90 on the same order line, and only the first is saved.
        for (int i = 0; i < 2; i++)
        {
            current = invoices.add();
            current.setValue("vendor", "ACME");
            MboRemote line = lineOnOrder(current, po, 1);
            line.setValue("invoiceqty", 1.0, 11L);
            line.setValue("linecost", 90.0, 11L);
            if (i == 0)
                invoices.save();
        }
        MboSetRemote lines = current.getMboSet("INVOICELINE");
        // The method returns quantity in slot 0 and cost in slot 1. The expected 2 and 180 leave
        // two units at 90 each uninvoiced.
        double[] uninvoiced = ((POLineRemote) lines.getMbo(0).getMboSet("POLINE").getMbo(0)).calculateUnInvoicedQtyCost();
        assertEquals(2.0, uninvoiced[0]);
        assertEquals(180.0, uninvoiced[1]);
        // The calculation leaves the unsaved invoice with just its one line.
        assertEquals(1, lines.count());
    }
}
