package psdi.util;

/**
 * Converts between stored strings and typed values.
 */
public class MXFormat
{
    public static int stringToInt(String value) throws MXException
    {
        return (int) stringToLong(value);
    }

    public static long stringToLong(String value) throws MXException
    {
        try
        {
            return Long.parseLong(value.trim());
        }
        catch (NumberFormatException e)
        {
            throw new MXApplicationException("system", "invalidnumber", new Object[] { value });
        }
    }

    public static double stringToDouble(String value) throws MXException
    {
        try
        {
            return Double.parseDouble(value.trim());
        }
        catch (NumberFormatException e)
        {
            throw new MXApplicationException("system", "invalidnumber", new Object[] { value });
        }
    }

    /**
     * Y, YES, TRUE and 1 read as true; N, NO, FALSE and 0 as false, in any case.
     */
    public static boolean stringToBoolean(String value) throws MXException
    {
        String v = value.trim().toUpperCase();
        if (v.equals("Y") || v.equals("YES") || v.equals("TRUE") || v.equals("1"))
            return true;
        if (v.equals("N") || v.equals("NO") || v.equals("FALSE") || v.equals("0"))
            return false;
        throw new MXApplicationException("system", "invalidboolean", new Object[] { value });
    }

    /**
     * The text of a character large object; null for null.
     */
    public static String clobToString(java.sql.Clob clob) throws java.sql.SQLException
    {
        return clob == null ? null : clob.getSubString(1, (int) clob.length());
    }
}
