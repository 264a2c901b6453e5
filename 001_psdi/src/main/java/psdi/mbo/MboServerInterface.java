package psdi.mbo;

import java.rmi.RemoteException;
import java.sql.Connection;

import psdi.security.ConnectionKey;
import psdi.server.MaxVarServiceRemote;
import psdi.util.MXException;

/**
 * What a business object reaches through getMboServer(): the service that serves its set.
 */
public interface MboServerInterface
{
    public MaxVarServiceRemote getMaxVar() throws MXException, RemoteException;

    public Connection getDBConnection(ConnectionKey key) throws MXException, RemoteException;

    public void freeDBConnection(ConnectionKey key) throws MXException, RemoteException;
}
