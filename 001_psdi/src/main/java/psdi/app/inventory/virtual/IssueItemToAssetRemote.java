package psdi.app.inventory.virtual;

import psdi.mbo.MboRemote;

/**
 * Remote side of the issue of an item to an asset, owner of the issue rows it makes.
 */
public interface IssueItemToAssetRemote extends MboRemote
{
}
