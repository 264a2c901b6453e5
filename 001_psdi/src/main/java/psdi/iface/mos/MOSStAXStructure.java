/*
 * Serializes an mbo and its related rows into XML through a StAX writer, walking the detail tree
 * that ObjectStructureCache holds for the structure name. The constructor loads a definition class
 * that, for each row, applies business rules, chooses columns to skip and runs post-serialization
 * rules. Both createXML methods follow the same order: createHeaderElements, then createStructure
 * for each header row, recursing into child rows, then createTailElements. The header stage writes
 * an optional wrapper with common attributes, the event flag or the rsStart/rsCount/rsTotal
 * figures, and the structure element. createStructure returns 1 for a written row, 3 for a skipped
 * row and 4 to stop output, and throws SKIP_TRANSACTION to drop a row or a whole message.
 * headerAction, hasChildAction, rsCount and usedMboList carry state between these calls.
 */
package psdi.iface.mos;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import psdi.iface.jms.MessageUtil;
import psdi.iface.mic.MicUtil;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXSystemException;

public class MOSStAXStructure extends StAXStructure {
	
	/**
	 * rsStart, rsCount and rsTotal become the paging attributes of a wrapped Query response; they
	 * stay -1 until a createXML call sets them.
	 */
	private int rsStart=-1;
	private int rsCount=-1;
	private int rsTotal=-1;
	/**
	 * When true, child rows are given their own action and deleted children are written; when
	 * false, deleted children are skipped and getAction gives children no action.
	 */
	private boolean updatesOnly = false;
	/**
	 * Read from the cached structure info; it decides where row end elements go and which rows are
	 * added to usedMboList.
	 */
	private boolean selfRefMos = false;
	private MosDefinitionImpl msi=null;
	/**
	 * Recomputed for each child row only in updatesOnly mode, just before that row is serialized;
	 * otherwise it keeps its last value, false at start.
	 */
	private boolean hasChildAction = false;
	/**
	 * Filled only when retainMbos is set: primary-table rows, or just header rows for a
	 * self-referencing structure.
	 */
	private List<MboRemote> usedMboList = new ArrayList<MboRemote>();
	/**
	 * Action of the most recent header row; child rows get their own action attribute only while
	 * this is "Change".
	 */
	private String headerAction;
	private String inputAction;
	/**
	 * Null means the output has no wrapper element around the structure element.
	 */
	private String wrapElementName = null;
	private boolean response=false;
	private boolean ignoreActions = false;
	private boolean changedFlagForNP = false;
	private boolean emptyXML = false;
	
	private String mosName;

	private String operationName;

	private ObjectStructureCache interDD;

	private boolean event = false;

	/**
	 * Reset for each row by the iterator form of createXML and set once the header row's element
	 * is written, so a stop from a child still counts that row.
	 */
	private boolean headerWritten = false;

	public MOSStAXStructure(Map<String,?> defnMetaData,
			String mosName, boolean event, boolean retainMbos, String operationName, boolean response, boolean updatesOnly) throws MXException {
		this(null, defnMetaData, mosName, event, retainMbos, operationName, response, updatesOnly);
		
	}
	
	public MOSStAXStructure(String defClassName, Map<String, ?> defnMetaData, String mosName, boolean event, boolean retainMbos, String operationName, boolean response, boolean updatesOnly) throws MXException {
		this(defClassName, defnMetaData, mosName, event, retainMbos, false, operationName, response, updatesOnly, null, false);
	}
	
	public MOSStAXStructure(String defClassName, Map<String, ?> defnMetaData, String mosName, boolean event, boolean retainMbos, boolean ignoreActions, String operationName, boolean response, boolean updatesOnly) throws MXException {
		this(defClassName, defnMetaData, mosName, event, retainMbos, ignoreActions, operationName, response, updatesOnly, null, false);
	}
	
	public MOSStAXStructure(String defClassName, Map<String, ?> defnMetaData, String mosName, boolean event, boolean retainMbos, boolean ignoreActions, String operationName, boolean response, boolean updatesOnly, String inputAction) throws MXException {
		this(defClassName, defnMetaData, mosName, event, retainMbos, ignoreActions, operationName, response, updatesOnly, inputAction, false);
	}
	
	/**
	 * Every other constructor ends here. A definition class named in the cached structure info
	 * wins over the one passed in, and MosDefinitionImpl is the default when neither is given. A
	 * class that can't be loaded or created, or isn't a MosDefinitionImpl, is rethrown as an
	 * "instclass" application error.
	 */
	public MOSStAXStructure(String defClassName, Map<String,?>defnMetaData, String mosName, boolean event, boolean retainMbos, boolean ignoreActions, String operationName, boolean response, boolean updatesOnly, String inputAction, boolean dropNullCols) throws MXException {
		super(dropNullCols, retainMbos);
		this.operationName=operationName;
		this.ignoreActions = ignoreActions;
		this.updatesOnly = updatesOnly;
		this.inputAction = inputAction;
		
		this.mosName = mosName;
		this.event = event;
		this.response = response;
		interDD = ObjectStructureCache.getInstance();
		defClassName=interDD.getMosInfo(mosName).getDefClass()==null?defClassName:interDD.getMosInfo(mosName).getDefClass();
		
		selfRefMos = interDD.getMosInfo(mosName).isSelfReferencing();
		
		defClassName=defClassName==null?"psdi.iface.mos.MosDefinitionImpl":defClassName;
		
		try
		{
			msi = (MosDefinitionImpl)Class.forName(defClassName).newInstance();
			msi.setMosName(mosName);
			msi.setDefinitionMetaData(defnMetaData);
		}
		catch(Exception e)
		{
			throw new MXApplicationException("iface", "instclass",e);
		}
		
		if(operationName!=null)
		{
			// For example, operation "Query", structure "MXASSET" and response true give the
			// wrapper "QueryMXASSETResponse"; a null operation leaves output unwrapped.
			wrapElementName = operationName+mosName+(response?"Response":"");
		}
	}
	
	/**
	 * No event, no operation and so no wrapper, and not a response.
	 */
	public MOSStAXStructure(Map<String,?> defnMetaData,
			String mosName, boolean retainMbos, boolean updatesOnly)	throws MXException {
		this(defnMetaData, mosName, false, retainMbos, null, false, updatesOnly);		
		
	}
	
	public MOSStAXStructure(String defClassName, Map<String,?> defnMetaData,
			String mosName, boolean event, String operationName, boolean response) throws MXException {
		// retainMbos is fixed to true and updatesOnly to false.
		this(defClassName, defnMetaData, mosName, event, true, operationName, response, false);		
		
	}
	
	public MOSStAXStructure(Map<String,?> defnMetaData,
			String mosName, boolean event, String operationName, boolean response) throws MXException {
		this(defnMetaData, mosName, event, true, operationName, response, false);		
		
	}
	

	public MosDefinitionImpl getMosDefinitionImpl()
	{
		return msi;
	}
	
	public List<MboRemote> getUsedMboList()
	{
		return usedMboList;
	}
	
	/**
	 * Allow sending back of empty XML even when no mbo was serialized
	 */
	public void setAllowEmptyXML(boolean emptyXML)
	{
		this.emptyXML = emptyXML;
	}
	
	public int getSerializedMboCount()
	{
		return rsCount;
	}
	
	/**
	 * externalPrefixNSMap is not passed on; only the mbo and writer reach the parent init.
	 */
	protected void init(MboRemote mbo, XMLStreamWriter writer, Map<String, String> externalPrefixNSMap)
		throws MXException, RemoteException
	{
		super.init(mbo, writer);
		
		if(isWrapped() && externalWriter)
		{
			throw new MXApplicationException("iface", "wrapnoexternal"); //can't serialize with wrapper info when an external writer being provided
		}
	}
	
	/**
	 * Must run right after the row's start element and before any column element, because StAX
	 * attributes can only follow a start element. With ignoreActions only the header row gets an
	 * action, the inputAction, when one is given.
	 */
	protected void setMboActionAttribute(MboRemote mbo, boolean headerObject) throws RemoteException, XMLStreamException {
		if(ignoreActions)
		{
			if(headerObject && inputAction!=null)
			{
				writer.writeAttribute("action", this.inputAction);
			}
			
			return;
		}
		
		//when headerobject is true, set the action for header mbo AND the headerAction class variable
		if(headerObject)
		{
			headerAction = getAction(mbo, true);
			if(headerAction!=null)
			{
				writer.writeAttribute("action", headerAction);
			}
		}
		//when headerobject is false, the child action is only set when the headerAction is Change.
		//For add or delete the action is inherited by child mbos (and hence not needed).
		else if(hasChildAction && headerAction != null && headerAction.equals("Change"))
		{
			String childAction = getAction(mbo, false);
			if(childAction!=null)
			{
				writer.writeAttribute("action", childAction);
			}
		}
	}

	private String getWrapperName()
	{
		return this.wrapElementName;
	}
	
	private boolean isWrapped()
	{
		return wrapElementName!=null;
	}
	
	/**
	 * With its own writer this starts the document and binds the default and xsi namespaces; the
	 * declarations go on the wrapper when wrapped, otherwise on the structure element. An external
	 * writer gets no document start and no declarations on an unwrapped structure element.
	 */
	private void createHeaderElements(boolean set) throws MXException, RemoteException
	{			
		try{

			if (!externalWriter)
			{
				writer.writeStartDocument();
				
				setDefaultNS();
				setXSINS();
			}

			if(isWrapped())
			{
				writer.writeStartElement(getWrapperName());

				writeDefaultNS();
				writeXSINS();
				
				setCommonContentAttributes();

				if("Publish".equalsIgnoreCase(operationName)){
					setPublishContentAttributes();
				} else if ("Query".equalsIgnoreCase(operationName) && response) {
					// only set the response RS content attributes for the Query response
					setResponseContentAttributes();
				}

				// The structure element is named "<name>Set" when asSet is true, e.g.
				// "MXASSETSet".
				writer.writeStartElement(getMOSElementName(set));
			}
			else
			{
				writer.writeStartElement(getMOSElementName(set));
				
				if (!externalWriter)
				{
					writeDefaultNS();
					writeXSINS();
				}
			}
		}
		catch (XMLStreamException stre)
		{
			throw new MXSystemException("iface", "createxmlerror", stre);
		}
	}
	
	/**
	 * Writes one row's element, its columns and its child rows, then closes what it opened. Code 2
	 * from the business rules aborts through an exception; code 3 on a header row does the same,
	 * while on a child row it leaves nothing written. Code 4 is passed up through every level of
	 * recursion.
	 */
	protected int createStructure(MboRemote mbo, MosDetailInfo info, boolean headerObject) throws MXException, RemoteException {
		try
		{
			if(headerObject)
			{
				msi.setPrimaryMbo(mbo);
			}
			
			//apply business rules in the MOS implementation class
			Map<String, Object> ovrdColValueMap = new HashMap<String, Object>();
			int retCode = msi.checkBusinessRules(mbo, info, ovrdColValueMap);
			if (retCode == 2) //skip the transaction
				throw new MXApplicationException("iface", "SKIP_TRANSACTION");
			else if (retCode == 3) //skip one (one row is not added to the XML)
			{
				if (headerObject) //for continuity, the outer throws the exception.
					throw new MXApplicationException("iface", "SKIP_TRANSACTION");
				return 3;
			}
			else if (retCode == 4) //stop outputting XML
				return 4;
			
			//determine all the columns that have to be skipped/ignored
			Set<String> colsToSkip = msi.getColumnsToSkip(mbo);
			
			// Leaves the row element open; the end element is written further down, once the child
			// rows are inside it.
			createMboXML(mbo, info, headerObject, ovrdColValueMap, colsToSkip);
			if (headerObject)
				headerWritten = true;
			
			msi.postSerializationRules(mbo, info);
			
			mbo.setFlag(65536L,true);

			// For example, with retainMbos set a self-referencing structure keeps only its header
			// rows, while any other structure keeps every primary-table row it writes.
			if(retainMbos && info.isPrimaryTable() && ((selfRefMos && headerObject) || (!selfRefMos)))
			{
				usedMboList.add(mbo);
			}
			
			boolean childSerialization = true;
			if (headerObject)
			{
				// A header row marked for deletion is written without its child rows.
				if (mbo.toBeDeleted())
					childSerialization = false;
			}
			List<MosDetailInfo> children = info.getChildren();
			if(children!=null && childSerialization)
			{
				for(int i=0;i<children.size();i++)
				{
					MosDetailInfo childInfo = children.get(i);
					
					//the child mboset keeps its original count, hence the next mbo is fetched by index subsequently
					MboSetRemote childMboSet = mbo.getMboSet(childInfo.getRelation());
					
					if(!retainMbos)
					{
						//set the child set discardable
						childMboSet.setFlag(39L,true);
					}
					
					int mboIndex = 0;
					MboRemote childMbo = childMboSet.getMbo(mboIndex);
					if(MicUtil.INTEGRATIONLOGGER.isDebugEnabled())
					{
						MicUtil.INTEGRATIONLOGGER.debug(childMboSet.getName()+" the mbo for mboIndex=="+mboIndex+" is=="+childMbo);
					}

					// Rows are fetched by increasing index until getMbo returns null.
					while (childMbo != null)
					{
						if (updatesOnly)
						{
							if(childMbo.toBeAdded() || childMbo.toBeUpdated() || childMbo.toBeDeleted())
							{
								hasChildAction=true;
							}
							else
							{
								hasChildAction=false;
							}
						}
						else if(childMbo.toBeDeleted())
						{
							//skip deleted child mbos
							mboIndex++;
							childMbo = childMboSet.getMbo(mboIndex);
							continue;
						}

						//Call back function...
						retCode = createStructure(childMbo, childInfo, false);

						// Closing the current row's element before returning means each level the
						// stop passes through closes its own open element.
						if (retCode == 4)
						{
							writer.writeEndElement(); // end the current parent mbo 
							
							return retCode;
						}

						mboIndex++;
						childMbo = childMboSet.getMbo(mboIndex);
					}
				}
			}

			// The header row's element stays open while self-referencing rows are written inside
			// it. A deeper row closes its own element first and then writes its own
			// self-referencing rows after it, so below the header the hierarchy is flat: header A
			// with child B and grandchild C gives A holding B and C as siblings.
			if(selfRefMos && info.isPrimaryTable())
			{
				// The set comes from the relation of the primary detail info itself, not from a
				// child entry.
				MboSetRemote selfRefChildSet = mbo.getMboSet(info.getRelation());
				if(headerObject)
				{
					MboRemote cmbo = selfRefChildSet.moveFirst();
					while (cmbo != null)
					{
						if (createStructure(cmbo, info, false) == 4)
						{
							writer.writeEndElement();
							return 4;
						}
						cmbo = selfRefChildSet.moveNext();
					}
					
					writer.writeEndElement();
				}
				else
				{
					//end element for the mbo
					writer.writeEndElement();
					
					//self-ref the hierarchy set 
					MboRemote cmbo = selfRefChildSet.moveFirst();
					while (cmbo != null)
					{
						// No end element here, because this row closed its own element before its
						// self-referencing rows were written.
						if (createStructure(cmbo, info, false) == 4)
							return 4;
						cmbo = selfRefChildSet.moveNext();
					}
				}
			}
			else
			{
				writer.writeEndElement();
			}
		}
		catch (XMLStreamException stre)
		{
			throw new MXSystemException("iface", "createxmlerror", stre);
		}
		
		return 1;
	}
	
	/**
	 * Only in updatesOnly mode, and only for a non-empty list, the names are joined with commas,
	 * e.g. ["A","B"] gives "A,B".
	 */
	private void setDeleteForInsert(MboRemote mbo) throws RemoteException, XMLStreamException
	{
		Vector vlist = mbo.getDeleteForInsertList();
		if (updatesOnly)
		{
			if(vlist!=null && vlist.size()>0)
			{
				StringBuffer mboNames = new StringBuffer();
				for (int i=0; i<vlist.size(); i++)
				{		
					String mboName = (String)vlist.get(i);
					if(i<vlist.size()-1)
					{
						mboNames.append(mboName+",");
					}
					else
					{
						mboNames.append(mboName);
					}							
				}
				writer.writeAttribute("deleteForInsert", mboNames.toString()); 
			}
		}
	}

	/**
	 * The extension, action and deleteForInsert attributes come before any column element, as StAX
	 * requires. Columns follow the key order of the info's column map. The override value is
	 * passed with a containsKey flag, so a null override differs from no override at all.
	 */
	private void createMboXML(MboRemote mbo, MosDetailInfo info, boolean header, Map<String, Object> ovrdColValueMap,
		Set<String> colsToSkip) throws RemoteException, MXException, XMLStreamException
	{
		writer.writeStartElement(info.getObjectName());
		
		addObjectExtensibilityAttributes(mbo);
		setMboActionAttribute(mbo, header);
		setDeleteForInsert(mbo);
		
		Map<String, IfaceColumnInfo> cols = info.getColumns();
		Iterator<String> itr = cols.keySet().iterator();
		while (itr.hasNext())
		{
			String name = itr.next();
			
			if (colsToSkip != null && colsToSkip.contains(name))
			{
				continue;
			}
						
			setMboColumnElement(name, mbo, ovrdColValueMap.get(name), ovrdColValueMap.containsKey(name));
		}
	
	}

	/**
	 * This is for extensibility - you can override this to add your own 
	 * object extensions.
	 * 
	 * @param mbo
	 * @throws RemoteException
	 * @throws MXException
	 * @throws XMLStreamException
	 */
	protected void addObjectExtensibilityAttributes(MboRemote mbo) throws RemoteException, MXException, XMLStreamException
	{
		
	}

	/**
	 * A single row always gets rsStart 0, rsCount 1 and rsTotal 1. The return code of
	 * createStructure is not checked here. The XML bytes come from the internal buffer; with an
	 * external writer the result is null.
	 */
	protected byte[] createXML(MboRemote mbo, boolean asSet)
			throws MXException, RemoteException {

		//response RS attributes are set for an individual mbo and hence have been set to 1 here
		rsStart = 0;
		rsCount = 1;
		rsTotal = 1;

		//discardable flag would not have been set by non-real-time processing/scheduled query calls
		if(!event && !retainMbos) mbo.getThisMboSet().setFlag(39L,true); 
		
		if (integrationLogger.isDebugEnabled())
		{
			integrationLogger.debug("Entering create "+mbo.getName());
		}

		try
		{
			createHeaderElements(asSet);
			
			MosInfo mosInfo = interDD.getMosInfo(mosName);
			MosDetailInfo info = mosInfo.getPrimaryMosDetailInfo();
			createStructure(mbo, info, true);
			
			rsCount = 1;
			createTailElements();
			
			integrationLogger.debug("Leaving create");

			return externalWriter ? null:bo.toByteArray();
		}
		catch (MXException me)
		{
			// SKIP_TRANSACTION, from code 2 or from code 3 on the header row, is logged and null
			// returned in place of a document; other errors propagate.
			if (me.getErrorKey().equalsIgnoreCase("SKIP_TRANSACTION"))
			{
				MicUtil.INTEGRATIONLOGGER.info(me.getMessage());
				return null;
			}
			
			throw me;
		}
	}

	/**
	 * Worked example: count 25, startIndex 10, maxCount 10 gives databaseCount 15 and nounSize 10,
	 * so rows 10 to 19 are written. A negative startIndex becomes 0, and a maxCount of 0 or less
	 * means all remaining rows.
	 */
	protected byte[] createXML(MboIterator mboSet, int startIndex, int maxCount) throws MXException, RemoteException {

		//event isn't used for Query, thus explicitly set to false.
		event = false;
		
		rsStart = startIndex < 0 ? 0:startIndex;
		rsTotal = mboSet.count();
		
		//serialization starts from the offset; if maxcount is passed in then it is the ceiling
		int databaseCount = (rsTotal - rsStart);
		// A response still builds a document when no rows remain; any other caller gets
		// SKIP_TRANSACTION.
		if (databaseCount <= 0 && !response)
		{
			throw new MXApplicationException("iface", "SKIP_TRANSACTION"); //display skip transaction to indicate no records
		}
		
		int nounSize = maxCount > 0 ? Math.min(databaseCount, maxCount):databaseCount;
		rsCount = nounSize;
		
		createHeaderElements(true);
		
		// The header already holds the planned count, so rsCount now restarts to count the rows
		// actually written.
		rsCount = 0;
		
		MosInfo mosInfo = interDD.getMosInfo(mosName);
		MosDetailInfo info = mosInfo.getPrimaryMosDetailInfo();
		MboRemote mbo;

		//discardable flag would not have been set by non-real-time processing/scheduled query calls
		if(!retainMbos) mboSet.setDiscardable();
		
		if (integrationLogger.isDebugEnabled())
		{
			integrationLogger.debug("will serialize "+rsStart+" to "+(nounSize+rsStart));
			integrationLogger.debug("rsCount1===="+rsCount);
		}
		
		// A null row ends the loop early; rows that follow it are not tried.
		for (int i=rsStart;i<(nounSize+rsStart);i++)	{
			
			mbo = mboSet.get(i);
			if (mbo != null)
			{
				try
				{
					headerWritten = false;
					int retCode = createStructure(mbo, info, true);
					// A stop from a child comes after the row's element was written, so that row counts.
					if (retCode != 4 || headerWritten)
						rsCount++;
					if (retCode == 4)
						break;
				}
				catch (MXException mxe)
				{
					// SKIP_TRANSACTION drops only this row: it isn't counted and the loop goes on;
					// any other error ends serialization.
					if (!mxe.getErrorKey().equalsIgnoreCase("SKIP_TRANSACTION"))
					{
						throw mxe;
					}					            			
				}
			}
			else
			{
				if (integrationLogger.isDebugEnabled())
				{
					integrationLogger.debug(i+" mbo is null");
				}
				
				break;			
			}

		}
		
		createTailElements();
		if (integrationLogger.isDebugEnabled())
		{
			integrationLogger.debug("rsCount2===="+rsCount);
			integrationLogger.debug("Leaving create");
		}
		
		// This check runs after the document is finished, so the exception discards the whole
		// output.
		if (rsCount <= 0 && !response && !emptyXML) //records might exist but all were skipped
		{
			throw new MXApplicationException("iface", "SKIP_TRANSACTION"); //display skip transaction to indicate no records
		}

		return externalWriter ? null:bo.toByteArray();
	}

	private String getMOSElementName(boolean asSet) {
		return asSet?mosName+"Set":mosName;
	}
	
	/**
	 * Written on the wrapper only; the timestamp is the server date, the language comes from the
	 * user info and the message ID is generated fresh for each call.
	 */
	private void setCommonContentAttributes() throws MXException, RemoteException, XMLStreamException
	{
		writer.writeAttribute("creationDateTime", ConversionUtil.dateToString(MXServer.getMXServer().getDate()));
		
		writer.writeAttribute("transLanguage", userInfo.getLangCode());
		
		writer.writeAttribute("baseLanguage", MicUtil.getMaxVar("BASELANGUAGE"));
		
		writer.writeAttribute("messageID", MessageUtil.generateUniqueID());
		
		String maxVersion = "7 1 20091208-1415 V7116-173";
		writer.writeAttribute("maximoVersion", maxVersion);
	}

	private void setResponseContentAttributes() throws MXException, RemoteException, XMLStreamException
	{
		writer.writeAttribute("rsStart", String.valueOf(rsStart));
		writer.writeAttribute("rsCount", String.valueOf(rsCount));
		writer.writeAttribute("rsTotal", String.valueOf(rsTotal));
	}
	
	private void setPublishContentAttributes() throws XMLStreamException
	{
		writer.writeAttribute("event", event ? "1":"0"); 
	}

	/**
	 * Closes the structure element, then the wrapper if there is one, then the document when the
	 * writer is internal. The finally block closes an internal writer even after a write error,
	 * and a failed close is only logged.
	 */
	private void createTailElements() throws MXException
	{
		try
		{
			writer.writeEndElement();
			
			if(isWrapped())
			{
				writer.writeEndElement();
			}
			
			if (!externalWriter)
				writer.writeEndDocument();
		}
		catch (XMLStreamException stre)
		{
			throw new MXSystemException("iface", "createxmlerror", stre);
		} 
		finally
		{
			// If an external writer is passed, then the caller should close its own writer
			if(writer!=null && !externalWriter)
			{
				try
				{					
					writer.close();
				} 
				catch (XMLStreamException stre)
				{
					integrationLogger.error(stre.getMessage(), stre);
				}
			}
		}
	}
	
	/**
	 * Checks are made in order, so a row both added and deleted gives "Delete". Outside
	 * updatesOnly, child rows get null and an updated header row gets "Replace", e.g. a changed
	 * header in a full publish; in updatesOnly mode an updated header or child gives "Change". A
	 * row with none of the three states gives null.
	 */
	protected String getAction(MboRemote mbo, boolean headerObject)
		throws RemoteException
	{
		if (!updatesOnly && !headerObject)
			return null;

		if (isActionDelete(mbo))
		{
			return "Delete";
		}
		else if (isActionInsert(mbo))
		{
			return "Add";
		}
		else if (isActionUpdate(mbo))
		{
			if (headerObject)
			{
				if (updatesOnly)
				{
					return "Change";
				}
				else
				{
					return "Replace";
				}
			}
			return "Change";
		}

		return null;
	}

	/**
	 * Subclasses can override these three checks to change how getAction classifies a row.
	 */
	protected boolean isActionInsert(MboRemote mbo) throws RemoteException
	{
		return mbo.toBeAdded();
	}

	protected boolean isActionUpdate(MboRemote mbo) throws RemoteException
	{
		return mbo.toBeUpdated();
	}

	protected boolean isActionDelete(MboRemote mbo) throws RemoteException
	{
		return mbo.toBeDeleted();
	}

}
