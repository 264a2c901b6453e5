package com.ibm.tivoli.maximo.rest;

import java.rmi.RemoteException;

import psdi.iface.mos.MOSStAXStructure;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * Writes an object-structure resource as its XML: a set as a Query response with its paging
 * attributes (_rsStart, _maxItems), one object as the structure's document, no object (deleted) as
 * nothing.
 */
public class OSXMLSerializer implements ResourceSerializer, RestConstants
{
    public ResourceResponse serialize(Resource resource, ResourceRequest request) throws RemoteException, MXException
    {
        byte[] xml = null;
        if (resource.getResource() instanceof MboSetRemote)
        {
            MOSStAXStructure structure = new MOSStAXStructure(null, null, resource.getName(), false, false, "Query", true, false);
            xml = structure.serializeMboSet((MboSetRemote) resource.getResource(), intParam(request, START_PARAM), intParam(request, MAX_ITEMS_PARAM));
        }
        else if (resource.getResource() != null)
        {
            MOSStAXStructure structure = new MOSStAXStructure(null, null, resource.getName(), false, false, null, false, false);
            xml = structure.serializeMbo((MboRemote) resource.getResource());
        }
        return new ResourceResponse(xml == null ? new byte[0] : xml, "text/xml; charset=UTF-8");
    }

    private int intParam(ResourceRequest request, String name)
    {
        String[] value = request.getQueryParams().get(name);
        return value == null ? 0 : Integer.parseInt(value[0].trim());
    }
}
