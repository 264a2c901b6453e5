/*
 * A separate MXException type that callers can catch on its own. Each of the four constructors
 * passes null for the parameters or cause it leaves out.
 */
package psdi.util;

public class MXAccessException extends MXException
{
    public MXAccessException(String errorGroup, String errorKey)
    {
        super(errorGroup, errorKey, null, null);
    }

    public MXAccessException(String errorGroup, String errorKey, Object[] params)
    {
        super(errorGroup, errorKey, params, null);
    }

    public MXAccessException(String errorGroup, String errorKey, Throwable t)
    {
        super(errorGroup, errorKey, null, t);
    }

    public MXAccessException(String errorGroup, String errorKey, Object[] params, Throwable t)
    {
        super(errorGroup, errorKey, params, t);
    }
}
