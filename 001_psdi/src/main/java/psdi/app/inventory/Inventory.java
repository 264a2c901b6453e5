package psdi.app.inventory;

import java.rmi.RemoteException;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;

/**
 * A storeroom's record of an item: balances, costs and the order unit.
 */
public class Inventory extends Mbo
{
    public Inventory(MboSet ms) throws RemoteException
    {
        super(ms);
    }

    /** The cost record of the item in this storeroom for the condition code. */
    public MboRemote getInvCostRecord(String conditionCode) throws MXException, RemoteException
    {
        String where = "itemnum = :itemnum and itemsetid = :itemsetid and location = :location and siteid = :siteid";
        if (conditionCode != null && conditionCode.length() > 0)
            where += " and conditioncode = '" + SqlFormat.getSQLString(conditionCode) + "'";
        return getMboSet("$invcost" + conditionCode, "INVCOST", where).getMbo(0);
    }
}
