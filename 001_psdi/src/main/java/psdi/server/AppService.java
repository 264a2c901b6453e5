/*
 * Holds what every service shares: the server reference (set by subclasses, as BasicService's
 * constructor does), a logger named after the concrete class, and pass-through access to MAXVARS
 * and to pooled connections.
 */
package psdi.server;

import java.rmi.RemoteException;
import java.sql.Connection;

import psdi.mbo.MboServerInterface;
import psdi.security.ConnectionKey;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

/**
 * Base of the server's services: a remote object that knows its server and serves the business
 * objects of its sets.
 */
public abstract class AppService implements MboServerInterface, ServiceRemote
{
    protected MXServer mxServer;
    protected String url;
    protected int load;

    public AppService() throws RemoteException
    {
        // Exports only when MXServer.remote is set, so a service built by a tool stays local.
        MXServer.exportIfRemote(this);
    }

    public MXServer getMXServer()
    {
        return mxServer;
    }

    public MXLogger getServiceLogger()
    {
        // For example, BasicService logs as "maximo.service.BasicService".
        return MXLoggerFactory.getLogger("maximo.service." + getClass().getSimpleName());
    }

    public MaxVarServiceRemote getMaxVar() throws MXException, RemoteException
    {
        return mxServer.getMaxVar();
    }

    public Connection getDBConnection(ConnectionKey key) throws MXException, RemoteException
    {
        // Each call adds a reference to the key's connection, so it must be matched by one
        // freeDBConnection with the same key.
        return mxServer.getDBManager().getConnection(key);
    }

    public void freeDBConnection(ConnectionKey key) throws MXException, RemoteException
    {
        mxServer.getDBManager().freeConnection(key);
    }
}
