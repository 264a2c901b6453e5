package psdi.app.pr;

import psdi.mbo.MboSetRemote;

/**
 * Remote side of a set of purchase requisitions.
 */
public interface PRSetRemote extends MboSetRemote
{
}
