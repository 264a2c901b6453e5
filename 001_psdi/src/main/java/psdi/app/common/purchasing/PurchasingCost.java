package psdi.app.common.purchasing;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * A cost line of a requisition or order line: the share of the line charged to one account.
 */
public class PurchasingCost extends Mbo
{
    public PurchasingCost(MboSet ms) throws RemoteException
    {
        super(ms);
    }

    /** The line's only cost line carries the whole line: 100 % and the line's cost. */
    public void add() throws MXException, RemoteException
    {
        super.add();
        MboRemote line = getOwner();
        if (line instanceof PurchasingLineMboRemote && getThisMboSet().count(16) == 1)
        {
            setValue("percentage", 100, 11L);
            setValue("linecost", line.getDouble("linecost"), 11L);
        }
    }
}
