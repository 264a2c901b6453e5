/*
 * Drives the work order app's SAVE through the electronic-signature dialog over HTTP with a
 * Browser, then counts the logintracking rows that the attempts leave. The first test uses the
 * started server's web client and its own login form. The second turns on
 * mxe.useAppServerSecurity, starts a second web server on a free port and sends HTTP basic
 * credentials with each request. Both tests create their users fresh with Browser.user, whose
 * password is the lower-case login id, and delete those users' tracking rows first. Within a test
 * the order of posts matters, because each one acts on the dialog state that the previous post
 * left in the same UI session.
 */
package psdi.webclient.beans.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.http.HttpResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.junit.jupiter.api.Test;

import psdi.server.MXServer;
import psdi.server.MXServerStart;
import psdi.webclient.Browser;

/**
 * The work order app's SAVE needs an electronic signature: the signature dialog, a wrong and a
 * right password, another user's, the log of the attempts and a blocked user, over HTTP; with the
 * application server's security, the login and the signature of the container's user.
 */
public class ESigLoginBeanTest
{
    /**
     * Counts the tracking rows for login id wcesig with the given attempt result. count(*) comes
     * back from queryValue as some Number, so it is read through intValue rather than cast to one
     * fixed type.
     */
    private static int attempts(String result) throws Exception
    {
        return ((Number) MXServer.getMXServer().getDBManager().queryValue("select count(*) from logintracking where loginid = 'wcesig' and attemptresult = ?", result)).intValue();
    }

    @Test
    void signWrongRightAndBlocked() throws Exception
    {
        // The server must be running before any Browser.sql call, because that method takes its
        // connection from the server's DBManager.
        MXServerStart.start();
        Browser.user("WCESIG");
        Browser.user("WCESIG2");
        // Deleting earlier rows means the later checks that expect exactly 1 count only this run's
        // attempts.
        Browser.sql("delete from logintracking where loginid = 'wcesig'");
        Browser b = new Browser();
        // The page returned after login carries the uisessionid that every later post names.
        String id = Browser.uiSessionId(b.login("wcesig", "wcesig").body());

        // Until a signature is given, SAVE answers with the esiglogin dialog rather than running.
        String page = b.post("uisessionid", id, "event", "SAVE").body();
        assertTrue(page.contains("<div id=\"esiglogin\">"), page);
        assertTrue(page.contains("This action requires an electronic signature."));

        // A wrong password keeps the dialog open and writes one ESIGFAIL row.
        page = b.post("uisessionid", id, "event", "esigok", "targetid", "esiglogin", "esig_loginid", "wcesig", "esig_password", "nope", "esig_reason", "test").body();
        assertTrue(page.contains("The electronic signature is not valid."));
        assertTrue(page.contains("<div id=\"esiglogin\">"));
        assertEquals(1, attempts("ESIGFAIL"));
        // another user's login id and password do not sign for the signed-in user
        page = b.post("uisessionid", id, "event", "esigok", "targetid", "esiglogin", "esig_loginid", "wcesig2", "esig_password", "wcesig2", "esig_reason", "test").body();
        assertTrue(page.contains("The electronic signature is not valid."), page);

        // The right login id and password close the dialog with no message shown and write one
        // ESIGSUCCESS row.
        page = b.post("uisessionid", id, "event", "esigok", "targetid", "esiglogin", "esig_loginid", "wcesig", "esig_password", "wcesig", "esig_reason", "test").body();
        assertFalse(page.contains("<div id=\"esiglogin\">"), page);
        assertFalse(page.contains("class=\"message\""), page);
        assertEquals(1, attempts("ESIGSUCCESS"));

        // a signature serves one run of the action; a blocked user is signed out
        assertTrue(b.post("uisessionid", id, "event", "SAVE").body().contains("<div id=\"esiglogin\">"));
        // The user is blocked while the dialog is open, so the next valid signature is refused
        // with a 302. The 302 can be seen here because this Browser never follows redirects, and
        // the logout page then gives the reason.
        Browser.sql("update maxuser set status = 'BLOCKED' where userid = 'WCESIG'");
        HttpResponse<String> r = b.post("uisessionid", id, "event", "esigok", "targetid", "esiglogin", "esig_loginid", "wcesig", "esig_password", "wcesig", "esig_reason", "test");
        assertEquals(302, r.statusCode());
        assertTrue(b.get("/webclient/login/logout.jsp").body().contains("Your user account is blocked."));
    }

    @Test
    void appServerSecurityLogsInAndSignsAsThePrincipal() throws Exception
    {
        MXServerStart.start();
        Browser.user("WCJAAS");
        Browser.user("WCJAAS2");
        Browser.sql("delete from logintracking where loginid like 'wcjaas%'");
        // The property is set on the shared server configuration and removed again in the finally
        // block, so it does not stay on after this test.
        MXServer.getMXServer().getConfig().setProperty("mxe.useAppServerSecurity", "1");
        // Port 0 lets the new web server pick a free port, which is read back from its first
        // connector.
        Server web = MXServerStart.startWeb(0);
        try
        {
            int port = ((ServerConnector) web.getConnectors()[0]).getLocalPort();
            // Both a request with no credentials and one with a wrong password are turned away
            // with 401 before any page is served.
            assertEquals(401, new Browser(port, null, null).get("/ui/").statusCode());
            assertEquals(401, new Browser(port, "wcjaas", "nope").get("/webclient/login/login.jsp").statusCode());
            // This Browser sends basic credentials with every request, so the first page is
            // already the signed-in work order app with its uisessionid.
            Browser b = new Browser(port, "wcjaas", "wcjaas");
            String page = b.get("/ui/").body();
            assertTrue(page.contains("Work Order Tracking"), page);
            String id = Browser.uiSessionId(page);
            assertTrue(b.post("uisessionid", id, "event", "SAVE").body().contains("<div id=\"esiglogin\">"));

            // the container's JAAS entry checks the password; another user than the principal is refused unlogged
            page = b.post("uisessionid", id, "event", "esigok", "targetid", "esiglogin", "esig_loginid", "wcjaas2", "esig_password", "wcjaas2", "esig_reason", "x").body();
            // The password is right, but it belongs to a user other than the principal, so the
            // signature is refused.
            assertTrue(page.contains("The electronic signature is not valid."), page);
            page = b.post("uisessionid", id, "event", "esigok", "targetid", "esiglogin", "esig_loginid", "wcjaas", "esig_password", "nope", "esig_reason", "x").body();
            assertTrue(page.contains("The electronic signature is not valid."), page);
            page = b.post("uisessionid", id, "event", "esigok", "targetid", "esiglogin", "esig_loginid", "wcjaas", "esig_password", "wcjaas", "esig_reason", "x").body();
            assertFalse(page.contains("<div id=\"esiglogin\">"), page);
        }
        finally
        {
            // The web server is stopped in finally, so it is shut down even when an assertion
            // fails.
            web.stop();
            MXServer.getMXServer().getConfig().remove("mxe.useAppServerSecurity");
        }
        // Two attempts were refused, yet only one ESIGFAIL row is expected across all wcjaas ids,
        // together with one success for wcjaas.
        assertEquals(1, ((Number) MXServer.getMXServer().getDBManager().queryValue("select count(*) from logintracking where loginid = 'wcjaas' and attemptresult = 'ESIGSUCCESS'")).intValue());
        assertEquals(1, ((Number) MXServer.getMXServer().getDBManager().queryValue("select count(*) from logintracking where loginid like 'wcjaas%' and attemptresult = 'ESIGFAIL'")).intValue());
    }
}
