/*
 * Holds one data column of a list report. ReportAdminService reads it when building a design:
 * visible columns become table cells, a positive sort level makes a sort key and a positive group
 * level makes a group, each ordered by level. mboName and mboAttributeName form both the selected
 * column and its result name.
 */
package com.ibm.tivoli.maximo.report.birt.design;

import java.io.Serializable;

/**
 * One data column of a list report: object attribute, title, visibility, and its group and sort
 * levels (0 = none).
 */
public class CreateListReportDataColumnInputInfo implements Serializable
{
    private String mboName;
    private String mboAttributeName;
    private String title;
    /**
     * By default a column is shown and sorted or grouped ascending; both levels default to 0, so a
     * new column neither sorts nor groups.
     */
    private boolean visible = true;
    /**
     * Only values above 0 make a group; 0 or below counts as none.
     */
    private int groupLevel;
    private boolean groupAscending = true;
    private int sortLevel;
    private boolean sortAscending = true;

    public String getMboName()
    {
        return mboName;
    }

    public void setMboName(String mboName)
    {
        this.mboName = mboName;
    }

    public String getMboAttributeName()
    {
        return mboAttributeName;
    }

    public void setMboAttributeName(String mboAttributeName)
    {
        this.mboAttributeName = mboAttributeName;
    }

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public boolean isVisible()
    {
        return visible;
    }

    public void setVisible(boolean visible)
    {
        this.visible = visible;
    }

    public int getGroupLevel()
    {
        return groupLevel;
    }

    public void setGroupLevel(int groupLevel)
    {
        this.groupLevel = groupLevel;
    }

    public boolean isGroupAscending()
    {
        return groupAscending;
    }

    public void setGroupAscending(boolean groupAscending)
    {
        this.groupAscending = groupAscending;
    }

    public int getSortLevel()
    {
        return sortLevel;
    }

    public void setSortLevel(int sortLevel)
    {
        this.sortLevel = sortLevel;
    }

    public boolean isSortAscending()
    {
        return sortAscending;
    }

    public void setSortAscending(boolean sortAscending)
    {
        this.sortAscending = sortAscending;
    }
}
