/*
 * Set of migration package records; getMboInstance builds each record as a DMPackage, so every row
 * of this set has that class's behavior.
 */
package psdi.dm.pkg;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * The set of migration packages.
 */
public class DMPackageSet extends MboSet
{
    public DMPackageSet(MboServerInterface ms) throws RemoteException
    {
        super(ms);
    }

    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
    {
        return new DMPackage(ms);
    }
}
