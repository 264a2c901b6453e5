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

    /** The user's groups as an SQL list, e.g. ('MAXADMIN','EVERYONE'). */
    public String getGroupsString() throws MXException, RemoteException;

    /** The user's sites as an SQL list; null when the user has none. */
    public String getSitesString() throws MXException, RemoteException;

    /** The organizations of the user's sites as an SQL list; null when the user has none. */
    public String getOrgsString() throws MXException, RemoteException;

    /** The level the app's authorizations are given at (0 none, 1 site, 2 organization, ...). */
    public int getAppLevel(String app) throws MXException, RemoteException;

    public boolean getNonStandardAppOptionAuth(String app, String option, String org, String site) throws MXException, RemoteException;

    /** The numbers of the conditions the option's authorization depends on. */
    public HashSet getConditions(String app, String option, String siteOrOrg) throws MXException, RemoteException;
}
