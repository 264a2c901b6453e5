/*
 * Runs a search by classification hierarchy path alongside the usual query-by-example fields. The
 * path is held only in the bean's qbeAttributes under CLASSSTRUCTURE.HIERARCHYPATH and is copied
 * into the app under "class". The path never reaches the mbo set's QBE directly. When the query
 * runs, defaultExec turns the path, or a class picked through setSelectedClassMbo, into a
 * classstructureid. It filters with CLASSANCESTOR.ancestor for a plain path, and with an exact
 * classstructureid match when the text contains "=". The clear, restore and cancel actions blank
 * or remove the path so a later initialize does not bring it back.
 */
package psdi.webclient.beans.common;

import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.Hashtable;

import psdi.app.assetcatalog.AssetCatalogServiceRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.webclient.system.beans.AppBean;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.beans.QbeBean;
import psdi.webclient.system.beans.ResultsBean;
import psdi.webclient.system.controller.Utility;
import psdi.webclient.system.session.WebClientSession;

/**
 * Query bean that supports searching by classification hierarchy path.
 */
public class ClassificationBean extends QbeBean
{
    /**
     * Class picked from a lookup. When set, defaultExec uses it instead of resolving the typed
     * path, and defaultExec sets it back to null at its end.
     */
    private MboRemote selectedClassMbo = null;
	/**
	 * Rebuilds the QBE state from the results bean, or from the app bean if no results bean exists
	 * yet. It then puts back the path remembered in the app, and records the query name and
	 * attributes as they stand before any revise action.
	 */
	protected void initialize() throws MXException, RemoteException
	{
		resetQbe();
		if (mboSetRemote != null)
			mboSetRemote.setQueryBySiteQbe();
		// If ResultsBean is not yet created, use the AppBean instead.
		DataBean results = app.getResultsBean();
		if (results == null) {
			results = app.getAppBean();
		}

		saveFetchData = results.canFetchData();
		setQbeAttributes(results.getQbeAttributes());
		// The app keeps the last path under "class". The clear actions store "" there rather than
		// null, so after a clear the path is reset to "".
		if(app.get("class")!=null)
			qbeAttributes.put("CLASSSTRUCTURE.HIERARCHYPATH",app.get("class").toString());
		setQueryNameBeforeReviseAction(results.getCurrentQueryName());
		setQbeAttributesBeforeReviseAction(getQbeAttributes());
		reset();
	}

	/**
	 * Only the bean-side map changes here. Table state flag 512 is set, and the mbo set's QBE is
	 * untouched until defaultExec runs.
	 */
	public void updateClassstructure(String s) throws MXException, RemoteException
	{
		if (qbeAttributes == null)
			qbeAttributes = new Hashtable();
		qbeAttributes.put("CLASSSTRUCTURE.HIERARCHYPATH", s);
		tableStateFlags.setFlag(512L, true);
		
	}

	/**
	 * Blanks the path and both of the filters that defaultExec derives from it, then queues a
	 * refresh so the dialog shows the empty values.
	 */
	public void clearClassification() throws MXException, RemoteException
	{
		qbeAttributes.put("CLASSSTRUCTURE.HIERARCHYPATH", "");
		tableStateFlags.setFlag(512L, true);

		setQbe("CLASSANCESTOR.ancestor", "");
		setQbe("CLASSSTRUCTUREID", "");
		tableStateFlags.setFlag(512L, true);
        sessionContext.queueRefreshEvent();
	}
	

	/**
	 * Returns "" when there is no mbo set, including when getMboSet throws. When refreshQbe is
	 * set, every stored attribute except the hierarchy path is reloaded from the mbo set, because
	 * the mbo set never holds the path.
	 */
	public synchronized String getQbe(String attribute)
	{
		try
		{
			if (this.getMboSet() == null)
				return "";
		}
		catch (Exception e)
		{
		}
		addQbeAttribute(attribute);
		if (refreshQbe && !qbeAttributes.isEmpty())
		{
			// Keys are copied into an array so that values[x] returned by the mbo set lines up
			// with attributeList[x] by index.
			String attributeList[] = new String[qbeAttributes.size()];
			int i = 0;
			for (Enumeration enumit = qbeAttributes.keys(); enumit.hasMoreElements(); i++)
				attributeList[i] = (String)enumit.nextElement();

			try
			{
				String values[] = mboSetRemote.getQbe(attributeList);
				for (int x = 0; x < values.length; x++)
					if (!attributeList[x].equalsIgnoreCase("CLASSSTRUCTURE.HIERARCHYPATH"))
						qbeAttributes.put(attributeList[x], values[x] != null ? values[x] : "");

			}
			catch (Exception e)
			{
			}
			refreshQbe = false;
		}
		String val = (String)qbeAttributes.get(attribute.toUpperCase());
		return val == null ? "" : val;
	}
	
	/**
	 * The body runs only when the long-operation query check starts this call. Either way the
	 * selected class is cleared and 1 is returned.
	 */
	public int defaultExec() throws MXException, RemoteException
	{
        if (!clientSession.hasLongOpCompleted() && clientSession.runLongOpQuery(this,"defaultExec",false,""))
        {
		
		DataBean results = null;
		if(parent!=null)
			results = ((AppBean)parent).getResultsBean();
		if(results == null)
			results = parent;
		if (results instanceof ResultsBean)
			((ResultsBean) results).setResetFromQbeclearInit(false);
		MboSetRemote rmboset = results.getMboSet();
		
		// set mboset for checking whether the query has been cancelled
        app.setQueryCancelMboset(rmboset);
        // keep the resultsBean for reference
        app.setQueryCancelResultsBean(results); 
		
		String resultsetQueryTimeOutValue = MXServer.getMXServer().getProperty("webclient.ResultSetQueryTimeout");
	    rmboset.setQueryTimeout(new Integer(resultsetQueryTimeOutValue));

		((AppBean)parent).setFilterCleared();
		results.resetQbe();
		setQbe("CLASSSTRUCTUREID", "");
		setQbe("CLASSANCESTOR.ancestor", "");
		setQbeExactMatch(false);
		
		// Sets the resolved class filter on the results bean. Example: "=  PUMP" resolves to
		// "PUMP" and gives an exact classstructureid match. A path without "=" gives an ancestor
		// filter, which also matches subclasses.
		String hierarchy = (String)qbeAttributes.get("CLASSSTRUCTURE.HIERARCHYPATH");
		//contains the hierarchy path
		
		if(!hierarchy.equals("")){
				
				String realHierarchy = getRealHierarchyString(hierarchy);
				String whichStr = null;
				if (realHierarchy == null){
					whichStr = hierarchy;
				}
				else{
					whichStr =  realHierarchy;
				}
				MboRemote classStructMbo = null;
				// Without a lookup selection, the path is resolved for the results set's object
				// name through the ASSETCATALOG service.
				if (selectedClassMbo == null){
					//get the current objectName
					String objectName = rmboset.getName().toUpperCase();
					classStructMbo 
					 	= ((AssetCatalogServiceRemote)MXServer.getMXServer().lookup("ASSETCATALOG")).getClassStructureFromPath(sessionContext.getMXSession().getUserInfo(), whichStr, objectName);
				}
				else{
					//the user has selected something from the quick select LOOKUP
					classStructMbo = selectedClassMbo;
				}
				String classStructId = "";
				// An unresolved path still yields a filter value, "--NOTFOUND--", so the query
				// runs with that value instead of running without a class filter.
				if (classStructMbo == null){
					classStructId = "--NOTFOUND--";
				}
				else{
					classStructId = classStructMbo.getString("classstructureid");
				}
				
				
            // The path key is removed before checkQuery runs so it is not sent as an ordinary QBE
            // attribute. It is put back after the query.
            if (getQbeAttributes().containsKey("CLASSSTRUCTURE.HIERARCHYPATH"))
            {
            if((!hierarchy.equals("")))
            {
                getQbeAttributes().remove("CLASSSTRUCTURE.HIERARCHYPATH");
                qbeAttributes.remove("CLASSSTRUCTURE.HIERARCHYPATH");
                if (realHierarchy == null){
					setQbe("CLASSANCESTOR.ancestor", classStructId);
				}
				else{
					setQbe("classstructureid", classStructId);
					setQbeExactMatch(true);
				}
            }
            }
		}
		else{
			setQbe("CLASSANCESTOR.ancestor", "");
			setQbe("CLASSSTRUCTUREID", "");
		}
		//reset query filters
		String queryname = results.getCurrentQueryName();
		String allrecord = (clientSession.getMaxMessage("jspmessages","ALL_RECORDS")).getMessage();
		if (queryname.equals(allrecord))
			results.setUserWhere("");
		else
		if(queryname.equals("") || queryname.equals(allrecord) )
			results.setUserWhere("");
		else
			results.useQuery(queryname);
		
		checkQuery(results);
		// Restores the path in both places so the dialog and the next initialize show what was
		// searched.
		qbeAttributes.put("CLASSSTRUCTURE.HIERARCHYPATH", hierarchy);
		app.put("class", hierarchy);
		WebClientSession.checkResults(results, clientSession, app);
		
        }
		selectedClassMbo = null; // reset the selected classification
		return 1;
	}
    

    /**
     * Keeps the current path across clearQbeAttributes and then copies the other non-null entries
     * through setQbe. The path itself is always taken from this bean and never from
     * newQbeAttributes.
     */
    public synchronized void setQbeAttributes(Hashtable newQbeAttributes) throws MXException
    {
        String hierarchy= (String)qbeAttributes.get("CLASSSTRUCTURE.HIERARCHYPATH");
        clearQbeAttributes();
        if(hierarchy == null)
            hierarchy = "";
        qbeAttributes.put("CLASSSTRUCTURE.HIERARCHYPATH", hierarchy);
        if (newQbeAttributes == null)
            return;
        for (Enumeration enumit = newQbeAttributes.keys(); enumit.hasMoreElements(); )
        {
            String qbeCol = (String) enumit.nextElement();
            String qbeVal = (String) newQbeAttributes.get(qbeCol);
            if (!qbeCol.equalsIgnoreCase("CLASSSTRUCTURE.HIERARCHYPATH") && !Utility.isNull(qbeVal))
                setQbe(qbeCol, qbeVal);
        }

        tableStateFlags.setFlag(256L, false);
        multiQbe = "";
        tableStateFlags.setFlag(512L, true);

    }

    
	/**
	 * Each clear and restore override blanks the app's "class" entry before calling the base
	 * action, so initialize does not restore a stale path.
	 */
	public int clearqryandfld() throws MXException, RemoteException {
		 app.put("class","");
		 return super.clearqryandfld();
	}

	public int clearqryandfldExec() throws MXException, RemoteException {
		 app.put("class","");
		 return super.clearqryandfldExec();
	}

	public int clearfield() throws MXException, RemoteException {
		 app.put("class","");
		 return super.clearfield();
	}

	public int clearfieldExec() throws MXException, RemoteException {
		 app.put("class","");
		 return super.clearfieldExec();
	}

	 public int restoredefaultqry() throws MXException,RemoteException{
		 app.put("class","");
		 return super.restoredefaultqry();
	 }
	 public int restoredefaultqryExec() throws MXException,RemoteException{
		 app.put("class","");
		 return super.restoredefaultqryExec();
	 }

	 public int qbeclear() throws MXException, RemoteException { 
		 app.put("class","");
		 clearQbeAttributes();
		 return super.qbeclear(); 
	 }

	 /**
	  * Blanks the app's stored path and then delegates to the base qbeclearClassificationExec
	  * rather than to qbeclearExec.
	  */
	 public int qbeclearExec() throws MXException, RemoteException { 
		 app.put("class","");
		 return super.qbeclearClassificationExec();  
	 }
	 /**
	  * The hierarchy path goes only into the bean map, and every other attribute goes to the base
	  * QBE handling.
	  */
	 public void setQbe(String attribute, String expression)
		        throws MXException
		    {
		        if (attribute.equalsIgnoreCase("CLASSSTRUCTURE.HIERARCHYPATH"))
		        {
		            qbeAttributes.put("CLASSSTRUCTURE.HIERARCHYPATH",expression);
		            return;
		        } else
		        {
		            super.setQbe(attribute, expression);
		            return;
		        }
		    }
	 
	 /**
	  * Returns the text after the first "=", with leading spaces removed, or null when there is no
	  * "=". Example: "x=  abc" gives "abc".
	  */
	 private String getRealHierarchyString(String hierarchy) throws MXException{
		 String realHierarchy = null;
		 int index = hierarchy.indexOf("=");
		 if (index != -1){
			 realHierarchy = hierarchy.substring(index+1);
			 boolean keepGoing = true;
			 //get rid of the space
			 while (keepGoing){
				 if (realHierarchy.startsWith(" "))
					 realHierarchy = realHierarchy.substring(1);
				 else
					 keepGoing = false;
			 }
			 return realHierarchy;
		 }
		 return null;
	 }
	 public void setSelectedClassMbo(MboRemote selectedMbo) throws MXException, RemoteException{
		 this.selectedClassMbo = selectedMbo;
	 	 
	 }

	// When user clicks Cancel, remove classification attribute from the qbe attributes
	 @Override
    public int qbecancel() throws MXException, RemoteException
    {
        if (getQbeAttributes().containsKey("CLASSSTRUCTURE.HIERARCHYPATH"))
        {
            getQbeAttributes().remove("CLASSSTRUCTURE.HIERARCHYPATH");
            qbeAttributes.remove("CLASSSTRUCTURE.HIERARCHYPATH");
            // Also dropped from the saved pre-revise attributes, so that restoring them on cancel
            // cannot bring the path back.
            getQbeAttributesBeforeReviseAction().remove("CLASSSTRUCTURE.HIERARCHYPATH");
        }
	    return super.qbecancel();
    }
}
