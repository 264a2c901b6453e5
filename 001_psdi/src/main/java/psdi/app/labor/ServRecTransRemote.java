package psdi.app.labor;

import psdi.mbo.MboRemote;

/**
 * Remote side of a service receipt.
 */
public interface ServRecTransRemote extends MboRemote
{
}
