/*
 * Exercises WOREPORT's create-report dialog by posting UI events over HTTP and reading the HTML
 * that comes back. It covers moving columns between the available and selected tables, group, sort
 * and filter fields, the column-order and filter-value cells, and creating both unsaved and saved
 * reports. The BeforeAll setup points the design directory at a fresh temp directory, makes WCRPT
 * a MAXADMIN member and deletes WOREPORT's reports, so the file and row checks see only this
 * class's output. Each test opens its own Browser and UI session through openDialog, while rows,
 * field and count read results out of HTML and SQL.
 */
package psdi.webclient.beans.report;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import psdi.server.MXServer;
import psdi.server.MXServerStart;
import psdi.webclient.Browser;

/**
 * Create an ad-hoc report in the app WOREPORT's report dialog, with the column order and filter
 * values entered in its tables, over HTTP as a logged-in user.
 */
public class CreateReportBeanTest
{
    /**
     * Temp directory shared by all tests; the report designs are written under its woreport
     * subfolder.
     */
    static File designs;

    @BeforeAll
    static void start() throws Exception
    {
        MXServerStart.start();
        designs = Files.createTempDirectory("rpt18").toFile();
        MXServer.getMXServer().getConfig().setProperty("mxe.report.designdir", designs.getPath());
        Browser.user("WCRPT");
        Browser.sql("delete from groupuser where userid = 'WCRPT'");
        // The groupuser row is deleted just before, so running the class again does not add a
        // second row with the fixed id 1801.
        Browser.sql("insert into groupuser (groupname, userid, groupuserid) values ('MAXADMIN', 'WCRPT', 1801)");
        // With no WOREPORT reports left, the title and description counts in the tests start from
        // zero.
        Browser.sql("delete from report where appname = 'WOREPORT'");
    }

    /** Logs in, opens WOREPORT, its report list and the create-report dialog; returns the UI session id. */
    static String openDialog(Browser b) throws Exception
    {
        // WCRPT's password is its lower-case login id, as set by Browser.user.
        String id = Browser.uiSessionId(b.login("wcrpt", "wcrpt").body());
        b.post("uisessionid", id, "event", "loadapp", "value", "woreport");
        b.post("uisessionid", id, "event", "reportFilesWOREPORT");
        // The dialog opens from the report-list event posted just before, so that post has to come
        // first.
        String page = b.post("uisessionid", id, "event", "CREATEREPT", "targetid", "reportFilesWOREPORT").body();
        assertTrue(page.contains("<div id=\"CREATEREPT\">"), page);
        return id;
    }

    /**
     * Cuts the page from the named table's opening tag to its first closing tag and splits on
     * "<tr>". The piece before the first row and the header row are then subtracted. For example,
     * a header plus two data rows splits into 4 pieces, giving 2. If the table is absent, indexOf
     * returns -1 and substring throws.
     */
    static int rows(String page, String table)
    {
        String t = page.substring(page.indexOf("<table id=\"" + table + "\""));
        return t.substring(0, t.indexOf("</table>")).split("<tr>").length - 2;
    }

    @Test
    void fieldEventsAndTransientReport() throws Exception
    {
        Browser b = new Browser();
        String id = openDialog(b);
        // Creating with no selected columns is refused with a message, and the page still shows
        // every available column to count.
        String page = b.post("uisessionid", id, "event", "createuserreport", "targetid", "CREATEREPT").body();
        assertTrue(page.contains("Select at least one column for the report."), page);
        int available = rows(page, "available_field_table");
        assertTrue(available > 3, page);

        // addAll moves every available row to the selected table, which leaves the available table
        // empty; removeAll moves them back.
        page = b.post("uisessionid", id, "event", "addAll", "targetid", "CREATEREPT").body();
        assertEquals(available, rows(page, "selected_field_table"), page);
        assertEquals(0, rows(page, "available_field_table"));
        page = b.post("uisessionid", id, "event", "removeAll", "targetid", "CREATEREPT").body();
        assertEquals(0, rows(page, "selected_field_table"));
        assertEquals(available, rows(page, "available_field_table"));
        // Columns are selected again for the rest of this test.
        b.post("uisessionid", id, "event", "addAll", "targetid", "CREATEREPT");

        // Group by STATUS and sort by WONUM are posted with refresh, and the first selected row's
        // order cell then reads 1.
        page = b.post("uisessionid", id, "event", "refresh", "targetid", "CREATEREPT", "createrept_groupobj1", "WORKORDER", "createrept_groupattr1", "STATUS",
            "createrept_sortobj1", "WORKORDER", "createrept_sortattr1", "WONUM").body();
        assertTrue(page.contains("name=\"selected_field_table_order_0\" value=\"1\"></td><td>"), page);
        // Removing the group fields clears only the group attribute; the sort attribute keeps
        // WONUM until removeSortFields runs.
        page = b.post("uisessionid", id, "event", "removeGroupFields", "targetid", "CREATEREPT").body();
        assertTrue(page.contains("name=\"createrept_groupattr1\" value=\"\""), page);
        assertTrue(page.contains("name=\"createrept_sortattr1\" value=\"WONUM\""));
        page = b.post("uisessionid", id, "event", "removeSortFields", "targetid", "CREATEREPT").body();
        assertTrue(page.contains("name=\"createrept_sortattr1\" value=\"\""), page);
        page = b.post("uisessionid", id, "event", "removeFilterFields", "targetid", "CREATEREPT", "createrept_filterattr1", "STATUS").body();
        assertTrue(page.contains("name=\"createrept_filterattr1\" value=\"\""), page);

        // not saved: the design only, and the page shows the report's request URL once
        page = b.post("uisessionid", id, "event", "createuserreport", "targetid", "CREATEREPT", "createrept_title", "Open work", "createrept_savereport", "N").body();
        assertFalse(page.contains("<div id=\"CREATEREPT\">"), page);
        // The link's &amp; is unescaped so that the URL can be matched against a pattern and its
        // __report parameter read.
        String redir = Browser.find(page, "<a href=\"(/maximo/report\\?[^\"]*)\">").replace("&amp;", "&");
        // A bare post with only the session id no longer shows the URL, so the link appears on one
        // page only.
        assertFalse(b.post("uisessionid", id).body().contains("/maximo/report?"));
        String name = Browser.find(redir, "__report=([^&]+)");
        // The transient design is named from the app and the user plus digits, and its request is
        // marked __transient=true.
        assertTrue(redir.matches("/maximo/report\\?__report=woreport_wcrpt\\d+\\.rptdesign&appname=WOREPORT&__transient=true&__requestid=\\d+"), redir);
        assertTrue(new File(designs, "woreport/" + name).exists());
        // The report is not saved, so the design file exists but no report row has the title.
        assertEquals(0, count("select count(*) from report where description = 'Open work'"));
    }

    @Test
    void savedReportAndItsMessages() throws Exception
    {
        Browser b = new Browser();
        String id = openDialog(b);
        b.post("uisessionid", id, "event", "addAll", "targetid", "CREATEREPT");
        // This time the report is saved, with a filter on WORKORDER.STATUS that should become a
        // reportlookup row.
        String page = b.post("uisessionid", id, "event", "createuserreport", "targetid", "CREATEREPT", "createrept_title", "Pump work",
            "createrept_filterobj1", "WORKORDER", "createrept_filterattr1", "STATUS").body();
        // The number inside the new report's dialog id is the reportnum used in the SQL checks
        // below.
        String num = Browser.find(page, "<div id=\"reportd(\\d+)\">");
        assertEquals(1, count("select count(*) from report where reportnum = " + num + " and description = 'Pump work' and userid = 'WCRPT'"), page);
        assertEquals(1, count("select count(*) from reportlookup where reportnum = " + num + " and attributename = 'STATUS'"));
        // The design file's name is read from the saved row and then looked for under the woreport
        // folder.
        String name = (String) MXServer.getMXServer().getDBManager().queryValue("select reportname from report where reportnum = " + num);
        assertTrue(new File(designs, "woreport/" + name).exists());
        assertTrue(page.contains("event=requestreportrun&amp;targetid=reportd" + num), page);

        // the same title again: asked, "no" keeps the report, "yes" replaces it
        Thread.sleep(1000);
        b.post("uisessionid", id, "event", "dialogcancel", "targetid", "reportd" + num);
        b.post("uisessionid", id, "event", "CREATEREPT", "targetid", "reportFilesWOREPORT");
        b.post("uisessionid", id, "event", "addAll", "targetid", "CREATEREPT");
        page = b.post("uisessionid", id, "event", "createuserreport", "targetid", "CREATEREPT", "createrept_title", "Pump work").body();
        // The Yes button posts messagereturn=2; the next post answers 4, after which the one Pump
        // work row remains.
        assertTrue(page.contains("You already have a report with this title. Replace it?"), page);
        assertTrue(page.contains("targetid=CREATEREPT&amp;messagereturn=2\">Yes</button>"), page);
        b.post("uisessionid", id, "event", "createuserreport", "targetid", "CREATEREPT", "messagereturn", "4");
        assertEquals(1, count("select count(*) from report where description = 'Pump work'"));
        // Answering 2 replaces the report, so it gets a new reportnum while the title still has
        // one row.
        page = b.post("uisessionid", id, "event", "createuserreport", "targetid", "CREATEREPT", "messagereturn", "2").body();
        String again = Browser.find(page, "<div id=\"reportd(\\d+)\">");
        assertEquals(1, count("select count(*) from report where description = 'Pump work'"), page);
        assertEquals(1, count("select count(*) from report where reportnum = " + again + " and description = 'Pump work'"), page);
        // the replaced report's lookups go with it
        assertEquals(0, count("select count(*) from reportlookup where reportnum = " + num));

        // a public report's title, then an overloaded engine
        Browser.sql("insert into report (reportid, reportnum, reportname, appname, description) values (1801, 1801, 'public.rptdesign', 'WOREPORT', 'Backlog')");
        // The inserted row has no userid and carries the title Backlog, which triggers the
        // public-report message instead of the replace question.
        b.post("uisessionid", id, "event", "CREATEREPT", "targetid", "reportFilesWOREPORT");
        b.post("uisessionid", id, "event", "addAll", "targetid", "CREATEREPT");
        page = b.post("uisessionid", id, "event", "createuserreport", "targetid", "CREATEREPT", "createrept_title", "Backlog").body();
        assertTrue(page.contains("A public report with this title exists in the application."), page);
        // Three run-lock rows exist during the next create, which is answered with the overloaded
        // message and saves no report.
        Browser.sql("insert into reportrunlock (reportrunlockid) values (1811)");
        Browser.sql("insert into reportrunlock (reportrunlockid) values (1812)");
        Browser.sql("insert into reportrunlock (reportrunlockid) values (1813)");
        page = b.post("uisessionid", id, "event", "createuserreport", "targetid", "CREATEREPT", "createrept_title", "Other").body();
        // The locks are deleted before any assertion, so a failing check cannot leave them behind
        // for other tests.
        Browser.sql("delete from reportrunlock where reportrunlockid between 1811 and 1813");
        assertTrue(page.contains("Reports Overloaded: BMXAA8803E - The report engine runs as many reports as it may."), page);
        assertEquals(0, count("select count(*) from report where description = 'Other'"));
    }

    /** The field of the row (from 0) of the selected fields. */
    static String field(String page, int row)
    {
        // Splits the selected table on "<tr>", skips the leading piece and the header with row +
        // 2, and takes the second cell with its closing tag removed. Any markup after that cell
        // stays in the result; the result is only compared with other results of this method.
        String t = page.substring(page.indexOf("<table id=\"selected_field_table\""));
        return t.split("<tr>")[row + 2].split("<td>")[2].replace("</td>", "");
    }

    @Test
    void tableCellsTakeColumnOrderAndFilterValues() throws Exception
    {
        Browser b = new Browser();
        String id = openDialog(b);
        String page = b.post("uisessionid", id, "event", "addAll", "targetid", "CREATEREPT").body();
        String first = field(page, 0), second = field(page, 1);
        // Posting order 2 for row 0 and order 1 for row 1 swaps the first two selected columns.
        page = b.post("uisessionid", id, "event", "refresh", "targetid", "CREATEREPT", "selected_field_table_order_0", "2", "selected_field_table_order_1", "1").body();
        assertEquals(second, field(page, 0), page);
        assertEquals(first, field(page, 1));

        // insert adds a row to params_table, and refresh then fills its attribute and value cells,
        // which the page echoes back.
        b.post("uisessionid", id, "event", "insert", "targetid", "params_table");
        page = b.post("uisessionid", id, "event", "refresh", "targetid", "CREATEREPT", "params_table_attr_0", "STATUS", "params_table_value_0", "WAPPR").body();
        assertTrue(page.contains("name=\"params_table_attr_0\" value=\"STATUS\"") && page.contains("name=\"params_table_value_0\" value=\"WAPPR\""), page);
    }

    /**
     * Runs a query that returns one count and reads the Number it gives as an int.
     */
    static int count(String sql) throws Exception
    {
        return ((Number) MXServer.getMXServer().getDBManager().queryValue(sql)).intValue();
    }
}
