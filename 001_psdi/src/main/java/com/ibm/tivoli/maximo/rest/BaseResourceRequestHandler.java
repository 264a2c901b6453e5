/*
 * Serves a REST request through one template. handleRequest binds the caller's session, resolves
 * the resource by path and query through subclass hooks, and rejects blocked names. It then either
 * hands the request to a delegate handler class or applies POST, PUT and DELETE changes before
 * serializing the result. A root handler whose resource name is a key in the delegate map skips
 * the query step, because the delegate receives the unqueried resource in a chained request and
 * runs the query itself. Serializers and delegates are named by class in string maps and created
 * by reflection on each request.
 */
package com.ibm.tivoli.maximo.rest;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import psdi.iface.mos.ConversionUtil;
import psdi.mbo.MboValueInfo;
import psdi.security.UserInfo;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXFormat;
import psdi.util.MXSession;
import psdi.util.MXSystemException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

public abstract class BaseResourceRequestHandler implements ResourceRequestHandler, RestConstants {
	protected MXSession mxSession;
	protected UserInfo userInfo;
	protected Map<String, String> resourceDelegates;
	protected Map<String, String> resourceSerializers;
	protected String handlerName;
	private boolean rootHandler = false;
	/**
	 * Null means nothing is blocked. Names are compared after upper-casing, so entries must be
	 * stored in upper case to match.
	 */
	private Set<String> blockAccessList = null;

	private static MXLogger logger = MXLoggerFactory.getLogger("maximo.rest");

	public void setBlockAccessList(Set<String> blockAccessList) {
		this.blockAccessList = blockAccessList;
	}

	protected boolean isResourceBlocked(String resourceName) {
		if (blockAccessList != null) {
			return blockAccessList.contains(resourceName.toUpperCase());
		}
		return false;
	}

	/**
	 * userInfo taken here supplies the locale and time zone that getXMLValue needs, so this must
	 * run before that method is used.
	 */
	public void setMXSession(MXSession mxSession) {
		this.mxSession = mxSession;
		this.userInfo = mxSession.getUserInfo();
	}

	public void setHandlerName(String handlerName) {
		this.handlerName = handlerName;

		if (logger.isDebugEnabled()) {
			logger.debug("handlerName=" + handlerName);
		}
	}

	public void setResourceDelegates(Map<String, String> resourceDelegates) {
		this.resourceDelegates = resourceDelegates;
	}

	public void setResourceSerializers(Map<String, String> resourceSerializers) {
		this.resourceSerializers = resourceSerializers;
	}


	/**
	 * Tries four lower-cased keys in turn. For type "os", name "asset" and format "json" it tries
	 * "os.asset.json", "os.json", "os.asset.default" and "os.default". Returns null only when the
	 * map is null or empty; otherwise a new serializer instance is built on every call.
	 */
	protected ResourceSerializer getResourceSerializer(ResourceRequest request,
		String resourceName) throws RemoteException, MXException {
		if ((resourceSerializers == null) || (resourceSerializers.size() == 0)) {
			return null;
		}
		String format = request.getFormat();
		// A missing or blank format is looked up as "default".
		if ((format == null) || (format.trim().length() == 0)) {
			format = "default";
		}
		String resourceType = request.getResourceType();
		//Look up type.name.format, then type.format, then both again with the default format;
		//keys are lower case
		String serializerClassName = (String) resourceSerializers.get((resourceType + "."
				+ resourceName + "." + format).toLowerCase());
		if (logger.isDebugEnabled()) {
			logger.debug("serializerClassName " + serializerClassName + " for resource "
					+ resourceType + "." + resourceName + "." + format);
		}
		if (serializerClassName == null) {
			serializerClassName = (String) resourceSerializers.get((resourceType + "."
					+ format).toLowerCase());
			if (logger.isDebugEnabled()) {
				logger.debug("serializerClassName " + serializerClassName + " for resource "
						+ resourceType + "." + format);
			}
		}
		if (serializerClassName == null) {
			// Overwriting format makes both remaining lookups use the default key.
			format = "default";
			serializerClassName = (String) resourceSerializers.get((resourceType + "."
					+ resourceName + "." + format).toLowerCase());
			if (logger.isDebugEnabled()) {
				logger.debug("serializerClassName " + serializerClassName + " for resource "
						+ resourceType + "." + resourceName + "." + format);
			}
			if (serializerClassName == null) {
				serializerClassName = (String) resourceSerializers.get((resourceType + "."
						+ format).toLowerCase());
				if (logger.isDebugEnabled()) {
					logger.debug("serializerClassName " + serializerClassName + " for resource "
							+ resourceType + "." + format);
				}
			}
		}
		ResourceSerializer serializer = null;
		try {
			serializer = (ResourceSerializer) Class.forName(serializerClassName).newInstance();
		} catch (ClassNotFoundException e) {
			throw new MXSystemException("system", "noclass", e);
		} catch (IllegalAccessException e) {
			throw new MXSystemException("system", "noaccess", e);
		} catch (InstantiationException e) {
			throw new MXSystemException("system", "noinstance", e);
		}
		return serializer;
	}


	public ResourceResponse handleRequest(ResourceRequest req) throws RemoteException,MXException {
		if (logger.isDebugEnabled()) {
			logger.debug("handleRequest called on " + handlerName
					+ " for resource type "
					+ req.getResourceType());
		}
		// Rebinding the session first ensures mxSession and userInfo belong to this request before
		// any subclass hook or helper such as getMboValueInfo runs.
		setMXSession(req.getSession().getMXSession());

		Resource resource = getResource(req);
		String resourceName = resource.getName();
		// The check runs after resolution, so it uses the resolved resource name; a blocked name
		// fails with an application error before any delegation or change.
		if ( isResourceBlocked(resourceName) ) {
		    throw new MXApplicationException("access", "notauthorized");
		}

		if (logger.isDebugEnabled()) {
			logger.debug("got resource " + resourceName);
		}

		// Only a root handler delegates, and only for names listed in resourceDelegates; the
		// resource reaching this point has not been queried, because getResource returned early
		// for it.
		if (isRoot() && resourceDelegates != null
				&& resourceDelegates.containsKey(resourceName)) {
			String delegateClassName = (String) resourceDelegates
					.get(resourceName);
			if (logger.isDebugEnabled()) {
				logger.debug("delegating request to " + delegateClassName
						+ " for resource " + resourceName + " of type "
						+ req.getResourceType());
			}
			// Carrying the resolved resource makes the delegate's getResource skip path evaluation
			// and apply only its own query step.
			ChainedResourceRequest chainreq = new ChainedResourceRequest(req
					.getResourceType(), req.getResourcePath(), req
					.getQueryParams(), req.getHeaderParams(),
					req.getSession(), resource, req.getHttpMethod());

			ResourceRequestHandler delegateHandler = null;
			try {
				delegateHandler = (ResourceRequestHandler) Class.forName(
						delegateClassName).newInstance();
			} catch (ClassNotFoundException e) {
				throw new MXSystemException("system", "noclass", e);
			} catch (IllegalAccessException e) {
				throw new MXSystemException("system", "noaccess", e);
			} catch (InstantiationException e) {
				throw new MXSystemException("system", "noinstance", e);
			}

			// The delegate's name extends this one, for example "root.asset". It shares the
			// serializer map, but no block list or root flag is passed to it.
			delegateHandler.setHandlerName(handlerName + "." + resourceName);
			delegateHandler.setResourceSerializers(resourceSerializers);
			return delegateHandler.handleRequest(chainreq);
		}

		if (req.isPOST() || req.isPUT()) {
			if (logger.isDebugEnabled()) {
				logger.debug("handleRequest calling handleFormDataPost for resource "
								+ resource.getResource());
			}
			// The resource returned by the subclass replaces the original, so the response
			// reflects the posted data.
			resource = handleFormDataPost(resource, req);
		}

		if (req.isDELETE()) {
			// A request reaching here runs the POST/PUT step and then the DELETE step only if more
			// than one of these checks is true; normally one applies.
			resource = handleDelete(resource, req);
		}

		return generateResponse(resource, req);
	}

	//Subclass need to know how to handle POST/PUT and delete based on what should equal
	//the resource's result (MBO/MBOSET)
	protected abstract Resource handleFormDataPost(Resource aResource,
			ResourceRequest req) throws RemoteException, MXException;
	protected abstract Resource handleDelete(Resource aResource,
			ResourceRequest req) throws RemoteException, MXException;

	/**
	 * A chained request already holds its resource, so only the query is applied. Otherwise the
	 * path is evaluated, and the query is deferred when the resource will be delegated.
	 */
	protected Resource getResource(ResourceRequest req)	throws RemoteException, MXException {
		Resource resource = null;
		if (req instanceof ChainedResourceRequest) {
			resource = ((ChainedResourceRequest) req).getResource();
		}
		else {
			resource = evaluateResourcePath(req);

			String resourceName = resource.getName();
			//If the request is to be delegated to some other class
			if (isRoot() && resourceDelegates != null
				&& resourceDelegates.containsKey(resourceName)) {
				return resource;
			}
		}
		resource = evaluateResourceQuery(resource, req);
		return resource;
	}

	protected abstract Resource evaluateResourcePath(ResourceRequest req) throws RemoteException, MXException;

	protected abstract Resource evaluateResourceQuery(Resource resource, ResourceRequest req) throws RemoteException, MXException;

	protected ResourceResponse generateResponse(Resource resource, ResourceRequest req) throws RemoteException, MXException {
		if (logger.isDebugEnabled()) {
			logger.debug("generateResponse " + resource
					+ " for resource with name "
					+ resource.getName());
		}
		// The serializer is picked from the request format and the resolved resource name.
		ResourceSerializer serializer = getResourceSerializer(req, resource
				.getName());
		if (logger.isDebugEnabled()) {
			logger.debug("Found serializer "
					+ serializer
					+ " for resource with name "
					+ resource.getName());
		}
		return serializer.serialize(resource, req);

	}

	public boolean isRoot() {
		return this.rootHandler;
	}

	public void setRoot(boolean rootHandler) {
		this.rootHandler = rootHandler;
	}

	/**
	 * The value-info type code selects a branch. Each branch parses the text with the user's
	 * locale and re-renders it through ConversionUtil. Codes not listed fall through to null.
	 */
	protected String getXMLValue(String tagValue, MboValueInfo mboValueInfo)
			throws RemoteException, MXException {
		int maxType = mboValueInfo.getTypeAsInt();
		Locale loc = userInfo.getLocale();
		switch (maxType) {
		case 0:
		case 1:
		case 2:
		case 13:
		case 14:
		case 15:
		case 16:
		case 17:
			// Values with these codes are returned exactly as given, without parsing.
			return tagValue;
		case 3:
			Date dt = MXFormat.stringToDate(tagValue, loc);
			return ConversionUtil.dateToString(dt);
		case 4:
			// Only this branch also applies the user's time zone during parsing.
			Date dtt = MXFormat.stringToDateTime(tagValue, loc, userInfo.getTimeZone());
			return ConversionUtil.dateToString(dtt);
		case 5:
			Date t = MXFormat.stringToTime(tagValue, loc);
			return ConversionUtil.dateToString(t);
		case 6:
		case 7:
		case 18:
			long l = MXFormat.stringToLong(tagValue, loc);
			return ConversionUtil.longToString(l);
		case 8:
		case 9:
		case 10:
		case 11:
			double d = MXFormat.stringToDouble(tagValue, loc);
			return ConversionUtil.doubleToString(d);
		case 12:
			boolean b = MXFormat.stringToBoolean(tagValue, loc);
			return ConversionUtil.booleanToString(b);
		}
		return null;
	}

	protected MboValueInfo getMboValueInfo(String mboName, String attributeName)
			throws RemoteException, MXException {
		if (logger.isDebugEnabled()) {
			logger.debug("getMboValueInfo:: mboName=" + mboName
					+ " attributeName=" + attributeName);
		}
		// Opens an MboSet from the session on each call only to read one attribute's metadata.
		return mxSession.getMboSet(mboName).getMboSetInfo().getMboValueInfo(
				attributeName);
	}

	/**
	 * Blank input counts as null: for example, "  " trims to length zero and returns true.
	 */
	protected boolean isNull(String value) {
		if (value == null
				|| (value != null && value.trim().length() == 0)) {
			return true;
		}
		return false;
	}

}
