/*
 * Builds the set of contracts.
 */
package psdi.app.contract;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * The set of contracts.
 */
public class ContractSet extends MboSet
{
    public ContractSet(MboServerInterface ms) throws RemoteException
    {
        super(ms);
    }

    /**
     * Each record is a Contract, with CONTRACTSTATUS as its status list and history.
     */
    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
    {
        return new Contract(ms);
    }
}
