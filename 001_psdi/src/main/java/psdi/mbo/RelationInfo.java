package psdi.mbo;

import java.io.Serializable;

/**
 * A relationship from a parent object to a child object by a where clause that names the parent's
 * attributes as :attribute.
 */
public class RelationInfo implements Serializable
{
    String name;
    String child;
    String whereClause;

    public String getName()
    {
        return name;
    }

    public String getDest()
    {
        return child;
    }

    public String getSqlExpr()
    {
        return whereClause;
    }
}
