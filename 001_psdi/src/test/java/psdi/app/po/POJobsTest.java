/*
 * Drives purchase orders through the session opened by PRJobsTest and checks both the remote
 * objects and the rows the server writes, read back by SQL. Each test adds its own order to a PO
 * set and relies on shared reference data such as vendor ACME and item PUMP. The cases cover
 * defaults and the locks after approval, cancelled and completed records turning read-only,
 * internal orders, totals with tax, service proration, receipt status, the funds left after a
 * release, and line delete and undelete with their limits.
 */
package psdi.app.po;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import psdi.app.pr.PRJobsTest;
import psdi.app.pr.PRRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.util.MxSdkTest;

/**
 * Purchase order jobs as an RMI client of the started server runs them.
 */
public class POJobsTest
{
    /**
     * Starting the server and logging in are delegated to PRJobsTest, so every test here uses its
     * static session; the requisition test classes call the same method in their own setup.
     */
    @BeforeAll
    static void startAndConnect() throws Exception
    {
        PRJobsTest.startAndConnect();
    }

    @Test
    public void newOrderWithALineIsApprovedAndLocked() throws Exception
    {
        MboSetRemote pos = PRJobsTest.session.getMboSet("PO");
        PORemote po = (PORemote) pos.add();
        // A new order already carries these defaults before any field is set; the ship-to is the
        // same DOCK1 that a new requisition gets.
        assertEquals("WAPPR", po.getString("status"));
        assertEquals("STD", po.getString("potype"));
        assertEquals("NONE", po.getString("receipts"));
        assertEquals("USD", po.getString("currencycode"));
        assertEquals("DOCK1", po.getString("shipto"));
        String ponum = po.getString("ponum");
        po.setValue("description", "Pumps");
        po.setValue("vendor", "ACME");
        MboRemote line = po.getMboSet("POLINE").add();
        line.setValue("itemnum", "PUMP");
        // With 4 ordered at a line cost of 360, the saved unit cost is expected to be 360 / 4 =
        // 90.
        line.setValue("orderqty", 4.0);
        line.setValue("linecost", 360.0);
        // One save writes the header and its line; the checks below read the database, so they see
        // the NET30 term and the single cost row at 100 percent, neither of which the test added.
        pos.save();
        String where = " where ponum = '" + ponum + "'";
        assertEquals("NET30", MxSdkTest.query("select termid from poterm" + where));
        assertEquals(90.0, PRJobsTest.num("select unitcost from poline" + where));
        assertEquals(100.0, PRJobsTest.num("select percentage from pocost" + where));
        assertEquals(360.0, PRJobsTest.num("select pretaxtotal from po" + where));

        // Approval gets its own save, and both the status history row and the last warning of the
        // set confirm it.
        po.changeStatus("APPR", null, "approved");
        pos.save();
        assertEquals("APPR", MxSdkTest.query("select status from po" + where));
        assertEquals("APPR", MxSdkTest.query("select status from postatus" + where));
        MXException[] warnings = pos.getWarnings();
        assertEquals("StatusChangeSuccess", warnings[warnings.length - 1].getErrorKey());
        // The approved order is read again through a new set, so the refusals come from the stored
        // APPR status; header, line and term fields all refuse edits.
        MboSetRemote again = PRJobsTest.session.getMboSet("PO");
        again.setWhere("ponum = '" + ponum + "'");
        MboRemote approved = again.getMbo(0);
        MboRemote approvedLine = approved.getMboSet("POLINE").getMbo(0);
        MXException e = assertThrows(MXException.class, () -> approved.setValue("description", "changed"));
        assertEquals("readonly", e.getErrorKey());
        assertThrows(MXException.class, () -> approvedLine.setValue("orderqty", 5.0));
        assertThrows(MXException.class, () -> approved.getMboSet("POTERM").getMbo(0).setValue("description", "changed"));
    }

    @Test
    public void completedRequisitionAndCancelledOrderBecomeHistory() throws Exception
    {
        MboSetRemote prs = PRJobsTest.session.getMboSet("PR");
        PRRemote pr = (PRRemote) prs.add();
        pr.setValue("vendor", "ACME");
        // Approving and then completing before the first save leaves the requisition in COMP, and
        // after the save a contract check on it is refused with prishistory.
        pr.changeStatus("APPR", null, "approved");
        pr.changeStatus("COMP", null, "done");
        prs.save();
        assertEquals("prishistory", assertThrows(MXException.class, () -> pr.allLinesHaveContracts(true)).getErrorKey());

        MboSetRemote pos = PRJobsTest.session.getMboSet("PO");
        PORemote po = (PORemote) pos.add();
        po.setValue("vendor", "ACME");
        // A cancelled order is saved and read again like the approved one, and its header is
        // read-only in the same way.
        po.changeStatus("CAN", null, "cancelled");
        pos.save();
        MboSetRemote again = PRJobsTest.session.getMboSet("PO");
        again.setWhere("ponum = '" + po.getString("ponum") + "'");
        MboRemote cancelled = again.getMbo(0);
        cancelled.getMboSet("POTERM");
        assertEquals("readonly", assertThrows(MXException.class, () -> cancelled.setValue("description", "changed")).getErrorKey());
    }

    @Test
    public void internalOrderLineTakesTheStoreroomAccountAndInspection() throws Exception
    {
        MboSetRemote pos = PRJobsTest.session.getMboSet("PO");
        PORemote po = (PORemote) pos.add();
        // An order with no vendor fails validation with novendor; the rest of the test marks it
        // internal instead.
        assertEquals("novendor", assertThrows(MXException.class, () -> po.validatePO()).getErrorKey());
        po.setValue("internal", true);
        po.setValue("inspectionrequired", true, 11L);
        // An internal order cannot be saved until the source storeroom and its site are set; after
        // the failed save the test keeps using the same order object.
        assertEquals("fromsiterequired", assertThrows(MXException.class, () -> pos.save()).getErrorKey());
        po.setValue("storeloc", "CENTRAL", 11L);
        po.setValue("storelocsiteid", "BEDFORD", 11L);
        MboRemote line = po.getMboSet("POLINE").add();
        // A line added after the storeroom is set takes its credit account from it and copies the
        // header's inspection flag, which it then refuses to clear.
        assertEquals("6210-100", line.getString("glcreditacct"));
        assertTrue(line.getBoolean("inspectionrequired"));
        assertThrows(MXException.class, () -> line.setValue("inspectionrequired", false));
    }

    @Test
    public void totalsProratedServicesReceiptStatusAndFunds() throws Exception
    {
        MboSetRemote pos = PRJobsTest.session.getMboSet("PO");
        PORemote po = (PORemote) pos.add();
        po.setValue("vendor", "ACME");
        // Line costs here are 100 with 10 of tax, a 30 service marked for proration, and 200; the
        // expected total of 340 is 100 + 30 + 200 + 10.
        po.setValue("inclusive1", true);
        MboSetRemote lines = po.getMboSet("POLINE");
        MboRemote first = lines.add();
        first.setValue("itemnum", "PUMP");
        first.setValue("orderqty", 2.0);
        first.setValue("linecost", 100.0);
        first.setValue("tax1", 10.0);
        MboRemote service = lines.add();
        service.setValue("linetype", "SERVICE");
        service.setValue("description", "Freight");
        service.setValue("linecost", 30.0);
        service.setValue("prorateservice", true, 11L);
        MboRemote third = lines.add();
        third.setValue("itemnum", "PUMP");
        third.setValue("orderqty", 1.0);
        third.setValue("linecost", 200.0);

        po.setTotalCost();
        assertEquals(10.0, po.getDouble("totaltax1"));
        assertEquals(340.0, po.getDouble("totalcost"));
        // Proration spreads the 30 service over the item lines by cost: 30 × 100 / 300 = 10 on the
        // first line, a loaded cost of 200 + 30 × 200 / 300 = 220 on the third, and nothing left
        // on the service line.
        po.prorateServices();
        assertEquals(10.0, first.getDouble("proratecost"));
        assertEquals(220.0, third.getDouble("loadedcost"));
        assertEquals(0.0, service.getDouble("loadedcost"));

        // With the first line fully received and the others at none the status is PARTIAL; once
        // every line, the service included, is received it is COMPLETE.
        first.setValue("receivedqty", 2.0, 11L);
        po.determineReceiptStatus();
        assertEquals("PARTIAL", po.getString("receipts"));
        third.setValue("receivedqty", 1.0, 11L);
        service.setValue("receivedqty", 1.0, 11L);
        po.determineReceiptStatus();
        assertEquals("COMPLETE", po.getString("receipts"));

        // A release of 100 is linked to this order through originalponum and saved, so the
        // available funds come out as 340 − 100 = 240.
        MboRemote release = pos.add();
        release.setValue("vendor", "ACME");
        release.setValue("originalponum", po.getString("ponum"), 11L);
        release.setValue("totalcost", 100.0, 11L);
        pos.save();
        assertEquals(240.0, po.getAvailableFunds());
    }

    @Test
    public void lineDeleteAndUndeleteKeepTotalsAndReceiptsRefuseDelete() throws Exception
    {
        MboSetRemote pos = PRJobsTest.session.getMboSet("PO");
        PORemote po = (PORemote) pos.add();
        po.setValue("vendor", "ACME");
        MboSetRemote lines = po.getMboSet("POLINE");
        MboRemote first = lines.add();
        first.setValue("itemnum", "PUMP");
        first.setValue("linecost", 100.0);
        MboRemote second = lines.add();
        second.setValue("itemnum", "PUMP");
        second.setValue("linecost", 50.0);
        // Totals follow the lines without another call: 100 + 50 = 150, then 100 after the second
        // line is deleted, and 150 again after undelete.
        po.setTotalCost();
        assertEquals(150.0, po.getDouble("pretaxtotal"));
        second.delete();
        assertEquals(100.0, po.getDouble("pretaxtotal"));
        assertEquals(100.0, po.getDouble("totalcost"));
        second.undelete();
        assertEquals(150.0, po.getDouble("pretaxtotal"));
        assertEquals(150.0, po.getDouble("totalcost"));
        // Once a line shows a received quantity, neither that line nor the whole order may be
        // deleted.
        first.setValue("receivedqty", 1.0, 11L);
        assertEquals("hasReceipts", assertThrows(MXException.class, () -> first.delete()).getErrorKey());
        assertEquals("cannotdeletepo", assertThrows(MXException.class, () -> po.delete()).getErrorKey());
    }

    @Test
    public void undeleteKeepsTheSpecificationsOfTheLine() throws Exception
    {
        MboSetRemote pos = PRJobsTest.session.getMboSet("PO");
        PORemote po = (PORemote) pos.add();
        po.setValue("vendor", "ACME");
        MboRemote line = po.getMboSet("POLINE").add();
        line.setValue("itemnum", "PUMP");
        line.setValue("linecost", 90.0);
        pos.save();
        long id = line.getLong("polineid");
        // The specification row is inserted straight into the table, using the line's id as its
        // own id, so the count below shows whether delete, undelete and a save left it in place.
        MxSdkTest.sql("insert into polinespecclass (polineid, assetattrid, polinespecclassid) values (" + id + ", 'COLOR', " + id + ")");
        line.delete();
        line.undelete();
        pos.save();
        assertEquals("1", MxSdkTest.query("select count(*) from polinespecclass where polineid = " + id));
    }
}
