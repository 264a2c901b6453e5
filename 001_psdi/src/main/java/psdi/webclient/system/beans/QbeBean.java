package psdi.webclient.system.beans;

import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;

import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.runtime.WebClientRuntime;
import psdi.webclient.system.session.WebClientSession;

/**
 * The bean of a search dialog: its fields hold query values (by upper-case attribute), which
 * defaultExec puts on the list of results of the app and runs.
 */
public class QbeBean extends DataBean
{
    protected boolean saveFetchData = true;
    protected boolean refreshQbe = false;
    protected String multiQbe = "";
    private boolean exactMatch = false;
    private String queryNameBeforeReviseAction = "";
    private Hashtable qbeAttributesBeforeReviseAction = new Hashtable();

    /** A field's value is its query value. */
    public String getString(String attribute)
    {
        return getQbe(attribute);
    }

    public void setValue(String attribute, String value) throws MXException, RemoteException
    {
        setQbe(attribute, value);
    }

    public String getQbe(String attribute)
    {
        String value = (String) qbeAttributes.get(attribute.toUpperCase());
        return value == null ? "" : value;
    }

    public void setQbe(String attribute, String expression) throws MXException
    {
        qbeAttributes.put(attribute.toUpperCase(), expression == null ? "" : expression);
    }

    /** Makes the attribute a field of the query, empty until set. */
    public void addQbeAttribute(String attribute)
    {
        if (!qbeAttributes.containsKey(attribute.toUpperCase()))
            qbeAttributes.put(attribute.toUpperCase(), "");
    }

    /** Empties the values of all query fields. */
    public void clearQbeAttributes()
    {
        for (Enumeration keys = qbeAttributes.keys(); keys.hasMoreElements();)
            qbeAttributes.put(keys.nextElement(), "");
    }

    public void setQbeAttributes(Hashtable newQbeAttributes) throws MXException
    {
        qbeAttributes.clear();
        if (newQbeAttributes != null)
            qbeAttributes.putAll(newQbeAttributes);
    }

    public void setQbeExactMatch(boolean exactMatch)
    {
        this.exactMatch = exactMatch;
    }

    public void setQueryNameBeforeReviseAction(String queryName)
    {
        queryNameBeforeReviseAction = queryName;
    }

    /** Keeps a copy of the fields, which qbecancel restores. */
    public void setQbeAttributesBeforeReviseAction(Hashtable attributes)
    {
        qbeAttributesBeforeReviseAction = (Hashtable) attributes.clone();
    }

    public Hashtable getQbeAttributesBeforeReviseAction()
    {
        return qbeAttributesBeforeReviseAction;
    }

    /** The results bean of the app, else the app bean. */
    private DataBean getResults()
    {
        DataBean results = app.getResultsBean();
        return results == null ? app.getAppBean() : results;
    }

    /**
     * Puts the query values on the results' set, which loads again; the results bean keeps them
     * as its own.
     */
    public void checkQuery(DataBean results) throws MXException, RemoteException
    {
        MboSetRemote set = results.getMboSet();
        for (Object entry : qbeAttributes.entrySet())
        {
            Map.Entry e = (Map.Entry) entry;
            set.setQbe((String) e.getKey(), (String) e.getValue());
            if (!WebClientRuntime.isNull((String) e.getValue()))
                results.getQbeAttributes().put(e.getKey(), e.getValue());
        }
        set.setQbeExactMatch(exactMatch);
        set.reset();
    }

    /** Runs the query of the fields on the results. */
    public int defaultExec() throws MXException, RemoteException
    {
        DataBean results = getResults();
        results.resetQbe();
        checkQuery(results);
        WebClientSession.checkResults(results, clientSession, app);
        return 1;
    }

    /** The OK of the search dialog runs its query. */
    public int execute() throws MXException, RemoteException
    {
        return defaultExec();
    }

    public int clearfield() throws MXException, RemoteException
    {
        clearQbeAttributes();
        return 1;
    }

    public int clearfieldExec() throws MXException, RemoteException
    {
        clearfield();
        return defaultExec();
    }

    /** Empties the fields and the results' query and where clause. */
    public int clearqryandfld() throws MXException, RemoteException
    {
        clearQbeAttributes();
        getResults().resetQbe();
        getResults().setUserWhere("");
        return 1;
    }

    public int clearqryandfldExec() throws MXException, RemoteException
    {
        clearqryandfld();
        return defaultExec();
    }

    /** Goes back to the results' default query: all records, no field set. */
    public int restoredefaultqry() throws MXException, RemoteException
    {
        return clearqryandfld();
    }

    public int restoredefaultqryExec() throws MXException, RemoteException
    {
        restoredefaultqry();
        return defaultExec();
    }

    public int qbeclear() throws MXException, RemoteException
    {
        clearQbeAttributes();
        return 1;
    }

    /** Empties the fields, the classification path among them, and runs the query. */
    public int qbeclearClassificationExec() throws MXException, RemoteException
    {
        clearQbeAttributes();
        qbeAttributes.put("CLASSSTRUCTURE.HIERARCHYPATH", "");
        return defaultExec();
    }

    /** The fields go back to what they held when the dialog opened, and the dialog closes. */
    public int qbecancel() throws MXException, RemoteException
    {
        setQbeAttributes(qbeAttributesBeforeReviseAction);
        WebClientRuntime.sendEvent(clientSession, clientSession.getCurrentPageId(), "dialogclose", null);
        return 1;
    }
}
