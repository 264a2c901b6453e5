/*
 * Declares what a REST resource handler offers: handleRequest turns a ResourceRequest into a
 * ResourceResponse, and the setters give it a name, delegate and serializer maps, a blocked set
 * and a root flag.
 */
package com.ibm.tivoli.maximo.rest;

import java.rmi.RemoteException;
import java.util.Map;
import java.util.Set;

import psdi.util.MXException;

public interface ResourceRequestHandler {
	public ResourceResponse handleRequest(ResourceRequest request) throws RemoteException, MXException;
	public void setResourceDelegates(Map<String, String> resourceDelegates);
	public void setBlockAccessList(Set<String> blockAccessList);
	public void setHandlerName(String handlerName);
	public void setResourceSerializers(Map<String, String> resourceSerializers);
	public void setRoot(boolean isRoot);
	public boolean isRoot();
	
}
