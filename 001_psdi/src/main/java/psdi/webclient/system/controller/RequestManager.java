package psdi.webclient.system.controller;

import java.io.IOException;
import java.net.URL;
import java.rmi.RemoteException;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import psdi.app.signature.SignatureServiceRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXApplicationWarningException;
import psdi.util.MXException;
import psdi.util.MXSession;
import psdi.util.MXSystemException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;
import psdi.webclient.system.runtime.WebClientRuntime;
import psdi.webclient.system.session.WebClientSession;
import psdi.webclient.system.session.WebClientSessionFactory;
import psdi.webclient.system.session.WebClientSessionManager;
import psdi.webclient.system.websession.WebAppEnv;

public class RequestManager {
	public final String REQUEST_PARAMETER="request_parameter";
	/**
	 * The function that handles the request. 
	 * @param request HTTPServletRequest as passed on to the Service
	 * @param response HTTPServletReponse as passed on to the Service
	 */
	public void manageRequest(HttpServletRequest request, 
									HttpServletResponse response) {
		HttpSession session = request.getSession();
		WebClientSession wcs = null;
		try {
			// TRACKING startTime
			long startTime = (new Date()).getTime();
			
			// store user request parameter to session, except the passwords
			Map requestParams = new HashMap(request.getParameterMap());
			requestParams.remove("password");
			requestParams.remove("esig_password");
			session.setAttribute(REQUEST_PARAMETER, requestParams);
			
			// Check whether the session has timed out or not.
			wcs = checkSession(request, response);
			if (wcs != null) {
				wcs.stamp();
				String encoding = request.getCharacterEncoding();
				// Any value of _tbldnld, even an empty one, marks a table download.
				if (request.getParameter("_tbldnld") != null) {
					// This is a download request so we need to send the 
					// HTTP headers in a special format 
					String uri = request.getRequestURI();
					// Clears headers and buffered output set earlier. It must run before the
					// download headers are set, or it would remove them too.
					response.reset();
	                
					if (encoding == null) {
						encoding = "UTF-8";
					}
					response.setContentType("application/vnd.ms-excel; charset=" + encoding);
					response.setHeader("Pragma", "public");
					response.setHeader("Cache-Control", "max-age=0");
					//Stream the excel data to the browser
					String filename = (uri.substring(uri.length()-8))+ ".xls";
					response.setHeader("Content-Disposition", "filename=" + filename);
					String url="/webclient/common/tabledownload.jsp";
					RequestDispatcher rd = session.getServletContext().getRequestDispatcher(url);
					rd.include(request,response);
	            } else {
					// This is a normal request that uses the standard text/html content type
	            	// Set headers first that would send notices to prevent caching of all responses
	            	response.setHeader("Pragma", "No-cache");
	            	response.setDateHeader("Expires", 0);
	            	response.setHeader("Cache-Control", "no-cache");

	            	// Now determine if there is an encoding to add to the response
	            	String reqContentType = "";
					// A blank encoding or the literal text "null" counts as no encoding, leaving
					// the content type as plain "text/html".
					if ( (encoding != null) && (!encoding.equals("")) && (!encoding.equalsIgnoreCase("null")) ) {
						session.setAttribute("_encoding",encoding);
						reqContentType = ";charset=" + encoding;
					}
					response.setContentType("text/html" + reqContentType);
	            	
					// TRACKING
	            	session.setAttribute("handlingrequest"+wcs.getUISessionID(),"true");
					wcs.handleRequest(request,response);
					session.removeAttribute("handlingrequest"+wcs.getUISessionID());
					wcs.stamp();
					
					// TRACKING
					long endTime = (new Date()).getTime();
					try {
						// A failure to record timing is ignored so it cannot affect the response.
						wcs.setPerformanceDataHASH("09_REQUEST_DONE", (endTime - startTime)+"");
					} catch (Exception e) {}

				}// If download
			}// if wcs
		} catch (IOException ioex) {
			System.out.println("Warning: Request Processed With Exception : "+ioex.getMessage());
			ioex.printStackTrace();
		} catch (ServletException mex) {
			System.out.println("Warning: Request Processed With Exception : "+mex.getMessage());
			mex.printStackTrace();
		}finally{
			// Removes the busy marker even when handleRequest throws, so it does not outlive the
			// request.
			if (wcs != null) session.removeAttribute("handlingrequest"+wcs.getUISessionID());
		}
	}
	
	private static String escapeScriptString(String value) {
		StringBuffer sb = new StringBuffer(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
				case '\\': sb.append("\\\\"); break;
				case '"': sb.append("\\\""); break;
				case '\'': sb.append("\\'"); break;
				case '<': sb.append("\\u003C"); break;
				case '>': sb.append("\\u003E"); break;
				case '\n': sb.append("\\n"); break;
				case '\r': sb.append("\\r"); break;
				case '\u2028': sb.append("\\u2028"); break;
				case '\u2029': sb.append("\\u2029"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * The array must have at least two entries. An entry of any other type is ignored.
	 */
	private void setLocale(MXSession s, HttpServletRequest request) {
		Object[] settings = WebClientRuntime.getLocaleFromRequest(request);
    	// Check the result
    	if (settings[0] instanceof java.lang.String) {
    		s.setLangCode((String)settings[0]);
    	}
    	if (settings[1] instanceof Locale) {
            // Now set the locale as well
            s.setLocale((Locale)settings[1]);
    	}
	}

	/**
	 * Checks session information, logging the user in where needed and
	 * redirecting to the login, logout or error page when no valid web client
	 * session can be used.
	 * @param request The HttpServletRequest of the current call.
	 * @param response The HTTPServletResponse used to issue redirects if needed
	 * @return A handle to the current web client session if state is valid, otherwise null.
	 * @throws IOException 
	 */
	public WebClientSession checkSession(HttpServletRequest request, HttpServletResponse response) 
	throws IOException 
	{
    	// Boolean.valueOf gives false for a missing parameter and true only for "true" in any
    	// letter case.
    	boolean hiddenFrame = Boolean.valueOf(request.getParameter("hiddenframe")).booleanValue();
		HttpSession session = request.getSession();
		WebClientSession wcs = null;
		String gotoPage = null;
    	String queryString = null;
    	String url = null;
		WebClientSessionManager wcsm = (WebClientSessionManager)session.getAttribute("_WCSM_");

    	boolean wcsTimeout = false;
		// An invalid web client session, or one that cannot be fetched, counts as a timeout. wcs
		// is cleared so it is not reused.
		if (wcsm != null) {
			try {
     			wcs = wcsm.getWebClientSession(request);
	    		if (wcs != null) {
					if (wcs.isValid()) {
						wcs.stamp();
					} else {
						wcsTimeout = true;
						wcs = null;
					}
        		}
			} catch (MXException e) {
				wcsTimeout = true;
			}
		}
		boolean wcsAvailable = WebClientSessionFactory.getWebClientSessionFactory().hasAvailableSessions();
		boolean formAuth = (session.getAttribute("formAuth") != null && WebAppEnv.useAppServerSecurity());
		boolean madeConnection = false;
		boolean withinHiddenFrame = false;
		
		// Without an MXSession no login is possible, so the request gets a 503 and null is
		// returned.
		MXSession s = WebClientRuntime.getMXSession(session);
		if (s == null) {
			MXLogger uiSessionLogger = MXLoggerFactory.getLogger("maximo.webclient.uisession");
			if (uiSessionLogger.isFatalEnabled()) {
				uiSessionLogger.fatal("Unable to create MXSessions so users cannot login into maximo");
			}
			response.sendError(HttpServletResponse.SC_SERVICE_UNAVAILABLE);
			return null;
		}
 
		// Design mode can come from either a request parameter or a request attribute.
		boolean designMode = Boolean.valueOf(request.getParameter("designmode")).booleanValue() || (Boolean.valueOf((String)request.getAttribute("designmode"))).booleanValue();
		// If the session has timed out, the user is to be timed out
    	if (wcsTimeout) {
       		// This is a time out condition so redirect to the timeout page
	  		gotoPage = WebClientRuntime.getWebClientProperty("webclient.logoutpage");
	  		queryString = "timeout=true";
		}
    	// Sessions are available (or design mode is requested)
		else if (wcsAvailable || designMode) 
		{
			if (s.isConnected()) {
				if (wcs == null) {
					// Create a new web client session for the connected user
					wcs = WebClientSessionFactory.getWebClientSessionFactory()
							.createSession(request, response);
				} else {
					// Check to if the user has been logged out because of security
					boolean loggedout = false;
					String msg = null;
					try {
						loggedout = s.getProfile().getLogout();
					} catch (MXException e) {
						loggedout = true;
						msg = e.getMessage();
						e.printStackTrace();
					}
					if (loggedout) {
						if (msg == null) {
							msg = wcs.getMessage("signature", "LoggedOutByAdmin");
						}
						String logoutPage = WebClientRuntime.getWebClientProperty(
								"webclient.logoutpage",
								request.getContextPath()+"/index.html");
						gotoPage = logoutPage;
						queryString = "uisessionid="+wcs.getUISessionID();
						session.setAttribute("signoutmessage",msg);
						session
								.setAttribute("signoutfrom", WebClientRuntime
										.getMaximoRequestURL(request));
					}
				}
			}
			// Otherwise attempt to log the user in to MXServer
			else 
			{
				setLocale(s, request);
				// Set the host name and address of the caller
				s.setClientHost(request.getRemoteHost());
				s.setClientAddr(request.getRemoteAddr());
				// If necessary, eliminate the MXSession's defunct web client
				// session
				if (wcs != null) {
					wcs.cleanup();
					wcs = null;
				}

				if (WebAppEnv.useAppServerSecurity()) {
					// With application server security the credentials come
					// from the application server, so just connect.
					boolean fromWelcome = request.getParameter("welcome") != null;
					if (hiddenFrame) {
						if (formAuth) {
							// It is a hiddenframe so we need to notify the user
							// that their session has timed out
							MXException timeout = new MXApplicationException(
									"jspmessages", "session_timeout");
							// The warning stays in the session until a later connect succeeds.
							// There it is attached to the new web client session and removed.
							session.setAttribute("formauthtowarning",timeout);
							RequestDispatcher rd = session.getServletContext()
									.getRequestDispatcher(
											"/webclient/login/timeoutwait.jsp");
							try {
								rd.include(request, response);
								return null;
							} catch (Exception e) {
								url = WebClientRuntime
										.getMaximoRequestURL(request);
								withinHiddenFrame = true;
							}
						} else {
							gotoPage = WebClientRuntime
									.getWebClientProperty("webclient.logoutpage");
							try {
								session.setAttribute("signoutmessage", s.getMessage("jspmessages","session_timeout"));
							} catch (MXException e) {
								// do nothing
							}
							session.setAttribute("signoutfrom", WebClientRuntime
									.getMaximoRequestURL(request));
							session.setAttribute("sessiontimeout","true");
						}
					} else {
						try {
							s.connect();
							madeConnection = true;
							wcs = WebClientSessionFactory.getWebClientSessionFactory().createSession(request, response);
							if (wcs != null) {
								MXException warning = (MXException) session.getAttribute("formauthtowarning");
								if (warning != null)
								{
									wcs.addWarning(warning);
									session.removeAttribute("formauthtowarning");
								}
							}
						} catch (MXException e) {
							// A failed connect from the welcome page redirects back to the same
							// request URL. Any other failure goes to the logout page with the
							// error message.
							if (fromWelcome) {
								url = WebClientRuntime
										.getMaximoRequestURL(request);
							} else {
								gotoPage = WebClientRuntime
										.getWebClientProperty(
												"webclient.logoutpage");
								session.setAttribute("signoutmessage", e
										.getMessage());
								session.setAttribute("signoutfrom",
										WebClientRuntime
												.getMaximoRequestURL(request));
							}
						}
					}
				} else {
					// The login parameter will either be set to jsp, to
					// indicate that
					// the request was a form post, or to selfreg, to indicate
					// that self
					// registration was the login mechanism.

					String login = request.getParameter("login");
					if (login != null) {
						// A jsp login is only performed when the login stamp
						// matches the one stored in the session.
						boolean performLogin = true;
						// A form login proceeds only when loginstamp equals the "allowlogin" value
						// in the session. If either value is missing, the login is blocked.
						if (login.equals("jsp")) {
							String loginStamp = request.getParameter("loginstamp");
							String stamp = (String) session.getAttribute("allowlogin");
							if ((stamp == null) || (loginStamp == null) || !stamp.equals(loginStamp)) {
								performLogin = false;
							}
						}
						if (performLogin) {
							try {
								// The stamp is removed before connecting, so each stamp allows one
								// attempt even when that login fails.
								session.removeAttribute("allowlogin");
								if (login.equals("selfreg")) {
									s.connectAsRegUser();
									madeConnection = true;
									wcs = WebClientSessionFactory
											.getWebClientSessionFactory()
											.createSession(request, response);
								} else {
									String username = request
											.getParameter("username");
									String password = request
											.getParameter("password");
									if (WebClientRuntime.isNull(username) || WebClientRuntime.isNull(password)) {
										throw new MXApplicationException("jspmessages", "blanklogin");
									}
									s.setUserName(username);
									s.setPassword(password);
									s.connect();
									if (s.isConnected()) 
									{
										madeConnection = true;
										wcs = WebClientSessionFactory.getWebClientSessionFactory().createSession(request, response);
										if (wcs != null) 
										{
											SignatureServiceRemote ssr = (SignatureServiceRemote) s.lookup("SIGNATURE");
											if (ssr.hasPasswordExpired(
													username, s.getUserInfo())) {
												Set appList = s.getProfile()
														.getApps();
												String startapp = WebClientRuntime
														.getWebClientProperty(
																"webclient.changepwdapp",
																"changepswd");
												// The profile's application set is matched against
												// the upper-cased application name.
												if (!appList
														.contains(startapp
																.toUpperCase())) {
													// A user whose password has expired but who cannot
													// open the change-password application is signed out
													// with a message.
													gotoPage = WebClientRuntime
															.getWebClientProperty(
																	"webclient.logoutpage","none");
													session.setAttribute("signoutmessage",s.getMessage("jspmessages", "passwdExpiredSysAdm"));
													session.setAttribute("signoutfrom",WebClientRuntime.getMaximoRequestURL(request));
												} else {
													// Otherwise the user goes straight to that
													// application in the new UI session.
													url = WebClientRuntime.getMaximoRequestURL(request)+ 
														"?event=loadapp&value=" + startapp+ "&uisessionid=" + wcs.getUISessionID();
												}
											} else if (ssr.showPasswordWarning(username, s.getUserInfo())) {
												Object[] p = { ssr.passwordWillExpire(username, s.getUserInfo()) + "" };
												wcs.addWarning(new MXApplicationWarningException("jspmessages","passwdWillExpire", p));
											}
										}
									}
								}
							} catch (RemoteException re) {
								// Login failures are kept in the session as "loginexception". A
								// RemoteException is first wrapped in an MXSystemException.
								session.setAttribute("loginexception", new MXSystemException(
												"system", "remoteexception", re));
							} catch (MXException e) {
								session.setAttribute("loginexception", e);
							}
						}
					}
					// If the session is still not connected, display the error
					// or re-login page.
					if (!s.isConnected() && !hiddenFrame) {
						gotoPage = WebClientRuntime.getWebClientProperty(
								"webclient.loginpage",request.getContextPath()+"/index.html");
						if (login == null || !login.equals("selfreg")) {
							// We don't want to append the selfreg parameter,
							// since it
							// will already be in the query string for self
							// registration.
							queryString = request.getQueryString();
						}
					}
				}
			}
		}
		// There is no session to return and no page to go to. A connection opened by this call is
		// closed again so it is not left without a web client session.
		if (wcs == null && gotoPage == null) {
    		// No web client session could be established, redirect
	    	// to the login unavailable error page
    		try {
    			if (madeConnection && s.isConnected())
    				s.disconnect();
    		} catch (MXException mxe) 
    		{
    			mxe.printStackTrace();
    		}
    		if (hiddenFrame) 
    		{
    			gotoPage = WebClientRuntime.getWebClientProperty("webclient.logoutpage");
				queryString = "timeout=true";
    		} else {
    			// With application server security, a fresh connection, or no other UI sessions,
    			// leads to the logout page; otherwise the login error page is used.
    			if (WebAppEnv.useAppServerSecurity() && (madeConnection || wcsm == null || ((wcsm != null) && !wcsm.hasSessions()))) {
    				gotoPage = WebClientRuntime.getWebClientProperty("webclient.logoutpage");
    			} else {
    				gotoPage = WebClientRuntime.getWebClientProperty("webclient.loginerrorpage");
    			}
    			queryString = "unavailable=true";

    		}
    	}
		if (gotoPage != null || url != null) {
	    	// We want to set the locale so that the error message has an internationalized
    		// based on the user.
    		String langcode = null;
    		Locale locale = null;
    		// The signed-in user's language and locale take precedence. The request's settings are
    		// used only when there is no user info.
    		if (s.getUserInfo() != null) {
    			langcode = s.getUserInfo().getLangCode();
                locale = s.getUserInfo().getLocale();
    		} else {
    			Object[] settings = WebClientRuntime.getLocaleFromRequest(request);
    			// Check the result
    	    	if (settings[0] instanceof java.lang.String) {
    	    		langcode = (String)settings[0];
    	    	}
    	    	if (settings[1] instanceof Locale) {
    	            locale = (Locale)settings[1];
    	    	}
    		}
    		if (langcode != null) {
    			session.setAttribute("langcode", langcode);
    		}
    		if (locale != null) {
    			session.setAttribute("_locale_", locale);
    		}
			// A redirect is required for some reason, send the redirect to
	    	// cause the client to make a full screen refresh to the 
    		// correct page.
    		if (url == null) {
    			url = new URL(new URL(WebClientRuntime
    						.getMaximoRequestURL(request)), gotoPage).toString()
 						+ (queryString == null ? "" : "?" + queryString);
    		}
    		// no available session and no existing session
    		if (!wcsAvailable) {
    			if (wcs == null) {
            		if (wcsTimeout == false) {
        				if (WebClientRuntime.send503Error(response, s, url)) {
        					return null;
        				}
            		}
    			}
    		}
   			// A plain redirect would only replace the hidden frame. Instead, a small script page
   			// is written that moves the visible document. The URL is escaped because it is placed
   			// inside a double-quoted script string.
   			if (hiddenFrame) {
    			String scriptUrl = escapeScriptString(url);
    			response.setContentType("text/html");
    			response.getWriter().println("<HTML>");
    			response.getWriter().println("<SCRIPT>");
    			// If the timeout wait page could not be included, the hidden frame's own document
    			// navigates. Otherwise MAINDOC navigates, or its parent's document when WEBREPLAY
    			// is set.
    			if (withinHiddenFrame) {
    				response.getWriter().println("document.location=\""+ scriptUrl+"\"");
    			} else {
    				response.getWriter().println("if(parent.WEBREPLAY)");
    				response.getWriter().println("parent.MAINDOC.parent.document.location=\""+scriptUrl+"\"");
    				response.getWriter().println("else");
    				response.getWriter().println("parent.MAINDOC.location=\""+ scriptUrl+"\"");
    			}
    			response.getWriter().println("</SCRIPT>");
    			response.getWriter().println("</HTML>");
    		} else {
	    		response.sendRedirect(url);
    		}
    		return null;
    	}
		return wcs;
	}
	
}
