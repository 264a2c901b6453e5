package psdi.app.item;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.SqlFormat;
import psdi.server.BasicService;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * The item service: how items are found for a line.
 */
public class ItemService extends BasicService implements ItemServiceRemote
{
    public ItemService(MXServer mxServer) throws RemoteException
    {
        super(mxServer);
    }

    /** The where clause of the inventory vendor rows of the line's item from the vendor. */
    public String getInvVendorSql(String vendor, MboRemote line) throws MXException, RemoteException
    {
        return "itemnum = :itemnum and itemsetid = :itemsetid and orgid = :orgid and vendor = '" + SqlFormat.getSQLString(vendor) + "'";
    }
}
