package psdi.app.asset;

import psdi.mbo.MboRemote;

/**
 * Remote side of an asset.
 */
public interface AssetRemote extends MboRemote
{
}
