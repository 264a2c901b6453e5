package psdi.mbo;

import java.rmi.RemoteException;

/**
 * A business object with no rules of its own.
 */
public class GenericMbo extends Mbo
{
    public GenericMbo(MboSet ms) throws RemoteException
    {
        super(ms);
    }
}
