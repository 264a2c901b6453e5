package psdi.app.inventory;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;

/**
 * An item of a reorder run: the item, storeroom and line type to order, and the material
 * requisition line it serves, if any.
 */
public class Reorder extends Mbo implements ReorderRemote
{
    public Reorder(MboSet ms) throws RemoteException
    {
        super(ms);
    }
}
