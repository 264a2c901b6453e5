/*
 * Drives migration packages through an RMI session from creation to deletion, on a server started
 * once with mxe.dm.root set to a temporary directory. The helpers build definitions and packages
 * (newPackage), change status and save (status), seed object configuration either through MBOs
 * (objectCfg) or with raw SQL (exec, stagedMetadata, pendingObject), and re-query saved rows in id
 * order (query). Most tests write rows directly, call one package method, then compare database
 * rows and files under the root. Row and file names carry per-test prefixes because the tests
 * share one server database and one root directory.
 */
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
import psdi.iface.mic.MicServiceTest;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.server.MXServerStart;
import psdi.util.MXApplicationException;
import psdi.util.MXSession;
import psdi.util.MxSdkTest;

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
        // Every path checked below, such as outbound, inbound, preview and outbound/processed, is
        // resolved under this temporary root.
        MXServer.getMXServer().getConfig().setProperty("mxe.dm.root", root.getAbsolutePath());
        session = MicServiceTest.login();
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
        // Status and progress status are set to the same value; a refused change surfaces as an
        // MXApplicationException, for example StatusChangeFailure after closing.
        pkg.changeStatus(status, status, null, "test", 2L);
        pkg.getThisMboSet().save();
    }

    /** The configuration of an object with one attribute, as ConfigDB left it. */
    private void objectCfg(String object) throws Exception
    {
        // Goes through MBOs so the configuration row and its single UPPER attribute of length 20
        // are validated as on a normal save.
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
        // The ordering by the object's id column lets getMbo(n) follow ascending id, which the
        // history checks rely on; reset applies the new where clause.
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
        // The package name starts with the source name and the definition name, joined by
        // underscores.
        assertTrue(saved.getString("package").startsWith(DMUtil.getSourceName() + "_PC19_"));
        assertEquals("CREATE_NEW", saved.getString("status"));
        assertEquals("CREATE_NEW", saved.getString("progressstatus"));
        assertEquals(36, saved.getString("contentid").length());
        assertEquals("MAXADMIN", saved.getString("createby"));
        assertEquals("OUTBOUND", saved.getString("direction"));
        // Adding the package leaves the definition inactive after the save, although newPackage
        // set it active.
        assertFalse(query("DMPACKAGEDEF", "pkgdefname = 'PC19'").getMbo(0).getBoolean("active"));
        // The readme of a saved package is read-only.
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
        // DMT19IF is registered as an inbound interface table here, and DMT19Q as the QUEUETABLE
        // parameter of a cron task whose definition names IfaceTbCronTask. DMPKGSTATUS is a
        // migration table, so staging has to leave out all three and keep only DMT19S.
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
        // Four configurations are passed in, yet the staged XML mentions only DMT19S and the
        // record counts of both pieces add up to 1.
        assertTrue(pkg.writeMosToXML("DDMETADATA", "psdi.dm.procclass.DMMaxObjOutProcess", "DMMAXOBJECTCFG", cfgs, false, 3, true));
        pkg.getThisMboSet().save();
        MboSetRemote stages = query("DMPKGSTAGING", "package = '" + pkg.getString("package") + "'");
        assertEquals(2, stages.count());
        // The content of both pieces is joined so the contains checks cover the whole staged
        // output, whichever piece holds the object.
        String xml = new String(stages.getMbo(0).getBytes("content"), "UTF-8") + new String(stages.getMbo(1).getBytes("content"), "UTF-8");
        assertEquals("1_DMMAXOBJECTCFG.xml", stages.getMbo(0).getString("filename"));
        assertEquals(2, stages.getMbo(1).getInt("cfgdataorder"));
        assertEquals("DDMETADATA", stages.getMbo(1).getString("type"));
        assertTrue(xml.contains("DMT19S"), xml);
        assertFalse(xml.contains("DMT19IF") || xml.contains("DMT19Q") || xml.contains("DMPKGSTATUS"), xml);
        assertEquals(1, stages.getMbo(0).getInt("recordcount") + stages.getMbo(1).getInt("recordcount"));
    }

    @Test
    public void distributeWritesZipAndStagesInTargetDatabaseThenRedistributes() throws Exception
    {
        DMPackageRemote pkg = newPackage("PD19", DMUtil.getSourceName());
        String name = pkg.getString("package");
        ((DMPkgStagingRemote) pkg.getMboSet("DMPKGSTAGING").add()).fillRecord("CFGDATA", 1, "<x/>".getBytes("UTF-8"), null, "OS19", 1);
        // The package is put in CREATED status before it is distributed.
        status(pkg, "CREATED");
        File copies = new File(root, "copies");
        String url = "jdbc:standin:mem:dmpkg19;DB_CLOSE_DELAY=-1";
        MboSetRemote targets = session.getMboSet("DMPKGDSTTRGT");
        // Three targets: a file target given as a plain path, a database target, and a file target
        // with an unusable URL, so one distribution ends with both successes and a failure.
        String[][] rows = { { "PD19F", "FILE", "fileurl", copies.getAbsolutePath() }, { "PD19D", "DATABASE", "dburl", url },
            { "PD19X", "FILE", "fileurl", "file:bad" } };
        MboSetRemote dists = pkg.getMboSet("DMPKGDIST");
        for (String[] row : rows)
        {
            MboRemote target = targets.add();
            target.setValue("targetname", row[0]);
            target.setValue("type", row[1]);
            target.setValue(row[2], row[3]);
            target.setValue("dbuser", "maximo");
            target.setValue("dbpassword", "maximo");
            MboRemote dist = dists.add();
            dist.setValue("pkgdefname", "PD19");
            dist.setValue("targetname", row[0]);
        }
        targets.save();
        // distributePackage works on the selected distribution rows, so all three are selected.
        for (int i = 0; i < 3; i++)
            dists.getMbo(i).select();
        // A failing target does not stop the run; it is reported in the returned text while the
        // other two still succeed.
        String report = pkg.distributePackage();
        assertTrue(report.contains("The package could not be distributed to target PD19X."), report);
        assertTrue(new ZipFile(new File(copies, name + ".zip")).getEntry("1_OS19.xml") != null);
        assertTrue(new File(root, "outbound/" + name + ".zip").exists());
        assertEquals(name + ".zip", pkg.getString("filename"));
        // One tracking row per target: two DISTRIBUTED and one DISTRIBUTE_ERROR.
        assertEquals(2, query("DMPKGDISTTRACK", "package = '" + name + "' and status = 'DISTRIBUTED'").count());
        assertEquals(1, query("DMPKGDISTTRACK", "package = '" + name + "' and status = 'DISTRIBUTE_ERROR'").count());
        Connection con = DriverManager.getConnection(url, "maximo", "maximo");
        ResultSet rs = con.createStatement().executeQuery("select progressstatus from dmpackage where package = '" + name + "'");
        assertTrue(rs.next());
        assertEquals("DEPLOYED_PKGMETADATA", rs.getString(1));
        con.close();

        // Redistribution is offered only after the package has been deployed.
        assertFalse(pkg.getRedistribute());
        status(pkg, "DEPLOYED");
        assertTrue(pkg.getRedistribute());
        // The failed target is filtered out so that only the two working targets get the package
        // again.
        dists.setWhere("targetname <> 'PD19X'");
        dists.reset();
        dists.getMbo(0).select();
        dists.getMbo(1).select();
        pkg.distributePackage();
        assertEquals("REDISTRIBUTED", query("DMPACKAGE", "package = '" + name + "'").getMbo(0).getString("status"));
        // Three tracking rows from the first distribution plus two from the second give 5.
        assertEquals(5, query("DMPKGDISTTRACK", "package = '" + name + "'").count());
        // The third history row by id records REDISTRIBUTED as the progress status.
        assertEquals("REDISTRIBUTED", query("DMPKGSTATUS", "package = '" + name + "'").getMbo(2).getString("progressstatus"));
    }

    /** Stages the data dictionary metadata of the object, then deletes it, as a target lacks it. */
    private DMPackageRemote stagedMetadata(String defName, String object) throws Exception
    {
        // The rows go in through raw SQL: an object with a NAME attribute tied to an autokey, an
        // id column, two autokey rows under the same name and an index with one key column.
        exec("insert into maxobjectcfg (objectname, entityname) values ('" + object + "', '" + object + "')");
        exec("insert into maxattributecfg (objectname, attributename, maxtype, length, autokeyname) values ('" + object + "', 'NAME', 'UPPER', 20, '" + object + "K'),"
            + " ('" + object + "', '" + object + "ID', 'BIGINT', 19, null)");
        exec("insert into autokey (autokeyname, seed, autokeyid) values ('" + object + "K', 1, next value for autokeyseq), ('" + object + "K', 1, next value for autokeyseq)");
        exec("insert into maxsysindexes (maxsysindexesid, name, tbname) values (next value for maxsysindexesseq, 'DMT19IX', '" + object + "')");
        exec("insert into maxsyskeys (maxsyskeysid, ixname, colname, colseq) values (next value for maxsyskeysseq, 'DMT19IX', 'NAME', 1)");
        DMPackageRemote pkg = newPackage(defName, DMUtil.getSourceName());
        // Stages the object's data dictionary metadata as DDMETADATA under DMMAXOBJECTCFG.
        pkg.writeMosToXML("DDMETADATA", "psdi.dm.procclass.DMMaxObjOutProcess", "DMMAXOBJECTCFG", query("MAXOBJECTCFG", "objectname = '" + object + "'"), false, 10, true);
        // Marked as if the package metadata were already deployed, so deployPackage starts from
        // the data dictionary step.
        pkg.changeStatus("CREATED", "DEPLOYED_PKGMETADATA", null, null, 2L);
        pkg.getThisMboSet().save();
        // The source rows are deleted so that a deploy must recreate them from the staged XML, as
        // on a target that lacks the object.
        exec("delete from maxobjectcfg where objectname = '" + object + "'");
        exec("delete from maxattributecfg where objectname = '" + object + "'");
        exec("delete from autokey where autokeyname = '" + object + "K'");
        exec("delete from maxsysindexes where name = 'DMT19IX'");
        exec("delete from maxsyskeys where ixname = 'DMT19IX'");
        return pkg;
    }

    @Test
    public void deployLoadsMetadataConfiguresAndLoadsDataWhilePreviewRollsBack() throws Exception
    {
        // An index named DMT19IX already exists on another table, so the deployed index must take
        // a new name; the test expects DMT19D_NDX1.
        exec("create index DMT19IX on dmmessage(msgkey)");
        DMPackageRemote pkg = stagedMetadata("PDP19", "DMT19D");
        ((DMPkgStagingRemote) pkg.getMboSet("DMCFGMETASTAGE").add()).fillRecord("CFGDATA", 2,
            "<SyncDMT19DOS xmlns=\"urn:psdi:mos\"><DMT19DOSSet><DMT19D><NAME>one</NAME></DMT19D></DMT19DOSSet></SyncDMT19DOS>".getBytes("UTF-8"), null, "DMT19DOS", 1);
        pkg.getThisMboSet().save();
        // The integration object gives the deploy a way to load the staged DMT19DOS data into the
        // DMT19D table.
        exec("insert into maxintobject (intobjectname, description) values ('DMT19DOS', 'Deployed object')");
        exec("insert into maxintobjdetail (intobjectname, objectname) values ('DMT19DOS', 'DMT19D')");
        pkg.deployPackage(session.getMboSet("DMPACKAGEDEF"));
        String name = pkg.getString("package");
        assertEquals("DEPLOYED", query("DMPACKAGE", "package = '" + name + "'").getMbo(0).getString("status"));
        MboSetRemote history = query("DMPKGSTATUS", "package = '" + name + "'");
        // History rows by id show the order of the steps: data dictionary metadata, then ConfigDB,
        // then configuration data.
        assertEquals("DEPLOYED_DDMETADATA", history.getMbo(1).getString("progressstatus"));
        assertEquals("DEPLOYED_CONFIGDB", history.getMbo(2).getString("progressstatus"));
        assertEquals("DEPLOYED_CFGDATA", history.getMbo(3).getString("progressstatus"));
        // changed = N shows that ConfigDB applied the deployed configuration.
        assertEquals("N", query("MAXOBJECTCFG", "objectname = 'DMT19D'").getMbo(0).getString("changed"));
        assertEquals("ONE", query("DMT19D", "1 = 1").getMbo(0).getString("name"));
        // The two staged autokey rows of the same name end up as one row.
        assertEquals(1, query("AUTOKEY", "autokeyname = 'DMT19DK'").count());
        MboRemote index = query("MAXSYSINDEXES", "tbname = 'DMT19D'").getMbo(0);
        assertEquals("DMT19D_NDX1", index.getString("name"));
        assertEquals("DMT19D_NDX1", index.getMboSet("MAXSYSKEYS").getMbo(0).getString("ixname"));

        // An unrelated configuration that is still waiting for ConfigDB, used to prove that a
        // preview leaves other pending work as it was.
        pendingObject("DMT27PEND");
        DMPackageRemote preview = previewed("PPV19", "DMT19P", false);
        name = preview.getString("package");
        assertEquals("DEPLOY_PREVIEW_COMPLETE", query("DMPACKAGE", "package = '" + name + "'").getMbo(0).getString("status"));
        // The preview rolled back, so the previewed object has no configuration row.
        assertTrue(query("MAXOBJECTCFG", "objectname = 'DMT19P'").isEmpty());
        // The pending object is still marked changed and was never built into maxobject.
        assertEquals("Y", MxSdkTest.query("select changed from maxobjectcfg where objectname = 'DMT27PEND'"));
        assertNull(MxSdkTest.query("select objectname from maxobject where objectname = 'DMT27PEND'"));
        MxSdkTest.sql("delete from maxobjectcfg where objectname = 'DMT27PEND'", "delete from maxattributecfg where objectname = 'DMT27PEND'");
        // Without previewsql there is a preview log but no script log, which is why
        // canDownloadScriptLog throws scriptlognotexist.
        assertEquals("../migration/preview/" + name + "_preview.log", preview.canDownloadPreviewLog());
        String log = new String(Files.readAllBytes(new File(root, "preview/" + name + "_preview.log").toPath()), "UTF-8");
        assertTrue(log.contains("Record 1 previewed."), log);
        MXApplicationException e = assertThrows(MXApplicationException.class, () -> preview.canDownloadScriptLog());
        assertEquals("scriptlognotexist", e.getErrorKey());
    }

    /** An object whose configuration waits for ConfigDB. */
    private void pendingObject(String object) throws Exception
    {
        MxSdkTest.sql("insert into maxobjectcfg (objectname, entityname, changed) values ('" + object + "', '" + object + "', 'Y')",
            "insert into maxattributecfg (objectname, attributename, maxtype, length, changed) values ('" + object + "', 'NAME', 'UPPER', 20, 'Y')");
    }

    /** Previews a package that adds the object, rolling back after each XML. */
    private DMPackageRemote previewed(String defName, String object, boolean previewSql) throws Exception
    {
        DMPackageRemote preview = stagedMetadata(defName, object);
        ((DMPkgStagingRemote) preview.getMboSet("DMPKGSTAGING").add()).fillRecord("MANIFEST", 0,
            "<manifest><file name=\"1_DMMAXOBJECTCFG.xml\" object=\"DMMAXOBJECTCFG\"/></manifest>".getBytes("UTF-8"), "manifest.xml", null, 0);
        preview.setValue("ispreview", true);
        preview.setValue("previewsql", previewSql);
        // Rolls back after each XML file, so nothing the preview loads is kept.
        preview.setValue("rollbackpoint", "XML");
        preview.getThisMboSet().save();
        preview.deployPackage(session.getMboSet("DMPACKAGEDEF"));
        return preview;
    }

    @Test
    public void previewScriptLogHoldsThePackagesStatementsAndNothingIsApplied() throws Exception
    {
        pendingObject("DMT27Q");
        DMPackageRemote preview = previewed("PPV27", "DMT27P", true);
        // With previewsql set, the preview writes the statements it would run, including the
        // create table, to a script log beside the preview log.
        String script = new String(Files.readAllBytes(new File(root, "preview/" + preview.getString("package") + "_script.log").toPath()), "UTF-8");
        assertTrue(script.contains("create table DMT27P ("), script);
        assertEquals("Y", MxSdkTest.query("select changed from maxobjectcfg where objectname = 'DMT27Q'"));
        assertNull(MxSdkTest.query("select objectname from maxobjectcfg where objectname = 'DMT27P' union select objectname from maxattributecfg where objectname = 'DMT27P'"));
        assertNull(MxSdkTest.query("select objectname from maxobject where objectname in ('DMT27P', 'DMT27Q') union select objectname from maxattribute where objectname in ('DMT27P', 'DMT27Q')"));
        // The statements were only written down: neither table exists in the database schema.
        assertEquals("0", MxSdkTest.query("select count(*) from information_schema.tables where table_name in ('DMT27P', 'DMT27Q')"));
        MxSdkTest.sql("delete from maxobjectcfg where objectname = 'DMT27Q'", "delete from maxattributecfg where objectname = 'DMT27Q'");
    }

    @Test
    public void aPackageIsPreviewedAgain() throws Exception
    {
        DMPackageRemote preview = previewed("PPV33", "DMT33P", false);
        // Deploying an already previewed package previews it again and ends in the same status.
        preview.deployPackage(session.getMboSet("DMPACKAGEDEF"));
        assertEquals("DEPLOY_PREVIEW_COMPLETE", query("DMPACKAGE", "package = '" + preview.getString("package") + "'").getMbo(0).getString("status"));
    }

    @Test
    public void uploadDownloadCloseStatusAndDelete() throws Exception
    {
        DMPackageRemote pkg = newPackage("PU19", DMUtil.getSourceName());
        String name = pkg.getString("package");
        // Only the file name is kept from the uploaded path, and the file is stored under inbound,
        // in a folder named after the package.
        pkg.uploadCompiledSrcFile("C:\\src\\Fix19.class", "code".getBytes("UTF-8"));
        pkg.getThisMboSet().save();
        MboRemote cmpSrc = query("DMPKGCMPSRC", "package = '" + name + "'").getMbo(0);
        assertEquals("../migration/inbound/" + name + "/Fix19.class", pkg.canDownloadFile(cmpSrc));
        assertEquals("code", new String(Files.readAllBytes(new File(root, "inbound/" + name + "/Fix19.class").toPath()), "UTF-8"));
        // Before any zip exists, the download is refused with PkgFileNotExists; an empty file in
        // outbound is enough to allow it.
        MXApplicationException e = assertThrows(MXApplicationException.class, () -> pkg.canDownloadPkg());
        assertEquals("PkgFileNotExists", e.getErrorKey());
        File zip = new File(root, "outbound/" + name + ".zip");
        zip.createNewFile();
        assertEquals("../migration/outbound/" + name + ".zip", pkg.canDownloadPkg());

        // A package whose deploy is in progress can't be deleted, but it can still be closed.
        status(pkg, "DEPLOY_INPROGRESS");
        e = assertThrows(MXApplicationException.class, () -> pkg.canDelete());
        assertEquals("CantDelPkg", e.getErrorKey());
        // Closing moves the zip to outbound/processed, clears the staged rows and records CLOSED
        // with the session user in the history.
        pkg.closePkg();
        assertTrue(new File(root, "outbound/processed/" + name + ".zip").exists() && !zip.exists());
        assertTrue(query("DMPKGSTAGING", "package = '" + name + "'").isEmpty());
        MboSetRemote history = query("DMPKGSTATUS", "package = '" + name + "'");
        assertEquals("CLOSED", history.getMbo(1).getString("status"));
        assertEquals("MAXADMIN", history.getMbo(1).getString("changeby"));
        // A closed package refuses any further status change.
        e = assertThrows(MXApplicationException.class, () -> status(pkg, "CREATED"));
        assertEquals("StatusChangeFailure", e.getErrorKey());

        MboSetRemote pkgs = query("DMPACKAGE", "package = '" + name + "'");
        // Deleting the package also removes its status history and uploaded compiled sources.
        pkgs.getMbo(0).delete();
        pkgs.save();
        assertTrue(query("DMPACKAGE", "package = '" + name + "'").isEmpty());
        assertTrue(query("DMPKGSTATUS", "package = '" + name + "'").isEmpty());
        assertTrue(query("DMPKGCMPSRC", "package = '" + name + "'").isEmpty());
    }

    private void loadDomain(String domain, String value, String condition) throws Exception
    {
        // A null value leaves out the ALNDOMAIN element, and the condition's VALUEID is built from
        // the condition argument. A condition can therefore point at a value that is neither saved
        // nor in the same message.
        String xml = "<SyncDMMAXDOMAIN xmlns=\"urn:psdi:mos\"><DMMAXDOMAINSet><MAXDOMAIN><DOMAINID>" + domain + "</DOMAINID><DOMAINTYPE>ALN</DOMAINTYPE>"
            + (value == null ? "" : "<ALNDOMAIN><DOMAINID>" + domain + "</DOMAINID><VALUE>" + value + "</VALUE><VALUEID>" + domain + "|" + value + "</VALUEID></ALNDOMAIN>")
            + "<MAXDOMVALCOND><DOMAINID>" + domain + "</DOMAINID><VALUEID>" + domain + "|" + condition + "</VALUEID><CONDITIONNUM>C1</CONDITIONNUM></MAXDOMVALCOND>"
            + "</MAXDOMAIN></DMMAXDOMAINSet></SyncDMMAXDOMAIN>";
        ((psdi.iface.mic.MicServiceRemote) session.lookup("MIC")).loadData(xml.getBytes("UTF-8"), session.getUserInfo(), null, DMUtil.getDeployDefaultValueSet());
    }

    @Test
    public void domainLoadValidatesValueConditionsOnlyAgainstSavedValues() throws Exception
    {
        // Each load adds one value with a condition on it, and the second load validates its
        // condition against the first value, which is already saved.
        loadDomain("DMT19DOM", "A", "A");
        loadDomain("DMT19DOM", "B", "B");
        assertEquals(2, query("MAXDOMVALCOND", "domainid = 'DMT19DOM'").count());
        assertEquals(2, query("ALNDOMAIN", "domainid = 'DMT19DOM'").count());
        // Condition Z matches no saved value, so the load fails with invalidvalueid and value C is
        // not kept either.
        MXApplicationException e = assertThrows(MXApplicationException.class, () -> loadDomain("DMT19DOM", "C", "Z"));
        assertEquals("invalidvalueid", e.getErrorKey());
        assertTrue(query("ALNDOMAIN", "valueid = 'DMT19DOM|C'").isEmpty());
        // Raw cleanup, because the domain rows would otherwise stay in the shared database.
        for (String table : new String[] { "alndomain", "maxdomvalcond", "maxdomain" })
            exec("delete from " + table + " where domainid = 'DMT19DOM'");
    }

    private void exec(String sql) throws Exception
    {
        // Runs the SQL on the server's own DBManager connection and commits it, so the server-side
        // MBO sets see it. The connection is then handed back to the DBManager.
        psdi.server.DBManager dbm = MXServer.getMXServer().getDBManager();
        psdi.security.ConnectionKey key = new psdi.security.ConnectionKey();
        Connection con = dbm.getConnection(key);
        con.createStatement().executeUpdate(sql);
        con.commit();
        dbm.freeConnection(key);
    }
}
