package com.ibm.tivoli.maximo.rest;

/**
 * Names of the REST layer's control parameters; other query or form parameters are attribute values.
 */
public interface RestConstants
{
    /** The response format, a key part of the serializer configuration. */
    public static final String FORMAT_PARAM = "_format";

    /** The index of the first object of a set response. */
    public static final String START_PARAM = "_rsStart";

    /** The most objects of a set response; none or 0 for all. */
    public static final String MAX_ITEMS_PARAM = "_maxItems";
}
