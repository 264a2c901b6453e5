/*
 * Answers a JAAS login module's callbacks with the login id and password given at construction;
 * the ESignature argument is not kept. Each name callback gets the name, and each password
 * callback gets the password as a char array, with null staying null.
 */
package psdi.webclient.system.websession;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;

/**
 * Hands the signer's login id and password to a JAAS login module.
 */
public class UserNamePasswordCallbackHandler implements CallbackHandler
{
    private String userName;
    private String password;

    public UserNamePasswordCallbackHandler(ESignature signature, String userName, String password)
    {
        this.userName = userName;
        this.password = password;
    }

    public void handle(Callback[] callbacks) throws UnsupportedCallbackException
    {
        for (int i = 0; i < callbacks.length; i++)
        {
            // An unknown callback kind ends the loop with UnsupportedCallbackException, after the
            // earlier callbacks are already filled.
            if (callbacks[i] instanceof NameCallback)
                ((NameCallback) callbacks[i]).setName(userName);
            else if (callbacks[i] instanceof PasswordCallback)
                ((PasswordCallback) callbacks[i]).setPassword(password == null ? null : password.toCharArray());
            else
                throw new UnsupportedCallbackException(callbacks[i]);
        }
    }
}
