/*
 * Holds company rows that have no record class of their own.
 */
package psdi.app.company;

import java.rmi.RemoteException;

import psdi.mbo.GenericMbo;
import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * The set of companies: vendors, manufacturers and couriers.
 */
public class CompanySet extends MboSet implements CompanySetRemote
{
    public CompanySet(MboServerInterface ms) throws RemoteException
    {
        super(ms);
    }

    /**
     * Each company is a GenericMbo, so its records have only generic record behaviour.
     */
    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
    {
        return new GenericMbo(ms);
    }
}
