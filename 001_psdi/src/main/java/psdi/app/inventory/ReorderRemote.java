package psdi.app.inventory;

import psdi.mbo.MboRemote;

/**
 * Remote side of a reorder run.
 */
public interface ReorderRemote extends MboRemote
{
}
