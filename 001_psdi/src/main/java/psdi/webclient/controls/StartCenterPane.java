package psdi.webclient.controls;

import java.lang.reflect.InvocationTargetException;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.TreeMap;

import psdi.webclient.beans.startcntr.PortletBean;
import psdi.webclient.beans.startcntr.StartCenterAppBean;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.ControlInstance;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.session.WebClientSession;

/**
 * One column of the start center (property "column", "width" its share of the page) with its
 * portlets in order. Each portlet has a control over its own PortletBean, whose parent bean holds
 * the portlet's layout row. The portlet buttons post their event to the pane with the layout id.
 */
public class StartCenterPane extends ControlInstance
{
    private TreeMap portlets = new TreeMap();

    public void setPortlets(TreeMap portlets)
    {
        this.portlets = portlets;
        StartCenter sc = (StartCenter) getParent().getParent();
        WebClientSession wcs = getWebClientSession();
        AppInstance app = wcs.getCurrentApp();
        for (Iterator it = portlets.values().iterator(); it.hasNext();)
        {
            String layoutId = (String) ((Hashtable) it.next()).get("layoutid");
            DataBean layout = new DataBean();
            layout.setupBean(wcs, app, "layout" + layoutId, "LAYOUT", sc.getDataBean());
            PortletBean bean = new PortletBean();
            bean.setupBean(wcs, app, "portlet" + layoutId, null, layout);
            app.put(bean.getId(), bean);
            ControlInstance portlet = getPage().createRuntimeControlInstance(getId() + "_" + layoutId, "startcenter-portlet", this);
            portlet.setProperty("datasrc", bean.getId());
            portlet.instantiatedatasrc();
        }
    }

    /**
     * The column and its portlets the user may see: each with its id, minimize or restore, delete,
     * its setup app (the portlet's control name + "cfg") when there is one, and chart settings for
     * a result set.
     */
    public int render() throws NoSuchMethodException, IllegalAccessException, InvocationTargetException
    {
        StringBuffer out = getWebClientSession().getRenderBuffer();
        StartCenterAppBean bean = ((StartCenter) getParent().getParent()).getAppBean();
        Hashtable controls = bean.getPortletControlNameMap();
        HashSet apps = new HashSet();
        try
        {
            apps = getWebClientSession().getMXSession().getProfile().getApps();
        }
        catch (Exception e)
        {
        }
        out.append("<div id=\"").append(html(getId())).append("\" style=\"width:").append(html(getProperty("width"))).append("\">\n");
        for (Iterator it = portlets.values().iterator(); it.hasNext();)
        {
            Hashtable portlet = (Hashtable) it.next();
            String id = (String) portlet.get("portletid");
            String layoutId = (String) portlet.get("layoutid");
            if (!bean.showPortlet(id) || !bean.isPortletAppAllowed(id))
                continue;
            String control = controls == null || controls.get(id) == null ? "" : (String) controls.get(id);
            out.append("<div id=\"").append(html(getId() + "_" + layoutId)).append("\"><h4>").append(html(id)).append("</h4>\n");
            if ("1".equals(portlet.get("minormax")))
                button(this, "restoreportlet", getId(), layoutId, "Restore");
            else
                button(this, "minimizeportlet", getId(), layoutId, "Minimize");
            button(this, "deleteportlet", getId(), layoutId, "Delete");
            if (apps.contains((control + "cfg").toUpperCase()))
                button(this, "setupportlet", getId(), layoutId, "Setup");
            if (control.equals("resultslist"))
                button(this, "rsdisplay", getId(), layoutId, "Chart Settings");
            out.append("</div>\n");
        }
        out.append("</div>\n");
        return 1;
    }

    static void button(ControlInstance control, String event, String targetId, String value, String label)
    {
        control.getWebClientSession().getRenderBuffer().append("<button type=\"submit\" formaction=\"")
            .append(html(control.getWebClientSession().getEventURL(event, targetId, value))).append("\">").append(html(label)).append("</button>\n");
    }

    private long eventLayoutId()
    {
        return Long.parseLong(getWebClientSession().getCurrentEvent().getValueString());
    }

    public int minimizeportlet()
    {
        ((StartCenter) getParent().getParent()).setPortletState(eventLayoutId(), true);
        return 1;
    }

    public int restoreportlet()
    {
        ((StartCenter) getParent().getParent()).setPortletState(eventLayoutId(), false);
        return 1;
    }

    /** Deletes the portlet, then shows the start center again from the database. */
    public int deleteportlet()
    {
        StartCenter sc = (StartCenter) getParent().getParent();
        sc.deletePortlet(eventLayoutId());
        reload("startcntr", Long.parseLong(sc.getCurrentStartCenterId()));
        return 1;
    }

    /** Opens the portlet's setup app on its layout row. */
    public int setupportlet()
    {
        Hashtable controls = ((StartCenter) getParent().getParent()).getAppBean().getPortletControlNameMap();
        for (Iterator it = portlets.values().iterator(); it.hasNext();)
        {
            Hashtable portlet = (Hashtable) it.next();
            if (portlet.get("layoutid").equals(Long.toString(eventLayoutId())))
                reload(controls.get(portlet.get("portletid")) + "cfg", eventLayoutId());
        }
        return 1;
    }

    /** Opens the chart settings dialog for the result-set portlet, which is the event's source. */
    public int rsdisplay()
    {
        WebClientSession wcs = getWebClientSession();
        wcs.getCurrentApp().put("rssettingfor", Long.toString(eventLayoutId()));
        wcs.getCurrentEvent().setSourceComponentInstance(findControl(getId() + "_" + eventLayoutId()));
        wcs.loadDialog("rsdisplay");
        return 1;
    }

    private void reload(String app, long uniqueId)
    {
        WebClientSession wcs = getWebClientSession();
        wcs.queueEvent(new WebClientEvent("changeapp", wcs.getCurrentAppId(), app, null, null, uniqueId, wcs));
    }
}
