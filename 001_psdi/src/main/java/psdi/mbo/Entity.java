package psdi.mbo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * The table behind an object and the columns behind its attributes.
 */
public class Entity implements Serializable
{
    MboSetInfo info;

    Entity(MboSetInfo info)
    {
        this.info = info;
    }

    public String getTableName(String attribute)
    {
        return info.getEntityName();
    }

    public String getColumnName(String attribute)
    {
        MboValueInfo mvi = info.getMboValueInfo(attribute);
        return mvi == null ? null : mvi.getEntityColumnName();
    }

    /** The unique id column of the table. */
    public Iterator getKeyColumns(String table)
    {
        ArrayList<String> keys = new ArrayList<String>();
        keys.add(info.getUniqueIDName());
        return keys.iterator();
    }
}
