package psdi.security;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Remote side of a user's security profile.
 */
public interface ProfileRemote extends Remote
{
    public String getDefaultOrg() throws RemoteException;

    public String getInsertOrg() throws RemoteException;
}
