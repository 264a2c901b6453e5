/*
 * Backs a report-builder record that is never saved: the user picks attributes from the objects of
 * an object structure, or from one plain object, and each pick becomes a row in the USERREPORTCOL
 * set and an entry in a per-object-ID map. When reportobject is set, initializeObjectStructureInfo
 * fills the object-name, category, restricted-join and subquery maps that the attribute toggles
 * check and that the available-attribute query uses. createReport reorders the columns, groups
 * them into list reports by style, adds relationships, sort levels and filter parameters, and
 * hands the design to a remote report service, optionally adding a public authorization row.
 * Report-name checks and site- or org-scoped signature-option checks are also here.
 */
package psdi.app.report.virtual;

import com.ibm.tivoli.maximo.report.birt.admin.ReportAdminServiceRemote;
import com.ibm.tivoli.maximo.report.birt.admin.ReportImportParamInfo;
import com.ibm.tivoli.maximo.report.birt.design.CreateListReportDataColumnInputInfo;
import com.ibm.tivoli.maximo.report.birt.design.CreateListReportInputInfo;
import com.ibm.tivoli.maximo.report.birt.design.CreateReportInputInfo;
import com.ibm.tivoli.maximo.report.birt.design.CreateReportRelationshipInfo;
import com.ibm.tivoli.maximo.report.birt.design.ReportParameterInfo;

import java.rmi.RemoteException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import psdi.app.report.ReportRemote;
import psdi.app.report.ReportUtil;
import psdi.iface.mos.MosDetailInfo;
import psdi.iface.mos.MosInfo;
import psdi.iface.mos.ObjectStructureCache;
import psdi.mbo.MaximoDD;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetInfo;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueInfo;
import psdi.mbo.NonPersistentMbo;
import psdi.mbo.RelationInfo;
import psdi.mbo.SqlFormat;
import psdi.security.ProfileRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.util.MXException;
import psdi.util.MXSystemException;

public class UserReport extends NonPersistentMbo implements UserReportRemote
{
	/**
	 * Attribute names picked per object ID. A key exists only while that object has at least one
	 * column: entries are created with their first name and removed when the last one goes.
	 * Parent, child, duplicate-object and available-list checks all depend on this.
	 */
	private HashMap<Integer, ArrayList<String>> selectedAttributes = new HashMap<Integer, ArrayList<String>>();
	/**
	 * Object ID to object name, filled by initializeObjectStructureInfo. Key -1 is used when the
	 * structure has no detail rows, which matches the initial selectedObjectID of -1.
	 */
	private HashMap<Integer, String> objectNameMap = new HashMap<Integer, String>();
	/**
	 * Object ID to the text used as column category and list-report header; a blank structure
	 * description falls back to the object name.
	 */
	private HashMap<Integer, String> categoryMap = new HashMap<Integer, String>();
	/**
	 * Whether a joined object's relation SQL contains subselects. Only rows that have a parent get
	 * an entry.
	 */
	private HashMap<Integer, Boolean> subqueryMap = new HashMap<Integer, Boolean>();
	/**
	 * IDs of joined objects whose relation cardinality is anything other than SINGLE.
	 */
	private ArrayList<Integer> restrictedJoinObjects = new ArrayList<Integer>();
	/**
	 * The one restricted-join object accepted so far directly under the main object; -1 means none
	 * has been accepted yet.
	 */
	private int restrictedJoinObjectID = -1;

	/**
	 * Object whose attributes are offered in MAXATTRIBUTE and that new columns are assigned to. It
	 * stays -1 until a structure row without a parent is read.
	 */
	int selectedObjectID = -1;
	/**
	 * Structure row whose parentobjid is null; list report 0 is built for it.
	 */
	int mainObjectID = -1;
	/**
	 * Filled once in add() from the data dictionary; clearFields, createReport and the level
	 * checks loop up to these counts, so they are 0 until add() has run.
	 */
	private int maxSortLevels = 0;
	private int maxGroupLevels = 0;
	private int maxFilterLevels = 0;
	/**
	 * Cached by getReportNum until clearReportNum is called.
	 */
	private Integer reportNum = null;


	public UserReport(MboSet ms) throws MXException, RemoteException
	{
		super(ms);
	}

	@Override
	public void add() throws MXException, RemoteException
	{
		super.add();

		setFieldFlag("reportname", 7L, true);

		// New records start as LIST; toggleAttribute can switch them to DETAIL when a join needs
		// separate list reports.
		this.setValue("style", "LIST", 2L);
		// Makes sure a REPORTPARAMETER row exists and forces an immediate run.
		disableScheduleFields(true);

		// get the number of sort, group, and filter levels once
		maxSortLevels = setLevelCount("sort");
		maxGroupLevels = setLevelCount("group");
		maxFilterLevels = setLevelCount("filter");

	}

	/**
	 * Moves every currently available attribute into the report. The loop count is fixed up front,
	 * and each pass takes the row at index 0 and removes it, so the next row shifts into index 0.
	 * An exception from toggleAttribute stops the loop with the earlier attributes already added.
	 */
	public void addAllAttributes() throws MXException, RemoteException
	{
		MboSetRemote attributeSet = getMboSet("MAXATTRIBUTE");
		for (int i=0, n=attributeSet.count(); i<n; i++) 
		{
			MboRemote attribute = attributeSet.getMbo(0);
			if (attribute != null)
			{
				toggleAttribute(attribute, true);
				getMboSet("MAXATTRIBUTE").remove(attribute);
			}
		}

		// After the QBE is cleared, the list is re-queried so that it excludes everything now
		// selected.
		attributeSet.resetQbe();
		updateAvailableAttributes();
	}

	public void removeAllAttributes() throws MXException, RemoteException
	{
		// Level fields are cleared first so that no sort, group or filter level still points at a
		// removed column.
		clearFields("group");
		clearFields("sort");
		clearFields("filter");

		MboSetRemote columnSet = getMboSet("USERREPORTCOL");
		columnSet.clear();
		selectedAttributes = new HashMap<Integer, ArrayList<String>>();
		updateAvailableAttributes();
		// Resetting the restricted slot lets a new multi-row join be accepted. The structure maps
		// are left as loaded.
		restrictedJoinObjectID = -1;
	}

	/**
	 * Resolves the name against the record's own objectname, not the selected object's name.
	 * Nothing happens when no such attribute exists.
	 */
	public void toggleAttribute(String attributeName, boolean toBeAdded) throws MXException, RemoteException
	{

		MboRemote attribute = getMboFromNames(attributeName, this.getString("objectname"));
		if (attribute != null)
		{
			toggleAttribute(attribute, toBeAdded);
		}
	}

	/**
	 * Adds or removes one column. When adding, join rules are checked before the column row is
	 * created, and any failed rule throws with nothing changed. When removing, the column is
	 * dropped, later columns are renumbered, and the available list is refreshed.
	 */
	public void toggleAttribute(MboRemote attribute, boolean toBeAdded)  throws MXException, RemoteException
	{

		MboSetRemote columnSet = getMboSet("USERREPORTCOL");
		String attributeName = attribute.getString("attributename");
		String objectName = attribute.getString("objectname");
		// An empty reportobject means a single-object report: all join checks are skipped and the
		// category comes from appdescription.
		String reportObject = this.getString("reportobject");

		if (toBeAdded)
		{

			if (!reportObject.equalsIgnoreCase("") && !objectName.equalsIgnoreCase(this.getString("objectName")))
			{ // this is not the top-level object selection

				// A subquery join is only allowed directly below the main object
				int currentParentID = getParentObjectID(selectedObjectID);
				if (currentParentID != mainObjectID && subqueryMap.get(selectedObjectID))
				{
					throw new MXApplicationException("reports", "SubreportJoinDisallowed");
				}

				// Switch the report style to DETAIL for a subquery join
				if (!this.getString("style").equalsIgnoreCase("DETAIL") && subqueryMap.get(selectedObjectID))
				{
					UserInfo userInfo = this.getUserInfo();
					//	if interactive, prompt user
					if (userInfo.isInteractive())
					{
						// getUserInput gives -1 until the user has answered, and throwing the
						// yes/no/cancel exception sends the question back. On the re-run any
						// recorded answer falls through to the style change below. Non-interactive
						// sessions switch without a prompt.
						int userInput = MXApplicationYesNoCancelException.getUserInput("ChangeStyleToDetail", MXServer.getMXServer(), userInfo);

						switch (userInput)
						{
						case -1: // no answer yet, ask the user
							throw new MXApplicationYesNoCancelException("ChangeStyleToDetail", "reports", "changeStyleToDetailSubquery");
						default:
						}
					}

					this.setValue("style", "DETAIL", 3L);
				}

				// A joined object's attributes can be added only after its parent has a selected
				// attribute. For example, with main 1, child 2 and grandchild 3, adding from
				// object 3 needs a selectedAttributes entry for object 2.
				if (!objectName.equalsIgnoreCase(getString("objectname")))
				{
					if (!isParentSelected(selectedObjectID))
					{
						throw new MXApplicationException("reports", "ParentNotSelected");
					}
				}

				// Accept a single multiple join object as long as it is one level below top object
				if (restrictedJoinObjects.contains(selectedObjectID))
				{
					if (currentParentID == mainObjectID)
					{
						if (restrictedJoinObjectID < 0)
						{
							restrictedJoinObjectID = selectedObjectID;
						}
						else
						{
							// multiple joins will be allowed only if it is DETAIL style
							if (!this.getString("style").equalsIgnoreCase("DETAIL"))
							{
								// a second multiple join switches the report to DETAIL
								if (restrictedJoinObjectID != selectedObjectID)
								{
									UserInfo userInfo = this.getUserInfo();
									//	if interactive, prompt user
									if (userInfo.isInteractive())
									{
										int userInput = MXApplicationYesNoCancelException.getUserInput("ChangeListToDetail", MXServer.getMXServer(), userInfo);

										switch (userInput)
										{
										case -1: // no answer yet, ask the user
											throw new MXApplicationYesNoCancelException("ChangeListToDetail", "reports", "changeStyleToDetail");
										default:
										}
									}

									this.setValue("style", "DETAIL", 3L);
								}
							} 
						}
					}
					else if (restrictedJoinObjects.contains(selectedObjectID))
					{
						throw new MXApplicationException("reports", "MultipleJoinDisallowed");
					}
				}

				// Reject an object whose name is already selected under another object ID
				if (isObjectDuplicate())
				{
					throw new MXApplicationException("reports", "DuplicateObjectSelected");
				}	
			}

			String description = attribute.getString("title");	

			MboRemote column = columnSet.addAtEnd();
			column.setValue("attributename", attributeName, 11L);
			column.setValue("objectname", objectName, 11L);
			column.setValue("description", description, 11L);
			// The size is read after addAtEnd, so the new column takes the last position; the
			// third column added gets order 3.
			column.setValue("columnorder", columnSet.getSize(), 11L);
			column.setValue("objectid", selectedObjectID, 11L);

			if (reportObject.equalsIgnoreCase(""))
				column.setValue("category", this.getString("appdescription"));
			else 
			{
				column.setValue("category", categoryMap.get(selectedObjectID));
			}				

			if (selectedAttributes.containsKey(selectedObjectID))
			{
				selectedAttributes.get(selectedObjectID).add(attributeName);
			}
			else 
			{
				selectedAttributes.put(selectedObjectID, new ArrayList<String>());
				selectedAttributes.get(selectedObjectID).add(attributeName);
			}
		}
		else
		{
			// see if the attribute is used in the group, sort, or filter-by.  If so, throw an error message
			// asking user to remove this element from there first.
			int objectID = attribute.getInt("objectid");

			// The match is by object and attribute name at any sort, group or filter level, not by
			// object ID.
			if (isGroupOrSortField(attribute))
			{
				throw new MXApplicationException("reports", "FieldUsedInSortOrGroup");
			}

			// The last attribute of an object can't be removed while its child objects have selected attributes
			if (!reportObject.equalsIgnoreCase("") && selectedAttributes.get(objectID).size() == 1 && this.hasSelectedChildren(objectID) ) 
			{
				throw new MXApplicationException("reports", "HasSelectedChildren");
			}


			// remove this attribute from the column set
			boolean reorderCols = false;
			for (int i=0; i<columnSet.getSize(); i++)
			{
				MboRemote colRemote = columnSet.getMbo(i);
				if (colRemote.getString("attributename").equalsIgnoreCase(attributeName) && colRemote.getInt("objectid") == objectID)
				{
					columnSet.remove(i);
					if (i < columnSet.getSize()) 
					{
						reorderCols = true;
					}
				}
				if (reorderCols)
				{
					colRemote = columnSet.getMbo(i);
					colRemote.setValue("columnorder", i+1, 11L);
				}
			}

			// Dropping the map entry on the last attribute keeps the invariant that keys have
			// non-empty lists. It also frees the restricted-join slot if this object held it.
			if (selectedAttributes.get(objectID).size() == 1)
			{
				selectedAttributes.remove(objectID);
				if (restrictedJoinObjectID == objectID)
				{
					restrictedJoinObjectID = -1;
				}
			}
			else 
			{
				selectedAttributes.get(objectID).remove(attributeName);
			}

			// Re-query so that the removed attribute is offered again.
			updateAvailableAttributes();

		}
	}

	/**
	 * Loads the object structure named by reportobject. It records object names and categories per
	 * object ID, takes the row without a parent as the main object, marks joined objects whose
	 * relation cardinality is not SINGLE, and notes whether each relation's SQL has subselects.
	 * The available attributes are then the selected object's.
	 */
	public void initializeObjectStructureInfo() throws MXException, RemoteException
	{
		// create rosSet of all associated detail info records
		SqlFormat sqf = new SqlFormat("intobjectname=:1");
		// The structure name is bound through SqlFormat rather than concatenated into the query.
		sqf.setObject(1, "maxintobjdetail", "objectname", getString("reportobject"));
		MboSetRemote rosSet = getMboSet("$MAXINTOBJDETAIL", "MAXINTOBJDETAIL", sqf.format());

		if (rosSet.count() == 0) // no object structure details, map the plain object
		{
			// Key -1 matches the default selectedObjectID, so the available-attribute query still
			// finds the plain object's name.
			objectNameMap.put(-1, this.getString("objectname"));
		}

		MboRemote rosDetail=null;
		int i=0;

		// getMbo returns null past the last row, which ends the loop.
		while ((rosDetail = rosSet.getMbo(i))!=null) 
		{
			String objectName = rosDetail.getString("objectname");
			int objectID = rosDetail.getInt("objectID");
			objectNameMap.put(objectID, objectName);
			String category = rosDetail.getString("description");

			if (category.equals(""))
			{
				category = objectName;
			}
			categoryMap.put(objectID, category);

			// If several rows lack a parent, the last one read becomes the main and selected
			// object.
			if (rosDetail.isNull("parentobjid"))
			{
				mainObjectID = objectID;
				selectedObjectID = mainObjectID;
			}
			else 
			{
				String parentObjName = rosDetail.getString("parentobjname");
				String relationName = rosDetail.getString("relation");

				RelationInfo relationInfo = getRelation(parentObjName, relationName);

				// The cardinality is translated to its internal value first. An empty cardinality
				// stays empty and so counts as restricted, because only SINGLE is exempt.
				String cardinality = relationInfo.getCardinality();
				if (!cardinality.equals(""))
				{
					cardinality = this.getTranslator().toInternalString("RPTCARDINALITY", cardinality);
				}
				if (!cardinality.equalsIgnoreCase("SINGLE"))
				{
					restrictedJoinObjects.add(objectID);
				}

				String whereClause = relationInfo.getSqlExpr();
				// Relations whose SQL has subselects later force DETAIL style and a separate list
				// report.
				subqueryMap.put(objectID, ReportUtil.hasSubSelects(whereClause));
			}
			i++;
		}
		updateAvailableAttributes();
	}

	/**
	 * Looks only at the object's direct children in the cached structure. Returns false when the
	 * object isn't in the cache.
	 */
	private boolean hasSelectedChildren(int objectID) throws MXException, RemoteException
	{
		MosDetailInfo detailInfo = getCurrentObject(objectID);

		if (detailInfo != null)
		{
			List<MosDetailInfo> childrenList = detailInfo.getChildren();
			MosDetailInfo childDetailInfo = null;
			for (int i=0; i<childrenList.size(); i++)
			{
				childDetailInfo = childrenList.get(i);
				if (selectedAttributes.containsKey(childDetailInfo.getObjectId()))
				{
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * True when the object's parent, as given by the cached structure, has selected attributes.
	 * Returns false when the object isn't found.
	 */
	private boolean isParentSelected(int objectID) throws MXException, RemoteException
	{
		MosDetailInfo detailInfo = getCurrentObject(objectID);

		if (detailInfo != null)
		{
			int parentObjId = detailInfo.getParentObjId();

			if (selectedAttributes.containsKey(parentObjId))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns -1 for unknown objects, the same value used for "no object".
	 */
	private int getParentObjectID(int objectID) throws MXException, RemoteException
	{
		MosDetailInfo detailInfo = getCurrentObject(objectID);

		if (detailInfo != null)
		{
			return detailInfo.getParentObjId();
		}
		return -1;
	}

	/**
	 * Linear search of the cached structure's detail list for this reportobject. Returns null when
	 * the structure isn't cached or has no row with that ID. The maps in this class were loaded
	 * from the database rows instead.
	 */
	private MosDetailInfo getCurrentObject(int objectID) throws MXException, RemoteException
	{
		MosInfo rosInfo = ObjectStructureCache.getInstance().getMosInfo(getString("reportobject"));

		if (rosInfo != null)
		{
			List<MosDetailInfo> detailList = rosInfo.getMosDetailList();
			MosDetailInfo detailInfo = null;
			for (int i=0; i<detailList.size(); i++)
			{
				detailInfo = detailList.get(i);
				if (detailInfo.getObjectId()  == objectID)
				{
					return detailInfo;
				}
			}
		}
		return null;		
	}

	/**
	 * Points MAXATTRIBUTE at the selected object's attributes minus those already picked, then
	 * resets the set so the new where clause takes effect.
	 */
	public void updateAvailableAttributes() throws MXException, RemoteException
	{
		MboSetRemote attributeSet = getMboSet("MAXATTRIBUTE");

		String where = createWhereClause();
		SqlFormat sqf = new SqlFormat(where);
		attributeSet.setWhere(sqf.format());
		attributeSet.reset();
	}

	private String createWhereClause() 
	{
		// Example: object WORKORDER with picks WONUM and STATUS gives "objectname = 'WORKORDER'
		// and attributename not in ('WONUM','STATUS')".
		StringBuffer where = new StringBuffer("objectname = '" + objectNameMap.get(selectedObjectID) + "'");
		if (selectedAttributes != null && selectedAttributes.containsKey(selectedObjectID)) 
		{
			StringBuffer whereClause = new StringBuffer();
			Iterator<String>it = selectedAttributes.get(selectedObjectID).iterator();
			while (it.hasNext())
			{
				whereClause.append(",'" + it.next() + "'");
			}
			// Drops the leading comma. A key exists only with a non-empty list, so there is always
			// a character to remove.
			whereClause.deleteCharAt(0);
			where.append(" and attributename not in (" + whereClause.toString() + ")");
			return where.toString();
		}
		else 
		{
			return where.toString();
		}          
	}

	/**
	 * Sorts the columns by their columnorder values and renumbers them 1..n in place. Example: A,
	 * B, C with orders 3, 1, 2 become B, C, A with orders 1, 2, 3.
	 */
	public void reorderColumns() throws MXException, RemoteException 
	{
		MboSetRemote columnSet = getMboSet("USERREPORTCOL");
		MboSetRemote tempColumnSet = getMboSet("$TempReportColumnSet", "USERREPORTCOL", "1=2");

		// Sized before deleted rows are removed. Only the first getSize() entries are sorted
		// later, so unused trailing slots stay out of the sort.
		int columnorders[] = new int[columnSet.getSize()];

		for (int i = 0; i < columnSet.getSize();)
		{
			MboRemote mbo = columnSet.getMbo(i);
			if (mbo == null)
				break;

			// Rows marked for deletion are removed without advancing i, so the row that shifts
			// into i is checked next.
			if (mbo.toBeDeleted()){
				columnSet.remove(i);
			} 
			else
			{
				mbo.blindCopy(tempColumnSet);
				columnorders[i] = columnSet.getMbo(i).getInt("COLUMNORDER");			
				i++;
			}
		}

		// Sorting in the array, not in the rows, keeps the row objects where they are; their field
		// values are rewritten below.
		Arrays.sort(columnorders, 0, columnSet.getSize());

		for (int columnIndex=0; columnIndex<columnSet.getSize(); columnIndex++)
		{
			for (int j=0; j<tempColumnSet.getSize(); j++)
			{
				MboRemote tempColumn = tempColumnSet.getMbo(j);
				// Removing the matched temp row lets equal orders land on distinct rows, one per
				// position.
				if (tempColumn.getInt("columnorder") == columnorders[columnIndex])
				{
					MboRemote column = columnSet.getMbo(columnIndex);

					column.setValue("attributename", tempColumn.getString("attributename"), 11L);
					column.setValue("objectname", tempColumn.getString("objectname"), 11L);
					column.setValue("description", tempColumn.getString("description"), 11L);
					column.setValue("category", tempColumn.getString("category"), 11L);
					column.setValue("objectid", tempColumn.getInt("objectid"), 11L);
					column.setValue("columnorder", columnIndex+1, 11L);
					tempColumnSet.remove(j);
					break;
				}
			}
		}
		tempColumnSet.clear();
	}

	public String getDefaultReportName() throws MXException, RemoteException
	{
		// Example: app myapp and user admin give "myapp_admin.rptdesign". If that name is taken,
		// the result is "myapp_admin1.rptdesign" or the next free number.
		String defaultReportName = this.getString("appname") + "_" + getUserName() + ".rptdesign";

		defaultReportName = defaultReportName.toLowerCase();
		if (isDuplicateReportName(defaultReportName))
		{
			defaultReportName = suggestUniqueName(defaultReportName);
		}

		return defaultReportName;
	}

	/**
	 * Adds the extension when it is missing, then prompts on a duplicate. Answer code 2 replaces
	 * the name with a suggestion, code 4 clears it, and any other answer keeps it.
	 */
	public void validateReportName() throws MXException, RemoteException
	{
		String reportName = this.getString("reportName");

		if (!reportName.endsWith(".rptdesign"))
		{
			reportName = reportName + ".rptdesign";
			this.setValue("reportname", reportName, 11L);
		}

		if (isDuplicateReportName(reportName))
		{
			UserInfo userInfo = this.getUserInfo();

			int userInput = MXApplicationYesNoCancelException.getUserInput("FldUserReportReportName", MXServer.getMXServer(), userInfo);

			switch (userInput)
			{
			case -1: // no answer yet, ask the user
				throw new MXApplicationYesNoCancelException("FldUserReportReportName", "reports", "reportNameExists");
			case 2:
				this.setValue("reportname", suggestUniqueName(), 11L);
				break;
			case 4:
				this.setValueNull("reportname", 11L);
				break;
			default:
			}
		}
	}

	/**
	 * Checks for an existing REPORT row with this name in the same app, with both values bound
	 * through SqlFormat.
	 */
	public boolean isDuplicateReportName(String reportName) throws MXException, RemoteException
	{
		String sql = "reportname = :1 and appname = :2";
		SqlFormat sqf = new SqlFormat(getUserInfo(), sql);
		sqf.setObject(1, "REPORT", "REPORTNAME", reportName);
		sqf.setObject(2, "REPORT", "APPNAME", getString("appname"));

		MboSetRemote reportSet = this.getMboSet("$doesReportNameExist", "REPORT", sqf.format());
		int rptCount = reportSet.count();
		reportSet =  this.getMboSet("$doesReportNameExist", "REPORT", "1=2");
		return (rptCount > 0);
	}

	public String suggestUniqueName() throws MXException, RemoteException
	{
		return suggestUniqueName(getString("reportname"));
	}

	/**
	 * Tries base1, base2 and so on, where base is the text before the first dot, until the app has
	 * no report of that name. Example: "sales.rptdesign" with sales1 taken gives
	 * "sales2.rptdesign". The loop has no upper bound.
	 */
	public String suggestUniqueName(String reportName) throws MXException, RemoteException
	{
		String app = this.getString("appname");
		SqlFormat sqf = new SqlFormat("appname = :1");
		sqf.setObject(1, "REPORT", "APPNAME", app);

		MboSetRemote reportSet =  this.getMboSet("$doesReportNameExist", "REPORT", sqf.format());
		boolean unique = false;
		int i=0;

		while (!unique)
		{
			i++;
			String[] reportNameSegments = reportName.split("\\.");
			String testReportName = reportNameSegments[0] + i + ".rptdesign";
			reportSet.setQbe("reportname", testReportName);
			reportSet.reset();
			if (reportSet.count()==0)
			{
				reportName = testReportName;
				unique = true;
			}
		}
		return reportName;
	}

	public void disableScheduleFields(boolean disable) throws MXException, RemoteException
	{
		MboSetRemote scheduleSet = this.getMboSet("REPORTPARAMETER");
		// When there is no row yet, a new row is added with the default BIRT run type translated
		// through REPORTTYPES.
		MboRemote schedule = scheduleSet.getMbo(0);

		if (schedule == null)
		{
			schedule = scheduleSet.add();
			String runType = this.getTranslator().toExternalDefaultValue("REPORTTYPES", "BIRT", this);
			schedule.setValue("runtype", runType, 11L);
		}

		if (disable)
			schedule.setValue("scheduletype", "immediate");

		// The same flag is set or cleared on all seven schedule fields.
		String [] scheduleFields = { "scheduletype", "oncedatetime", "emailto", "emailsubject", "emailcomments", "scheduledisp", "emailfiletype"};
		schedule.setFieldFlag(scheduleFields, 7L, disable);
	}

	/**
	 * Builds and sends the report design. Steps: order the columns, split them into list reports,
	 * map the columns, add the join and link relations, add hidden link columns for DETAIL, spread
	 * the sort levels, then create the design and the optional public authorization.
	 */
	public void createReport() throws MXException, RemoteException 
	{
		// Columns must be in final order, with deleted rows gone, before they are mapped to data
		// columns.
		reorderColumns();
		ReportAdminServiceRemote ras = (ReportAdminServiceRemote) MXServer.getMXServer().lookup("BIRTREPORT");
		CreateReportInputInfo reportInfo = new CreateReportInputInfo();
		reportInfo.setAppName(this.getString("appname"));
		reportInfo.setName(this.getString("reportname"));
		reportInfo.setMboName(this.getString("objectname"));
		reportInfo.setDescription(this.getString("title"));
		reportInfo.setDisplayName(this.getString("title"));
		if (this.getBoolean("savequery"))
		{
			reportInfo.setFixedQuery(true);
		}
		if (this.getBoolean("savereport"))
		{
			reportInfo.setToBeSaved(true);
		}

		// Index 0 is the master list report for the main object. In LIST style it is the only one.
		ArrayList<CreateListReportInputInfo> listReportList = new ArrayList<CreateListReportInputInfo>();
		createAllListReports(listReportList);
		// Filter parameters are added before the columns; a filter on any object other than the
		// record's objectname throws here.
		addParameters(reportInfo);

		MboSetRemote columnSet = getMboSet("USERREPORTCOL");
		CreateListReportDataColumnInputInfo columnInfo = null;

		for (int i=0; i<columnSet.count(); i++)
		{
			MboRemote column = columnSet.getMbo(i);
			if (column != null)
			{
				String objectName = column.getString("objectname");
				String attributeName = column.getString("attributename");

				columnInfo = new CreateListReportDataColumnInputInfo();
				columnInfo.setMboName(objectName);
				columnInfo.setMboAttributeName(attributeName);
				columnInfo.setTitle(column.getString("description"));
				columnInfo.setVisible(true);

				// If one column matches several group levels, the last match wins.
				for (int j = 1; j<=maxGroupLevels; j++)
				{
					String attrField = "groupattributename" + j;
					String objField = "groupobjectname" + j;

					if (this.getString(attrField).equalsIgnoreCase(attributeName) && this.getString(objField).equalsIgnoreCase(objectName) )
					{
						columnInfo.setGroupLevel(j);
						columnInfo.setGroupAscending(this.getBoolean("groupascending" + j));

					}
				}

				// In LIST style this is the master report. In DETAIL style it is the first report
				// that includes the column's object ID; with no match the column is not added.
				CreateListReportInputInfo listReportInfo = getListReportForObject(column.getInt("objectid"), listReportList);
				if (listReportInfo != null)
				{
					listReportInfo.addDataColumnInputInfo(columnInfo);
				}
			}
		}

		// Add relationships for each list report

		HashSet<String> requiredAttributes = new HashSet<String>();
		// Relationships matter only when more than one object has selected attributes.
		if (selectedAttributes.size()>1)
		{
			MosInfo rosInfo = ObjectStructureCache.getInstance().getMosInfo(getString("reportobject"));

			if (rosInfo != null)
			{
				List<MosDetailInfo> detailList = rosInfo.getMosDetailList();
				MosDetailInfo detailInfo = null;

				for (Iterator reportIterator = listReportList.iterator(); reportIterator.hasNext(); ) 
				{
					CreateListReportInputInfo listReportInfo = (CreateListReportInputInfo)reportIterator.next();

					for (int i=0; i<detailList.size(); i++)
					{
						detailInfo = detailList.get(i);
						if (!detailInfo.isPrimaryTable())
						{
							int objID = detailInfo.getObjectId();
							int parentObjID = detailInfo.getParentObjId();
							String objName =  detailInfo.getObjectName();
							String parentObjName = detailInfo.getParentObjName();
							String relationName = detailInfo.getRelation();

							// only consider objects that are part of current report
							if (listReportInfo.isObjectIncluded(objID) && listReportInfo.isObjectIncluded(parentObjID))
							{
								RelationInfo relationInfo = getRelation(parentObjName, relationName);

								CreateReportRelationshipInfo reportRelationInfo = new CreateReportRelationshipInfo();
								reportRelationInfo.setParentObjectName(parentObjName);
								reportRelationInfo. setChildObjectName(objName);

								MboSetInfo mboSetInfo = MXServer.getMXServer().getMaximoDD().getMboSetInfo(parentObjName);
								String parentEntity = mboSetInfo.getEntityName().toLowerCase();

								// Example: relation "wonum=:wonum" with parent entity workorder
								// becomes "wonum=workorder.wonum" before it is qualified against
								// the child.
								reportRelationInfo.setWhereClause(this.getQualifiedWhere(relationInfo.getSqlExpr(), parentEntity, objName));
								reportRelationInfo.setRequired(relationInfo.getDbJoinReq());
								listReportInfo.addRelationshipInfo(reportRelationInfo);
							}

							else if (parentObjID == mainObjectID && objName.equalsIgnoreCase(listReportInfo.getMboName()))
							{
								RelationInfo relInfo = getRelation(parentObjName, relationName);
								requiredAttributes.addAll(this.processLinkRelation(relInfo.getSqlExpr(), objName, listReportInfo));
							}
						}
					}
				}
			}  
		}

		// For detail style reports, add the non-selected attributes in the where (if any) to the master report.
		if ((getString("style")).equalsIgnoreCase("DETAIL") && listReportList.size() >0)
		{
			CreateListReportInputInfo masterReport = listReportList.get(0);
			String mainObjectName = objectNameMap.get(mainObjectID);

			Iterator attributeIterator = requiredAttributes.iterator();
			while (attributeIterator.hasNext())
			{
				String attributeName = (String) attributeIterator.next();

				if (!masterReport.includesDataColumn(mainObjectName, attributeName))
				{
					columnInfo = new CreateListReportDataColumnInputInfo();
					columnInfo.setMboName(mainObjectName);
					columnInfo.setMboAttributeName(attributeName);
					columnInfo.setVisible(false);
					masterReport.addDataColumnInputInfo(columnInfo);
				}
			}

			listReportList.set(0,masterReport);
		}

		// Counts consecutive filled sort levels from 1, stopping at the first empty object name.
		int sortCount = 0;
		for (int j = 1; j <= maxSortLevels; j++)
		{
			String objField = "sortobjectname" + j;
			if (getString(objField).equals(""))
			{
				break;
			}
			sortCount++;
		}

		// Sort levels are matched per list report, and each report numbers its own matches from 1.
		// processedSortCount is shared across reports, so matching stops once every level has been
		// placed. Example: sort 1 on a master column and sort 2 on a subreport column give level 1
		// in each report.
		int processedSortCount = 0;
		for (Iterator reportIterator = listReportList.iterator(); reportIterator.hasNext(); ) 
		{
			CreateListReportInputInfo listReportInfo = (CreateListReportInputInfo)reportIterator.next();

			int levelCount = 1;

			for (int j = 1; j <= sortCount && processedSortCount < sortCount; j++)
			{
				String sortAttrName = this.getString("sortattributename" + j);
				String sortObjName = this.getString("sortobjectname" + j);
				Iterator dcInfoIterator = listReportInfo.getAllDataColumnInputInfo();
				while (dcInfoIterator.hasNext())
				{
					columnInfo = (CreateListReportDataColumnInputInfo) dcInfoIterator.next();
					if (columnInfo.getMboAttributeName().equalsIgnoreCase(sortAttrName) && columnInfo.getMboName().equalsIgnoreCase(sortObjName))
					{
						columnInfo.setSortLevel(levelCount++);
						columnInfo.setSortAscending(this.getBoolean("sortascending" + j));
						processedSortCount++;
						break;
					}	
				}
			}
			reportInfo.addListReportInputInfo(listReportInfo);
		}

		reportInfo.setBidiProperties(BidiUtils.getLayoutOrientation(this.getUserInfo().getLangCode()),
				BidiUtils.getInstanceTextDirection());

		// The authorization row below needs getReportNum, which throws reportNotFound when no
		// REPORT row with this app and name exists.
		ras.createReportDesign(this.getUserInfo(), reportInfo);

		// Create a public report auth entry if 'public' has been selected
		if (this.getBoolean("ispublic"))	
		{
			// One REPORTAUTH row is added for the group named by the ALLUSERGROUP variable.
			MboSetRemote reportAuthSet = getMboSet("$emptyReportAuthSet", "REPORTAUTH", "1=2");
			MboRemote reportAuth = reportAuthSet.add(2L);
			String allUserGroup = getMboServer().getMaxVar().getString("ALLUSERGROUP",null);
			reportAuth.setValue("groupname", allUserGroup);
			reportAuth.setValue("appname", getString("appname"));
			reportAuth.setValue("reportname", getString("reportname"));
			reportAuth.setValue("reportnum", getReportNum());
			reportAuthSet.save();
		}
	}

	/**
	 * Places each selected object into a list report, in column order, so the first column of each
	 * object decides where the object goes. LIST style puts every object into the master. DETAIL
	 * style gives second-level multi-row or subquery objects their own report and adds other
	 * second-level objects to the master. Deeper objects join the report of their ancestor
	 * directly under the main object.
	 */
	private void createAllListReports(ArrayList<CreateListReportInputInfo> listReportList) throws MXException, RemoteException 
	{
		CreateListReportInputInfo masterReport = addListReport(mainObjectID, listReportList); 

		// Add the fixedQuery information only if fixedQuery is set to yes
		if (getBoolean("savequery"))
		{
			masterReport.setFixedQueryWhereClause(this.getString("whereclause"));
		}

		// With selected attributes from only one object, just the master is needed.
		if (selectedAttributes.size() == 1)
		{
			// no join required.
			return;
		}
		ArrayList<Integer> processedObjectList = new ArrayList<Integer>();
		processedObjectList.add(mainObjectID);

		MboSetRemote columnSet = getMboSet("USERREPORTCOL");

		for (int i=0; i<columnSet.count(); i++)
		{
			MboRemote column = columnSet.getMbo(i);
			if (column == null)
			{
				// count() and getMbo can disagree; a null row ends the scan.
				return; // finished evaluating all columns (attributes) from columnSet
			}
			int objectID = column.getInt("objectid");

			if (!processedObjectList.contains(objectID))
			{
				// new joined object.  Process the first joined object in the chain.
				processedObjectList.add(objectID);
				if (this.getString("style").equalsIgnoreCase("LIST"))
				{
					masterReport.addIncludedObject(objectID);
				}
				else 
				{
					boolean isSecondLevel = (getParentObjectID(objectID) == mainObjectID);

					if (isSecondLevel)
					{
						boolean hasSingleRelation = !restrictedJoinObjects.contains(objectID);

						if (!hasSingleRelation || subqueryMap.get(objectID))
						{ // create a new report
							addListReport(objectID, listReportList);
						}
						else // add object to existing report
						{
							getListReportForObject(mainObjectID, listReportList).addIncludedObject(objectID);
						}
					}
					else
					{
						if (restrictedJoinObjects.contains(objectID))
						{
							//Throw exception -- only one list join is allowed
							throw new MXApplicationException("reports", "MultipleJoinDisallowed");
						}

						if (subqueryMap.get(objectID))
						{
							//Throw exception -- subquery joins are only allowed directly below the main object
							throw new MXApplicationException("reports", "SubreportJoinDisallowed");
						}

						// Walk up until the parent is the main object. Example for chain 3, 2, 1:
						// the first pass gives object 3 with parent 2, the second gives object 2
						// with parent 1, so object 3 joins the report for object 2. If no report
						// exists for object 2 yet, addListReport creates one.
						int currentObjectID = objectID;
						int currentParentID = objectID;
						while (currentParentID != mainObjectID)
						{
							currentObjectID = currentParentID;
							currentParentID = getParentObjectID(currentObjectID);
						}

						CreateListReportInputInfo subReport = addListReport(currentObjectID, listReportList);
						subReport.addIncludedObject(objectID);
					}
				}

			}
		}
	}

	/**
	 * Returns the report that already includes the owner ID, or creates one named after the owner
	 * object with its category as header. In LIST style every call after the first returns the
	 * master.
	 */
	private CreateListReportInputInfo addListReport(int ownerObjectID, ArrayList<CreateListReportInputInfo> listReportList) throws MXException, RemoteException
	{
		CreateListReportInputInfo listReportInfo = getListReportForObject(ownerObjectID, listReportList);

		if (listReportInfo == null)
		{
			listReportInfo = new CreateListReportInputInfo();
			listReportInfo.setMboName(objectNameMap.get(ownerObjectID));
			listReportInfo.addIncludedObject(ownerObjectID);
			listReportInfo.setHeaderText(categoryMap.get(ownerObjectID));
			listReportList.add(listReportInfo);
		}

		return listReportInfo;

	}

	/**
	 * LIST style uses only the first report. DETAIL style returns the first report that includes
	 * the ID, or null.
	 */
	private CreateListReportInputInfo getListReportForObject(int objectID, ArrayList<CreateListReportInputInfo> listReportList) throws MXException, RemoteException
	{
		if (this.getString("style").equalsIgnoreCase("LIST"))
		{
			if (listReportList.size() == 0)
				return null;
			else 
			{
				return listReportList.get(0);
			}
		}
		else
		{
			CreateListReportInputInfo listReportInfo = null;

			for (Iterator reportIterator = listReportList.iterator(); reportIterator.hasNext(); ) 
			{
				CreateListReportInputInfo currentListReport = (CreateListReportInputInfo)reportIterator.next();
				if ( currentListReport.isObjectIncluded(objectID))
				{
					listReportInfo = currentListReport;
					break;
				}			

			}
			return listReportInfo;
		}
	}

	/**
	 * The first call looks up the REPORT row by app and report name and caches its number. Call
	 * clearReportNum after the name changes.
	 */
	public int getReportNum() throws MXException, RemoteException
	{
		if (reportNum != null)
		{
			return reportNum;
		}

		SqlFormat sqf = new SqlFormat("appname=:1 and reportname=:2");
		sqf.setObject(1, "REPORT", "APPNAME", getString("appname"));
		sqf.setObject(2, "REPORT", "REPORTNAME", getString("reportname"));
		MboSetRemote reportSet = getMboSet("$REPORT", "REPORT", sqf.format());
		MboRemote reportRec = reportSet.getMbo(0);
		if (reportRec == null)
		{
			throw new MXApplicationException("reports", "reportNotFound");
		}

		reportNum = reportRec.getInt("reportnum");

		return reportNum;
	}

	public void clearReportNum() throws MXException, RemoteException
	{
		reportNum = null;
	}

	private String getQualifiedWhere(String whereClause, String parentEntityName, String childObjectName) throws MXException, RemoteException
	{
		// Every colon becomes the lowercased parent entity plus a dot. If qualifying against the
		// child then fails, the colon-replaced clause is returned.
		whereClause = whereClause.replaceAll(":" , parentEntityName.toLowerCase() + ".");

		try 
		{
			whereClause =ReportUtil.qualifyWhere(whereClause, childObjectName);
		} 
		catch (SQLException e) 
		{
			e.printStackTrace();
		}

		return whereClause;
	}

	/**
	 * Turns each ":name" into "?" and records the names as bind parameters. Example:
	 * "siteid=:siteid and wonum=:wonum" becomes "siteid=? and wonum=?", binds SITEID then WONUM,
	 * and returns both. A repeated name is bound twice but returned once.
	 */
	private HashSet<String> processLinkRelation (String whereClause, String child, CreateListReportInputInfo listReportInfo) throws MXException, RemoteException
	{
		HashSet<String> requiredAttributes = new HashSet<String>();
		StringBuffer whereBuf = new StringBuffer("");

		int startPos = 0;
		int priorSpacePos = 0;
		boolean endOfString = false;

		while (!endOfString)
		{
			String attributeName = "";

			int colonPos = whereClause.indexOf(":", startPos);

			// A colon at index 0 is not treated as a bind marker.
			if (colonPos > 0)
			{
				int endPos = whereClause.indexOf(" ", colonPos);
				int parenPos = whereClause.indexOf(")", colonPos);

				// could be a closing parenthesis if at end of where clause
				if (endPos < 0 || (parenPos >= 0 && parenPos < endPos))
				{
					endPos = parenPos;
				}

				if (endPos > 0)
				{
					attributeName = whereClause.substring(colonPos+1, endPos);
					whereBuf.append (whereClause.substring(priorSpacePos, colonPos) + "?");
					priorSpacePos = endPos;
					startPos = colonPos+1;
				}
				else
				{
					attributeName = whereClause.substring(colonPos+1);
					whereBuf.append ( whereClause.substring(priorSpacePos, colonPos) + "?");
					endOfString = true;
				}

				// add the attribute to the bind param array and make sure it was selected as an attribute
				listReportInfo.addBindParam(attributeName.toUpperCase());
				requiredAttributes.add(attributeName.toUpperCase());
			}
			else
			{
				whereBuf.append(whereClause.substring(priorSpacePos));
				endOfString = true;
			}
		}

		try 
		{
			// If qualifying fails, the link keeps the unqualified clause with its placeholders.
			whereClause = ReportUtil.qualifyWhere(whereBuf.toString(), child.toLowerCase());
		} 
		catch (SQLException e) 
		{
			whereClause = whereBuf.toString();
			e.printStackTrace();
		}

		listReportInfo.setLinkRelation(whereClause);

		return requiredAttributes;
	}

	public String getReportXML() throws MXException, RemoteException
	{
		// The :reportname and :appname markers are bound from this record's fields, so the lookup
		// finds the saved report with this name in this app.
		String relation =  "reportname=:reportname and appname=:appname";
		ReportRemote report = (ReportRemote) this.getMboSet("$CURRENTREPT", "REPORT", relation).getMbo(0);
		String presentationXML = report.getBaseReportXML();
		MboSetRemote lookupSet = report.getMboSet("REPORT_LOOKUP");
		// The base XML of that report is rewritten together with its lookup rows.
		presentationXML = report.generateXML(report, lookupSet, presentationXML);
		return presentationXML;
	}

	public void setDefaultObjectID() throws MXException, RemoteException
	{
		// With no reportObject set, the selection stays where it is.
		if (!this.isNull("reportObject"))
		{
			selectedObjectID = mainObjectID;
		}
	}

	public void setSelectedObjectID(int objectID) throws MXException, RemoteException
	{
		selectedObjectID = objectID;
	}

	public int getSelectedObjectID() throws MXException, RemoteException
	{
		return selectedObjectID;
	}

	/**
	 * Replaces the map reference. Column categories and list-report headers read from the new map
	 * afterwards.
	 */
	public void setCategoryMap(HashMap<Integer, String> categories) throws MXException, RemoteException
	{
		categoryMap = categories;
	}

	public HashMap<Integer, String> getCategoryMap() throws MXException, RemoteException
	{
		return categoryMap;
	}


	public void clearFields(String fieldType) throws MXException, RemoteException
	{
		// sortattributes, sortobjects, etc have a maximum limit that was determined when the record was added
		int maxLevel = getLevelCount(fieldType);
		for  (int level = 1; level < maxLevel + 1; level++)
		{
			this.setValueNull(fieldType+ "category" + level, 2L);
			this.setValueNull(fieldType+ "category" + level, 2L);
			this.setValueNull(fieldType+ "description" + level, 2L);
			this.setValueNull(fieldType+ "description" + level, 2L);
			this.setValueNull(fieldType+ "attributename" + level, 2L);
			this.setValueNull(fieldType+ "attributename" + level, 2L);
			this.setValueNull(fieldType+ "objectname" + level, 2L);
			this.setValueNull(fieldType+ "objectname" + level, 2L);
			// Filter levels go back to single value and drop the parameter rows; sort and group
			// levels go back to ascending.
			if (fieldType.equalsIgnoreCase("filter"))
			{
				this.setValue(fieldType + "singlevalue" + level, true, 11L);
				this.setValue(fieldType + "singlevalue" + level, true, 11L);
				MboSetRemote paramSet = this.getMboSet("USERREPORTPARAM");
				paramSet.clear();
			}
			else
			{
				this.setValue(fieldType + "ascending" + level, true, 2L);
				this.setValue(fieldType + "ascending" + level, true, 2L);
			}
		}

		if (fieldType.equalsIgnoreCase("filter"))
		{
			MboSetRemote paramSet = this.getMboSet("USERREPORTPARAM");
			paramSet.clear();
		}
	}

	/**
	 * Any type other than sort or group is treated as filter.
	 */
	public int getLevelCount(String fieldType) throws MXException, RemoteException
	{
		int levelCount = 0;
		if (fieldType.equalsIgnoreCase("sort"))
			levelCount = maxSortLevels;
		else if (fieldType.equalsIgnoreCase("group"))
			levelCount = maxGroupLevels;
		else
			levelCount = maxFilterLevels;

		return levelCount;
	}

	/**
	 * Probes the USERREPORT attributes SORTATTRIBUTENAME1, 2 and so on until one is missing.
	 * Example: if levels 1 to 3 exist, the probe for 4 fails and 3 is returned; with none, 0 is
	 * returned.
	 */
	private int setLevelCount(String fieldType) throws MXException, RemoteException
	{
		MboSetInfo msi = MXServer.getMXServer().getMaximoDD().getMboSetInfo("USERREPORT");
		int level = 1;
		MboValueInfo mvi = msi.getAttribute(fieldType.toUpperCase() + "ATTRIBUTENAME" + level);
		while (mvi != null)
		{
			mvi = msi.getAttribute(fieldType.toUpperCase() + "ATTRIBUTENAME" + ++level);
		}
		level--;
		return level;
	}

	private MboRemote getMboFromNames(String attributeName, String objectName) throws MXException, RemoteException
	{
		MboSetRemote attributeSet = this.getMboSet("MAXATTRIBUTE");
		// Both names are uppercased before binding; the result is the first matching row.
		SqlFormat sqf = new SqlFormat("objectname = :1 and attributename = :2");
		sqf.setObject(1, "MAXATTRIBUTE", "OBJECTNAME", objectName.toUpperCase());
		sqf.setObject(2, "MAXATTRIBUTE", "ATTRIBUTENAME", attributeName.toUpperCase());
		attributeSet.setWhere(sqf.format());
		attributeSet.reset();
		MboRemote attribute = attributeSet.getMbo(0);

		// reset attribute set
		attributeSet.setWhere("");
		attributeSet.reset();

		return attribute;
	}

	/**
	 * Matches the object and attribute names, ignoring case, at any level from 1 to the level
	 * count.
	 */
	public boolean isGroupOrSortField(MboRemote attribute, String fieldType) throws MXException, RemoteException
	{
		int levelCount = getLevelCount(fieldType);
		for  (int i=1; i<levelCount+1; i++)
		{
			String selectedObject = this.getString(fieldType + "objectname" + i);

			String selectedAttribute = this.getString(fieldType + "attributename" + i);

			String testObject = attribute.getString("objectname");
			String testAttribute = attribute.getString("attributename");

			if (selectedObject.equalsIgnoreCase(testObject) && selectedAttribute.equalsIgnoreCase(testAttribute))
			{
				return true;
			}
		}
		return false;
	}
	private boolean isGroupOrSortField(MboRemote attribute) throws MXException, RemoteException
	{
		// Filter levels count too, so a filtered attribute can't be removed.
		return isGroupOrSortField(attribute, "sort") || isGroupOrSortField(attribute, "group") || isGroupOrSortField(attribute, "filter");
	}

	public boolean hasDuplicateReportTitle() throws MXException, RemoteException
	{
		// Exact QBE on the trimmed title and app among reports with no user ID.
		MboSetRemote reportSet = getMboSet("$doesTitleExistInApp", "REPORT", "userid is null");
		reportSet.setQbeExactMatch(true);

		reportSet.setQbe(new String[]{"DESCRIPTION", "APPNAME"}, new String[]{ this.getString("title").trim(), this.getString("appname")});

		reportSet.reset();

		if (reportSet.count() > 0)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * ID of the first report with this exact trimmed title in this app owned by the current user,
	 * or -1 when there is none.
	 */
	public int getDuplicateReportId() throws MXException, RemoteException
	{
		int reportid = -1;
		MboSetRemote reportSet = getMboSet("$doesTitleExistForUser", "REPORT");
		reportSet.setQbeExactMatch(true);

		reportSet.setQbe(new String[]{"DESCRIPTION", "APPNAME", "USERID"}, new String[]{ this.getString("title").trim(), this.getString("appname"), this.getUserInfo().getUserName() });

		reportSet.reset();
		MboRemote report = reportSet.getMbo(0);
		if (report != null)
		{
			reportid = report.getInt("reportid");
		}
		return reportid;
	}


	/**
	 * Returns false when the selected ID already has picks, since that only adds to the same
	 * object. Otherwise it returns true when another ID with picks has the same object name, for
	 * example two structure rows both for ASSET.
	 */
	private boolean isObjectDuplicate() throws MXException, RemoteException
	{
		// The selected object ID already has selected attributes
		if (selectedAttributes.containsKey(selectedObjectID))
		{
			return false;
		}
		else 
		{
			Iterator it = selectedAttributes.keySet().iterator();
			while (it.hasNext())
			{
				Integer testObjectID = (Integer)it.next();
				if (objectNameMap.get(selectedObjectID).equalsIgnoreCase(objectNameMap.get(testObjectID)))
				{
					// the same object is already selected under another object ID
					return true;
				}
			}
			return false;
		}		
	}

	/**
	 * One parameter per filter level, from 1 up to the first empty attribute. Every filter must be
	 * on the record's objectname. Each produces a nullable text-box design parameter named by the
	 * lowercased attribute and an import entry with sequence i.
	 */
	private void addParameters(CreateReportInputInfo reportInfo) throws MXException, RemoteException
	{
		String attrFieldName;
		String objFieldName;
		int type;
		for (int i = 1; i<=maxFilterLevels; i++)
		{
			attrFieldName = "filterattributename" + i;
			if (this.isNull(attrFieldName))
			{
				break;
			}

			objFieldName = "filterobjectname" + i;
			if (!this.getString(objFieldName).equalsIgnoreCase(this.getString("objectname")))
			{
				throw new MXApplicationException("reports", "filtersOnlyOnMainObj");
			}

			ReportParameterInfo designParamInfo = new ReportParameterInfo();
			designParamInfo.setName(this.getString(attrFieldName).toLowerCase());
			designParamInfo.setAllowNull(true);
			designParamInfo.setConcealValue(false);
			designParamInfo.setControlType("text-box");

			ReportImportParamInfo importParamInfo = new ReportImportParamInfo();
			importParamInfo.setAttribute("attributename", this.getString(attrFieldName));
			importParamInfo.setAttribute("sequence", String.valueOf(i));
			importParamInfo.setAttribute("hidden", "0");
			importParamInfo.setAttribute("required", "0");
			importParamInfo.setAttribute("labeloverride", this.getString("filterdescription" + i));

			int multilookup = 0;
			// Filters not marked single value allow several values.
			if (!this.getBoolean("filtersinglevalue"+ i)) 
			{
				multilookup = 1;
			}
			importParamInfo.setAttribute("multilookup", String.valueOf(multilookup));

			MboSetInfo msInfo = MXServer.getMXServer().getMaximoDD().getMboSetInfo(this.getString(objFieldName));
			MboValueInfo mvInfo = msInfo.getMboValueInfo(this.getString(attrFieldName));
			type = mvInfo.getTypeAsInt();

			String lookupname = "";
			// The yes/no branch sets a lookup but leaves the design data type unset.
			if (type == 3 || type == 4) // date types
			{
				lookupname = "datelookup";
				designParamInfo.setDataType("dateTime");
			}
			else if (type == 12) // yes/no type
			{
				lookupname = "yornlookuplist";
			}
			else 
			{
				designParamInfo.setDataType("string");
			}

			importParamInfo.setAttribute("lookupname", lookupname);
			reportInfo.addDesignParamInfo(designParamInfo);
			reportInfo.addImportParamInfo(importParamInfo);
		}
	}

	/**
	 * Throws when the relation is missing, so callers never get null.
	 */
	private RelationInfo getRelation(String objectName, String relationName) throws MXException, RemoteException
	{
		MaximoDD maximoDD = MXServer.getMXServer().getMaximoDD();
		MboSetInfo setInfo = maximoDD.getMboSetInfo(objectName);

		RelationInfo relInfo = setInfo.getRelationInfo(relationName);

		if (relInfo == null)
		{
			Object[] params = { relationName, objectName };
			throw new MXSystemException("system", "norelationship", params);
		}

		return relInfo;
	}
	/**
	 * Copies the first org and the first site from the profile's lists, stripping quotes and
	 * parentheses. Example: "('S1','S2')" is cut at the comma to "('S1'", which becomes "S1". A
	 * RemoteException is wrapped.
	 */
	@Override
	public void init() throws MXException {
		try {
		MboSetRemote reportListSet = this.getThisMboSet();
		ProfileRemote profile = reportListSet.getProfile();

		String sites = profile.getSitesString();
		
		String orgs = profile.getOrgsString();
		if (orgs != null) {
			String org = null;
			int pos = orgs.indexOf(",");
			if (pos > 0)
				org = orgs.substring(0, pos);
			else
				org = orgs;

			org = org.replaceAll("['()]", "");
			org = org.trim();
			this.setValue("orgid", org);
		}
		if (sites != null) {
			String site = null;
			int pos = sites.indexOf(",");
			if (pos > 0)
				site = sites.substring(0, pos);
			else
				site = sites;

			site = site.replaceAll("['()]", "");
			site = site.trim();

			this.setValue("siteid", site);

		}
		} catch (RemoteException e) {
			e.printStackTrace();
			throw new MXSystemException("system","remoteexception",e);
		}
	}
	/**
	 * Checks the option against the app level's scope: levels 0, 3, 4 and 6 use no scope, 1 and 8
	 * the record's site, 2 and 7 its org. Levels 5, 9, 10 and 11 prefer a non-standard site or org
	 * check when those fields are filled. Unlisted levels pass with no conditions.
	 */
	@Override
	public boolean sigopGranted(String optionname) throws MXException, RemoteException 
	{
		// If there is no app, this is a null record and should allow the sigop
		String app = this.getString("appname");
		// If there is no app, this is a null record and should allow the sigop.
		if (app==null || app.equals("") || optionname==null || optionname.equals("") )
		{
			return true;
		}
		if (optionname.equalsIgnoreCase("READ"))
		{
			// READ is checked against the PUBLICREPT option
			optionname = "PUBLICREPT";
		}

		ProfileRemote p = getProfile();
		int appLevel = p.getAppLevel(app);
		String mboSite = this.getString("siteid");
		String mboOrg = this.getString("orgid");
		boolean accessOK = true;
		HashSet conds = null;

		// app levels: the authorization is checked with no, the site or the org scope
		switch (appLevel)
		{
		case 0:
		case 3:
		case 4:
		case 6:

			if (!p.getAppOptionAuth(app, optionname, null))
			{
				accessOK = false;
			}
			else
			{
				conds = p.getConditions(app, optionname, null);
			}
			break;

		case 1:
		case 8:
			if (!p.getAppOptionAuth(app, optionname, mboSite))
			{
				accessOK = false;
			}
			else
			{
				conds = p.getConditions(app, optionname, mboSite);
			}
			break;
		case 2:
		case 7:

			if (!p.getAppOptionAuth(app, optionname, mboOrg))
			{
				accessOK = false;
			}
			else
			{
				conds = p.getConditions(app, optionname, mboOrg);
			}
			break;

		case 5:
			if ((mboSite != null) && !mboSite.equals(""))
			{
				if (!p.getNonStandardAppOptionAuth(app, optionname, null, mboSite))
				{
					accessOK = false;
				}
			}
			else
			{
				if (!p.getAppOptionAuth(app, optionname, null))
				{
					accessOK = false;
				}
			}

			if (accessOK)
			{
				conds = p.getConditions(app, optionname, null);
			}
			break;
		case 9:
			if ((mboSite != null) && !mboSite.equals(""))
			{
				if (!p.getNonStandardAppOptionAuth(app, optionname, null, mboSite))
				{
					accessOK = false;
				}
			}
			else if ((mboOrg != null) && !mboOrg.equals(""))
			{
				if (!p.getNonStandardAppOptionAuth(app, optionname, mboOrg, null))
				{
					accessOK = false;
				}
			}
			else
			{
				if (!p.getAppOptionAuth(app, optionname, null))
				{
					accessOK = false;
				}
			}
			if (accessOK)
			{
				conds = p.getConditions(app, optionname, null);
			}
			break;

		case 10:

			if ((mboSite != null) && !mboSite.equals(""))
			{
				if (!p.getNonStandardAppOptionAuth(app, optionname, null, mboSite))
				{
					accessOK = false;
				}
			}
			else
			{
				if (!p.getAppOptionAuth(app, optionname, mboOrg))
				{
					accessOK = false;
				}
			}

			if (accessOK)
			{
				conds = p.getConditions(app, optionname, mboOrg);
			}
			break;

		case 11:
			if ((mboOrg != null) && !mboOrg.equals(""))
			{
				if (!p.getNonStandardAppOptionAuth(app, optionname, mboOrg, null))
				{
					accessOK = false;
				}
			}
			else
			{
				if (!p.getAppOptionAuth(app, optionname, null))
				{
					accessOK = false;
				}
			}  
			
			if (accessOK)
			{
				conds = p.getConditions(app, optionname, null);
			}
			break;
		default:
			break;
		}    

		// When access is granted and conditions exist, at least one condition must evaluate to
		// true.
		if (accessOK && conds!=null && !conds.isEmpty())
		{
			// check any conditions
			// if any condition is true, then the sigop is OK for this bean.
			// if no conditions, then no problem
			boolean condResult = false;
			for (Iterator i = conds.iterator();i.hasNext();)
			{
				String condNum = (String) i.next();
				if (evaluateCondition(condNum))
				{
					condResult = true;
					break;
				}
			}
			if (!condResult)
			{
				accessOK = false;
			}
			return accessOK;
		}
		else
		{
			return accessOK;
		}
	}


}
