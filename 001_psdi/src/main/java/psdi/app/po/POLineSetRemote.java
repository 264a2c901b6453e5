package psdi.app.po;

import psdi.mbo.MboSetRemote;

/**
 * Remote side of a set of purchase order lines.
 */
public interface POLineSetRemote extends MboSetRemote
{
}
