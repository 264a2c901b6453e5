/*
 * Seeds MO1, which has a priority, a target date and one MECH labor row, and MO2, which has
 * neither. Each test builds a MOSStAXStructure with different constructor arguments and checks the
 * XML that serializeMboSet or serializeMbo returns. The nested definition classes are passed in by
 * class name and steer the outcome row by row. set() reads the seeded rows on the server under the
 * user of an RMI login.
 */
package psdi.iface.mos;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import psdi.iface.mic.MicServiceTest;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.server.MXServerStart;
import psdi.util.MXException;
import psdi.util.MxSdkTest;

/**
 * Object-structure XML out, as the integration channels and migration packages write it: sets of
 * work orders with their labor, read on the server.
 */
public class MOSStAXStructureTest
{
    /** A definition class whose rules skip work order MO1. */
    public static class SkipFirst extends MosDefinitionImpl
    {
        public int checkBusinessRules(MboRemote mbo, MosDetailInfo info, Map<String, Object> overrides) throws MXException, java.rmi.RemoteException
        {
            // Returns 3 only for MO1 and 1 for every other row. The second half of the first test
            // shows that 3 leaves the row out while MO2 is still written.
            return mbo.getString("wonum").equals("MO1") ? 3 : 1;
        }
    }

    /** A definition class whose rules stop the output at the first labor row. */
    public static class StopAtLabor extends MosDefinitionImpl
    {
        public int checkBusinessRules(MboRemote mbo, MosDetailInfo info, Map<String, Object> overrides) throws MXException, java.rmi.RemoteException
        {
            // Returns 4 on any WPLABOR row. The stop test shows that the output then ends, keeping
            // only what was already written before that row.
            return mbo.getName().equals("WPLABOR") ? 4 : 1;
        }
    }

    @BeforeAll
    static void start() throws Exception
    {
        MXServerStart.start();
        // The timestamp 2027-03-04 05:06:07 and the 1.5 labor hours are the values the
        // serialization regex looks for.
        MxSdkTest.sql("delete from workorder where wonum like 'MO%'", "delete from wplabor where wonum like 'MO%'",
            "insert into workorder (wonum, description, status, wopriority, targstartdate, siteid, orgid, workorderid) values ('MO1', 'Pump', 'WAPPR', 2, timestamp '2027-03-04 05:06:07', 'BEDFORD', 'EAGLENA', 9201)",
            "insert into workorder (wonum, description, status, siteid, orgid, workorderid) values ('MO2', 'Valve', 'WAPPR', 'BEDFORD', 'EAGLENA', 9202)",
            "insert into wplabor (wonum, craft, laborhrs, siteid, orgid, wplaborid) values ('MO1', 'MECH', 1.5, 'BEDFORD', 'EAGLENA', 9201)");
    }

    static MboSetRemote set() throws Exception
    {
        // The set lives on the server, but it needs user info, which comes from a fresh RMI login.
        MboSetRemote set = MXServer.getMXServer().getMboSet("WORKORDER", MicServiceTest.login().getUserInfo());
        set.setQbe("wonum", "MO%");
        // Sorting by wonum puts MO1 first, which the paging check (start 0, count 1) relies on.
        set.setOrderBy("wonum");
        return set;
    }

    @Test
    void serializesSetWithChildrenPagingAndSkip() throws Exception
    {
        MOSStAXStructure st = new MOSStAXStructure(null, null, "MXWO", false, false, "Query", true, false);
        // Start 0 and count 1 give only MO1, while rsTotal still counts both matching rows.
        String xml = new String(st.serializeMboSet(set(), 0, 1), "UTF-8");
        // The regex expects elements in alphabetical order within each row, and a null attribute
        // written as an empty element such as <SKILLLEVEL/>.
        assertTrue(xml.matches("(?s).*<QueryMXWOResponse xmlns=\"urn:psdi:mos\"[^>]* rsStart=\"0\" rsCount=\"1\" rsTotal=\"2\"><MXWOSet><WORKORDER>.*"
            + "<DESCRIPTION>Pump</DESCRIPTION>.*<TARGSTARTDATE>2027-03-04T05:06:07[^<]*</TARGSTARTDATE><WONUM>MO1</WONUM><WOPRIORITY>2</WOPRIORITY>.*"
            + "<WPLABOR><CRAFT>MECH</CRAFT><LABORHRS>1.5</LABORHRS>.*<SKILLLEVEL/><WONUM>MO1</WONUM>.*</WPLABOR></WORKORDER></MXWOSet></QueryMXWOResponse>"), xml);
        assertFalse(xml.contains("MO2"));
        assertEquals(1, st.getSerializedMboCount());

        // The definition class's rules skip MO1; without a wrapper the document is the Set.
        st = new MOSStAXStructure(SkipFirst.class.getName(), null, "MXWO", false, true, null, false, false);
        // Here count 0 does not hold the output to zero rows, since MO2 still appears.
        xml = new String(st.serializeMboSet(set(), 0, 0), "UTF-8");
        assertTrue(xml.contains("<MXWOSet xmlns=\"urn:psdi:mos\"") && xml.contains("<WONUM>MO2</WONUM>") && !xml.contains("MO1"), xml);
        // A skipped row counts neither as serialized nor as used, so MO2 alone gives 1 for both.
        assertEquals(1, st.getSerializedMboCount());
        assertEquals(1, st.getUsedMboList().size());
    }

    @Test
    void stopEndsTheOutputAfterTheRowItCameIn() throws Exception
    {
        MOSStAXStructure st = new MOSStAXStructure(StopAtLabor.class.getName(), null, "MXWO", false, true, null, false, false);
        String xml = new String(st.serializeMboSet(set(), 0, 0), "UTF-8");
        // MO1's header is written, but its labor row and everything after it, including MO2, are
        // cut off.
        assertTrue(xml.contains("<WONUM>MO1</WONUM>") && !xml.contains("<WPLABOR") && !xml.contains("MO2"), xml);
        // MO1 counts as serialized even though the output stopped inside it.
        assertEquals(1, st.getSerializedMboCount());
    }

    @Test
    void updatesOnlyWritesActions() throws Exception
    {
        MboSetRemote set = set();
        MboRemote wo = set.getMbo(0);
        // Both changes stay unsaved in memory; the serializer has to see them from the Mbo state.
        wo.setValue("description", "Pump changed");
        MboRemote labor = wo.getMboSet("WPLABOR").add();
        labor.setValue("craft", "ELECT");
        // The final true selects the updates-only mode named by the test.
        MOSStAXStructure st = new MOSStAXStructure(null, null, "MXWO", false, false, "Sync", false, true);
        String xml = new String(st.serializeMbo(wo), "UTF-8");
        // The changed header is marked Change and carries its new description.
        assertTrue(xml.contains("<SyncMXWO") && xml.contains("<WORKORDER action=\"Change\">") && xml.contains("<DESCRIPTION>Pump changed</DESCRIPTION>"), xml);
        // The unchanged MECH child is written without an action, while the added ELECT child is
        // marked Add.
        assertTrue(xml.contains("<WPLABOR><CRAFT>MECH</CRAFT>") && xml.contains("<WPLABOR action=\"Add\"><CRAFT>ELECT</CRAFT>"), xml);

        // Outside updates-only mode the changed header is a Replace and children carry no action.
        xml = new String(new MOSStAXStructure(null, null, "MXWO", false, false, "Sync", false, false).serializeMbo(wo), "UTF-8");
        assertTrue(xml.contains("<WORKORDER action=\"Replace\">") && !xml.contains("action=\"Add\""), xml);
    }
}
