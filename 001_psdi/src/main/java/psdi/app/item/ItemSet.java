/*
 * Builds the item set: getMboInstance makes each row of this set an Item bound to the set passed
 * in.
 */
package psdi.app.item;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * The set of items.
 */
public class ItemSet extends MboSet
{
    public ItemSet(MboServerInterface ms) throws RemoteException
    {
        super(ms);
    }

    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
    {
        return new Item(ms);
    }
}
