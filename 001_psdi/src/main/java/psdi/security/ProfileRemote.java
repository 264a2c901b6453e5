package psdi.security;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.HashSet;

import psdi.util.MXException;

/**
 * Remote side of a user's security profile.
 */
public interface ProfileRemote extends Remote
{
    public String getDefaultOrg() throws RemoteException;

    public String getInsertOrg() throws RemoteException;

    /** True when the user's session was ended on the server, e.g. by an administrator. */
    public boolean getLogout() throws MXException, RemoteException;

    /** The upper-case ids of the applications the user may open. */
    public HashSet getApps() throws MXException, RemoteException;

    /** The upper-case options of the application that the user's security groups are granted. */
    public HashSet getAppOptions(String app) throws MXException, RemoteException;
}
