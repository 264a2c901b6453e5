package psdi.app.inventory;

import psdi.mbo.MboRemote;
import java.rmi.RemoteException;

import psdi.security.UserInfo;
import psdi.util.MXApplicationException;
import psdi.server.BasicService;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * The inventory service: conversions between units of measure.
 */
public class InventoryService extends BasicService implements InventoryServiceRemote
{
    public InventoryService(MXServer mxServer) throws RemoteException
    {
        super(mxServer);
    }

    /**
     * The factor from one unit to another: 1 between equal units, else the item's conversion,
     * else the general one. Throws conversionDoesNotExist when there is none.
     */
    public double getConversionFactor(UserInfo userInfo, String fromUnit, String toUnit, String itemsetid, String itemnum) throws MXException, RemoteException
    {
        if (fromUnit.equals(toUnit))
            return 1.0;
        Object v = getMXServer().getDBManager().queryValue("select conversion from conversion where frommeasureunit = ? and tomeasureunit = ?"
            + " and (itemnum = ? and itemsetid = ? or itemnum is null) order by itemnum", fromUnit, toUnit, itemnum, itemsetid);
        if (v == null)
            throw new MXApplicationException("inventory", "conversionDoesNotExist", new Object[] { fromUnit, toUnit });
        return ((Number) v).doubleValue();
    }

    /** The lot an issue takes by default: the balance of the item in the storeroom used up first. */
    public String getDefaultLotNum(MboRemote transaction) throws MXException, RemoteException
    {
        Object lot = getMXServer().getDBManager().queryValue("select lotnum from invbalances where itemnum = ? and location = ? and siteid = ?"
            + " and curbal > 0 order by useby", transaction.getString("itemnum"), transaction.getString("storeloc"), transaction.getString("siteid"));
        return lot == null ? null : lot.toString();
    }

    /**
     * Refuses a quantity that takes the balance below zero, unless the organization lets balances
     * go negative.
     */
    public void canGoNegative(UserInfo userInfo, double quantity, double curbal, double avblBalance, MboRemote transaction) throws MXException, RemoteException
    {
        if (curbal - quantity >= 0 || getMXServer().getMaxVar().getBoolean("NEGATIVEBALANCE", transaction.getString("orgid")))
            return;
        throw new MXApplicationException("inventory", "negativeBalance", new Object[] { "" + quantity, "" + (curbal - quantity) });
    }
}
