/*
 * Exercises the purchasing line rules on requisition (PR) and order (PO) lines through the remote
 * session that PRJobsTest.startAndConnect opens before all tests. Each test builds an unsaved
 * header with vendor ACME through newLine, adds one line and drives it through setValue and the
 * line's own pricing, tax and conversion methods. It then reads back values from the line, its
 * header, its cost rows or the database. Some tests briefly change a maxvar or insert rows by SQL,
 * and all of them rely on seeded PUMP, VALVE, ACME, BETA and CENTRAL data.
 */
package psdi.app.common.purchasing;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import psdi.app.pr.PRJobsTest;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.server.MaxVarService;
import psdi.util.MXException;
import psdi.util.MxSdkTest;

/**
 * The purchasing line rules shared by requisition and order lines: line type, line cost,
 * pricing, order unit and special orders.
 */
public class PurchasingLineTest
{
    /**
     * Connects once for the whole class; every test then works through the shared
     * PRJobsTest.session.
     */
    @BeforeAll
    static void start() throws Exception
    {
        PRJobsTest.startAndConnect();
    }

    /**
     * Adds an unsaved header to the named set with vendor ACME and returns a new line from its
     * child set, named by appending LINE, e.g. PR gives PRLINE; since the header is unsaved, any
     * save must go through the line's owner set.
     */
    static MboRemote newLine(String object) throws Exception
    {
        MboSetRemote headers = PRJobsTest.session.getMboSet(object);
        MboRemote header = headers.add();
        header.setValue("vendor", "ACME");
        return header.getMboSet(object + "LINE").add();
    }

    @Test
    public void lineTypeRulesAndSpecialOrderItemOnSave() throws Exception
    {
        PurchasingLineMboRemote line = (PurchasingLineMboRemote) newLine("PR");
        line.setValue("itemnum", "PUMP");
        // Switching to SERVICE clears the item number set just before, as the next assertion
        // checks.
        line.setValue("linetype", "SERVICE");
        assertEquals("", line.getString("itemnum"));
        assertEquals("SERVICE", line.getString("linetype"));

        // ALLOWSPORDER for EAGLENA is set to 0 to show SPORDER is refused, and restored to 1 in
        // finally so a failed assertion cannot leave later tests with special orders turned off.
        MaxVarService maxVars = (MaxVarService) MXServer.getMXServer().getMaxVar();
        maxVars.put("ALLOWSPORDER", "EAGLENA", "0");
        try
        {
            assertEquals("NotValidLineType", assertThrows(MXException.class, () -> line.setValue("linetype", "SPORDER")).getErrorKey());
        }
        finally
        {
            maxVars.put("ALLOWSPORDER", "EAGLENA", "1");
        }
        // With special orders allowed, choosing SPORDER fills in a generated item number that the
        // test expects to begin with SP.
        line.setValue("linetype", "SPORDER");
        String itemnum = line.getString("itemnum");
        assertTrue(itemnum.startsWith("SP"), itemnum);
        line.setValue("description", "Special valve");
        line.setValue("orderqty", 1.0);
        // Saving goes from the line's set to the owning header and then to the header's set; the
        // save is expected to create an item row carrying the line's description.
        line.getThisMboSet().getOwner().getThisMboSet().save();
        assertEquals("Special valve", MxSdkTest.query("select description from item where itemnum = '" + itemnum + "'"));
    }

    @Test
    public void lineCostGivesUnitCostTotalsAndCostRows() throws Exception
    {
        MboRemote line = newLine("PR");
        line.setValue("itemnum", "PUMP");
        line.setValue("orderqty", 4.0);
        // Setting the line cost derives the unit cost as linecost / orderqty: 200 / 4 = 50, and
        // the header's pretax total and the single cost row both follow the line cost of 200.
        line.setValue("linecost", 200.0);
        assertEquals(50.0, line.getDouble("unitcost"));
        assertEquals(200.0, line.getThisMboSet().getOwner().getDouble("pretaxtotal"));
        MboRemote cost = line.getMboSet("PRCOST").getMbo(0);
        assertEquals(200.0, cost.getDouble("linecost"));
        // Cutting the cost row to 50 of the line's 200 gives percentage 50 / 200 = 25, and
        // loadedcost follows the new row cost of 50.
        cost.setValue("linecost", 50.0);
        assertEquals(25.0, cost.getDouble("percentage"));
        assertEquals(50.0, cost.getDouble("loadedcost"));
    }

    @Test
    public void unitCostGivesLineCostTotalAndCostRow() throws Exception
    {
        PurchasingLineMboRemote line = (PurchasingLineMboRemote) newLine("PO");
        line.setValue("itemnum", "PUMP");
        line.setValue("orderqty", 2.0);
        // setDefaultOrderPrice prices PUMP from ACME at 90, so the line cost becomes 2 × 90 = 180,
        // which then reaches the header total and the POCOST row.
        line.setDefaultOrderPrice();
        assertEquals(90.0, line.getDouble("unitcost"));
        assertEquals(180.0, line.getDouble("linecost"));
        assertEquals(180.0, line.getThisMboSet().getOwner().getDouble("pretaxtotal"));
        assertEquals(180.0, line.getMboSet("POCOST").getMbo(0).getDouble("linecost"));
    }

    @Test
    public void priceFromContractElseVendorElseInventory() throws Exception
    {
        // Deletes and then reinserts contract C900 with id 900 so the test can be rerun; it is an
        // approved ACME price contract authorised for BEDFORD, with one VALVE line at 85 each for
        // a quantity of 3.
        MxSdkTest.sql("delete from contract where contractid = 900", "delete from contractauth where contractid = 900", "delete from contractline where contractnum = 'C900'",
            "insert into contract (contractnum, revisionnum, contracttype, status, vendor, currencycode, orgid, contractid) values ('C900', 0, 'PRICE', 'APPR', 'ACME', 'USD', 'EAGLENA', 900)",
            "insert into contractauth (contractnum, revisionnum, contractid, vendor, authsiteid, authorgid, orgid, contractauthid) values ('C900', 0, 900, 'ACME', 'BEDFORD', 'EAGLENA', 'EAGLENA', 900)",
            "insert into contractline (contractnum, revisionnum, contractlinenum, itemnum, itemsetid, linestatus, orderqty, orderunit, unitcost, linecost, orgid, contractlineid)"
                + " values ('C900', 0, 1, 'VALVE', 'SET1', 'APPR', 3, 'EACH', 85, 255, 'EAGLENA', 900)");
        PurchasingLineMboRemote contractLine = (PurchasingLineMboRemote) newLine("PO");
        contractLine.setValue("itemnum", "VALVE");
        // A VALVE line is priced from the contract: unit cost 85 and quantity 3 come from the
        // contract line, and the header records contractrefnum C900.
        contractLine.setDefaultOrderPrice();
        assertEquals(85.0, contractLine.getDouble("unitcost"));
        assertEquals(3.0, contractLine.getDouble("orderqty"));
        assertEquals("C900", contractLine.getThisMboSet().getOwner().getString("contractrefnum"));

        PurchasingLineMboRemote line = (PurchasingLineMboRemote) newLine("PO");
        line.setValue("itemnum", "PUMP");
        // PUMP has no contract line, so its price of 90 comes from ACME as the vendor.
        line.setDefaultOrderPrice();
        assertEquals(90.0, line.getDouble("unitcost"));

        // With vendor BETA and store CENTRAL, the expected 80 is the price the test name describes
        // as the inventory fallback.
        line.getThisMboSet().getOwner().setValue("vendor", "BETA");
        line.setValue("storeloc", "CENTRAL");
        line.setDefaultOrderPrice();
        assertEquals(80.0, line.getDouble("unitcost"));

        // Back on ACME, getTaxCodes is expected to fill tax1code with VAT.
        line.getThisMboSet().getOwner().setValue("vendor", "ACME");
        line.getTaxCodes();
        assertEquals("VAT", line.getString("tax1code"));
    }

    @Test
    public void operatingAssetIsValidAndPurchasingMessagesHaveText() throws Exception
    {
        // The merge keyed on assetid inserts or updates asset T22A, so reruns do not collide on id
        // 2201.
        MxSdkTest.sql("merge into asset (assetnum, status, siteid, orgid, assetid) key (assetid) values ('T22A', 'OPERATING', 'BEDFORD', 'EAGLENA', 2201)");
        PurchasingLineMboRemote line = (PurchasingLineMboRemote) newLine("PO");
        line.setValue("assetnum", "T22A", 11L);
        // isValidAssetIfAny must not throw for an OPERATING asset; any exception it raises fails
        // the test.
        line.isValidAssetIfAny();
        // Checks that an unknown line type's error renders its full message text, including the
        // BMXAA code.
        MXException e = assertThrows(MXException.class, () -> line.setValue("linetype", "NOSUCH"));
        assertEquals("BMXAA5336E - Line type NOSUCH is not valid.", e.getMessage());
        // A new PO with no vendor is refused by validatePO with the vendor message.
        MboRemote po = PRJobsTest.session.getMboSet("PO").add();
        assertEquals("BMXAA5322E - Enter a vendor for the purchase order.", assertThrows(MXException.class, () -> ((psdi.app.po.PORemote) po).validatePO()).getMessage());
    }

    @Test
    public void orderUnitConversionAndMissingConversionRefused() throws Exception
    {
        PurchasingLineMboRemote line = (PurchasingLineMboRemote) newLine("PO");
        line.setValue("itemnum", "PUMP");
        line.setValue("storeloc", "CENTRAL");
        line.setValue("orderqty", 1.0);
        // Ordering PUMP in BOX from store CENTRAL is expected to yield a conversion factor of 12
        // from the seeded data.
        line.setValue("orderunit", "BOX");
        line.setConversionFactor();
        assertEquals(12.0, line.getDouble("conversion"));
        // For CRATE, setConversionFactor does not throw; the refusal comes later, when the header
        // set is saved, with conversionDoesNotExist.
        line.setValue("orderunit", "CRATE");
        line.setConversionFactor();
        MXException e = assertThrows(MXException.class, () -> line.getThisMboSet().getOwner().getThisMboSet().save());
        assertEquals("conversionDoesNotExist", e.getErrorKey());
    }
}
