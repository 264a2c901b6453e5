package psdi.mbo;

import java.io.Serializable;
import java.util.Date;

/**
 * A copy of one attribute's value as a client reads it: the display string and the typed value.
 */
public class MboValueData implements Serializable
{
    private String name;
    private String data;
    private Object value;
    private int type;

    MboValueData(String name, String data, Object value, int type)
    {
        this.name = name;
        this.data = data;
        this.value = value;
        this.type = type;
    }

    public String getName()
    {
        return name;
    }

    public boolean isNull()
    {
        return value == null;
    }

    public int getTypeAsInt()
    {
        return type;
    }

    public String getData()
    {
        return data;
    }

    public String asString()
    {
        return getData();
    }

    /** The typed value: String, Long, Double, Boolean or Date; null when null. */
    public Object getDataAsObject()
    {
        return value;
    }

    public Date getDataAsDate()
    {
        return (Date) value;
    }

    public int getDataAsInt()
    {
        if (value instanceof Boolean)
            return ((Boolean) value).booleanValue() ? 1 : 0;
        return ((Number) value).intValue();
    }

    public float getDataAsFloat()
    {
        return ((Number) value).floatValue();
    }
}
