package psdi.server;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the database session id of each connection reference that is in use.
 */
public class DbConnectionWatchDog
{
    private static Map<Integer, String> connections = new HashMap<Integer, String>();

    static synchronized void addConnection(int conRefId, String spid)
    {
        connections.put(conRefId, spid);
    }

    static synchronized void closeConnection(int conRefId)
    {
        connections.remove(conRefId);
    }
}
