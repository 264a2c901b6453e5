/*
 * Checks the report service end to end over RMI. It builds a list report design for work orders
 * with a labor join, a sort, a group and a parameter, then runs the design's generated SQL against
 * seeded rows. It then checks the REPORT row and the run dialog XML made from it. Finally it
 * checks that a report not to be saved leaves no row, and how the engine state follows the run
 * locks and the concurrency limit.
 */
package com.ibm.tivoli.maximo.report.birt.admin;

import static psdi.util.MxSdkTest.sql;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.sql.ResultSet;

import org.jdom.Element;
import org.jdom.Namespace;
import org.jdom.input.SAXBuilder;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.ibm.tivoli.maximo.report.birt.design.CreateListReportDataColumnInputInfo;
import com.ibm.tivoli.maximo.report.birt.design.CreateListReportInputInfo;
import com.ibm.tivoli.maximo.report.birt.design.CreateReportInputInfo;
import com.ibm.tivoli.maximo.report.birt.design.CreateReportRelationshipInfo;
import com.ibm.tivoli.maximo.report.birt.design.ReportParameterInfo;

import psdi.app.report.ReportRemote;
import psdi.iface.mic.MicServiceTest;
import psdi.mbo.MboSetRemote;
import psdi.security.ConnectionKey;
import psdi.server.DBManager;
import psdi.server.MXServer;
import psdi.server.MXServerStart;
import psdi.util.MXSession;

/**
 * The report service as the report builder uses it: an RMI client of the started server.
 */
public class ReportAdminServiceTest
{
    /**
     * JUnit gives each test a fresh folder; designs are written below it, in a subfolder such as
     * wotrack for the app WOTRACK.
     */
    @TempDir
    File tmp;

    static CreateListReportDataColumnInputInfo column(String mbo, String attribute, String title)
    {
        CreateListReportDataColumnInputInfo column = new CreateListReportDataColumnInputInfo();
        column.setMboName(mbo);
        column.setMboAttributeName(attribute);
        column.setTitle(title);
        return column;
    }

    @Test
    public void createsTheDesignWhoseQueryRunsAndTheReportRowWithItsRunDialog() throws Exception
    {
        MXServerStart.start();
        MXServer server = MXServer.getMXServer();
        // Set before createReportDesign so the design file lands in tmp, where the test reads it
        // back.
        server.getConfig().setProperty("mxe.report.designdir", tmp.getPath());
        // Old R18 rows are removed first so reruns start alike; R18A gets a MECH labor row and
        // R18B none, which the join must show as null.
        sql("delete from workorder where wonum like 'R18%'", "delete from wplabor where wonum like 'R18%'",
            "insert into workorder (wonum, description, status, siteid, orgid, workorderid) values ('R18A', 'Fix pump', 'APPR', 'BEDFORD', 'EAGLENA', 1801)",
            "insert into workorder (wonum, description, status, siteid, orgid, workorderid) values ('R18B', 'Paint', 'WAPPR', 'BEDFORD', 'EAGLENA', 1802)",
            "insert into wplabor (wonum, craft, siteid, orgid, wplaborid) values ('R18A', 'MECH', 'BEDFORD', 'EAGLENA', 1801)");
        MXSession session = MicServiceTest.login();
        ReportAdminServiceRemote ras = (ReportAdminServiceRemote) session.lookup("BIRTREPORT");
        // 0 is the state with free run slots and runs allowed, in contrast to the engine-load
        // checks at the end.
        assertEquals(0, ras.getReportEngineState());

        CreateReportInputInfo info = new CreateReportInputInfo();
        info.setAppName("WOTRACK");
        info.setName("wotrack_r18test.rptdesign");
        info.setMboName("WORKORDER");
        info.setDescription("R18 pump work");
        info.setDisplayName("R18 pump work");
        info.setToBeSaved(true);
        CreateListReportInputInfo list = new CreateListReportInputInfo();
        list.setMboName("WORKORDER");
        // Restricts the generated query to the seeded R18 work orders.
        list.setFixedQueryWhereClause("workorder.wonum like 'R18%'");
        CreateListReportDataColumnInputInfo wonum = column("WORKORDER", "WONUM", "Work Order");
        wonum.setSortLevel(1);
        // Sort level 1 descending becomes the first sort property, desc, checked below.
        wonum.setSortAscending(false);
        list.addDataColumnInputInfo(wonum);
        CreateListReportDataColumnInputInfo status = column("WORKORDER", "STATUS", "Status");
        status.setGroupLevel(1);
        list.addDataColumnInputInfo(status);
        // A column of another object needs the relationship below to join WPLABOR to WORKORDER.
        list.addDataColumnInputInfo(column("WPLABOR", "CRAFT", "Craft"));
        CreateReportRelationshipInfo relation = new CreateReportRelationshipInfo();
        relation.setParentObjectName("WORKORDER");
        relation.setChildObjectName("WPLABOR");
        relation.setWhereClause("wplabor.wonum = workorder.wonum and wplabor.siteid = workorder.siteid");
        list.addRelationshipInfo(relation);
        info.addListReportInputInfo(list);
        ReportParameterInfo param = new ReportParameterInfo();
        param.setName("status");
        param.setControlType("text-box");
        param.setDataType("string");
        info.addDesignParamInfo(param);
        ReportImportParamInfo lookup = new ReportImportParamInfo();
        lookup.setAttribute("attributename", "STATUS");
        lookup.setAttribute("sequence", "1");
        lookup.setAttribute("labeloverride", "Work status");
        lookup.setAttribute("multilookup", "1");
        // These attributes feed the run dialog: labeloverride becomes the field label, and
        // multilookup 1 sets its multiple flag.
        lookup.setAttribute("lookupname", "");
        info.addImportParamInfo(lookup);
        ras.createReportDesign(session.getUserInfo(), info);

        // The design's query runs on the database: both work orders, the labor's craft joined.
        Element design = new SAXBuilder().build(new File(tmp, "wotrack/wotrack_r18test.rptdesign")).getRootElement();
        Namespace ns = design.getNamespace();
        String query = design.getChild("data-sets", ns).getChild("oda-data-set", ns).getChildText("xml-property", ns);
        DBManager dbm = server.getDBManager();
        ConnectionKey key = new ConnectionKey();
        // Columns are aliased object_attribute, such as workorder_wonum, and the order by makes
        // the row order R18A, then R18B.
        ResultSet rs = dbm.getConnection(key).createStatement().executeQuery(query + " order by workorder_wonum");
        StringBuilder rows = new StringBuilder();
        while (rs.next())
            rows.append(rs.getString("workorder_wonum") + "/" + rs.getString("workorder_status") + "/" + rs.getString("wplabor_craft") + " ");
        dbm.freeConnection(key);
        // R18B has no labor yet still appears with a null craft, so the join to WPLABOR keeps work
        // orders that have no labor.
        assertEquals("R18A/APPR/MECH R18B/WAPPR/null ", rows.toString());
        Element table = design.getChild("body", ns).getChild("table", ns);
        // Three table columns, for WONUM, STATUS and CRAFT.
        assertEquals(3, table.getChildren("column", ns).size());
        assertEquals("desc", ((Element) table.getChild("list-property", ns).getChild("structure", ns).getChildren("property", ns).get(0)).getText());
        assertEquals("workorder_status", table.getChild("group", ns).getChildText("property", ns));
        assertEquals("status", design.getChild("parameters", ns).getChild("scalar-parameter", ns).getAttributeValue("name"));

        // The REPORT row, numbered by its id, and its run dialog with the lookup's field.
        MboSetRemote reports = session.getMboSet("REPORT");
        reports.setQbe("reportname", "=wotrack_r18test.rptdesign");
        reports.reset();
        ReportRemote report = (ReportRemote) reports.getMbo(0);
        assertEquals("MAXADMIN", report.getString("userid").toUpperCase());
        // A saved report's number equals its id.
        assertEquals(report.getInt("reportid"), report.getInt("reportnum"));
        String xml = report.generateXML(report, report.getMboSet("REPORT_LOOKUP"), report.getBaseReportXML());
        // The dialog and field ids derive from the number: report 123 gives dialog reportd123 and
        // field reportd123_status.
        String id = "reportd" + report.getInt("reportnum");
        assertTrue(xml.indexOf("<dialog id=\"" + id + "\" label=\"R18 pump work\"") >= 0, xml);
        assertTrue(xml.indexOf("<textbox id=\"" + id + "_status\" dataattribute=\"status\" label=\"Work status\" multiple=\"true\" />") >= 0, xml);
        assertTrue(xml.indexOf("event=\"requestreportrun\" targetid=\"" + id + "\"") >= 0, xml);
        // an undeleted report keeps its lookups
        report.delete();
        // Undeleting before the save must leave the one lookup row in REPORTLOOKUP.
        report.undelete();
        reports.save();
        String lookups = "select count(*) from reportlookup where reportnum = " + report.getInt("reportnum");
        assertEquals(1, ((Number) dbm.queryValue(lookups)).intValue());
        // Deletes the report so the next run can create it again.
        report.delete();
        reports.save();

        // A report not to be saved gets its design only.
        info.setName("wotrack_r18transient.rptdesign");
        // With toBeSaved false, the design file is still written but no REPORT row is created, so
        // the query finds none.
        info.setToBeSaved(false);
        ras.createReportDesign(session.getUserInfo(), info);
        assertTrue(new File(tmp, "wotrack/wotrack_r18transient.rptdesign").exists());
        reports.setQbe("reportname", "=wotrack_r18transient.rptdesign");
        reports.reset();
        assertNull(reports.getMbo(0));

        // Engine load: all run slots taken, then no concurrent run allowed.
        sql("insert into reportrunlock (reportrunlockid) values (1801)", "insert into reportrunlock (reportrunlockid) values (1802)",
            "insert into reportrunlock (reportrunlockid) values (1803)");
        // Three held run locks give state 2.
        assertEquals(2, ras.getReportEngineState());
        sql("delete from reportrunlock where reportrunlockid between 1801 and 1803");
        server.getConfig().setProperty("mxe.report.birt.maxconcurrentrun", "0");
        // A concurrency limit of 0 gives state 1 even with no locks held.
        assertEquals(1, ras.getReportEngineState());
        // Removed so the limit does not carry into later tests on the same server.
        server.getConfig().remove("mxe.report.birt.maxconcurrentrun");
        session.disconnect();
    }
}
