package psdi.app.contract;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;

/**
 * A line of a contract: an item or service with its price and quantity.
 */
public class ContractLine extends Mbo implements ContractLineRemote
{
    public ContractLine(MboSet ms) throws RemoteException
    {
        super(ms);
    }
}
