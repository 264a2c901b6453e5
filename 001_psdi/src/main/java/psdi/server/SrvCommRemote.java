package psdi.server;

import java.rmi.Remote;

/**
 * Remote side of a command channel to another server.
 */
public interface SrvCommRemote extends Remote
{
}
