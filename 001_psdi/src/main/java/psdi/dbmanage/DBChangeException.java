package psdi.dbmanage;

import psdi.util.MXException;

/**
 * Raised by the database change framework. For group "sql" the key is the SQL error code of the
 * failed statement, which is kept as the cause.
 */
public class DBChangeException extends MXException
{
    public DBChangeException(String group, String key)
    {
        super(group, key, null, null);
    }

    public DBChangeException(String group, String key, Throwable cause)
    {
        super(group, key, null, cause);
    }

    public DBChangeException(String group, String key, Object[] params)
    {
        super(group, key, params, null);
    }

    /**
     * The framework's own text for the key, else the cause's message.
     */
    public String getMessage()
    {
        String text = MaximoMessage.getMessage(getErrorGroup(), getErrorKey(), getParameters());
        if (getCause() != null && text.equals(getErrorGroup() + "#" + getErrorKey()))
            return text + ": " + getCause().getMessage();
        return text;
    }
}
