/*
 * Starts the server, logs in once and keeps the session in a static field that the other
 * requisition and order test classes also use, and offers a helper that reads one number by SQL.
 * Its single test creates a requisition, checks its defaults, saves a line and approves it.
 */
package psdi.app.pr;

import static psdi.util.MxSdkTest.sql;
import static psdi.util.MxSdkTest.query;
import static org.junit.jupiter.api.Assertions.*;


import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import psdi.iface.mic.MicServiceTest;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.server.MXServerStart;
import psdi.util.MXException;
import psdi.util.MXSession;

/**
 * Requisition jobs as an RMI client of the started server runs them.
 */
public class PRJobsTest
{
    /**
     * Set by startAndConnect, and every test class here reaches the server through it, so that
     * method has to run before any test.
     */
    public static MXSession session;

    /**
     * The other classes call this from their own setup too, so each class works whether it runs
     * alone or with the others.
     */
    @BeforeAll
    public static void startAndConnect() throws Exception
    {
        MXServerStart.start();
        session = MicServiceTest.login();
    }

    /**
     * Parses the single value that query returns; a query that finds no row gives null, and
     * parseDouble rejects that with an exception.
     */
    public static double num(String sql) throws Exception
    {
        return Double.parseDouble(query(sql));
    }

    @Test
    public void newRequisitionWithALineIsApproved() throws Exception
    {
        MboSetRemote prs = session.getMboSet("PR");
        PRRemote pr = (PRRemote) prs.add();
        // A new requisition already carries these defaults before any field is set.
        assertEquals("WAPPR", pr.getString("status"));
        assertEquals("USD", pr.getString("currencycode"));
        assertEquals("MAXADMIN", pr.getString("requestedby"));
        assertEquals("DOCK1", pr.getString("shipto"));
        assertEquals("HQBILL", pr.getString("billto"));
        assertEquals("ACCTS", pr.getString("billtoattn"));
        assertEquals(0.0, pr.getDouble("totalcost"));
        String prnum = pr.getString("prnum");
        pr.setValue("description", "Pumps for station 4");
        pr.setValue("vendor", "ACME");
        MboRemote line = pr.getMboSet("PRLINE").add();
        line.setValue("itemnum", "PUMP");
        line.setValue("orderqty", 2.0);
        line.setValue("linecost", 200.0);
        prs.save();
        assertEquals("1", query("select prlinenum from prline where prnum = '" + prnum + "'"));
        // The unit cost of 100 is the line cost of 200 divided by the order quantity of 2, while
        // the VAT tax code and the single cost row appear only through the save.
        assertEquals(100.0, num("select unitcost from prline where prnum = '" + prnum + "'"));
        assertEquals("VAT", query("select tax1code from prline where prnum = '" + prnum + "'"));
        assertEquals(100.0, num("select percentage from prcost where prnum = '" + prnum + "'"));
        assertEquals(200.0, num("select pretaxtotal from pr where prnum = '" + prnum + "'"));

        pr.changeStatus("APPR", null, "approved");
        prs.save();
        assertEquals("APPR", query("select status from pr where prnum = '" + prnum + "'"));
        assertEquals("APPR", query("select status from prstatus where prnum = '" + prnum + "'"));
        MXException[] warnings = prs.getWarnings();
        assertEquals("StatusChangeSuccess", warnings[warnings.length - 1].getErrorKey());
        MboSetRemote again = session.getMboSet("PR");
        again.setWhere("prnum = '" + prnum + "'");
        MboRemote approved = again.getMbo(0);
        assertEquals("readonly", assertThrows(MXException.class, () -> approved.setValue("description", "changed")).getErrorKey());
    }
}
