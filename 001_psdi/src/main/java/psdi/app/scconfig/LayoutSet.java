/*
 * Set of portlet placements (LAYOUT) on start centers and templates. getMboInstance makes each of
 * its rows as a Layout object.
 */
package psdi.app.scconfig;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * The portlets of start centers and templates.
 */
public class LayoutSet extends MboSet
{
    public LayoutSet(MboServerInterface ms) throws RemoteException
    {
        super(ms);
    }

    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
    {
        return new Layout(ms);
    }
}
