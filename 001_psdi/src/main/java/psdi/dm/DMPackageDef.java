package psdi.dm;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * A migration package definition (DMPACKAGEDEF): what a package of its name holds.
 */
public class DMPackageDef extends Mbo implements DMPackageDefRemote
{
    public DMPackageDef(MboSet ms) throws RemoteException
    {
        super(ms);
    }

    public void cantPerformOnLocked() throws MXException, RemoteException
    {
        if (getBoolean("locked"))
            throw new MXApplicationException("dm", "pkgdeflocked", new Object[] { getString("pkgdefname") });
    }
}
