/*
 * Checks the start center page over HTTP: the header, commands and column layout built from the
 * template that StartCenterAppBeanTest.open seeds, tabs once a second group adds a template, the
 * message for a user without any, and minimizing, restoring and deleting a portlet. Each test
 * reuses open's setup and then posts events under the returned UI session id.
 */
package psdi.webclient.controls;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import psdi.webclient.Browser;
import psdi.webclient.beans.startcntr.StartCenterAppBeanTest;

/**
 * The start center page as a user opens it over HTTP: tabs, options, panes and portlets.
 */
public class StartCenterTest
{
    private Browser b = new Browser();
    private String id;

    private String send(String event, String target, String value) throws Exception
    {
        return b.post("uisessionid", id, "event", event, "targetid", target, "value", value).body();
    }

    @Test
    void openStartCenter() throws Exception
    {
        id = StartCenterAppBeanTest.open(b, "SCOPEN", 9400);
        // open drops its loadapp page, so the start center is loaded again.
        String page = send("loadapp", "", "startcntr");
        assertTrue(page.contains("<div id=\"startcenter_scoptions\">\n<h3>SCOPEN</h3>"));
        assertTrue(page.contains("event=createtemplate") && page.contains("event=changelayout"));
        // With one template there is no tab group.
        assertFalse(page.contains("startcenter_sctabgroup"));
        // NW gives a 30% left column with FAVORITEAPP and a 70% right column with ACTIONS above
        // RSLIST.
        assertTrue(page.matches("(?s).*width:30%\">\n<div id=\"startcenter_pane1_\\d+\"><h4>FAVORITEAPP.*width:70%\">\n<div [^>]*><h4>ACTIONS.*<h4>RSLIST.*"));

        // a second group's template without portlets: two tabs, and its help text when chosen
        Browser.sql("delete from sctemplate where sctemplateid = 9403");
        Browser.sql("insert into sctemplate (sctemplateid, description, pagelayout) values (9403, 'SCOPEN empty', 'EQ')");
        Browser.sql("merge into maxgroup (groupname, sctemplateid) values ('SCOPEN2', 9403)");
        Browser.sql("merge into groupuser (groupname, userid, groupuserid) values ('SCOPEN2', 'SCOPEN', 9403)");
        id = Browser.uiSessionId(b.login("scopen", "scopen").body());
        page = send("loadapp", "", "startcntr");
        // The tab link's value is the id passed to changestartcenter.
        String other = Browser.find(page, "event=changestartcenter&amp;targetid=startcenter_sctabgroup&amp;value=(\\d+)\">SCOPEN empty");
        page = send("changestartcenter", "startcenter_sctabgroup", other);
        // EQ gives 50% columns.
        assertTrue(page.contains("<strong>SCOPEN empty</strong>") && page.contains("Your start center has no portlets yet.") && page.contains("width:50%"));

        // a user without start centers is told so
        Browser.user("SCNONE");
        Browser c = new Browser();
        // SCNONE belongs to no group, so loadapp reports that no start center is assigned.
        assertTrue(c.post("uisessionid", Browser.uiSessionId(c.login("scnone", "scnone").body()), "event", "loadapp", "value", "startcntr")
            .body().contains("No start center is assigned to your security groups."));
    }

    @Test
    void layoutAndPortlets() throws Exception
    {
        id = StartCenterAppBeanTest.open(b, "SCPORT", 9500);
        String page = send("loadapp", "", "startcntr");
        String sc = Browser.find(page, "event=changelayout&amp;targetid=startcenter&amp;value=(\\d+)");
        assertTrue(send("changelayout", "startcenter", sc).contains("name=\"scconfig_layout\" value=\"NW\""));
        send("cancel", "", "");

        // The Chart Settings link carries the RSLIST portlet's layout id.
        String rs = Browser.find(page, "value=(\\d+)\">Chart Settings");
        page = send("minimizeportlet", "startcenter_pane2", rs);
        assertTrue(page.contains("event=restoreportlet&amp;targetid=startcenter_pane2&amp;value=" + rs));
        // Minimizing writes minormax 1 on the layout row, and the link turns into restore.
        assertEquals(1, ((Number) StartCenterAppBeanTest.query("select minormax from layout where layoutid = ?", rs)).intValue());
        assertTrue(send("restoreportlet", "startcenter_pane2", rs).contains("event=minimizeportlet&amp;targetid=startcenter_pane2&amp;value=" + rs));

        page = send("deleteportlet", "startcenter_pane2", rs);
        assertFalse(page.contains("RSLIST"));
        assertTrue(page.contains("ACTIONS"));
        // Deleting removes the layout row while the other portlets stay on the page.
        assertEquals(null, StartCenterAppBeanTest.query("select 1 from layout where layoutid = ?", rs));
    }
}
