/*
 * Holds a name in upper case so that equals, hashCode and in compare without regard to case;
 * create maps null to null.
 */
package psdi.dbmanage;

/**
 * A string held in upper case, so names compare without regard to case.
 */
public final class UpperCaseString
{
    private final String value;

    private UpperCaseString(String value)
    {
        // toUpperCase() with no argument uses the JVM's default locale.
        this.value = value.toUpperCase();
    }

    public static UpperCaseString create(String value)
    {
        return value == null ? null : new UpperCaseString(value);
    }

    public boolean in(String[] values)
    {
        for (String v : values)
        {
            // Null array entries are skipped, and an empty array gives false.
            if (v != null && value.equals(v.toUpperCase()))
                return true;
        }
        return false;
    }

    public String toString()
    {
        return value;
    }

    public boolean equals(Object o)
    {
        return o instanceof UpperCaseString && value.equals(((UpperCaseString) o).value);
    }

    public int hashCode()
    {
        return value.hashCode();
    }
}
