package com.ibm.tivoli.maximo.report.birt.design;

import java.io.Serializable;

/**
 * How a list report joins a child object to its parent: the qualified where clause, and whether
 * a parent row needs a child row (inner join) or not (outer join).
 */
public class CreateReportRelationshipInfo implements Serializable
{
    private String parentObjectName;
    private String childObjectName;
    private String whereClause;
    private boolean required;

    public String getParentObjectName()
    {
        return parentObjectName;
    }

    public void setParentObjectName(String parentObjectName)
    {
        this.parentObjectName = parentObjectName;
    }

    public String getChildObjectName()
    {
        return childObjectName;
    }

    public void setChildObjectName(String childObjectName)
    {
        this.childObjectName = childObjectName;
    }

    public String getWhereClause()
    {
        return whereClause;
    }

    public void setWhereClause(String whereClause)
    {
        this.whereClause = whereClause;
    }

    public boolean isRequired()
    {
        return required;
    }

    public void setRequired(boolean required)
    {
        this.required = required;
    }
}
