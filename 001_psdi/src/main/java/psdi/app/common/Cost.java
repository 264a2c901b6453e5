package psdi.app.common;

import java.rmi.RemoteException;
import psdi.mbo.MboRemote;
import psdi.security.UserInfo;
import psdi.util.MXException;
import psdi.util.MXMath;

/**
 * Cost arithmetic of transactions.
 */
public class Cost
{
    /**
     * The loaded cost: the line cost plus its share of prorated costs. Taxes (index 1 to 5) are
     * paid apart and not loaded.
     */
    public double calcLoadedCost(UserInfo userInfo, double lineCost, double prorateCost, double[] taxes, boolean issue, String orgid, MboRemote transaction) throws MXException, RemoteException
    {
        return MXMath.add(lineCost, prorateCost);
    }
}
