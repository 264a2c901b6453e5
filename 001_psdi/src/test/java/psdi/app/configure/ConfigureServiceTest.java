/*
 * Checks the CONFIGURE service over an RMI session logged in through MicServiceTest, and the
 * native index lookups of psdi.configure.Util on a pooled connection. The first test stages a new
 * object in maxobjectcfg and maxattributecfg and then runs runConfigDB three times. The run with
 * options writes a script, the plain run applies it, and the last run finds nothing left to
 * configure. The second test creates and drops an index to show that the lookups and the free-name
 * choice follow it.
 */
package psdi.app.configure;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.Statement;
import java.util.HashMap;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import psdi.app.configure.virtual.ProcessMonitor;
import psdi.configure.Util;
import psdi.iface.mic.MicServiceTest;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.ConnectionKey;
import psdi.server.DBManager;
import psdi.server.MXServer;
import psdi.server.MXServerStart;
import psdi.util.MXApplicationException;
import psdi.util.MXSession;

/**
 * The CONFIGURE service's runConfigDB as a deployment runs it, through an RMI session, and the
 * index checks of psdi.configure.Util that the deployment's index rules use.
 */
public class ConfigureServiceTest
{
    /**
     * Remote session shared by both tests, set once in start.
     */
    static MXSession session;

    @BeforeAll
    static void start() throws Exception
    {
        MXServerStart.start();
        session = MicServiceTest.login();
    }

    @Test
    public void configDBPreviewsThenCreatesTheTableThenHasNothingToDo() throws Exception
    {
        DBManager dbm = MXServer.getMXServer().getDBManager();
        ConnectionKey key = new ConnectionKey();
        // The staged rows are written on a pooled connection and committed before it is freed, so
        // the service can read them.
        Connection con = dbm.getConnection(key);
        Statement st = con.createStatement();
        st.executeUpdate("insert into maxobjectcfg (objectname, entityname, changed) values ('DMT19OBJ', 'DMT19OBJ', 'I')");
        st.executeUpdate("insert into maxattributecfg (objectname, attributename, maxtype, length, changed) values ('DMT19OBJ', 'DMT19OBJID', 'BIGINT', 19, 'I')");
        st.executeUpdate("insert into maxattributecfg (objectname, attributename, maxtype, length, changed) values ('DMT19OBJ', 'NAME', 'UPPER', 20, 'I')");
        con.commit();
        dbm.freeConnection(key);

        ConfigureServiceRemote configure = (ConfigureServiceRemote) session.lookup("CONFIGURE");
        MboRemote pm = session.getMboSet("PROCESSMONITOR").add();
        // With these options the run writes the create-table script to P_script.log in a temporary
        // directory but does not create the table, so getMboSet on it still fails.
        File dir = Files.createTempDirectory("cfg19").toFile();
        HashMap<String, String> options = new HashMap<String, String>();
        options.put("-l", "");
        options.put("-d", dir.getAbsolutePath());
        options.put("-o", "P_script.log");
        configure.runConfigDB(pm, options);
        assertEquals(ProcessMonitor.PROCESS_SUCCESS, pm.getInt("completionstatus"));
        String script = new String(Files.readAllBytes(new File(dir, "P_script.log").toPath()), "UTF-8");
        // BIGINT of length 19 becomes number(19) and UPPER of length 20 becomes varchar2(20) in
        // the expected script.
        assertTrue(script.contains("create table DMT19OBJ (DMT19OBJID number(19), NAME varchar2(20))"), script);
        assertThrows(Exception.class, () -> session.getMboSet("DMT19OBJ"));

        // Without options the run applies the change, so the new object can store a row, and its
        // UPPER attribute turns first into FIRST.
        configure.runConfigDB(pm);
        assertEquals(ProcessMonitor.PROCESS_SUCCESS, pm.getInt("completionstatus"));
        MboSetRemote objs = session.getMboSet("DMT19OBJ");
        objs.add().setValue("name", "first");
        objs.save();
        objs.reset();
        assertEquals("FIRST", objs.getMbo(0).getString("name"));

        // With nothing staged, the third run throws NothingToConfigure yet still leaves the
        // monitor at success.
        MXApplicationException e = assertThrows(MXApplicationException.class, () -> configure.runConfigDB(pm));
        assertEquals("NothingToConfigure", e.getErrorKey());
        assertEquals(ProcessMonitor.PROCESS_SUCCESS, pm.getInt("completionstatus"));
    }

    @Test
    public void indexChecksFindNativeIndexesAndFreeNames() throws Exception
    {
        DBManager dbm = MXServer.getMXServer().getDBManager();
        ConnectionKey key = new ConnectionKey();
        Connection con = dbm.getConnection(key);
        try
        {
            // Util works over the pooled connection with schema PUBLIC; the connection is freed in
            // finally even if an assertion fails.
            Util util = new Util(con, null, "PUBLIC");
            // The index on dmpkgdistid is found by its column and recognised as the primary key;
            // no index covers targetname and pkgdefname yet, so NDX1 is the free name.
            String pk = util.nativeIndexExistsForColumns("DMPKGDIST", new String[] { "dmpkgdistid" });
            assertNotNull(pk);
            assertTrue(util.nativeIndexExists(pk, null));
            assertTrue(util.nativeIndexIsPrimaryKey(pk));
            assertNull(util.nativeIndexExistsForColumns("DMPKGDIST", new String[] { "targetname", "pkgdefname" }));
            assertEquals("DMPKGDIST_NDX1", util.getNewIndexName("DMPKGDIST", 1));
            Statement st = con.createStatement();
            st.execute("create index dmpkgdist_ndx1 on dmpkgdist (targetname, pkgdefname)");
            // Listing the columns in creation order finds NDX1, while the reversed order finds
            // nothing; once NDX1 exists, the next free name is NDX2.
            assertEquals("DMPKGDIST_NDX1", util.nativeIndexExistsForColumns("DMPKGDIST", new String[] { "TARGETNAME", "PKGDEFNAME" }));
            assertNull(util.nativeIndexExistsForColumns("DMPKGDIST", new String[] { "PKGDEFNAME", "TARGETNAME" }));
            assertFalse(util.nativeIndexIsPrimaryKey("DMPKGDIST_NDX1"));
            assertEquals("DMPKGDIST_NDX2", util.getNewIndexName("DMPKGDIST", 1));
            // Drops the test index so that the next run starts without it.
            st.execute("drop index dmpkgdist_ndx1");
        }
        finally
        {
            dbm.freeConnection(key);
        }
    }
}
