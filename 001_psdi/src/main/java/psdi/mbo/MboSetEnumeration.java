/*
 * Enumerates a set's objects by index from 0, asking the set for each one in turn until it returns
 * null.
 */
package psdi.mbo;

import java.rmi.RemoteException;

import psdi.util.MXException;

/**
 * Walks the objects of a set from the first one.
 */
public class MboSetEnumeration
{
    private MboSetRemote mboSet;
    private int index = 0;

    public MboSetEnumeration(MboSetRemote mboSet)
    {
        this.mboSet = mboSet;
    }

    public boolean hasMoreElements() throws MXException, RemoteException
    {
        return mboSet.getMbo(index) != null;
    }

    public MboRemote nextMbo() throws MXException, RemoteException
    {
        // Returns the object at the current index, which may be null, and then advances the index.
        return mboSet.getMbo(index++);
    }
}
