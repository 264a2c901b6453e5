package com.ibm.tivoli.maximo.rest;

import java.rmi.RemoteException;
import java.util.List;
import java.util.Map;

import psdi.iface.mos.StAXStructure;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueInfo;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Serves REST requests on business objects. The path is the object's name, then optionally the
 * unique id of one object. Query parameters that are attributes query the set by example (GET);
 * a POST or PUT sets them on the object (a new one for a set) and saves; a DELETE deletes it.
 */
public class MboResourceRequestHandler extends BaseResourceRequestHandler
{
    /** The namespace of the XML documents the handler builds. */
    protected String mxNs = StAXStructure.MOS_NAMESPACE;

    public MboResourceRequestHandler() throws RemoteException
    {
    }

    protected Resource evaluateResourcePath(ResourceRequest req) throws RemoteException, MXException
    {
        return evaluateResourcePath(null, req.getResourcePath(), 0);
    }

    /** The set named by the path segment at the index, or its object of the unique id that follows. */
    protected Resource evaluateResourcePath(Object parent, List<String> path, int index) throws RemoteException, MXException
    {
        String name = path.get(index).toUpperCase();
        MboSetRemote set = mxSession.getMboSet(name);
        if (index + 1 >= path.size())
            return new Resource(set, handlerName, name);
        long id;
        try
        {
            id = Long.parseLong(path.get(index + 1));
        }
        catch (NumberFormatException e)
        {
            throw new MXApplicationException("rest", "resourcenotfound", new Object[] { name + "/" + path.get(index + 1) });
        }
        MboRemote mbo = set.getMboForUniqueId(id);
        if (mbo == null)
            throw new MXApplicationException("rest", "resourcenotfound", new Object[] { name + "/" + path.get(index + 1) });
        return new Resource(mbo, handlerName, name);
    }

    protected Resource evaluateResourceQuery(Resource resource, ResourceRequest req) throws RemoteException, MXException
    {
        if (!(resource.getResource() instanceof MboSetRemote) || req.isPOST() || req.isPUT())
            return resource;
        MboSetRemote set = (MboSetRemote) resource.getResource();
        for (Map.Entry<String, String[]> param : req.getQueryParams().entrySet())
            if (!param.getKey().startsWith("_") && set.getMboSetInfo().getMboValueInfo(param.getKey()) != null)
                set.setQbe(param.getKey(), param.getValue()[0]);
        return resource;
    }

    protected Resource handleFormDataPost(Resource resource, ResourceRequest req) throws RemoteException, MXException
    {
        MboRemote mbo = resource.getResource() instanceof MboSetRemote ? ((MboSetRemote) resource.getResource()).add() : (MboRemote) resource.getResource();
        for (Map.Entry<String, String[]> param : req.getQueryParams().entrySet())
        {
            MboValueInfo info = mbo.getThisMboSet().getMboSetInfo().getMboValueInfo(param.getKey());
            if (info != null)
                mbo.setValue(info.getName(), param.getValue()[0]);
        }
        mbo.getThisMboSet().save();
        return new Resource(mbo, handlerName, resource.getName());
    }

    protected Resource handleDelete(Resource resource, ResourceRequest req) throws RemoteException, MXException
    {
        if (!(resource.getResource() instanceof MboRemote))
            throw new MXApplicationException("iface", "unsupportedresourcetype", new Object[] { resource.getName() });
        MboRemote mbo = (MboRemote) resource.getResource();
        MboSetRemote set = mbo.getThisMboSet();
        mbo.delete();
        set.save();
        return new Resource(null, handlerName, resource.getName());
    }
}
