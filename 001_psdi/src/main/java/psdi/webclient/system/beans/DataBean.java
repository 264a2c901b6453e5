package psdi.webclient.system.beans;

import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.Vector;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.NonPersistentMboSetRemote;
import psdi.util.MXException;
import psdi.util.MXSession;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.ControlInstance;
import psdi.webclient.system.controller.ESigLoginException;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.session.WebClientSession;

/**
 * The data of a control or dialog: a set of the object the presentation names (mboname), else
 * its parent bean's set. Its public methods are event handlers.
 */
public class DataBean
{
    protected WebClientSession clientSession;
    protected WebClientSession sessionContext;
    protected AppInstance app;
    protected WebClientEvent creatingEvent;
    protected DataBean parent;
    protected MboSetRemote mboSetRemote;
    protected Hashtable qbeAttributes = new Hashtable();
    protected TableStateFlags tableStateFlags = new TableStateFlags();
    private String id;
    private String mboName;
    private boolean esigValidated;
    private int dialogReferences;
    private String relationship;
    private int currentRow;
    private boolean gettingMboSet;
    private String currentQueryName = "";

    /** Joins the bean to its session, app, id, object and parent bean. */
    public void setupBean(WebClientSession wcs, AppInstance app, String id, String mboName, DataBean parent)
    {
        clientSession = wcs;
        sessionContext = wcs;
        this.app = app;
        this.id = id;
        this.mboName = mboName;
        this.parent = parent;
        creatingEvent = wcs.getCurrentEvent();
    }

    /** Runs initialize for the framework. */
    public void callInitialize() throws MXException, RemoteException
    {
        initialize();
    }

    /** Fetches the set; a set with no table gets its one row. */
    protected void initialize() throws MXException, RemoteException
    {
        MboSetRemote set = getMboSet();
        if (set instanceof NonPersistentMboSetRemote && set.isEmpty())
            set.add();
    }

    /**
     * The bean's set: of its object, else of its control's relationship from the row of the
     * enclosing control's bean, else its parent bean's.
     */
    protected MboSetRemote getMboSetRemote() throws MXException, RemoteException
    {
        if (relationship != null && parent != null)
            return parent.getMbo() == null ? null : parent.getMbo().getMboSet(relationship);
        if (mboName == null && parent != null)
            return parent.getMboSet();
        return mboName == null ? null : getMXSession().getMboSet(mboName);
    }

    public MboSetRemote getMboSet() throws MXException, RemoteException
    {
        // A set through a relationship follows the parent's current object; a bean that asks for
        // its set while making it has none yet.
        if ((mboSetRemote == null || relationship != null) && !gettingMboSet)
        {
            gettingMboSet = true;
            try
            {
                mboSetRemote = getMboSetRemote();
            }
            finally
            {
                gettingMboSet = false;
            }
        }
        return mboSetRemote;
    }

    /** The set's current object; a set not loaded yet is loaded, its first object current. */
    public MboRemote getMbo() throws MXException, RemoteException
    {
        MboSetRemote set = getMboSet();
        if (set != null && set.getMbo() == null)
            set.isEmpty();
        return set == null ? null : set.getMbo();
    }

    /** The attribute's value in the current row, "" when there is none. */
    public String getString(String attribute)
    {
        try
        {
            MboRemote mbo = getMbo();
            return mbo == null ? "" : mbo.getString(attribute);
        }
        catch (Exception e)
        {
            return "";
        }
    }

    public void setValue(String attribute, String value) throws MXException, RemoteException
    {
        MboRemote mbo = getMbo();
        if (mbo != null)
            mbo.setValue(attribute, value);
    }

    /** Sets the value on the object of the row; the current row stays current. */
    public void setValue(int row, String attribute, String value) throws MXException, RemoteException
    {
        int current = getMbo() == null ? -1 : getCurrentRow();
        try
        {
            MboRemote mbo = getMboSet().getMbo(row);
            if (mbo != null)
                mbo.setValue(attribute, value);
        }
        finally
        {
            if (current >= 0)
                getMboSet().getMbo(current);
        }
    }

    public String getId()
    {
        return id;
    }

    public DataBean getParent()
    {
        return parent;
    }

    public MXSession getMXSession()
    {
        return clientSession.getMXSession();
    }

    public TableStateFlags getTableStateFlags()
    {
        return tableStateFlags;
    }

    public void addDialogReference()
    {
        dialogReferences++;
    }

    public void setEsigValidated(boolean esigValidated)
    {
        this.esigValidated = esigValidated;
    }

    /**
     * Asks for an electronic signature when the app's presentation lists the option in its
     * "esigoptions" and this bean has none yet; a signature serves one run of the option.
     */
    public void checkESigAuthenticated(String option) throws MXException
    {
        String options = "," + app.getPresentation().getAttribute("esigoptions").toUpperCase() + ",";
        if (option == null || options.indexOf("," + option.toUpperCase() + ",") < 0)
            return;
        if (!esigValidated)
            throw new ESigLoginException(this, clientSession.getCurrentEvent());
        esigValidated = false;
    }

    /** Calls the method the event's value names, else the one its type names. */
    public int callBeanMethod(WebClientEvent event) throws MXException, RemoteException, NoSuchMethodException
    {
        Integer ret = null;
        if (event.getValue() instanceof String)
            ret = WebClientSession.invoke(this, event.getValueString());
        if (ret == null)
            ret = WebClientSession.invoke(this, event.getType());
        if (ret == null)
            throw new NoSuchMethodException(event.getType());
        return ret.intValue();
    }

    /** A dialog over this bean is cancelled: its changes are dropped, and the record stays current. */
    public int cancelDialog() throws MXException, RemoteException
    {
        int row = getCurrentRow();
        reset();
        getMbo(row);
        return 1;
    }

    /**
     * A dialog over this bean is confirmed: a set with no table runs its action; the dialog's own
     * bean saves its changes.
     */
    public int execute() throws MXException, RemoteException
    {
        MboSetRemote set = getMboSet();
        if (set instanceof NonPersistentMboSetRemote)
            ((NonPersistentMboSetRemote) set).execute();
        else if (set != null && id != null && id.equals(app.getCurrentPageId()))
            save();
        return 1;
    }

    public void save() throws MXException, RemoteException
    {
        getMboSet().save();
    }

    public void reset() throws MXException, RemoteException
    {
        MboSetRemote set = relationship == null ? mboSetRemote : getMboSet();
        if (set != null)
            set.reset();
        currentRow = 0;
    }

    /** The bean's set is that relationship of its parent bean's current object. */
    public void setRelationship(String relationship)
    {
        this.relationship = relationship;
    }

    /** The object of the row, which becomes the current one. */
    public MboRemote getMbo(int row) throws MXException, RemoteException
    {
        MboRemote mbo = getMboSet().getMbo(row);
        if (mbo != null)
            currentRow = row;
        return mbo;
    }

    public MboRemote getMboForUniqueId(long id) throws MXException, RemoteException
    {
        return getMboSet().getMboForUniqueId(id);
    }

    public boolean isEmpty() throws MXException, RemoteException
    {
        return getMboSet() == null || getMboSet().isEmpty();
    }

    /** The current row, -1 while the set is not loaded or empty. */
    public int getCurrentRow() throws MXException, RemoteException
    {
        return getMboSet() == null || getMboSet().getMbo() == null ? -1 : currentRow;
    }

    /** Moves to the next row; null past the last. */
    public MboRemote next() throws MXException, RemoteException
    {
        return getMbo(getCurrentRow() + 1);
    }

    /** A new object, first in the set and current. */
    public void insert() throws MXException, RemoteException
    {
        getMboSet().add();
        currentRow = 0;
    }

    /** Marks the current object to be deleted. */
    public void delete() throws MXException, RemoteException
    {
        getMbo().delete();
    }

    public void delete(int row) throws MXException, RemoteException
    {
        getMbo(row).delete();
    }

    public void setOrderBy(String orderBy) throws MXException, RemoteException
    {
        if (getMboSet() != null)
            getMboSet().setOrderBy(orderBy);
    }

    /** Whether the set, or a set reached from it, holds changes to save. */
    public boolean toBeSaved() throws MXException, RemoteException
    {
        return getMboSet() != null && getMboSet().toBeSaved();
    }

    public int getRowIndexFromEvent(WebClientEvent event)
    {
        return event.getRow();
    }

    /** The row of the event becomes the current one. */
    public int selectrecord() throws MXException, RemoteException
    {
        getMbo(getRowIndexFromEvent(clientSession.getCurrentEvent()));
        return 1;
    }

    /** The bean's data changed; every page is rendered afresh, so nothing is kept to redraw. */
    public void fireDataChangedEvent()
    {
    }

    public void fireStructureChangedEvent()
    {
    }

    public String getCurrentQueryName()
    {
        return currentQueryName;
    }

    /** Runs the saved query of the name; none is stored here, so the set keeps its query. */
    public void useQuery(String queryName) throws MXException, RemoteException
    {
        currentQueryName = queryName;
    }

    /** The user's own where clause of the set. */
    public void setUserWhere(String where) throws MXException, RemoteException
    {
        getMboSet().setWhere(where);
    }

    /** The query values of the bean's fields by upper-case attribute. */
    public Hashtable getQbeAttributes()
    {
        return qbeAttributes;
    }

    /** Drops the query values of the bean and its set. */
    public void resetQbe() throws MXException, RemoteException
    {
        qbeAttributes.clear();
        if (mboSetRemote != null)
            mboSetRemote.resetQbe();
    }

    public boolean canFetchData()
    {
        return true;
    }

    public String getMboName()
    {
        return mboName;
    }

    /** The app the bean's set is used in. */
    public void setApp(String appName) throws MXException, RemoteException
    {
        getMboSet().setApp(appName);
    }

    /** The table shows its set's rows anew at each render; nothing is kept to refresh. */
    public void refreshTable() throws MXException, RemoteException
    {
    }

    public int count() throws MXException, RemoteException
    {
        MboSetRemote set = getMboSet();
        return set == null ? 0 : set.count();
    }

    /** The rows of the set chosen one by one. */
    public Vector getSelection() throws MXException, RemoteException
    {
        Vector selection = new Vector();
        MboSetRemote set = getMboSet();
        MboRemote mbo;
        for (int i = 0; set != null && (mbo = set.getMbo(i)) != null; i++)
            if (mbo.isSelected())
                selection.add(mbo);
        return selection;
    }

    /** The where clause of the user's query and query by example. */
    public String getUserAndQbeWhere() throws MXException, RemoteException
    {
        return getMboSet().getWhere();
    }

    public String getCompleteWhere() throws MXException, RemoteException
    {
        return getMboSet().getCompleteWhere();
    }
}
