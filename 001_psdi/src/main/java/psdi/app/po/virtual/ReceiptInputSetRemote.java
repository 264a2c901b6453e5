package psdi.app.po.virtual;

import psdi.mbo.NonPersistentMboSetRemote;

/**
 * Remote side of the receipt input set.
 */
public interface ReceiptInputSetRemote extends NonPersistentMboSetRemote
{
}
