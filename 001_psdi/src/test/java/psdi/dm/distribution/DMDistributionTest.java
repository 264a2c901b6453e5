/*
 * Starts the server once, points mxe.dm.root at a new temporary directory and logs in one RMI
 * session that both tests share. stagedPackage builds a definition, its package, one staged
 * CFGDATA piece and a message, saves them through the definition set, and reads the package back.
 * target builds a target row that is never saved. Each test hands the package and the target
 * straight to DMFileHandler or DMStagingHandler. The tests then check the zip contents, the rows
 * in the target database, and the error keys for a locked definition and an unreachable database.
 */
package psdi.dm.distribution;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.zip.ZipFile;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import psdi.dm.DMPackageDefRemote;
import psdi.dm.pkg.DMPkgStagingRemote;
import psdi.dm.util.DMDirStructure;
import psdi.dm.util.DMUtil;
import psdi.iface.mic.MicServiceTest;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.server.MXServerStart;
import psdi.util.MXApplicationException;
import psdi.util.MXSession;

/**
 * A package staged and distributed the way DMPackage.distributePackage does it, on rows made
 * through an RMI session: a FILE target gets the package zip, a DATABASE target the package
 * and its staged pieces in its own database.
 */
public class DMDistributionTest
{
    static MXSession session;
    static File root;

    @BeforeAll
    static void start() throws Exception
    {
        MXServerStart.start();
        root = Files.createTempDirectory("dm19").toFile();
        // Set before the session logs in and before any package work, so the package files are
        // written under the temporary directory.
        MXServer.getMXServer().getConfig().setProperty("mxe.dm.root", root.getAbsolutePath());
        session = MicServiceTest.login();
    }

    /** A package of a new definition with one staged piece, saved and read back. */
    private MboRemote stagedPackage(String name) throws Exception
    {
        MboSetRemote defs = session.getMboSet("DMPACKAGEDEF");
        MboRemote def = defs.add();
        def.setValue("pkgdefname", name);
        def.setValue("source", DMUtil.getSourceName());
        MboRemote pkg = def.getMboSet("DMPACKAGE").add();
        pkg.setValue("package", name + "PKG");
        pkg.setValue("createdate", MXServer.getMXServer().getDate());
        DMPkgStagingRemote stage = (DMPkgStagingRemote) pkg.getMboSet("DMPKGSTAGING").add();
        // Stages one CFGDATA piece of order 1 for DMMAXOBJECTCFG with no file name given; the test
        // below asserts that it gets the name 1_DMMAXOBJECTCFG.xml.
        stage.fillRecord("CFGDATA", 1, "<SyncDMMAXOBJECTCFG/>".getBytes("UTF-8"), null, "DMMAXOBJECTCFG", 1);
        // The two arguments fill the dmdistok text, which the file test later finds as "Package
        // file f.zip was distributed to target T1.".
        DMUtil.writeToDMMessage(pkg, name + "PKG", "INFO", "dmdistok", null, null, new Object[] { "f.zip", "T1" }, false);
        // Only the definition set is saved, yet the package, staging and message rows read back
        // afterwards, because they were all added through the definition's relationships.
        defs.save();
        MboSetRemote pkgs = session.getMboSet("DMPACKAGE");
        // Queried again so the caller works on the saved row, with its defaulted and derived
        // fields such as the staging file name.
        pkgs.setWhere("package = '" + name + "PKG'");
        return pkgs.getMbo(0);
    }

    /**
     * attribute names the field that holds the target's location, fileurl or dburl. The row is not
     * saved; the handlers take it as it is.
     */
    private MboRemote target(String name, String type, String attribute, String value) throws Exception
    {
        MboSetRemote targets = session.getMboSet("DMPKGDSTTRGT");
        MboRemote target = targets.add();
        target.setValue("targetname", name);
        target.setValue("type", type);
        target.setValue(attribute, value);
        return target;
    }

    @Test
    public void fileTargetGetsThePackageZip() throws Exception
    {
        MboRemote pkg = stagedPackage("DT19F");
        MboRemote stage = pkg.getMboSet("DMPKGSTAGING").getMbo(0);
        assertEquals("DT19FPKG", stage.getString("package"));
        assertEquals("1_DMMAXOBJECTCFG.xml", stage.getString("filename"));
        MboRemote msg = pkg.getMboSet("DMMESSAGE").getMbo(0);
        assertTrue(msg.getString("message").contains("Package file f.zip was distributed to target T1."));

        File copyDir = new File(root, "target1");
        // The copy directory is given as a file URI inside the temporary root.
        MboRemote target = target("DT19FILE", "FILE", "fileurl", copyDir.toURI().toString());
        String dir = DMDirStructure.getDirPath("outbound");
        // action returns the zip name; the loop below checks the same entry both in the outbound
        // directory and in the target's copy.
        String name = new DMFileHandler().action(dir, dir + File.separator + "DT19FPKG.zip", "DT19FPKG.zip", pkg, target);
        assertEquals("DT19FPKG.zip", name);
        for (File zipFile : new File[] { new File(dir, name), new File(copyDir, name) })
        {
            ZipFile zip = new ZipFile(zipFile);
            assertEquals("<SyncDMMAXOBJECTCFG/>", new String(zip.getInputStream(zip.getEntry("1_DMMAXOBJECTCFG.xml")).readAllBytes(), "UTF-8"));
            zip.close();
        }

        // A locked definition refuses distribution.
        DMPackageDefRemote def = (DMPackageDefRemote) pkg.getMboSet("DMPACKAGEDEF").getMbo(0);
        // The first call must pass on an unlocked definition; after locked is set, the same call
        // throws pkgdeflocked.
        def.cantPerformOnLocked();
        def.setValue("locked", true);
        MXApplicationException e = assertThrows(MXApplicationException.class, () -> def.cantPerformOnLocked());
        assertEquals("pkgdeflocked", e.getErrorKey());
    }

    @Test
    public void databaseTargetGetsThePackageAgainOnRedistribution() throws Exception
    {
        MboRemote pkg = stagedPackage("DT19D");
        String url = "jdbc:standin:mem:dmtarget19;DB_CLOSE_DELAY=-1";
        MboRemote target = target("DT19DB", "DATABASE", "dburl", url);
        target.setValue("dbuser", "maximo");
        target.setValue("dbpassword", "maximo");
        // Distributing twice checks that the second run replaces the first rather than adding to
        // it: one package row and one staged row remain in the target database.
        new DMStagingHandler().action(pkg, target);
        new DMStagingHandler().action(pkg, target);
        Connection con = DriverManager.getConnection(url, "maximo", "maximo");
        ResultSet rs = con.createStatement().executeQuery("select count(*), max(progressstatus) from dmpackage where package = 'DT19DPKG'");
        rs.next();
        assertEquals(1, rs.getInt(1));
        assertEquals("DEPLOYED_PKGMETADATA", rs.getString(2));
        rs = con.createStatement().executeQuery("select content, filename from dmpkgstaging where package = 'DT19DPKG'");
        assertTrue(rs.next());
        assertEquals("<SyncDMMAXOBJECTCFG/>", new String(rs.getBytes(1), "UTF-8"));
        assertFalse(rs.next());
        con.close();

        // With a URL no driver can open, the handler fails with dmstagefail instead of passing on
        // a raw SQL error.
        target.setValue("dburl", "jdbc:standin:nosuchdb:x");
        MXApplicationException e = assertThrows(MXApplicationException.class, () -> new DMStagingHandler().action(pkg, target));
        assertEquals("dmstagefail", e.getErrorKey());
    }
}
