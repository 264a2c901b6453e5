/*
 * Holds one REST call as RestServlet builds it: the lowercased resource type, the path segments
 * after it, the parameters without _lid and _lpwd, the headers, the session and the HTTP method.
 * The getters return the stored references as they are. getFormat reads the first _format value,
 * and the is* checks compare the method ignoring case.
 */
package com.ibm.tivoli.maximo.rest;

import java.util.List;
import java.util.Map;

/**
 * One REST request: the resource type (the first path segment), the rest of the path, the query
 * or form parameters, the headers, the session and the HTTP method.
 */
public class ResourceRequest implements RestConstants
{
    private String resourceType;
    /**
     * Segments after the resource type, e.g. /os/ASSET/12 gives [ASSET, 12].
     */
    private List<String> resourcePath;
    private Map<String, String[]> queryParams;
    private Map<String, String> headerParams;
    private RestSession session;
    private String httpMethod;

    public ResourceRequest(String resourceType, List<String> resourcePath, Map<String, String[]> queryParams, Map<String, String> headerParams,
        RestSession session, String httpMethod)
    {
        this.resourceType = resourceType;
        this.resourcePath = resourcePath;
        this.queryParams = queryParams;
        this.headerParams = headerParams;
        this.session = session;
        this.httpMethod = httpMethod;
    }

    public String getResourceType()
    {
        return resourceType;
    }

    public List<String> getResourcePath()
    {
        return resourcePath;
    }

    public Map<String, String[]> getQueryParams()
    {
        return queryParams;
    }

    public Map<String, String> getHeaderParams()
    {
        return headerParams;
    }

    public RestSession getSession()
    {
        return session;
    }

    public String getHttpMethod()
    {
        return httpMethod;
    }

    /** The _format parameter; null when none. */
    public String getFormat()
    {
        String[] format = queryParams.get(FORMAT_PARAM);
        // When _format repeats, only the first value counts, e.g. _format=xml&_format=json gives
        // xml.
        return format == null ? null : format[0];
    }

    public boolean isPOST()
    {
        // Matches post in any case; a null method gives false.
        return "POST".equalsIgnoreCase(httpMethod);
    }

    public boolean isPUT()
    {
        return "PUT".equalsIgnoreCase(httpMethod);
    }

    public boolean isDELETE()
    {
        return "DELETE".equalsIgnoreCase(httpMethod);
    }
}
