/*
 * Declares the remote calls on system variables: typed reads of a variable's value for an
 * organization or site, a string read that takes organization and site separately, a null check,
 * changes to the held value through put and remove, and the lookup of a variable's scope type.
 * Every call can fail with MXException or RemoteException.
 */
package psdi.server;

import java.rmi.RemoteException;

import psdi.util.MXException;

/**
 * Remote side of the system variable service.
 */
public interface MaxVarServiceRemote extends ServiceRemote
{
    public String getString(String key, String orgSite) throws MXException, RemoteException;

    public String getString(String key, String org, String site) throws MXException, RemoteException;

    public String[] getStringList(String key, String orgSite) throws MXException, RemoteException;

    public int getInt(String key, String orgSite) throws MXException, RemoteException;

    public long getLong(String key, String orgSite) throws MXException, RemoteException;

    public double getDouble(String key, String orgSite) throws MXException, RemoteException;

    public float getFloat(String key, String orgSite) throws MXException, RemoteException;

    public boolean getBoolean(String key, String orgSite) throws MXException, RemoteException;

    public boolean isNull(String key, String orgSite) throws MXException, RemoteException;

    public Object put(String key, String orgSiteId, Object b) throws MXException, RemoteException;

    public Object remove(String key, String orgSiteId) throws MXException, RemoteException;

    public String getMaxVarType(String key) throws MXException, RemoteException;
}
