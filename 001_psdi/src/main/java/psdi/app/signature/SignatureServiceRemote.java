/*
 * Remote methods of the SIGNATURE service, implemented by SignatureService. There, the three
 * password expiry methods always answer false or 0, and isBlocked compares the user's MAXUSER
 * status with BLOCKED.
 */
package psdi.app.signature;

import java.rmi.RemoteException;

import psdi.security.UserInfo;
import psdi.server.ServiceRemote;
import psdi.util.MXException;

/**
 * Remote side of the SIGNATURE service: password expiry and blocked users.
 */
public interface SignatureServiceRemote extends ServiceRemote
{
    public boolean hasPasswordExpired(String loginId, UserInfo userInfo) throws MXException, RemoteException;

    public boolean showPasswordWarning(String loginId, UserInfo userInfo) throws MXException, RemoteException;

    public int passwordWillExpire(String loginId, UserInfo userInfo) throws MXException, RemoteException;

    public boolean isBlocked(String userId, UserInfo userInfo) throws MXException, RemoteException;
}
