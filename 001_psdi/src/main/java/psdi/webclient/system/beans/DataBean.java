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
        ControlInstance control = app == null || id == null ? null : app.findControl(id);
        if (mboName == null && control != null && control.getProperty("relationship").length() > 0 && control.getParent() != null)
            return control.getParent().getDataBean().getMbo().getMboSet(control.getProperty("relationship"));
        if (mboName == null && parent != null)
            return parent.getMboSet();
        return mboName == null ? null : getMXSession().getMboSet(mboName);
    }

    public MboSetRemote getMboSet() throws MXException, RemoteException
    {
        if (mboSetRemote == null)
            mboSetRemote = getMboSetRemote();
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
        getMbo().setValue(attribute, value);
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
        return "";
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

    public void resetQbe() throws MXException, RemoteException
    {
        getMboSet().resetQbe();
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
