package psdi.webclient.beans.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Proxy;
import java.net.http.HttpResponse;
import java.security.Principal;
import java.util.Collections;
import java.util.Map;

import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.login.AppConfigurationEntry;
import javax.security.auth.login.Configuration;
import javax.security.auth.login.LoginException;
import javax.security.auth.spi.LoginModule;
import javax.servlet.http.HttpServletRequest;

import org.junit.jupiter.api.Test;

import psdi.mbo.MboSetRemote;
import psdi.security.SecurityServiceRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.server.MXServerStart;
import psdi.webclient.Browser;
import psdi.webclient.system.websession.ESignature;

/**
 * The work order app's SAVE needs an electronic signature: the signature dialog, a wrong and a
 * right password, the log of the attempts and a blocked user, over HTTP.
 */
public class ESigLoginBeanTest
{
    private static int attempts(String result) throws Exception
    {
        return ((Number) MXServer.getMXServer().getDBManager().queryValue("select count(*) from logintracking where loginid = 'wcesig' and attemptresult = ?", result)).intValue();
    }

    @Test
    void signWrongRightAndBlocked() throws Exception
    {
        MXServerStart.start();
        Browser.user("WCESIG");
        Browser.sql("delete from logintracking where loginid = 'wcesig'");
        Browser b = new Browser();
        String id = Browser.uiSessionId(b.login("wcesig", "wcesig").body());

        String page = b.post("uisessionid", id, "event", "SAVE").body();
        assertTrue(page.contains("<div id=\"esiglogin\">"), page);
        assertTrue(page.contains("This action requires an electronic signature."));

        page = b.post("uisessionid", id, "event", "esigok", "targetid", "esiglogin", "esig_loginid", "wcesig", "esig_password", "nope", "esig_reason", "test").body();
        assertTrue(page.contains("The electronic signature is not valid."));
        assertTrue(page.contains("<div id=\"esiglogin\">"));
        assertEquals(1, attempts("ESIGFAIL"));

        page = b.post("uisessionid", id, "event", "esigok", "targetid", "esiglogin", "esig_loginid", "wcesig", "esig_password", "wcesig", "esig_reason", "test").body();
        assertFalse(page.contains("<div id=\"esiglogin\">"), page);
        assertFalse(page.contains("class=\"message\""), page);
        assertEquals(1, attempts("ESIGSUCCESS"));

        // a signature serves one run of the action; a blocked user is signed out
        assertTrue(b.post("uisessionid", id, "event", "SAVE").body().contains("<div id=\"esiglogin\">"));
        Browser.sql("update maxuser set status = 'BLOCKED' where userid = 'WCESIG'");
        HttpResponse<String> r = b.post("uisessionid", id, "event", "esigok", "targetid", "esiglogin", "esig_loginid", "wcesig", "esig_password", "wcesig", "esig_reason", "test");
        assertEquals(302, r.statusCode());
        assertTrue(b.get("/webclient/login/logout.jsp").body().contains("Your user account is blocked."));
    }

    /** The JAAS login of the MXLogin entry: accepts wcesig with the password "container". */
    public static class ContainerLogin implements LoginModule
    {
        private CallbackHandler handler;

        public void initialize(Subject subject, CallbackHandler handler, Map<String, ?> state, Map<String, ?> options)
        {
            this.handler = handler;
        }

        public boolean login() throws LoginException
        {
            NameCallback name = new NameCallback("user");
            PasswordCallback password = new PasswordCallback("password", false);
            try
            {
                handler.handle(new Callback[] { name, password });
            }
            catch (Exception e)
            {
                throw new LoginException(e.toString());
            }
            if (!"WCESIG".equals(name.getName()) || !"container".equals(new String(password.getPassword())))
                throw new LoginException("bad password");
            return true;
        }

        public boolean commit()
        {
            return true;
        }

        public boolean abort()
        {
            return true;
        }

        public boolean logout()
        {
            return true;
        }
    }

    @Test
    void appServerSecurityUsesPrincipalAndJaasEntry() throws Exception
    {
        MXServerStart.start();
        Browser.user("WCJAAS");
        Browser.sql("delete from logintracking where loginid = 'WCESIG'");
        UserInfo ui = ((SecurityServiceRemote) MXServer.getMXServer().lookup("SECURITY")).authenticateUser("wcjaas", "wcjaas", "127.0.0.1");
        MboSetRemote set = MXServer.getMXServer().getMboSet("WORKORDER", ui);
        final Principal principal = () -> "wcesig";
        HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { HttpServletRequest.class },
            (proxy, m, args) -> m.getName().equals("getUserPrincipal") ? principal : null);
        Configuration jaas = Configuration.getConfiguration();
        Configuration.setConfiguration(new Configuration()
        {
            public AppConfigurationEntry[] getAppConfigurationEntry(String name)
            {
                return !name.equals("MXLogin") ? null : new AppConfigurationEntry[] { new AppConfigurationEntry(ContainerLogin.class.getName(),
                    AppConfigurationEntry.LoginModuleControlFlag.REQUIRED, Collections.<String, Object>emptyMap()) };
            }
        });
        MXServer.getMXServer().getConfig().setProperty("mxe.useAppServerSecurity", "1");
        MXServer.getMXServer().getConfig().setProperty("mxe.convertloginid", "1");
        try
        {
            assertTrue(ESignature.verifySignature(request, set, "WCESIG", "container", "jaas"));
            assertFalse(ESignature.verifySignature(request, set, "WCESIG", "wrong", "jaas"));
            // another user than the container's principal is refused before any login, unlogged
            assertFalse(ESignature.verifySignature(request, set, "WCJAAS", "container", "jaas"));
        }
        finally
        {
            MXServer.getMXServer().getConfig().remove("mxe.useAppServerSecurity");
            MXServer.getMXServer().getConfig().remove("mxe.convertloginid");
            Configuration.setConfiguration(jaas);
        }
        assertEquals(1, ((Number) MXServer.getMXServer().getDBManager().queryValue("select count(*) from logintracking where loginid = 'WCESIG' and attemptresult = 'ESIGSUCCESS'")).intValue());
        assertEquals(1, ((Number) MXServer.getMXServer().getDBManager().queryValue("select count(*) from logintracking where loginid = 'WCESIG' and attemptresult = 'ESIGFAIL'")).intValue());
    }
}
