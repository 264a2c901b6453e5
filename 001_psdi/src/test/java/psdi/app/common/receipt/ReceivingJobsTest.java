/*
 * Drives receiving against purchase orders through the remote session PRJobsTest opens, then
 * checks the results by SQL in the receipt, order, invoice, asset and requisition tables.
 * approvedOrder builds, saves and approves a PUMP order from ACME at 90 a unit, and many tests
 * start from it. Receipts are made with PORemote.receive or createReceipt, or through the
 * receipt-input dialog sets, whose setup, select and execute steps run in that order. Other tests
 * seed work orders, assets, requisitions or schedules by SQL and check what a receipt does to
 * them, such as asset cost, requisition completion, pay-on-receipt invoices and scheduled
 * invoices.
 */
package psdi.app.common.receipt;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import psdi.app.po.PORemote;
import psdi.app.po.virtual.ReceiptInputSetRemote;
import psdi.app.pr.PRJobsTest;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.MxSdkTest;

/**
 * Receiving against orders as an RMI client of the started server runs it.
 */
public class ReceivingJobsTest
{
    /**
     * Reuses PRJobsTest's server start and login, so this class shares its session.
     */
    @BeforeAll
    static void startAndConnect() throws Exception
    {
        PRJobsTest.startAndConnect();
    }

    /** An approved order of PUMPs from ACME, one line per quantity, 90 each. */
    public static PORemote approvedOrder(double... quantities) throws Exception
    {
        MboSetRemote pos = PRJobsTest.session.getMboSet("PO");
        PORemote po = (PORemote) pos.add();
        po.setValue("vendor", "ACME");
        // Each quantity becomes its own line, and the line cost is set to qty × 90 so that the
        // unit cost comes out at 90, e.g. 10 gives 900.
        for (double qty : quantities)
        {
            MboRemote line = po.getMboSet("POLINE").add();
            line.setValue("itemnum", "PUMP");
            line.setValue("orderqty", qty);
            line.setValue("linecost", qty * 90);
        }
        // The order is saved before changeStatus and again after it, so the approval is applied to
        // a stored order and then persisted.
        pos.save();
        po.changeStatus("APPR", null, "approved");
        pos.save();
        return po;
    }

    /**
     * Builds the where clause on the order number used by the SQL checks below.
     */
    static String where(PORemote po) throws Exception
    {
        return " where ponum = '" + po.getString("ponum") + "'";
    }

    @Test
    public void receiveAgainstAnOrderThenReturn() throws Exception
    {
        PORemote po = approvedOrder(10);
        po.receive(null, 1, 4, "B1");
        po.getThisMboSet().save();
        String w = where(po);
        assertEquals("PUMP", MxSdkTest.query("select itemnum from matrectrans" + w));
        assertEquals(360.0, PRJobsTest.num("select linecost from matrectrans" + w));
        assertEquals("RECEIPT", MxSdkTest.query("select issuetype from matrectrans" + w));
        assertEquals(4.0, PRJobsTest.num("select receivedqty from poline" + w));
        assertEquals(360.0, PRJobsTest.num("select receivedtotalcost from poline" + w));
        assertEquals("PARTIAL", MxSdkTest.query("select receipts from po" + w));
        // The other 6 bring the received total to the ordered 10, so the order becomes COMPLETE
        // and the line is flagged receiptscomplete.
        po.receive(null, 1, 6, "B1");
        po.getThisMboSet().save();
        assertEquals("COMPLETE", MxSdkTest.query("select receipts from po" + w));
        assertEquals("1", MxSdkTest.query("select receiptscomplete from poline" + w));

        // The return dialog must be set up before use and lists two rows after the two receipts;
        // returning 1 writes a RETURN row of -90, drops the received quantity to 10 - 1 = 9 and
        // reopens the order as PARTIAL.
        ReceiptInputSetRemote returns = (ReceiptInputSetRemote) po.getMboSet("RETURNRECEIPTINPUT");
        returns.setup();
        assertEquals(2, returns.count());
        MboRemote row = returns.getMbo(0);
        row.setValue("qtyrequested", 1.0);
        row.select();
        returns.execute();
        po.getThisMboSet().save();
        assertEquals(-90.0, PRJobsTest.num("select linecost from matrectrans" + w + " and issuetype = 'RETURN'"));
        assertEquals(9.0, PRJobsTest.num("select receivedqty from poline" + w));
        assertEquals("PARTIAL", MxSdkTest.query("select receipts from po" + w));
        assertEquals("InvalidPOLineNum", assertThrows(MXException.class, () -> po.createReceipt(null, 7, null)).getErrorKey());
    }

    @Test
    public void receiptDialogMakesTheSelectedRowsAndUndoesOnError() throws Exception
    {
        PORemote po = approvedOrder(5, 5);
        po.receive(null, 1, 2, null);
        po.getThisMboSet().save();
        ReceiptInputSetRemote dialog = (ReceiptInputSetRemote) po.getMboSet("MATRECEIPTINPUT");
        dialog.setup();
        int one = dialog.getMbo(0).getInt("polinenum") == 1 ? 0 : 1;
        MboRemote first = dialog.getMbo(one);
        MboRemote second = dialog.getMbo(1 - one);
        assertEquals(3.0, first.getDouble("qtyrequested"));
        assertEquals(5.0, second.getDouble("qtyrequested"));
        first.select();
        second.select();
        // A selected row with quantity 0 makes execute fail with CreateReceiptFail; comparing the
        // receipt count before and after shows that nothing from the other selected row was kept.
        second.setValue("qtyrequested", 0.0);
        MboSetRemote receipts = po.getMboSet("PARENTMATRECTRANS");
        int before = receipts.count();
        assertEquals("CreateReceiptFail", assertThrows(MXException.class, () -> dialog.execute()).getErrorKey());
        assertEquals(before, receipts.count());
        second.setValue("qtyrequested", 5.0);
        // With 5 restored, the dialog receives 3 + 5, giving 2 + 3 + 5 = 10 in matrectrans, which
        // completes the order.
        dialog.execute();
        po.getThisMboSet().save();
        String w = where(po);
        assertEquals(10.0, PRJobsTest.num("select sum(quantity) from matrectrans" + w));
        assertEquals("COMPLETE", MxSdkTest.query("select receipts from po" + w));

        MboSetRemote pos = PRJobsTest.session.getMboSet("PO");
        PORemote service = (PORemote) pos.add();
        service.setValue("vendor", "ACME");
        MboRemote line = service.getMboSet("POLINE").add();
        line.setValue("linetype", "SERVICE");
        line.setValue("description", "Repair");
        line.setValue("orderqty", 2.0);
        line.setValue("linecost", 300.0);
        pos.save();
        // The service receipt dialog's setup refuses an order that is not yet approved, with
        // NotAPPROrINPRG.
        assertEquals("NotAPPROrINPRG", assertThrows(MXException.class, () -> ((ReceiptInputSetRemote) service.getMboSet("SERVRECEIPTINPUT")).setup()).getErrorKey());
        service.changeStatus("APPR", null, "approved");
        pos.save();
        ReceiptInputSetRemote services = (ReceiptInputSetRemote) service.getMboSet("SERVRECEIPTINPUT");
        services.setup();
        services.getMbo(0).select();
        // Once the order is approved, receiving its one service line writes a servrectrans row for
        // the full line cost of 300 and completes the order.
        services.execute();
        pos.save();
        assertEquals(300.0, PRJobsTest.num("select linecost from servrectrans" + where(service)));
        assertEquals("COMPLETE", MxSdkTest.query("select receipts from po" + where(service)));
    }

    @Test
    public void overReceiptWarnsAndCostsFollowTheQuantity() throws Exception
    {
        PORemote po = approvedOrder(10);
        po.receive(null, 1, 7, null);
        po.getThisMboSet().save();
        MboRemote receipt = po.createReceipt(null, 1, null);
        // With 7 of 10 already received, 5 more would make 12, so the set warns
        // OrderQuantityExceeded while still costing 5 × 90 = 450; dropping to 2 reaches exactly
        // 10, clears the warning and costs 2 × 90 = 180.
        receipt.setValue("quantity", 5.0);
        MXException[] warnings = po.getMboSet("PARENTMATRECTRANS").getWarnings();
        assertEquals("OrderQuantityExceeded", warnings[0].getErrorKey());
        assertEquals(450.0, receipt.getDouble("currencylinecost"));
        receipt.setValue("quantity", 2.0);
        assertEquals(0, po.getMboSet("PARENTMATRECTRANS").getWarnings().length);
        assertEquals(180.0, receipt.getDouble("currencylinecost"));
    }

    @Test
    public void receiptInAnotherUnitCostsItsUnitCostPerReceivedUnit() throws Exception
    {
        PORemote po = approvedOrder(10);
        MboRemote receipt = po.createReceipt(null, 1, null);
        // The receipt is in BOX with conversion 4 at 8 per box, so one box is 4 order units; the
        // currency unit cost is 8 / 4 = 2 and the line cost is 4 × 2 = 8.
        receipt.setValue("receivedunit", "BOX");
        receipt.setValue("conversion", 4.0);
        receipt.setValue("unitcost", 8.0);
        receipt.setValue("receiptquantity", 1.0);
        receipt.setValue("quantity", 4.0);
        assertEquals(2.0, receipt.getDouble("currencyunitcost"));
        assertEquals(8.0, receipt.getDouble("currencylinecost"));
    }

    @Test
    public void receiptDialogCountsAReceiptInAnotherUnitInTheOrderUnit() throws Exception
    {
        PORemote po = approvedOrder(24);
        MboRemote receipt = po.createReceipt(null, 1, null);
        // One BOX at conversion 12 counts as 12 of the ordered 24, so after the save the dialog
        // proposes the remaining 24 - 12 = 12.
        receipt.setValue("receivedunit", "BOX");
        receipt.setValue("conversion", 12.0);
        receipt.setValue("receiptquantity", 1.0);
        receipt.setValue("quantity", 12.0);
        po.getThisMboSet().save();
        ReceiptInputSetRemote dialog = (ReceiptInputSetRemote) po.getMboSet("MATRECEIPTINPUT");
        dialog.setup();
        assertEquals(12.0, dialog.getMbo(0).getDouble("qtyrequested"));
    }

    @Test
    public void distributedLineMakesChildReceiptsThatCanBeDeleted() throws Exception
    {
        MboSetRemote pos = PRJobsTest.session.getMboSet("PO");
        PORemote po = (PORemote) pos.add();
        po.setValue("vendor", "ACME");
        MboRemote line = po.getMboSet("POLINE").add();
        line.setValue("itemnum", "PUMP");
        line.setValue("orderqty", 10.0);
        line.setValue("linecost", 900.0);
        // Splits the line's 900 over two cost rows, 6 units at 540 and 4 at 360, each with its own
        // GL debit account, so the receipt is distributed.
        MboSetRemote costs = line.getMboSet("POCOST");
        costs.getMbo(0).setValue("quantity", 6.0, 11L);
        costs.getMbo(0).setValue("linecost", 540.0, 11L);
        costs.getMbo(0).setValue("gldebitacct", "6000-100", 11L);
        MboRemote second = costs.add();
        second.setValue("quantity", 4.0, 11L);
        second.setValue("linecost", 360.0, 11L);
        second.setValue("gldebitacct", "6210-100", 11L);
        pos.save();
        po.changeStatus("APPR", null, "approved");
        pos.save();
        // Receiving all 10 writes a parent row marked isdistributed with no GL debit account, plus
        // two child rows linked through belongsto; the 6210-100 child carries 360 with issuetype
        // POCOST.
        po.receive(null, 1, 10, null);
        pos.save();
        String w = where(po);
        assertEquals("1", MxSdkTest.query("select isdistributed from matrectrans" + w + " and belongsto is null"));
        assertNull(MxSdkTest.query("select gldebitacct from matrectrans" + w + " and belongsto is null"));
        assertEquals(360.0, PRJobsTest.num("select linecost from matrectrans" + w + " and gldebitacct = '6210-100' and issuetype = 'POCOST'"));
        assertEquals(2.0, PRJobsTest.num("select count(*) from matrectrans" + w + " and belongsto is not null"));
        ReceiptMboRemote parent = (ReceiptMboRemote) po.getMboSet("PARENTMATRECTRANS").getMbo(0);
        // deleteChildReceipts removes the child rows, and after the save none are left for this
        // order.
        parent.deleteChildReceipts();
        pos.save();
        assertEquals(0.0, PRJobsTest.num("select count(*) from matrectrans" + w + " and belongsto is not null"));
    }

    @Test
    public void payOnReceiptMakesAnApprovedInvoice() throws Exception
    {
        // Turns INVOICEMGT on for EAGLENA for this test only; finally sets it back to 0 whatever
        // the outcome.
        MXServer.getMXServer().getMaxVar().put("INVOICEMGT", "EAGLENA", "1");
        try
        {
            PORemote po = approvedOrder(5);
            // With pay on receipt set, saving a receipt of 3 creates an approved ACME invoice with
            // the vendor's remit address, a line of 3 × 90 = 270 matched to the receipt row, and a
            // TOTAL transaction of 270.
            po.setValue("payonreceipt", true, 11L);
            po.receive(null, 1, 3, null);
            po.getThisMboSet().save();
            String w = where(po);
            String invoicenum = MxSdkTest.query("select invoicenum from matrectrans" + w);
            String iw = " where invoicenum = '" + invoicenum + "'";
            assertEquals("APPR", MxSdkTest.query("select status from invoice" + iw));
            assertEquals("ACME", MxSdkTest.query("select vendor from invoice" + iw));
            assertEquals("1 Acme Way", MxSdkTest.query("select remitaddress1 from invoice" + iw));
            assertEquals(270.0, PRJobsTest.num("select linecost from invoiceline" + iw));
            assertEquals(MxSdkTest.query("select matrectransid from matrectrans" + w), MxSdkTest.query("select matrectransid from invoicematch" + iw));
            assertEquals(270.0, PRJobsTest.num("select linecost from invoicetrans" + iw + " and transtype = 'TOTAL'"));

            // A second receipt of 2 gets its own invoice of 2 × 90 = 180, while the first
            // invoice's transactions still sum to 270.
            po.receive(null, 1, 2, null);
            po.getThisMboSet().save();
            String second = " where invoicenum = '" + MxSdkTest.query("select invoicenum from matrectrans" + w + " and quantity = 2") + "'";
            assertNotEquals(iw, second);
            assertEquals(270.0, PRJobsTest.num("select sum(linecost) from invoicetrans" + iw));
            assertEquals("APPR", MxSdkTest.query("select status from invoice" + second));
            assertEquals(180.0, PRJobsTest.num("select totalcost from invoice" + second));
            assertEquals(180.0, PRJobsTest.num("select sum(linecost) from invoicetrans" + second + " and transtype = 'TOTAL'"));
        }
        finally
        {
            MXServer.getMXServer().getMaxVar().put("INVOICEMGT", "EAGLENA", "0");
        }
    }

    @Test
    public void chargeToStoreAddsToTheAssetAndInspectedReceiptIsApproved() throws Exception
    {
        MxSdkTest.sql("insert into workorder (wonum, status, siteid, orgid, workorderid) values ('WO15', 'CLOSE', 'BEDFORD', 'EAGLENA', 9151)",
            "insert into asset (assetnum, siteid, orgid, invcost, assetid) values ('A15', 'BEDFORD', 'EAGLENA', 10, 9151)");
        MboSetRemote pos = PRJobsTest.session.getMboSet("PO");
        PORemote po = (PORemote) pos.add();
        po.setValue("vendor", "ACME");
        MboRemote line = po.getMboSet("POLINE").add();
        line.setValue("itemnum", "PUMP");
        line.setValue("linecost", 90.0);
        // The line is charged to store against WO15 and A15; receiving its one PUMP at 90 raises
        // the asset's invcost from 10 to 10 + 90 = 100 and copies the work order onto the receipt.
        line.setValue("chargestore", true, 11L);
        line.setValue("wonum", "WO15", 11L);
        line.setValue("assetnum", "A15", 11L);
        pos.save();
        po.changeStatus("APPR", null, "approved");
        pos.save();
        ReceiptMboRemote receipt = (ReceiptMboRemote) po.createReceipt(null, 1, null);
        receipt.setValue("quantity", 1.0);
        // The receipt is saved in status WINSP, and approve later moves it to COMP.
        receipt.setValue("status", "WINSP", 11L);
        pos.save();
        String w = where(po);
        assertEquals("WO15", MxSdkTest.query("select wonum from matrectrans" + w));
        assertEquals(100.0, PRJobsTest.num("select invcost from asset where assetnum = 'A15'"));
        receipt.approve(new java.util.Date());
        pos.save();
        assertEquals("COMP", MxSdkTest.query("select status from matrectrans" + w));
    }

    @Test
    public void receivingTheLastOpenLineCompletesTheMaterialRequisition() throws Exception
    {
        // Seeds requisition MR15 with two open lines; each order line of 2 below points at one of
        // them through mrnum and mrlinenum.
        MxSdkTest.sql("insert into mr (mrnum, status, siteid, mrid) values ('MR15', 'APPR', 'BEDFORD', 9152)",
            "insert into mrline (mrnum, mrlinenum, itemnum, siteid, completed, mrlineid) values ('MR15', 1, 'PUMP', 'BEDFORD', 0, 9152)",
            "insert into mrline (mrnum, mrlinenum, itemnum, siteid, completed, mrlineid) values ('MR15', 2, 'PUMP', 'BEDFORD', 0, 9153)");
        MboSetRemote pos = PRJobsTest.session.getMboSet("PO");
        PORemote po = (PORemote) pos.add();
        po.setValue("vendor", "ACME");
        for (int n = 1; n <= 2; n++)
        {
            MboRemote line = po.getMboSet("POLINE").add();
            line.setValue("itemnum", "PUMP");
            line.setValue("orderqty", 2.0);
            line.setValue("linecost", 180.0);
            line.setValue("mrnum", "MR15", 11L);
            line.setValue("mrlinenum", n, 11L);
        }
        pos.save();
        po.changeStatus("APPR", null, "approved");
        pos.save();
        po.receive(null, 1, 2, "B1");
        po.receive(null, 2, 1, "B1");
        pos.save();
        assertEquals("1 0 APPR", MxSdkTest.query("select l1.completed || ' ' || l2.completed || ' ' || mr.status from mr, mrline l1, mrline l2"
            + " where mr.mrnum = 'MR15' and l1.mrlineid = 9152 and l2.mrlineid = 9153"));
        po.receive(null, 2, 1, "B1");
        pos.save();
        assertEquals("COMP", MxSdkTest.query("select status from mr where mrnum = 'MR15'"));
    }

    @Test
    public void receiptMakesTheScheduleInvoiceDueOnReceipt() throws Exception
    {
        // Seeds schedule 9151, schedulenum 7, with one line acting on RECEIPT after 0 days, with
        // target status APPR, at 50 percent.
        MxSdkTest.sql("insert into schedule (contractnum, revisionnum, contractlinenum, schedulenum, scheduleid) values ('C15', 0, 1, 7, 9151)",
            "insert into scheduleline (scheduleid, schedulelinenum, action, daysinterval, targinvstatus, percentage, schedulelineid) values (9151, 1, 'RECEIPT', 0, 'APPR', 50, 9151)");
        MboSetRemote pos = PRJobsTest.session.getMboSet("PO");
        PORemote po = (PORemote) pos.add();
        po.setValue("vendor", "ACME");
        MboRemote line = po.getMboSet("POLINE").add();
        line.setValue("itemnum", "PUMP");
        line.setValue("linecost", 90.0);
        line.setValue("scheduleid", 9151, 11L);
        pos.save();
        po.changeStatus("APPR", null, "approved");
        pos.save();
        // Receiving the line raises an approved SCHED invoice for the schedule, with a line of 50%
        // × 90 = 45 matched to the receipt row.
        po.receive(null, 1, 1, null);
        pos.save();
        String iw = " where scheduleid = 9151";
        assertEquals("APPR", MxSdkTest.query("select status from invoice" + iw));
        assertEquals("SCHED", MxSdkTest.query("select documenttype from invoice" + iw));
        assertEquals(7.0, PRJobsTest.num("select schedulenum from invoice" + iw));
        String invoicenum = MxSdkTest.query("select invoicenum from invoice" + iw);
        assertEquals(45.0, PRJobsTest.num("select linecost from invoiceline where invoicenum = '" + invoicenum + "'"));
        assertEquals(MxSdkTest.query("select matrectransid from matrectrans" + where(po)), MxSdkTest.query("select matrectransid from invoicematch where invoicenum = '" + invoicenum + "'"));
    }
}
