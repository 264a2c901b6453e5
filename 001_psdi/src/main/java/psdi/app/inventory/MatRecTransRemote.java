package psdi.app.inventory;

import psdi.mbo.MboRemote;

/**
 * Remote side of a material receipt.
 */
public interface MatRecTransRemote extends MboRemote
{
}
