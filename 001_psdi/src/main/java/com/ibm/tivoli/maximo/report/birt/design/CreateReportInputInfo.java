package com.ibm.tivoli.maximo.report.birt.design;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.ibm.tivoli.maximo.report.birt.admin.ReportImportParamInfo;

/**
 * What a new report design is made of: its name (the design file name), application, main
 * object and title, whether it is saved and keeps its query, its list reports (the first is the
 * master), its design parameters and the lookup parameters imported with it.
 */
public class CreateReportInputInfo implements Serializable
{
    private String appName;
    private String name;
    private String mboName;
    private String description;
    private String displayName;
    private boolean fixedQuery;
    private boolean toBeSaved;
    private String layoutOrientation;
    private String textDirection;
    private ArrayList<ReportParameterInfo> designParams = new ArrayList<ReportParameterInfo>();
    private ArrayList<ReportImportParamInfo> importParams = new ArrayList<ReportImportParamInfo>();
    private ArrayList<CreateListReportInputInfo> listReports = new ArrayList<CreateListReportInputInfo>();

    public String getAppName()
    {
        return appName;
    }

    public void setAppName(String appName)
    {
        this.appName = appName;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getMboName()
    {
        return mboName;
    }

    public void setMboName(String mboName)
    {
        this.mboName = mboName;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public String getDisplayName()
    {
        return displayName;
    }

    public void setDisplayName(String displayName)
    {
        this.displayName = displayName;
    }

    public boolean isFixedQuery()
    {
        return fixedQuery;
    }

    public void setFixedQuery(boolean fixedQuery)
    {
        this.fixedQuery = fixedQuery;
    }

    public boolean isToBeSaved()
    {
        return toBeSaved;
    }

    public void setToBeSaved(boolean toBeSaved)
    {
        this.toBeSaved = toBeSaved;
    }

    public void addDesignParamInfo(ReportParameterInfo paramInfo)
    {
        designParams.add(paramInfo);
    }

    public List<ReportParameterInfo> getDesignParamInfo()
    {
        return designParams;
    }

    public void addImportParamInfo(ReportImportParamInfo paramInfo)
    {
        importParams.add(paramInfo);
    }

    public List<ReportImportParamInfo> getImportParamInfo()
    {
        return importParams;
    }

    public void addListReportInputInfo(CreateListReportInputInfo listReportInfo)
    {
        listReports.add(listReportInfo);
    }

    public List<CreateListReportInputInfo> getListReportInputInfo()
    {
        return listReports;
    }

    /**
     * @param layout the page orientation of the user's language (ltr or rtl)
     * @param textDirection the text direction of the instance
     */
    public void setBidiProperties(String layout, String textDirection)
    {
        this.layoutOrientation = layout;
        this.textDirection = textDirection;
    }

    public String getLayoutOrientation()
    {
        return layoutOrientation;
    }

    public String getTextDirection()
    {
        return textDirection;
    }
}
