/*
 * Exposes remotely the item service's where clause for inventory vendor rows matched on item, item
 * set, organization and vendor.
 */
package psdi.app.item;

import psdi.mbo.MboRemote;
import java.rmi.RemoteException;
import psdi.util.MXException;
import psdi.server.ServiceRemote;

/**
 * Remote side of the item service.
 */
public interface ItemServiceRemote extends ServiceRemote
{
    public String getInvVendorSql(String vendor, MboRemote line) throws MXException, RemoteException;
}
