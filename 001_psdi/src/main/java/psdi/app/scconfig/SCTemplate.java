package psdi.app.scconfig;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * A start center template: the page layout and portlets start centers are built from.
 */
public class SCTemplate extends Mbo
{
    public SCTemplate(MboSet ms) throws RemoteException
    {
        super(ms);
    }

    /** The template goes with its portlets. */
    public void delete(long accessModifier) throws MXException, RemoteException
    {
        super.delete(accessModifier);
        SCConfig.deleteLayouts(getMboSet("LAYOUT"));
    }
}
