package psdi.app.mr;

import psdi.mbo.MboSetRemote;

/**
 * Remote side of a set of material requisitions.
 */
public interface MRSetRemote extends MboSetRemote
{
}
