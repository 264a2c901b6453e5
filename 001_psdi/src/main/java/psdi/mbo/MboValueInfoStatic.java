/*
 * Wraps an attribute's dictionary entry and passes on only its name, title and type code, so a
 * client can read these without the rest of the entry.
 */
package psdi.mbo;

import java.io.Serializable;

/**
 * What a client reads of an attribute's description.
 */
public class MboValueInfoStatic implements Serializable
{
    private MboValueInfo info;

    MboValueInfoStatic(MboValueInfo info)
    {
        this.info = info;
    }

    public String getName()
    {
        return info.getName();
    }

    public String getTitle()
    {
        return info.getTitle();
    }

    public int getTypeAsInt()
    {
        return info.getTypeAsInt();
    }
}
