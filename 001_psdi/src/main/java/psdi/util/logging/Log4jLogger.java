/*
 * Forwards each MXLogger call to the log4j logger named at construction, so levels and appenders
 * come from the log4j configuration for that name and its dotted parents.
 */
package psdi.util.logging;

import org.apache.log4j.Logger;

/**
 * MXLogger over the log4j logger of the same name.
 */
public class Log4jLogger implements MXLogger
{
    private Logger logger;

    public Log4jLogger(String name)
    {
        logger = Logger.getLogger(name);
    }

    public boolean isDebugEnabled()
    {
        return logger.isDebugEnabled();
    }

    public boolean isInfoEnabled()
    {
        return logger.isInfoEnabled();
    }

    public boolean isWarnEnabled()
    {
        // The log4j Logger has no warn or error check of its own, so these checks ask isEnabledFor
        // with the level.
        return logger.isEnabledFor(org.apache.log4j.Level.WARN);
    }

    public boolean isErrorEnabled()
    {
        return logger.isEnabledFor(org.apache.log4j.Level.ERROR);
    }

    public void debug(Object msg)
    {
        logger.debug(msg);
    }

    public void debug(Object msg, Throwable t)
    {
        logger.debug(msg, t);
    }

    public void info(Object msg)
    {
        logger.info(msg);
    }

    public void warn(Object msg)
    {
        logger.warn(msg);
    }

    public void warn(Object msg, Throwable t)
    {
        logger.warn(msg, t);
    }

    public boolean isFatalEnabled()
    {
        return logger.isEnabledFor(org.apache.log4j.Level.FATAL);
    }

    public void fatal(Object msg)
    {
        logger.fatal(msg);
    }

    public void error(Object msg)
    {
        logger.error(msg);
    }

    public void error(Object msg, Throwable t)
    {
        logger.error(msg, t);
    }

    public void logDisregardLevel(String group, String key, Object[] params)
    {
        // Level.OFF is the highest level, so the message passes any threshold set on this logger
        // or its parents. The text is first resolved from the group and key.
        logger.log(org.apache.log4j.Level.OFF, psdi.util.Resolver.getResolver().getMessage(group, key).getMessage(params));
    }

    /**
     * These two methods go beyond MXLogger, so a caller needs the Log4jLogger type to reach them.
     */
    public void addAppender(org.apache.log4j.Appender appender)
    {
        logger.addAppender(appender);
    }

    public void setLevel(org.apache.log4j.Level level)
    {
        logger.setLevel(level);
    }
}
