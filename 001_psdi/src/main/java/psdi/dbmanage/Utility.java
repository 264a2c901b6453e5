package psdi.dbmanage;

/**
 * Name and SQL text helpers of the change framework.
 */
public class Utility
{
    /**
     * The root of a table's trigger names: the table name, at most 15 characters.
     */
    public static String getTriggerNameRoot(String tableName)
    {
        return getTriggerNameBase(tableName, 15);
    }

    public static String getTriggerNameBase(String name, int maxLength)
    {
        return name.length() > maxLength ? name.substring(0, maxLength) : name;
    }

    /**
     * Replaces the word sysdate, in any case, by the server's expression for now.
     */
    public static String fixSysDate(String sql, String nativeNow)
    {
        return sql.replaceAll("(?i)\\bsysdate\\b", java.util.regex.Matcher.quoteReplacement(nativeNow));
    }

    public static String upperCaseString(String s)
    {
        return s == null ? null : s.toUpperCase();
    }
}
