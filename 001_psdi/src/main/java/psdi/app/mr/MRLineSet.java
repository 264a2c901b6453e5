/*
 * Builds the requisition line set: getMboInstance makes each row of this set an MRLine bound to
 * the set passed in.
 */
package psdi.app.mr;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * The set of material requisition lines.
 */
public class MRLineSet extends MboSet
{
    public MRLineSet(MboServerInterface ms) throws RemoteException
    {
        super(ms);
    }

    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
    {
        return new MRLine(ms);
    }
}
