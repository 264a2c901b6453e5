package com.ibm.tivoli.maximo.rest;

import java.util.List;
import java.util.Map;

/**
 * A request a root handler passes to a delegate, with the resource it already resolved.
 */
public class ChainedResourceRequest extends ResourceRequest
{
    private Resource resource;

    public ChainedResourceRequest(String resourceType, List<String> resourcePath, Map<String, String[]> queryParams,
        Map<String, String> headerParams, RestSession session, Resource resource, String httpMethod)
    {
        super(resourceType, resourcePath, queryParams, headerParams, session, httpMethod);
        this.resource = resource;
    }

    public Resource getResource()
    {
        return resource;
    }
}
