package psdi.app.po;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import psdi.app.pr.PRJobsTest;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * Purchase order jobs as an RMI client of the started server runs them.
 */
public class POJobsTest
{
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
        line.setValue("orderqty", 4.0);
        line.setValue("linecost", 360.0);
        pos.save();
        String where = " where ponum = '" + ponum + "'";
        assertEquals("NET30", PRJobsTest.query("select termid from poterm" + where));
        assertEquals(90.0, PRJobsTest.num("select unitcost from poline" + where));
        assertEquals(100.0, PRJobsTest.num("select percentage from pocost" + where));
        assertEquals(360.0, PRJobsTest.num("select pretaxtotal from po" + where));

        po.changeStatus("APPR", null, "approved");
        pos.save();
        assertEquals("APPR", PRJobsTest.query("select status from po" + where));
        assertEquals("APPR", PRJobsTest.query("select status from postatus" + where));
        MXException[] warnings = pos.getWarnings();
        assertEquals("StatusChangeSuccess", warnings[warnings.length - 1].getErrorKey());
        MboSetRemote again = PRJobsTest.session.getMboSet("PO");
        again.setWhere("ponum = '" + ponum + "'");
        MboRemote approved = again.getMbo(0);
        MboRemote approvedLine = approved.getMboSet("POLINE").getMbo(0);
        MXException e = assertThrows(MXException.class, () -> approved.setValue("description", "changed"));
        assertEquals("readonly", e.getErrorKey());
        assertThrows(MXException.class, () -> approvedLine.setValue("orderqty", 5.0));
        assertThrows(MXException.class, () -> approved.getMboSet("POTERM").getMbo(0).setValue("description", "changed"));
    }
}
