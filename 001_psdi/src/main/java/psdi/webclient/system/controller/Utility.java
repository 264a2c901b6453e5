package psdi.webclient.system.controller;

import psdi.webclient.system.runtime.WebClientRuntime;

/**
 * Helpers of controls and beans: blank values, events and message boxes.
 */
public class Utility
{
    public static boolean isNull(String value)
    {
        return WebClientRuntime.isNull(value);
    }

    public static int sendEvent(WebClientEvent event)
    {
        return WebClientRuntime.sendEvent(event);
    }

    /** Shows the message of the group and key with the parameters. */
    public static void showMessageBox(WebClientEvent event, String group, String key, Object[] params)
    {
        event.getWebClientSession().showMessageBox(event, group, key, params);
    }
}
