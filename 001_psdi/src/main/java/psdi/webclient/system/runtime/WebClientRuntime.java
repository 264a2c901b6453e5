package psdi.webclient.system.runtime;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import psdi.server.MXServer;
import psdi.util.MXSession;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.session.WebClientSession;

/**
 * Runtime helpers of the web client: its properties (webclient.* in maximo.properties), the one
 * MXSession of each HTTP session and event sending.
 */
public class WebClientRuntime
{
    public static final String MXSESSION_KEY = "MXSession";

    /** The HTTP session's MXSession, an RMI client of the server's registry; made on first use. */
    public static MXSession getMXSession(HttpSession session)
    {
        synchronized (session)
        {
            MXSession s = (MXSession) session.getAttribute(MXSESSION_KEY);
            if (s == null)
            {
                s = new MXSession();
                s.setHost("127.0.0.1:" + getWebClientProperty("mxe.registry.port", "1099"));
                session.setAttribute(MXSESSION_KEY, s);
            }
            return s;
        }
    }

    public static String getWebClientProperty(String key)
    {
        try
        {
            return MXServer.getMXServer().getProperty(key);
        }
        catch (RemoteException e)
        {
            return null;
        }
    }

    public static String getWebClientProperty(String key, String defaultValue)
    {
        String value = getWebClientProperty(key);
        return value == null ? defaultValue : value;
    }

    /** The URL of the UI servlet the request came to, without its query. */
    public static String getMaximoRequestURL(HttpServletRequest request)
    {
        return request.getRequestURL().toString();
    }

    /** The language code and locale of the browser's first accepted language. */
    public static Object[] getLocaleFromRequest(HttpServletRequest request)
    {
        Locale locale = request.getLocale();
        return new Object[] { locale.getLanguage().toUpperCase(), locale };
    }

    public static boolean isNull(String value)
    {
        return value == null || value.trim().length() == 0;
    }

    public static int sendEvent(WebClientEvent event)
    {
        return event.getWebClientSession().handleEvent(event);
    }

    public static int sendEvent(WebClientSession wcs, String targetId, String event, Object value)
    {
        return sendEvent(new WebClientEvent(event, targetId, value, wcs));
    }

    public static String csvStringFromArray(Object[] values)
    {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < values.length; i++)
        {
            if (i > 0)
                sb.append(",");
            sb.append(values[i]);
        }
        return sb.toString();
    }

    /** No UI session is free: answers 503 with the URL to retry. */
    public static boolean send503Error(HttpServletResponse response, MXSession s, String url) throws IOException
    {
        response.setHeader("Retry-After", "60");
        response.sendError(HttpServletResponse.SC_SERVICE_UNAVAILABLE, url);
        return true;
    }
}
