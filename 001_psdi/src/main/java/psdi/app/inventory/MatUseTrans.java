package psdi.app.inventory;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;

/**
 * A material use transaction: an item issued or returned (only its type is used so far).
 */
public class MatUseTrans extends Mbo
{
    public MatUseTrans(MboSet ms) throws RemoteException
    {
        super(ms);
    }
}
