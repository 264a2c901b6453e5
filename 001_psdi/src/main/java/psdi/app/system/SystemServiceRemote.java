/*
 * Remote method of the system service, implemented by SystemService, giving the key map a field
 * lookup uses, or null.
 */
package psdi.app.system;

import java.rmi.RemoteException;

import psdi.security.UserInfo;
import psdi.server.ServiceRemote;
import psdi.util.MXException;

/**
 * Remote side of the system service.
 */
public interface SystemServiceRemote extends ServiceRemote
{
    public Object[] getLookupKeyMap(String objectName, String attributeName, UserInfo userInfo) throws MXException, RemoteException;
}
