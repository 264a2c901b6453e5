/*
 * A set that builds each of its records as an Inventory, so every row has the cost and balance
 * lookups of that class.
 */
package psdi.app.inventory;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * The set of storeroom records of items.
 */
public class InventorySet extends MboSet
{
    public InventorySet(MboServerInterface ms) throws RemoteException
    {
        super(ms);
    }

    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
    {
        return new Inventory(ms);
    }
}
