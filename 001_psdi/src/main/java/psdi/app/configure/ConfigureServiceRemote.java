/*
 * Remote entry to the database configuration run, which reports its progress on the process
 * monitor row passed in.
 */
package psdi.app.configure;

import java.rmi.RemoteException;
import java.util.HashMap;

import psdi.mbo.MboRemote;
import psdi.server.ServiceRemote;
import psdi.util.MXException;

/**
 * Remote side of the database configuration service.
 */
public interface ConfigureServiceRemote extends ServiceRemote
{
    public void runConfigDB(MboRemote processMonitor) throws MXException, RemoteException;

    /**
     * The option map is keyed by flags such as -l, -d and -o.
     */
    public void runConfigDB(MboRemote processMonitor, HashMap<String, String> options) throws MXException, RemoteException;
}
