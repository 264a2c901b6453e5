package psdi.iface.mos;

import java.io.Serializable;

/**
 * One column of an object in an object structure: the attribute and its type code.
 */
public class IfaceColumnInfo implements Serializable
{
    private String name;
    private int type;

    public IfaceColumnInfo(String name, int type)
    {
        this.name = name;
        this.type = type;
    }

    public String getName()
    {
        return name;
    }

    public int getType()
    {
        return type;
    }
}
