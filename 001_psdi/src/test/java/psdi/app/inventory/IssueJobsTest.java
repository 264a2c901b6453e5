/*
 * Tests issuing stock through the non-persistent ISSUECURRENTITEM set that hangs off one INVENTORY
 * record, acting over the shared remote session. Each test seeds its own balance rows with SQL and
 * opens INVENTORY filtered to one item and location. It then adds issue rows to the child set,
 * calls execute on that set and save on the inventory set, and checks the database with queries.
 * Add fills defaults from the inventory record and execute runs the checks, so a row that fails
 * leaves balances untouched. Every test depends on the server, session and fixture data that
 * PRJobsTest.startAndConnect sets up once.
 */
package psdi.app.inventory;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import psdi.app.pr.PRJobsTest;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.NonPersistentMboSetRemote;
import psdi.util.MXException;
import psdi.util.MxSdkTest;

/**
 * Issue of the current item of an inventory record as an RMI client of the started server runs it.
 */
public class IssueJobsTest
{
    /**
     * Runs once before all tests and hands off to the requisition test's start-up, so this class
     * shares that server, session and fixture. JUnit requires the method to be static under its
     * default lifecycle.
     */
    @BeforeAll
    static void startAndConnect() throws Exception
    {
        PRJobsTest.startAndConnect();
    }

    @Test
    public void issueTakesTheInventoryDefaultsChecksAndLowersTheBalance() throws Exception
    {
        // Adds a second bin OLD for the same item and store, with 5 on hand and a use-by date
        // already past, so that later the expired-lot check can be reached.
        MxSdkTest.sql("insert into invbalances (itemnum, itemsetid, location, siteid, orgid, binnum, curbal, useby, invbalancesid)"
            + " values ('PUMP', 'SET1', 'CENTRAL', 'BEDFORD', 'EAGLENA', 'OLD', 5, date '2020-01-01', 9201)");
        MboSetRemote inventory = PRJobsTest.session.getMboSet("INVENTORY");
        inventory.setWhere("itemnum = 'PUMP' and location = 'CENTRAL'");
        MboRemote inv = inventory.getMbo(0);
        // The cast is needed because execute belongs to the non-persistent set interface, not to
        // the plain remote set.
        NonPersistentMboSetRemote issues = (NonPersistentMboSetRemote) inv.getMboSet("ISSUECURRENTITEM");
        // Add fills the new row from the inventory record, so the default bin A1 and its available
        // 20 are checked before anything is set.
        MboRemote issue = issues.add();
        assertEquals("ISSUE", issue.getString("issuetype"));
        assertEquals(75.0, issue.getDouble("unitcost"));
        assertEquals("6000-100", issue.getString("gldebitacct"));
        assertEquals("6210-100", issue.getString("glcreditacct"));
        assertEquals("A1", issue.getString("binnum"));
        assertEquals(20.0, issue.getDouble("avblbalance"));
        // The item comes from the parent inventory record, so changing it on the issue row is
        // refused.
        assertThrows(MXException.class, () -> issue.setValue("itemnum", "OTHER"));

        // Each following step fixes only what raised the last error, so the next check in execute
        // is the one that fires: null charge, then GL required, invalid account, no balance,
        // expired lot and negative balance.
        issue.setValueNull("gldebitacct");
        assertEquals("matusetransNullChargeTo", assertThrows(MXException.class, () -> issues.execute()).getErrorKey());
        // Once a location is given, the null-charge error no longer fires and the missing debit
        // account is reported as a required GL account instead.
        issue.setValue("location", "SHOP");
        assertEquals("GLRequiredForTrans", assertThrows(MXException.class, () -> issues.execute()).getErrorKey());
        issue.setValue("gldebitacct", "9999-999");
        assertEquals("InvalidGLAccount", assertThrows(MXException.class, () -> issues.execute()).getErrorKey());
        issue.setValue("gldebitacct", "6000-100");
        // Bin ZZ has no balance row for this item and store.
        issue.setValue("binnum", "ZZ");
        assertEquals("matusetransNoBalances", assertThrows(MXException.class, () -> issues.execute()).getErrorKey());
        issue.setValue("binnum", "OLD");
        assertEquals("expiredLot", assertThrows(MXException.class, () -> issues.execute()).getErrorKey());
        issue.setValue("binnum", "A1");
        // 30 is more than the 20 held in bin A1, so the issue would drive the balance below zero.
        issue.setValue("quantity", 30.0);
        assertEquals("negativeBalance", assertThrows(MXException.class, () -> issues.execute()).getErrorKey());

        issue.setValue("quantity", 3.0);
        // Execute performs the issue, but the rows reach the database only when the owning
        // inventory set is saved.
        issues.execute();
        inventory.save();
        // The transaction table names the store storeloc, while invbalances calls it location.
        String w = " where itemnum = 'PUMP' and storeloc = 'CENTRAL' and binnum = 'A1'";
        assertEquals(3.0, PRJobsTest.num("select quantity from matusetrans" + w));
        // 225 is 3 units times the default unit cost of 75.
        assertEquals(225.0, PRJobsTest.num("select linecost from matusetrans" + w));
        // 17 is the 20 in bin A1 less the 3 issued.
        assertEquals(17.0, PRJobsTest.num("select curbal from invbalances where binnum = 'A1' and location = 'CENTRAL'"));
    }

    @Test
    public void oneExecuteAndSaveIssuesEachRowOnceAndAFailingRowIssuesNothing() throws Exception
    {
        // Seeds a separate store with one bin C23 that holds 20, so these balances are not shared
        // with the other tests.
        MxSdkTest.sql("insert into inventory (itemnum, itemsetid, location, siteid, orgid, lastcost, binnum, avblbalance, glaccount, controlacc, inventoryid)"
            + " values ('PUMP', 'SET1', 'ISSUESTORE', 'BEDFORD', 'EAGLENA', 5, 'C23', 20, '6000-100', '6210-100', 9231)",
            "insert into invbalances (itemnum, itemsetid, location, siteid, orgid, binnum, curbal, invbalancesid)"
            + " values ('PUMP', 'SET1', 'ISSUESTORE', 'BEDFORD', 'EAGLENA', 'C23', 20, 9232)");
        MboSetRemote inventory = PRJobsTest.session.getMboSet("INVENTORY");
        inventory.setWhere("itemnum = 'PUMP' and location = 'ISSUESTORE'");
        NonPersistentMboSetRemote issues = (NonPersistentMboSetRemote) inventory.getMbo(0).getMboSet("ISSUECURRENTITEM");
        issues.add().setValue("quantity", 12.0);
        issues.execute();
        inventory.save();
        String w = " where itemnum = 'PUMP' and location = 'ISSUESTORE'";
        String tw = " where itemnum = 'PUMP' and storeloc = 'ISSUESTORE'";
        assertEquals(8.0, PRJobsTest.num("select curbal from invbalances" + w));
        // Each transaction records the balance before the issue and the quantity issued, so 20
        // less 12 gives the 8 asserted just above.
        assertEquals("20 12", MxSdkTest.query("select listagg(cast(curbal as int) || ' ' || cast(quantity as int), ', ') from matusetrans" + tw));

        // The second batch puts a row with no charge account before a valid row, so one execute
        // covers a failing row and a good row together.
        MboRemote failing = issues.add();
        failing.setValueNull("gldebitacct");
        issues.add();
        assertEquals("matusetransNullChargeTo", assertThrows(MXException.class, () -> issues.execute()).getErrorKey());
        // The available balance is still 8, so the valid row was not issued either once the
        // failing row stopped execute.
        assertEquals(8.0, inventory.getMbo(0).getDouble("avblbalance"));
        failing.setValue("gldebitacct", "6000-100");
        // The set now holds the already issued 12-unit row plus two rows that each default to
        // quantity 1. The result 8 → 7 → 6 shows the first row was not issued a second time.
        issues.execute();
        inventory.save();
        assertEquals(6.0, PRJobsTest.num("select curbal from invbalances" + w));
        // Sorting by balance before the issue puts the three transactions in the order they
        // happened: 20 less 12, 8 less 1, 7 less 1.
        assertEquals("20 12, 8 1, 7 1", MxSdkTest.query("select listagg(cast(curbal as int) || ' ' || cast(quantity as int), ', ') within group (order by curbal desc) from matusetrans" + tw));
    }

    @Test
    public void rowsOfTwoBinsInTurnLowerEachBinOnce() throws Exception
    {
        // Two bins, X1 as the inventory's default and X2, each start with 10.
        MxSdkTest.sql("insert into inventory (itemnum, itemsetid, location, siteid, orgid, lastcost, binnum, avblbalance, glaccount, controlacc, inventoryid)"
            + " values ('PUMP', 'SET1', 'TWOBINS', 'BEDFORD', 'EAGLENA', 5, 'X1', 20, '6000-100', '6210-100', 9241)",
            "insert into invbalances (itemnum, itemsetid, location, siteid, orgid, binnum, curbal, invbalancesid) values ('PUMP', 'SET1', 'TWOBINS', 'BEDFORD', 'EAGLENA', 'X1', 10, 9242)",
            "insert into invbalances (itemnum, itemsetid, location, siteid, orgid, binnum, curbal, invbalancesid) values ('PUMP', 'SET1', 'TWOBINS', 'BEDFORD', 'EAGLENA', 'X2', 10, 9243)");
        MboSetRemote inventory = PRJobsTest.session.getMboSet("INVENTORY");
        inventory.setWhere("itemnum = 'PUMP' and location = 'TWOBINS'");
        NonPersistentMboSetRemote issues = (NonPersistentMboSetRemote) inventory.getMbo(0).getMboSet("ISSUECURRENTITEM");
        // Rows take 1 from X1, 1 from X2 and then 2 from X1, so X1 ends at 10 − 1 − 2 = 7 and X2
        // at 10 − 1 = 9.
        issues.add().setValue("quantity", 1.0);
        MboRemote other = issues.add();
        other.setValue("binnum", "X2");
        other.setValue("quantity", 1.0);
        issues.add().setValue("quantity", 2.0);
        issues.execute();
        inventory.save();
        assertEquals(7.0, PRJobsTest.num("select curbal from invbalances where location = 'TWOBINS' and binnum = 'X1'"));
        assertEquals(9.0, PRJobsTest.num("select curbal from invbalances where location = 'TWOBINS' and binnum = 'X2'"));
    }

    @Test
    public void rotatingItemNeedsItsAssetAndALocationThatIsNoStoreroom() throws Exception
    {
        // A rotating item with one unit available at the storeroom.
        MxSdkTest.sql("insert into item (itemnum, description, itemid, rotating) values ('ROT15', 'Rotating pump', 9151, 1)",
            "insert into inventory (itemnum, itemsetid, location, siteid, orgid, lastcost, binnum, avblbalance, glaccount, controlacc, inventoryid)"
            + " values ('ROT15', 'SET1', 'CENTRAL', 'BEDFORD', 'EAGLENA', 500, 'R1', 1, '6000-100', '6210-100', 9151)");
        MboSetRemote inventory = PRJobsTest.session.getMboSet("INVENTORY");
        inventory.setWhere("itemnum = 'ROT15'");
        NonPersistentMboSetRemote issues = (NonPersistentMboSetRemote) inventory.getMbo(0).getMboSet("ISSUECURRENTITEM");
        MboRemote issue = issues.add();
        assertTrue(issue.getBoolean("rotating"));
        // A quantity of 2 is refused on a rotating item's issue row.
        assertThrows(MXException.class, () -> issue.setValue("quantity", 2.0));
        // Execute then requires the rotating asset first and the destination location second, and
        // rejects a storeroom as that location.
        assertEquals("matusetransNullRotassetnum", assertThrows(MXException.class, () -> issues.execute()).getErrorKey());
        issue.setValue("rotassetnum", "A15");
        assertEquals("matusetransEmtpyRotLocation", assertThrows(MXException.class, () -> issues.execute()).getErrorKey());
        issue.setValue("location", "CENTRAL");
        assertEquals("rotItemIssueToStore", assertThrows(MXException.class, () -> issues.execute()).getErrorKey());
    }
}
