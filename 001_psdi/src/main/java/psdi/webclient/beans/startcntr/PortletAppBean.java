/*
 * Backs the apps that set up start-center portlets. gotostartcenter saves pending changes and
 * queues a change back to the start-center app with the record's scconfigid. In the "actionscfg"
 * app it first rejects duplicate quick-insert actions. cancel queues the same change without
 * saving. Exceptions in either handler are caught, and both always return 1.
 */
package psdi.webclient.beans.startcntr;

import java.rmi.RemoteException;
import java.util.ArrayList;

import psdi.mbo.MboRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.AppBean;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;

public class PortletAppBean extends AppBean
{

	/**
	 * @return Integer value that specifies event was handled. See
	 *         WebClientEvent for more info.
	 */
	public int gotostartcenter()
	{
		WebClientEvent event = clientSession.getCurrentEvent();
		try
		{
			// The cache is reset only when something will be saved, so the start center rebuilds
			// from the new data.
			if (toBeSaved())
			{
				clientSession.resetStartCenterCache();

				// This check runs before save, so a duplicate throws and save never runs. The
				// catch block shows the message instead.
				if (app.getId().equalsIgnoreCase("actionscfg"))
					validateQuickInsert();
			}

			save();

			clientSession.queueEvent(new WebClientEvent("changeapp", app.getId(), "startcntr", null, null,
					currentStartCenterId(), clientSession));
		}
		catch (MXException e)
		{
			e.printStackTrace();
			clientSession.showMessageBox(event, e);
		}
		catch (RemoteException e)
		{
			e.printStackTrace();
		}

		return 1;
	}

	/**
	 * @return Integer value that specifies event was handled. See
	 *         WebClientEvent for more info.
	 */
	public int cancel()
	{
		try
		{
			clientSession.queueEvent(new WebClientEvent("changeapp", app.getId(), "startcntr", null, null,
					currentStartCenterId(), clientSession));
		}
		catch (RemoteException e)
		{
			e.printStackTrace();
		}
		catch (MXException e)
		{
			e.printStackTrace();
		}
		return 1;
	}

	public long currentStartCenterId() throws MXException, RemoteException
	{
		return getMbo().getLong("scconfigid");
	}

	private void validateQuickInsert() throws RemoteException, MXException
	{
		DataBean selectedActions = clientSession.getCurrentApp().getDataBean("actionssectiontable");

		int i = 0;

		ArrayList test = new ArrayList();

		// The loop walks rows from index 0 until getMbo returns null, which ends the table.
		while (true)
		{
			MboRemote mbo = selectedActions.getMbo(i);

			if (mbo == null)
				break;

			// Rows marked for deletion are skipped, so a combination that is being deleted does
			// not clash with a new row.
			if (!mbo.toBeDeleted())
			{
				// The key joins three fields with "^". For example, app WOTRACK, option INSERT and
				// template 5 give "WOTRACK^INSERT^5".
				String combo = mbo.getString("app") + "^" + mbo.getString("optionname") + "^"
						+ mbo.getString("templateid");

				if (test.contains(combo))
					throw new MXApplicationException("startcntr", "duplicateaction");
				else
					test.add(combo);
			}

			i++;
		}
	}
}
