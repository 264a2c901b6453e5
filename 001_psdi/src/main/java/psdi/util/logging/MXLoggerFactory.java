package psdi.util.logging;

import java.util.HashMap;

/**
 * Hands out the server's loggers by name, one instance a name.
 */
public class MXLoggerFactory
{
    private static MXLoggerFactory factory = new MXLoggerFactory();

    private HashMap<String, MXLogger> loggers = new HashMap<String, MXLogger>();

    public static MXLoggerFactory getFactory()
    {
        return factory;
    }

    public static MXLogger getLogger(String name)
    {
        synchronized (factory)
        {
            MXLogger logger = factory.loggers.get(name);
            if (logger == null)
            {
                logger = new Log4jLogger(name);
                factory.loggers.put(name, logger);
            }
            return logger;
        }
    }

    /** Registers a logger built by the caller under the name. */
    public synchronized void addLogger(String name, MXLogger logger)
    {
        loggers.put(name, logger);
    }

    /** Drops the logger of the name, so the next getLogger builds it again from the configuration. */
    public synchronized void reload(String name)
    {
        loggers.remove(name);
    }
}
