package psdi.webclient.system.websession;

import psdi.webclient.system.runtime.WebClientRuntime;

/**
 * The web application's environment: whether the application server authenticates the users.
 */
public class WebAppEnv
{
    /** True when mxe.useAppServerSecurity is 1: the container's principal logs the user in. */
    public static boolean useAppServerSecurity()
    {
        return "1".equals(WebClientRuntime.getWebClientProperty("mxe.useAppServerSecurity", "0"));
    }
}
