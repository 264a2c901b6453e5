/*
 * Reads typed values from text and writes them back as text, mostly by locale. Each reader trims
 * its input first, and on bad input throws an MXApplicationException of group "system" with the
 * text it was given as the only parameter. The date, time and number readers also demand that the
 * whole text be used, so trailing junk is refused instead of dropped. The writers use the locale's
 * short forms, which the same locale's readers try first.
 */
package psdi.util;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Converts between stored or displayed strings and typed values.
 */
public class MXFormat
{
    /**
     * The forms a date is read in: the locale's short and medium forms, then ISO.
     */
    private static DateFormat[] dateFormats(boolean withTime, Locale locale, TimeZone tz)
    {
        // The forms with a time come before the date-only ones, so a text with a time is matched
        // by one of them and a bare date falls through to the last three.
        DateFormat[] f = withTime
            ? new DateFormat[] { DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, locale),
                DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, locale),
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"), new SimpleDateFormat("yyyy-MM-dd HH:mm"),
                DateFormat.getDateInstance(DateFormat.SHORT, locale), DateFormat.getDateInstance(DateFormat.MEDIUM, locale),
                new SimpleDateFormat("yyyy-MM-dd") }
            : new DateFormat[] { DateFormat.getDateInstance(DateFormat.SHORT, locale), DateFormat.getDateInstance(DateFormat.MEDIUM, locale),
                new SimpleDateFormat("yyyy-MM-dd") };
        for (int i = 0; i < f.length; i++)
        {
            // With non-lenient parsing, a thirteenth month fails instead of rolling into the next
            // year. The zone is also set on the ISO forms, which would otherwise read in the VM
            // default zone.
            f[i].setLenient(false);
            f[i].setTimeZone(tz);
        }
        return f;
    }

    private static Date parse(DateFormat[] formats, String value, String errorKey) throws MXException
    {
        String v = value.trim();
        for (int i = 0; i < formats.length; i++)
        {
            ParsePosition pos = new ParsePosition(0);
            Date d = formats[i].parse(v, pos);
            // A form that stops early does not count: "12:30x" under "HH:mm" ends at index 5 of 6,
            // so the next form is tried.
            if (d != null && pos.getIndex() == v.length())
                return d;
        }
        throw new MXApplicationException("system", errorKey, new Object[] { value });
    }

    public static Date stringToDate(String value, Locale locale) throws MXException
    {
        // A date alone is read in the VM default zone, while stringToDateTime takes its zone from
        // the caller.
        return parse(dateFormats(false, locale, TimeZone.getDefault()), value, "invaliddate");
    }

    public static Date stringToDateTime(String value, Locale locale, TimeZone timeZone) throws MXException
    {
        return parse(dateFormats(true, locale, timeZone), value, "invaliddatetime");
    }

    public static Date stringToTime(String value, Locale locale) throws MXException
    {
        DateFormat[] f = { DateFormat.getTimeInstance(DateFormat.SHORT, locale), DateFormat.getTimeInstance(DateFormat.MEDIUM, locale),
            new SimpleDateFormat("HH:mm:ss"), new SimpleDateFormat("HH:mm") };
        return parse(f, value, "invalidtime");
    }

    /** Whether the text holds a time after its date. */
    public static boolean isTimePartEntered(String value, Locale locale) throws MXException
    {
        // Any colon after the first character counts, so "10:30" counts as a time part and ":30"
        // does not. The locale plays no part.
        return value.trim().indexOf(':') > 0;
    }

    public static String dateToString(Date value, Locale locale)
    {
        return DateFormat.getDateInstance(DateFormat.SHORT, locale).format(value);
    }

    public static String dateTimeToString(Date value, Locale locale, TimeZone timeZone)
    {
        DateFormat f = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, locale);
        f.setTimeZone(timeZone);
        return f.format(value);
    }

    public static String timeToString(Date value, Locale locale)
    {
        return DateFormat.getTimeInstance(DateFormat.SHORT, locale).format(value);
    }

    private static Number parseNumber(String value, Locale locale) throws MXException
    {
        String v = value.trim();
        ParsePosition pos = new ParsePosition(0);
        // The locale's grouping and decimal signs apply: under English rules "1,000.5" reads as
        // 1000.5.
        Number n = NumberFormat.getInstance(locale).parse(v, pos);
        // A null result means nothing parsed, and "12abc" stops after 2 of 5 characters, so both
        // fail.
        if (n == null || pos.getIndex() != v.length())
            throw new MXApplicationException("system", "invalidnumber", new Object[] { value });
        return n;
    }

    public static long stringToLong(String value, Locale locale) throws MXException
    {
        Number n = parseNumber(value, locale);
        // Fractions are refused by comparing the two views: "12.5" gives 12.5 against 12 and
        // fails, while "12.0" gives 12 both ways.
        if (n.doubleValue() != n.longValue())
            throw new MXApplicationException("system", "invalidnumber", new Object[] { value });
        return n.longValue();
    }

    public static double stringToDouble(String value, Locale locale) throws MXException
    {
        return parseNumber(value, locale).doubleValue();
    }

    /** A duration as hours: "h:mm" or a decimal number of hours. */
    public static double durationToDouble(String value, Locale locale) throws MXException
    {
        int colon = value.indexOf(':');
        if (colon < 0)
            return stringToDouble(value, locale);
        // For example, "1.5" is read as decimal hours, and "1:30" gives 1 + 30/60.0 = 1.5. Each
        // part must be whole, so "1:90" gives 2.5.
        return stringToLong(value.substring(0, colon), locale) + stringToLong(value.substring(colon + 1), locale) / 60.0;
    }

    public static String doubleToString(double value, int scale, Locale locale)
    {
        NumberFormat f = NumberFormat.getInstance(locale);
        f.setMinimumFractionDigits(scale);
        // Equal minimum and maximum fix the number of decimals, so 2.5 at scale 2 becomes "2.50".
        // NumberFormat rounds half to even by default.
        f.setMaximumFractionDigits(scale);
        return f.format(value);
    }

    /** A yes or no value as it is stored: "1" or "0". */
    public static String convertToStoreYNValue(String value, Locale locale) throws MXException
    {
        return stringToBoolean(value) ? "1" : "0";
    }
    public static String amountToString(double value)
    {
        // Always two decimals, in the VM default locale and not the user's.
        return doubleToString(value, 2, Locale.getDefault());
    }

    public static int stringToInt(String value) throws MXException
    {
        // The int cast catches values past int range: "3000000000" parses as a long, casts to a
        // different int and fails.
        long n = stringToLong(value);
        if (n != (int) n)
            throw new MXApplicationException("system", "invalidnumber", new Object[] { value });
        return (int) n;
    }

    public static long stringToLong(String value) throws MXException
    {
        try
        {
            // Long.parseLong takes no grouping and no decimal point, so "1,000" and "1.0" fail
            // here although the locale reader takes them.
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

    /** A yes or no value typed in the locale: the same words as stringToBoolean(String). */
    public static boolean stringToBoolean(String value, Locale locale) throws MXException
    {
        return stringToBoolean(value);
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
        // Clob positions start at 1, so this reads the whole text in one call.
        return clob == null ? null : clob.getSubString(1, (int) clob.length());
    }
}
