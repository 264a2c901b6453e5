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

    /** The cost an issue is valued at: the average cost of the cost record, else the last cost. */
    public double getDefaultIssueCost() throws MXException, RemoteException
    {
        MboRemote invcost = getInvCostRecord(null);
        if (invcost != null && !invcost.isNull("avgcost"))
            return invcost.getDouble("avgcost");
        return getDouble("lastcost");
    }

    /** The balance record of the bin, lot and condition in the storeroom; null when there is none. */
    public MboRemote getInvBalanceRecord(String binnum, String lotnum, String conditionCode, String storeloc, String siteid) throws MXException, RemoteException
    {
        SqlFormat sqf = new SqlFormat(this, "itemnum = :itemnum and itemsetid = :itemsetid and location = :1 and siteid = :2"
            + " and nvl(binnum, ' ') = nvl(:3, ' ') and nvl(lotnum, ' ') = nvl(:4, ' ') and nvl(conditioncode, ' ') = nvl(:5, ' ')");
        sqf.setObject(1, "INVBALANCES", "LOCATION", storeloc);
        sqf.setObject(2, "INVBALANCES", "SITEID", siteid);
        sqf.setObject(3, "INVBALANCES", "BINNUM", binnum);
        sqf.setObject(4, "INVBALANCES", "LOTNUM", lotnum);
        sqf.setObject(5, "INVBALANCES", "CONDITIONCODE", conditionCode);
        String where = sqf.format();
        return getMboSet("$invbalance" + where, "INVBALANCES", where).getMbo(0);
    }
}
