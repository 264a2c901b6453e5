/*
 * Starts the server once, seeds work order MI1 with one OLD labor row, logs in over RMI and looks
 * up the MIC service. Each test then sends object-structure XML through
 * processObjectStructureService or loadData and reads the outcome back through the session's
 * WORKORDER set or through direct SQL. The static session and mic fields and the helpers wo, labor
 * and xml are shared by every test. They all depend on start having run first.
 */
package psdi.iface.mic;

import static psdi.util.MxSdkTest.query;
import static psdi.util.MxSdkTest.sql;
import static org.junit.jupiter.api.Assertions.*;


import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.server.MXServerStart;
import psdi.util.MXException;
import psdi.util.MXSession;

/**
 * Inbound object-structure messages as an integration client sends them: through the MIC service
 * of the started server, over an RMI session.
 */
public class MicServiceTest
{
    /**
     * Filled by start and read by every helper and test, so all of them share one RMI login.
     */
    static MXSession session;
    static MicServiceRemote mic;

    @BeforeAll
    static void start() throws Exception
    {
        MXServerStart.start();
        // Clears every MI% row first, so a rerun against the same database again finds only MI1
        // with its OLD craft. Workorderid 9101 is fixed here so the Sync test can check that the
        // same row was kept.
        sql("delete from workorder where wonum like 'MI%'", "delete from wplabor where wonum like 'MI%'",
            "insert into workorder (wonum, description, status, siteid, orgid, workorderid) values ('MI1', 'Old text', 'WAPPR', 'BEDFORD', 'EAGLENA', 9101)",
            "insert into wplabor (wonum, craft, siteid, orgid, wplaborid) values ('MI1', 'OLD', 'BEDFORD', 'EAGLENA', 9101)");
        // The login reads the registry port from the started server, so it must follow
        // MXServerStart.start.
        session = login();
        // Returns the remote MIC service; every test sends its messages through this one
        // reference.
        mic = (MicServiceRemote) session.lookup("MIC");
    }

    /** An RMI session of maxadmin on the started server. */
    public static MXSession login() throws Exception
    {
        MXSession session = new MXSession();
        // Connects to the local registry on the port the server was configured with; this only
        // works while that server is running.
        session.setHost("127.0.0.1:" + MXServer.getMXServer().getProperty("mxe.registry.port"));
        session.setUserName("maxadmin");
        session.setPassword("maxadmin");
        session.connect();
        return session;
    }

    /**
     * Returns the first matching work order or null when there is none, which the Delete check
     * relies on; the leading = asks for an exact match so MI1 does not also find MI10.
     */
    static MboRemote wo(String wonum) throws Exception
    {
        MboSetRemote set = session.getMboSet("WORKORDER");
        set.setQbe("wonum", "=" + wonum);
        return set.getMbo(0);
    }

    static String labor(MboRemote wo) throws Exception
    {
        // Joins the crafts of the work order's WPLABOR set, each followed by ";". For example, one
        // MECH row gives "MECH;" and an empty set gives "".
        StringBuffer crafts = new StringBuffer();
        MboSetRemote set = wo.getMboSet("WPLABOR");
        // Walks the set by index until getMbo returns null, since the loop does not use a count.
        for (int i = 0; set.getMbo(i) != null; i++)
            crafts.append(set.getMbo(i).getString("craft")).append(";");
        return crafts.toString();
    }

    static byte[] xml(String s) throws Exception
    {
        // Adds the XML declaration and encodes in UTF-8, so the bytes match the encoding the
        // declaration names.
        return ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + s).getBytes("UTF-8");
    }

    @Test
    void createAndSyncThroughProcessObjectStructureService() throws Exception
    {
        // The Create header has no SITEID, yet the response checked below reports BEDFORD, so the
        // site is filled in on the server side.
        byte[] response = mic.processObjectStructureService(xml("<CreateMXWO><MXWOSet><WORKORDER><WONUM>MI2</WONUM><DESCRIPTION>New pump</DESCRIPTION>"
            + "<WOPRIORITY>3</WOPRIORITY><TARGSTARTDATE>2027-01-15T08:30:00+00:00</TARGSTARTDATE>"
            + "<WPLABOR><WONUM>MI2</WONUM><CRAFT>MECH</CRAFT><SITEID>BEDFORD</SITEID><ORGID>EAGLENA</ORGID></WPLABOR></WORKORDER></MXWOSet></CreateMXWO>"),
            "MXWO", "Create", session.getUserInfo(), null);
        String text = new String(response, "UTF-8");
        // The response must echo the new record's keys WONUM and SITEID inside a
        // CreateMXWOResponse; the text is the failure message.
        assertTrue(text.contains("<CreateMXWOResponse") && text.contains("<WONUM>MI2</WONUM><SITEID>BEDFORD</SITEID>"), text);
        MboRemote created = wo("MI2");
        assertEquals("New pump", created.getString("description"));
        assertEquals(3, created.getInt("wopriority"));
        // Worked number: 2027-01-15T08:30:00+00:00 is 1800001800 seconds after the epoch, which is
        // 1800001800000 ms. Matching it exactly shows that the +00:00 offset is honoured.
        assertEquals(1800001800000L, created.getDate("targstartdate").getTime());
        assertEquals("MECH;", labor(created));

        // A Sync changes the record found by its keys and adds the child the message brings.
        mic.processObjectStructureService(xml("<SyncMXWO><MXWOSet><WORKORDER><WONUM>MI1</WONUM><SITEID>BEDFORD</SITEID><DESCRIPTION>New text</DESCRIPTION>"
            + "<WPLABOR><WONUM>MI1</WONUM><CRAFT>ELECT</CRAFT><SITEID>BEDFORD</SITEID><ORGID>EAGLENA</ORGID></WPLABOR></WORKORDER></MXWOSet></SyncMXWO>"),
            "MXWO", "Sync", session.getUserInfo(), null);
        MboRemote changed = wo("MI1");
        assertEquals("New text", changed.getString("description"));
        // Keeping workorderid 9101 shows that the Sync updated the seeded row in place instead of
        // replacing it with a new one.
        assertEquals(9101, changed.getLong("workorderid"));
        // Both crafts are present: a Sync with no action attribute adds the message's child and
        // keeps the OLD one.
        assertTrue(labor(changed).contains("OLD;") && labor(changed).contains("ELECT;"), labor(changed));
    }

    @Test
    void createWithoutKeyTakesTheGeneratedNumber() throws Exception
    {
        // Neither WONUM nor SITEID is sent, so the number has to be generated.
        mic.processObjectStructureService(xml("<CreateMXWO><MXWOSet><WORKORDER><DESCRIPTION>Numbered MIK</DESCRIPTION></WORKORDER></MXWOSet></CreateMXWO>"),
            "MXWO", "Create", session.getUserInfo(), null);
        // Counts by the unique description, because the generated number is not known to the test.
        assertEquals("1", query("select count(*) from workorder where description = 'Numbered MIK' and wonum is not null"));
    }

    @Test
    void dateWithSurroundingWhitespaceIsRead() throws Exception
    {
        // Date-only text wrapped in a newline and spaces must still be parsed into a date.
        mic.processObjectStructureService(xml("<CreateMXWO><MXWOSet><WORKORDER><WONUM>MI30</WONUM><TARGSTARTDATE>\n  2027-01-15\n</TARGSTARTDATE>"
            + "</WORKORDER></MXWOSet></CreateMXWO>"), "MXWO", "Create", session.getUserInfo(), null);
        assertNotNull(wo("MI30").getDate("targstartdate"));
    }

    @Test
    void actionsAndErrors() throws Exception
    {
        // MI3 belongs to this test alone, with a GONE labor row that the Replace must remove.
        sql("insert into workorder (wonum, description, status, siteid, orgid, workorderid) values ('MI3', 'Replace me', 'WAPPR', 'BEDFORD', 'EAGLENA', 9103)",
            "insert into wplabor (wonum, craft, siteid, orgid, wplaborid) values ('MI3', 'GONE', 'BEDFORD', 'EAGLENA', 9103)");
        // Replace: the children are the message's only.
        mic.loadData(xml("<SyncMXWO><MXWOSet><WORKORDER action=\"Replace\"><WONUM>MI3</WONUM><SITEID>BEDFORD</SITEID>"
            + "<WPLABOR><WONUM>MI3</WONUM><CRAFT>NEW</CRAFT><SITEID>BEDFORD</SITEID><ORGID>EAGLENA</ORGID></WPLABOR></WORKORDER></MXWOSet></SyncMXWO>"),
            session.getUserInfo(), null, null);
        // Only NEW is left: GONE was dropped because the Replace keeps just the message's
        // children.
        assertEquals("NEW;", labor(wo("MI3")));

        // Change of a missing record and Add of an existing one are refused; Delete removes.
        MXException e = assertThrows(MXException.class, () -> mic.loadData(
            xml("<SyncMXWO><MXWOSet><WORKORDER action=\"Change\"><WONUM>MI9</WONUM><SITEID>BEDFORD</SITEID></WORKORDER></MXWOSet></SyncMXWO>"),
            session.getUserInfo(), null, null));
        // The error key, not the message text, identifies the refusal of a Change to the missing
        // MI9.
        assertEquals("noupdate", e.getErrorKey());
        e = assertThrows(MXException.class, () -> mic.processObjectStructureService(
            xml("<CreateMXWO><MXWOSet><WORKORDER><WONUM>MI3</WONUM><SITEID>BEDFORD</SITEID></WORKORDER></MXWOSet></CreateMXWO>"), "MXWO", "Create",
            session.getUserInfo(), null));
        // MI3 still exists at this point, so the Create is refused with alreadyexists.
        assertEquals("alreadyexists", e.getErrorKey());
        mic.loadData(xml("<SyncMXWO><MXWOSet><WORKORDER action=\"Delete\"><WONUM>MI3</WONUM><SITEID>BEDFORD</SITEID></WORKORDER></MXWOSet></SyncMXWO>"),
            session.getUserInfo(), null, null);
        // wo returns null once the Delete has removed MI3.
        assertNull(wo("MI3"));
        // A structure name with no definition fails before any record is read.
        e = assertThrows(MXException.class, () -> mic.processObjectStructureService(xml("<SyncMXX><MXXSet/></SyncMXX>"), "MXX", "Sync",
            session.getUserInfo(), null));
        assertEquals("osresourcenotfound", e.getErrorKey());
    }

    @Test
    void workOrderHierarchySavedByItsProcessingClass() throws Exception
    {
        // MI11 is nested inside MI10, while MI12 is a sibling that names MI10 only through PARENT.
        // No SITEID is given anywhere in the message.
        mic.loadData(xml("<SyncMXWOHIER><MXWOHIERSet><WORKORDER><WONUM>MI10</WONUM><DESCRIPTION>Top</DESCRIPTION>"
            + "<WORKORDER><WONUM>MI11</WONUM><PARENT>MI10</PARENT><DESCRIPTION>Child</DESCRIPTION></WORKORDER></WORKORDER>"
            + "<WORKORDER><WONUM>MI12</WONUM><PARENT>MI10</PARENT></WORKORDER></MXWOHIERSet></SyncMXWOHIER>"), session.getUserInfo(), null, null);
        assertEquals("Top", wo("MI10").getString("description"));
        MboSetRemote children = wo("MI10").getMboSet("CHILDREN");
        // Two children show that the nested MI11 and the PARENT-linked MI12 both end up under
        // MI10.
        assertEquals(2, children.count());
        assertEquals("Child", wo("MI11").getString("description"));
    }

    @Test
    void keyLeftOutTakesItsDefaultSoASecondLoadChanges() throws Exception
    {
        // Sends the same hierarchy twice with different descriptions and no SITEID.
        for (String text : new String[] { "First", "Second" })
            mic.loadData(xml("<SyncMXWOHIER><MXWOHIERSet><WORKORDER><WONUM>MI20</WONUM><DESCRIPTION>" + text + "</DESCRIPTION>"
                + "<WORKORDER><WONUM>MI21</WONUM><PARENT>MI20</PARENT></WORKORDER></WORKORDER></MXWOHIERSet></SyncMXWOHIER>"),
                session.getUserInfo(), null, null);
        // Two rows with siteid BEDFORD means the default site was filled in both times. The second
        // load then found MI20 and MI21 by their full keys and changed them rather than adding
        // copies.
        assertEquals("2", query("select count(*) from workorder where wonum in ('MI20', 'MI21') and siteid = 'BEDFORD'"));
        assertEquals("Second", wo("MI20").getString("description"));
    }
}
