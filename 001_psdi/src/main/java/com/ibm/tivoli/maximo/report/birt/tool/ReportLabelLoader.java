package com.ibm.tivoli.maximo.report.birt.tool;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.Properties;

import psdi.util.DBConnect;
import psdi.util.MXProperties;

/**
 * Loads the labels of the report designs under <root>/reports/birt/reports into the reportlabel
 * table, in the base language: each label file <folder>/<report>.properties gives the resource
 * name <folder>/<report>.properties (its path under the report folder, the form the label
 * properties writer reads) and its keys and values. Translated files (<report>_<lang>.properties) are left to the
 * translation tools. The database is the one named in maximo.properties on the classpath.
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
        InputStream in = ReportLabelLoader.class.getResourceAsStream("/maximo.properties");
        Properties props = MXProperties.loadProperties(in, false);
        Class.forName(props.getProperty("mxe.db.driver"));
        Connection con = DBConnect.getConnection(props.getProperty("mxe.db.url"), props.getProperty("mxe.db.user"),
                props.getProperty("mxe.db.password"), props.getProperty("mxe.db.schemaowner"));
        try
        {
            System.out.println("Report labels: " + load(con, reports, "") + " labels loaded.");
            con.commit();
        }
        finally
        {
            con.close();
        }
    }

    /**
     * Each label is updated in place when its resource and key are there, else added.
     */
    private int load(Connection con, File dir, String folder) throws Exception
    {
        int n = 0;
        File[] files = dir.listFiles();
        for (int i = 0; files != null && i < files.length; i++)
        {
            String name = files[i].getName();
            if (files[i].isDirectory())
                n += load(con, files[i], folder + name + "/");
            else if (name.endsWith(".properties") && !name.matches(".*_[a-z]{2}(_[A-Z]{2})?\\.properties"))
            {
                String resource = folder + name;
                Properties labels = new Properties();
                FileInputStream fin = new FileInputStream(files[i]);
                try
                {
                    labels.load(fin);
                }
                finally
                {
                    fin.close();
                }
                for (String key : labels.stringPropertyNames())
                {
                    PreparedStatement ps = con.prepareStatement("update reportlabel set labelvalue = ? where resourcename = ? and labelkey = ?");
                    ps.setString(1, labels.getProperty(key));
                    ps.setString(2, resource);
                    ps.setString(3, key);
                    if (ps.executeUpdate() == 0)
                    {
                        ps.close();
                        ps = con.prepareStatement("insert into reportlabel (reportlabelid, resourcename, labelkey, labelvalue, langcode) "
                                + "select reportlabelseq.nextval, ?, ?, ?, varvalue from maxvars where varname = 'BASELANGUAGE'");
                        ps.setString(1, resource);
                        ps.setString(2, key);
                        ps.setString(3, labels.getProperty(key));
                        ps.executeUpdate();
                    }
                    ps.close();
                    n++;
                }
            }
        }
        return n;
    }
}
