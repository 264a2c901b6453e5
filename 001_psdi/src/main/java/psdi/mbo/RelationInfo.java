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
    String cardinality;
    boolean dbJoinReq;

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

    /** How many children a parent has (SINGLE or MULTIPLE); "" when not given. */
    public String getCardinality()
    {
        return cardinality == null ? "" : cardinality;
    }

    /** Whether a report joins the child as required (inner join) rather than optional. */
    public boolean getDbJoinReq()
    {
        return dbJoinReq;
    }
}
