package psdi.app.rfq;

import psdi.mbo.StatefulMboRemote;

/**
 * Remote side of a request for quotation.
 */
public interface RFQRemote extends StatefulMboRemote
{
}
