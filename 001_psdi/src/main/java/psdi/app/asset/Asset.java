package psdi.app.asset;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;

/**
 * An asset of a site; its deployed assets are the nodes found for it on the network.
 */
public class Asset extends Mbo implements AssetRemote
{
    public Asset(MboSet ms) throws RemoteException
    {
        super(ms);
    }
}
