package psdi.iface.mic;

import java.rmi.RemoteException;

import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.logging.FixedLoggers;
import psdi.util.logging.MXLogger;

/**
 * Shared helpers of the integration layer.
 */
public class MicUtil
{
    public static final MXLogger INTEGRATIONLOGGER = FixedLoggers.INTEGRATIONLOGGER;

    /** The system variable's value, not bound to an organization or site. */
    public static String getMaxVar(String varName) throws MXException, RemoteException
    {
        return MXServer.getMXServer().getMaxVar().getString(varName, null);
    }
}
