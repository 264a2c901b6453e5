/*
 * Fetched once from MXLoggerFactory when the interface initializes; the integration and dm loggers
 * sit under "maximo" in log4j's dotted hierarchy.
 */
package psdi.util.logging;

/**
 * The server's fixed loggers.
 */
public interface FixedLoggers
{
    public static final MXLogger MAXIMOLOGGER = MXLoggerFactory.getLogger("maximo");

    public static final MXLogger INTEGRATIONLOGGER = MXLoggerFactory.getLogger("maximo.integration");
    public static final MXLogger DMLOGGER = MXLoggerFactory.getLogger("maximo.dm");
}
