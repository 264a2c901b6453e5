/*
 * Keeps attribute values in a map by name and converts them when read, as text, boolean, Integer
 * or int.
 */
package psdi.dbmanage.statement;

import java.util.HashMap;

/**
 * Named attribute values, as read from a metadata row or a statement.
 */
public class AttributeStorage
{
    /**
     * Keys are case-sensitive, set replaces any earlier value under the same name, and a null
     * value counts as unset.
     */
    private HashMap<String, Object> values = new HashMap<String, Object>();

    public void set(String name, Object value)
    {
        values.put(name, value);
    }

    public Object get(String name)
    {
        return values.get(name);
    }

    public boolean isSet(String name)
    {
        return values.get(name) != null;
    }

    public String getString(String name)
    {
        Object v = values.get(name);
        return v == null ? null : v.toString();
    }

    /**
     * A Boolean value, or text reading 1, Y or true; false when unset.
     */
    public boolean getBoolean(String name)
    {
        Object v = values.get(name);
        if (v instanceof Boolean)
            return ((Boolean) v).booleanValue();
        // For example, "y" and "TRUE" give true, while "0", "N" and "yes" give false.
        return v != null && (v.toString().equals("1") || v.toString().equalsIgnoreCase("Y") || v.toString().equalsIgnoreCase("true"));
    }

    public Integer getIntegerObject(String name)
    {
        Object v = values.get(name);
        if (v == null || v instanceof Integer)
            return (Integer) v;
        // Other types are parsed from their trimmed text, so " 12 " gives 12 and a Long 5 gives 5,
        // but "abc" throws NumberFormatException.
        return Integer.valueOf(v.toString().trim());
    }

    /** 0 when unset. */
    public int getInt(String name)
    {
        Integer v = getIntegerObject(name);
        return v == null ? 0 : v.intValue();
    }
}
