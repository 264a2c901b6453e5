package psdi.app.person;

import psdi.mbo.StatefulMboRemote;

/**
 * Remote side of a person.
 */
public interface PersonRemote extends StatefulMboRemote
{
}
