/*
 * Backs the dialog that changes how a result-set layout shows its chart: the graph attribute, the
 * chart type and whether the chart shows by default. getMboSetRemote narrows the parent bean's
 * layout set to one layout when the current app holds "rssettingfor". initialize must run before
 * execute, because it snapshots the record's original values and loads its RSCONFIG set. execute
 * compares the edited values with that snapshot to decide what to save and whether to set the
 * "precedegraph" session flag, then refreshes the portlet bean's parent.
 */
package psdi.webclient.beans.startcntr;

import java.rmi.RemoteException;

import psdi.app.rsconfig.RSConfigSetRemote;
import psdi.app.scconfig.LayoutRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.ControlInstance;

public class ModifyRSDisplay extends DataBean
{
	/**
	 * Together with attribute and showChart, this holds the value read in initialize; execute
	 * compares the edited record against it.
	 */
	private String chartType = "";

	private String attribute = "";

	private ControlInstance targetPortlet = null;

	private boolean showChart = false;
	
	/**
	 * Set in initialize only when the bean has a record; execute cleans it up after either return
	 * path.
	 */
	private RSConfigSetRemote currentRSSet = null;

	public ModifyRSDisplay()
	{
	}

	protected MboSetRemote getMboSetRemote() throws MXException, RemoteException
	{
		// The set belongs to the parent of the bean behind the control that raised the current
		// event, so this dialog edits that bean's records.
		MboSetRemote msb = clientSession.getCurrentEvent().getSourceControlInstance().getDataBean().getParent().getMboSet();

		if (clientSession.getCurrentApp().containsKey("rssettingfor"))
		{
			String portletId = clientSession.getCurrentApp().get("rssettingfor").toString();
			// Exact matching makes the filter an equality on layoutid, and reset reruns the query
			// so only that layout is loaded.
			msb.setQbeExactMatch(true);
			msb.setQbe("layoutid", portletId);
			msb.reset();
		}

		return msb;
	}

	public synchronized int execute() throws MXException, RemoteException
	{
		LayoutRemote mbo = (LayoutRemote) getMbo();
		mbo.validateShowGraph();
		String newAttribute = getMbo().getString("rsgraphattr");
		String newChartType = getMbo().getString("charttype");
		boolean chartByDefault = getMbo().getBoolean("showchart");

		PortletBean portletBean = (PortletBean) app.getDataBean(creatingEvent.getSourceControlInstance()
				.getProperty("datasrc"));

		String newAttributeName = "";

		// The user blanked an attribute that had a value, so the stored attribute is nulled and an
		// empty name is passed on.
		if (newAttribute.equals("") && !attribute.equals("") && portletBean != null)
		{
			mbo.setValueNull("rsgraphattr");
			newAttributeName = "";
		}

		if (!newAttribute.equals("") && portletBean != null)
		{
			newAttributeName = newAttribute;
		}
		
		// The lookup value is saved only when the attribute differs from the snapshot. For
		// example, snapshot "STATUS" and edited "" passes an empty name.
		if (newAttribute != null && !newAttribute.equals(attribute))
		{
			currentRSSet.setLookupValueFromSetGraphOptionsDialog(newAttributeName);
			currentRSSet.save();
		}
		
		// All three values match the snapshot, so the dialog closes without setting the session
		// flag, flagging the portlet or refreshing its parent.
		if ((showChart == chartByDefault && newAttribute != null && newAttribute.equals(attribute) && this.chartType.equalsIgnoreCase(newChartType)))
		{
			final int unchanged = super.execute();
			if (currentRSSet != null)
			{
				currentRSSet.cleanup();
			}
			return unchanged;
		}

		// The flag is "true" when the chart was switched on, or when the type or attribute changed
		// and the attribute is not blank. For example, a showChart of false now true gives "true".
		// A type change from BAR to PIE with a blank attribute gives "false".
		if (((showChart != chartByDefault && chartByDefault)) || ((!chartType.equals(newChartType) || !attribute
				.equals(newAttribute)) && (newAttribute != null && !newAttribute.equals("")))) // new
																								// attribute
																								// selected
		{
			clientSession.getRequest().getSession().setAttribute("precedegraph" + ((LayoutRemote) this.getMbo()).getString("layoutid"), "true");
		}
		else // Just changing graph, no need to get more data
		{
			clientSession.getRequest().getSession().setAttribute("precedegraph" + ((LayoutRemote) this.getMbo()).getString("layoutid"), "false");
		}

		if (targetPortlet != null)
		{
			targetPortlet.setChangedFlag();
		}

		if (portletBean != null)
		{
			portletBean.setFireSCEvent(true);
		}
		// Runs after the portlet flags are set, and before the parent is reset, so the refresh
		// reads the committed values.
		final int ret = super.execute();

		if (portletBean != null)
		{
			DataBean par = portletBean.getParent();
			if (par != null)
			{
				par.reset();
				par.fireDataChangedEvent();
				par.fireStructureChangedEvent();
			}
		}
		
		if(currentRSSet != null)
		{
			currentRSSet.cleanup();
		}
		return ret;
	}

	public long currentStartCenterId() throws MXException, RemoteException
	{
		return getMbo().getLong("scconfigid");
	}

	protected void initialize() throws MXException, RemoteException
	{
		super.initialize();
		targetPortlet = clientSession.getCurrentEvent().getSourceControlInstance();
		if (!isEmpty())
		{
			// On an empty bean the snapshot stays "", "" and false, and currentRSSet stays null.
			currentRSSet = (RSConfigSetRemote) getMbo().getMboSet("RSCONFIG");
			currentRSSet.setUpDefaults();
			this.chartType = getMbo().getString("CHARTTYPE");
			this.attribute = getMbo().getString("rsgraphattr");
			this.showChart = getMbo().getBoolean("showchart");
		}

		fireDataChangedEvent();
	}

}
