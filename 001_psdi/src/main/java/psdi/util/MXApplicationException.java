/*
 * Thrown directly, for example by MXFormat for bad input, and also the base of the warning and
 * yes-no-cancel messages. Each constructor passes null for the parameters or cause it omits.
 */
package psdi.util;

public class MXApplicationException extends MXException
{
    public MXApplicationException(String errorGroup, String errorKey)
    {
        super(errorGroup, errorKey, null, null);
    }

    public MXApplicationException(String errorGroup, String errorKey, Object[] params)
    {
        super(errorGroup, errorKey, params, null);
    }

    public MXApplicationException(String errorGroup, String errorKey, Throwable t)
    {
        super(errorGroup, errorKey, null, t);
    }

    public MXApplicationException(String errorGroup, String errorKey, Object[] params, Throwable t)
    {
        super(errorGroup, errorKey, params, t);
    }
}
