package psdi.mbo;

/**
 * The entity of an object that is a view over other tables. A view's columns keep the names of the
 * attributes they show.
 */
public class ViewInfo extends Entity
{
    ViewInfo(MboSetInfo info)
    {
        super(info);
    }

    public String getEntityColumnName(String key, String table)
    {
        return key;
    }
}
