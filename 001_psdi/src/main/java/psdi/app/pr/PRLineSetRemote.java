package psdi.app.pr;

import psdi.mbo.MboSetRemote;

/**
 * Remote side of a set of purchase requisition lines.
 */
public interface PRLineSetRemote extends MboSetRemote
{
}
