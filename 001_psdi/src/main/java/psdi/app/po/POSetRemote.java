package psdi.app.po;

import java.rmi.RemoteException;
import psdi.mbo.MboSetRemote;

/**
 * Remote side of a set of purchase orders.
 */
public interface POSetRemote extends MboSetRemote
{
    public boolean getPreTaxTotalInit() throws RemoteException;
}
