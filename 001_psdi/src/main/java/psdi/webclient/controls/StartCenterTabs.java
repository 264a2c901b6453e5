/*
 * Renders a row of tabs, one for each start center in the list given to setStartCenters, into the
 * session's render buffer. Each entry is a Hashtable with "scconfigid" and "description" keys. The
 * tab whose id matches the parent StartCenter's current id is written as bold text. Every other
 * tab becomes a button that fires changestartcenter with its scconfigid as the event value. That
 * handler drops the cached portlet layout and queues a "changeapp" event that opens the start
 * center app on that id.
 */
package psdi.webclient.controls;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Hashtable;

import psdi.webclient.system.controller.ControlInstance;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.session.WebClientSession;

/**
 * The tabs of a user's start centers: one button each, the current one shown as plain text.
 */
public class StartCenterTabs extends ControlInstance
{
    /**
     * Starts empty, so a render before setStartCenters writes only the empty div.
     */
    private ArrayList startCenters = new ArrayList();

    public void setStartCenters(ArrayList startCenters)
    {
        this.startCenters = startCenters;
    }

    public int render() throws NoSuchMethodException, IllegalAccessException, InvocationTargetException
    {
        StringBuffer out = getWebClientSession().getRenderBuffer();
        // The parent must be a StartCenter or this cast fails; a null current id matches no tab,
        // so every tab is then a button.
        String current = ((StartCenter) getParent()).getCurrentStartCenterId();
        out.append("<div id=\"").append(html(getId())).append("\">\n");
        for (int i = 0; i < startCenters.size(); i++)
        {
            Hashtable sc = (Hashtable) startCenters.get(i);
            // Each entry needs a non-null "scconfigid", or this comparison throws.
            if (sc.get("scconfigid").equals(current))
                out.append("<strong>").append(html((String) sc.get("description"))).append("</strong>\n");
            else
                StartCenterPane.button(this, "changestartcenter", getId(), (String) sc.get("scconfigid"), (String) sc.get("description"));
        }
        out.append("</div>\n");
        return 1;
    }

    /** Opens the start center whose id is the event's value, its portlets read afresh. */
    public int changestartcenter()
    {
        WebClientSession wcs = getWebClientSession();
        // The cache is cleared before the event is queued, so the start center that opens reads
        // its portlet layout afresh.
        wcs.clearStartCenterCache("PortletlLayoutCache");
        // The button's value must be a number; a non-numeric id makes parseLong throw
        // NumberFormatException.
        wcs.queueEvent(new WebClientEvent("changeapp", wcs.getCurrentAppId(), "startcntr", null, null,
            Long.parseLong(wcs.getCurrentEvent().getValueString()), wcs));
        return 1;
    }
}
