/*
 * Builds report designs for the BIRT engine and reports on the engine's load. getReportEngineState
 * compares the REPORTRUNLOCK row count against the configured maximum. createReportDesign turns
 * the input into a JDOM tree through design, which adds one data set from dataSet and one table
 * from table for each list report. It then writes the tree as indented XML and, only for a report
 * to be saved, adds the REPORT and REPORT_LOOKUP rows. The data set's column aliases and the
 * table's row bindings both come from columnName, so the two must stay in step or the table cells
 * find no data.
 */
package com.ibm.tivoli.maximo.report.birt.admin;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

import com.ibm.tivoli.maximo.report.birt.design.CreateListReportDataColumnInputInfo;
import com.ibm.tivoli.maximo.report.birt.design.CreateListReportInputInfo;
import com.ibm.tivoli.maximo.report.birt.design.CreateReportInputInfo;
import com.ibm.tivoli.maximo.report.birt.design.CreateReportRelationshipInfo;
import com.ibm.tivoli.maximo.report.birt.design.ReportParameterInfo;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetInfo;
import psdi.mbo.MboSetRemote;
import psdi.security.ConnectionKey;
import psdi.security.UserInfo;
import psdi.server.BasicService;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.MXSystemException;

/**
 * The report service "BIRTREPORT": writes report designs and their REPORT rows, and tells the
 * engine's load. Designs go to mxe.report.designdir (default reports/birt/reports under the
 * working folder), one folder per application. The engine runs at most
 * mxe.report.birt.maxconcurrentrun reports at once (default 3); each run in progress holds a
 * REPORTRUNLOCK row.
 */
public class ReportAdminService extends BasicService implements ReportAdminServiceRemote
{
    /**
     * Every element is created in this namespace, so the written design carries it as its default
     * namespace and no element needs a prefix.
     */
    static final Namespace DESIGN = Namespace.getNamespace("http://www.eclipse.org/birt/2005/design");

    public ReportAdminService(MXServer mxServer) throws RemoteException
    {
        super(mxServer);
    }

    public int getReportEngineState() throws MXException, RemoteException
    {
        int maxRuns = Integer.parseInt(mxServer.getConfig().getProperty("mxe.report.birt.maxconcurrentrun", "3"));
        // Zero or a negative setting means no report may run at all, which is reported apart from
        // a full engine and before any database work.
        if (maxRuns <= 0)
            return ENGINE_ZERO_CONCURRENT_RUNS;
        ConnectionKey key = mxServer.getDBManager().getSystemConnectionKey();
        Connection con = getDBConnection(key);
        try
        {
            Statement st = con.createStatement();
            try
            {
                ResultSet rs = st.executeQuery("select count(*) from reportrunlock");
                rs.next();
                int running = rs.getInt(1);
                // Each run in progress holds one lock row, so with the default of 3 and 3 rows the
                // result is ENGINE_OVERLOADED, and with 2 rows it is ENGINE_OK.
                return running >= maxRuns ? ENGINE_OVERLOADED : ENGINE_OK;
            }
            finally
            {
                st.close();
            }
        }
        catch (java.sql.SQLException e)
        {
            throw new MXSystemException("system", "sql", e);
        }
        finally
        {
            // Freed in finally so the system connection goes back whether the count returns or the
            // query throws.
            freeDBConnection(key);
        }
    }

    /**
     * Writes <design folder>/<app>/<report name> and, for a report to be saved, its REPORT row
     * (report number = its id) with one REPORTLOOKUP row per imported parameter.
     */
    public void createReportDesign(UserInfo userInfo, CreateReportInputInfo reportInfo) throws MXException, RemoteException
    {
        File designDir = new File(mxServer.getConfig().getProperty("mxe.report.designdir", "reports/birt/reports"));
        // The application name is lower-cased, so an application WOTRACK writes to <design
        // folder>/wotrack/<report name>.
        File folder = new File(designDir, reportInfo.getAppName().toLowerCase());
        File designFile = new File(folder, reportInfo.getName());
        try
        {
            // Canonical paths resolve ".." and links, so a name such as "../x.rptdesign" lands
            // outside the folder and is rejected before any folder or file is made; the added
            // separator stops a sibling folder such as "reports2" from passing as a prefix match.
            if (!designFile.getCanonicalPath().startsWith(designDir.getCanonicalPath() + File.separator))
                throw new IOException("Report design path is outside the design folder");
            // Creates the application folder if it is absent; an existing design file of the same
            // name is overwritten by the stream.
            folder.mkdirs();
            OutputStream out = new FileOutputStream(designFile);
            try
            {
                new XMLOutputter(Format.getPrettyFormat()).output(new Document(design(reportInfo)), out);
            }
            finally
            {
                out.close();
            }
        }
        catch (IOException e)
        {
            // Write failures, including the path check, surface as a system error, and then no
            // REPORT row is added.
            throw new MXSystemException("system", "major", e);
        }
        // The design file stays on disk even when no row is added.
        if (!reportInfo.isToBeSaved())
            return;

        MboSetRemote reportSet = mxServer.getMboSet("REPORT", userInfo);
        MboRemote report = reportSet.add();
        // The new row's generated id doubles as its report number, and each lookup row below
        // reuses it as its key.
        report.setValue("reportnum", report.getLong("reportid"));
        report.setValue("reportname", reportInfo.getName());
        report.setValue("appname", reportInfo.getAppName());
        report.setValue("description", reportInfo.getDescription());
        report.setValue("userid", userInfo.getUserName());
        report.setValue("runtype", "BIRT");
        MboSetRemote lookupSet = report.getMboSet("REPORT_LOOKUP");
        // ReportImportParamInfo looks attribute names up in lower case, so any case used on import
        // matches; the flags are true only for the exact string "1", and null or any other value
        // gives false.
        for (ReportImportParamInfo param : reportInfo.getImportParamInfo())
        {
            MboRemote lookup = lookupSet.add();
            lookup.setValue("reportnum", report.getLong("reportid"));
            lookup.setValue("attributename", param.getAttribute("attributename"));
            // sequence must hold an integer string; a missing or non-numeric value throws
            // NumberFormatException before the save.
            lookup.setValue("sequence", Integer.parseInt(param.getAttribute("sequence")));
            lookup.setValue("hidden", "1".equals(param.getAttribute("hidden")));
            lookup.setValue("required", "1".equals(param.getAttribute("required")));
            lookup.setValue("labeloverride", param.getAttribute("labeloverride"));
            lookup.setValue("multilookup", "1".equals(param.getAttribute("multilookup")));
            lookup.setValue("lookupname", param.getAttribute("lookupname"));
        }
        // One save on the REPORT set; the lookup rows were only added through the report's
        // REPORT_LOOKUP relationship and are not saved separately here.
        reportSet.save();
    }

    /**
     * The design: its parameters, one JDBC data set per list report and one table per list
     * report, grouped and sorted by the columns' levels.
     */
    Element design(CreateReportInputInfo reportInfo)
    {
        Element report = new Element("report", DESIGN);
        report.addContent(property("text-property", "title", reportInfo.getDisplayName()));
        report.addContent(property("property", "layoutPreference", "auto layout"));
        // Written only when bidi properties were set; otherwise the design has no orientation
        // property.
        if (reportInfo.getLayoutOrientation() != null)
            report.addContent(property("property", "bidiLayoutOrientation", reportInfo.getLayoutOrientation()));
        Element parameters = new Element("parameters", DESIGN);
        for (ReportParameterInfo param : reportInfo.getDesignParamInfo())
        {
            Element scalar = new Element("scalar-parameter", DESIGN).setAttribute("name", param.getName());
            scalar.addContent(property("property", "controlType", param.getControlType()));
            // Left out when null, so the design declares no data type for that parameter.
            if (param.getDataType() != null)
                scalar.addContent(property("property", "dataType", param.getDataType()));
            scalar.addContent(property("property", "allowNull", String.valueOf(param.isAllowNull())));
            scalar.addContent(property("property", "concealValue", String.valueOf(param.isConcealValue())));
            parameters.addContent(scalar);
        }
        report.addContent(parameters);
        Element dataSources = new Element("data-sources", DESIGN);
        // A single data source that every data set refers to by the name maximoDataSource; no
        // connection properties are written here.
        dataSources.addContent(new Element("oda-data-source", DESIGN).setAttribute("extensionID", "org.eclipse.birt.report.data.oda.jdbc")
            .setAttribute("name", "maximoDataSource"));
        report.addContent(dataSources);
        Element dataSets = new Element("data-sets", DESIGN);
        Element body = new Element("body", DESIGN);
        // Counting from 1 pairs dataSetN with tableN, so the second list report yields dataSet2
        // and table2, which is bound to it.
        int n = 0;
        for (CreateListReportInputInfo list : reportInfo.getListReportInputInfo())
        {
            n++;
            dataSets.addContent(dataSet("dataSet" + n, list));
            // A header label is added only for non-empty text, and it goes into the body just
            // before its table.
            if (list.getHeaderText() != null && list.getHeaderText().length() > 0)
                body.addContent(new Element("label", DESIGN).addContent(property("text-property", "text", list.getHeaderText())));
            body.addContent(table("table" + n, "dataSet" + n, list));
        }
        report.addContent(dataSets);
        report.addContent(body);
        return report;
    }

    Element dataSet(String name, CreateListReportInputInfo list)
    {
        // The main object, lower-cased, is the FROM alias that column prefixes and join clauses
        // refer to.
        String main = list.getMboName().toLowerCase();
        StringBuffer select = new StringBuffer();
        for (Iterator it = list.getAllDataColumnInputInfo(); it.hasNext(); )
        {
            CreateListReportDataColumnInputInfo column = (CreateListReportDataColumnInputInfo) it.next();
            // The first column opens the statement and later ones follow after commas; with no
            // columns the text starts at " from".
            select.append(select.length() == 0 ? "select " : ", ");
            // For example, object WORKORDER with attribute WONUM gives "workorder.wonum
            // workorder_wonum".
            select.append(column.getMboName().toLowerCase() + "." + column.getMboAttributeName().toLowerCase() + " " + columnName(column));
        }
        // The table name comes from entity and the alias from the object name, e.g. " from
        // <entity> workorder".
        select.append(" from " + entity(list.getMboName()) + " " + main);
        for (CreateReportRelationshipInfo relation : list.getRelationshipInfo())
        {
            // A required relationship gives an inner join, which drops parent rows that have no
            // child; the others keep the parent row with null child columns.
            select.append(relation.isRequired() ? " join " : " left outer join ");
            select.append(entity(relation.getChildObjectName()) + " " + relation.getChildObjectName().toLowerCase());
            select.append(" on (" + relation.getWhereClause() + ")");
        }
        // The fixed clause and the link clause are each put in parentheses and joined with AND, so
        // "status='APPR'" and "wonum = ?" give " where (status='APPR') and (wonum = ?)"; a blank
        // fixed clause is skipped, and with neither clause there is no WHERE.
        String where = "";
        if (list.getFixedQueryWhereClause() != null && list.getFixedQueryWhereClause().trim().length() > 0)
            where = "(" + list.getFixedQueryWhereClause() + ")";
        if (list.getLinkRelation() != null)
            where += (where.length() > 0 ? " and " : "") + "(" + list.getLinkRelation() + ")";
        if (where.length() > 0)
            select.append(" where " + where);

        Element dataSet = new Element("oda-data-set", DESIGN).setAttribute("extensionID", "org.eclipse.birt.report.data.oda.jdbc.JdbcSelectDataSet")
            .setAttribute("name", name);
        dataSet.addContent(property("property", "dataSource", "maximoDataSource"));
        // Bind positions start at 1 and follow list order, which must match the order of the "?"
        // marks in the query.
        if (list.getBindParams().size() > 0)
        {
            Element bind = new Element("list-property", DESIGN).setAttribute("name", "parameters");
            int position = 0;
            for (String param : list.getBindParams())
            {
                Element structure = new Element("structure", DESIGN);
                structure.addContent(property("property", "name", param.toLowerCase()));
                structure.addContent(property("property", "position", String.valueOf(++position)));
                bind.addContent(structure);
            }
            dataSet.addContent(bind);
        }
        dataSet.addContent(new Element("xml-property", DESIGN).setAttribute("name", "queryText").setText(select.toString()));
        return dataSet;
    }

    Element table(String name, String dataSet, CreateListReportInputInfo list)
    {
        Element table = new Element("table", DESIGN).setAttribute("name", name);
        table.addContent(property("property", "dataSet", dataSet));
        // The three lists are filled independently, so a hidden column can still sort or group,
        // and one column may appear in all three.
        ArrayList<CreateListReportDataColumnInputInfo> visible = new ArrayList<CreateListReportDataColumnInputInfo>();
        ArrayList<CreateListReportDataColumnInputInfo> sorts = new ArrayList<CreateListReportDataColumnInputInfo>();
        ArrayList<CreateListReportDataColumnInputInfo> groups = new ArrayList<CreateListReportDataColumnInputInfo>();
        for (Iterator it = list.getAllDataColumnInputInfo(); it.hasNext(); )
        {
            CreateListReportDataColumnInputInfo column = (CreateListReportDataColumnInputInfo) it.next();
            if (column.isVisible())
                visible.add(column);
            if (column.getSortLevel() > 0)
                sorts.add(column);
            if (column.getGroupLevel() > 0)
                groups.add(column);
        }
        // Sorted by ascending level, and Collections.sort is stable, so equal levels keep column
        // order; with sort levels 2 and 1, the level-1 column becomes the first key.
        sortByLevel(sorts, false);
        sortByLevel(groups, true);
        if (sorts.size() > 0)
        {
            Element sort = new Element("list-property", DESIGN).setAttribute("name", "sort");
            for (CreateListReportDataColumnInputInfo column : sorts)
            {
                Element structure = new Element("structure", DESIGN);
                structure.addContent(property("expression", "key", "row[\"" + columnName(column) + "\"]"));
                structure.addContent(property("property", "direction", column.isSortAscending() ? "asc" : "desc"));
                sort.addContent(structure);
            }
            table.addContent(sort);
        }
        // One group element per grouped column, in level order, named and keyed by its result
        // column.
        for (CreateListReportDataColumnInputInfo column : groups)
        {
            Element group = new Element("group", DESIGN);
            group.addContent(property("property", "groupName", columnName(column)));
            group.addContent(property("expression", "keyExpr", "row[\"" + columnName(column) + "\"]"));
            group.addContent(property("property", "sortDirection", column.isGroupAscending() ? "asc" : "desc"));
            table.addContent(group);
        }
        Element header = new Element("row", DESIGN);
        Element detail = new Element("row", DESIGN);
        // Only visible columns get a table column, a header label and a detail cell, all in list
        // order, so the nth header sits over the nth detail cell.
        for (CreateListReportDataColumnInputInfo column : visible)
        {
            table.addContent(new Element("column", DESIGN));
            header.addContent(new Element("cell", DESIGN).addContent(new Element("label", DESIGN)
                .addContent(property("text-property", "text", column.getTitle()))));
            detail.addContent(new Element("cell", DESIGN).addContent(new Element("data", DESIGN)
                .addContent(property("property", "resultSetColumn", columnName(column)))));
        }
        table.addContent(new Element("header", DESIGN).addContent(header));
        table.addContent(new Element("detail", DESIGN).addContent(detail));
        return table;
    }

    /** The result column of an attribute: object_attribute, lower case. */
    static String columnName(CreateListReportDataColumnInputInfo column)
    {
        // For example, "WorkOrder" and "WONum" give "workorder_wonum", the same alias dataSet
        // gives the selected column.
        return (column.getMboName() + "_" + column.getMboAttributeName()).toLowerCase();
    }

    static void sortByLevel(List<CreateListReportDataColumnInputInfo> columns, final boolean group)
    {
        Collections.sort(columns, new Comparator<CreateListReportDataColumnInputInfo>()
        {
            public int compare(CreateListReportDataColumnInputInfo a, CreateListReportDataColumnInputInfo b)
            {
                // Compares group levels for groups and sort levels otherwise, so the lower level
                // comes first.
                return group ? a.getGroupLevel() - b.getGroupLevel() : a.getSortLevel() - b.getSortLevel();
            }
        });
    }

    String entity(String objectName)
    {
        MboSetInfo info = mxServer.getMaximoDD().getMboSetInfo(objectName);
        // Falls back to the object name when the data dictionary knows no such object or the
        // object has no entity name; either way the result is lower-cased.
        return (info == null || info.getEntityName() == null ? objectName : info.getEntityName()).toLowerCase();
    }

    static Element property(String element, String name, String value)
    {
        // A null value becomes empty text, so every property element has text.
        return new Element(element, DESIGN).setAttribute("name", name).setText(value == null ? "" : value);
    }
}
