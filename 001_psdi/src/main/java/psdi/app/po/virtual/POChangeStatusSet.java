/*
 * Holds the orders picked for one status change in memory only, since the set is non-persistent;
 * each row it makes is a GenericMbo rather than an order object.
 */
package psdi.app.po.virtual;

import java.rmi.RemoteException;
import psdi.mbo.GenericMbo;
import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMboSet;
import psdi.util.MXException;

/**
 * The set of orders whose status a user changes together.
 */
public class POChangeStatusSet extends NonPersistentMboSet
{
    public POChangeStatusSet(MboServerInterface ms) throws RemoteException
    {
        super(ms);
    }

    /**
     * Rows carry no order-specific logic, only the generic record behavior.
     */
    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
    {
        return new GenericMbo(ms);
    }
}
