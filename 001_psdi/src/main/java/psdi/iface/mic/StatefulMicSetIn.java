package psdi.iface.mic;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * A processing class that keeps every primary object of a message in one set: nothing is saved
 * per object; processStatefulSet gets the set after the last one, and the subclass saves it.
 */
public abstract class StatefulMicSetIn extends MicSetIn
{
    /** The set of all primary objects of the message. */
    protected MboSetRemote set;

    public StatefulMicSetIn() throws MXException, RemoteException
    {
    }

    MboSetRemote getPrimarySet(StructureObject primary) throws MXException, RemoteException
    {
        return set;
    }

    void saveProcessed(MboSetRemote processed)
    {
    }

    void setStatefulSet(MboSetRemote set)
    {
        this.set = set;
    }

    public void afterProcess() throws MXException, RemoteException
    {
        super.afterProcess();
    }

    public abstract void processStatefulSet(MboSetRemote set) throws MXException, RemoteException;
}
