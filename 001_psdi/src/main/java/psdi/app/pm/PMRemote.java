package psdi.app.pm;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * Remote side of a preventive maintenance plan.
 */
public interface PMRemote extends MboRemote
{
    public MboSetRemote calcWork(boolean useFrequencyCriteria, int leadTime) throws MXException, RemoteException;
}
