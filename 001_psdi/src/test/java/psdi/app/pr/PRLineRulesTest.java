/*
 * Checks the limits that requisition lines and the requisition itself keep, working on unsaved and
 * saved records through the shared session. addLine builds the PUMP lines the tests use. The tests
 * follow totals through delete and undelete, the refusals to delete, specification rows surviving
 * undelete, and the order in which save, validation and status changes report problems.
 */
package psdi.app.pr;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.util.MxSdkTest;

/**
 * The rules requisition lines and the requisition rest on: totals on delete and undelete,
 * delete refused outside WAPPR, messages on save, reference checks and a refused approval.
 */
public class PRLineRulesTest
{
    @BeforeAll
    static void start() throws Exception
    {
        PRJobsTest.startAndConnect();
    }

    /**
     * Adds a PUMP line with the given quantity and line cost and leaves it unsaved.
     */
    static MboRemote addLine(MboRemote pr, double qty, double cost) throws Exception
    {
        MboRemote line = pr.getMboSet("PRLINE").add();
        line.setValue("itemnum", "PUMP");
        line.setValue("orderqty", qty);
        line.setValue("linecost", cost);
        return line;
    }

    @Test
    public void deleteLowersAndUndeleteRestoresTotalsOnlyInWAPPR() throws Exception
    {
        MboSetRemote prs = PRJobsTest.session.getMboSet("PR");
        PRRemote pr = (PRRemote) prs.add();
        pr.setValue("vendor", "ACME");
        MboRemote first = addLine(pr, 2, 100);
        MboRemote second = addLine(pr, 1, 50);
        // Line numbers follow the order in which lines are added, so the second line is 2, and the
        // total is 100 + 50 = 150.
        assertEquals(2, second.getInt("prlinenum"));
        assertEquals(150.0, pr.getDouble("pretaxtotal"));
        second.delete();
        assertEquals(100.0, pr.getDouble("pretaxtotal"));
        second.undelete();
        assertEquals(150.0, pr.getDouble("pretaxtotal"));
        // Deleted a second time and saved, so only the first line, its one cost row and a total of
        // 100 remain.
        second.delete();
        prs.save();
        String where = " where prnum = '" + pr.getString("prnum") + "'";
        assertEquals("1", MxSdkTest.query("select count(*) from prline" + where));
        assertEquals("1", MxSdkTest.query("select count(*) from prcost" + where));
        assertEquals(100.0, PRJobsTest.num("select pretaxtotal from pr" + where));

        // The saved requisition itself cannot be deleted, and after approval its lines also refuse
        // delete, with cannotDelete.
        assertEquals("cannotdeletepr", assertThrows(MXException.class, () -> pr.delete()).getErrorKey());
        pr.changeStatus("APPR", null, null);
        prs.save();
        assertEquals("cannotDelete", assertThrows(MXException.class, () -> first.delete()).getErrorKey());
    }

    @Test
    public void undeleteKeepsTheSpecificationsOfTheLine() throws Exception
    {
        MboSetRemote prs = PRJobsTest.session.getMboSet("PR");
        MboRemote pr = prs.add();
        pr.setValue("vendor", "ACME");
        MboRemote line = addLine(pr, 1, 50);
        prs.save();
        long id = line.getLong("prlineid");
        MxSdkTest.sql("insert into prlinespecclass (prlineid, assetattrid, prlinespecclassid) values (" + id + ", 'COLOR', " + id + ")");
        line.delete();
        line.undelete();
        prs.save();
        assertEquals("1", MxSdkTest.query("select count(*) from prlinespecclass where prlineid = " + id));
    }

    @Test
    public void saveGivesTheLineMessagesAndApprovalChecksReferences() throws Exception
    {
        MboSetRemote prs = PRJobsTest.session.getMboSet("PR");
        PRRemote pr = (PRRemote) prs.add();
        MboRemote line = pr.getMboSet("PRLINE").add();
        // Each save reports the first thing missing: an item or description, then an item for the
        // line type, then a non-zero quantity; an unknown location does not stop the save.
        assertEquals("ItemOrDescIsRequired", assertThrows(MXException.class, () -> prs.save()).getErrorKey());
        line.setValue("description", "Seal kit");
        assertEquals("NoItemForLineType", assertThrows(MXException.class, () -> prs.save()).getErrorKey());
        line.setValue("itemnum", "PUMP");
        line.setValue("orderqty", 0.0);
        assertEquals("NoQtyForLineType", assertThrows(MXException.class, () -> prs.save()).getErrorKey());
        line.setValue("orderqty", 1.0);
        line.setValue("location", "NOSUCHLOC");
        prs.save();

        // Validation catches the unknown location instead, with the key method and the location
        // named in the message.
        MXException e = assertThrows(MXException.class, () -> pr.validatePR());
        assertEquals("method", e.getErrorKey());
        assertTrue(e.getMessage().contains("NOSUCHLOC"), e.getMessage());
        // With the bad location still there, approval is refused and the status stays WAPPR, and a
        // move to COMP is refused in the same way.
        e = assertThrows(MXException.class, () -> pr.changeStatus("APPR", null, null));
        assertEquals("StatusChangeFailure", e.getErrorKey());
        assertEquals("WAPPR", pr.getString("status"));
        assertEquals("StatusChangeFailure", assertThrows(MXException.class, () -> pr.changeStatus("COMP", null, null)).getErrorKey());
    }
}
