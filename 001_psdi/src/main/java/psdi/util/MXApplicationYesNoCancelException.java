package psdi.util;

/**
 * An application message that asks the user yes, no or cancel.
 */
public class MXApplicationYesNoCancelException extends MXApplicationException
{
    public MXApplicationYesNoCancelException(String group, String key)
    {
        super(group, key);
    }
}
