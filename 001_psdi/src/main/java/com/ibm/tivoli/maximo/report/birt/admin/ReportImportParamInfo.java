package com.ibm.tivoli.maximo.report.birt.admin;

import java.io.Serializable;
import java.util.HashMap;

/**
 * One report lookup parameter to import with a report: its REPORTLOOKUP attributes by name
 * (attributename, sequence, hidden, required, labeloverride, multilookup, lookupname).
 */
public class ReportImportParamInfo implements Serializable
{
    private HashMap<String, String> attributes = new HashMap<String, String>();

    public void setAttribute(String name, String value)
    {
        attributes.put(name.toLowerCase(), value);
    }

    public String getAttribute(String name)
    {
        return attributes.get(name.toLowerCase());
    }

    public HashMap<String, String> getAttributes()
    {
        return attributes;
    }
}
