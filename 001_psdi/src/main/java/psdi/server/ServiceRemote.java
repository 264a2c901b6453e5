package psdi.server;

import java.rmi.Remote;

/**
 * Remote side of a service that the server creates and looks up by name.
 */
public interface ServiceRemote extends Remote
{
}
