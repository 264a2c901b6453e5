/*
 * Builds and launches an ad hoc report from the dialog's UserReport record. initialize works out
 * the target app, object and descriptions, and the add, remove and refresh actions edit the chosen
 * attributes and redraw the linked field tables. createuserreport validates the record, checks
 * engine load for immediate runs, names and creates the report, then either runs it at once
 * through a session-stored request and redirect, or imports its presentation, replaces any
 * duplicate and requests a saved run. setWhereValues and formatWhere build the run's where clause,
 * steered by the inReportApp and securityWhere fields set during initialize.
 */
package psdi.webclient.beans.report;

import com.ibm.tivoli.maximo.report.birt.admin.ReportAdminServiceRemote;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.rmi.RemoteException;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import psdi.app.report.ReportRemote;
import psdi.app.report.ReportUtil;
import psdi.app.report.virtual.UserReport;
import psdi.app.report.virtual.UserReportRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetEnumeration;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.ProfileRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.PresentationLoader;
import psdi.webclient.system.controller.WebClientEvent;

public class CreateReportBean extends DataBean
{
	private static final String DIALOGID_PREFIX = "reportFiles";
	private static final String ENCODING = 	"UTF-8";
	/**
	 * Set to false in initialize when the dialog targets an app other than the current one; this
	 * changes how setWhereValues picks its clause.
	 */
	private boolean inReportApp = true;
	/**
	 * Complete where of a fresh set for the report object. It is filled in initialize when outside
	 * the report app, or filled lazily and then reused in setWhereValues.
	 */
	private String securityWhere = null;

	public void initialize() throws MXException, RemoteException
	{
		super.initialize();
		String currentApp = clientSession.getCurrentAppId().toUpperCase();
		// The triggering event's target id picks the app: with current app ASSET, a target
		// "reportFilesWO" makes WO the target app and marks the bean as outside the report app.
		String dialogID = clientSession.getCurrentEvent().getTargetId();
		if (dialogID != null && dialogID.startsWith(DIALOGID_PREFIX)) {
			String reportApp = dialogID.substring(DIALOGID_PREFIX.length());
			if (!reportApp.equalsIgnoreCase(currentApp)) {
				// setWhereValues reads savequery only inside the report app, so outside it the
				// option is cleared and flagged.
				getMbo().setValue("savequery", false, 9L);
				getMbo().setFieldFlag("savequery", 7L, true);
				this.inReportApp = false; 
			}
			currentApp = reportApp;
		}
		
		getMbo().setValue("appname", currentApp, 11L);
		String objectName = "";
		// The object name is taken from the app bean only inside the report app; otherwise it
		// comes from MAXAPPS maintbname below.
		if (this.inReportApp) {
			objectName = clientSession.getCurrentApp().getAppBean().getMboName().toUpperCase();
		}
		String reportObject = ""; //maxintobject.intobjectname is used as the default for the object description
		String appDescription = "";
		ProfileRemote profile = this.getMboSetRemote().getProfile();
		String groupList = profile.getGroupsString();
		// Selects object structures marked for reporting use, tied to this app and authorized for
		// at least one of the user's groups; the profile's group string is concatenated into the
		// clause as is.
		String where = "usewith in (select value from synonymdomain where domainid='INTUSEWITH' and maxvalue='REPORTING')"
        + " and app = :1"  
        + " and exists (select 1 from reportosauth where intobjectname = maxintobject.intobjectname"
        +	" and groupname in "+groupList+")";
		SqlFormat sqf = new SqlFormat(where);
		// Binds :1 to the appname value, formatted as the MAXINTOBJECT.APP attribute.
		sqf.setObject(1, "MAXINTOBJECT", "APP", getString("appname"));		
		MboSetRemote mboSet = getMbo().getMboSet("$MAXINTOBJECT", "MAXINTOBJECT", sqf.format());
		// Only the first matching structure is used; its name stands in for a missing description.
		if (!mboSet.isEmpty()) {
			reportObject = mboSet.getMbo(0).getString("intobjectname");
			if(mboSet.getMbo(0).isNull("description")){
				appDescription = reportObject;
			}
			else{
				appDescription = mboSet.getMbo(0).getString("description");
			}
		}
		
		// If the object name / description is still unknown, query for it using the MAXAPPS object.
		if (objectName.equals("") || reportObject.equals("")) {
			// The bind :appname is resolved from the current record's appname value.
			mboSet = getMbo().getMboSet("$MAXAPP", "MAXAPPS", "app = :appname");
			if (!mboSet.isEmpty()) {
				if (objectName.equals("")) {
					objectName = mboSet.getMbo(0).getString("maintbname");
				}
				// If a description in maxintobject was not found, attempt to 
				// retrieve one from alndomain for RPTTEXT='DETAIL'
				if (reportObject.equals("")) {
					where = "domainid = 'RPTTEXT' and value = 'DETAIL'";
					MboSetRemote domainSet = getMbo().getMboSet("$ALNDOMAIN", "ALNDOMAIN", where);
					String detail = "";
					if (!domainSet.isEmpty()) {
						detail = domainSet.getMbo(0).getString("description");
					}					
					// Joins the app description and the RPTTEXT DETAIL text with one space; with
					// no domain row the description ends in a trailing space.
					appDescription = mboSet.getMbo(0).getString("description") + " " + detail;
					//disable user selection of style for this scenario
					getMbo().setFieldFlag("style", 7L, true);
				}
			}
		}
		getMbo().setValue("objectname", objectName, 2L);
		getMbo().setValue("reportobject", reportObject, 2L);
		getMbo().setValue("appdescription", appDescription, 2L);
		((UserReportRemote)getMbo()).initializeObjectStructureInfo();
		
		if (!this.inReportApp){
			 // Outside the report app the security clause is built once here, from a new set for
			 // the object with the target app applied.
			 MboSetRemote msr = this.getMXSession().getMXServerRemote().getMboSet(objectName, getMboSet().getUserInfo());
			 msr.setApp(currentApp);
			 securityWhere = formatWhere(msr.getCompleteWhere());
		}
		app.put("emailAddressList","emailto");
		// When launched from a reportFiles dialog this is the app named in the target id, not the
		// session's current app.
		setApp(currentApp);	
	}

	/**
	 * Every action in this bean returns 1 after updating the record and its tables. The available
	 * table's QBE is reset so that all remaining attributes show again.
	 */
	public int addAll() throws MXException, RemoteException
	{
		UserReportRemote userReport = (UserReportRemote)this.getMbo();
		userReport.addAllAttributes();
		
		app.getDataBean("selected_field_table").refreshTable();
		app.getDataBean("available_field_table").resetQbe();
		app.getDataBean("available_field_table").refreshTable();
		
		refreshTable();
		return 1;
	}
	
	public int refresh() throws MXException, RemoteException
	{
		UserReportRemote userReport = (UserReportRemote)this.getMbo();
		userReport.reorderColumns();
		app.getDataBean("selected_field_table").refreshTable();
		return 1;
	}

	
	/**
	 * Unlike addAll, this also refreshes params_table.
	 */
	public int removeAll() throws MXException, RemoteException
	{
		UserReportRemote userReport = (UserReportRemote)this.getMbo();
		userReport.removeAllAttributes();
		app.getDataBean("selected_field_table").refreshTable();
		app.getDataBean("available_field_table").resetQbe();
		app.getDataBean("available_field_table").refreshTable();
		app.getDataBean("params_table").refreshTable();
		
		refreshTable();
		return 1;
	}
	
	/**
	 * The group, sort and filter clears differ only in the type passed to clearFields; only the
	 * filter clear also refreshes params_table.
	 */
	public int removeGroupFields() throws MXException, RemoteException
	{
		UserReportRemote userReport = (UserReportRemote)this.getMbo();
		userReport.clearFields("group");
		refreshTable();
		return 1;
	}

	public int removeSortFields() throws MXException, RemoteException
	{
		UserReportRemote userReport = (UserReportRemote)this.getMbo();
		userReport.clearFields("sort");
		refreshTable();
		return 1;
	}

	public int removeFilterFields() throws MXException, RemoteException
	{
		UserReportRemote userReport = (UserReportRemote)this.getMbo();
		userReport.clearFields("filter");
		refreshTable();
		app.getDataBean("params_table").refreshTable();
		return 1;
	}
	
	public int createuserreport() throws MXException, RemoteException
	{
		getMbo().validate();
		UserReportRemote userReport = (UserReportRemote)getMbo();
		boolean toBeSaved = getMbo().getBoolean("savereport");
		int duplicateReportID = -1;
		boolean overwriteReport = false;
		// A report with no selected columns is rejected before any duplicate check.
		if(app.getDataBean("selected_field_table").count() == 0) {
			throw new MXApplicationException("reports","zeroColumnCount");
		}
		if (toBeSaved)
		{
			duplicateReportID = userReport.getDuplicateReportId();
			if (duplicateReportID != -1)
			{
				// A negative message return means no answer yet, so the yes/no/cancel prompt is
				// raised. When the event comes back, 2 sets overwriteReport and any other answer
				// returns without creating anything.
				int msgRet = clientSession.getCurrentEvent().getMessageReturn();
				if (msgRet < 0)
					throw new MXApplicationYesNoCancelException("QBRTitleExists", "reports", "QBRTitleExists");
				else if (msgRet != 2)
					return 1;
				else
					overwriteReport = true;
			}
			else if (userReport.hasDuplicateReportTitle())
				throw new MXApplicationException("reports","BIRTTitleExists");
		}
		
		// The schedule type comes from the first REPORTPARAMETER row; with no row it stays
		// immediate.
		MboRemote param = getMbo().getMboSet("REPORTPARAMETER").getMbo(0);
		
		String scheduleType= "immediate";
		
		if(param!=null) {
			scheduleType = param.getString("SCHEDULETYPE");
		}
		
		// Only immediate runs are checked against the engine's load; an overloaded engine or one
		// with zero concurrent runs shows a message and stops.
		if(scheduleType.equalsIgnoreCase("immediate")) {
			
			ReportAdminServiceRemote reportAdminServiceRemote = (ReportAdminServiceRemote)this.getMXSession().lookup("BIRTREPORT");
			// Also check the existing reports state in the engine
			int engineState = reportAdminServiceRemote.getReportEngineState();
			
			// If the max number of concurrent reports are running on the given 
			// engine do not submit the report runs
			if (engineState == ReportAdminServiceRemote.ENGINE_OVERLOADED) 
			{ 
				clientSession.showMessageBox(clientSession.getCurrentEvent(),  "Reports Overloaded", 
				                                    clientSession.getMaxMessage("reports","overloadQBR").getMessage(), 2); 
				return 1;
			}
			
			else if (engineState == ReportAdminServiceRemote.ENGINE_ZERO_CONCURRENT_RUNS)
			{  
				clientSession.showMessageBox(clientSession.getCurrentEvent(), "Zero Concurrent Run",
				                                clientSession.getMaxMessage("reports","zeroConcurrentRun").getMessage(), 2); 
				return 1;
			}
		}
        
        
		
		// The where clause is built before createReport and is passed to both the transient run
		// and the saved run.
		String dynamicWhere = setWhereValues();
		// Create the QBR name based off appname, username and timestamp using
		// "_" as a delimiter
		String tempReportName = "";
		String userName = this.getMXSession().getUserInfo().getUserName();
		if (userName.length() > 15) {
			// Truncate the username if it is more than 15 characters
			userName = userName.substring(0, 15);
		}
		// For appname WOTRACK, user ALONGUSERNAME12345 (cut to ALONGUSERNAME12) and 1234 seconds,
		// this gives WOTRACK_ALONGUSERNAME121234.rptdesign, with no delimiter before the seconds.
		tempReportName = this.getMbo().getString("appname") + "_" + userName 
		 + System.currentTimeMillis()/1000 + ".rptdesign";		
		// Non-ASCII characters are stripped, then the name is lowercased before it is stored.
		tempReportName = tempReportName.replaceAll("[^\\p{ASCII}]", "");
		getMbo().setValue("reportname", tempReportName.toLowerCase(), 11L);
		userReport.createReport();
		
		// A transient report returns here, so it gets no presentation import, duplicate deletion
		// or list refresh.
		if (!toBeSaved)
		{
			runTransientReport(dynamicWhere);
			if (getMbo().getBoolean("closewindow")) {
				clientSession.handleEvent(new WebClientEvent("dialogcancel", "CREATEREPT", null, clientSession));
			}
			return 1;
		}
		
		// Plugin the presentation xml for the new birt report
		String presentationXML = userReport.getReportXML();
		PresentationLoader loader = new PresentationLoader();
		try {
			// Import failures are only printed; saving still goes on.
			loader.importApp(clientSession, presentationXML);
		} catch (Exception e1) {
			e1.printStackTrace();
		} 
		
		// The old duplicate is deleted only after the new report has been created and its
		// presentation imported.
		if (overwriteReport)
		{
			MboSetRemote reportSet = this.getMXSession().getMboSet("REPORT");
			reportSet.setQbe("reportid", Integer.toString(duplicateReportID));
			reportSet.setQbeExactMatch(true);
			reportSet.reset();
			
			ReportRemote report = (ReportRemote)reportSet.getMbo(0);
			report.delete(2L);
			report.getThisMboSet().save();
		}
		
		// For appname WOTRACK the list bean id is reportFilesWOTRACK_table; when no such bean
		// exists, nothing is refreshed.
		String beanID = DIALOGID_PREFIX + getMbo().getString("appname") + "_table";
		DataBean reportListBean = app.getDataBean(beanID);
		if (reportListBean != null)
		{
			reportListBean.reset(); 
			reportListBean.refreshTable();
		}
		
		if (getMbo().getBoolean("closewindow")) {
			clientSession.handleEvent(new WebClientEvent("dialogcancel", "CREATEREPT", null, clientSession));
		}
		// The run is requested after the dialog may already have been closed, and the report
		// number is then cleared.
		runSavedReport(userReport.getReportNum(), dynamicWhere);
		// Null out the reportNum variable
		userReport.clearReportNum();
		return 1;
	}

	/**
	 * Loads the report's dialog page, such as reportd42 for report 42, then sends a
	 * requestreportrun event to that page with the number, where clause and command.
	 */
	private void runSavedReport(int reportNum, String dynamicWhere) throws MXException, RemoteException
	{
		 
		String pageName = "reportd" + reportNum;
		clientSession.loadDialog(pageName);
		
		Hashtable<String, Object> reportInfo = new Hashtable<String, Object>();
		reportInfo.put("reportnumber", reportNum);
		reportInfo.put("whereclause", dynamicWhere);
		reportInfo.put("quickprinttype","");
		reportInfo.put("command", "createreport");
		clientSession.handleEvent(new WebClientEvent("requestreportrun", pageName, reportInfo, clientSession));
	}
	
	
	private void runTransientReport(String dynamicWhere) throws MXException, RemoteException {

		Hashtable<String, String> reportParams = new Hashtable<String, String>();
		MXLogger myLogger = MXLoggerFactory.getLogger("maximo.application.REPORT");

		String reportName = getMbo().getString("reportname");
		String appName = getMbo().getString("appname");
		
		reportParams.put("where", dynamicWhere);
		reportParams.put("appname", appName);
		reportParams.put("parmParameterString", "");
		reportParams.put("parmParameterStringDelimiter", "||");
		reportParams.put("__newrun", "true");
		reportParams.put("__tempQbr", "true");

		// request path
		String contextPath = clientSession.getRequest().getContextPath();
		// The parameters are copied into a plain HashMap stored in the HTTP session under a key
		// made from the report name, app name and millisecond request id.
		HashMap requestParams = new HashMap();
		Iterator repParamIterator = reportParams.keySet().iterator();
		while (repParamIterator.hasNext()) {
			String repParamKey = (String) repParamIterator.next();
			Object repParamValue = reportParams.get(repParamKey);
			requestParams.put(repParamKey, repParamValue);
		}
		String requestId = System.currentTimeMillis() + "";
		String reportRunRequestKey = "reportRequestId" + reportName + "_" + appName + "_" + requestId;
		clientSession.getRequest().getSession().setAttribute(reportRunRequestKey, requestParams);

		String encodedRptName = "";
		try {
			// Only the report name is URL-encoded in UTF-8; appname goes into the URL unencoded.
			encodedRptName = URLEncoder.encode(reportName, ENCODING);
		} catch (UnsupportedEncodingException e) {
			if (myLogger.isErrorEnabled()) {
				myLogger.error("Could not generate URL for transient QBR", e);
			}
			String[] params = new String[1];
			params[0] = reportName;
			throw new MXApplicationException("reports", "unsuppencoding", params, e);
		}
		// The redirect carries the same request id used in the session key.
		String redir = contextPath + "/report?__report=" + encodedRptName + "&appname=" + appName
		     + "&__transient=true&__requestid=" + requestId;
		// redir is added after the session copy, so the stored map does not contain it.
		reportParams.put("redir", redir);

		if (myLogger.isDebugEnabled()) {
			Object pKeys[] = reportParams.keySet().toArray();
			for (int i = 0; i < pKeys.length; i++) {
				myLogger.debug("--- " + pKeys[i].toString() + ": " + reportParams.get(pKeys[i].toString()));
			}
		}
		// invoke spawnreport app listener
		app.put("spawnreport", reportParams);
	}
	
	/**
	 * Builds the where clause used to run the report. The whereclause field is reset to 1=1 and
	 * only set again when a saved query is requested. Filters return their clause at once unless a
	 * saved query is also requested. Outside the report app with no filters, the result is the
	 * security clause.
	 */
	private String setWhereValues() throws MXException, RemoteException {
		// whereclause is reset to 1=1 on every call and set again only when a saved query is used.
		setValue("whereclause", "1=1");
		String dynamicWhere = "1=1";
		String thisWhere = "1=1";

		// Filters are detected from the first filter attribute name alone.
		boolean hasParams = !getString("filterattributename1").equals("");
		boolean hasSavedQuery = getMbo().getBoolean("savequery");
		if (hasParams) {
			// Filters specified - use query by example on a new mboset to build where clause
			MboSetRemote msr = this.getMXSession().getMXServerRemote().getMboSet(this.getString("objectname"), this.getMboSet().getUserInfo());
			msr.setApp(getString("appname"));
			MboSetEnumeration mse = new MboSetEnumeration(getMbo().getMboSet("USERREPORTPARAM"));
			while (mse.hasMoreElements()) {
				MboRemote param = mse.nextMbo();
				// Each USERREPORTPARAM row becomes a QBE value on its attribute, and the set's
				// complete where then merges these.
				msr.setQbe(param.getString("attributename"), param.getString("value"));
			}
			dynamicWhere = formatWhere(msr.getCompleteWhere());
			if (!hasSavedQuery)
				return dynamicWhere;
		}

		if (this.inReportApp) {
			// Check for selected records							
			Vector selectedRecords = new Vector();	

			DataBean selectionBean = app.getResultsBean(); //results view
			if(selectionBean!=null) {
				//Check whether we need to honor the selection in the results bean
				if(selectionBean.getTableStateFlags().isFlagSet(32768L)) {
					selectedRecords = selectionBean.getSelection();
				}
			} else {
				// With no results bean, the app bean's selection is used without a flag check.
				selectionBean = app.getAppBean();
				selectedRecords = selectionBean.getSelection();
			}

			// Had selected records, generate whereclause using selected uniqueid array
			if (selectedRecords.size() > 0) {
				StringBuffer sql = new StringBuffer();
				Iterator itr = selectedRecords.iterator();
				while (itr.hasNext()) {
					MboRemote selectedMbo = (MboRemote) itr.next();
					if (sql.length() == 0) {
						// With unique ids 5 and 9 the clause becomes "<uniqueIdName> in (5,9)".
						sql.append(selectedMbo.getUniqueIDName() + " in (" + selectedMbo.getUniqueIDValue());
					} else {
						sql.append("," + selectedMbo.getUniqueIDValue());
					}
				}
				sql.append(")");
				thisWhere = sql.toString();
			} else {
				// No selected records, get where clause from the results or main bean
				DataBean whereBean = clientSession.getCurrentApp().getResultsBean();
				if (whereBean == null) {
					whereBean = clientSession.getCurrentApp().getAppBean();
				}
				// A saved query takes only the user and QBE where; otherwise the full complete
				// where is used.
				if (hasSavedQuery) {
					thisWhere = whereBean.getUserAndQbeWhere();
		        } else {
		        	thisWhere = whereBean.getCompleteWhere();
		        }
				thisWhere = formatWhere(thisWhere);
			}

			if (hasSavedQuery) {
				setValue("whereclause", thisWhere);
				if (!hasParams) {
					// With a saved query and no filters, the run uses the security clause,
					// computed once and cached, while the saved query goes into whereclause.
					if (securityWhere == null) {
						MboSetRemote msr = this.getMXSession().getMXServerRemote().getMboSet(this.getString("objectname"), this.getMboSet().getUserInfo());
						msr.setApp(getString("appname"));
						this.securityWhere = formatWhere(msr.getCompleteWhere());
					}							
					dynamicWhere = securityWhere;
				}
			} else {
				dynamicWhere = thisWhere;
			}
		} else {
			// Outside the report app the cached security clause is formatted again and returned,
			// whatever the selection.
			dynamicWhere = formatWhere(this.securityWhere);
		}
		
		return dynamicWhere;
	}	
	
	/**
	 * Returns "1=1" for a null or blank clause. Otherwise it cuts the text at the first "order
	 * by", matched in any case, so "status='APPR' ORDER BY wonum" becomes "status='APPR'". Line
	 * breaks become spaces, then the clause is qualified against objectname and formatted with the
	 * user's info.
	 */
	private String formatWhere(String thisWhere) throws MXException, RemoteException {
		if (thisWhere == null || thisWhere.trim().equals(""))
			return "1=1";
		int orderByPos = thisWhere.toLowerCase().indexOf("order by");
		if (orderByPos > -1) {
			thisWhere = thisWhere.substring(0, orderByPos);
		}
		// Replace carriage returns with spaces - and ensure no leading or trailing spaces
		thisWhere = thisWhere.replaceAll("[\n\r]", " ").trim();

		try {
			String baseTable = this.getMbo().getString("objectname"); 
			// If qualifying throws SQLException, the trace is printed and the unqualified clause
			// is kept.
			thisWhere = ReportUtil.qualifyWhere(thisWhere, baseTable);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		SqlFormat sf = new SqlFormat(this.getMXSession().getUserInfo(), thisWhere);
		thisWhere = sf.format();
		return thisWhere;
	}
}
