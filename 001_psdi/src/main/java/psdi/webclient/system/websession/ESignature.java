/*
 * Checks an electronic signature against either the application server or the MboSetRemote. When
 * WebAppEnv.useAppServerSecurity() is true, the request's principal must match userName first; a
 * JAAS login against the detected server then decides the result, and that result is logged
 * through the set. Otherwise set.verifyESig alone decides. The server type is found by loading
 * vendor classes through reflection, and it is cached in a static field. The static entry points
 * delegate to one shared instance.
 */
package psdi.webclient.system.websession;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.rmi.RemoteException;
import java.security.Principal;

import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;
import javax.servlet.http.HttpServletRequest;

import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.logging.FixedLoggers;
import psdi.util.logging.MXLogger;

public class ESignature {

	private static final String WEBLOGIC_CLASS = "weblogic.security.services.Authentication";
	private static final String WEBSPHERE_HANDLER_CLASS = "com.ibm.websphere.security.auth.callback.WSCallbackHandlerImpl";

	private static final int WEBLOGIC_APPSERVER = 1;
	private static final int WEBSPHERE_APPSERVER = 2;
	private static final int UNKNOWN_APPSERVER = 3;
	/**
	 * 0 means not yet detected; getAppServerEnvironment sets it once to 1, 2 or 3, and later calls
	 * return the cached value.
	 */
	private static int appServerEnvironment = 0;

	private static MXLogger logger = FixedLoggers.MAXIMOLOGGER;
	/**
	 * Shared instance behind the static methods; its class loader is used for every reflective
	 * probe and login.
	 */
	private static final ESignature signature = new ESignature();
	
	/**
	 * verify electronic signature.
	 * 
	 * @param request
	 * @param set
	 * @param userName
	 * @param password
	 * @param argument
	 * @return true if the signature was verified
	 * @throws MXException
	 * @throws RemoteException
	 */
	public static boolean verifySignature(HttpServletRequest request, MboSetRemote set, String userName, String password, String argument) 
	throws MXException, RemoteException
	{
		return signature.verify(request, set, userName, password, argument);
	}

    /**
     * Records an outcome that was decided elsewhere; no credentials are checked here.
     */
    public static void logSignatureVerification(MboSetRemote set, String userName, String argument, boolean isAuthenticated) 
    throws MXException, RemoteException
    {
    	signature.log(set, userName, argument, isAuthenticated);
    }	
    
    private boolean verify (HttpServletRequest request, MboSetRemote set, String userName, String password, String argument)
    throws MXException, RemoteException
    {
    boolean isAuthenticated = false;
    
    //If using App Server security, use standard JAAS methodology
	//otherwise, just authenticate against the MAXUSER table
	if (WebAppEnv.useAppServerSecurity())
	{
		Principal userPrincipal = request.getUserPrincipal();
		if (userPrincipal == null)
		{
			// Without an authenticated principal the signer cannot be tied to the logged-in user,
			// so this returns false without logging anything.
			return false;
		}
		else if("1".equals(MXServer.getMXServer().getProperty("mxe.convertloginid")))
		{
			// Only the principal name is upper-cased, so userName must already be upper case; for
			// example, principal "jdoe" matches "JDOE" but not "jdoe".
			if(!userPrincipal.getName().toUpperCase().equals(userName))
				return false;
		}
		else if(!userPrincipal.getName().equals(userName))
		{
			return false;
		}
		
		isAuthenticated = authenticateWithAppServer(userName, password);
		// Both success and failure are logged, but only after the principal check has passed.
		set.logESigVerification(userName, argument, isAuthenticated);
	}
	else
	{
		isAuthenticated = set.verifyESig(userName, password, argument);
	}
	return isAuthenticated;
    }
    
    private void log (MboSetRemote set, String userName, String argument, boolean isAuthenticated)
    throws MXException, RemoteException
    {
       set.logESigVerification(userName, argument, isAuthenticated);
    }
	
	
	private boolean authenticateWithAppServer(String loginId, String password)
	{
		boolean isAuthenticated = false;
		// Any value other than 1 or 2, which means UNKNOWN_APPSERVER, uses the generic MXLogin
		// configuration.
		switch (getAppServerEnvironment())
		{
		case WEBLOGIC_APPSERVER:
			isAuthenticated = authenticateUserWithWebLogic (loginId, password);
			break;
		
		case WEBSPHERE_APPSERVER:
			isAuthenticated = authenticateUserWithWebSphere (loginId, password);
			break;
			
		default:
			isAuthenticated = authenticateUserWithCustomAppServer (loginId, password);
			break;
		}

		return isAuthenticated;
	}
	
	private int getAppServerEnvironment()
	{
		if (appServerEnvironment != 0)
		{
			return appServerEnvironment;
		}

		// WebLogic is probed first, so if both vendor classes load, the server is treated as
		// WebLogic.
		if (isRunningInWebLogic())
		{
			appServerEnvironment = WEBLOGIC_APPSERVER;
		}
		else if (isRunningInWebSphere())
		{
			appServerEnvironment = WEBSPHERE_APPSERVER;
		}
		else
		{
			appServerEnvironment = UNKNOWN_APPSERVER;
		}

		return appServerEnvironment;
	}
	private boolean isRunningInWebLogic()
	{
		boolean isRunningInWebLogic = false;
		ClassLoader loader = this.getClass().getClassLoader();
		try
		{
			// Passing true initializes the class as well. Only ClassNotFoundException is caught,
			// and it means the class is absent.
			Class.forName(WEBLOGIC_CLASS, true, loader);
			isRunningInWebLogic = true;
		}
		catch (ClassNotFoundException ex)
		{
			// not running in WebLogic
		}

		return isRunningInWebLogic;
	}
	
	private boolean authenticateUserWithWebLogic(String loginId, String password)
	{
		boolean isAuthenticated = false;
		ClassLoader loader = this.getClass().getClassLoader();
		try
		{
			Class authenticationClass = Class.forName(WEBLOGIC_CLASS, true, loader);
			Method loginMethod = authenticationClass.getMethod("login", CallbackHandler.class);
			CallbackHandler handler = new UserNamePasswordCallbackHandler(this, loginId, password);
			// login is static, so invoke gets a null target. A normal return counts as
			// authenticated, and any exception leaves the result false.
			loginMethod.invoke(null, handler);
			isAuthenticated = true;
		}
		catch (Exception ex)
		{
			if (!(ex instanceof LoginException) && logger.isErrorEnabled())
			{
				StringBuffer slb = new StringBuffer();
				slb.append("Failed to authenticate user ");
				slb.append(loginId);
				slb.append(" with BEA WebLogic Application Server");
				logger.error(slb.toString(), ex);
			}            
		}

		return isAuthenticated;
	}
	
	
	private boolean isRunningInWebSphere()
	{
		boolean isRunningInWebSphere = false;

		ClassLoader loader = this.getClass().getClassLoader();
		try
		{
			Class.forName(WEBSPHERE_HANDLER_CLASS, true, loader);
			isRunningInWebSphere = true;
		}
		catch(ClassNotFoundException ex)
		{
			// not running in WebSphere
		}

		return isRunningInWebSphere;
	}
	
	
	private boolean authenticateUserWithWebSphere(String loginId, String password)
	{
		boolean isAuthenticated = false;
		ClassLoader loader = this.getClass().getClassLoader();

		try
		{
			Class callbackHandlerClass = Class.forName(WEBSPHERE_HANDLER_CLASS, true, loader);
			Constructor ctor = callbackHandlerClass.getConstructor(String.class, String.class);
			CallbackHandler handler = (CallbackHandler) ctor.newInstance(loginId, password);
			// "WSLogin" names the JAAS configuration entry to use. The WebSphere handler supplies
			// the credentials through its two-String constructor.
			LoginContext loginContext = new LoginContext("WSLogin", handler);
			loginContext.login();
			isAuthenticated = true;
		}
		catch (Exception ex)
		{
			// A LoginException means the credentials were rejected, and it is not logged. Other
			// exceptions, such as reflection or configuration failures, are logged at error level.
			if (!(ex instanceof LoginException) && logger.isErrorEnabled())
			{
				StringBuffer slb = new StringBuffer();
				slb.append("Failed to authenticate user ");
				slb.append(loginId);
				slb.append(" with IBM WebSphere Application Server");
				logger.error(slb.toString(), ex);
			}            
		}

		return isAuthenticated;
	}
	
	private boolean authenticateUserWithCustomAppServer(String loginId, String password)
	{
		boolean isAuthenticated = false;
		try
		{
			CallbackHandler handler = new UserNamePasswordCallbackHandler(this, loginId, password);
			// This uses the JAAS "MXLogin" entry with this package's own callback handler, since
			// no vendor class was found.
			LoginContext loginContext = new LoginContext("MXLogin", handler);
			loginContext.login();
			isAuthenticated = true;
		}
		catch (Exception ex)
		{
			if (!(ex instanceof LoginException) && logger.isErrorEnabled())
			{
				StringBuffer slb = new StringBuffer();
				slb.append("Failed to authenticate user ");
				slb.append(loginId);
				slb.append(" with Unknown Application Server");
				logger.error(slb.toString(), ex);
			}            
		}

		return isAuthenticated;
	}
}
