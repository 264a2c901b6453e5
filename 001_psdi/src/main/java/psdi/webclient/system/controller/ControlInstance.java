package psdi.webclient.system.controller;

import java.lang.reflect.InvocationTargetException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.runtime.WebClientRuntime;

/**
 * A control of a page: its type is the element name in the presentation XML, its class the
 * element's "class" attribute (this class when none). It takes its data bean from its datasrc
 * (created from its "beanclass" where it names one), else from its parent, and renders as plain
 * HTML; a textbox of inputmode "password" shows no value, a table column of inputmode "edit" shows
 * its cells as inputs.
 */
public class ControlInstance extends ComponentInstance
{
    protected DataBean databean;
    private String type;
    private PageInstance page;
    private ControlInstance parent;
    private List<ControlInstance> children = new ArrayList<ControlInstance>();
    private boolean needsRender = true;

    void setup(String type, PageInstance page, ControlInstance parent)
    {
        this.type = type;
        this.page = page;
        this.parent = parent;
        if (parent != null)
            parent.children.add(this);
    }

    public PageInstance getPage()
    {
        return page;
    }

    public ControlInstance getParent()
    {
        return parent;
    }

    public String getType()
    {
        return type;
    }

    public List getChildren()
    {
        return children;
    }

    public void setNeedsRender(boolean needsRender)
    {
        this.needsRender = needsRender;
    }

    public boolean needsRender()
    {
        return needsRender;
    }

    public DataBean getDataBean()
    {
        return databean;
    }

    /** Creates or finds the control's data bean. */
    public void instantiatedatasrc()
    {
        String datasrc = getProperty("datasrc");
        AppInstance app = getWebClientSession().getCurrentApp();
        if (!WebClientRuntime.isNull(getProperty("beanclass")))
            databean = app.createDataBean(getProperty("beanclass"), WebClientRuntime.isNull(datasrc) ? getId() : datasrc, getProperty("mboname"), getProperty("relationship"),
                parent != null && parent.getDataBean() != null ? parent.getDataBean() : app.getAppBean());
        else if (!WebClientRuntime.isNull(datasrc))
            databean = app.getDataBean(datasrc);
        else if (parent != null)
            databean = parent.getDataBean();
        else
            databean = app.getAppBean();
    }

    /** Sets up the children: each gets its data bean, then initializes. */
    public void initialize()
    {
        super.initialize();
        for (ControlInstance child : children)
        {
            child.instantiatedatasrc();
            child.initialize();
        }
    }

    /** The control with the id among this one and its descendants. */
    public ControlInstance findControl(String id)
    {
        if (id.equals(getId()))
            return this;
        for (ControlInstance child : children)
        {
            ControlInstance c = child.findControl(id);
            if (c != null)
                return c;
        }
        return null;
    }

    /** The first control of the type among this one and its descendants. */
    public ControlInstance findControlByType(String controlType)
    {
        if (controlType.equals(type))
            return this;
        for (ControlInstance child : children)
        {
            ControlInstance c = child.findControlByType(controlType);
            if (c != null)
                return c;
        }
        return null;
    }

    /**
     * Writes the control as HTML: a textbox as a labelled input named by its id, a table as its
     * rows, a pushbutton as a submit button that posts its event; any other control as its
     * children.
     */
    public int render() throws NoSuchMethodException, IllegalAccessException, InvocationTargetException
    {
        StringBuffer out = getWebClientSession().getRenderBuffer();
        try
        {
            if (type.equals("textbox") && getProperty("inputmode").equals("password"))
                out.append("<label>").append(html(getProperty("label"))).append(" <input type=\"password\" name=\"").append(html(getId())).append("\"></label><br>\n");
            else if (type.equals("textbox"))
                out.append("<label>").append(html(getProperty("label"))).append(" <input name=\"").append(html(getId())).append("\" value=\"")
                    .append(html(databean == null ? "" : databean.getString(getProperty("dataattribute")))).append("\"></label><br>\n");
            else if (type.equals("pushbutton"))
                out.append("<button type=\"submit\" formaction=\"").append(html(getWebClientSession().getEventURL(getProperty("event"), getProperty("targetid"), getProperty("value"))))
                    .append("\">").append(html(getProperty("label"))).append("</button>\n");
            else if (type.equals("table"))
                renderTable(out);
            else if (getProperty("innerhtml").length() > 0)
                out.append("<p id=\"").append(html(getId())).append("\">").append(html(getProperty("innerhtml"))).append("</p>\n");
            else
                for (ControlInstance child : children)
                    child.render();
        }
        catch (MXException e)
        {
            out.append("<p>").append(html(e.getMessage())).append("</p>");
        }
        catch (RemoteException e)
        {
            out.append("<p>").append(html(e.getMessage())).append("</p>");
        }
        needsRender = false;
        return super.render();
    }

    /** A table of the rows of the bean's set, one column per tablecol child. */
    private void renderTable(StringBuffer out) throws MXException, RemoteException
    {
        out.append("<table id=\"").append(html(getId())).append("\" border=\"1\">\n<tr>");
        for (ControlInstance col : children)
            out.append("<th>").append(html(col.getProperty("label"))).append("</th>");
        out.append("</tr>\n");
        MboSetRemote set = databean == null ? null : databean.getMboSet();
        // a set not loaded yet (after a reset) is loaded first, so its current row is known
        int current = databean == null || databean.getMbo() == null ? -1 : databean.getCurrentRow();
        MboRemote mbo;
        for (int i = 0; set != null && (mbo = set.getMbo(i)) != null; i++)
        {
            out.append("<tr>");
            for (ControlInstance col : children)
            {
                String value = html(mbo.getString(col.getProperty("dataattribute")));
                // A column with an event shows its cells as buttons that post the event for the row.
                if (col.getProperty("event").length() > 0)
                    value = "<button type=\"submit\" formaction=\"" + html(getWebClientSession().getEventURL(col.getProperty("event"), getId(), "") + "&row=" + i) + "\">" + value + "</button>";
                // An editable column (inputmode "edit") shows its cells as inputs named by the column and row.
                else if (col.getProperty("inputmode").equals("edit"))
                    value = "<input name=\"" + html(col.getId() + "_" + i) + "\" value=\"" + value + "\">";
                out.append("<td>").append(value).append("</td>");
            }
            out.append("</tr>\n");
        }
        out.append("</table>\n");
        // the rows are read through the set's current object: the bean's current row is current again
        if (current >= 0)
            set.getMbo(current);
    }

    public static String html(String s)
    {
        if (s == null)
            return "";
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
