package psdi.app.inventory;

import java.rmi.RemoteException;
import psdi.mbo.MboSet;

/**
 * A storeroom's record of a tool: issued to people at no cost.
 */
public class ToolInv extends Inventory
{
    public ToolInv(MboSet ms) throws RemoteException
    {
        super(ms);
    }
}
