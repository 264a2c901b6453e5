package psdi.app.configure.virtual;

import java.rmi.RemoteException;

import psdi.mbo.NonPersistentMbo;
import psdi.mbo.MboSet;

/**
 * The progress of one database configuration run; COMPLETIONSTATUS holds one of the states below.
 */
public class ProcessMonitor extends NonPersistentMbo
{
    public static final int PROCESS_RUNNING = 1;
    public static final int PROCESS_SUCCESS = 2;
    public static final int PROCESS_ERROR = 3;

    public ProcessMonitor(MboSet ms) throws RemoteException
    {
        super(ms);
    }
}
