/*
 * Builds the set of configuration run monitors, whose records are not stored in a table.
 */
package psdi.app.configure.virtual;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMboSet;
import psdi.util.MXException;

/**
 * The set of database configuration runs being watched.
 */
public class ProcessMonitorSet extends NonPersistentMboSet
{
    public ProcessMonitorSet(MboServerInterface ms) throws RemoteException
    {
        super(ms);
    }

    /**
     * Each record is a ProcessMonitor whose completion status tracks one run.
     */
    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
    {
        return new ProcessMonitor(ms);
    }
}
