package com.ibm.tivoli.maximo.rest;

/**
 * What a request resolved to: a business object or set, the handler that resolved it and the
 * resource's name.
 */
public class Resource
{
    private Object resource;
    private String handlerName;
    private String name;

    public Resource(Object resource, String handlerName, String name)
    {
        this.resource = resource;
        this.handlerName = handlerName;
        this.name = name;
    }

    public Object getResource()
    {
        return resource;
    }

    public String getHandlerName()
    {
        return handlerName;
    }

    public String getName()
    {
        return name;
    }
}
