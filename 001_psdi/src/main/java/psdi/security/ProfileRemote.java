package psdi.security;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.HashSet;
import java.util.Hashtable;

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

    /** The application's settings by upper-case key (table APPINFO), empty when none. */
    public Hashtable getAppInfo(String app, UserInfo userInfo) throws MXException, RemoteException;

    /** True when the user's security groups are granted the option of the application. */
    public boolean getAppOptionAuth(String app, String optionName, String siteOrOrg) throws MXException, RemoteException;
}
