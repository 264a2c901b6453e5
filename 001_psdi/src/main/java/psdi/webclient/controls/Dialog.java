package psdi.webclient.controls;

import java.lang.reflect.InvocationTargetException;
import java.rmi.RemoteException;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import javax.servlet.http.HttpSession;

import psdi.util.MXException;
import psdi.webclient.system.beans.AppBean;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.ComponentInstance;
import psdi.webclient.system.controller.ControlInstance;
import psdi.webclient.system.controller.PageInstance;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;
import psdi.webclient.system.session.WebClientSession;

/**
 * A page shown as a dialog over the current app; its button handlers return 1 after popping the
 * page, and return 0 when the close is refused and the dialog stays open.
 */
public class Dialog extends PageInstance
{
	private String positionStorageId = null;
	boolean expanded = true;
	boolean toggleExpand = false;
	

	/*
	 * If specified, dialogs can load their own databean
	 */
	@Override
	public void instantiatedatasrc()
	{

		if (WebClientRuntime.isNull(getOriginalProperty("datasrc")))
		{
			// No datasrc of its own: take the bean of the control that raised the event
			WebClientSession wcs = getWebClientSession();
			ControlInstance ci = wcs.getCurrentEvent().getSourceControlInstance();

			String frmDataSrc = ci.getProperty("datasrc");

			// re-assign as dialog's own bean- give it the datasrc id
			// as my own id
			setProperty ("datasrc", getId());
			// The bean is stored under the dialog's own id so later lookups by that id find it;
			// addDialogReference counts this dialog as one more holder of the bean.
			this.databean = wcs.getDataBean(frmDataSrc);
			// When the source control's bean is not found, datasrc already points at the dialog id
			// but nothing is stored, and databean stays null.
			if (databean != null)
			{
				databean.addDialogReference(); // increment bean's use count
				put(getId(), databean);
				return;
			}
		} else
		{
			super.instantiatedatasrc();
			return;
		}
	}

	public void initialize()
	{
		super.initialize();
		// positionStorageId keys the saved position; every properties dialog shares the key
		// "propertiesDialog", so they all reopen at the same spot.
		positionStorageId = getProperty("id");
		if (getProperty("properties").equalsIgnoreCase("true"))
		{
			positionStorageId = "propertiesDialog";
		}
		// Lookup dialogs, recognised by their id, get the 'Select Value' title
		// from the message catalog as their label.
		if (positionStorageId.contains("lookup"))
		{
			String label = getWebClientSession().getMessage("jspmessages", "DetailmenuCaptionSELECTVALUE");
			if (label != null)
			{
				setProperty("label", label);
			}
		}
	}

	public int advancedlongop()
	{
		return dialogok(true);
	}

	/**
	 * Handles the OK of the dialog without advanced long operation messages.
	 */
	public int dialogok()
	{
		return dialogok(false);
	}

	/**
	 * Lets the session handle the dialog OK and closes the dialog if that succeeds.
	 */
	public int dialogok(boolean advancedLongOp)
	{
		try
		{
			WebClientSession wcs = getWebClientSession();
			WebClientEvent event = wcs.getOriginalEvent();
			// When advancedLongOp is passed as true, messages are shown whatever the component's
			// advancedlongop property says.
			boolean showMessages = advancedLongOp;
			String longOpMessage = null;

			ComponentInstance comp = event.getSourceComponentInstance();
			if (comp != null)
			{
				// if advanced long operations are already being used, use that.
				// if not, possibly for whole dialog, it might be defined at the component level.
				if (!showMessages)
				{
					// new Boolean(String) is true only for "true" in any case; a missing or other
					// value gives false.
					showMessages = new Boolean(comp.getProperty("advancedlongop")).booleanValue();
				}
				longOpMessage = comp.getProperty("longopmessage");
			}
			// The page is popped only if the session reports the OK as handled. A RemoteException
			// is only printed, and 1 is still returned.
			if (wcs.handleDialogOK(showMessages, longOpMessage))
			{
				// pop the dialog off the current app
				wcs.getCurrentApp().popPage(this);
			}
		}
		catch (java.rmi.RemoteException e)
		{
			e.printStackTrace();
		}
		return 1;
	}

	/*
	 * Handle the long operation by delegating to dialogok()
	 */
	public int dolongop()
	{
		return dialogok();
	}

	/**
	 * Called by the yes button of the dialog's buttongroup
	 */
	public int dialogyes()
	{
		// pop the dialog off the current app
		getWebClientSession().getCurrentApp().popPage(this);
		return 1;
	}

	/*
	 * Handles when user clicks No button
	 */
	public int dialogno()
	{
		// pop the dialog off the current app
		getWebClientSession().getCurrentApp().popPage(this);
		return 1;
	}

	public int dialogcancel()
	{
		DataBean bean = getDataBean();
		if (bean != null)
		{
			try
			{
				// Have dialog handle
				if (bean.cancelDialog() == 0)
				{
					return 0;
				}
			}
			catch (MXException e)
			{
				getWebClientSession().showMessageBox(getWebClientSession().getCurrentEvent(), e);
				return 0;
			}
			catch (RemoteException e)
			{
				return 0;
			}
		}
		// pop the dialog off the current app
		getWebClientSession().getCurrentApp().popPage(this);
		return 1;
	}

	/**
	 * Called by the close/cancel button of the dialog's buttongroup
	 */
	public int dialogclose()
	{
		WebClientSession wcs = getWebClientSession();
		wcs.getCurrentApp().popPage(this);
		return 1;
	}

	/**
	 * Called when the user cancels, or completes a longop
	 */
	public int closelongop()
	{
		setProperty("showmessages", "false");
		getWebClientSession().longOpCleanup();
		getWebClientSession().setAdvancedLongOp(false);
		return 1;
	}

	/**
	 * Handles long operations.
	 */
	public int longopcheck() throws IllegalAccessException, java.lang.reflect.InvocationTargetException, NoSuchMethodException
	{
		WebClientSession wcs = getWebClientSession();
		wcs.setLongOpChecked(true);
		if (wcs.hasLongOpCompleted())
		{
			wcs.longOpCleanup();
			setProperty("buttonsenabled", "true"); // turns on enabled property of buttons in dialog
			setProperty("longopwaitcompleted", "true"); // sets property to show cancel button label in progress form

		}
		// Mark the long op component changed so its status message is refreshed
		wcs.getLongOpComponent().setChangedFlag();
		// The event's normal render is cancelled and the dialog renders itself, so progress
		// messages refresh without a second render.
		if ((new Boolean(getProperty("showmessages"))).booleanValue())
		{
			wcs.getCurrentEvent().cancelRender();
			render();
		}
		return 1;

	}

	public int longopquerycheck() throws IllegalAccessException, java.lang.reflect.InvocationTargetException, NoSuchMethodException
	{
		WebClientSession wcs = getWebClientSession();
		wcs.setLongOpChecked(true);
		ComponentInstance longopquerycomp = null;

		if (wcs.hasQueryLongOpCompleted())
		{
			// status 4: stop the query, otherwise clean up
			if (wcs.getLongOpStatus() == 4)
			{
				wcs.stopLongOpQuery();
			}
			else
			{
				wcs.longOpCleanup();
			}
		}
		// Mark the long op component changed so its status message is refreshed
		longopquerycomp = wcs.getLongOpComponent();
		longopquerycomp.setChangedFlag();

		render();
		return 1;

	}

	/**
	 * Toggles between expanded and collapsed view
	 */
	public int dialogtoggle()
	{

		// toggleExpand stays true after the first toggle, so toggleExpand() reports the state from
		// then on.
		expanded = !expanded;
		toggleExpand = true;
		return 1;

	}

	public void renderDialogBody() throws NoSuchMethodException, IllegalAccessException, java.lang.reflect.InvocationTargetException
	{
		// Get the session object
		HttpSession session = getWebClientSession().getHttpSession();

		List children = this.getChildren();
		// Store the rendercomponents information
		String renderComp = (String) session.getAttribute("rendercomponents");
		if (children != null)
		{
			Iterator i = children.iterator();
			while (i.hasNext())
			{
				// Restore the rendercomponents info
				session.setAttribute("rendercomponents", renderComp);
				ControlInstance child = (ControlInstance) i.next();
				// Render all components that are not buttongroup; reset the skipAll flag

				session.setAttribute("skipAll", "false");
				// Buttongroups are skipped here and rendered by renderDialogBottom, outside the
				// body.
				if (!child.getType().equals("buttongroup"))
				{
					// If the dialog itself needs rendering, every child is forced to render too.
					if (needsRender())
					{
						child.setNeedsRender(true);
					}
					child.render();
				}
			}
		}
	}

	/**
	 * renderDialogBody causes all components, except buttongroups, to be rendered.
	 * renderDialogBottom allows any buttogroup components to also be rendered, outside of the main body.
	 */
	public void renderDialogBottom() throws NoSuchMethodException, IllegalAccessException, java.lang.reflect.InvocationTargetException
	{
		// Get the session object
		HttpSession session = getWebClientSession().getHttpSession();

		List children = this.getChildren();
		String renderComp = (String) session.getAttribute("rendercomponents");
		if (children != null)
		{
			Iterator i = children.iterator();
			while (i.hasNext())
			{
				// Restore the rendercomponents info
				session.setAttribute("rendercomponents", renderComp);
				ControlInstance child = (ControlInstance) i.next();
				// Render all components that are buttongroup; reset the skipAll flag

				session.setAttribute("skipAll", "false");
				if (child.getType().equals("buttongroup"))
				{
					if (needsRender())
					{
						child.setNeedsRender(true);
					}
					// The buttongroup takes the dialog's alignment.
					child.setProperty("align", this.getProperty("align"));
					child.render();
				}
			}
		}
	}

	/**
	 * Invoked when moving from this dialog to the next one: calls the bean method of the
	 * event on this dialog's databean, saves if the savemode asks for it, closes this
	 * dialog and loads the next dialog.
	 */
	public int nextdialog() throws java.rmi.RemoteException
	{
		WebClientSession wcs = getWebClientSession();
		WebClientEvent currentEvent = wcs.getCurrentEvent();

		AppInstance app = wcs.getCurrentApp();

		DataBean bean = app.getDataBean(getId());

		// 2 means "close and load the next dialog". It stays 2 when there is no bean, when a long
		// op has already started, or when the bean call throws anything other than MXException.
		int ret = 2;

		if (bean != null && !wcs.hasLongOpStarted())
		{
			// figure out if there's an execute method- if there is we'd like to call it
			String method = (String) currentEvent.getValue();
			// The event value names the bean method, and "execute" is used when it is empty. The
			// same value is later passed to loadDialog when ret is 2.
			if (WebClientRuntime.isNull(method))
			{
				// use "execute" as default
				currentEvent.setValue("execute");
			}

			try
			{
				bean.checkESigAuthenticated(getId());
				// Call the bean method directly; the control that raised the event may already be gone.
				ret = bean.callBeanMethod (currentEvent);
				// A long op started by the bean method returns before saving or closing, so the
				// progress display takes over.
				if (wcs.hasLongOpStarted())
				{
					return 1; // stop and launch progress
				}
			}
			catch (MXException e)
			{
				wcs.showMessageBox(currentEvent, e);
				return 0;
			}
			catch (Exception e) // no method to be invoked, probably
			{
			}
		}

		// save if savemode says so
		String savemode = this.getProperty("savemode");
		if (savemode.equalsIgnoreCase("ONUNLOAD") || savemode.equalsIgnoreCase("ONLOADUNLOAD"))
		{
			AppBean appBean = app.getAppBean();
			try
			{
				appBean.SAVE();
			}
			catch (MXException e)
			{
				wcs.showMessageBox(currentEvent, e);
				return 0;
			}
		}

		// else we can close this dialog
		dialogclose();

		if (ret == 2)
		{
			// send to next page
			wcs.loadDialog(currentEvent.getValueString());
		}

		return 1;
	}

	/*
	 * Get the position of the dialog from the properties dialog
	 */
	public String getProperty(String key)
	{
		// This override applies to every key. With no session, every property reads as "".
		WebClientSession wcs = getWebClientSession();
		if (wcs == null)
		{
			return "";
		}
		AppInstance app = wcs.getCurrentApp();
		if (key.equals("positionX"))
		{
			/*
			 * The position is stored in the app's session properties.
			 * Try to get the value from there, otherwise fall back to the property.
			 */

			String x = (String) app.get(positionStorageId + "_positionX");
			if (!WebClientRuntime.isNull(x))
			{
				// A trailing unit is removed, so "120px" gives "120" and "35%" gives "35". Other
				// values are returned as stored.
				if (x.toLowerCase().indexOf("px") == x.length() - 2)
				{
					// strip the px off the value
					x = x.substring(0, x.length() - 2);
				}
				else if (x.toLowerCase().indexOf("%") == x.length() - 1)
				{
					// strip the % off the value
					x = x.substring(0, x.length() - 1);
				}
				return x;
			}
		}
		if (key.equals("positionY"))
		{
			/*
			 * The position is stored in the app's session properties.
			 * Try to get the value from there, otherwise fall back to the property.
			 */

			String y = (String) app.get(positionStorageId + "_positionY");
			if (!WebClientRuntime.isNull(y))
			{
				if (y.toLowerCase().indexOf("px") == y.length() - 2)
				{
					// strip the px off the value
					y = y.substring(0, y.length() - 2);
				}
				else if (y.toLowerCase().indexOf("%") == y.length() - 1)
				{
					// strip the % off the value
					y = y.substring(0, y.length() - 1);
				}
				return y;
			}
		}
		return super.getProperty(key);
	}

	/*
	 * Set the position of the dialog in the dialog properties
	 */
	public int setposition()
	{
		WebClientSession wcs = getWebClientSession();
		AppInstance app = wcs.getCurrentApp();
		WebClientEvent currentEvent = wcs.getCurrentEvent();

		String value = currentEvent.getValueString();
		// The value is "x:y", for example "120px:80px", stored per axis with its unit. A value
		// with no colon makes the second nextToken throw NoSuchElementException.
		StringTokenizer values = new StringTokenizer(value, ":");
		app.put(positionStorageId + "_positionX", values.nextToken());
		app.put(positionStorageId + "_positionY", values.nextToken());


		return 1;
	}

	/**
	 * Get expanded or collapsed view
	 */
	public String isExpanded()
	{
		return Boolean.toString(expanded);
	}

	// Returns the expanded state once the dialog has been toggled, otherwise null
	public String toggleExpand()
	{
		if (toggleExpand)
		{
			return this.isExpanded();
		}
		else
		{
			return null;
		}
	}

	/*
	 * Append the current query name to the label of the search more dialog
	 */
	public int render() throws NoSuchMethodException, IllegalAccessException, java.lang.reflect.InvocationTargetException
	{
		// The label is rebuilt from the original label on each render, so the query name is never
		// appended twice. This is skipped in design mode.
		if (this.getProperty("id").equals("searchmore"))
		{
			WebClientSession wcs = getWebClientSession();
			if (!wcs.getDesignmode())
			{
				AppInstance app = wcs.getCurrentApp();
				String currentQuery = app.getAppBean().getCurrentQueryName();
				String[] currentQueryArr = new String[]
				{
					currentQuery
				};
				setProperty("label", getOriginalProperty("label") + getWebClientSession().getMessage("jspmessages", "searchmorelabelparam", currentQueryArr));
			}
		}
		return super.render();
	}

}
