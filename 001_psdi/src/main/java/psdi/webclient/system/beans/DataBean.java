package psdi.webclient.system.beans;

import java.rmi.RemoteException;
import java.util.Hashtable;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.NonPersistentMboSetRemote;
import psdi.util.MXException;
import psdi.util.MXSession;
import psdi.webclient.system.controller.AppInstance;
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

    protected MboSetRemote getMboSetRemote() throws MXException, RemoteException
    {
        if (mboName == null && parent != null)
            return parent.getMboSet();
        return mboName == null ? null : getMXSession().getMboSet(mboName);
    }

    public MboSetRemote getMboSet() throws MXException, RemoteException
    {
        // A bean that asks for its set while making it has none yet.
        if (mboSetRemote == null && !gettingMboSet)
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

    public MboRemote getMbo() throws MXException, RemoteException
    {
        MboSetRemote set = getMboSet();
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

    /** A dialog over this bean is cancelled: its changes are dropped. */
    public int cancelDialog() throws MXException, RemoteException
    {
        reset();
        return 1;
    }

    /** A dialog over this bean is confirmed: a set with no table runs its action. */
    public int execute() throws MXException, RemoteException
    {
        MboSetRemote set = getMboSet();
        if (set instanceof NonPersistentMboSetRemote)
            ((NonPersistentMboSetRemote) set).execute();
        return 1;
    }

    public void save() throws MXException, RemoteException
    {
        getMboSet().save();
    }

    public void reset() throws MXException, RemoteException
    {
        if (mboSetRemote != null)
            mboSetRemote.reset();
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
}
