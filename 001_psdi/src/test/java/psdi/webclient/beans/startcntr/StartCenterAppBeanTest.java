/*
 * Drives the start center app through posted UI events and checks both the returned HTML and the
 * database rows behind it. The static open helper seeds a user whose own security group points at
 * a fresh three-portlet template, logs in and loads the start center. The static query helper
 * reads single values back from the server's database, and the controls' start center test reuses
 * both helpers. Each test keeps its browser and UI session id in fields, so open must set id
 * before send posts any event under it. open uses the template number and the next two as ids, so
 * callers space their numbers apart.
 */
package psdi.webclient.beans.startcntr;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import psdi.server.MXServer;
import psdi.server.MXServerStart;
import psdi.webclient.Browser;
import psdi.webclient.system.session.WebClientSessionFactory;

/**
 * Start center templates, the template list, the portlet setup apps, the chart settings and the
 * reach of the layout app, as a user runs them over HTTP.
 */
public class StartCenterAppBeanTest
{
    /**
     * The browser every post of a test goes through; the login in open and all later posts share
     * it.
     */
    private Browser b = new Browser();
    /**
     * UI session id of the logged-in start center; send reads it, so each test sets it before the
     * first send.
     */
    private String id;

    /**
     * Logs the user in, a start center administrator whose own group's template (NW: FAVORITEAPP
     * left; ACTIONS with one action, RSLIST with a bar chart by status right) builds the user's
     * start center, and opens the start center.
     */
    public static String open(Browser b, String user, int template) throws Exception
    {
        MXServerStart.start();
        // With template 9100 the ids are "9100", "9101" and "9102": the template and the
        // FAVORITEAPP layout take the first, ACTIONS the second and RSLIST the third, while the
        // group user row and the action row reuse the first.
        String t = Integer.toString(template), t1 = Integer.toString(template + 1), t2 = Integer.toString(template + 2);
        Browser.user(user);
        // Each entry ends in its key column, so the statement reads, for example, "delete from
        // scconfig where userid = ?"; dropping the user's saved start center and group rows lets a
        // rerun start from the seed alone.
        for (String table : new String[] { "groupuser where userid", "scconfig where userid", "maxgroup where groupname" })
            Browser.sql("delete from " + table + " = ?", user);
        Browser.sql("delete from sctemplate where sctemplateid = ?", t);
        // The group is named after the user and has scadmin 1; its sctemplateid ties it to the
        // template inserted below.
        Browser.sql("insert into maxgroup (groupname, sctemplateid, scadmin) values (?, ?, 1)", user, t);
        Browser.sql("insert into groupuser (groupname, userid, groupuserid) values (?, ?, ?)", user, user, t);
        Browser.sql("insert into sctemplate (sctemplateid, description, pagelayout, changedate) values (?, ?, 'NW', current_timestamp)", t, user);
        // merge rather than insert lets a rerun overwrite layout rows left with the same ids;
        // columnnum 0 is the left column and 1 the right, and ordernum orders portlets within a
        // column.
        Browser.sql("merge into layout (layoutid, sctemplateid, portletid, columnnum, ordernum) values (?, ?, 'FAVORITEAPP', 0, 1)", t, t);
        Browser.sql("merge into layout (layoutid, sctemplateid, portletid, columnnum, ordernum) values (?, ?, 'ACTIONS', 1, 1)", t1, t);
        Browser.sql("merge into layout (layoutid, sctemplateid, portletid, columnnum, ordernum, rsgraphattr, charttype, showchart) "
            + "values (?, ?, 'RSLIST', 1, 2, 'STATUS', 'BAR', 1)", t2, t);
        // The single action, WOTRACK with option SAVE, belongs to the ACTIONS portlet through its
        // layout id t1.
        Browser.sql("merge into actionscfg (actionscfgid, layoutid, app, optionname) values (?, ?, 'WOTRACK', 'SAVE')", t, t1);
        // The lower-case user name serves as both login name and password; the UI session id is
        // read from the page the login returns.
        String uiSession = Browser.uiSessionId(b.login(user.toLowerCase(), user.toLowerCase()).body());
        // The page this loadapp returns is dropped, so callers that need the start center's HTML
        // post loadapp again.
        b.post("uisessionid", uiSession, "event", "loadapp", "value", "startcntr");
        return uiSession;
    }

    /**
     * Returns the one value the query yields; the tests expect null when no row matches.
     */
    public static Object query(String sql, String... params) throws Exception
    {
        return MXServer.getMXServer().getDBManager().queryValue(sql, params);
    }

    private String send(String event, String target, String value, String... more) throws Exception
    {
        // The fixed part holds four name-value pairs (session id, event, target and value); more
        // appends further pairs, so its length must be even.
        String[] pairs = new String[8 + more.length];
        System.arraycopy(new String[] { "uisessionid", id, "event", event, "targetid", target, "value", value }, 0, pairs, 0, 8);
        System.arraycopy(more, 0, pairs, 8, more.length);
        return b.post(pairs).body();
    }

    @Test
    void templatesAndTemplateList() throws Exception
    {
        id = open(b, "SCTEMPL", 9100);
        String page = send("createtemplate", "startcenter", "");
        assertTrue(page.contains("value=\"New Template\""));
        // gotostartcenter takes the posted description and returns to the start center, now
        // showing the new template in bold with its save command.
        page = send("gotostartcenter", "", "", "scconfig_desc", "SCTEMPL new");
        assertTrue(page.contains("<strong>SCTEMPL new</strong>") && page.contains("event=savetemplate"));
        assertTrue(send("savetemplate", "startcenter", "").contains("The template was saved."));
        // A new template gets page layout EQ, not the NW of the user's own template.
        assertEquals("EQ", query("select pagelayout from sctemplate where description = 'SCTEMPL new'"));

        // the template list: open the new template for editing, then delete it after the question
        page = send("modifytemplates", "startcenter", "");
        // The group captures the row index of the new template in the list table; selectrecord
        // then opens that row.
        String row = Browser.find(page, "event=selectrecord&amp;targetid=modifytemplates_table&amp;row=(\\d+)\">SCTEMPL new<");
        page = send("selectrecord", "modifytemplates_table", "", "row", row);
        assertFalse(page.contains("id=\"modifytemplates\""));
        assertTrue(page.contains("<strong>SCTEMPL new</strong>") && page.contains("event=cancelchanges"));
        // Deleting first asks a question whose Yes link posts the same event with messagereturn 8.
        assertTrue(send("deletetemplate", "startcenter", "").contains("event=deletetemplate&amp;targetid=startcenter&amp;messagereturn=8\">Yes"));
        // A reply other than 8, here 16, leaves the template open for editing.
        assertTrue(send("deletetemplate", "startcenter", "", "messagereturn", "16").contains("<strong>SCTEMPL new</strong>"));
        assertTrue(send("deletetemplate", "startcenter", "", "messagereturn", "8").contains("The template was deleted."));
        assertNull(query("select 1 from sctemplate where description = 'SCTEMPL new'"));

        // a template deleted from the list after the question
        send("createtemplate", "startcenter", "");
        send("gotostartcenter", "", "", "scconfig_desc", "SCTEMPL two");
        send("savetemplate", "startcenter", "");
        row = Browser.find(send("modifytemplates", "startcenter", ""), "row=(\\d+)\">SCTEMPL two<");
        assertTrue(send("deleterow", "modifytemplates_table", "", "row", row).contains("Delete this template?"));
        assertFalse(send("deleterow", "modifytemplates_table", "", "row", row, "messagereturn", "8").contains("SCTEMPL two"));
        assertNull(query("select 1 from sctemplate where description = 'SCTEMPL two'"));

        // a start center whose template changed since it was built is updated from it
        Browser.sql("update sctemplate set changedate = dateadd('DAY', 1, current_timestamp), pagelayout = 'WN' where sctemplateid = 9100");
        assertTrue(send("updatestartcenter", "startcenter", "").contains("messagereturn=8\">Yes"));
        page = send("updatestartcenter", "startcenter", "", "messagereturn", "8");
        // After the Yes reply the rebuilt page carries a 70% wide column.
        assertTrue(page.contains("Your start center was updated from its template.") && page.contains("width:70%\">\n<div"));

        // a template's changes are cancelled: its start center is deleted, the template stays
        page = send("modifytemplates", "startcenter", "");
        page = send("selectrecord", "modifytemplates_table", "", "row", Browser.find(page, "row=(\\d+)\">SCTEMPL<"));
        // The changelayout link carries the scconfig id of the start center being edited.
        String sc = Browser.find(page, "event=changelayout&amp;targetid=startcenter&amp;value=(\\d+)");
        // Answered with 8 at once, without first asking the question.
        send("cancelchanges", "startcenter", "", "messagereturn", "8");
        assertNull(query("select 1 from scconfig where scconfigid = ?", sc));
        // The layout keeps the WN set by the earlier update statement.
        assertEquals("WN", query("select pagelayout from sctemplate where sctemplateid = 9100"));
    }

    @Test
    void portletSetupApps() throws Exception
    {
        id = open(b, "SCSETUP", 9200);
        // Loads again for the page, since open drops it.
        String page = send("loadapp", "", "startcntr");
        // The ACTIONS portlet sits in the right pane; the link value is its layout id, used below
        // against actionscfg.
        String actions = Browser.find(page, "event=setupportlet&amp;targetid=startcenter_pane2&amp;value=(\\d+)");
        page = send("setupportlet", "startcenter_pane2", actions);
        assertTrue(page.contains("<td>WOTRACK</td><td>SAVE</td>"));
        send("insert", "actionssectiontable", "");
        page = send("gotostartcenter", "", "", "actions_newapp", "WOTRACK", "actions_newoption", "SAVE");
        // A duplicate action keeps the user on the actions page with the error.
        assertTrue(page.contains("The same action is listed more than once.") && page.contains("id=\"actionscfgpage\""));
        page = send("gotostartcenter", "", "", "actions_newapp", "WOTRACK", "actions_newoption", "ROUTE");
        assertTrue(page.contains("id=\"startcenterpage\""));
        // Exactly one ROUTE row means the new action was saved once.
        assertEquals(1L, ((Number) query("select count(*) from actionscfg where layoutid = ? and optionname = 'ROUTE'", actions)).longValue());

        // the layout app: cancel leaves the start center as it was, save and return keeps the change
        String sc = Browser.find(page, "event=changelayout&amp;targetid=startcenter&amp;value=(\\d+)");
        assertTrue(send("changelayout", "startcenter", sc).contains("id=\"scconfigpage\""));
        // Cancel drops the posted EQ, so the left column stays 30% as under NW.
        assertTrue(send("cancel", "", "", "scconfig_layout", "EQ").contains("width:30%"));
        send("changelayout", "startcenter", sc);
        // Returning through gotostartcenter saves EQ, which gives 50% columns.
        assertTrue(send("gotostartcenter", "", "", "scconfig_layout", "EQ").contains("width:50%"));
        assertEquals("EQ", query("select pagelayout from scconfig where scconfigid = ?", sc));
    }

    @Test
    void anotherUsersStartCenterIsOutOfReach() throws Exception
    {
        MXServerStart.start();
        Browser.user("SCNOGRP");
        // Without a group row this user has no template of their own.
        Browser.sql("delete from groupuser where userid = ?", "SCNOGRP");
        Browser.sql("delete from scconfig where scconfigid = 9600");
        // A start center owned by another user; its id is posted below as if it were this user's.
        Browser.sql("insert into scconfig (scconfigid, userid, description, pagelayout) values (9600, 'SCOTHER', 'Other', 'EQ')");
        id = Browser.uiSessionId(b.login("scnogrp", "scnogrp").body());
        send("loadapp", "", "startcntr");
        send("changelayout", "startcenter", "9600");
        send("gotostartcenter", "", "", "scconfig_desc", "Changed", "scconfig_layout", "WN");
        // The description and the layout both keep their seeded values.
        assertEquals("Other", query("select description from scconfig where scconfigid = 9600"));
        assertEquals("EQ", query("select pagelayout from scconfig where scconfigid = 9600"));
    }

    @Test
    void chartSettings() throws Exception
    {
        // open's page is dropped, so the test posts loadapp itself with the returned id.
        String page = b.post("uisessionid", id = open(b, "SCCHART", 9300), "event", "loadapp", "value", "startcntr").body();
        // The RSLIST portlet's chart link value is its layout id.
        String rs = Browser.find(page, "event=rsdisplay&amp;targetid=startcenter_pane2&amp;value=(\\d+)");
        page = send("rsdisplay", "startcenter_pane2", rs);
        // The dialog shows the BAR chart type and STATUS attribute seeded by open.
        assertTrue(page.contains("name=\"rsdisplay_charttype\" value=\"BAR\"") && page.contains("name=\"rsdisplay_attr\" value=\"STATUS\""));
        page = send("dialogok", "rsdisplay", "", "rsdisplay_charttype", "PIE");
        assertFalse(page.contains("id=\"rsdisplay\""));
        assertEquals("PIE", query("select charttype from layout where layoutid = ?", rs));
        // The HTTP session behind the UI session holds a flag per result set portlet, keyed
        // "precedegraph" plus its layout id.
        javax.servlet.http.HttpSession http = WebClientSessionFactory.getWebClientSessionFactory().getWebClientSession(id).getHttpSession();
        assertEquals("true", http.getAttribute("precedegraph" + rs));

        // the chart turned off only redraws; a chart without its attribute is refused
        send("rsdisplay", "startcenter_pane2", rs);
        // Turning the chart off stores the flag as "false".
        send("dialogok", "rsdisplay", "", "rsdisplay_showchart", "N");
        assertEquals("false", http.getAttribute("precedegraph" + rs));
        send("rsdisplay", "startcenter_pane2", rs);
        // An empty attribute with the chart on is refused and the dialog stays open.
        page = send("dialogok", "rsdisplay", "", "rsdisplay_showchart", "Y", "rsdisplay_attr", "");
        assertTrue(page.contains("A chart needs a chart attribute and a chart type.") && page.contains("id=\"rsdisplay\""));
    }
}
