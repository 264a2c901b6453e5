/*
 * Inbound stateful processor whose per-set hook does nothing; after the parent's post-processing
 * it saves the inherited set so its pending changes are written.
 */
package psdi.iface.app.wo;

import java.rmi.RemoteException;

import psdi.iface.mic.StatefulMicSetIn;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public class MaxWOHierarchyProcess extends StatefulMicSetIn {

	public MaxWOHierarchyProcess() throws MXException, RemoteException {
	}

	@Override
	public void afterProcess() throws MXException,RemoteException
	{
		super.afterProcess();
		set.save();
		
	}
		
	public void processStatefulSet(MboSetRemote set) throws MXException,
			RemoteException {

	}
}
