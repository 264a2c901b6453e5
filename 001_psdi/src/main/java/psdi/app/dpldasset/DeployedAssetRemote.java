package psdi.app.dpldasset;

import psdi.mbo.MboRemote;

/**
 * Remote side of a deployed asset.
 */
public interface DeployedAssetRemote extends MboRemote
{
}
