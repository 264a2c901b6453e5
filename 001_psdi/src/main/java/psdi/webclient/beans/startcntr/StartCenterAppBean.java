/*
 * Drives the start-center app: which start center to show, its page column widths, its portlets
 * and the user's list of start centers. Portlet layout, the start-center list and the current
 * start-center id are kept in the session's start-center cache. Actions that change start centers
 * reset that cache, and may set a "messagetoshow" session attribute for initializeApp to show
 * after the queued "changeapp" event reloads the app. Most getters catch Remote and MX exceptions,
 * print them and return a default such as false, "", "50%" or an empty map.
 */
package psdi.webclient.beans.startcntr;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.TreeMap;

import javax.servlet.http.HttpSession;

import psdi.app.scconfig.SCConfig;
import psdi.app.scconfig.SCConfigRemote;
import psdi.app.scconfig.SCConfigServiceRemote;
import psdi.app.scconfig.SCConfigSetRemote;
import psdi.mbo.MboRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;
import psdi.webclient.system.beans.AppBean;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

public class StartCenterAppBean extends AppBean
{
	Hashtable portletInfo = new Hashtable();

	/**
	 * Filled only by getAllowedPortlets. isPortletAppAllowed reads it, so that call must come
	 * first.
	 */
	HashSet allowedPortlets = null;

	public void initializeApp() throws MXException, RemoteException
	{
		super.initializeApp();
		HttpSession httpSession = clientSession.getHttpSession();

		// The message key left by savetemplate, deletetemplate or updatestartcenter is turned into
		// a warning. It is then removed so it shows only once.
		if (httpSession.getAttribute("messagetoshow") != null)
		{
			clientSession.addMXWarnings(new MXException[] { new MXApplicationException("startcntr", httpSession
					.getAttribute("messagetoshow").toString()) });

			httpSession.removeAttribute("messagetoshow");
		}

	}

	public boolean isSCAdmin()
	{
		try
		{
			SCConfigSetRemote scconfig = (SCConfigSetRemote) getMboSet();
			// Returns false if the set cannot be reached.
			return scconfig.isSCAdmin();
		}
		catch (RemoteException e)
		{
			e.printStackTrace();
		}
		catch (MXException e)
		{
			e.printStackTrace();
		}
		return false;
	}

	public String getCurrentStartCenterUId()
	{
		String id = "";
		try
		{
			// The id is "" when there is no current record or on error.
			if (getMbo() == null)
				return "";

			id = Long.toString(getMbo().getLong("scconfigid"));
		}
		catch (RemoteException e)
		{
			e.printStackTrace();
		}
		catch (MXException e)
		{
			e.printStackTrace();
		}
		return id;
	}

	public String getPageLeftLayoutPercent()
	{
		try
		{
			// For each layout code the two column widths add up to 100%. EQ gives 50/50, NW gives
			// 30/70 and WN gives 70/30. An empty code from an empty bean, or any other code, falls
			// back to 50%.
			String sLayout = getPageLayout();
			if (sLayout.equals("EQ"))
			{
				return "50%";
			}
			else if (sLayout.equals("NW"))
			{
				return "30%";
			}
			else if (sLayout.equals("WN"))
			{
				return "70%";
			}
			else
			{
				return "50%";
			}
		}
		catch (RemoteException e)
		{
			e.printStackTrace();
		}
		catch (MXException e)
		{
			e.printStackTrace();
		}
		return "50%";
	}

	public String getPageRightLayoutPercent()
	{
		try
		{
			// Mirrors the left column, so NW gives 70% on the right against 30% on the left.
			String sLayout = getPageLayout();
			if (sLayout.equals("EQ"))
			{
				return "50%";
			}
			else if (sLayout.equals("NW"))
			{
				return "70%";
			}
			else if (sLayout.equals("WN"))
			{
				return "30%";
			}
			else
			{
				return "50%";
			}
		}
		catch (RemoteException e)
		{
			e.printStackTrace();
		}
		catch (MXException e)
		{
			e.printStackTrace();
		}
		return "50%";
	}

	public HashSet getAllowedPortlets() throws RemoteException, MXException
	{
		SCConfigSetRemote scconfig = (SCConfigSetRemote) getMboSet();
		// Each call replaces the field with a fresh set from the MBO set.
		allowedPortlets = scconfig.getAllowedPortlets();

		return allowedPortlets;
	}

	public TreeMap getAllPortletsByColumns()
	{
		SCConfigRemote startCenter = null;
		TreeMap portletLayout = null;

		// A cached layout is returned without touching the MBO set. The empty maps returned below
		// are never cached, so those cases query again on the next call.
		portletLayout = (TreeMap) clientSession.getStartCenterCache("PortletlLayoutCache");

		if (portletLayout != null)
		{
			if (clientSession.getDebug())
				System.out.println("***StartCenter Debug : Using PortletlLayoutCache : " + portletLayout);

			return portletLayout;
		}

		try
		{
			if (!isEmpty())
			{

				// With no current row, next moves to the first record, so getMbo has one to
				// return.
				if (getCurrentRow() == -1)
				{
					next();
				}

				startCenter = (SCConfigRemote) getMbo();
				if (startCenter == null)
				{
					return new TreeMap(); // Nulls not allowed by tree maps.
				}

				portletLayout = startCenter.getAllPortletsByColumns();
				if (clientSession.getDebug())
					System.out.println("***StartCenter Debug : Putting PortletlLayoutCache : " + portletLayout);

				// The layout is cached only after it is read from a record. resetStartCenterCache
				// calls elsewhere make it rebuild after changes.
				clientSession.setStartCenterCache("PortletlLayoutCache", portletLayout);

				return portletLayout;
			}
			else
			{
				return new TreeMap(); // Nulls not allowed by tree maps.
			}
		}
		catch (RemoteException e)
		{
			e.printStackTrace();
		}
		catch (MXException e)
		{
			e.printStackTrace();
		}
		return new TreeMap(); // Nulls not allowed by tree maps.
	}

	public PortletBean getBean(String portletId)
	{
		// The portlet id is used as the data bean id within this app.
		return (PortletBean) this.app.getDataBean(portletId);
	}

	public String getPageLayout() throws RemoteException, MXException
	{
		if (!isEmpty())
		{
			SCConfigRemote startCenter = (SCConfigRemote) getMbo();
			// An empty bean gives "", which the width getters treat as the 50/50 default.
			return startCenter.getPageLayout();
		}
		return "";
	}

	public boolean canConfigureSC()
	{
		try
		{
			// Only the profile's app set is checked. Any error gives false.
			HashSet allApps = getMXSession().getProfile().getApps();

			if (!allApps.contains("SCCONFIG"))
				return false;
			else
				return true;
		}
		catch (RemoteException e)
		{
			e.printStackTrace();
		}
		catch (MXException e)
		{
			e.printStackTrace();
		}

		return false;
	}

	public Object[] getStartCenters()
	{
		Object[] scInfo = null;
		scInfo = (Object[]) clientSession.getStartCenterCache("StartCenterListCache");

		if (scInfo != null)
		{
			if (clientSession.getDebug())
				System.out.println("***StartCenter Debug : Using StartCenterListCache : " + scInfo);

			return scInfo;
		}

		try
		{
			// On a cache miss the list comes from the SCCONFIG service for the session user. It is
			// cached even when the lookup failed and left it null.
			SCConfigServiceRemote scconfigServ = (SCConfigServiceRemote) getMXSession().lookup("SCCONFIG");

			scInfo = scconfigServ.getStartCenters(getMXSession().getUserInfo());
		}
		catch (RemoteException e)
		{
			e.printStackTrace();
		}
		catch (MXException e)
		{
			e.printStackTrace();
		}

		clientSession.setStartCenterCache("StartCenterListCache", scInfo);

		if (clientSession.getDebug())
			System.out.println("***StartCenter Debug : Putting StartCenterListCache : " + scInfo);

		return scInfo;
	}

	public String getGroupAssociationMessage(Hashtable messageInfo)
	{
		// Both the "groupsremoved" and "scremoved" lists must be present. Each is joined into one
		// comma-separated string in quotes for the message.
		if (messageInfo.isEmpty())
			return "";

		String message = null;
		ArrayList groups = (ArrayList) messageInfo.get("groupsremoved");
		ArrayList startCenters = (ArrayList) messageInfo.get("scremoved");

		if (groups == null || startCenters == null)
			return "";

		String groupsRemoved = "'" + WebClientRuntime.csvStringFromArray(groups.toArray()) + "'";
		String scRemoved = "'" + WebClientRuntime.csvStringFromArray(startCenters.toArray()) + "'";

		// One group with one start center uses "1group1sc". Several groups use "ngroupsnsc" or
		// "ngroups1sc", depending on the start-center count. Any other mix, such as one group with
		// two start centers, leaves the message null.
		if (groups.size() == 1 && startCenters.size() == 1)
			message = clientSession.getMessage("scconfig", "1group1sc", new String[] { groupsRemoved, scRemoved });
		else if (groups.size() > 1)
		{
			if (startCenters.size() > 1)
				message = clientSession.getMessage("scconfig", "ngroupsnsc", new String[] { groupsRemoved, scRemoved });
			else if (startCenters.size() == 1)
				message = clientSession.getMessage("scconfig", "ngroups1sc", new String[] { groupsRemoved, scRemoved });
		}

		return message;

	}

	public boolean isTemplate()
	{
		try
		{
			if (isEmpty())
				return false;
			else
				return ((SCConfigRemote) getMbo()).isTemplate();
		}
		catch (RemoteException e)
		{
			e.printStackTrace();
		}
		catch (MXException e)
		{
			e.printStackTrace();
		}
		return false;
	}

	public int savetemplate()
	{
		try
		{
			MboRemote mbo = getMbo();
			// The id is read before the record is deleted below, so the service receives it.
			final long uniqueId = mbo.getLong("scconfigid");

			SCConfigServiceRemote scconfigServ;
			scconfigServ = (SCConfigServiceRemote) getMXSession().lookup("SCCONFIG");

			scconfigServ.saveAsTemplate(Long.toString(uniqueId), getMXSession().getUserInfo());

			mbo.delete();
			save();

			clientSession.resetStartCenterCache();
			// Clearing the current id, as well as the cache, makes getUserStartCenter pick the
			// start center again after the reload.
			clientSession.clearStartCenterCache("CurrentStartCenterUid");

			clientSession.getRequest().getSession().setAttribute("messagetoshow", "templatesaved");

			clientSession
					.queueEvent(new WebClientEvent("changeapp", app.getId(), app.getId(), app.getWebClientSession()));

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

	public int deletetemplate() throws MXException, RemoteException
	{
		WebClientEvent event = clientSession.getCurrentEvent();
		int msgRet = event.getMessageReturn();
		if (msgRet < 0)
			throw new MXApplicationException("startcntr", "deletetemplate");
		else if (msgRet == 8) // Yes button
		{
			SCConfigRemote scconfig = (SCConfigRemote) getMbo();
			// The linked template is removed before this record is deleted and saved.
			scconfig.deleteAssociatedTemplate();

			delete();
			save();

			clientSession.resetStartCenterCache();
			clientSession.clearStartCenterCache("CurrentStartCenterUid");

			clientSession.getRequest().getSession().setAttribute("messagetoshow", "templatedeleted");
			clientSession.getCurrentApp().put("forcereload","true");
			clientSession.queueEvent(new WebClientEvent("changeapp", app.getId(), "startcntr",
					clientSession));

			return 1;
		}
		else if (msgRet == 16) // No button
		{
			return 1;
		}
		else
			// Should never reach here
			return 1;

	}

	public int updatestartcenter() throws MXException, RemoteException
	{
		WebClientEvent event = clientSession.getCurrentEvent();
		int msgRet = event.getMessageReturn();

		if (msgRet < 0)
			throw new MXApplicationException("startcntr", "updatescconfirm");
		else if (msgRet == 8) // Yes button
		{

			SCConfigServiceRemote scconfigServ;
			scconfigServ = (SCConfigServiceRemote) getMXSession().lookup("SCCONFIG");
			// The id returned by the service is passed to the changeapp event, so the reloaded app
			// opens the updated start center.
			final long newscid = scconfigServ.updateStartCenter(getMbo());

			clientSession.resetStartCenterCache();

			clientSession.getRequest().getSession().setAttribute("messagetoshow", "scupdated");
			clientSession.getCurrentApp().put("forcereload","true");
			clientSession.queueEvent(new WebClientEvent("changeapp", app.getId(), "startcntr", null, null, newscid,
					clientSession));
			
			return 1;
		}
		else if (msgRet == 16) // No button
		{
			return 1;
		}
		else
			// Should never reach here
			return 1;
	}

	public int cancelchanges() throws MXException, RemoteException
	{
		WebClientEvent event = clientSession.getCurrentEvent();
		int msgRet = event.getMessageReturn();

		if (msgRet < 0)
			throw new MXApplicationException("startcntr", "cancelchanges");
		else if (msgRet == 8) // Yes button
		{
			// Deleting and saving the current record throws away the edited copy. The reload then
			// falls back to the user's start center.
			delete();
			save();

			clientSession.resetStartCenterCache();
			clientSession.clearStartCenterCache("CurrentStartCenterUid");
			clientSession.getCurrentApp().put("forcereload","true");
			clientSession.queueEvent(new WebClientEvent("changeapp", app.getId(), "startcntr",
					clientSession));
			return 1;
		}
		else if (msgRet == 16) // No button
		{
			return 1;
		}
		else
			// Should never reach here
			return 1;
	}

	public int createtemplate()
	{
		try
		{
			insert();
			MboRemote mbo = getMbo();
			mbo.setValue("description", getMXSession().getMessage("startcntr", "newtemplate"));
			// The id is read from the new record before save, and is passed to the start-center
			// setup app so it opens this template.
			final long uniqueId = mbo.getLong("scconfigid");
			save();
			clientSession.resetStartCenterCache();

			clientSession.queueEvent(new WebClientEvent("changeapp", app.getId(), "scconfig", null, null, uniqueId,
					clientSession));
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

	public boolean isEditingTemplates(ArrayList startCenters)
	{
		Hashtable htSC;
		// Each element is a Hashtable with an "istemplate" entry. The first "true" ends the loop,
		// and an empty list gives false.
		for (int i = 0; i < startCenters.size(); i++)
		{
			htSC = (Hashtable) startCenters.get(i);
			if (htSC.get("istemplate").toString().equals("true"))
				return true;
		}
		return false;
	}

	public void getUserStartCenter()
	{
		try
		{
			// A positive unique id on the creating event wins. The cache is written only when it
			// is empty or holds a different id; for example, a cached 17 with event id 42 becomes
			// 42.
			if (creatingEvent.getUniqueId() > 0)
			{
				if (clientSession.getStartCenterCache("CurrentStartCenterUid") != null)
				{
					long currentStartCenterKey = ((Long) clientSession.getStartCenterCache("CurrentStartCenterUid"))
							.longValue();
					if (creatingEvent.getUniqueId() != currentStartCenterKey)
					{
						clientSession.setStartCenterCache("CurrentStartCenterUid", new Long(creatingEvent.getUniqueId()));
					}
				}
				else
				{
					clientSession.setStartCenterCache("CurrentStartCenterUid", new Long(creatingEvent.getUniqueId()));
				}
				if (clientSession.getDebug())
					System.out
							.println("*** StartCenter Debug - Setting StartCenter Id when uniqueid passed "
									+ creatingEvent.getUniqueId() + " - getUserStartCenter()");
			}
			else
			{
				SCConfigSetRemote scconfig = (SCConfigSetRemote) getMboSet();

				// With no id in the event, the user's start centers are loaded and the first
				// record's id is cached. If there are none, the cache is left as it was.
				scconfig.getUserStartCenters();

				if (!isEmpty())
				{
					if (clientSession.getDebug())
						System.out
								.println("*** StartCenter Debug - Setting startCenter Id - No uniqueid found in request :"
										+ getMbo(0).getUniqueIDValue() + " - getUserStartCenter()");

					clientSession.setStartCenterCache("CurrentStartCenterUid", new Long(getMbo(0).getUniqueIDValue()));
				}
			}
		}
		catch (RemoteException e)
		{
			e.printStackTrace();
		}
		catch (MXException e)
		{
			e.printStackTrace();
		}
	}

	public boolean isPortletAppAllowed(String portletId)
	{
		// The id is upper-cased before lookup, so portlet ids match regardless of case.
		if (allowedPortlets.contains(portletId.toUpperCase()))
			return true;

		return false;
	}

	public boolean hasSigOptionAccess(int row, String sigOption) throws RemoteException, MXException
	{
		// A null option gives false. A record at the row is checked for the upper-cased option. No
		// record at the row gives true only when the whole bean is empty.
		if (sigOption != null)
		{
			MboRemote mbo = getMbo(row);
			if (mbo != null)
			{
				return mbo.sigopGranted(sigOption.toUpperCase());
			}
			else if (isEmpty())
			{
				return true;
			}
		}
		return false;
	}

	public boolean canUpdateSC()
	{
		try
		{
			SCConfigSetRemote scconfig = (SCConfigSetRemote) getMboSet();
			return scconfig.canUpdateSC();
		}
		catch (RemoteException e)
		{
			e.printStackTrace();
		}
		catch (MXException e)
		{
			e.printStackTrace();
		}

		return false;
	}

	public boolean showPortlet(String portletName)
	{
		try
		{
			// The portlet is hidden only when its app options include NOPORTLET. No options, or an
			// error, shows it.
			HashSet options = getMXSession().getProfile().getAppOptions(portletName);
			if (options == null)
				return true;
			else if (options.contains("NOPORTLET"))
			{
				return false;
			}
			return true;
		}
		catch (RemoteException e)
		{
			e.printStackTrace();
		}
		catch (MXException e)
		{
			e.printStackTrace();
		}
		return true;
	}

	public Hashtable getPortletControlNameMap()
	{
		Hashtable portletControlNameMap = null;
		try
		{
			// Not cached, so each call asks the service again. A null map is logged at debug level
			// and returned as null.
			SCConfigServiceRemote scconfigServ = (SCConfigServiceRemote) getMXSession().lookup("SCCONFIG");

			portletControlNameMap = scconfigServ.getPortletControlNameMap(getMXSession().getUserInfo());
			
			if (portletControlNameMap == null)
			{
				MXLogger logger = MXLoggerFactory.getLogger("log4j.logger.maximo");
				logger.debug("Could not build the portlet control name map. Check the PORTLET table.");
			}
		}
		catch (RemoteException e)
		{
			e.printStackTrace();
		}
		catch (MXException e)
		{
			e.printStackTrace();
		}
		return portletControlNameMap;

	}

}
