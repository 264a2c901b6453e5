package psdi.app.labor;

import psdi.mbo.MboSetRemote;

/**
 * Remote side of a set of service receipts.
 */
public interface ServRecTransSetRemote extends MboSetRemote
{
}
