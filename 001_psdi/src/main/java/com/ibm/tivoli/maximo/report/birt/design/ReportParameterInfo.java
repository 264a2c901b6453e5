/*
 * Holds one scalar parameter, which ReportAdminService writes as a scalar-parameter element named
 * by name. The control type is always written, as empty text when null; the two flags are written
 * as "true" or "false", and the data type only when it is set.
 */
package com.ibm.tivoli.maximo.report.birt.design;

import java.io.Serializable;

/**
 * A scalar parameter of the report design.
 */
public class ReportParameterInfo implements Serializable
{
    private String name;
    /**
     * Both flags default to false, so a new parameter is written with allowNull and concealValue
     * false.
     */
    private boolean allowNull;
    private boolean concealValue;
    private String controlType;
    private String dataType;

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public boolean isAllowNull()
    {
        return allowNull;
    }

    public void setAllowNull(boolean allowNull)
    {
        this.allowNull = allowNull;
    }

    public boolean isConcealValue()
    {
        return concealValue;
    }

    public void setConcealValue(boolean concealValue)
    {
        this.concealValue = concealValue;
    }

    public String getControlType()
    {
        return controlType;
    }

    public void setControlType(String controlType)
    {
        this.controlType = controlType;
    }

    /** Null when none was set (yes/no parameters). */
    public String getDataType()
    {
        return dataType;
    }

    public void setDataType(String dataType)
    {
        this.dataType = dataType;
    }
}
