package psdi.iface.mos;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * Walks a set of business objects by index for the serializers.
 */
public class MboIterator
{
    private MboSetRemote set;

    public MboIterator(MboSetRemote set)
    {
        this.set = set;
    }

    public int count() throws MXException, RemoteException
    {
        return set.count();
    }

    /** Lets the set drop the objects already read. */
    public void setDiscardable() throws RemoteException
    {
        set.setFlag(39L, true);
    }

    /** The object at the index; null past the end. */
    public MboRemote get(int index) throws MXException, RemoteException
    {
        return set.getMbo(index);
    }
}
