/*
 * Exposes remotely the three item flags that Item reads from its rotating, lottype and
 * conditionenabled attributes.
 */
package psdi.app.item;

import java.rmi.RemoteException;
import psdi.util.MXException;
import psdi.mbo.MboRemote;

/**
 * Remote side of an item.
 */
public interface ItemRemote extends MboRemote
{
    public boolean isRotating() throws MXException, RemoteException;
    public boolean isLotted() throws MXException, RemoteException;
    public boolean isConditionEnabled() throws MXException, RemoteException;
}
