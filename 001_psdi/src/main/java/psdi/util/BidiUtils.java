package psdi.util;

import psdi.mbo.MboSetInfo;

/**
 * Bidirectional text support for message parameters. Not enabled here, so values pass as given.
 */
public class BidiUtils
{
    public static boolean isBidiEnabled()
    {
        return false;
    }

    public static String buildAndPush(MboSetInfo info, String attribute, String value, String langCode)
    {
        return value;
    }

    /** The layout orientation of the language's reports; none while bidi support is off. */
    public static String getLayoutOrientation(String langCode)
    {
        return null;
    }

    /** The text direction of this server's reports; none while bidi support is off. */
    public static String getInstanceTextDirection()
    {
        return null;
    }

    public static String buildAndPush(String object, String attribute, String value, String langCode)
    {
        return value;
    }
}
