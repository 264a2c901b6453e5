/*
 * Builds the set of software contracts.
 */
package psdi.app.contract.software;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * The set of software contracts.
 */
public class SFWViewSet extends MboSet
{
    public SFWViewSet(MboServerInterface ms) throws RemoteException
    {
        super(ms);
    }

    /**
     * Each record is an SFWView, which behaves as a Contract.
     */
    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
    {
        return new SFWView(ms);
    }
}
