package psdi.app.dpldasset;

import psdi.mbo.MboSetRemote;

/**
 * Remote side of a set of deployed assets.
 */
public interface DeployedAssetSetRemote extends MboSetRemote
{
}
