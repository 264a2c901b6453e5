/*
 * Tests order operations that create or change other records, over the remote session. They cover
 * copying requisition lines to current and new orders, contracts from an order and duplication, as
 * well as change orders, blanket-to-release copies, work orders from job plans, and vendor items,
 * spare parts, distributions and charges. PRFlowsTest.fixture seeds the data and connects once.
 * The order helper adds and saves orders, and releaseContract reads the contract that release
 * orders point to. Each test acts through order methods, saves, and then checks the tables with
 * query and num.
 */
package psdi.app.po;

import static org.junit.jupiter.api.Assertions.*;
import static psdi.app.pr.PRJobsTest.num;
import static psdi.util.MxSdkTest.query;
import static psdi.app.pr.PRJobsTest.session;
import static psdi.util.MxSdkTest.sql;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import psdi.app.pr.PRFlowsTest;
import psdi.app.pr.PRRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * Order flows that make or change other records, as an RMI client of the started server runs
 * them: requisition lines to orders, contracts, duplicates, change orders, releases, work orders.
 */
public class POFlowsTest
{
    /**
     * Runs once before all tests and reuses the requisition flow fixture, which also connects the
     * session used here.
     */
    @BeforeAll
    static void fixture() throws Exception
    {
        PRFlowsTest.fixture();
    }

    /** A saved order from the vendor with a line of the item at 50 per line cost given. */
    static PORemote order(MboSetRemote pos, String vendor, String item, double... lineCosts) throws Exception
    {
        // Every line orders 2 units at the line cost given, and the order is saved before it is
        // returned. Calling it with no costs gives a saved order with no lines.
        PORemote po = (PORemote) pos.add();
        po.setValue("vendor", vendor);
        po.setValue("description", "Order flow");
        for (int i = 0; i < lineCosts.length; i++)
        {
            MboRemote line = po.getMboSet("POLINE").add();
            line.setValue("itemnum", item);
            line.setValue("orderqty", 2.0);
            line.setValue("linecost", lineCosts[i]);
        }
        pos.save();
        return po;
    }

    static MboRemote releaseContract() throws Exception
    {
        MboSetRemote contracts = session.getMboSet("CONTRACT");
        contracts.setWhere("contractnum = 'T14REL'");
        return contracts.getMbo(0);
    }

    @Test
    public void requisitionLinesToTheCurrentAndToNewOrders() throws Exception
    {
        MboSetRemote prs = session.getMboSet("PR");
        PRRemote pr = PRFlowsTest.requisition(prs, "", "", "T14REL");
        String prnum = pr.getString("prnum");
        MboSetRemote pos = session.getMboSet("PO");
        PORemote po = order(pos, "ACME", "T14PUMP");
        MboSetRemote prLines = session.getMboSet("PRLINE");
        prLines.setWhere("prnum = '" + prnum + "'");
        prLines.setOrderBy("prlinenum");
        // Only the selected first line is copied, so the requisition line then carries this
        // order's number and the requisition term appears once on the order.
        prLines.getMbo(0).select();
        po.copyPRToCurrentPO(prLines);
        pos.save();
        assertEquals(po.getString("ponum"), query("select ponum from prline where prnum = '" + prnum + "' and prlinenum = 1"));
        assertEquals("1", query("select count(*) from poterm where termid = 'T14PRTERM' and ponum = '" + po.getString("ponum") + "'"));

        // Reset drops the loaded rows, so the new filter of lines not yet on an order is used when
        // the set is read again.
        prLines.reset();
        prLines.setWhere("prnum = '" + prnum + "' and ponum is null");
        prLines.getMbo(0).select();
        prLines.getMbo(1).select();
        // The copy warns with a count of orders created, and that warning is the last one on the
        // set.
        po.copyPRToNewPO(prLines);
        MXException[] warnings = pos.getWarnings();
        assertEquals("totalposcreated", warnings[warnings.length - 1].getErrorKey());
        pos.save();
        String line = "select ponum from prline where prnum = '" + prnum + "' and prlinenum = ";
        assertEquals("STD", query("select potype from po where ponum = '" + query(line + 2) + "'"));
        assertEquals("REL T14REL", query("select potype || ' ' || contractrefnum from po where ponum = '" + query(line + 3) + "'"));
    }

    @Test
    public void standardAndSoftwareContractsFromAnOrder() throws Exception
    {
        MboSetRemote pos = session.getMboSet("PO");
        PORemote po = order(pos, "ACME", "T14PUMP", 60.0);
        String ponum = po.getString("ponum");
        // Both contracts are created from one order and then saved with it, one of each contract
        // type.
        po.createContractFromPO("T14PC" + ponum, "Contract from the order", "PURCHASE");
        po.createContractFromPO("T14SW" + ponum, "Software from the order", "SFWCONTRACT");
        pos.save();
        assertEquals("PURCHASE ACME", query("select contracttype || ' ' || vendor from contract where contractnum = 'T14PC" + ponum + "'"));
        assertEquals("NET30", query("select termid from contractterm where contractnum = 'T14PC" + ponum + "'"));
        assertEquals(60.0, num("select linecost from contractline where contractnum = 'T14PC" + ponum + "'"));
        assertEquals("SFWCONTRACT", query("select contracttype from contract where contractnum = 'T14SW" + ponum + "'"));
        // The software contract line gets the item and a licence state of NOTLICENSED.
        assertEquals("NOTLICENSED T14PUMP", query("select sfwlicensed || ' ' || itemnum from contractline where contractnum = 'T14SW" + ponum + "'"));
    }

    @Test
    public void duplicateAnOrderButNotARelease() throws Exception
    {
        MboSetRemote pos = session.getMboSet("PO");
        PORemote po = order(pos, "ACME", "T14PUMP", 60.0, 40.0);
        po.changeStatus("APPR", null, "approved");
        pos.save();
        // The copy gets its own number and goes back to WAPPR. It keeps the pre-tax total of 60 +
        // 40 = 100, both lines, both cost rows and the one term.
        PORemote copy = (PORemote) po.duplicate();
        pos.save();
        String where = " where ponum = '" + copy.getString("ponum") + "'";
        assertNotEquals(po.getString("ponum"), copy.getString("ponum"));
        assertEquals("WAPPR 100", query("select status || ' ' || cast(pretaxtotal as int) from po" + where));
        assertEquals("2", query("select count(*) from poline" + where));
        assertEquals("2", query("select count(*) from pocost" + where));
        assertEquals("1", query("select count(*) from poterm" + where));

        PORemote release = (PORemote) pos.add();
        release.setValue("vendor", "ACME");
        // The release is never saved; it only has to be linked to the contract for duplicate to
        // refuse it.
        release.updateReleasePO(releaseContract());
        assertEquals("cannotDuplicateRelease", assertThrows(MXException.class, () -> release.duplicate()).getErrorKey());
    }

    @Test
    public void changeOrderTakesTheRequisitionLinesAndCancelsTheOriginalWithItsScheduleInvoices() throws Exception
    {
        MboSetRemote prs = session.getMboSet("PR");
        PRRemote pr = PRFlowsTest.requisition(prs, "T14STD");
        pr.changeStatus("APPR", null, "approved");
        prs.save();
        // The first order created from the approved requisition is read again from a fresh PO set.
        MboRemote header = (MboRemote) pr.createPOsFromPR(null).get(0);
        prs.save();
        MboSetRemote pos = session.getMboSet("PO");
        pos.setWhere("ponum = '" + header.getString("ponum") + "'");
        PORemote po = (PORemote) pos.getMbo(0);
        String ponum = po.getString("ponum");
        // A change order cannot be started before the order is approved.
        assertEquals("changeorderstatus", assertThrows(MXException.class, () -> po.canCreateChangeOrder()).getErrorKey());
        po.changeStatus("APPR", null, "approved");
        pos.save();
        // Approving this order creates two invoices in status APPR or SCHED.
        assertEquals("2", query("select count(*) from invoice where status in ('APPR', 'SCHED') and ponum = '" + ponum + "'"));

        po.canCreateChangeOrder();
        // The change order moves the requisition line and its line id to the new order. It cancels
        // the original and cancels both of its invoices.
        MboRemote change = po.createChangeOrder("T14CH" + ponum, "Changed order");
        pos.save();
        assertEquals("CHG " + ponum + " WAPPR", query("select potype || ' ' || originalponum || ' ' || status from po where ponum = 'T14CH" + ponum + "'"));
        assertEquals("1 80", query("select polinenum || ' ' || cast(linecost as int) from poline where ponum = 'T14CH" + ponum + "'"));
        assertEquals("T14CH" + ponum, query("select ponum from prline where prnum = '" + pr.getString("prnum") + "'"));
        assertEquals(change.getMboSet("POLINE").getMbo(0).getString("polineid"), query("select polineid from prline where prnum = '" + pr.getString("prnum") + "'"));
        assertEquals("CAN", query("select status from po where ponum = '" + ponum + "'"));
        assertEquals("2", query("select count(*) from invoice where status = 'CANCEL' and ponum = '" + ponum + "'"));
    }

    @Test
    public void blanketLinesToReleases() throws Exception
    {
        MboSetRemote pos = session.getMboSet("PO");
        PORemote blanket = order(pos, "ACME", "T14PUMP", 60.0, 40.0);
        // The blanket type is set after the first save and is stored only by the save further
        // down.
        blanket.setValue("potype", "BLANKET", 11L);
        PORemote selected = (PORemote) pos.add();
        selected.setValue("vendor", "ACME");
        PORemote whole = (PORemote) pos.add();
        whole.setValue("vendor", "ACME");
        MboRemote firstLine = blanket.getMboSet("POLINE").getMbo(0);
        firstLine.select();
        // Only the selected first line goes to one release, while every line goes to the other.
        // The first release's total equals that one line's cost.
        blanket.copySelectedLinesToRelease(selected);
        blanket.copyBlanketLinesToRelease(whole);
        whole.updateReleasePO(releaseContract());
        pos.save();
        assertEquals(firstLine.getDouble("linecost"), num("select pretaxtotal from po where ponum = '" + selected.getString("ponum") + "'"));
        assertEquals("1", query("select count(*) from poline where ponum = '" + selected.getString("ponum") + "'"));
        String where = " where ponum = '" + whole.getString("ponum") + "'";
        assertEquals("REL 100", query("select potype || ' ' || cast(pretaxtotal as int) from po" + where));
        assertEquals("2 2", query("select count(*) || ' ' || (select count(*) from pocost" + where + ") from poline" + where));
        // Each release line has a cost row with the same cost, so the join matches both lines.
        assertEquals("2", query("select count(*) from poline l join pocost c on c.ponum = l.ponum and c.polinenum = l.polinenum"
            + " and c.linecost = l.linecost where l.ponum = '" + whole.getString("ponum") + "'"));
    }

    @Test
    public void workOrdersFromJobPlansOfTheLineItems() throws Exception
    {
        // Deletes and merges first so the seed can run again on the same database. Two job plan
        // links are inserted for the same plan and item.
        sql("delete from jpassetsplink where itemnum = 'T14WO'", "delete from itemorginfo where itemnum = 'T14WO'",
            "merge into item (itemnum, description, itemsetid, itemid) key (itemid) values ('T14WO', 'Job plan pump', 'SET1', 14002)",
            "insert into itemorginfo (itemnum, itemsetid, orgid, status, itemorginfoid) values ('T14WO', 'SET1', 'EAGLENA', 'ACTIVE', 14002)",
            "insert into jpassetsplink (jpnum, itemnum, itemsetid, woreqwhenpurch, wotypewhenpurch, orgid, jpassetsplinkid) values ('T14JP', 'T14WO', 'SET1', 1, 'CM', 'EAGLENA', 14001)",
            "insert into jpassetsplink (jpnum, itemnum, itemsetid, woreqwhenpurch, wotypewhenpurch, orgid, jpassetsplinkid) values ('T14JP', 'T14WO', 'SET1', 1, 'CM', 'EAGLENA', 14002)",
            "merge into jobplan (jpnum, description, orgid, jobplanid) key (jobplanid) values ('T14JP', 'Install pump', 'EAGLENA', 14001)");
        MboSetRemote pos = session.getMboSet("PO");
        PORemote po = (PORemote) pos.add();
        po.setValue("vendor", "ACME");
        MboRemote line = po.getMboSet("POLINE").add();
        line.setValue("linetype", "MATERIAL");
        line.setValue("description", "Pump for a job plan");
        line.setValue("itemnum", "T14WO", 11L);
        line.setValue("orderqty", 1.0);
        pos.save();
        // Work orders are generated only after the order is saved. Although two links exist, one
        // work order is made, carrying the plan, its description and the link's work type.
        po.generateWO();
        assertEquals("1", query("select count(*) from workorder where generatedforpo = '" + po.getString("ponum") + "'"));
        assertEquals("T14JP Install pump CM WAPPR", query("select jpnum || ' ' || description || ' ' || worktype || ' ' || status from workorder where generatedforpo = '"
            + po.getString("ponum") + "' and genforpolineid = " + line.getString("polineid")));
    }

    @Test
    public void vendorItemsSparePartsCatalogueDistributionsAndCharges() throws Exception
    {
        MboSetRemote pos = session.getMboSet("PO");
        PORemote po = order(pos, "BETA", "T14PUMP");
        MboSetRemote vendorItems = session.getMboSet("INVVENDOR");
        vendorItems.setWhere("itemnum = 'T14PUMP' and vendor = 'BETA'");
        vendorItems.getMbo(0).select();
        // The selected vendor item adds a line to the order, which started with no lines.
        po.addInvVendorItemsToPOLine(vendorItems);
        POLineRemote line = (POLineRemote) po.getMboSet("POLINE").getMbo(0);
        line.setValue("catalogcode", "T14CAT");
        MboSetRemote costs = line.getMboSet("POCOST");
        // The line is split 60 and 40 percent, then deleteDistributions removes the split, leaving
        // one cost row for the new 135.
        costs.getMbo(0).setValue("percentage", 60.0, 11L);
        costs.add().setValue("percentage", 40.0, 11L);
        po.deleteDistributions();
        line.setValue("linecost", 135.0);
        MboSetRemote spareParts = session.getMboSet("SPAREPART");
        // The filter matches nothing, so copySpareParts adds its row to an empty set.
        spareParts.setWhere("1=2");
        po.copySpareParts(spareParts);
        spareParts.getMbo(0).setValue("assetnum", "T14B" + po.getString("ponum"));
        spareParts.save();
        // The vendor item record is updated from the line, giving the order quantity 3, a last
        // cost of 135/3 = 45 and the catalogue code.
        line.updateInvVendor().getThisMboSet().save();
        pos.save();
        String where = " where ponum = '" + po.getString("ponum") + "'";
        assertEquals("T14PUMP 3 135", query("select itemnum || ' ' || cast(orderqty as int) || ' ' || cast(linecost as int) from poline" + where));
        assertEquals("1 135", query("select count(*) || ' ' || cast(max(linecost) as int) from pocost" + where));
        assertEquals("T14PUMP", query("select itemnum from sparepart where assetnum = 'T14B" + po.getString("ponum") + "'"));
        assertEquals("45 T14CAT", query("select cast(lastcost as int) || ' ' || catalogcode from invvendor where vendor = 'BETA' and itemnum = 'T14PUMP'"));

        // The set is opened in the server's own process, so its row can be cast to the PO class to
        // call clearChargeValues.
        MboSetRemote local = MXServer.getMXServer().getMboSet("PO", session.getUserInfo());
        local.setWhere("ponum = '" + po.getString("ponum") + "'");
        MboRemote localLine = local.getMbo(0).getMboSet("POLINE").getMbo(0);
        localLine.setValue("storeloc", "CENTRAL", 11L);
        ((PO) local.getMbo(0)).clearChargeValues();
        // Clearing the charge values removes the storeroom and marks the line for issue, after
        // which location can no longer be set.
        assertTrue(localLine.isNull("storeloc") && localLine.getBoolean("issue"));
        assertThrows(MXException.class, () -> localLine.setValue("location", "CENTRAL"));
    }
}
