package psdi.security;

import java.io.Serializable;

/**
 * Names one holder of pooled database connections; each key gets its own connection. A key
 * stays the same key when it travels to a client and back.
 */
public class ConnectionKey implements Serializable
{
    private static long nextId = 0;

    private final long id;

    public ConnectionKey()
    {
        synchronized (ConnectionKey.class)
        {
            id = nextId++;
        }
    }

    /** A key of the user's own: the user's connection holder. */
    public ConnectionKey(UserInfo userInfo)
    {
        this();
    }

    public boolean equals(Object o)
    {
        return o instanceof ConnectionKey && ((ConnectionKey) o).id == id;
    }

    public int hashCode()
    {
        return (int) id;
    }
}
