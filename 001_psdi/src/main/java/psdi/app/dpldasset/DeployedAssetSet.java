/*
 * A set that builds each of its records as a DeployedAsset, through the getMboInstance factory
 * that the MboSet base class calls whenever it needs a new record object.
 */
package psdi.app.dpldasset;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * The set of deployed assets.
 */
public class DeployedAssetSet extends MboSet implements DeployedAssetSetRemote
{
    public DeployedAssetSet(MboServerInterface ms) throws RemoteException
    {
        super(ms);
    }

    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
    {
        return new DeployedAsset(ms);
    }
}
