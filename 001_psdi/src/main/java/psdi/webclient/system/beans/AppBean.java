package psdi.webclient.system.beans;

import java.rmi.RemoteException;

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
        // An app opened on one object (the event's unique id) holds that object, within the set's own where.
        if (creatingEvent != null && creatingEvent.getUniqueId() > 0 && getMboSet() != null)
        {
            String where = getMboSet().getWhere();
            getMboSet().setWhere((where.length() > 0 ? "(" + where + ") and " : "") + getMboSet().getMboSetInfo().getUniqueIDName() + " = " + creatingEvent.getUniqueId());
            reset();
        }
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
