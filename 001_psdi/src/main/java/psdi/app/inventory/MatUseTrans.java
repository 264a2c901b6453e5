package psdi.app.inventory;

import java.rmi.RemoteException;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;

/**
 * A usage transaction: material issued from or returned to a storeroom.
 */
public class MatUseTrans extends Mbo implements MboRemote
{
    public MatUseTrans(MboSet ms) throws RemoteException
    {
        super(ms);
    }
}
