/*
 * Builds the preventive maintenance plan set: getMboInstance makes each row of this set a PM bound
 * to the set passed in.
 */
package psdi.app.pm;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * The set of preventive maintenance plans.
 */
public class PMSet extends MboSet
{
    public PMSet(MboServerInterface ms) throws RemoteException
    {
        super(ms);
    }

    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
    {
        return new PM(ms);
    }
}
