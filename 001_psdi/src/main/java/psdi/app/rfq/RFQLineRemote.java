package psdi.app.rfq;

import psdi.mbo.MboRemote;

/**
 * Remote side of a request for quotation line.
 */
public interface RFQLineRemote extends MboRemote
{
}
