package psdi.dm.pkg;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.zip.ZipFile;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import psdi.dm.util.DMUtil;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.server.MXServerStart;
import psdi.util.MXApplicationException;
import psdi.util.MXSession;

/**
 * The jobs of a migration package through an RMI session: create, stage, distribute, deploy and
 * preview, close, upload, download, delete and status changes.
 */
public class DMPackageTest
{
    static MXSession session;
    static File root;

    @BeforeAll
    static void start() throws Exception
    {
        MXServerStart.start();
        root = Files.createTempDirectory("dmpkg19").toFile();
        MXServer.getMXServer().getConfig().setProperty("mxe.dm.root", root.getAbsolutePath());
        session = new MXSession();
        session.setHost("localhost:" + MXServer.getMXServer().getProperty("mxe.registry.port"));
        session.setUserName("maxadmin");
        session.setPassword("maxadmin");
        session.connect();
    }

    /** A new package of a new definition of the source, saved. */
    private DMPackageRemote newPackage(String defName, String source) throws Exception
    {
        MboSetRemote defs = session.getMboSet("DMPACKAGEDEF");
        MboRemote def = defs.add();
        def.setValue("pkgdefname", defName);
        def.setValue("source", source);
        def.setValue("active", true);
        MboRemote pkg = def.getMboSet("DMPACKAGE").add();
        defs.save();
        return (DMPackageRemote) pkg;
    }

    private void status(DMPackageRemote pkg, String status) throws Exception
    {
        pkg.changeStatus(status, status, null, "test", 2L);
        pkg.getThisMboSet().save();
    }

    /** The configuration of an object with one attribute, as ConfigDB left it. */
    private void objectCfg(String object) throws Exception
    {
        MboSetRemote cfgs = session.getMboSet("MAXOBJECTCFG");
        MboRemote cfg = cfgs.add();
        cfg.setValue("objectname", object);
        cfg.setValue("entityname", object);
        MboRemote attr = cfg.getMboSet("MAXATTRIBUTECFG").add();
        attr.setValue("objectname", object);
        attr.setValue("attributename", "NAME");
        attr.setValue("maxtype", "UPPER");
        attr.setValue("length", 20);
        cfgs.save();
    }

    private MboSetRemote query(String object, String where) throws Exception
    {
        MboSetRemote set = session.getMboSet(object);
        set.setWhere(where);
        set.setOrderBy(object + "id");
        set.reset();
        return set;
    }

    @Test
    public void createSetsStatusContentAndDirection() throws Exception
    {
        DMPackageRemote pkg = newPackage("PC19", DMUtil.getSourceName());
        MboRemote saved = query("DMPACKAGE", "pkgdefname = 'PC19'").getMbo(0);
        assertEquals(pkg.getString("package"), saved.getString("package"));
        assertTrue(saved.getString("package").startsWith(DMUtil.getSourceName() + "_PC19_"));
        assertEquals("CREATE_NEW", saved.getString("status"));
        assertEquals("CREATE_NEW", saved.getString("progressstatus"));
        assertEquals(36, saved.getString("contentid").length());
        assertEquals("MAXADMIN", saved.getString("createby"));
        assertEquals("OUTBOUND", saved.getString("direction"));
        assertFalse(query("DMPACKAGEDEF", "pkgdefname = 'PC19'").getMbo(0).getBoolean("active"));
        assertThrows(MXApplicationException.class, () -> saved.setValue("readme", "x"));
        newPackage("PC19IN", "OTHERSRC");
        assertEquals("INBOUND", query("DMPACKAGE", "pkgdefname = 'PC19IN'").getMbo(0).getString("direction"));
    }

    @Test
    public void stagingWritesBatchesAndLeavesOutInterfaceQueueAndMigrationTables() throws Exception
    {
        objectCfg("DMT19S");
        objectCfg("DMT19IF");
        objectCfg("DMT19Q");
        objectCfg("DMPKGSTATUS");
        MboSetRemote iface = session.getMboSet("MAXIFACEIN");
        iface.add().setValue("ifacename", "ES19");
        iface.getMbo(0).setValue("ifacetbname", "DMT19IF");
        iface.save();
        MboSetRemote params = session.getMboSet("CRONTASKPARAM");
        MboRemote param = params.add();
        param.setValue("crontaskname", "IFACE19");
        param.setValue("instancename", "I1");
        param.setValue("parameter", "QUEUETABLE");
        param.setValue("value", "DMT19Q");
        params.save();
        exec("insert into crontaskdef (crontaskname, classname) values ('IFACE19', 'psdi.iface.intertables.IfaceTbCronTask')");

        DMPackageRemote pkg = newPackage("PS19", DMUtil.getSourceName());
        MboSetRemote cfgs = query("MAXOBJECTCFG", "objectname in ('DMT19S', 'DMT19IF', 'DMT19Q', 'DMPKGSTATUS')");
        assertTrue(pkg.writeMosToXML("DDMETADATA", "psdi.dm.procclass.DMMaxObjOutProcess", "DMMAXOBJECTCFG", cfgs, false, 3, true));
        pkg.getThisMboSet().save();
        MboSetRemote stages = query("DMPKGSTAGING", "package = '" + pkg.getString("package") + "'");
        assertEquals(2, stages.count());
        String xml = new String(stages.getMbo(0).getBytes("content"), "UTF-8") + new String(stages.getMbo(1).getBytes("content"), "UTF-8");
        assertEquals("1_DMMAXOBJECTCFG.xml", stages.getMbo(0).getString("filename"));
        assertEquals(2, stages.getMbo(1).getInt("cfgdataorder"));
        assertEquals("DDMETADATA", stages.getMbo(1).getString("type"));
        assertTrue(xml.contains("DMT19S"), xml);
        assertFalse(xml.contains("DMT19IF") || xml.contains("DMT19Q") || xml.contains("DMPKGSTATUS"), xml);
        assertEquals(1, stages.getMbo(0).getInt("recordcount") + stages.getMbo(1).getInt("recordcount"));
    }

    private void exec(String sql) throws Exception
    {
        psdi.server.DBManager dbm = MXServer.getMXServer().getDBManager();
        psdi.security.ConnectionKey key = new psdi.security.ConnectionKey();
        Connection con = dbm.getConnection(key);
        con.createStatement().executeUpdate(sql);
        con.commit();
        dbm.freeConnection(key);
    }
}
