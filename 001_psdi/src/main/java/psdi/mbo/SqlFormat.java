package psdi.mbo;

import java.rmi.RemoteException;
import java.text.SimpleDateFormat;
import java.util.Date;

import psdi.util.MXException;

/**
 * Formats SQL for the database: binds :attribute names of a where clause to a business
 * object's values, and writes literals and functions.
 */
public class SqlFormat
{
    private MboRemote mbo;
    private String sql;

    public SqlFormat(MboRemote mbo, String sql)
    {
        this.mbo = (MboRemote) psdi.server.MXServer.localObject(mbo);
        this.sql = sql;
    }

    private Exception encounteredError = null;
    private java.util.HashMap<String, String> params = new java.util.HashMap<String, String>();

    public SqlFormat(psdi.security.UserInfo userInfo, String sql)
    {
        this((MboRemote) null, sql);
    }

    /** Binds :index to the value, an attribute of the object, as a literal. */
    public void setObject(int index, String objectName, String attribute, String value)
    {
        params.put(Integer.toString(index), value == null ? "null" : "'" + getSQLString(value) + "'");
    }

    public SqlFormat(String sql)
    {
        this((MboRemote) null, sql);
    }

    /**
     * The clause with each :attribute outside quotes replaced by the object's value as a literal.
     */
    public String format() throws MXException, RemoteException
    {
        if (sql == null)
            return null;
        StringBuffer buf = new StringBuffer();
        boolean quoted = false;
        int i = 0;
        while (i < sql.length())
        {
            char c = sql.charAt(i);
            if (c == '\'')
                quoted = !quoted;
            if (c != ':' || quoted)
            {
                buf.append(c);
                i++;
                continue;
            }
            int end = i + 1;
            while (end < sql.length() && (Character.isLetterOrDigit(sql.charAt(end)) || sql.charAt(end) == '_'))
                end++;
            String name = sql.substring(i + 1, end);
            if (params.containsKey(name))
                buf.append(params.get(name));
            else if (name.equalsIgnoreCase("yes") || name.equalsIgnoreCase("no"))
                buf.append(name.equalsIgnoreCase("yes") ? "1" : "0");
            else if (mbo == null || name.length() == 0)
                buf.append(sql, i, end);
            else
                buf.append(literal(((Mbo) mbo).getMboValue(name)));
            i = end;
        }
        return buf.toString();
    }

    private static String literal(MboValue mv) throws MXException
    {
        Object v = mv.getObject();
        if (v == null)
            return "null";
        if (v instanceof Date)
            return getTimestampFunction((Date) v);
        if (v instanceof Boolean)
            return ((Boolean) v).booleanValue() ? "1" : "0";
        if (v instanceof Number)
            return v.toString();
        return "'" + getSQLString(v.toString()) + "'";
    }

    /** The text with each quote doubled, to stand between quotes in SQL. */
    public static String getSQLString(String value)
    {
        return value.replace("'", "''");
    }

    public static String getUpperFunction(String expr)
    {
        return "upper(" + expr + ")";
    }

    public static String getNullValueFunction(String expr, String nullValue)
    {
        return "nvl(" + expr + ", " + nullValue + ")";
    }

    public static String getDateFunction(Date date)
    {
        return "to_date('" + new SimpleDateFormat("yyyy-MM-dd").format(date) + "', 'YYYY-MM-DD')";
    }

    public static String getTimestampFunction(Date date)
    {
        return "to_timestamp('" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date) + "', 'YYYY-MM-DD HH24:MI:SS')";
    }

    public static String getTimeFunction(Date date)
    {
        return getTimestampFunction(date);
    }

    /**
     * The formatted clause, as format gives it; a failure is also kept for getEncounteredError.
     */
    public String validateFormat() throws MXException, RemoteException
    {
        try
        {
            return format();
        }
        catch (MXException e)
        {
            encounteredError = e;
            throw e;
        }
    }

    /** The failure of the last validateFormat, or null. */
    public Exception getEncounteredError()
    {
        return encounteredError;
    }
}
