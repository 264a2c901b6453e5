/*
 * Checks the records a requisition makes from itself: purchase orders split by the contract each
 * line names, a quotation request, a contract, a duplicate, and the clean-up on linked records
 * when its lines are deleted. A class-level fixture inserts the items, vendor rows and two
 * contracts the tests rely on. requisition() builds and saves a requisition, ties its lines to
 * contracts by SQL and reads it back. Organization variables that change the flows are switched on
 * through maxVars() only around the call under test, and results are read from the database with
 * query and num.
 */
package psdi.app.pr;

import static org.junit.jupiter.api.Assertions.*;
import static psdi.app.pr.PRJobsTest.num;
import static psdi.util.MxSdkTest.query;
import static psdi.app.pr.PRJobsTest.session;
import static psdi.util.MxSdkTest.sql;

import java.util.Vector;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.server.MaxVarService;
import psdi.util.MXException;

/**
 * Requisition flows that make other records, as an RMI client of the started server runs them:
 * orders, quotation requests, contracts, duplicates.
 */
public class PRFlowsTest
{
    /**
     * Runs once per class: it starts the server through PRJobsTest, then inserts the fixture rows
     * only if item T14PUMP is not found, so a second run against the same database inserts nothing
     * twice.
     */
    @BeforeAll
    public static void fixture() throws Exception
    {
        PRJobsTest.startAndConnect();
        if (query("select itemnum from item where itemnum = 'T14PUMP'") != null)
            return;
        // T14PUMP is stocked by ACME and BETA at a last cost of 40 with an order quantity of 3,
        // and T14OLD is OBSOLETE in the organization and sold only by BETA. T14STD is a purchase
        // contract with one approved T14PUMP line at 35 and a schedule of 40 and 60 percent due at
        // 0 and 30 days, and T14REL is a blanket contract with createrel set.
        sql("insert into item (itemnum, description, itemsetid, orderunit, issueunit, category, itemid) values ('T14PUMP', 'Flow pump', 'SET1', 'EACH', 'EACH', 'STK', 14001)",
            "insert into itemorginfo (itemnum, itemsetid, orgid, status, category, itemorginfoid) values ('T14PUMP', 'SET1', 'EAGLENA', 'ACTIVE', 'STK', 14001)",
            "insert into invvendor (itemnum, itemsetid, vendor, siteid, orgid, currencycode, lastcost, orderunit, conversion, orderqty, invvendorid) values ('T14PUMP', 'SET1', 'ACME', 'BEDFORD', 'EAGLENA', 'USD', 40, 'EACH', 1, 3, 14001)",
            "insert into invvendor (itemnum, itemsetid, vendor, siteid, orgid, currencycode, lastcost, orderunit, conversion, orderqty, invvendorid) values ('T14PUMP', 'SET1', 'BETA', 'BEDFORD', 'EAGLENA', 'USD', 40, 'EACH', 1, 3, 14002)",
            "insert into item (itemnum, description, itemsetid, itemid) values ('T14OLD', 'Obsolete pump', 'SET1', 14003)",
            "insert into itemorginfo (itemnum, itemsetid, orgid, status, itemorginfoid) values ('T14OLD', 'SET1', 'EAGLENA', 'OBSOLETE', 14003)",
            "insert into invvendor (itemnum, itemsetid, vendor, orgid, invvendorid) values ('T14OLD', 'SET1', 'BETA', 'EAGLENA', 14003)",
            contract(14001, "T14STD", "PURCHASE", 0), contract(14002, "T14REL", "BLANKET", 1),
            auth(14001, "T14STD"), auth(14002, "T14REL"),
            "insert into contractterm (contractnum, revisionnum, termid, description, seqnum, orgid, contracttermid) values ('T14STD', 0, 'T14TERM', 'Contract term', 1, 'EAGLENA', 14001)",
            "insert into contractline (contractnum, revisionnum, contractlinenum, itemnum, itemsetid, linestatus, unitcost, orderunit, orgid, contractlineid) values ('T14STD', 0, 1, 'T14PUMP', 'SET1', 'APPR', 35, 'EACH', 'EAGLENA', 14001)",
            "insert into schedule (contractnum, revisionnum, contractlinenum, schedulenum, scheduleid) values ('T14STD', 0, 1, 1, 14001)",
            "insert into scheduleline (scheduleid, schedulelinenum, action, daysinterval, percentage, targinvstatus, schedulelineid) values (14001, 1, 'POAPPR', 0, 40, 'APPR', 14001)",
            "insert into scheduleline (scheduleid, schedulelinenum, action, daysinterval, percentage, targinvstatus, schedulelineid) values (14001, 2, 'POAPPR', 30, 60, 'APPR', 14002)");
    }

    /**
     * Builds the insert for an approved ACME contract in USD at revision 0; createrel is written
     * as the number given, which the callers here pass as 0 or 1.
     */
    static String contract(int id, String num, String type, int createrel)
    {
        return "insert into contract (contractnum, revisionnum, description, contracttype, status, vendor, currencycode, orgid, createrel, contractid) values ('"
            + num + "', 0, 'Contract " + num + "', '" + type + "', 'APPR', 'ACME', 'USD', 'EAGLENA', " + createrel + ", " + id + ")";
    }

    /**
     * Builds the authorization of contract num for ACME at site BEDFORD with bill-to HQBILL and
     * attention ACCTS; id serves both as the contract id it points to and as its own key.
     */
    static String auth(int id, String num)
    {
        return "insert into contractauth (contractnum, revisionnum, contractid, vendor, authsiteid, authorgid, orgid, billto, billtoattn, contractauthid) values ('"
            + num + "', 0, " + id + ", 'ACME', 'BEDFORD', 'EAGLENA', 'EAGLENA', 'HQBILL', 'ACCTS', " + id + ")";
    }

    /** A saved requisition from ACME with one line per contract given ("" for none), each 2 x T14PUMP at 80. */
    public static PRRemote requisition(MboSetRemote prs, String... contracts) throws Exception
    {
        PRRemote pr = (PRRemote) prs.add();
        pr.setValue("vendor", "ACME");
        pr.setValue("description", "Flow test");
        // One line is added per argument whatever its text, so requisition(prs) with no arguments
        // gives a requisition with no lines that still has a term.
        for (int i = 0; i < contracts.length; i++)
        {
            MboRemote line = pr.getMboSet("PRLINE").add();
            line.setValue("itemnum", "T14PUMP");
            line.setValue("orderqty", 2.0);
            line.setValue("linecost", 80.0);
        }
        MboRemote term = pr.getMboSet("PRTERM").add();
        term.setValue("termid", "T14PRTERM");
        term.setValue("description", "Requisition term");
        prs.save();
        String prnum = pr.getString("prnum");
        for (int i = 0; i < contracts.length; i++)
            if (contracts[i].length() > 0)
                sql("update prline set contractrefnum = '" + contracts[i] + "', contractrefrev = 0, contreflineid = 14001, scheduleid = 14001 where prnum = '"
                    + prnum + "' and prlinenum = " + (i + 1));
        // The set is reset and narrowed to this requisition, so the returned object is read back
        // with the SQL changes, and the caller's set stays filtered to it afterwards.
        prs.reset();
        prs.setWhere("prnum = '" + prnum + "'");
        return (PRRemote) prs.getMbo(0);
    }

    /**
     * Casts the server's variable service so that tests can change organization settings while the
     * server runs.
     */
    static MaxVarService maxVars() throws Exception
    {
        return (MaxVarService) MXServer.getMXServer().getMaxVar();
    }

    @Test
    public void ordersFromARequisitionByContractAndTheRequisitionCompletes() throws Exception
    {
        MboSetRemote prs = session.getMboSet("PR");
        PRRemote pr = requisition(prs, "", "T14STD", "T14REL");
        String prnum = pr.getString("prnum");
        assertEquals("prmustbeappr", assertThrows(MXException.class, () -> pr.allLinesHaveContracts(true)).getErrorKey());
        pr.changeStatus("APPR", null, "approved");
        prs.save();
        assertFalse(pr.allLinesHaveContracts(true));
        assertFalse(pr.checkingBeforeCreatePOCont(true));

        // The quotation request is made before the orders, and a later check finds it still in
        // WAPPR.
        pr.createRFQHeaderFromPR("T14R" + prnum);
        // PRCHANGE for EAGLENA is 1 only around this call and is put back to 0 in finally, so
        // later tests on the same server still read 0 even if the call fails.
        maxVars().put("PRCHANGE", "EAGLENA", "1");
        try
        {
            pr.createPOsFromPR("T14PO" + prnum, "From the requisition");
            prs.save();
        }
        finally
        {
            maxVars().put("PRCHANGE", "EAGLENA", "0");
        }
        String line = "select ponum from prline where prnum = '" + prnum + "' and prlinenum = ";
        assertEquals("T14PO" + prnum, query(line + 1));
        assertEquals("WAPPR", query("select status from rfq where rfqnum = 'T14R" + prnum + "'"));
        String stdPO = query(line + 2), relPO = query(line + 3);
        assertNotEquals(stdPO, relPO);
        // The T14STD order is a standard order that takes the contract's bill-to and term; the
        // T14REL order is a release that carries the contract reference and the requisition's line
        // cost of 80.
        assertEquals("STD", query("select potype from po where ponum = '" + stdPO + "'"));
        assertEquals("HQBILL", query("select billto from po where ponum = '" + stdPO + "'"));
        assertEquals("1", query("select count(*) from poterm where termid = 'T14TERM' and ponum = '" + stdPO + "'"));
        assertEquals("REL", query("select potype from po where ponum = '" + relPO + "'"));
        assertEquals("T14REL", query("select contractrefnum from po where ponum = '" + relPO + "'"));
        assertEquals(80.0, num("select linecost from poline where ponum = '" + relPO + "'"));
        assertEquals(prnum, query("select prnum from poline where ponum = 'T14PO" + prnum + "'"));
        assertEquals(100.0, num("select percentage from pocost where ponum = 'T14PO" + prnum + "'"));
        // With every line on an order, the requisition itself is expected to be COMP.
        assertEquals("COMP", query("select status from pr where prnum = '" + prnum + "'"));
    }

    @Test
    public void contractOrderTakesTheBillToOfTheRequisitionSite() throws Exception
    {
        // The two authorizations for this contract differ only in site and bill-to, and the order
        // must take HQBILL from the BEDFORD one rather than XBILL from OTHER.
        sql(contract(14005, "T14SITE", "PURCHASE", 0),
            "insert into contractauth (contractnum, revisionnum, contractid, vendor, authsiteid, authorgid, orgid, billto, billtoattn, contractauthid) values ('T14SITE', 0, 14005, 'ACME', 'OTHER', 'EAGLENA', 'EAGLENA', 'XBILL', 'X', 14005)",
            "insert into contractauth (contractnum, revisionnum, contractid, vendor, authsiteid, authorgid, orgid, billto, billtoattn, contractauthid) values ('T14SITE', 0, 14005, 'ACME', 'BEDFORD', 'EAGLENA', 'EAGLENA', 'HQBILL', 'ACCTS', 14006)");
        MboSetRemote prs = session.getMboSet("PR");
        PRRemote pr = requisition(prs, "T14SITE");
        pr.changeStatus("APPR", null, "approved");
        prs.save();
        // The one-argument form is called here, with null.
        pr.createPOsFromPR(null);
        prs.save();
        String ponum = query("select ponum from prline where prnum = '" + pr.getString("prnum") + "'");
        assertEquals("HQBILL", query("select billto from po where ponum = '" + ponum + "'"));
    }

    @Test
    public void approvalMakesAndApprovesTheContractOrderWithItsScheduleInvoices() throws Exception
    {
        MboSetRemote prs = session.getMboSet("PR");
        PRRemote pr = requisition(prs, "", "T14STD");
        String prnum = pr.getString("prnum");
        // AUTOBLANKETPOREL for EAGLENA is on only during approval and is reset in finally, in the
        // same way as PRCHANGE.
        maxVars().put("AUTOBLANKETPOREL", "EAGLENA", "1");
        try
        {
            pr.changeStatus("APPR", null, "approved");
            prs.save();
        }
        finally
        {
            maxVars().put("AUTOBLANKETPOREL", "EAGLENA", "0");
        }
        Vector pos = pr.getPOsCreateByApproval();
        assertEquals(1, pos.size());
        String ponum = ((MboRemote) pos.get(0)).getString("ponum");
        assertEquals(null, query("select ponum from prline where prnum = '" + prnum + "' and prlinenum = 1"));
        assertEquals(ponum, query("select ponum from prline where prnum = '" + prnum + "' and prlinenum = 2"));
        assertEquals("APPR", query("select status from po where ponum = '" + ponum + "'"));
        // The contract schedule splits the line cost of 80 into two invoices: 40% = 32 due now and
        // approved, and 60% = 48 due in 30 days and left SCHED; the date bounds of 1 and 29 days
        // pick out each invoice.
        assertEquals("APPR", query("select status from invoice where ponum = '" + ponum + "' and duedate < sysdate + 1"));
        assertEquals(32.0, num("select linecost from invoiceline where ponum = '" + ponum + "' and invoiceqty < 1"));
        assertEquals("SCHED", query("select status from invoice where ponum = '" + ponum + "' and duedate > sysdate + 29"));
        assertEquals(48.0, num("select totalcost from invoice where ponum = '" + ponum + "' and status = 'SCHED'"));
    }

    @Test
    public void quotationRequestAndContractFromARequisition() throws Exception
    {
        MboSetRemote prs = session.getMboSet("PR");
        // Two plain lines without contracts, so both go onto the new contract.
        PRRemote pr = requisition(prs, "", "");
        String prnum = pr.getString("prnum");
        // With a null number the request is numbered by the call, and the number is read from the
        // returned record.
        MboRemote rfq = pr.createRFQHeaderFromPR(null);
        String rfqnum = rfq.getString("rfqnum");
        maxVars().put("PRCHANGE", "EAGLENA", "1");
        try
        {
            pr.createContractFromPR("T14C" + prnum, "Contract from the requisition", "PURCHASE");
            prs.save();
        }
        finally
        {
            maxVars().put("PRCHANGE", "EAGLENA", "0");
        }
        assertEquals("Flow test", query("select description from rfq where rfqnum = '" + rfqnum + "'"));
        assertEquals("DOCK1", query("select shipto from rfq where rfqnum = '" + rfqnum + "'"));
        // The contract is in WAPPR with the requisition's vendor, currency and term and holds both
        // lines; each requisition line points back at a contract line with a matching id, line
        // number and requisition line number, and with every line on a contract the requisition is
        // COMP.
        String where = " where contractnum = 'T14C" + prnum + "'";
        assertEquals("PURCHASE", query("select contracttype from contract" + where));
        assertEquals("WAPPR ACME USD", query("select status || ' ' || vendor || ' ' || currencycode from contract" + where));
        assertEquals("T14PRTERM", query("select termid from contractterm" + where));
        assertEquals("2", query("select count(*) from contractline" + where + " and prnum = '" + prnum + "' and itemnum = 'T14PUMP'"));
        assertEquals("T14C" + prnum, query("select contractnum from prline where prnum = '" + prnum + "' and prlinenum = 2"));
        assertEquals("2", query("select count(*) from prline p where prnum = '" + prnum + "' and exists (select 1 from contractline c"
            + " where c.contractlineid = p.contractlineid and c.contractlinenum = p.contractlinenum and c.prlinenum = p.prlinenum)"));
        assertEquals("COMP", query("select status from pr where prnum = '" + prnum + "'"));
    }

    @Test
    public void duplicateARequisitionResetsStatusAndCopiesLinesCostsAndTerms() throws Exception
    {
        MboSetRemote prs = session.getMboSet("PR");
        PRRemote pr = requisition(prs, "", "");
        String prnum = pr.getString("prnum");
        pr.changeStatus("APPR", null, "approved");
        prs.save();
        // Every line gets a made-up order number by SQL and reset reads it back, so the check on
        // the copy can show the number is dropped, with count(ponum) expected to be 0.
        sql("update prline set ponum = 'T14X' where prnum = '" + prnum + "'");
        prs.reset();
        // The copy is made from the approved original yet starts in WAPPR with a new number.
        PRRemote copy = (PRRemote) ((PRRemote) prs.getMbo(0)).duplicate();
        prs.save();
        String where = " where prnum = '" + copy.getString("prnum") + "'";
        assertNotEquals(prnum, copy.getString("prnum"));
        assertEquals("WAPPR Flow test ACME", query("select status || ' ' || description || ' ' || vendor from pr" + where));
        assertEquals("2 0", query("select count(*) || ' ' || count(ponum) from prline" + where));
        // Each copied line has its cost row at 100 percent, and the copied pretax total is 2 × 80
        // = 160.
        assertEquals("2", query("select count(*) from prcost" + where + " and percentage = 100"));
        assertEquals("T14PRTERM", query("select termid from prterm" + where));
        assertEquals(160.0, num("select pretaxtotal from pr" + where));
    }

    @Test
    public void mrOfTwoLinesGoesBackToWapprWhenBothRequisitionLinesAreDeleted() throws Exception
    {
        MboSetRemote prs = session.getMboSet("PR");
        // Runs twice, with a fresh requisition each time: first both lines are deleted in one
        // save, then a save comes between the two deletes.
        for (int oneSave = 1; oneSave >= 0; oneSave--)
        {
            // The MR number and ids are built by putting fixed text before prnum, so prnum has to
            // be all digits for the numeric ids to be read as numbers.
            String prnum = requisition(prs, "", "").getString("prnum"), mr = "'T22M" + prnum + "'";
            sql("update prline set itemnum = 'PUMP' where prlinenum = 2 and prnum = '" + prnum + "'",
                "insert into mr (mrnum, status, siteid, mrid) values (" + mr + ", 'APPR', 'BEDFORD', 220" + prnum + ")",
                "insert into mrline (mrnum, mrlinenum, mrid, prnum, itemnum, siteid, mrlineid) values (" + mr + ", 1, 220" + prnum + ", '" + prnum + "', 'T14PUMP', 'BEDFORD', 2201" + prnum + ")",
                "insert into mrline (mrnum, mrlinenum, mrid, prnum, itemnum, siteid, mrlineid) values (" + mr + ", 2, 220" + prnum + ", '" + prnum + "', 'PUMP', 'BEDFORD', 2202" + prnum + ")");
            prs.reset();
            MboSetRemote lines = prs.getMbo(0).getMboSet("PRLINE");
            // Both lines are picked up before either is deleted.
            MboRemote second = lines.getMbo(1);
            lines.getMbo(0).delete();
            if (oneSave == 0)
            {
                prs.save();
                // After only one of its lines is gone the MR stays APPR; it returns to WAPPR only
                // once both requisition lines are deleted.
                assertEquals("APPR", query("select status from mr where mrnum = " + mr));
            }
            second.delete();
            prs.save();
            assertEquals("WAPPR", query("select status from mr where mrnum = " + mr));
        }
    }

    @Test
    public void vendorItemsSparePartsReorderLineAndMRReleaseOnLineDelete() throws Exception
    {
        MboSetRemote prs = session.getMboSet("PR");
        // With no contracts given, the requisition starts with no lines.
        PRRemote pr = requisition(prs);
        String prnum = pr.getString("prnum");
        MboSetRemote vendorItems = session.getMboSet("INVVENDOR");
        // Ordered by item, row 0 is T14OLD, which is OBSOLETE, so adding it is refused with a
        // warning and no line is made.
        vendorItems.setWhere("itemnum in ('T14PUMP', 'T14OLD') and vendor = 'BETA'");
        vendorItems.setOrderBy("itemnum");
        pr.setValue("vendor", "BETA");
        vendorItems.getMbo(0).select();
        pr.addInvVendorItemsToPRLine(vendorItems);
        assertEquals("ActionNotAllowedInvalidStatus", prs.getWarnings()[0].getErrorKey());
        assertTrue(pr.getMboSet("PRLINE").isEmpty());
        vendorItems.reset();
        // Now only the BETA row for T14PUMP is selected, and the new line takes its order quantity
        // of 3 and its last cost as the unit cost.
        vendorItems.setWhere("itemnum = 'T14PUMP' and vendor = 'BETA'");
        vendorItems.getMbo(0).select();
        pr.addInvVendorItemsToPRLine(vendorItems);
        prs.save();
        String where = " where prnum = '" + prnum + "'";
        assertEquals("T14PUMP 3 " + query("select cast(lastcost as int) from invvendor where invvendorid = 14002"), query("select itemnum || ' ' || cast(orderqty as int) || ' ' || cast(unitcost as int) from prline" + where));

        MboSetRemote spareParts = session.getMboSet("SPAREPART");
        // The 1=2 filter gives an empty set, so row 0 afterwards is the spare part the requisition
        // added, which still needs an asset.
        spareParts.setWhere("1=2");
        pr.copySpareParts(spareParts);
        MboRemote part = spareParts.getMbo(0);
        part.setValue("assetnum", "T14A" + prnum);
        spareParts.save();
        assertEquals("T14PUMP", query("select itemnum from sparepart where assetnum = 'T14A" + prnum + "'"));

        // An MR line, a wpmaterial row and a reorder row point at this requisition or at T14PUMP,
        // and their ids are built as 140 followed by prnum.
        sql("insert into mr (mrnum, status, siteid, mrid) values ('T14M" + prnum + "', 'APPR', 'BEDFORD', 140" + prnum + ")",
            "insert into mrline (mrnum, mrlinenum, mrid, prnum, itemnum, siteid, mrlineid) values ('T14M" + prnum + "', 1, 140" + prnum + ", '" + prnum + "', 'T14PUMP', 'BEDFORD', 140" + prnum + ")",
            "insert into wpmaterial (wonum, itemnum, pr, prlinenum, siteid, wpmaterialid) values ('W1', 'T14PUMP', '" + prnum + "', 1, 'BEDFORD', 140" + prnum + ")",
            "insert into reorder (itemnum, itemsetid, location, siteid, linetype, reorderid) values ('T14PUMP', 'SET1', 'CENTRAL', 'BEDFORD', 'ITEM', 140" + prnum + ")");
        MboSetRemote reorders = session.getMboSet("REORDER");
        reorders.setWhere("reorderid = 140" + prnum);
        // The reorder line is added to the requisition as a second line.
        PRLineRemote reorderLine = pr.createPRLineFromReorder("Reorder line", "CENTRAL", (psdi.app.inventory.ReorderRemote) reorders.getMbo(0));
        assertEquals("T14PUMP CENTRAL Reorder line", reorderLine.getString("itemnum") + " " + reorderLine.getString("storeloc") + " " + reorderLine.getString("description"));
        prs.save();
        prs.reset();
        MboSetRemote lines = prs.getMbo(0).getMboSet("PRLINE");
        lines.setOrderBy("prlinenum");
        lines.getMbo(0).delete();
        prs.save();
        assertEquals("WAPPR", query("select status from mr where mrnum = 'T14M" + prnum + "'"));
        assertEquals(null, query("select prnum from mrline where mrnum = 'T14M" + prnum + "'"));
        assertEquals(null, query("select pr from wpmaterial where wonum = 'W1' and itemnum = 'T14PUMP' and wpmaterialid = 140" + prnum));
        assertEquals("Reorder line", query("select description from prline" + where));
    }
}
