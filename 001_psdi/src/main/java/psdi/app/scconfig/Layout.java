package psdi.app.scconfig;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * A portlet's place on a start center or template: its column, order, minimized state and, for
 * a result-set portlet, its chart settings.
 */
public class Layout extends Mbo implements LayoutRemote
{
    private boolean deletePortletLabels = false;

    public Layout(MboSet ms) throws RemoteException
    {
        super(ms);
    }

    /** A portlet added to a start center or template belongs to it, and to the start center's user. */
    public void add() throws MXException, RemoteException
    {
        MboRemote owner = getOwner();
        if (owner == null)
            return;
        if (owner.getName().equals("SCCONFIG"))
        {
            setValue("scconfigid", owner.getLong("scconfigid"), NOACCESSCHECK);
            setValue("userid", owner.getString("userid"), NOACCESSCHECK);
        }
        else if (owner.getName().equals("SCTEMPLATE"))
            setValue("sctemplateid", owner.getLong("sctemplateid"), NOACCESSCHECK);
    }

    /** Whether deleting the portlet also deletes its labels (PORTLETDISPLAY). */
    public void setDeletePortletLabels(boolean deleteLabels)
    {
        deletePortletLabels = deleteLabels;
    }

    /** The portlet goes with its result-set columns and actions. */
    public void delete(long accessModifier) throws MXException, RemoteException
    {
        super.delete(accessModifier);
        getMboSet("RSCONFIG").deleteAll(NOACCESSCHECK);
        getMboSet("ACTIONSCFG").deleteAll(NOACCESSCHECK);
        if (deletePortletLabels)
            getMboSet("PORTLETDISPLAY").deleteAll(NOACCESSCHECK);
    }

    /** A chart shown by default needs the attribute it counts by and its chart type. */
    public void validateShowGraph() throws MXException, RemoteException
    {
        if (getBoolean("showchart") && (isNull("rsgraphattr") || isNull("charttype")))
            throw new MXApplicationException("startcntr", "nographattr");
    }
}
