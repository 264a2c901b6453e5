/*
 * Exposes remotely the three location type checks that Location makes through the LOCTYPE value
 * list.
 */
package psdi.app.location;

import java.rmi.RemoteException;
import psdi.util.MXException;
import psdi.mbo.MboRemote;

/**
 * Remote side of a location.
 */
public interface LocationRemote extends MboRemote
{
    public boolean isCourier() throws MXException, RemoteException;

    public boolean isLabor() throws MXException, RemoteException;
    public boolean isStore() throws MXException, RemoteException;
}
