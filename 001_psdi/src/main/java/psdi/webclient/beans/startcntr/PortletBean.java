package psdi.webclient.beans.startcntr;

import psdi.webclient.system.beans.DataBean;

/**
 * The bean of one portlet of a start center; its parent bean holds the portlet's layout row.
 */
public class PortletBean extends DataBean
{
    private boolean fireSCEvent = false;

    /** Whether the portlet's next display tells the start center its settings changed. */
    public void setFireSCEvent(boolean fireSCEvent)
    {
        this.fireSCEvent = fireSCEvent;
    }
}
