/*
 * Holds one attribute's data dictionary entry: its column, type code, length and scale, required
 * and persistent marks, default, domain, field class and title. The type code indexes TYPES, so 12
 * is YORN, and MboValue branches on these codes to store, parse and format values. Several getters
 * return fixed answers here.
 */
package psdi.mbo;

import java.io.Serializable;

/**
 * The data dictionary's description of one attribute of an object.
 */
public class MboValueInfo implements Serializable
{
    /** The attribute types by their type code. */
    static final String[] TYPES = { "ALN", "UPPER", "LOWER", "DATE", "DATETIME", "TIME", "INTEGER", "SMALLINT", "FLOAT",
        "DECIMAL", "DURATION", "AMOUNT", "YORN", "GL", "LONGALN", "CRYPTO", "CRYPTOX", "CLOB", "BIGINT", "BLOB" };

    String name;
    String objectName;
    String columnName;
    /**
     * An index into TYPES; for example, 3 is DATE, 10 is DURATION and 18 is BIGINT.
     */
    int type;
    /**
     * The maximum text length that MboValue.toObject checks; 0 means no limit there.
     */
    int length;
    int scale;
    boolean required;
    boolean persistent;
    String defaultValue;
    String domainId;
    /**
     * A MboValueAdapter subclass that MboValue loads by reflection, or null for none.
     */
    String className;
    String autoKeyName;
    int searchType;
    String title;

    public String getName()
    {
        return name;
    }

    public int getTypeAsInt()
    {
        return type;
    }

    public int getLength()
    {
        return length;
    }

    public int getScale()
    {
        return scale;
    }

    public boolean isRequired()
    {
        return required;
    }

    public boolean isPersistent()
    {
        return persistent;
    }

    public String getDefaultValue()
    {
        return defaultValue;
    }

    public String getDomainId()
    {
        return domainId;
    }

    public String getClassName()
    {
        return className;
    }

    /** 0 wildcard, 1 exact, 2 text, 3 none. */
    public int getSearchTypeAsInt()
    {
        return searchType;
    }

    public String getEntityColumnName()
    {
        return columnName;
    }

    public String getAttributeName()
    {
        return getName();
    }

    /** Attributes the customer added; none here. */
    public boolean isUserdefined()
    {
        return false;
    }

    public String getTitle()
    {
        return title;
    }

    public boolean isMLInUse()
    {
        return false;
    }

    public boolean hasLongDescription()
    {
        return false;
    }
}
