package psdi.util;

/**
 * Thrown when an object looked for is not there.
 */
public class MXObjectNotFoundException extends MXException
{
    public MXObjectNotFoundException(String group, String key)
    {
        super(group, key, null, null);
    }
}
