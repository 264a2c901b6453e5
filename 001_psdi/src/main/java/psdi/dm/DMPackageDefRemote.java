package psdi.dm;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

/**
 * Remote side of a migration package definition.
 */
public interface DMPackageDefRemote extends MboRemote
{
    /** Throws when the definition is locked, so no action may run on it. */
    public void cantPerformOnLocked() throws MXException, RemoteException;
}
