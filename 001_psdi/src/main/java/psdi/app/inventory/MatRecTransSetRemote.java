package psdi.app.inventory;

import psdi.mbo.MboSetRemote;

/**
 * Remote side of a set of material receipts.
 */
public interface MatRecTransSetRemote extends MboSetRemote
{
}
