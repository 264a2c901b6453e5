package psdi.util;

/**
 * Hands the SDK facade a new, not yet connected session.
 */
public class MxSdkSessionProvider
{
    public static MXSession getNewMXSdkSession()
    {
        return new MXSession();
    }
}
