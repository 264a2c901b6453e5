package psdi.iface.mos;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import psdi.mbo.MboValueData;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Converts values to and from the locale-neutral text of integration XML: dates as ISO 8601
 * date-times with the zone offset, numbers with a point, yes/no as 1/0.
 */
public class ConversionUtil
{
    private static final String DATE_PATTERN = "yyyy-MM-dd'T'HH:mm:ssXXX";

    public static String dateToString(Date value)
    {
        return new SimpleDateFormat(DATE_PATTERN).format(value);
    }

    public static String longToString(long value)
    {
        return Long.toString(value);
    }

    public static String doubleToString(double value)
    {
        return Double.toString(value);
    }

    public static String booleanToString(boolean value)
    {
        return value ? "1" : "0";
    }

    /** The value of the attribute in the locale-neutral form; null when null. */
    public static String toXMLValue(MboValueData data)
    {
        if (data.isNull())
            return null;
        Object value = data.getDataAsObject();
        switch (data.getTypeAsInt())
        {
        case 3:
        case 4:
        case 5:
            return dateToString(data.getDataAsDate());
        case 6:
        case 7:
        case 18:
            return longToString(((Number) value).longValue());
        case 8:
        case 9:
        case 10:
        case 11:
            return doubleToString(((Number) value).doubleValue());
        case 12:
            return booleanToString(((Boolean) value).booleanValue());
        }
        return value.toString();
    }

    /** A date written by dateToString, or a plain yyyy-MM-dd date. */
    public static Date stringToDate(String value) throws MXException
    {
        try
        {
            return new SimpleDateFormat(value.trim().length() > 10 ? DATE_PATTERN : "yyyy-MM-dd").parse(value.trim());
        }
        catch (ParseException e)
        {
            throw new MXApplicationException("iface", "invaliddate", new Object[] { value }, e);
        }
    }

    /** 1, Y and TRUE read as true, in any case. */
    public static boolean stringToBoolean(String value)
    {
        String v = value.trim();
        return v.equals("1") || v.equalsIgnoreCase("Y") || v.equalsIgnoreCase("TRUE");
    }
}
