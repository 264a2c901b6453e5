/*
 * Set of staged package pieces; getMboInstance builds each record as a DMPkgStaging, so its rows
 * offer fillRecord.
 */
package psdi.dm.pkg;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * The set of staged package pieces.
 */
public class DMPkgStagingSet extends MboSet
{
    public DMPkgStagingSet(MboServerInterface ms) throws RemoteException
    {
        super(ms);
    }

    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
    {
        return new DMPkgStaging(ms);
    }
}
