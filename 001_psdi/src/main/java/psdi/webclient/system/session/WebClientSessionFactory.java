/*
 * Keeps one registry, shared by the whole process, of UI sessions under sequential string ids.
 * createSession takes the next id, builds the session on the HTTP session's shared MXSession, and
 * stores it both in the table and in that HTTP session's WebClientSessionManager, which is made on
 * first use. Lookups go by id; removeSession, which WebClientSession.cleanup calls, makes later
 * lookups of that id return null.
 */
package psdi.webclient.system.session;

import java.io.IOException;
import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import psdi.webclient.system.runtime.WebClientRuntime;

/**
 * Makes and finds the UI sessions of the server, by id.
 */
public class WebClientSessionFactory
{
    private static final WebClientSessionFactory factory = new WebClientSessionFactory();

    private Hashtable<String, WebClientSession> sessions = new Hashtable<String, WebClientSession>();
    private long nextId = 1;

    public static WebClientSessionFactory getWebClientSessionFactory()
    {
        return factory;
    }

    /** No limit on UI sessions is configured. */
    public boolean hasAvailableSessions()
    {
        return true;
    }

    /** A new UI session of the request's connected MXSession, registered with the HTTP session's manager. */
    public WebClientSession createSession(HttpServletRequest request, HttpServletResponse response) throws IOException
    {
        HttpSession session = request.getSession();
        String id;
        synchronized (this)
        {
            // The id is taken under the factory's lock so two concurrent requests never get the
            // same one; the first session gets 1.
            id = String.valueOf(nextId++);
        }
        WebClientSession wcs = new WebClientSession(id, request, WebClientRuntime.getMXSession(session));
        sessions.put(id, wcs);
        synchronized (session)
        {
            // Locked on the HTTP session so two of its requests don't each make a manager and lose
            // one's sessions.
            WebClientSessionManager wcsm = WebClientSessionManager.getWebClientSessionManager(session);
            if (wcsm == null)
            {
                wcsm = new WebClientSessionManager();
                session.setAttribute(WebClientSessionManager.HTTPSESSION_KEY, wcsm);
            }
            wcsm.addWebClientSession(id, wcs);
        }
        return wcs;
    }

    public WebClientSession getWebClientSession(String id)
    {
        return id == null ? null : sessions.get(id);
    }

    public boolean removeSession(String id)
    {
        return id != null && sessions.remove(id) != null;
    }
}
