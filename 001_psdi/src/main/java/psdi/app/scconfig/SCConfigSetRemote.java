/*
 * Remote methods of a start center set, implemented by SCConfigSet: narrowing to the user's own
 * start centers, the admin check, allowed portlet ids and whether the current one can be updated.
 */
package psdi.app.scconfig;

import java.rmi.RemoteException;
import java.util.HashSet;

import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * Remote side of a set of start centers.
 */
public interface SCConfigSetRemote extends MboSetRemote
{
    public void getUserStartCenters() throws MXException, RemoteException;

    public boolean isSCAdmin() throws MXException, RemoteException;

    public HashSet getAllowedPortlets() throws MXException, RemoteException;

    public boolean canUpdateSC() throws MXException, RemoteException;
}
