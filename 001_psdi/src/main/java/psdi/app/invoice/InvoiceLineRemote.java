package psdi.app.invoice;

import psdi.mbo.MboRemote;

/**
 * Remote side of an invoice line.
 */
public interface InvoiceLineRemote extends MboRemote
{
}
