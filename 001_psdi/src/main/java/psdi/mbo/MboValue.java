/*
 * Stores one attribute's value of a business object as a Java type chosen by the dictionary type
 * code: Date for date and time codes, Long for integer codes, Double for the other numbers,
 * Boolean for YORN, and a String or bytes otherwise. Values read from the database enter through
 * setObject(Object) with no checks, and getSqlObject converts them back for SQL. User input goes
 * through setValue(String), which parses it with the user's locale and time zone.
 * setObject(Object, long) then checks the read-only flags, runs the field class's validate(),
 * marks the value and its object modified, and runs action().
 */
package psdi.mbo;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXFormat;
import psdi.util.MXSystemException;

/**
 * The value of one attribute of a business object. It holds a String, Date, Long, Double or
 * Boolean by the attribute's type, and runs the attribute's field class when it is set.
 */
public class MboValue implements MboConstants
{
    private Mbo mbo;
    private MboValueInfo info;
    private Object value;
    /**
     * Bit mask of per-value flags such as READONLY and REQUIRED, changed by setFlag and tested by
     * isFlagSet and isReadOnly.
     */
    private long flags;
    private boolean modified = false;
    /**
     * When false, both setObject(Object, long) and validate() skip the field class's validate(),
     * but action() still runs on a set.
     */
    private boolean toBeValidated = true;
    /**
     * Stays null when the dictionary names no class, and then no validate() or action() ever runs
     * for this value.
     */
    private MboValueAdapter fieldClass;
    /**
     * Snapshot of the value taken at the start of each setObject(Object, long), before the new
     * value is stored; getPreviousValue returns it.
     */
    private MboValueData previous;

    MboValue(Mbo mbo, MboValueInfo info) throws MXException
    {
        this.mbo = mbo;
        this.info = info;
        if (info.getClassName() != null)
        {
            try
            {
                // The named class needs a public constructor that takes a MboValue. Any failure to
                // load or build it is wrapped in an MXSystemException, so this constructor fails.
                fieldClass = (MboValueAdapter) Class.forName(info.getClassName()).getConstructor(MboValue.class).newInstance(this);
            }
            catch (Exception e)
            {
                throw new MXSystemException("system", "major", e);
            }
        }
    }

    public Mbo getMbo()
    {
        return mbo;
    }

    public MboValueInfo getMboValueInfo()
    {
        return info;
    }

    public String getName()
    {
        return info.getName();
    }

    MboValueAdapter getFieldClass()
    {
        return fieldClass;
    }

    public boolean isNull()
    {
        return value == null;
    }

    public boolean isModified()
    {
        return modified;
    }

    void setModified(boolean modified)
    {
        this.modified = modified;
    }

    public void setToBeValidated(boolean toBeValidated)
    {
        this.toBeValidated = toBeValidated;
    }

    public void setFlag(long flag, boolean state)
    {
        // Sets or clears every bit of flag. For example, flags 0101 with setFlag(0010, true) gives
        // 0111, and setFlag(0100, false) then gives 0011.
        flags = state ? (flags | flag) : (flags & ~flag);
    }

    public boolean isFlagSet(long flag)
    {
        // Returns true only when every bit of flag is set, so a combined mask with one bit missing
        // gives false. isReadOnly instead tests for any bit.
        return (flags & flag) == flag;
    }

    public boolean isReadOnly()
    {
        return (flags & READONLY) != 0;
    }

    public boolean isRequired()
    {
        return info.isRequired() || isFlagSet(REQUIRED);
    }

    Object getObject()
    {
        return value;
    }

    /** Sets the value as the database holds it, with no checks. */
    void setObject(Object v)
    {
        // JDBC date and time values become a plain java.util.Date at the same millisecond, so the
        // other methods only ever see one date type.
        if (v instanceof java.sql.Timestamp || v instanceof java.sql.Date || v instanceof java.sql.Time)
            v = new Date(((Date) v).getTime());
        else if (v instanceof Number)
        {
            Number n = (Number) v;
            int t = info.getTypeAsInt();
            // Type 12 turns any nonzero number into true. The integer types truncate to Long, so
            // 3.9 becomes 3, and every other type stores the number as a Double.
            v = t == 12 ? (Object) Boolean.valueOf(n.intValue() != 0) : isInteger() ? (Object) Long.valueOf(n.longValue()) : (Object) Double.valueOf(n.doubleValue());
        }
        else if (v instanceof String && info.getTypeAsInt() == 12)
            v = Boolean.valueOf(v.equals("1") || ((String) v).equalsIgnoreCase("Y"));
        else if (v instanceof java.sql.Blob)
        {
            try
            {
                // Blob positions start at 1, so this reads the whole blob, from its first byte,
                // into a byte array.
                v = ((java.sql.Blob) v).getBytes(1, (int) ((java.sql.Blob) v).length());
            }
            catch (java.sql.SQLException e)
            {
                throw new IllegalStateException(e);
            }
        }
        value = v;
    }

    /** The value as the database takes it. */
    Object getSqlObject()
    {
        // Dates go out as Timestamp and booleans as 1 or 0, which reverses the conversions made in
        // setObject(Object).
        if (value instanceof Date)
            return new java.sql.Timestamp(((Date) value).getTime());
        if (value instanceof Boolean)
            return Integer.valueOf(((Boolean) value).booleanValue() ? 1 : 0);
        return value;
    }

    private boolean isInteger()
    {
        int t = info.getTypeAsInt();
        // In MboValueInfo.TYPES, codes 6, 7 and 18 are INTEGER, SMALLINT and BIGINT.
        return t == 6 || t == 7 || t == 18;
    }

    private boolean isNumber()
    {
        int t = info.getTypeAsInt();
        // Codes 8 to 11 are FLOAT, DECIMAL, DURATION and AMOUNT.
        return isInteger() || (t >= 8 && t <= 11);
    }

    private Locale locale()
    {
        return mbo.getUserInfo().getLocale();
    }

    private TimeZone timeZone()
    {
        return mbo.getUserInfo().getTimeZone();
    }

    /** The value as a display string; "" when null. */
    public String getString() throws MXException
    {
        if (value == null)
            return "";
        int t = info.getTypeAsInt();
        // Type 3 shows the date only and type 5 the time only. Any other type holding a Date shows
        // date and time in the user's time zone.
        if (value instanceof Date)
            return t == 3 ? MXFormat.dateToString((Date) value, locale()) : t == 5 ? MXFormat.timeToString((Date) value, locale())
                : MXFormat.dateTimeToString((Date) value, locale(), timeZone());
        if (t == 10)
        {
            // A duration is stored as hours in a Double. For example, 1.75 rounds to 105 minutes
            // and shows as 1:45, while 2.05 gives 123 minutes and shows as 2:03 after zero
            // padding.
            long minutes = Math.round(((Double) value).doubleValue() * 60);
            return (minutes / 60) + ":" + (minutes % 60 < 10 ? "0" : "") + (minutes % 60);
        }
        // Other doubles are formatted to the attribute's scale in the user's locale.
        if (value instanceof Double)
            return MXFormat.doubleToString(((Double) value).doubleValue(), info.getScale(), locale());
        if (value instanceof Boolean)
            return ((Boolean) value).booleanValue() ? "Y" : "N";
        return value.toString();
    }

    public int getInt() throws MXException
    {
        return (int) getLong();
    }

    public long getLong() throws MXException
    {
        if (value == null)
            return 0;
        if (value instanceof Number)
            return ((Number) value).longValue();
        if (value instanceof Boolean)
            return ((Boolean) value).booleanValue() ? 1 : 0;
        // Any other value, such as a String, is parsed by MXFormat.stringToLong without a locale.
        return MXFormat.stringToLong(value.toString());
    }

    public double getDouble() throws MXException
    {
        if (value == null)
            return 0;
        if (value instanceof Number)
            return ((Number) value).doubleValue();
        return MXFormat.stringToDouble(value.toString());
    }

    public boolean getBoolean() throws MXException
    {
        if (value == null)
            return false;
        if (value instanceof Boolean)
            return ((Boolean) value).booleanValue();
        if (value instanceof Number)
            return ((Number) value).intValue() != 0;
        return MXFormat.stringToBoolean(value.toString());
    }

    public Date getDate() throws MXException
    {
        // Returns null for any value that is not a Date, including null.
        return value instanceof Date ? (Date) value : null;
    }

    /** Converts a display string to the value of the attribute's type. */
    Object toObject(String s) throws MXException
    {
        // Null or empty input becomes a null value and skips every parse and length check.
        if (s == null || s.length() == 0)
            return null;
        int t = info.getTypeAsInt();
        switch (t)
        {
        // Dates, times, durations and YORN are parsed by their own rules before the generic
        // numeric checks run.
        case 3:
            return MXFormat.stringToDate(s, locale());
        case 4:
            return MXFormat.stringToDateTime(s, locale(), timeZone());
        case 5:
            return MXFormat.stringToTime(s, locale());
        case 10:
            return Double.valueOf(MXFormat.durationToDouble(s, locale()));
        case 12:
            return Boolean.valueOf(MXFormat.stringToBoolean(s));
        }
        if (isInteger())
            return Long.valueOf(MXFormat.stringToLong(s, locale()));
        if (isNumber())
            return Double.valueOf(MXFormat.stringToDouble(s, locale()));
        // UPPER (1) and LOWER (2) attributes change case before the length check.
        if (t == 1)
            s = s.toUpperCase();
        else if (t == 2)
            s = s.toLowerCase();
        // The length is counted after the case change. LONGALN (14) and CLOB (17) skip the check,
        // and a length of 0 means no limit. For example, with length 8, "ABCDEFGHI" is rejected.
        if (info.getLength() > 0 && s.length() > info.getLength() && t != 14 && t != 17)
            throw new MXApplicationException("system", "toolong", new Object[] { s, info.getTitle() });
        return s;
    }

    public void setValue(String s, long accessModifier) throws MXException, RemoteException
    {
        // An internal value written as !VALUE! stands for its default external value.
        if (s != null && s.length() > 2 && s.startsWith("!") && s.endsWith("!") && info.getDomainId() != null)
            s = mbo.getTranslator().toExternalDefaultValue(info.getDomainId(), s.substring(1, s.length() - 1), mbo);
        setObject(toObject(s), accessModifier);
    }

    /**
     * Checks the read-only flags, sets the value, then runs the field class's validate() and
     * action() unless the access modifier says not to. A failed validation restores the old value.
     */
    void setObject(Object v, long accessModifier) throws MXException, RemoteException
    {
        // NOACCESSCHECK skips this check. Otherwise a read-only flag on this value, its object or
        // the object's set rejects the change before anything is stored.
        if ((accessModifier & NOACCESSCHECK) == 0 && (isReadOnly() || mbo.isFlagSet(READONLY) || mbo.getThisSet().isFlagSet(READONLY)))
            throw new MXApplicationException("system", "readonly", new Object[] { info.getTitle() });
        Object old = value;
        previous = getMboValueData();
        // The new value is stored before validate() runs, so the field class reads it through this
        // MboValue.
        value = v;
        if (fieldClass != null && toBeValidated && (accessModifier & NOVALIDATION) == 0)
        {
            try
            {
                fieldClass.validate();
            }
            catch (MXException e)
            {
                // Only the value is restored; the modified flags are set after validation, so they
                // were never touched.
                value = old;
                throw e;
            }
        }
        modified = true;
        // Only the first change marks the object modified. An object that is not to be added is
        // also told through modify().
        if (!mbo.isModified())
        {
            mbo.setModified(true);
            if (!mbo.toBeAdded())
                mbo.modify();
        }
        // action() runs after the value and flags are set, and also when validation was skipped,
        // unless NOACTION is given.
        if (fieldClass != null && (accessModifier & NOACTION) == 0)
            fieldClass.action();
    }

    /** The value before the current setValue. */
    public MboValueData getPreviousValue() throws MXException
    {
        // Before any set, previous is null, so the current value is returned instead.
        return previous != null ? previous : getMboValueData();
    }

    public String getColumnTitle()
    {
        return info.getTitle();
    }

    public void setValue(double v) throws MXException, RemoteException
    {
        setValue(v, 0L);
    }

    public void setValue(double v, long accessModifier) throws MXException, RemoteException
    {
        setObject(Double.valueOf(v), accessModifier);
    }

    public void setValue(String s) throws MXException, RemoteException
    {
        setValue(s, 0L);
    }

    public void setValueNull() throws MXException, RemoteException
    {
        // A null value skips toObject, so no parsing or length checks apply.
        setObject(null, 0L);
    }

    /** Sets the next value of the attribute's autokey. */
    public void autoKey() throws MXException, RemoteException
    {
        // The connection is tied to this key, and the finally block frees it even when producing
        // the next value fails.
        psdi.security.ConnectionKey key = new psdi.security.ConnectionKey();
        psdi.server.DBManager dbm = psdi.server.MXServer.getMXServer().getDBManager();
        try
        {
            // Stored with NOACCESSCHECK and NOVALIDATION_AND_NOACTION in the access modifier.
            setObject(new AutoKey(dbm.getConnection(key), info, mbo.getUserInfo(), mbo, mbo.getMboSetInfo()).nextValue(), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
        }
        finally
        {
            dbm.freeConnection(key);
        }
    }

    /** Sets the next value of the object's unique id sequence. */
    public void generateUniqueID() throws MXException, RemoteException
    {
        // Reads the next value of the sequence named after the entity plus "seq". It then stores
        // it through setObject(Object), so the value is not marked modified and no field class
        // runs.
        Object v = psdi.server.MXServer.getMXServer().getDBManager().queryValue("select " + mbo.getMboSetInfo().getEntityName() + "seq.nextval from dual");
        setObject(v);
    }

    /** Runs the field class's validate() on the value set earlier without validation, unless that is turned off. */
    public void validate() throws MXException, RemoteException
    {
        if (fieldClass != null && toBeValidated)
            fieldClass.validate();
    }

    public MboValueData getMboValueData() throws MXException
    {
        return new MboValueData(getName(), getString(), value, info.getTypeAsInt());
    }
}
