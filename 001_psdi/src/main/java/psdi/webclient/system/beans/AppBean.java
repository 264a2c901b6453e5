package psdi.webclient.system.beans;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * The main bean of an app, over the app's object.
 */
public class AppBean extends DataBean
{
    private boolean filterCleared;

    /** The filter of the list was cleared by a new query. */
    public void setFilterCleared()
    {
        filterCleared = true;
    }

    /** Called once when the app loads. */
    public void initializeApp() throws MXException, RemoteException
    {
        initialize();
        // An app opened on one object (the event's unique id) holds that object.
        if (creatingEvent != null && creatingEvent.getUniqueId() > 0 && getMboSet() != null)
        {
            narrowToUniqueId(creatingEvent.getUniqueId());
            reset();
        }
    }

    /** Narrows the app's set to the object of the unique id, within the set's own where; the caller resets it. */
    public void narrowToUniqueId(long id) throws MXException, RemoteException
    {
        MboSetRemote set = getMboSet();
        String where = set.getWhere();
        set.setWhere((where.length() > 0 ? "(" + where + ") and " : "") + set.getMboSetInfo().getUniqueIDName() + " = " + id);
    }

    public DataBean getResultsBean()
    {
        return app.getResultsBean();
    }

    /** Saves the app's changes once the SAVE action's signature, where needed, is given. */
    public int SAVE() throws MXException, RemoteException
    {
        checkESigAuthenticated("SAVE");
        save();
        return 1;
    }
}
