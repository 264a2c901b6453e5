package com.ibm.tivoli.maximo.rest;

/**
 * The serialized answer to a request: the bytes and their content type.
 */
public class ResourceResponse
{
    private byte[] content;
    private String contentType;

    public ResourceResponse(byte[] content, String contentType)
    {
        this.content = content;
        this.contentType = contentType;
    }

    public byte[] getContent()
    {
        return content;
    }

    public String getContentType()
    {
        return contentType;
    }
}
