package psdi.app.signature;

import java.rmi.RemoteException;

import psdi.security.UserInfo;
import psdi.server.BasicService;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * The SIGNATURE service. Users carry no password expiry date, so no password expires; a user is
 * blocked when MAXUSER holds the status BLOCKED.
 */
public class SignatureService extends BasicService implements SignatureServiceRemote
{
    public SignatureService(MXServer mxServer) throws RemoteException
    {
        super(mxServer);
    }

    public boolean hasPasswordExpired(String loginId, UserInfo userInfo) throws MXException, RemoteException
    {
        return false;
    }

    public boolean showPasswordWarning(String loginId, UserInfo userInfo) throws MXException, RemoteException
    {
        return false;
    }

    public int passwordWillExpire(String loginId, UserInfo userInfo) throws MXException, RemoteException
    {
        return 0;
    }

    public boolean isBlocked(String userId, UserInfo userInfo) throws MXException, RemoteException
    {
        return "BLOCKED".equals(mxServer.getDBManager().queryValue("select status from maxuser where userid = ?", userId));
    }
}
