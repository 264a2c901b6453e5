package psdi.util;

/**
 * An application message that warns but does not stop the operation.
 */
public class MXApplicationWarningException extends MXApplicationException
{
    public MXApplicationWarningException(String errorGroup, String errorKey, Object[] params)
    {
        super(errorGroup, errorKey, params);
    }
}
