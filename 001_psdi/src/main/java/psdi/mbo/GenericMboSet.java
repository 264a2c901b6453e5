package psdi.mbo;

import java.rmi.RemoteException;

import psdi.util.MXException;

/**
 * The set class of an object that has no business rules of its own.
 */
public class GenericMboSet extends MboSet
{
    public GenericMboSet(MboServerInterface ms) throws RemoteException
    {
        super(ms);
    }

    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
    {
        return new GenericMbo(ms);
    }
}
