package psdi.security;

import java.io.Serializable;

/**
 * Names one holder of pooled database connections; each key gets its own connection.
 */
public class ConnectionKey implements Serializable
{
}
