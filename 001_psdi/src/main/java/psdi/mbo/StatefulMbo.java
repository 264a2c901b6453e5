package psdi.mbo;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * A business object with a status. A status change goes through the object's status handler,
 * sets the status and its date, and adds a row to the status history.
 */
public abstract class StatefulMbo extends Mbo implements StatefulMboRemote
{
    public StatefulMbo(MboSet ms) throws RemoteException
    {
        super(ms);
    }

    /** The value list (synonym domain) of the status. */
    public abstract String getStatusListName();

    protected abstract StatusHandler getStatusHandler();

    /** The status history set of this object. */
    protected abstract MboSetRemote getStatusHistory() throws MXException, RemoteException;

    /** The internal value of the current status. */
    public String getInternalStatus() throws MXException, RemoteException
    {
        return getTranslator().toInternalString(getStatusListName(), getString("status"));
    }

    public void changeStatus(String status, Date date, String memo) throws MXException, RemoteException
    {
        changeStatus(status, date, memo, 0L);
    }

    public void changeStatus(String status, Date date, String memo, long accessModifier) throws MXException, RemoteException
    {
        changeStatus(status, null, date, memo, accessModifier);
    }

    /**
     * Changes the status (and the progress status when given, where the object has one).
     */
    public void changeStatus(String status, String progressStatus, Date date, String memo, long accessModifier)
        throws MXException, RemoteException
    {
        if (date == null)
            date = MXServer.getMXServer().getDate();
        String current = getString("status");
        StatusHandler handler = getStatusHandler();
        handler.canChangeStatus(current, status, accessModifier);
        handler.changeStatus(current, status, date, memo);
        setValue("status", status, NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
        setIfPresent(this, "statusdate", date);
        if (progressStatus != null)
            setIfPresent(this, "progressstatus", progressStatus);
        MboRemote history = getStatusHistory().add();
        history.setValue("status", status, NOACCESSCHECK);
        setIfPresent(history, "changedate", date);
        setIfPresent(history, "changeby", getUserInfo().getUserName());
        setIfPresent(history, "memo", memo);
        if (progressStatus != null)
            setIfPresent(history, "progressstatus", progressStatus);
    }

    private static void setIfPresent(MboRemote mbo, String attribute, Object value) throws MXException, RemoteException
    {
        Mbo m = (Mbo) mbo;
        if (m.getMboSetInfo().getMboValueInfo(attribute) != null)
            m.getMboValue(attribute).setObject(value, NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
    }
}
