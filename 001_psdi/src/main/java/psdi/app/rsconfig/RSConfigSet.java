package psdi.app.rsconfig;

import java.rmi.RemoteException;

import psdi.mbo.GenericMbo;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * The columns of a result-set portlet (the RSCONFIG rows of its layout); one of them may be the
 * attribute its chart counts by.
 */
public class RSConfigSet extends MboSet implements RSConfigSetRemote
{
    public RSConfigSet(MboServerInterface ms) throws RemoteException
    {
        super(ms);
    }

    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
    {
        return new GenericMbo(ms);
    }

    /**
     * Marks the chart attribute the owning layout names, so the columns agree with it.
     */
    public void setUpDefaults() throws MXException, RemoteException
    {
        if (getOwner() != null)
            markGraphAttribute(getOwner().getString("rsgraphattr"));
    }

    /**
     * The attribute chosen in the chart options dialog becomes the chart attribute; "" leaves
     * none.
     */
    public void setLookupValueFromSetGraphOptionsDialog(String attributeName) throws MXException, RemoteException
    {
        markGraphAttribute(attributeName);
    }

    private void markGraphAttribute(String attributeName) throws MXException, RemoteException
    {
        for (int i = 0; getMbo(i) != null; i++)
        {
            MboRemote column = getMbo(i);
            boolean graph = column.getString("attributename").equalsIgnoreCase(attributeName);
            if (graph != column.getBoolean("isgraphattr"))
                column.setValue("isgraphattr", graph, NOACCESSCHECK);
        }
    }

    /** Releases the loaded columns. */
    public void cleanup() throws MXException, RemoteException
    {
        close();
    }
}
