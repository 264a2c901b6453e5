package psdi.app.contract.software;

import java.rmi.RemoteException;

import psdi.app.contract.Contract;
import psdi.mbo.MboSet;

/**
 * A software contract: a contract whose lines are software, each with its licence state.
 */
public class SFWView extends Contract implements SFWViewRemote
{
    public SFWView(MboSet ms) throws RemoteException
    {
        super(ms);
    }
}
