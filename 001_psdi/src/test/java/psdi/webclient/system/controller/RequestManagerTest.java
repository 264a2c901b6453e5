/*
 * Tests the request layer end to end: the login form and its stamp check, several UI sessions in
 * one browser, sign-out and the timeout redirect, an idle HTTP session ending the server session,
 * and the table download. One BeforeAll starts the server and seeds work order WC1001, which the
 * download must list. One test starts a second web server with a short session timeout and stops
 * it again.
 */
package psdi.webclient.system.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.http.HttpResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import psdi.security.SecurityServiceRemote;
import psdi.server.MXServer;
import psdi.server.MXServerStart;
import psdi.webclient.Browser;

/**
 * Login through the form, UI sessions of one browser, the end of an idle HTTP session and the
 * table download, over HTTP.
 */
public class RequestManagerTest
{
    @BeforeAll
    static void start() throws Exception
    {
        MXServerStart.start();
        Browser.user("WCLOGIN");
        // Delete then insert, so reruns start from the same row.
        Browser.sql("delete from workorder where wonum = ?", "WC1001");
        Browser.sql("insert into workorder (wonum, description, status, siteid, orgid, workorderid) values ('WC1001', 'Web client pump', 'WAPPR', 'BEDFORD', 'EAGLENA', 91001)");
    }

    @Test
    void loginFormWrongPasswordAndBlankLogin() throws Exception
    {
        Browser b = new Browser();
        HttpResponse<String> r = b.login("wclogin", "nope");
        // A wrong password redirects to the login page, which then shows the error.
        assertEquals(302, r.statusCode());
        assertTrue(r.headers().firstValue("Location").get().contains("/webclient/login/login.jsp"));
        assertTrue(b.get("/webclient/login/login.jsp").body().contains("You cannot log in at this time"));

        // A blank name and password also redirect, with their own message.
        r = b.login("", "");
        assertEquals(302, r.statusCode());
        assertTrue(b.get("/webclient/login/login.jsp").body().contains("Enter a user name and a password."));

        // a post without the login page's stamp does not log in
        r = b.post("login", "jsp", "loginstamp", "forged", "username", "wclogin", "password", "wclogin");
        assertEquals(302, r.statusCode());

        r = b.login("wclogin", "wclogin");
        assertEquals(200, r.statusCode());
        assertTrue(r.body().contains("Work Order Tracking"), r.body());
        assertNotNull(Browser.uiSessionId(r.body()));

        // a first login in design mode
        Browser d = new Browser();
        // A real stamp is read from the login page's hidden field before posting.
        String stamp = Browser.find(d.get("/webclient/login/login.jsp").body(), "name=\"loginstamp\" value=\"([^\"]+)\"");
        r = d.post("login", "jsp", "loginstamp", stamp, "username", "wclogin", "password", "wclogin", "designmode", "true");
        assertEquals(200, r.statusCode(), r.body());
        assertTrue(d.post("uisessionid", Browser.uiSessionId(r.body()), "designmode", "true").body().contains("Work Order Tracking"));
    }

    @Test
    void windowsStaleIdAndEndOfHttpSession() throws Exception
    {
        Browser b = new Browser();
        String first = Browser.uiSessionId(b.login("wclogin", "wclogin").body());
        // A second visit to /ui/ in the same browser opens a new UI session; the first stays
        // reachable by its id.
        String second = Browser.uiSessionId(b.get("/ui/").body());
        assertNotEquals(first, second);
        assertTrue(b.get("/ui/?uisessionid=" + first).body().contains("Work Order Tracking"));

        SecurityServiceRemote security = (SecurityServiceRemote) MXServer.getMXServer().lookup("SECURITY");
        // The counter is read before sign-out; the assertion below expects one fewer afterwards.
        int users = security.getSessionCounter();
        HttpResponse<String> r = b.post("uisessionid", first, "event", "signout");
        assertEquals(302, r.statusCode());
        // After sign-out the old id redirects to the logout page with timeout=true.
        r = b.get("/ui/?uisessionid=" + first);
        assertEquals(302, r.statusCode());
        assertTrue(r.headers().firstValue("Location").get().endsWith("/webclient/login/logout.jsp?timeout=true"));
        assertTrue(b.get("/webclient/login/logout.jsp?timeout=true").body().contains("Your session has timed out"));
        // the logout page ends the HTTP session, which disconnects the user's server session
        assertEquals(users - 1, security.getSessionCounter());
    }

    @Test
    void idleHttpSessionEndsTheServerSession() throws Exception
    {
        // The timeout is set before startWeb so the new server uses it; port 0 lets the system
        // pick a free port, read back from the connector.
        MXServer.getMXServer().getConfig().setProperty("mxe.http.sessiontimeout", "1");
        Server web = MXServerStart.startWeb(0);
        try
        {
            Browser b = new Browser(((ServerConnector) web.getConnectors()[0]).getLocalPort(), null, null);
            String id = Browser.uiSessionId(b.login("wclogin", "wclogin").body());
            SecurityServiceRemote security = (SecurityServiceRemote) MXServer.getMXServer().lookup("SECURITY");
            int users = security.getSessionCounter();
            // After this wait the next request finds the HTTP session ended and the server session
            // count one lower.
            Thread.sleep(2500);
            HttpResponse<String> r = b.get("/ui/?uisessionid=" + id);
            assertEquals(302, r.statusCode());
            assertEquals(users - 1, security.getSessionCounter());
        }
        finally
        {
            // Stops the extra server and removes the property so later tests run without it.
            web.stop();
            MXServer.getMXServer().getConfig().remove("mxe.http.sessiontimeout");
        }
    }

    @Test
    void tableDownload() throws Exception
    {
        Browser b = new Browser();
        String id = Browser.uiSessionId(b.login("wclogin", "wclogin").body());
        // _tbldnld=1 asks for the current table as a download.
        HttpResponse<String> r = b.get("/ui/?_tbldnld=1&uisessionid=" + id);
        assertEquals(200, r.statusCode());
        // The body is an HTML table sent with an Excel content type, without the page's form.
        assertTrue(r.headers().firstValue("Content-Type").get().startsWith("application/vnd.ms-excel"));
        assertTrue(r.body().contains("<td>WC1001</td><td>Web client pump</td>"), r.body());
        assertTrue(!r.body().contains("<form"));
    }
}
