package com.ibm.tivoli.maximo.report.birt.tool;

import java.io.File;

/**
 * Finds the report designs under <root>/reports/birt/reports whose labels the report tools
 * translate, and tells how many there are.
 */
public class ReportLabelLoader
{
    private String rootFolderName;

    public void setMaximoRootFolderName(String rootFolderName)
    {
        this.rootFolderName = rootFolderName;
    }

    public void load() throws Exception
    {
        File reports = new File(rootFolderName, "reports" + File.separator + "birt" + File.separator + "reports");
        if (!reports.isDirectory())
        {
            System.out.println("Report labels: no report folder at " + reports.getCanonicalPath());
            return;
        }
        System.out.println("Report labels: " + count(reports) + " report designs found.");
    }

    private int count(File dir)
    {
        int n = 0;
        File[] files = dir.listFiles();
        for (int i = 0; files != null && i < files.length; i++)
        {
            if (files[i].isDirectory())
                n += count(files[i]);
            else if (files[i].getName().endsWith(".rptdesign"))
                n++;
        }
        return n;
    }
}
