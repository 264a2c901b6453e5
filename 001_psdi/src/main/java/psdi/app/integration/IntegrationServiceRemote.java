/*
 * Declares the one remote call of the integration service; IntegrationService answers false to it,
 * whatever owner systems or code are passed.
 */
package psdi.app.integration;

import psdi.security.UserInfo;
import java.rmi.RemoteException;
import psdi.util.MXException;
import psdi.server.ServiceRemote;

/**
 * Remote side of the integration service.
 */
public interface IntegrationServiceRemote extends ServiceRemote
{
    public boolean useIntegrationRules(String ownersysid, String otherOwnersysid, String code, UserInfo userInfo) throws MXException, RemoteException;
}
