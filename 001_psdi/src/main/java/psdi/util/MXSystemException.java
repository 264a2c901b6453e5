/*
 * A separate MXException type that callers can catch on its own. Each of the four constructors
 * passes null for the parameters or cause it omits.
 */
package psdi.util;

public class MXSystemException extends MXException
{
    public MXSystemException(String errorGroup, String errorKey)
    {
        super(errorGroup, errorKey, null, null);
    }

    public MXSystemException(String errorGroup, String errorKey, Object[] params)
    {
        super(errorGroup, errorKey, params, null);
    }

    public MXSystemException(String errorGroup, String errorKey, Throwable t)
    {
        super(errorGroup, errorKey, null, t);
    }

    public MXSystemException(String errorGroup, String errorKey, Object[] params, Throwable t)
    {
        super(errorGroup, errorKey, params, t);
    }
}
