package psdi.app.dpldasset;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;

/**
 * A node found on the network for an asset: its asset class (COMPUTER, NETPRINTER, NETDEVICE)
 * tells which application shows it.
 */
public class DeployedAsset extends Mbo implements DeployedAssetRemote
{
    public DeployedAsset(MboSet ms) throws RemoteException
    {
        super(ms);
    }
}
