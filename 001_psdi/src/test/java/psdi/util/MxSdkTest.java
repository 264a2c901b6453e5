/*
 * Starts the server in this JVM and seeds fixed rows through its DBManager. It then connects one
 * shared MxSdk over RMI at the configured registry port. sql and query bypass the SDK to seed and
 * check tables directly, while the tests exercise each SDK call on the seeded rows. In those rows
 * T100 is the parent of T101 and T102, whose labor rows and craft rates feed the skill roll-up,
 * and PM1 drives the forecasts. Some tests change the shared rows or add rows, and changeRecords
 * rewrites T101's description and priority.
 */
package psdi.util;

import static org.junit.jupiter.api.Assertions.*;

import java.rmi.AccessException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import psdi.app.pm.PMRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueData;
import psdi.security.ConnectionKey;
import psdi.security.UserInfo;
import psdi.server.DBManager;
import psdi.server.MXServer;
import psdi.server.MXServerStart;

/**
 * The SDK facade as its users run it: an RMI client of the started server.
 */
public class MxSdkTest
{
    /**
     * Set once in startAndConnect and used by every test except the wrong-password one, which
     * builds its own.
     */
    static MxSdk sdk;

    @BeforeAll
    static void startAndConnect() throws Exception
    {
        // Must run before any getMXServer call, since the DBManager and the registry port come
        // from the started server.
        MXServerStart.start();
        // Tables are emptied first, so counts in the tests see only these rows. For example, T102
        // gets two labor rows, one of them with a null craft.
        sql("delete from workorder", "delete from woancestor", "delete from wplabor", "delete from craftskill", "delete from pm",
            "insert into workorder (wonum, description, status, wopriority, estdur, siteid, orgid, workorderid) values ('T100', 'Pump station', 'APPR', 2, 1.5, 'BEDFORD', 'EAGLENA', 1)",
            "insert into workorder (wonum, parent, description, status, siteid, orgid, workorderid) values ('T101', 'T100', 'Replace pump seal', 'WAPPR', 'BEDFORD', 'EAGLENA', 2)",
            "insert into workorder (wonum, parent, description, status, wopriority, targstartdate, siteid, orgid, workorderid) values ('T102', 'T100', 'Rewire motor', 'WAPPR', 5, timestamp '2026-03-04 05:06:07', 'BEDFORD', 'EAGLENA', 3)",
            "insert into woancestor (wonum, ancestor, siteid, orgid, woancestorid) values ('T101', 'T100', 'BEDFORD', 'EAGLENA', 1)",
            "insert into woancestor (wonum, ancestor, siteid, orgid, woancestorid) values ('T102', 'T100', 'BEDFORD', 'EAGLENA', 2)",
            "insert into wplabor (wonum, craft, skilllevel, siteid, orgid, wplaborid) values ('T101', 'MECH', 'FIRSTCLASS', 'BEDFORD', 'EAGLENA', 1)",
            "insert into wplabor (wonum, craft, skilllevel, siteid, orgid, wplaborid) values ('T102', 'ELECT', null, 'BEDFORD', 'EAGLENA', 2)",
            "insert into wplabor (wonum, craft, skilllevel, siteid, orgid, wplaborid) values ('T102', null, null, 'BEDFORD', 'EAGLENA', 3)",
            "insert into craftskill (craft, skilllevel, rate, orgid, craftskillid) values ('MECH', 'FIRSTCLASS', 30, 'EAGLENA', 1)",
            "insert into craftskill (craft, skilllevel, rate, orgid, craftskillid) values ('MECH', 'SECONDCLASS', 20, 'EAGLENA', 2)",
            "insert into craftskill (craft, skilllevel, rate, orgid, craftskillid) values ('ELECT', null, 25, 'EAGLENA', 3)",
            "insert into pm (pmnum, description, frequency, frequnit, nextdate, siteid, orgid, pmid) values ('PM1', 'Lube pump', 7, 'DAYS', current_date + 1, 'BEDFORD', 'EAGLENA', 1)");
        sdk = new MxSdk();
        // Connect returns an empty string on success and the message text on failure, as the
        // wrong-password test shows.
        assertEquals("", sdk.Connect("localhost:" + MXServer.getMXServer().getProperty("mxe.registry.port"), "maxadmin", "maxadmin"));
    }

    public static void sql(String... statements) throws Exception
    {
        DBManager dbm = MXServer.getMXServer().getDBManager();
        ConnectionKey key = new ConnectionKey();
        // The same ConnectionKey must be passed to freeConnection to return this connection to the
        // pool.
        Connection con = dbm.getConnection(key);
        Statement st = con.createStatement();
        for (String s : statements)
            st.executeUpdate(s);
        con.commit();
        st.close();
        dbm.freeConnection(key);
    }

    public static String query(String sql) throws Exception
    {
        DBManager dbm = MXServer.getMXServer().getDBManager();
        ConnectionKey key = new ConnectionKey();
        ResultSet rs = dbm.getConnection(key).createStatement().executeQuery(sql);
        // Returns null when no row matches, which changeRecords uses to prove a delete reached the
        // database.
        String v = rs.next() ? rs.getString(1) : null;
        dbm.freeConnection(key);
        return v;
    }

    @Test
    public void connectRefusesAWrongPassword() throws Exception
    {
        String port = MXServer.getMXServer().getProperty("mxe.registry.port");
        assertEquals("BMXAA7901E - You cannot log in at this time. Contact the system administrator.",
            new MxSdk().Connect("localhost:" + port, "maxadmin", "wrong"));
    }

    @Test
    public void readRecordsFormatsByType() throws Exception
    {
        MboSetRemote set = sdk.getMboSet("WORKORDER");
        set.setOrderBy("wonum");
        String[][] rows = sdk.getValueDataAsString(set, 0, 10, new String[] { "wonum", "parent", "wopriority", "estdur", "targstartdate" });
        assertEquals(3, rows.length);
        // Null values come back as #NULL# and estdur 1.5 prints as 1:30. Dates come back as
        // MM,dd,yy,HH,mm,ss, so 2026-03-04 05:06:07 gives 03,04,26,05,06,07.
        assertArrayEquals(new String[] { "T100", "#NULL#", "2", "1:30", "#NULL#" }, rows[0]);
        assertArrayEquals(new String[] { "T102", "T100", "5", "#NULL#", "03,04,26,05,06,07" }, rows[2]);
        // Starting at row 1 with a maximum of 5 over three work orders leaves 2 rows.
        assertEquals(2, sdk.getMboValueData(set, 1, 5, new String[] { "wonum" }).length);
        // WELD is added with a fractional rate to check decimal formatting, then removed so the
        // roll-up test still sees only the seeded skills.
        sql("insert into craftskill (craft, skilllevel, rate, orgid, craftskillid) values ('WELD', null, 32.75, 'EAGLENA', 9)");
        MboSetRemote skills = sdk.getMboSet("CRAFTSKILL");
        sdk.useQbe(skills, "craft", "=WELD");
        assertArrayEquals(new String[] { "32.75" }, sdk.getValueDataAsString(skills, 0, 1, new String[] { "rate" })[0]);
        sql("delete from craftskill where craftskillid = 9");
    }

    @Test
    public void changeRecordsReachTheDatabase() throws Exception
    {
        MboSetRemote set = sdk.getMboSet("WORKORDER");
        sdk.useQbe(set, "wonum", "=T101");
        MboRemote wo = set.getMbo(0);
        // Both setters return an empty string on success. The set-level setter writes to the
        // current record, so the saved row has both changes.
        assertEquals("", sdk.MbosetValue("Replace both seals", "description", wo));
        assertEquals("", sdk.MboSetsetValue("7", "wopriority", set));
        set.save();
        assertEquals("Replace both seals", query("select description from workorder where wonum = 'T101'"));
        assertEquals("7", query("select wopriority from workorder where wonum = 'T101'"));

        // An unknown attribute yields a message starting BMXAA4200E instead of an exception.
        assertTrue(sdk.setValue(wo, "nosuchfield", "x").startsWith("BMXAA4200E"));
        // With this flag set on description, setValue returns the read-only message shown next.
        wo.setFieldFlag("description", 7L, true);
        assertEquals("BMXAA4201E - Field Description is read-only.", sdk.setValue(set, "description", "x"));

        MboRemote added = set.add();
        added.setValue("description", "New work");
        set.save();
        // add() fills in a wonum, which is then used to find the saved row.
        assertEquals("New work", query("select description from workorder where wonum = '" + added.getString("wonum") + "'"));
        added.delete();
        set.save();
        assertNull(query("select description from workorder where wonum = '" + added.getString("wonum") + "'"));
    }

    /**
     * Counts WORKORDER rows matching one QBE condition on a new set, so conditions never
     * accumulate across calls.
     */
    private static int matches(String attribute, String qbe) throws Exception
    {
        MboSetRemote set = sdk.getMboSet("WORKORDER");
        sdk.useQbe(set, attribute, qbe);
        return set.count();
    }

    @Test
    public void queryByExampleBuildsTheWhereClause() throws Exception
    {
        // Bare text matches as a case-insensitive contains, as the where clause below shows, so
        // "pump" finds both pump descriptions. A leading = means exact, comparison operators
        // compare, ~NULL~ finds nulls and a comma list matches any of its values.
        assertEquals(2, matches("description", "pump"));
        assertEquals(1, matches("description", "%seal"));
        assertEquals(1, matches("wonum", "=T100"));
        assertEquals(2, matches("wopriority", ">1"));
        assertEquals(1, matches("wopriority", "<=2"));
        assertEquals(2, matches("status", "!=APPR"));
        assertEquals(1, matches("parent", "~NULL~"));
        assertEquals(2, matches("wonum", "T100,T102"));
        assertEquals(1, matches("targstartdate", "<=TODAY + 1"));
        MboSetRemote set = sdk.getMboSet("WORKORDER");
        set.setQbe("description", "pump");
        assertEquals("(upper(DESCRIPTION) like '%PUMP%')", set.getWhere());
    }

    @Test
    public void datesInAndOutByFormat() throws Exception
    {
        MboSetRemote set = sdk.getMboSet("WORKORDER");
        sdk.useQbe(set, "wonum", "=T102");
        MboRemote wo = set.getMbo(0);
        // The pattern is a SimpleDateFormat pattern applied to the stored date.
        assertEquals("2026/03/04", sdk.getDateForFormat(wo, "targstartdate", "yyyy/MM/dd"));
        // The text is parsed with the given pattern and stored, so 09.10.2026 11:12 reads back as
        // 2026-10-09 11:12.
        sdk.setDateForFormat(wo, "targstartdate", "dd.MM.yyyy HH:mm", "09.10.2026 11:12");
        assertEquals("2026-10-09 11:12", sdk.getDateForFormat(wo, "targstartdate", "yyyy-MM-dd HH:mm"));
        MboValueData data = set.getMboValueData(0, 1, new String[] { "targstartdate" })[0][0];
        assertEquals("11:12", sdk.getValueDateForFormat(data, "HH:mm"));
        // Date(String) reads 10/09/2026 as month/day/year, and CVJDate must give an equal Date.
        assertEquals(new Date("10/09/2026"), sdk.CVJDate("10/09/2026"));
    }

    @Test
    public void listsLabelsAndMessages() throws Exception
    {
        // Four value-list rows come back for frequnit, each as value and description, with DAYS
        // first.
        String[][] list = sdk.getListAsString("PM", "frequnit", "value", "description");
        assertEquals(4, list.length);
        assertArrayEquals(new String[] { "DAYS", "Days" }, list[0]);
        assertEquals("Work Order", sdk.getAttributeTitle("WORKORDER", "wonum"));
        assertArrayEquals(new String[] { "Work Order", "Craft" }, sdk.bulkTranslate(new String[] { "wonum", "craft" }));
        // When no text is found, the result is the group and key joined by a slash.
        assertEquals("maxproj/title", sdk.translate("maxproj", "title", "EN", "TEXT", 0));
        assertEquals("MXServer", sdk.getConfigProperty("mxe.name"));
        // getConfig with this UserInfo and reading the password property must both throw
        // AccessException.
        assertThrows(AccessException.class, () -> MXServer.getMXServer().getConfig(new UserInfo("maxadmin", 424242L)));
        assertThrows(AccessException.class, () -> MXServer.getMXServer().getPublicProperty("mxe.db.password"));
        assertEquals("SUCCESS!", sdk.testBed());
    }

    @Test
    public void craftSkillsRollUpOverTheHierarchy() throws Exception
    {
        // Only T100 is selected, but the skills come from the labor rows of its children T101 and
        // T102. Rates are looked up in craftskill: MECH FIRSTCLASS costs 30 and ELECT with no
        // skill level costs 25. The labor row with a null craft adds no entry.
        String[][] skills = sdk.getCraftSkillsForWOs("wonum = 'T100'", new String[] { "craft", "skilllevel", "rate" });
        assertEquals(2, skills.length);
        assertArrayEquals(new String[] { "MECH", "FIRSTCLASS", "30" }, skills[0]);
        assertArrayEquals(new String[] { "ELECT", "#NULL#", "25" }, skills[1]);
    }

    @Test
    public void pmForecastsWorkWithinTheLeadTime() throws Exception
    {
        PMRemote pm = (PMRemote) sdk.getMboSet("PM").getMbo(0);
        // PM1 is due tomorrow every 7 days, and the lead time is 20. The forecast gives tomorrow,
        // tomorrow + 7 and tomorrow + 14, so the entry at index 1 is due today + 8.
        MboSetRemote work = sdk.getPMCalculateWork(pm, true, 20);
        assertEquals(3, work.count());
        Calendar due = Calendar.getInstance();
        due.add(Calendar.DAY_OF_MONTH, 8);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(due.getTime()), sdk.getDateForFormat(work.getMbo(1), "targstartdate", "yyyy-MM-dd"));
        assertEquals("PM1", work.getMbo(2).getString("pmnum"));
        // With false only one work record is returned.
        assertEquals(1, sdk.getPMCalculateWork(pm, false, 20).count());
    }

    @Test
    public void pmForecastKeepsTheMonthEndOfTheNextDate() throws Exception
    {
        PMRemote pm = (PMRemote) sdk.getMboSet("PM").add();
        pm.setValue("frequency", "1");
        pm.setValue("frequnit", "MONTHS");
        // Each step counts from 31 January: one month gives 29 February, since 2024 is a leap
        // year, and two months give 31 March rather than 29 March.
        pm.setValue("nextdate", new SimpleDateFormat("yyyy-MM-dd").parse("2024-01-31"));
        MboSetRemote work = sdk.getPMCalculateWork(pm, true, 0);
        assertEquals("2024-02-29", sdk.getDateForFormat(work.getMbo(1), "targstartdate", "yyyy-MM-dd"));
        assertEquals("2024-03-31", sdk.getDateForFormat(work.getMbo(2), "targstartdate", "yyyy-MM-dd"));
    }

    @Test
    public void sdkMainStaysUp() throws Exception
    {
        // main runs in a daemon thread so it cannot keep the test JVM alive after the tests end.
        Thread t = new Thread(() -> {
            try
            {
                MxSdk.main(new String[0]);
            }
            catch (Exception e)
            {
            }
        });
        t.setDaemon(true);
        t.start();
        // If the thread is still alive after 300 ms, main has neither returned nor thrown.
        t.join(300);
        assertTrue(t.isAlive());
    }
}
