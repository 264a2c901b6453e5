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

    public static String buildAndPush(String objectName, String attribute, String value, String langCode)
    {
        return value;
    }
}
