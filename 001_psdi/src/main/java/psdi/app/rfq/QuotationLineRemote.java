package psdi.app.rfq;

import psdi.mbo.MboRemote;

/**
 * Remote side of a quotation line.
 */
public interface QuotationLineRemote extends MboRemote
{
}
