package psdi.app.item;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * An item of an item set.
 */
public class Item extends Mbo implements ItemRemote
{
    public Item(MboSet ms) throws RemoteException
    {
        super(ms);
    }

    /** True when each piece is tracked as an asset. */
    public boolean isRotating() throws MXException, RemoteException
    {
        return getBoolean("rotating");
    }

    /** True when the item is tracked by lots. */
    public boolean isLotted() throws MXException, RemoteException
    {
        return "LOT".equals(getString("lottype"));
    }

    /** True when the item is stocked by condition code. */
    public boolean isConditionEnabled() throws MXException, RemoteException
    {
        return getBoolean("conditionenabled");
    }
}
