package psdi.app.contract.software;

import psdi.mbo.MboRemote;

/**
 * Remote side of a software contract.
 */
public interface SFWViewRemote extends MboRemote
{
}
