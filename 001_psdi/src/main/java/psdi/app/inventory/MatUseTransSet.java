/*
 * A set that builds each of its records as a MatUseTrans, which adds no behavior of its own to
 * Mbo.
 */
package psdi.app.inventory;

import java.rmi.RemoteException;
import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * The set of usage transactions.
 */
public class MatUseTransSet extends MboSet
{
    public MatUseTransSet(MboServerInterface ms) throws RemoteException
    {
        super(ms);
    }

    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
    {
        return new MatUseTrans(ms);
    }
}
