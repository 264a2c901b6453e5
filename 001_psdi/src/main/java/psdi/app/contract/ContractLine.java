package psdi.app.contract;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * A line of a contract: an item or service with its price and quantity.
 */
public class ContractLine extends Mbo implements ContractLineRemote
{
    public ContractLine(MboSet ms) throws RemoteException
    {
        super(ms);
    }

    /** A new line is numbered one above the highest line of its contract. */
    public void add() throws MXException, RemoteException
    {
        int max = 0;
        MboSetRemote lines = getThisMboSet();
        MboRemote line;
        for (int i = 0; (line = lines.getMbo(i)) != null; i++)
            max = Math.max(max, line.getInt("contractlinenum"));
        setValue("contractlinenum", max + 1, 11L);
    }
}
