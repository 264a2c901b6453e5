package psdi.app.financial;

import java.rmi.RemoteException;
import psdi.security.UserInfo;
import psdi.server.BasicService;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * The financial service: whether transactions of an organization need both GL accounts, and
 * whether an account is an active one of the organization's chart of accounts.
 */
public class FinancialService extends BasicService implements FinancialServiceRemote
{
    public FinancialService(MXServer mxServer) throws RemoteException
    {
        super(mxServer);
    }

    public boolean glRequiredForTrans(UserInfo userInfo, String orgid) throws MXException, RemoteException
    {
        return getMXServer().getMaxVar().getBoolean("GLREQUIREDFORTRANS", orgid);
    }

    public boolean validateFullGLAccount(UserInfo userInfo, String glAccount, String orgid) throws MXException, RemoteException
    {
        return getMXServer().getDBManager().queryValue("select glaccount from chartofaccounts where glaccount = ? and orgid = ? and active = 1", glAccount, orgid) != null;
    }
}
