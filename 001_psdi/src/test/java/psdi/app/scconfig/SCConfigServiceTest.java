/*
 * Exercises the start center service and its set, layout and result-set objects end to end against
 * the started server. Setup runs once and first clears rows from earlier runs. It then seeds user
 * SCUSER and group SCTPLAN, which points at template 901 with two portlets and their child rows.
 * It also seeds an unused template 902 and a start center for a group the user does not belong to.
 * All tests share the static session and service. Each one builds start centers from those rows
 * through the service, then checks the database directly through query.
 */
package psdi.app.scconfig;

import static psdi.util.MxSdkTest.sql;
import static org.junit.jupiter.api.Assertions.*;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.TreeMap;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import psdi.app.rsconfig.RSConfigSetRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.ConnectionKey;
import psdi.server.DBManager;
import psdi.server.MXServer;
import psdi.server.MXServerStart;
import psdi.util.MXApplicationException;
import psdi.util.MXSession;

/**
 * The start center jobs of the SCCONFIG service and its business objects, as the start center
 * app runs them: an RMI client session of the started server, user SCUSER of group SCTPLAN
 * whose template 901 holds a bulletin board and a result-set portlet.
 */
public class SCConfigServiceTest
{
    /**
     * Shared by all tests: the user's RMI session and the service looked up through it.
     */
    static MXSession session;
    static SCConfigServiceRemote service;

    @BeforeAll
    static void startAndConnect() throws Exception
    {
        MXServerStart.start();
        // The deletes come first, so a rerun starts from the same rows; ids from 900 up belong to
        // this test. Layout 902 (RSLIST in column 1) carries both rsconfig rows and the label, and
        // layout 901 (BBOARD in column 0) carries the action. The scconfig row names group
        // SCTGONE, which the user is not in.
        sql("delete from maxuser where userid = 'SCUSER'", "delete from groupuser where userid = 'SCUSER'",
            "delete from maxgroup where groupname like 'SCT%'", "delete from layout where userid = 'SCUSER' or sctemplateid >= 900",
            "delete from scconfig where userid = 'SCUSER'", "delete from sctemplate where sctemplateid >= 900",
            "delete from rsconfig where layoutid >= 900", "delete from portletdisplay where layoutid >= 900", "delete from actionscfg where layoutid >= 900",
            "insert into maxuser (userid, loginid, password, status, maxuserid) values ('SCUSER', 'scuser', 'scuser', 'ACTIVE', 16)",
            "insert into maxgroup (groupname, sctemplateid) values ('SCTPLAN', 901)",
            "insert into groupuser (groupname, userid, groupuserid) values ('SCTPLAN', 'SCUSER', 901)",
            "insert into sctemplate (sctemplateid, description, pagelayout, changedate) values (901, 'Planner', 'WN', timestamp '2026-01-01 00:00:00')",
            "insert into layout (layoutid, sctemplateid, portletid, columnnum, ordernum) values (901, 901, 'BBOARD', 0, 1)",
            "insert into layout (layoutid, sctemplateid, portletid, columnnum, ordernum, rsgraphattr, charttype, showchart) values (902, 901, 'RSLIST', 1, 1, 'STATUS', 'BAR', 1)",
            "insert into sctemplate (sctemplateid, description) values (902, 'Unused')",
            "insert into layout (layoutid, sctemplateid, portletid) values (903, 902, 'BBOARD')",
            "insert into rsconfig (rsconfigid, layoutid, attributename, isgraphattr) values (901, 902, 'WONUM', 0)",
            "insert into rsconfig (rsconfigid, layoutid, attributename, isgraphattr) values (902, 902, 'STATUS', 1)",
            "insert into portletdisplay (portletdisplayid, layoutid, langcode, label) values (901, 902, 'EN', 'My work')",
            "insert into actionscfg (actionscfgid, layoutid, app, optionname) values (901, 901, 'WOTRACK', 'INSERT')",
            "insert into scconfig (scconfigid, userid, description, groupname, istemplate) values (901, 'SCUSER', 'Old', 'SCTGONE', 0)");
        session = new MXSession();
        // Connects over RMI to the registry port the server reads from its properties, logged in
        // as the seeded user.
        session.setHost("localhost:" + MXServer.getMXServer().getProperty("mxe.registry.port"));
        session.setUserName("scuser");
        session.setPassword("scuser");
        session.connect();
        service = (SCConfigServiceRemote) session.lookup("SCCONFIG");
    }

    /**
     * Runs a read and joins every value of every row with a bar, in row then column order. Three
     * counts read 0|0|0, and a result with one row and one column has no separator. The connection
     * goes back after reading.
     */
    static String query(String sql) throws Exception
    {
        DBManager dbm = MXServer.getMXServer().getDBManager();
        ConnectionKey key = new ConnectionKey();
        ResultSet rs = dbm.getConnection(key).createStatement().executeQuery(sql);
        StringBuilder b = new StringBuilder();
        while (rs.next())
            for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++)
                b.append(b.length() > 0 ? "|" : "").append(rs.getString(i));
        dbm.freeConnection(key);
        return b.toString();
    }

    /** The user's start center: the app's set narrowed to the user, first row. */
    static SCConfigRemote userStartCenter(SCConfigSetRemote set) throws Exception
    {
        // Narrows the set to the logged-in user's start centers before the first row is read.
        set.getUserStartCenters();
        return (SCConfigRemote) set.getMbo(0);
    }

    @Test
    public void startCentersComeFromTheTemplatesOfTheUsersGroupsAndUpdateFromThem() throws Exception
    {
        // The result holds the built start centers as a list of maps, and second, a map of what
        // was dropped.
        Object[] info = service.getStartCenters(session.getUserInfo());
        ArrayList list = (ArrayList) info[0];
        assertEquals(1, list.size());
        Hashtable sc = (Hashtable) list.get(0);
        assertEquals("Planner|false", sc.get("description") + "|" + sc.get("istemplate"));
        Hashtable removed = (Hashtable) info[1];
        // The seeded start center named Old, for group SCTGONE, is removed because that group is
        // not among the user's.
        assertEquals("[SCTGONE]|[Old]", removed.get("groupsremoved") + "|" + removed.get("scremoved"));
        String id = (String) sc.get("scconfigid");
        // The built start center takes its group, template id and page layout from template 901
        // and gets its 2 layouts, 2 rsconfig rows, 1 label and 1 action. The nested selects count
        // each child table through the start center's layouts.
        assertEquals("SCTPLAN|901|WN|2|2|1|1", query("select groupname, sctemplateid, pagelayout, (select count(*) from layout where scconfigid = " + id
            + " and userid = 'SCUSER'), (select count(*) from rsconfig r, layout l where r.layoutid = l.layoutid and l.scconfigid = " + id
            + "), (select count(*) from portletdisplay p, layout l where p.layoutid = l.layoutid and l.scconfigid = " + id
            + "), (select count(*) from actionscfg a, layout l where a.layoutid = l.layoutid and l.scconfigid = " + id
            + ") from scconfig where userid = 'SCUSER'"));

        // A second start builds nothing more and reports nothing.
        info = service.getStartCenters(session.getUserInfo());
        assertEquals(1, ((ArrayList) info[0]).size());
        assertTrue(((Hashtable) info[1]).isEmpty());

        SCConfigSetRemote set = (SCConfigSetRemote) session.getMboSet("SCCONFIG");
        SCConfigRemote startCenter = userStartCenter(set);
        assertEquals("WN", startCenter.getPageLayout());
        TreeMap columns = startCenter.getAllPortletsByColumns();
        // Column number 0 lands in leftcolumn and 1 in rightcolumn, with the first portlet of each
        // column under key 0.
        assertEquals("BBOARD", ((Hashtable) ((TreeMap) columns.get("leftcolumn")).get(0)).get("portletid"));
        assertEquals("RSLIST|0", ((Hashtable) ((TreeMap) columns.get("rightcolumn")).get(0)).get("portletid") + "|"
            + ((Hashtable) ((TreeMap) columns.get("rightcolumn")).get(0)).get("minormax"));
        // SCUSER is not a start center admin, yet RSLIST is among its allowed portlets, and the
        // service maps RSLIST to the control name resultslist.
        assertFalse(set.isSCAdmin());
        assertTrue(set.getAllowedPortlets().contains("RSLIST"));
        assertEquals("resultslist", service.getPortletControlNameMap(session.getUserInfo()).get("RSLIST"));

        // Only a template saved after the start center was built offers an update.
        assertFalse(set.canUpdateSC());
        // Moving the template's change date past the present makes it newer than the start center.
        sql("update sctemplate set changedate = current_timestamp + 1 where sctemplateid = 901");
        assertTrue(set.canUpdateSC());
        // The update builds a new start center from the template and returns its id; the old id
        // keeps no layouts, as the last check shows.
        long newId = service.updateStartCenter(startCenter);
        assertEquals(newId + "|SCTPLAN|2", query("select scconfigid, groupname, (select count(*) from layout where scconfigid = " + newId
            + ") from scconfig where userid = 'SCUSER'"));
        assertEquals("0", query("select count(*) from layout where scconfigid = " + id));
    }

    @Test
    public void aStartCenterIsSavedAsTemplateReopenedForEditingAndDeletedWithItsTemplate() throws Exception
    {
        // createtemplate: a new start center of the app is a template; it gets a portlet.
        SCConfigSetRemote set = (SCConfigSetRemote) session.getMboSet("SCCONFIG");
        // A where that matches nothing keeps existing start centers out of the set the new one is
        // added to.
        set.setWhere("1 = 0");
        SCConfigRemote sc = (SCConfigRemote) set.add();
        sc.setValue("description", "Buyer");
        MboRemote portlet = sc.getMboSet("LAYOUT").add();
        portlet.setValue("portletid", "BBOARD");
        set.save();
        assertTrue(sc.isTemplate());

        // savetemplate: the template is written (once, however often it is saved), then the working start center is deleted.
        service.saveAsTemplate(Long.toString(sc.getLong("scconfigid")), session.getUserInfo());
        service.saveAsTemplate(Long.toString(sc.getLong("scconfigid")), session.getUserInfo());
        assertEquals("1", query("select count(*) from sctemplate where description = 'Buyer'"));
        sc.delete();
        set.save();
        String templateId = query("select sctemplateid from sctemplate where description = 'Buyer'");
        // EQ is the page layout here, since none was set. The template keeps its one portlet as a
        // layout with no start center, and the working start center Buyer is gone.
        assertEquals("EQ|1|0", query("select pagelayout, (select count(*) from layout where sctemplateid = " + templateId
            + " and scconfigid is null), (select count(*) from scconfig where description = 'Buyer') from sctemplate where sctemplateid = " + templateId));

        // ModifyTemplates.selectrecord: the template opens for editing, once at a time.
        long tid = Long.parseLong(templateId);
        assertFalse(service.templateBeingModified(session.getUserInfo(), tid));
        // Passing true opens the template for editing and returns the new start center's id; from
        // then on templateBeingModified reports true.
        long editId = service.loadStartCenterFromTemplate(templateId, "", session.getUserInfo(), true);
        assertTrue(service.templateBeingModified(session.getUserInfo(), tid));
        set.setWhere("scconfigid = " + editId);
        // reset re-reads the set with the new where, so the editing copy is row 0.
        set.reset();
        SCConfigRemote edit = (SCConfigRemote) set.getMbo(0);
        assertTrue(edit.isTemplate());
        edit.setValue("pagelayout", "NW");
        set.save();
        // Saving the editing copy writes its page layout NW back onto the same template, which
        // still holds one portlet.
        service.saveAsTemplate(Long.toString(editId), session.getUserInfo());
        assertEquals("NW|1", query("select pagelayout, (select count(*) from layout where sctemplateid = " + templateId
            + " and scconfigid is null) from sctemplate where sctemplateid = " + templateId));

        // deletetemplate (Yes): the template and its portlets go, then the start center.
        edit.deleteAssociatedTemplate();
        edit.delete();
        set.save();
        assertEquals("0|0|0", query("select count(*), (select count(*) from layout where sctemplateid = " + templateId
            + "), (select count(*) from scconfig where scconfigid = " + editId + ") from sctemplate where sctemplateid = " + templateId));

        // With the template deleted, loading it even without editing fails with the error key
        // notemplate.
        MXApplicationException e = assertThrows(MXApplicationException.class,
            () -> service.loadStartCenterFromTemplate(templateId, "", session.getUserInfo(), false));
        assertEquals("notemplate", e.getErrorKey());

        // ModifyTemplates.deleterow (Yes) deletes the listed template twice; it goes with its portlets.
        MboSetRemote list = session.getMboSet("SCTEMPLATE");
        list.setWhere("sctemplateid = 902");
        // The second delete marks the same row again; the save still goes through and removes
        // template 902 and its layout 903.
        list.getMbo(0).delete();
        list.getMbo(0).delete();
        list.save();
        assertEquals("0|0", query("select count(*), (select count(*) from layout where layoutid = 903) from sctemplate where sctemplateid = 902"));
    }

    @Test
    public void portletsMinimizeTakeChartSettingsAndAreDeletedWithTheirLabels() throws Exception
    {
        // Opens template 901 for editing, which builds a new start center from it and returns its
        // id.
        long id = service.loadStartCenterFromTemplate("901", "", session.getUserInfo(), true);
        SCConfigSetRemote set = (SCConfigSetRemote) session.getMboSet("SCCONFIG");
        set.setWhere("scconfigid = " + id);
        MboSetRemote layouts = set.getMbo(0).getMboSet("LAYOUT");
        // Ordered by column, then by order, row 0 is BBOARD in column 0 and row 1 is RSLIST in
        // column 1.
        layouts.setOrderBy("columnnum asc,ordernum");
        layouts.reset();

        // setPortletState: minimized.
        LayoutRemote rs = (LayoutRemote) layouts.getMbo(1);
        rs.setValue("minormax", true);
        layouts.save();
        // After the save, the portlet map shows minormax as 1 for the minimized result list.
        assertEquals("1", ((Hashtable) ((TreeMap) ((SCConfigRemote) set.getMbo(0)).getAllPortletsByColumns().get("rightcolumn")).get(0)).get("minormax"));

        // ModifyRSDisplay: a shown chart needs its type; the chosen attribute marks its column.
        rs.setValueNull("charttype");
        // With the chart shown but its type removed, validateShowGraph fails with nographattr; a
        // type of PIE then passes.
        MXApplicationException e = assertThrows(MXApplicationException.class, () -> rs.validateShowGraph());
        assertEquals("nographattr", e.getErrorKey());
        rs.setValue("charttype", "PIE");
        rs.validateShowGraph();
        RSConfigSetRemote columns = (RSConfigSetRemote) rs.getMboSet("RSCONFIG");
        columns.setUpDefaults();
        // WONUM is picked as the chart column, matching the rsgraphattr set on the layout next.
        columns.setLookupValueFromSetGraphOptionsDialog("WONUM");
        rs.setValue("rsgraphattr", "WONUM");
        columns.save();
        layouts.save();
        // Both sets are saved before cleanup, so the query sees the chart attribute on the layout
        // and isgraphattr 1 on the WONUM column.
        columns.cleanup();
        long layoutId = rs.getLong("layoutid");
        assertEquals("WONUM|PIE|WONUM", query("select l.rsgraphattr, l.charttype, r.attributename from layout l, rsconfig r where r.layoutid = l.layoutid"
            + " and r.isgraphattr = 1 and l.layoutid = " + layoutId));

        // deletePortlet on a template: the portlet goes with its columns and labels.
        rs.setDeletePortletLabels(true);
        rs.delete();
        layouts.save();
        assertEquals("0|0|0", query("select count(*), (select count(*) from rsconfig where layoutid = " + layoutId
            + "), (select count(*) from portletdisplay where layoutid = " + layoutId + ") from layout where layoutid = " + layoutId));
    }
}
