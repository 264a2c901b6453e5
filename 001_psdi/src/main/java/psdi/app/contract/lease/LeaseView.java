package psdi.app.contract.lease;

import java.rmi.RemoteException;
import psdi.mbo.Mbo;
import psdi.mbo.MboSet;

/**
 * A lease or rental contract, as the contract type view of a contract.
 */
public class LeaseView extends Mbo
{
    public LeaseView(MboSet ms) throws RemoteException
    {
        super(ms);
    }
}
