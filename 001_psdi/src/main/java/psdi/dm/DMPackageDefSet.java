/*
 * The set of migration package definitions; getMboInstance makes each of its members a
 * DMPackageDef, which carries the locked check.
 */
package psdi.dm;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * The set of migration package definitions.
 */
public class DMPackageDefSet extends MboSet
{
    public DMPackageDefSet(MboServerInterface ms) throws RemoteException
    {
        super(ms);
    }

    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
    {
        return new DMPackageDef(ms);
    }
}
