package psdi.app.pr;

import psdi.mbo.StatefulMboRemote;

/**
 * Remote side of a purchase requisition.
 */
public interface PRRemote extends StatefulMboRemote
{
}
