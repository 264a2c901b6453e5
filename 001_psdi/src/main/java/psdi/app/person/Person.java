/*
 * Makes a person a stateful object. Its statuses come from the PERSONSTATUS list, its changes go
 * through a plain StatusHandler with no added rules, and its history is the PERSONSTATUS
 * relationship.
 */
package psdi.app.person;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.StatefulMbo;
import psdi.mbo.StatusHandler;
import psdi.util.MXException;

/**
 * A person: a requester, a ship-to or bill-to contact.
 */
public class Person extends StatefulMbo implements PersonRemote
{
    public Person(MboSet ms) throws RemoteException
    {
        super(ms);
    }

    /**
     * The same name serves as the status list here and as the history relationship in
     * getStatusHistory.
     */
    public String getStatusListName()
    {
        return "PERSONSTATUS";
    }

    protected StatusHandler getStatusHandler()
    {
        return new StatusHandler(this);
    }

    protected MboSetRemote getStatusHistory() throws MXException, RemoteException
    {
        return getMboSet("PERSONSTATUS");
    }
}
