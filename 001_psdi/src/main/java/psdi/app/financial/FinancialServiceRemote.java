package psdi.app.financial;

import java.rmi.RemoteException;
import psdi.security.UserInfo;
import psdi.server.ServiceRemote;
import psdi.util.MXException;

/**
 * Remote side of the financial service: the GL checks of transactions.
 */
public interface FinancialServiceRemote extends ServiceRemote
{
    public boolean glRequiredForTrans(UserInfo userInfo, String orgid) throws MXException, RemoteException;

    public boolean validateFullGLAccount(UserInfo userInfo, String glAccount, String orgid) throws MXException, RemoteException;
}
