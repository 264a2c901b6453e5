package psdi.mbo;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.util.MXException;

/**
 * The status rules of a business object: which changes are allowed, and what a change does
 * beside setting the status. By default every change is allowed and does nothing more.
 */
public class StatusHandler
{
    private StatefulMbo parent;

    public StatusHandler(StatefulMbo parent)
    {
        this.parent = parent;
    }

    public StatefulMbo getMbo()
    {
        return parent;
    }

    /** Throws when the object may not go from the current status to the desired one. */
    public void canChangeStatus(String currentStatus, String desiredStatus, long accessModifier) throws MXException, RemoteException
    {
    }

    /** Runs when the status changes, before the new status is set. */
    public void changeStatus(String currentStatus, String desiredStatus, Date date, String memo) throws MXException, RemoteException
    {
    }
}
