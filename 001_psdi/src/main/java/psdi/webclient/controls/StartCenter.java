/*
 * Builds the start center page during initialization. It reads the user's start centers, group
 * messages and portlet layout from the start center app bean, then adds runtime child controls for
 * tabs, help text, options and a two-pane portlet area. Portlet layout records come from the
 * control's data bean, ordered by column and then order number. The same bean deletes portlets or
 * changes their minimized state by unique id; each change is saved at once and then reflected in
 * the session's "PortletlLayoutCache", either by clearing it or by patching the cached entry.
 * Template and start center actions pass straight to the app bean that initialize caches in
 * scAppBean, so they rely on initialize having run first.
 */
package psdi.webclient.controls;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeMap;

import psdi.app.scconfig.LayoutRemote;
import psdi.mbo.MboRemote;
import psdi.util.MXException;
import psdi.webclient.beans.startcntr.StartCenterAppBean;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.ControlInstance;
import psdi.webclient.system.controller.DatasrcInstance;
import psdi.webclient.system.controller.WebClientEvent;

/*
 * This is the main control for all start center pages. It sets up all the
 * primary controls used by the start center technology.
 */
public class StartCenter extends DatasrcInstance
{
    /**
     * Set during initialize, or lazily in getCurrentStartCenterId; getAppBean returns it once it
     * is set.
     */
    private StartCenterAppBean scAppBean = null;

    // Create the various components and child components
    public void initialize()
    {
        super.initialize();

        try
        {
        	// scAppBean is still null here, so getAppBean falls back to the current app's bean;
        	// assigning it means later calls reuse this cached instance.
        	scAppBean = this.getAppBean();

        	ArrayList startCenters = null;
            Hashtable groupCheckMessages = null;

            // Slot 0 holds the list of start centers and slot 1 the group check messages; a null
            // slot is replaced by an empty collection, so the helpers below never receive null.
            Object[] startCenterInfo = scAppBean.getStartCenters();
            scAppBean.getUserStartCenter();

            if (startCenterInfo[0] == null)
            {
                startCenters = new ArrayList();
            }
            else
            {
                startCenters = (ArrayList)startCenterInfo[0];
            }

            if (startCenterInfo[1] == null)
            {
                groupCheckMessages = new Hashtable();
            }
            else
            {
                groupCheckMessages = (Hashtable)startCenterInfo[1];
            }

            HashSet allowedPortlets = scAppBean.getAllowedPortlets();
            TreeMap allPortlets = scAppBean.getAllPortletsByColumns();

			// Orders the layout records by column and then position; reset requeries so the new
			// order applies before the portlets are built.
			getDataBean().setOrderBy("columnnum asc,ordernum");
			getDataBean().reset();

            createTabs(startCenters);

			//handles the case where the user's start center doesn't have any portlets configured yet
			boolean noPortlets = false;
            // Example: a map {leftcolumn={}, rightcolumn={}} sets noPortlets, while an empty map
            // does not.
            if (allPortlets !=null &&
            	!allPortlets.isEmpty() &&
                ((TreeMap)allPortlets.get("leftcolumn")).isEmpty() &&
                ((TreeMap)allPortlets.get("rightcolumn")).isEmpty())
			{
				noPortlets = true;
			}

            createHelp(groupCheckMessages, startCenters.isEmpty(), allowedPortlets.isEmpty(), noPortlets, scAppBean.isTemplate(), allPortlets);
            createOptions(startCenters);
            
			// Portlets are only built when the layout map has entries; if both columns are empty,
			// the two panes are still created but hold no portlets.
			if (!allPortlets.isEmpty()) {
				createPortlets(allPortlets);
			}
        }
        catch (RemoteException e)
        {
            e.printStackTrace();
        }
        catch (MXException e)
        {
        	// MXExceptions are shown to the user against the current event, and other failures are
        	// only printed, so initialize never throws; any child controls created before the
        	// failure stay in place.
        	getWebClientSession().showMessageBox( getWebClientSession().getCurrentEvent(),e);
        }
        catch (Throwable t)
        {
        	t.printStackTrace();
        }
    }

    private void createTabs(ArrayList startCenters)
    {
		// Tabs only serve to switch between start centers, so zero or one start center produces no
		// tab control.
		if (startCenters.size() <= 1)
		{
			return;
		}

		StartCenterTabs sctabs = (StartCenterTabs)(Object)getPage().createRuntimeControlInstance(getId() + "_sctabgroup", "startcenter-tabs", this);
		sctabs.setStartCenters(startCenters);
    }

	private void createHelp(Hashtable groupCheckMessages, boolean noStartCenters, boolean noPortletsAllowed, boolean portletsNotConfigured, boolean isTemplate, TreeMap allPortlets)
    {
        // A non-empty group association message becomes the first help component, whatever the
        // checks below decide.
        String displayText = getAppBean().getGroupAssociationMessage(groupCheckMessages);
        if (!displayText.equals(""))
        {
            createHelpComponent("_schelp_1", "", displayText);
        }

        if (noStartCenters)
        {
            createHelpComponent("_schelp_2", "nosc", "");
        }

        // At most one "_schelp_3" help component is created, because the branches below are
        // exclusive and checked in this order: no access, not configured (template or not), then
        // nothing visible.
        if (!noStartCenters)
        {
            if (noPortletsAllowed)
            {
                createHelpComponent("_schelp_3", "scnoaccess", "");
            }
            else if (portletsNotConfigured)
            {
                if (isTemplate)
                {
                    createHelpComponent("_schelp_3", "sctemplatenotconfigured", "");
                }
                else
                {
                    createHelpComponent("_schelp_3", "scnotconfigured", "");
                }
            }
            else
            {
            	// Stays true unless at least one portlet in either column passes showPortlet; for
            	// example, two portlets that showPortlet both rejects give the "noportlets"
            	// message.
            	boolean nothingToDisplay = true;
            	TreeMap portlets = null;
            	if (allPortlets.containsKey("leftcolumn"))
            	{
            		portlets = (TreeMap)
            					allPortlets.get("leftcolumn");
            		Set keys = portlets.keySet();
            		Iterator it = keys.iterator();
            		while(it.hasNext())
            		{
            			Integer iKey = (Integer) it.next();
            			Hashtable htPortlet = (Hashtable)portlets.get(iKey);
            			String portletName = htPortlet.get("portletid").toString();
            			if (getAppBean().showPortlet(portletName))
            			{
            				nothingToDisplay = false;
            			}
            		}
            	}

            	if (allPortlets.containsKey("rightcolumn"))
            	{
            		portlets = (TreeMap)
            					allPortlets.get("rightcolumn");
            		Set keys = portlets.keySet();
            		Iterator it = keys.iterator();
            		while(it.hasNext())
            		{
            			Integer iKey = (Integer) it.next();
            			Hashtable htPortlet = (Hashtable)portlets.get(iKey);
            			String portletName = htPortlet.get("portletid").toString();
            			if (getAppBean().showPortlet(portletName))
            			{
            				nothingToDisplay = false;
            			}
            		}
            	}

            	if (nothingToDisplay)
            	{
                	createHelpComponent("_schelp_3", "noportlets", "");
            	}
            }
        }
    }

    /**
     * Create the portlet components with a left and a right pane
     */
	private void createPortlets(TreeMap allPortlets)
    {
        // The container holds the two panes; ids derive from this control's id, so an id "sc"
        // gives "sc_scportlets", "sc_pane1" and "sc_pane2".
        ControlInstance portlets = getPage().createRuntimeControlInstance(getId() + "_scportlets", "startcenter-portlets", this);

        StartCenterPane leftPane = (StartCenterPane)(Object)getPage().createRuntimeControlInstance(getId() + "_pane1", "startcenter-pane", portlets);
        leftPane.setProperty("column", "leftcolumn");
        // Pane widths come from the page's left and right layout percentages held by the app bean.
        leftPane.setProperty("width", scAppBean.getPageLeftLayoutPercent());
        leftPane.setPortlets((TreeMap)allPortlets.get("leftcolumn"));

        StartCenterPane rightPane = (StartCenterPane)(Object)getPage().createRuntimeControlInstance(getId() + "_pane2", "startcenter-pane", portlets);
        rightPane.setProperty("column", "rightcolumn");
        rightPane.setProperty("width", scAppBean.getPageRightLayoutPercent());
        rightPane.setPortlets((TreeMap)allPortlets.get("rightcolumn"));
    }

    /**
     * Get the startcenter appbean
     */
    public StartCenterAppBean getAppBean()
    {
		// Start center appbean is only retrieved once at initialization
    	if(scAppBean != null)
		{
    		return scAppBean;
		}
		else
		{
	    	AppInstance curApp = getWebClientSession().getCurrentApp();
	    	return (StartCenterAppBean)(curApp.getAppBean());
		}
    }

    /**
     * Get the unique id for the currently selected start center
     */
	public String getCurrentStartCenterId()
	{
		// Start center appbean is only retrieved once at initialization
		if (scAppBean == null)
		{
			scAppBean = this.getAppBean();
		}

    	return scAppBean.getCurrentStartCenterUId();
	}



    private ControlInstance createHelpComponent(String suffixId, String key, String displayText)
    {
        // An empty displayText means the text is looked up by key in the "starcntr" message group;
        // a non-empty one is used as given and the key is ignored.
        if (displayText.equals(""))
        {
            displayText = getWebClientSession().getMessage("starcntr", key);
        }

        ControlInstance scHelp = getPage().createRuntimeControlInstance(getId() + suffixId, "startcenter-help", this);
        scHelp.setProperty("innerhtml", displayText);
        return scHelp;
    }

    /**
     * Changes the layout for the start center by issuing a changeApp
     */
    public void changelayout()
    {
        // The event value must be the numeric start center id, since Long.parseLong throws
        // NumberFormatException on anything else; the id rides on a queued changeapp event from
        // the current app to "scconfig".
        long scId = Long.parseLong(getWebClientSession().getCurrentEvent().getValueString());
		// issues a changeapp for the layout application- the event records the current app
        getWebClientSession().queueEvent(new WebClientEvent("changeapp", getWebClientSession().getCurrentAppId(), "scconfig", null, null, scId,getWebClientSession()));
    }

    /**
     * Deletes a portlet
     */
    public void deletePortlet(long uniqueId)
    {
    	try
		{
    		LayoutRemote mbo = (LayoutRemote) getDataBean().getMboForUniqueId(uniqueId);
			if (mbo != null)
			{
				// For a template, the record is told to remove its portlet labels as well before
				// it is deleted.
				if (getAppBean().isTemplate())
				{
					mbo.setDeletePortletLabels(true);
				}

				mbo.delete();
				getDataBean().save();
	            // Clearing the layout cache makes the next load rebuild it without the deleted
	            // portlet.
	            getWebClientSession().clearStartCenterCache("PortletlLayoutCache");
			}
		}
		catch (RemoteException e)
		{
			e.printStackTrace();
		}
		catch (MXException e)
		{
			getWebClientSession().showMessageBox(e);
		}
	}

    /**
     * Handles minimize/maximize of portlets
     */
    public void setPortletState(long uniqueId, boolean state)
    {
        String layoutid = "";
    	TreeMap<Integer, Hashtable<String, String>> columnData = null;

       	MboRemote mbo;
    	try
		{
    		mbo = getDataBean().getMboForUniqueId(uniqueId);
			if (mbo != null)
			{
				// The flag is saved and the bean reset before the cache is patched, so the stored
				// record and the cached layout agree.
				mbo.setValue("minormax", state);
				getDataBean().save();
				getDataBean().reset();

	            TreeMap<String, TreeMap<Integer, Hashtable<String, String>>> cache = (TreeMap<String, TreeMap<Integer, Hashtable<String, String>>>)getWebClientSession().getStartCenterCache("PortletlLayoutCache");
	            // Column number 0 is the left column; any other value maps to the right column.
	            boolean leftcol = (mbo.getInt("columnnum") == 0);
	            if (leftcol)
	            {
	            	columnData = cache.get("leftcolumn");
	            }
	            else
	            {
	            	columnData = cache.get("rightcolumn");
	            }

            	Set keys = columnData.keySet();
	    		Iterator it = keys.iterator();
	    		while (it.hasNext())
	    		{
		    		Integer iKey = (Integer) it.next();
		    		Hashtable<String, String>htPortletDetails = columnData.get(iKey);
		    		// Finds the cached entry whose layoutid equals the record's unique id and
		    		// stores "1" for true or "0" for false as its minormax.
		    		if ((new Long(htPortletDetails.get("layoutid").toString())).longValue() == mbo.getUniqueIDValue())
		    		{
		        		if (state)
		        		{
		        			htPortletDetails.put("minormax", (Integer.toString(1)));
		        		}
		        		else
		        		{
		        			htPortletDetails.put("minormax", (Integer.toString(0)));
		        		}
		        		columnData.put(iKey, htPortletDetails);
		    		}
	    		}
	    		if (leftcol)
	    		{
	    			cache.put("leftcolumn", columnData);
	    		}
	    		else
	    		{
	    			cache.put("rightcolumn", columnData);
	    		}
			 	// Writes the patched map back, so later renders read the new state from the cache.
			 	getWebClientSession().setStartCenterCache("PortletlLayoutCache", cache);
			}
		}
		catch (RemoteException e)
		{
			e.printStackTrace();
		}
        catch (MXException e)
        {
            getWebClientSession().showMessageBox(getWebClientSession().getCurrentEvent(),e);
        }
    }

    public int createtemplate()
    {
    	// Delegates to the app bean cached by initialize, as do the other template and start
    	// center actions below.
    	return scAppBean.createtemplate();
    }

    public void changestartcenter()
    {
    }



    private void createOptions(ArrayList startCenters)
    {
        StartCenterOptions sco = (StartCenterOptions)(Object)getPage().createRuntimeControlInstance(getId() + "_scoptions", "startcenter-options", this);
        sco.setStartCenters(startCenters);
    }

    public void savetemplate()
    {
        scAppBean.savetemplate();
    }

    public void deletetemplate() throws MXException,java.rmi.RemoteException
    {
        scAppBean.deletetemplate();
	}

    public void updatestartcenter() throws MXException,java.rmi.RemoteException
    {
        scAppBean.updatestartcenter();
    }

    public void cancelchanges() throws MXException,java.rmi.RemoteException
    {
    	scAppBean.cancelchanges();
    }
}
