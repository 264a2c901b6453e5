/*
 * Drives the user report business object on the started server through an RMI session. The design
 * folder points at a fresh temporary directory, so each test reads back the design it just wrote.
 * Each test sets the app, object and object structure, then toggles fields, sets sort and filter
 * values and calls createReport. Rule failures are read back as MXException error keys through
 * key. The second test adds a joined object's field through the remote set of available
 * attributes.
 */
package psdi.app.report.virtual;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

import psdi.iface.mic.MicServiceTest;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.server.MXServerStart;
import psdi.util.MXException;
import psdi.util.MXSession;

/**
 * The report builder's rules on the object structure RPTWO (work orders, their planned labor by a
 * multiple relationship): joins, column order, fields in use, filters, titles.
 */
public class UserReportTest
{
    /**
     * A step that may throw, so key can run lambdas that call remote methods.
     */
    interface Step
    {
        void run() throws Exception;
    }

    /**
     * Returns null when the step finishes and the error key when it throws MXException; any other
     * exception still fails the test.
     */
    static String key(Step step) throws Exception
    {
        try
        {
            step.run();
            return null;
        }
        catch (MXException e)
        {
            return e.getErrorKey();
        }
    }

    /**
     * Builds each entry as the order number followed by the attribute name, in set order, for
     * example 1CRAFT, so order and content are checked in one string.
     */
    static String[] columns(UserReport report) throws Exception
    {
        MboSetRemote set = report.getMboSet("USERREPORTCOL");
        String[] names = new String[set.count()];
        for (int i = 0; i < names.length; i++)
            names[i] = set.getMbo(i).getInt("columnorder") + set.getMbo(i).getString("attributename");
        return names;
    }

    /** Starts the server with its report designs in the folder, and connects an RMI session. */
    static MXSession connect(File designs) throws Exception
    {
        MXServerStart.start();
        MXServer server = MXServer.getMXServer();
        // Set before login, so createReport writes its designs under the temporary folder, in a
        // subfolder named after the app as the later file paths show.
        server.getConfig().setProperty("mxe.report.designdir", designs.getPath());
        MXSession session = MicServiceTest.login();
        return session;
    }

    /** The report of the app WOREPORT on the object structure RPTWO. */
    static void onWorkOrders(UserReportRemote report) throws Exception
    {
        report.setValue("appname", "WOREPORT", 11L);
        report.setValue("objectname", "WORKORDER", 2L);
        report.setValue("reportobject", "RPTWO", 2L);
        // Called after the three values are set, since it works from them; in these tests object 1
        // is WORKORDER and object 2 is its child WPLABOR.
        report.initializeObjectStructureInfo();
    }

    @Test
    void joinsOrderFieldsInUseFiltersAndTitles() throws Exception
    {
        File designs = Files.createTempDirectory("ur18").toFile();
        MXSession session = connect(designs);
        MXServer server = MXServer.getMXServer();
        UserInfo ui = session.getUserInfo();
        final UserReport report = (UserReport) server.getMboSet("USERREPORT", ui).add();
        onWorkOrders(report);
        MboSetRemote attributes = server.getMboSet("MAXATTRIBUTE", ui);
        // Exact match narrows the query to the one CRAFT attribute of WPLABOR.
        attributes.setQbeExactMatch(true);
        attributes.setQbe(new String[] { "objectname", "attributename" }, new String[] { "WPLABOR", "CRAFT" });
        final MboRemote craft = attributes.getMbo(0);

        // a child object's field needs one of its parent's first
        report.setSelectedObjectID(2);
        assertEquals("ParentNotSelected", key(() -> report.toggleAttribute(craft, true)));
        report.setSelectedObjectID(1);
        report.toggleAttribute("WONUM", true);
        report.toggleAttribute("STATUS", true);
        report.setSelectedObjectID(2);
        report.toggleAttribute(craft, true);
        // The craft column comes third, after WONUM and STATUS.
        assertEquals("Planned Labor", report.getMboSet("USERREPORTCOL").getMbo(2).getString("category"));

        // new orders are sorted and renumbered
        report.getMboSet("USERREPORTCOL").getMbo(2).setValue("columnorder", 0, 11L);
        // Order 0 puts CRAFT ahead of orders 1 and 2, and reorderColumns sorts by order and
        // renumbers from 1, giving CRAFT 1, WONUM 2, STATUS 3.
        report.reorderColumns();
        assertEquals("[1CRAFT, 2WONUM, 3STATUS]", java.util.Arrays.toString(columns(report)));

        // a sorted field, and the parent's last field while a child's is selected, stay
        report.setValue("sortobjectname1", "WORKORDER");
        report.setValue("sortattributename1", "STATUS");
        final MboSetRemote cols = report.getMboSet("USERREPORTCOL");
        // After renumbering, row 2 is STATUS, which is now the first sort field, so it cannot be
        // removed; row 1, WONUM, can.
        assertEquals("FieldUsedInSortOrGroup", key(() -> report.toggleAttribute(cols.getMbo(2), false)));
        report.toggleAttribute(cols.getMbo(1), false);
        assertEquals("[1CRAFT, 2STATUS]", java.util.Arrays.toString(columns(report)));
        report.clearFields("sort");
        assertEquals("", report.getString("sortattributename1"));
        // With the sort cleared, STATUS (now row 1) is the last WORKORDER field while the child's
        // CRAFT is selected, so removing it is refused.
        assertEquals("HasSelectedChildren", key(() -> report.toggleAttribute(cols.getMbo(1), false)));

        // filters only on the main object; the saved report gets its join, sort and lookup
        report.setValue("title", "R18 crafts");
        report.setValue("reportname", "woreport_r18rules.rptdesign", 11L);
        report.setValue("filterobjectname1", "WPLABOR");
        report.setValue("filterattributename1", "CRAFT");
        // A filter on the child WPLABOR is rejected when the report is created.
        assertEquals("filtersOnlyOnMainObj", key(() -> report.createReport()));
        report.setValue("filterobjectname1", "WORKORDER");
        report.setValue("filterattributename1", "STATUS");
        // A multi-value filter, which becomes the lookup row with multilookup 1 checked below.
        report.setValue("filtersinglevalue1", false);
        report.setValue("sortobjectname1", "WPLABOR");
        report.setValue("sortattributename1", "CRAFT");
        report.createReport();
        String design = new String(Files.readAllBytes(new File(designs, "woreport/woreport_r18rules.rptdesign").toPath()), "UTF-8");
        // The child is joined with a left outer join on wonum and siteid, so work orders without
        // planned labor still appear.
        assertTrue(design.contains("from workorder workorder left outer join wplabor wplabor on (WPLABOR.wonum = workorder.wonum and WPLABOR.siteid = workorder.siteid)"), design);
        assertTrue(design.contains("row[\"wplabor_craft\"]"), design);
        int num = report.getReportNum();
        assertEquals(1, ((Number) server.getDBManager().queryValue("select count(*) from reportlookup where reportnum = ? and attributename = 'STATUS' and multilookup = 1", String.valueOf(num))).intValue());
        assertTrue(report.getReportXML().contains("<textbox id=\"reportd" + num + "_status\""));

        // titles match whole: the user's own report, and public reports of the app
        assertEquals(num, report.getDuplicateReportId());
        report.setValue("title", "R18 craft");
        // R18 craft is not the whole of R18 crafts, so nothing matches and -1 comes back.
        assertEquals(-1, report.getDuplicateReportId());
        MboSetRemote reports = server.getMboSet("REPORT", ui);
        MboRemote pub = reports.add();
        pub.setValue("reportname", "r18public.rptdesign");
        pub.setValue("appname", "WOREPORT");
        pub.setValue("description", "R18 craft list");
        reports.save();
        assertEquals(false, report.hasDuplicateReportTitle());
        report.setValue("title", "R18 craft list ");
        // The trailing space does not stop a match with the public report's description R18 craft
        // list, while R18 craft matched nothing.
        assertEquals(true, report.hasDuplicateReportTitle());
        pub.delete();
        reports.save();
        session.disconnect();
    }

    @Test
    void anRmiClientAddsAJoinedObjectsField() throws Exception
    {
        File designs = Files.createTempDirectory("ur26").toFile();
        MXSession session = connect(designs);
        UserReportRemote report = (UserReportRemote) session.getMboSet("USERREPORT").add();
        onWorkOrders(report);
        report.toggleAttribute("WONUM", true);
        report.setSelectedObjectID(2);
        // Rebuilds the remote set of attributes for object 2 before it is queried; the CRAFT row
        // found there is what toggleAttribute receives.
        report.updateAvailableAttributes();
        MboSetRemote fields = report.getMboSet("MAXATTRIBUTE");
        fields.setQbeExactMatch(true);
        fields.setQbe("attributename", "CRAFT");
        report.toggleAttribute(fields.getMbo(0), true);
        report.setValue("title", "R26 crafts");
        report.setValue("reportname", "woreport_r26.rptdesign", 11L);
        report.createReport();
        String design = new String(Files.readAllBytes(new File(designs, "woreport/woreport_r26.rptdesign").toPath()), "UTF-8");
        // Columns are aliased as table_attribute and follow the order in which they were added.
        assertTrue(design.contains("select workorder.wonum workorder_wonum, wplabor.craft wplabor_craft from workorder workorder left outer join wplabor"), design);
        session.disconnect();
    }
}
