/*
 * Holds one list report, the data that ReportAdminService turns into a JDBC data set and a table.
 * Columns, relationships and bind parameters keep the order they were added in, and that order
 * becomes the select list, the join order and the bind positions. The getters hand back the live
 * lists, not copies, so changes made through them change this object.
 */
package com.ibm.tivoli.maximo.report.birt.design;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * One list (table) of a report: its main object, the object-structure objects it includes, its
 * data columns, the joins of its objects, and for a sub-report the link to the master's row
 * (a where clause with "?" for the bind parameters, in their order).
 */
public class CreateListReportInputInfo implements Serializable
{
    private String mboName;
    /**
     * A set, so adding an object id twice keeps one entry.
     */
    private HashSet<Integer> includedObjects = new HashSet<Integer>();
    private String headerText;
    private String fixedQueryWhereClause;
    private ArrayList<CreateListReportDataColumnInputInfo> dataColumns = new ArrayList<CreateListReportDataColumnInputInfo>();
    private ArrayList<CreateReportRelationshipInfo> relationships = new ArrayList<CreateReportRelationshipInfo>();
    /**
     * Names in the order of the "?" marks in linkRelation; the first name binds position 1.
     */
    private ArrayList<String> bindParams = new ArrayList<String>();
    /**
     * Null for a list with no master link; then the query's WHERE holds only the fixed clause, if
     * there is one.
     */
    private String linkRelation;

    public String getMboName()
    {
        return mboName;
    }

    public void setMboName(String mboName)
    {
        this.mboName = mboName;
    }

    public void addIncludedObject(int objectID)
    {
        includedObjects.add(objectID);
    }

    public boolean isObjectIncluded(int objectID)
    {
        return includedObjects.contains(objectID);
    }

    public String getHeaderText()
    {
        return headerText;
    }

    public void setHeaderText(String headerText)
    {
        this.headerText = headerText;
    }

    public String getFixedQueryWhereClause()
    {
        return fixedQueryWhereClause;
    }

    public void setFixedQueryWhereClause(String fixedQueryWhereClause)
    {
        this.fixedQueryWhereClause = fixedQueryWhereClause;
    }

    public void addDataColumnInputInfo(CreateListReportDataColumnInputInfo columnInfo)
    {
        dataColumns.add(columnInfo);
    }

    /**
     * A raw iterator over the live column list, so removing through it removes the column.
     */
    public Iterator getAllDataColumnInputInfo()
    {
        return dataColumns.iterator();
    }

    public boolean includesDataColumn(String mboName, String attributeName)
    {
        // Object and attribute names match ignoring case, so "WORKORDER"/"wonum" finds a column
        // added as "workorder"/"WONUM".
        for (CreateListReportDataColumnInputInfo column : dataColumns)
        {
            if (column.getMboName().equalsIgnoreCase(mboName) && column.getMboAttributeName().equalsIgnoreCase(attributeName))
                return true;
        }
        return false;
    }

    public void addRelationshipInfo(CreateReportRelationshipInfo relationshipInfo)
    {
        relationships.add(relationshipInfo);
    }

    public List<CreateReportRelationshipInfo> getRelationshipInfo()
    {
        return relationships;
    }

    public void addBindParam(String attributeName)
    {
        bindParams.add(attributeName);
    }

    public List<String> getBindParams()
    {
        return bindParams;
    }

    public String getLinkRelation()
    {
        return linkRelation;
    }

    public void setLinkRelation(String linkRelation)
    {
        this.linkRelation = linkRelation;
    }
}
