package com.ibm.tivoli.maximo.rest;

import java.rmi.RemoteException;

import psdi.util.MXException;

/**
 * Writes a resource in one format. Implementations have a public constructor without arguments.
 */
public interface ResourceSerializer
{
    public ResourceResponse serialize(Resource resource, ResourceRequest request) throws RemoteException, MXException;
}
