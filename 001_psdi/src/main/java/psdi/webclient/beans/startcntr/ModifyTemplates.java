/*
 * Backs the start-center template dialog. selectrecord builds a start center from the picked
 * template, unless the template is being modified. It then closes the dialog, resets the
 * start-center cache, flags the app for a forced reload and switches to the start-center app with
 * the new record's id. deleterow removes a template once the user confirms with Yes.
 */
package psdi.webclient.beans.startcntr;

import java.rmi.RemoteException;

import psdi.app.scconfig.SCConfigServiceRemote;
import psdi.mbo.MboRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;

public class ModifyTemplates extends DataBean
{

	public ModifyTemplates()
	{
	}

	/**
	 * Builds a start center from the chosen template and opens it. MXExceptions are shown to the
	 * user; RemoteExceptions are passed on to the caller; other errors are only printed. The
	 * method returns 1 when it does not throw.
	 */
	public int selectrecord() throws MXException, RemoteException
	{
		// The superclass call runs first, so its selection handling is done before the start
		// center is built.
		super.selectrecord();
		WebClientEvent event = clientSession.getCurrentEvent();

		try
		{
			int selectedRow = event.getRow();

			long templateId = getMbo(selectedRow).getLong("sctemplateid");

			SCConfigServiceRemote scconfigServ;
			scconfigServ = (SCConfigServiceRemote) getMXSession().lookup("SCCONFIG");

			// The service refuses a template the session user sees as being modified. The
			// exception is caught below and shown in a message box, so no start center is built.
			if (scconfigServ.templateBeingModified(getMXSession().getUserInfo(), templateId))
			{
				throw new MXApplicationException("startcntr", "templatebeingmodified");
			}

			long uniqueId = scconfigServ.loadStartCenterFromTemplate(getMbo(selectedRow).getString("sctemplateid"),
					"", getMXSession().getUserInfo(), true);

			// The dialog close is queued before the app change, so it is handled first. The
			// forcereload flag and the cache reset make the start-center app load the new record
			// fresh.
			clientSession.queueEvent(new WebClientEvent("dialogclose", app.getCurrentPageId(), null, clientSession));
			clientSession.resetStartCenterCache();
			clientSession.getCurrentApp().put("forcereload","true");

			clientSession.queueEvent(new WebClientEvent("changeapp", clientSession.getCurrentAppId(), "startcntr",
					null, null, uniqueId, clientSession));
		}
		catch (NumberFormatException e)
		{
			e.printStackTrace();
		}
		catch (RemoteException e)
		{
			e.printStackTrace();
			throw e;
		}
		catch (MXException e)
		{
			e.printStackTrace();
			clientSession.showMessageBox(event, e);
		}

		return 1;
	}

	public int deleterow() throws RemoteException, MXException
	{
		WebClientEvent event = clientSession.getCurrentEvent();
		int msgRet = event.getMessageReturn();
		 // A negative return means the event carries no answer yet, so the method throws the
		 // confirmation message instead of deleting.
		 if (msgRet < 0)
			 throw new MXApplicationException("startcntr","deletetemplate");
		 else if (msgRet == 8) // Yes button
         {
            int row = getRowIndexFromEvent(event);
            // The record is fetched before the bean row is deleted, and is then deleted directly
            // as well. save commits both.
            MboRemote sctemplate = getMbo(row);
            this.delete(row);
            if (sctemplate != null)
            {
            	sctemplate.delete();
            }
            save();
            return 1;
         }
         else if (msgRet == 16) // No button
         {
        	 return 1;
         }
         else // Should never reach here
			return 1;
	}

}
