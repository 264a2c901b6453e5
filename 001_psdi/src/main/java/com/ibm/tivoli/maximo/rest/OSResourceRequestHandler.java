/*
 * Serves object structures over REST. It maps the first path segment to an object structure and
 * resolves the path against that structure's primary object. On form posts it builds a Sync or
 * Create XML message from the form fields, sends it to the integration service and returns the
 * resulting record. evaluateResourcePath stores the structure info in mosInfo, which
 * formDataToDocument reads to get an existing record's keys, so on one instance the path must be
 * evaluated before such a post. Form field names are plain attributes or dotted paths, and
 * param2XML and createElement turn them into nested elements through a shared map of the elements
 * already built.
 */
package com.ibm.tivoli.maximo.rest;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;

import psdi.iface.mic.MicServiceRemote;
import psdi.iface.mos.MosDetailInfo;
import psdi.iface.mos.MosInfo;
import psdi.iface.query.MboQbeXMLProcessor;
import psdi.iface.util.XMLUtils;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueInfo;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

public class OSResourceRequestHandler extends MboResourceRequestHandler {

	private static MXLogger logger = MXLoggerFactory.getLogger("maximo.rest");
    
	/**
	 * Shared instance state: overwritten on each path evaluation, so it always reflects the last
	 * structure looked up.
	 */
	protected MosInfo mosInfo = null;
	
	public OSResourceRequestHandler() throws RemoteException {
		
	}

	@Override
	protected Resource evaluateResourcePath(ResourceRequest req)
			throws RemoteException, MXException {
		logger.debug("Got mxNs " + mxNs);
		
		List<String> resourcePath = req.getResourcePath();
		
		//0 - is always the mos, and index 1 onwards will be member of the mos object hierarchy.
		String mosName = resourcePath.get(0).toUpperCase();
		
		// A null result means no structure has that name, and it is reported as a not-found
		// application error.
		mosInfo = ((MicServiceRemote) mxSession.lookup("MIC")).getObjectStructureInfo(mosName);
		
		if(mosInfo==null){
			String[] params = {mosName};
			throw new MXApplicationException("iface","osresourcenotfound",params); 
		}
		logger.debug("Got mos for " + mosName);
		
		MosDetailInfo mosDetailInfo = mosInfo.getPrimaryMosDetailInfo();
		String primaryMboName = mosDetailInfo.getObjectName();
		logger.debug("Got mbo for mos " + primaryMboName);
		
		// The path is copied and segment 0 is replaced by the primary object's name, so the
		// inherited evaluation resolves the rest of the path as if the request named that object
		// directly.
		List<String> modifiedPath = new ArrayList<String>(resourcePath.size()+1);
		
		for(int i=0;i<resourcePath.size();i++){
			modifiedPath.add(resourcePath.get(i));
		}
		modifiedPath.set(0, primaryMboName);
		
		Resource mboResource = evaluateResourcePath(null, modifiedPath, 0);
		logger.debug("Got resource " + mboResource.getResource());
		
		// The wrapper carries the structure name, not the object name, and handleFormDataPost
		// later reads it back through getName().
		return new Resource(mboResource.getResource(),handlerName,mosName);
	}
	
	/**
	 * Writes key attributes only for an existing record so the message identifies it. The result
	 * has the shape Sync<mos> or Create<mos>, then <mos>Set, then the primary element filled from
	 * the form fields.
	 */
	protected Document formDataToDocument(Object maxobj, Map<String,String[]> formParams,String mosName, String primaryMboName, String action) throws RemoteException,MXException{
		Map<String,Element> elementMap = new HashMap<String,Element>();
		Set<String> paramsSet = formParams.keySet();
		logger.debug("handleFormDataPost form params set="+paramsSet);
		
		Element  primaryObjElement = new Element (primaryMboName,Namespace.getNamespace(mxNs));
		
		// The action attribute goes only on an existing record. For a set, the "Add" action shows
		// only as the Create root name.
		if(action!=null && maxobj instanceof MboRemote){
			primaryObjElement.setAttribute("action",action);
		}		
		
		if(maxobj instanceof MboRemote){
			String[] keys = mosInfo.getPrimaryMosDetailInfo().getKeys();
			
			MboRemote primaryMbo = (MboRemote)maxobj;
			
			for (String attributeName : keys) {
				logger.debug("attributeName="+attributeName);
				String attrLocaleValue = primaryMbo.getString(attributeName);
				logger.debug("attrLocaleValue="+attrLocaleValue);
				
				MboValueInfo mboValueInfo = primaryMbo.getThisMboSet().getMboSetInfo().getMboValueInfo(attributeName);
				logger.debug("mboValueInfo="+mboValueInfo);
				// Turns the locale-formatted string into XML form according to the attribute's
				// type info.
				String value = getXMLValue(attrLocaleValue, mboValueInfo);
				logger.debug("xml value="+value);
				Element keyElem = new Element (attributeName,mxNs);
				keyElem.setText(value);
				primaryObjElement.addContent(keyElem);
				
			}
		}
		// The null key is reserved for the primary element, which param2XML and createElement use
		// as the top parent.
		elementMap.put(null, primaryObjElement);
		
		for (String paramName : paramsSet) {
			param2XML(elementMap,paramName,formParams.get(paramName),primaryMboName);
		}
		
		Document doc = new Document();
		
		Element syncRoot = new Element ("Sync"+mosName,mxNs);
		
		// Any other action, including Change or a custom _action, keeps the Sync root.
		if(action!=null && action.equals("Add")){
			syncRoot.setName("Create"+mosName);
		}
		doc.setRootElement(syncRoot);
		
		Element osSetElem  = new Element (mosName+"Set",mxNs);
		syncRoot.addContent(osSetElem);
		
		osSetElem.addContent(primaryObjElement);
		
		return doc;
	}
	
	/**
	 * A set means creating a new record, and a single record means updating it. The record's
	 * unique id is captured before posting so the record can be fetched again afterwards.
	 */
	@Override
	protected Resource handleFormDataPost(Resource resource,
			ResourceRequest req) throws RemoteException,MXException {
		
		Object maxobj = resource.getResource();
		
		Map<String,String[]> formParams = req.getQueryParams();
		String mosName = resource.getName();
		String primaryMboName = null;
		String action = null;
		long uniqueIdValue = 0;
		String messageType="Sync";
		
		if(maxobj instanceof MboSetRemote){
			action = "Add";
			primaryMboName = ((MboSetRemote)maxobj).getName();
			messageType="Create";
		}
		else if(maxobj instanceof MboRemote){
			action = "Change";
			if(formParams.containsKey("_action")){
				// Only the first _action value counts, and it replaces the default "Change".
				action = formParams.get("_action")[0];
			}
			primaryMboName = ((MboRemote)maxobj).getName();
			uniqueIdValue= ((MboRemote)maxobj).getUniqueIDValue();
		}
		else{
			String[] param = {resource.getName()};
			throw new MXApplicationException("iface","unsupportedresourcetype",param); 
		}
		
		
		req.getSession().setAttribute("session_osmsgtype",messageType);
		Document doc = formDataToDocument(maxobj, formParams, mosName, primaryMboName, action);
		

		MicServiceRemote mic = (MicServiceRemote) mxSession.lookup("MIC");
		
		byte[] postBytes = XMLUtils.convertDocumentToBytes(doc);
		
		if(logger.isDebugEnabled()){
			try {
				logger.debug(new String(postBytes,"UTF-8"));
			} catch (Exception e) {
				logger.error(e.getMessage(),e);
			}
		}
		byte[] response = mic.processObjectStructureService(postBytes, mosName, messageType, mxSession.getUserInfo(),null);
		
		// This branch runs whenever the action is "Add", whether it came from a set post or from a
		// record post with _action set to "Add".
		if(action.equals("Add")){
			//the response holds the keys of the created primary mbo; they are used as a QBE to fetch it
			Document responseDoc = XMLUtils.convertBytesToDocument(response);
			@SuppressWarnings("unchecked")
			List<Element> qbelist = ((Element)((Element)responseDoc.getRootElement().getChildren().get(0)).getChildren().get(0)).getChildren();
			for (Element qbeelem : qbelist) {
				qbeelem.setAttribute("operator", "=");
			}
			Element keyElem = (Element)responseDoc.getRootElement().getChildren().get(0);
			MboQbeXMLProcessor xmlQbeProc = new MboQbeXMLProcessor(primaryMboName,userInfo);
			MboRemote mbo = xmlQbeProc.getMbo(keyElem);
			if(logger.isDebugEnabled()){
				logger.debug("Got resource " + mbo);
			}
			return new Resource(mbo,handlerName,mosName);
			
		}
		else{
			// The updated record is looked up again by the unique id captured before the post.
			MboRemote mbo = mxSession.getMboSet(primaryMboName).getMboForUniqueId(uniqueIdValue);
			return new Resource(mbo,handlerName,mosName);
		}
	}
	
	/**
	 * A single-token name is an attribute of the primary object and is skipped if the object has
	 * no such attribute. A dotted name such as "A.1.B" needs an odd token count; "A.1" has two
	 * tokens and is rejected.
	 */
	protected void param2XML(Map<String,Element> elementMap, String paramName, String[] paramValue, String primaryMbo) throws RemoteException,MXException{
		
		StringTokenizer strtk = new StringTokenizer(paramName,".");
		logger.debug("processing forma param " + paramName);
		
		Element paramElem = null;
		
		if(strtk.countTokens()==1){
			MboValueInfo primaryMboValueInfo = getMboValueInfo(primaryMbo, paramName.toUpperCase());
			if(primaryMboValueInfo==null){
				return;
			}
			paramElem = new Element (paramName.toUpperCase(),mxNs);
			elementMap.get(null).addContent(paramElem);
		}
		else{
			int countTok = strtk.countTokens();
			//a dotted paramName is made of token pairs followed by the attribute, so its token count must be odd
			
			if(countTok%2==0){
				String[] params = {paramName};
				throw new MXApplicationException("iface","invalidparam",params); 
			}
			
			paramElem = createElement(strtk,countTok,0,null,elementMap);
		}
		
		// The parent element's name is used as the object and the element's name as the attribute.
		// If no info is found, the element already added stays in the tree with no text.
		MboValueInfo mboValueInfo = getMboValueInfo(paramElem.getParentElement().getName(), paramElem.getName());
		if(mboValueInfo==null){
			return;
		}
		int maxType = mboValueInfo.getTypeAsInt();
		
		//values of this type are wrapped in a VALUE child element
		if(maxType==13){
				Element valueElement = new Element ("VALUE",mxNs);
				paramElem.addContent(valueElement);
				valueElement.setText(getXMLValue(paramValue[0], mboValueInfo));
		}
		else{
			// Only the first submitted value is used, in either branch.
			paramElem.setText(getXMLValue(paramValue[0], mboValueInfo));
		}
	}
	
	/**
	 * Each level consumes two tokens and the last level one. For "A.1.B" with totalCount 3: the
	 * call at 0 reads A and 1, creates element A under the primary keyed "A.1", then recurses at
	 * 2. Since 3 equals 2 + 1, it reads B and adds it under A. A later "A.1.C" reuses that A,
	 * while "A.2.C" creates a second A.
	 */
	private Element createElement(StringTokenizer strtk,int totalCount,int currentTokenCount,String parentElemKey,Map<String,Element> elementMap) throws RemoteException,MXException {
		logger.debug("totalCount="+totalCount);
		logger.debug("parentElemKey="+parentElemKey);
		logger.debug("currentTokenCount="+currentTokenCount);
		
		Element parentElement = elementMap.get(parentElemKey);
		
		if(totalCount==currentTokenCount+1){
			String paramPart1 = strtk.nextToken().toUpperCase();
			Element elem = new Element(paramPart1,mxNs);
			parentElement.addContent(elem);
			return elem;
		}
		else{
			String paramPart1 = strtk.nextToken().toUpperCase();
			String paramPart2 = strtk.nextToken().toUpperCase();
			
			currentTokenCount=currentTokenCount+2;
			// The key includes the parent's key, so the same pair under different parents stays
			// separate. The second token only ever goes into this key, never into the XML.
			String elemKey = parentElemKey==null?paramPart1+"."+paramPart2:parentElemKey+"."+paramPart1+"."+paramPart2;
			logger.debug("elemKey="+elemKey);
			
			Element elem = elementMap.get(elemKey);
			
			if(elem==null){
				elem = new Element (paramPart1,mxNs);
				parentElement.addContent(elem);
				elementMap.put(elemKey, elem);
			}
			
			return createElement(strtk,totalCount,currentTokenCount,elemKey,elementMap);
		}
	}
}
