/*
 * Writes the options bar into the session's render buffer from the parent StartCenter and its app
 * bean. It shows a heading for each listed start center whose id matches the current one, then the
 * buttons the bean permits, each posting its event to the StartCenter control. The list of start
 * centers starts empty, which gives no heading until it is set.
 */
package psdi.webclient.controls;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Hashtable;

import psdi.webclient.beans.startcntr.StartCenterAppBean;
import psdi.webclient.system.controller.ControlInstance;

/**
 * The options bar of the start center: the current start center's name and the actions the user
 * may take on it (layout, template editing, update from its template, the template list).
 */
public class StartCenterOptions extends ControlInstance
{
    /**
     * The entries are Hashtables with "scconfigid" and "description" string values.
     */
    private ArrayList startCenters = new ArrayList();

    public void setStartCenters(ArrayList startCenters)
    {
        this.startCenters = startCenters;
    }

    public int render() throws NoSuchMethodException, IllegalAccessException, InvocationTargetException
    {
        StringBuffer out = getWebClientSession().getRenderBuffer();
        StartCenter sc = (StartCenter) getParent();
        StartCenterAppBean bean = sc.getAppBean();
        String current = sc.getCurrentStartCenterId();
        String target = sc.getId();
        out.append("<div id=\"").append(html(getId())).append("\">\n");
        for (int i = 0; i < startCenters.size(); i++)
        {
            Hashtable info = (Hashtable) startCenters.get(i);
            if (info.get("scconfigid").equals(current))
                out.append("<h3>").append(html((String) info.get("description"))).append("</h3>\n");
        }
        // The layout, template and update buttons need a current start center; with an empty id,
        // only the admin buttons show.
        if (current.length() > 0)
        {
            if (bean.canConfigureSC())
                StartCenterPane.button(this, "changelayout", target, current, "Change Layout");
            // A template gets save, delete and cancel instead of Update, so the two sets never
            // show together.
            if (bean.isTemplate())
            {
                StartCenterPane.button(this, "savetemplate", target, "", "Save Template");
                StartCenterPane.button(this, "deletetemplate", target, "", "Delete Template");
                StartCenterPane.button(this, "cancelchanges", target, "", "Cancel Changes");
            }
            else if (bean.canUpdateSC())
                StartCenterPane.button(this, "updatestartcenter", target, "", "Update Start Center");
        }
        if (bean.isSCAdmin())
        {
            StartCenterPane.button(this, "createtemplate", target, "", "Create Template");
            StartCenterPane.button(this, "modifytemplates", target, "", "Templates");
        }
        out.append("</div>\n");
        return 1;
    }
}
