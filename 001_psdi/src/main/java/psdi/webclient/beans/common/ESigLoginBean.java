/*
 * Completes an electronic-signature prompt raised by an ESigLoginException that was stored in the
 * current app. initialize takes the exception's source bean and event and shows its message.
 * esigok then checks the login id, password and reason against the app's current mbo set. On
 * success it marks the source bean as validated and queues the original event again, so the
 * blocked action resumes. After a failure, a user that the signature service reports as blocked is
 * signed out.
 */
package psdi.webclient.beans.common;

import java.rmi.RemoteException;

import psdi.app.signature.SignatureServiceRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.NonPersistentMboSetRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXSession;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.ESigLoginException;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;
import psdi.webclient.system.websession.ESignature;

public class ESigLoginBean extends DataBean
{

	/**
	 * Bean whose action asked for the signature. It stays null when no ESigLoginException was
	 * stored, and in that case esigok only closes the dialog.
	 */
	DataBean validateBean = null;
	WebClientEvent sourceEvent = null;
	
	public ESigLoginBean()
	{
	}

	protected void initialize() throws MXException, RemoteException
	{
		super.initialize();
        Object e = clientSession.getCurrentApp().get("esigexceptioninfo");
        if(e!=null && e instanceof ESigLoginException)
        {
        	// The stored exception is removed once it is read, so it is used only once.
        	clientSession.getCurrentApp().remove("esigexceptioninfo");
        	ESigLoginException except = (ESigLoginException)e;
        	validateBean = except.getSourceBean();
        	sourceEvent = except.getSourceEvent();
        	setValue("msgtext",getMboSet().getMessage(except));
        }
	}
    
    public int esigok() throws MXException, RemoteException
    {
    	((NonPersistentMboSetRemote)getMboSet()).execute();
    	// Execution of the dialog's non-persistent set happens before verification.
    	if(validateBean!=null)
    	{
    	    DataBean appbean=clientSession.getCurrentApp().getAppBean();
    		try
    		{
    		    MboSetRemote msr = null;
    		    if (app.onListTab())
    		    {
    		        //In the list tab the mboset is taken from the currently active ResultsBean,
    		        //since the select action sets the selection in the ResultsBean mboset.
    		        msr = app.getResultsBean().getMboSet();
    		        //Select every row unless all rows are already flagged as selected
    		        if (!app.getResultsBean().getTableStateFlags().isFlagSet(32768L))
    		        {
    		            // The loop selects rows from index 0 until getMbo returns null.
    		            int i = 0;
    		            MboRemote mbo = null;
    		            while ((mbo = msr.getMbo(i++)) != null) {
    		                mbo.select();
    		            }		            
    		        }
                } else
                {
                    msr = appbean.getMboSet();
                }
                if(!ESignature.verifySignature(clientSession.getRequest(), msr, getString("loginid"), getString("password"), getString("reason")))
                    throw new MXApplicationException("signature", "alertInvalidESig");
                else
                {
                    validateBean.setEsigValidated(true);
                    // The original event is queued again so the action that needed the signature
                    // now runs with validation set.
                    clientSession.queueEvent(sourceEvent);
                }
            }
            catch(MXException e)
            {
            	//check for blocked user and sign out if this is the case
            	SignatureServiceRemote ssr = null;
            	MXSession s = getMXSession();
            	// The signature service is looked up only on a connected session. If it is absent,
            	// any MXException is rethrown.
            	if(s!=null && s.isConnected())
            	{
            		ssr = (SignatureServiceRemote) s.lookup("SIGNATURE");
            	}
            	if(ssr!=null && ssr.isBlocked(getString("userid"),getMXSession().getUserInfo()))
            	{
            		app.getAppBean().reset();
                	clientSession.getRequest().getSession().setAttribute("signoutmessage",clientSession.getMessage("signature","blockedUser"));
                	WebClientRuntime.sendEvent(clientSession,app.getId(),"signout",null);
                	// Returns 0 after signing out and skips the dialogclose event below.
                	return 0;
            	}
            	else
            	{
                    throw e;
            	}
            }
    	}
        WebClientRuntime.sendEvent(clientSession,clientSession.getCurrentPageId(),"dialogclose","NOREFRESH");
        return 1;
    }
    
}
