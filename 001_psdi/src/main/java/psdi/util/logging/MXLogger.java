package psdi.util.logging;

/**
 * A named logger of the server.
 */
public interface MXLogger
{
    public boolean isDebugEnabled();

    public boolean isInfoEnabled();

    public boolean isWarnEnabled();

    public boolean isErrorEnabled();

    public boolean isFatalEnabled();

    public void fatal(Object msg);

    public void debug(Object msg);

    public void debug(Object msg, Throwable t);

    public void info(Object msg);

    public void warn(Object msg);

    public void warn(Object msg, Throwable t);

    public void error(Object msg);

    public void error(Object msg, Throwable t);

    /** Logs the message of a message group and key with its parameters, whatever the level. */
    public void logDisregardLevel(String group, String key, Object[] params);
}
