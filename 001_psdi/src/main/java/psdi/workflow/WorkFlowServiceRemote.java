/*
 * Remote interface through which a client starts a named workflow process on a business object.
 */
package psdi.workflow;

import psdi.mbo.MboRemote;
import java.rmi.RemoteException;
import psdi.util.MXException;
import psdi.server.ServiceRemote;

/**
 * Remote side of the workflow service.
 */
public interface WorkFlowServiceRemote extends ServiceRemote
{
    public Object initiateWorkflow(String processName, MboRemote mbo) throws MXException, RemoteException;
}
