package psdi.webclient.system.session;

import java.io.Serializable;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXSession;
import psdi.webclient.system.runtime.WebClientRuntime;

/**
 * Manages all web client sessions against a single HTTP session;
 * This is done to allow multiple windows to open in the same browser session. Each window will have 1 sessionID
 *  between each request.
 * Controlled by the webclient.multibrowsersupport property.
 *
 */
public class WebClientSessionManager implements HttpSessionBindingListener, Serializable {
	
	private static final long serialVersionUID = 9020438235045052092L;
	/**
	 * Maps each window's ui session id to its WebClientSession id. Design-mode entries carry the
	 * DESIGN_MODE prefix on the key. The map stays null until the first session is added.
	 */
	private Hashtable<String, String> sessionList = null;
	private boolean multiSession = true;
	public static final String UISESSIONID = "uisessionid";
	public static final String DESIGN_MODE = "_DM_";		
	public static final String HTTPSESSION_KEY = "_WCSM_";
	private MXSession mxSession = null; 
	
	/**
	 * 
	 * @param sess
	 * @return <code>WebClientSessionManager</code> associated with the given <code>HttpSession</code>
	 */
	public static WebClientSessionManager getWebClientSessionManager(HttpSession sess) {
		return (WebClientSessionManager)sess.getAttribute(HTTPSESSION_KEY);
	}
	
	/**
	 * constructor
	 */
	public WebClientSessionManager() {
		// Read once per manager. Any value other than "true" (case-insensitive) turns multi-window
		// support off.
		multiSession = Boolean.valueOf(WebClientRuntime.getWebClientProperty("webclient.multibrowsersupport", "true")).booleanValue();
	}
	
	/**
	 * Query the request for the uisessionID parameter, if non existant then query the attribute for it.
	 * @param req
	 * @return uiSessionID from the request, null if none exists, an empty string if multiple sessions are not supported
	 */
	String getUISessionID(HttpServletRequest req) {
		String uiSessionID;
		if(multiSession) {
			uiSessionID = req.getParameter(UISESSIONID);
			
			if(uiSessionID == null)
				uiSessionID = (String)req.getAttribute(UISESSIONID);
		}
		else {
			// With multi-window support off, every window uses the key "", so one window entry and
			// one design-mode entry at most.
			uiSessionID = "";
		}
		return uiSessionID;
	}
	
	private int getActiveSessionCount() {
		
		if(sessionList == null || sessionList.isEmpty())
			return 0;
		
		Iterator<String> i = sessionList.values().iterator();
		int count = 0;
		WebClientSessionFactory factory = WebClientSessionFactory.getWebClientSessionFactory();
		while(i.hasNext()) {
			WebClientSession wcs = factory.getWebClientSession(i.next());
			// Entries whose session is gone or invalid are skipped in the count but are left in
			// the map.
			if(wcs != null && wcs.isValid())
				count++;
		}
		return count;
	}
	
	/**
	 * 
	 * @return true if 1 or more sessions exist for ths HTTPSession
	 */
	public boolean hasSessions() {
		return getActiveSessionCount() > 0;
	}
	
	/**
	 * @return true if more than 1 session exists for this HTTPSession
	 */
	public boolean hasMultipleSessions() {
		return getActiveSessionCount() > 1;
	}

	/**
	 * Checks if request has a unique sessionID, if so, get the WebClientSession
	 * @param req
	 * @return WebClientSession if it exists. Null if the WebClientSession cannot be found or an id does not exists
	 * @throws MXException
	 */
	public  WebClientSession getWebClientSession(HttpServletRequest req) throws MXException {
		
		String wcsid = null;
		
		// if there is a unique session id, query the map
		boolean designMode = Boolean.valueOf(req.getParameter("designmode")).booleanValue()
								|| Boolean.valueOf((String)req.getAttribute("designmode")).booleanValue();
		String uisessionid = getUISessionID(req);
		
		if(uisessionid != null && sessionList != null) 
			wcsid = sessionList.get(((designMode)?DESIGN_MODE:"") +uisessionid); 
				
		
		if(wcsid != null) {
			WebClientSession wcs = WebClientSessionFactory.getWebClientSessionFactory().getWebClientSession(wcsid);
			if(wcs == null) {
				// The stale entry is dropped before throwing, so only the first request with this
				// id reports the timeout.
				sessionList.remove(((designMode)?DESIGN_MODE:"") + uisessionid);
				throw new MXApplicationException("jspmessages", "uisession_timeout");

			}
			return wcs;
		}
		
		return null;
	}
	
	/**
	 * Determines the uisessionID 
	 * Priority is as follows:
	 * 1) looks at the request for parameter uisessionid
	 * 2) looks at the request for attribute uisessionid
	 * 3) uses the WebClientSession id
	 * 
	 * ****
	 * If the WebClientSession id is already in use, uses the current time in milliseconds
	 * **** 
	 * 
	 * Associates the sessionID with the WebClientSession
	 * @param wcid - the WebclientSession id
	 * @param wcs - the WebclientSession
	 */
	void addWebClientSession(String wcid, WebClientSession wcs) {
		
		String uisessionid;	
		HttpServletRequest req =  wcs.getRequest();
		boolean designMode = Boolean.valueOf(req.getParameter("designmode")).booleanValue() 
						|| Boolean.valueOf((String)req.getAttribute("designmode")).booleanValue();

		uisessionid = getUISessionID(req);
		if(uisessionid == null) {
			if(sessionList != null && sessionList.containsKey(wcid)) {
				// The session id is already taken as a key, so the current time in milliseconds,
				// as a decimal string, becomes the ui id.
				uisessionid = new Date().getTime() + "";
			}
			else
				uisessionid = wcid;
			
			// Stored on the request so later getUISessionID calls on this same request return the
			// generated id.
			wcs.getRequest().setAttribute(UISESSIONID, uisessionid);
		}	
		
		wcs.setUISessionID(uisessionid);
		if(designMode) {
			wcs.setDesignmode(designMode);
			// The unprefixed key finds the normal session of the same window. The two sessions are
			// then linked in both directions.
			String origId = (sessionList != null) ? sessionList.get(uisessionid) : null;
			WebClientSession origSessionObject = WebClientSessionFactory.getWebClientSessionFactory().getWebClientSession(origId);
			if(origSessionObject!=null) {
				wcs.setOriginalSession(origSessionObject);
				origSessionObject.setDesignModeWebClientSession(wcs);
				wcs.setShowWebReplay(origSessionObject.getShowWebReplay());
			}
		}
		else
			wcs.setOriginalSession(wcs);

		wcs.setPortalMode(req.getParameter("portalmode")!=null);
		boolean automation = Boolean.valueOf(req.getParameter("automation")).booleanValue();
		if(automation)
			wcs.turnAutomationOn();
		if(sessionList == null)
			sessionList = new Hashtable<String, String>();
		
		//Keep the MXSession of the latest UISession
		setMXSession(wcs.getMXSession());
		// The key must match the one built in getWebClientSession and removeWebClientSession. A
		// put replaces any earlier session under the same key.
		sessionList.put((designMode?DESIGN_MODE+uisessionid:uisessionid), wcid);
	}
	
	/**
	 * checks if all the WebClientSession are removed, close MXSession if so
	 */
	private void checkCloseMXSession() {
	
		//If all are session are removed, close the MXSession
		if(!hasSessions() && mxSession != null) {
			// Disconnect failures are printed, not rethrown, so the removal still reports its
			// result.
			try {
				mxSession.disconnect();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Attempts to remove the WebClientSession from the manager, if it exists
	 * @param wcs
	 * @return true if it was removed from the session table, false if it was not removed or did not exist
	 */
	public boolean removeWebClientSession(WebClientSession wcs) {
		if(wcs != null) {
			boolean designMode = wcs.getDesignmode();
			boolean b =  WebClientSessionFactory.getWebClientSessionFactory().
					removeSession(sessionList.remove(((designMode)?DESIGN_MODE:"") + wcs.getUISessionID()));
			checkCloseMXSession();
			return b;
		}
		return false;
	}
	
	/* (non-Javadoc)
	 * @see javax.servlet.http.HttpSessionBindingListener#valueBound(javax.servlet.http.HttpSessionBindingEvent)
	 */
	@Override
	public void valueBound(HttpSessionBindingEvent arg0) {
		
		//nothing to do.
	}

	/* (non-Javadoc)
	 * @see javax.servlet.http.HttpSessionBindingListener#valueUnbound(javax.servlet.http.HttpSessionBindingEvent)
	 * Removes all the sessions, iterates through each session in the sessionList and removes it. Cleans up sessionList
	 */
	@Override
	public void valueUnbound(HttpSessionBindingEvent arg0) {
		//all session are being unbound as well as the session
		if(sessionList != null && !sessionList.isEmpty()) {
			// Unbinding the manager from the HTTP session removes every session it tracked from
			// the factory.
			Iterator<String> i = sessionList.values().iterator();
			WebClientSessionFactory factory = WebClientSessionFactory.getWebClientSessionFactory();
			while(i.hasNext()) {
				factory.removeSession(i.next());
			}
			
			sessionList.clear();
		}
		
		//Make sure you removing the created MXSession.
		if(mxSession != null) {
			try {
				// Disconnected whether or not any sessions were left.
				mxSession.disconnect();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 
	 * @param mxSession
	 */
	void setMXSession(MXSession mxSession) {
		this.mxSession = mxSession;
	}
}
