package psdi.security;

import java.util.Map;

import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.login.FailedLoginException;
import javax.security.auth.login.LoginException;
import javax.security.auth.spi.LoginModule;

import psdi.server.MXServer;

/**
 * The JAAS login module of the entry MXLogin (jaas.conf beside maximo.properties): the user name
 * and password must be an active user's of the server, the check of the login form. With
 * mxe.useAppServerSecurity=1 the web server logs its users in through it, and an electronic
 * signature is checked with it.
 */
public class MXLoginModule implements LoginModule
{
    private CallbackHandler handler;

    public void initialize(Subject subject, CallbackHandler handler, Map sharedState, Map options)
    {
        this.handler = handler;
    }

    public boolean login() throws LoginException
    {
        NameCallback name = new NameCallback("user");
        PasswordCallback password = new PasswordCallback("password", false);
        boolean valid;
        try
        {
            handler.handle(new Callback[] { name, password });
            SecurityService security = (SecurityService) MXServer.getMXServer().lookup("SECURITY");
            valid = password.getPassword() != null && security.findUser(name.getName(), new String(password.getPassword())) != null;
        }
        catch (Exception e)
        {
            throw new LoginException(e.toString());
        }
        if (!valid)
            throw new FailedLoginException("invaliduser");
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
