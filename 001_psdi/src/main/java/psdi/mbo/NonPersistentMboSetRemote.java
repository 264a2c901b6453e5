package psdi.mbo;

import java.rmi.RemoteException;

import psdi.util.MXException;

/**
 * Remote side of a set of business objects that have no table.
 */
public interface NonPersistentMboSetRemote extends MboSetRemote
{
    public void execute() throws MXException, RemoteException;
}
