package psdi.iface.mic;

import java.rmi.RemoteException;

import psdi.iface.mos.MosDefinitionImpl;
import psdi.mbo.MboServerInterface;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.logging.FixedLoggers;

/**
 * The outbound definition class of an integration structure, with the server and user of the
 * primary object it serializes.
 */
public class MicSetOut extends MosDefinitionImpl implements FixedLoggers
{
    public MicSetOut() throws MXException, RemoteException
    {
    }

    /** The MIC service, which serves database connections. */
    public MboServerInterface getMboServer() throws MXException, RemoteException
    {
        return (MboServerInterface) MXServer.getMXServer().lookup("MIC");
    }

    public UserInfo getUserInfo() throws RemoteException
    {
        return primaryMbo == null ? null : primaryMbo.getUserInfo();
    }
}
