package psdi.app.mr;

import psdi.mbo.MboRemote;

/**
 * Remote side of a material requisition line.
 */
public interface MRLineRemote extends MboRemote
{
}
