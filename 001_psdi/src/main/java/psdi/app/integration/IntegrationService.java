package psdi.app.integration;

import java.rmi.RemoteException;

import psdi.security.UserInfo;
import psdi.server.BasicService;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * The integration service: whether records of another owner system are to be handled by integration rules. No external system is connected here, so none is.
 */
public class IntegrationService extends BasicService implements IntegrationServiceRemote
{
    public IntegrationService(MXServer mxServer) throws RemoteException
    {
        super(mxServer);
    }

    public boolean useIntegrationRules(String ownersysid, String otherOwnersysid, String code, UserInfo userInfo) throws MXException, RemoteException
    {
        return false;
    }
}
