/*
 * Opens work order dialogs by posting events to a logged-in UI session and checks the rendered
 * page and the Dialog controls reached through the session factory. The first test runs each close
 * event, then position, collapse, dialog chaining and a polled long operation; the second checks
 * that cancelling a dialog keeps the selected record. send needs id set by a login first.
 */
package psdi.webclient.controls;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import psdi.server.MXServerStart;
import psdi.webclient.Browser;
import psdi.webclient.system.session.WebClientSession;
import psdi.webclient.system.session.WebClientSessionFactory;

/**
 * Dialogs of the work order app opened and closed by events posted over HTTP, and the record the
 * page shows after one.
 */
public class DialogTest
{
    private Browser b = new Browser();
    private String id;

    private String send(String event, String target, String value) throws Exception
    {
        return b.post("uisessionid", id, "event", event, "targetid", target, "value", value).body();
    }

    @Test
    void openCloseChainPositionToggleAndLongOp() throws Exception
    {
        MXServerStart.start();
        Browser.user("WCDIALOG");
        id = Browser.uiSessionId(b.login("wcdialog", "wcdialog").body());
        // Each of the five close events must remove the dialog; the event name is the assertion
        // message, so a failure names it.
        for (String close : new String[] { "dialogok", "dialogcancel", "dialogyes", "dialogno", "dialogclose" })
        {
            assertTrue(send("wodetails", "wo_details", "").contains("<div id=\"wodetails\">"), close);
            assertFalse(send(close, "wodetails", "").contains("<div id=\"wodetails\">"), close);
        }

        send("wodetails", "wo_details", "");
        // The value packs X and Y in pixels, colon-separated; the control stores 120 and 80
        // without the unit.
        send("setposition", "wodetails", "120px:80px");
        WebClientSession wcs = WebClientSessionFactory.getWebClientSessionFactory().getWebClientSession(id);
        Dialog dialog = (Dialog) wcs.getCurrentApp().findControl("wodetails");
        assertEquals("120", dialog.getProperty("positionX"));
        assertEquals("80", dialog.getProperty("positionY"));
        // Toggling hides the dialog's fields but keeps its cancel link; a second toggle shows them
        // again.
        String page = send("dialogtoggle", "wodetails", "");
        assertFalse(page.contains("name=\"wodetails_desc\""));
        assertTrue(page.contains("event=dialogcancel&amp;targetid=wodetails"));
        assertTrue(send("dialogtoggle", "wodetails", "").contains("name=\"wodetails_desc\""));

        // nextdialog closes the open dialog and opens the one named in value.
        page = send("nextdialog", "wodetails", "woschedule");
        assertFalse(page.contains("<div id=\"wodetails\">"));
        assertTrue(page.contains("<div id=\"woschedule\">"));

        // the schedule dialog runs its OK as a long operation, polled until it completes
        assertTrue(send("dialogok", "woschedule", "").contains("<div id=\"woschedule\">"));
        Dialog schedule = (Dialog) wcs.getCurrentApp().findControl("woschedule");
        // Polls at most 50 times, 50 ms apart, and stops as soon as the session reports no long
        // operation running.
        for (int i = 0; i < 50 && wcs.hasLongOpStarted(); i++)
        {
            Thread.sleep(50);
            send("longopcheck", "woschedule", "");
        }
        assertEquals("true", schedule.getProperty("longopwaitcompleted"));
    }

    @Test
    void pageShowsTheCurrentRecordAfterCancel() throws Exception
    {
        MXServerStart.start();
        Browser.user("WCDIALOG");
        for (int i = 1; i <= 3; i++)
        {
            Browser.sql("delete from workorder where wonum = ?", "VW" + i);
            // Work order ids 92401 to 92403 come from the "9240" prefix plus the loop index.
            Browser.sql("insert into workorder (wonum, description, status, siteid, orgid, workorderid) values (?, ?, 'WAPPR', 'BEDFORD', 'EAGLENA', ?)", "VW" + i, "VW" + i, "9240" + i);
        }
        id = Browser.uiSessionId(b.login("wcdialog", "wcdialog").body());
        String page = b.post("uisessionid", id, "event", "selectrecord", "targetid", "wo_table", "row", "1").body();
        // second is the description in the detail field after row 1 was selected; first is the
        // second cell of the table's first data row.
        String second = Browser.find(page, "name=\"wo_description\" value=\"([^\"]*)\"");
        String first = Browser.find(page, "<table id=\"wo_table\"[^>]*>\n<tr>.*</tr>\n<tr><td>[^<]*</td><td>([^<]*)</td>");
        // The two differ, so the selected record is not the list's first.
        assertNotEquals(first, second, page);
        send("wodetails", "wo_details", "");
        page = send("dialogcancel", "wodetails", "");
        // the record selected before the dialog stays current
        assertEquals(second, Browser.find(page, "name=\"wo_description\" value=\"([^\"]*)\""), page);
    }
}
