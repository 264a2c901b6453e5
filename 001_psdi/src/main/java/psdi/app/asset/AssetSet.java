/*
 * Set of assets; every row it instantiates is an Asset.
 */
package psdi.app.asset;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * The set of assets.
 */
public class AssetSet extends MboSet
{
    public AssetSet(MboServerInterface ms) throws RemoteException
    {
        super(ms);
    }

    /**
     * Returns a new Asset bound to the given set.
     */
    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
    {
        return new Asset(ms);
    }
}
