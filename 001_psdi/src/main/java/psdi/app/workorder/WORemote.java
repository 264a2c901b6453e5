package psdi.app.workorder;

import psdi.mbo.StatefulMboRemote;

/**
 * Remote side of a work order.
 */
public interface WORemote extends StatefulMboRemote
{
}
