/*
 * Exposes only the unit conversion remotely; the default lot and negative-balance check of
 * InventoryService are not declared here.
 */
package psdi.app.inventory;

import psdi.security.UserInfo;
import java.rmi.RemoteException;
import psdi.util.MXException;
import psdi.server.ServiceRemote;

/**
 * Remote side of the inventory service.
 */
public interface InventoryServiceRemote extends ServiceRemote
{
    /**
     * Gives 1 for equal units and throws conversionDoesNotExist when no conversion row matches.
     */
    public double getConversionFactor(UserInfo userInfo, String fromUnit, String toUnit, String itemsetid, String itemnum) throws MXException, RemoteException;
}
