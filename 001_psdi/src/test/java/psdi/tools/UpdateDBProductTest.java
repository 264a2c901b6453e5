/*
 * Lays out add-on products in the properties folder of a ToolRun installation: product XML, SQL
 * and screen scripts, and field and Mbo classes compiled in place. It then runs UpdateDB in its
 * own JVM and checks the database and class files it leaves behind. product builds a descriptor
 * and fieldClass builds the source of a field class that extends MboValueAdapter.
 */
package psdi.tools;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.FileInputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.Properties;

import javax.tools.ToolProvider;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * UpdateDB as an installer of add-on products runs it: product files, scripts and classes placed
 * in the properties folder, which is first on the classpath.
 */
class UpdateDBProductTest
{
    @TempDir
    File tmp;

    void write(File dir, String name, String text) throws Exception
    {
        File f = new File(dir, name);
        // Creates missing parent folders, since paths such as en/zeta/V100_01.sql are nested.
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes());
    }

    /**
     * Worked example: product("Zeta", "", "V100-02", "") gives maxvar ZETAUPG, lastdbversion
     * V100-00 (the text before the dash plus -00), script folder zeta, and field class
     * zeta.FldZetaPMNum on PM.PMNUM.
     */
    String product(String name, String depends, String level, String extensions)
    {
        String lower = name.toLowerCase();
        return "<product><name>" + name + "</name><depends>" + depends + "</depends><dbmaxvarname>" + name.toUpperCase() + "UPG</dbmaxvarname>"
                + "<dbversion>" + level + "</dbversion><lastdbversion>" + level.substring(0, level.indexOf('-')) + "-00</lastdbversion><dbscripts>" + lower
                + "</dbscripts><extensions><field object=\"PM\" attribute=\"PMNUM\" extends=\"psdi.mbo.MboValueAdapter\">" + lower + ".Fld" + name
                + "PMNum</field>" + extensions + "</extensions></product>";
    }

    /**
     * For example, "Alpha" gives package alpha with class FldAlphaPMNum, whose constructor passes
     * its MboValue to the superclass.
     */
    String fieldClass(String name)
    {
        return "package " + name.toLowerCase() + "; public class Fld" + name + "PMNum extends psdi.mbo.MboValueAdapter { public Fld" + name
                + "PMNum(psdi.mbo.MboValue mbv) { super(mbv); } }";
    }

    @Test
    void productsRunInDependencyOrderFromTheirLevelsAndTheirExtensionsAreChainedAndRecorded() throws Exception
    {
        ToolRun t = new ToolRun(tmp);
        write(t.props, "product/zeta.xml", product("Zeta", "", "V100-02", ""));
        // Alpha depends on zeta, so zeta must run first whatever order the files are read in.
        write(t.props, "product/alpha.xml", product("Alpha", "zeta", "V200-01", "<mbo object=\"PM\" extends=\"psdi.app.pm.PM\">alpha.AlphaPM</mbo>"
                + "<xmlextend object=\"PM\" attribute=\"PM\">alpha</xmlextend>"));
        // This script would fail, but ZETAUPG is preset to V100-01 below, so only V100_02 runs for
        // zeta.
        write(t.props, "en/zeta/V100_01.sql", "insert into nosuchtable values (1);\n");
        write(t.props, "en/zeta/V100_02.sql", "insert into maxapps values ('ZETA');\n");
        // Alpha has no maxvar yet, so it starts from its lastdbversion V200-00 and runs V200_01.
        write(t.props, "en/alpha/V200_01.sql", "insert into maxapps values ('ALPHA');\n");
        write(t.props, "en/alpha/pm.mxs", "<presentation id=\"pm\" beanclass=\"alpha.PMBean\"><page id=\"main\"/></presentation>");
        write(t.props, "zeta/FldZetaPMNum.java", fieldClass("Zeta"));
        write(t.props, "alpha/FldAlphaPMNum.java", fieldClass("Alpha"));
        write(t.props, "alpha/AlphaPM.java", "package alpha; public class AlphaPM extends psdi.app.pm.PM { public AlphaPM(psdi.mbo.MboSet ms) "
                + "throws java.rmi.RemoteException { super(ms); } }");
        // Compiles into the properties folder, which comes first on the tools' classpath, so
        // UpdateDB can load the classes.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-cp", System.getProperty("java.class.path"), "-d", t.props.getPath(),
                t.props + "/zeta/FldZetaPMNum.java", t.props + "/alpha/FldAlphaPMNum.java", t.props + "/alpha/AlphaPM.java"));
        // The maxattributecfg row lets the check below read the field class from both metadata
        // tables.
        t.sql("insert into maxvars (varname, varvalue, maxvarsid) values ('ZETAUPG', 'V100-01', 1001)",
                "insert into maxattributecfg (objectname, attributename) values ('PM', 'PMNUM')");

        StringBuilder out = new StringBuilder();
        assertEquals(0, t.updateDB(out, "-v1", "-w" + t.props), out.toString());
        // The install order [zeta, alpha] follows the depends element.
        assertTrue(out.indexOf("Product install order: [zeta, alpha]") >= 0 && out.indexOf("Updatedb process ends : successful") >= 0, out.toString());
        // Worked reading: both apps were inserted, and the levels are recorded as V100-2 and
        // V200-1, without leading zeros.
        assertEquals("ALPHA,ZETA V100-2 V200-1", t.sql("select (select listagg(app, ',') within group (order by app) from maxapps) || ' ' || "
                + "(select varvalue from maxvars where varname = 'ZETAUPG') || ' ' || (select varvalue from maxvars where varname = 'ALPHAUPG') from dual"));
        // The last product in the order, alpha, owns the PM.PMNUM field class in both tables.
        assertEquals("alpha.FldAlphaPMNum alpha.FldAlphaPMNum", t.sql("select a.classname || ' ' || c.classname from maxattribute a, maxattributecfg c "
                + "where a.objectname = 'PM' and a.attributename = 'PMNUM' and c.objectname = a.objectname and c.attributename = a.attributename"));
        URLClassLoader loader = new URLClassLoader(new URL[] { t.props.toURI().toURL() }, getClass().getClassLoader());
        Class<?> alpha = loader.loadClass("alpha.FldAlphaPMNum");
        // Although its source extends MboValueAdapter, the class file now extends zeta's class, so
        // the field extensions are chained in install order.
        assertEquals("zeta.FldZetaPMNum", alpha.getSuperclass().getName());
        // The rewritten class still has the MboValue constructor and can be built with null.
        assertNotNull(alpha.getConstructor(psdi.mbo.MboValue.class).newInstance((Object) null));
        assertTrue(t.sql("select presentation from maxpresentation where app = 'PM'").indexOf("alpha.PMBean") >= 0);

        out.setLength(0);
        // The second run writes upg2.log so its log can be told apart from the first.
        assertEquals(0, t.updateDB(out, "-v1", "-oupg2.log"), out.toString());
        // Still two apps, so the second run ran no product script again.
        assertEquals("1 2", t.sql("select (select count(*) from productupdate) || ' ' || (select count(*) from maxapps) from dual"));
        // The screen extension is not applied again on the second run.
        assertTrue(new String(Files.readAllBytes(new File(tmp, "log/upg2.log").toPath())).indexOf("Calling XML Extension") < 0);
    }

    @Test
    void theScreenUpdatesOfTwoProductsApplyOntoTheBaseApp() throws Exception
    {
        ToolRun t = new ToolRun(tmp);
        String xmlextend = "<xmlextend object=\"PM\" attribute=\"PM\">%s</xmlextend>";
        write(t.props, "product/zeta.xml", product("Zeta", "", "V100-01", String.format(xmlextend, "zeta")));
        write(t.props, "product/alpha.xml", product("Alpha", "zeta", "V200-01", String.format(xmlextend, "alpha")));
        write(t.props, "en/zeta/V100_01.sql", "insert into maxapps values ('ZETA');\n");
        write(t.props, "en/alpha/V200_01.sql", "insert into maxapps values ('ALPHA');\n");
        // Zeta's control reuses the base id pm_num, so its label is merged into the existing
        // textbox.
        write(t.props, "en/zeta/pm.mxs", "<presentation id=\"pm\"><textbox id=\"pm_num\" dataattribute=\"pmnum\" label=\"Zeta PM\"/></presentation>");
        // Alpha brings a new control under pm_main and a dialog that the base screen lacks.
        write(t.props, "en/alpha/pm.mxs", "<presentation id=\"pm\"><textbox id=\"pm_alpha\" parent=\"pm_main\" dataattribute=\"frequency\"/>"
                + "<dialog id=\"alphadlg\"/></presentation>");
        write(t.props, "zeta/FldZetaPMNum.java", fieldClass("Zeta"));
        write(t.props, "alpha/FldAlphaPMNum.java", fieldClass("Alpha"));
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-cp", System.getProperty("java.class.path"), "-d", t.props.getPath(),
                t.props + "/zeta/FldZetaPMNum.java", t.props + "/alpha/FldAlphaPMNum.java"));
        // The base PM screen that both extensions are applied onto.
        t.sql("insert into maxpresentation (app, presentation) values ('PM', '<presentation id=\"pm\" mboname=\"PM\"><page id=\"pm_main\">"
                + "<textbox id=\"pm_num\" dataattribute=\"pmnum\"/><textbox id=\"pm_desc\" dataattribute=\"description\"/></page></presentation>')");

        StringBuilder out = new StringBuilder();
        assertEquals(0, t.updateDB(out, "-v1"), out.toString());
        assertTrue(out.indexOf("Updatedb process ends : successful") >= 0, out.toString());
        // Expected result: attributes are sorted by name, pm_num has gained zeta's label, pm_alpha
        // is appended at the end of pm_main keeping its parent attribute, and the dialog follows
        // the page.
        assertEquals("<presentation id=\"pm\" mboname=\"PM\"><page id=\"pm_main\"><textbox dataattribute=\"pmnum\" id=\"pm_num\" label=\"Zeta PM\"/>"
                + "<textbox dataattribute=\"description\" id=\"pm_desc\"/><textbox dataattribute=\"frequency\" id=\"pm_alpha\" parent=\"pm_main\"/></page>"
                + "<dialog id=\"alphadlg\"/></presentation>", t.sql("select presentation from maxpresentation where app = 'PM'"));
    }

    @Test
    void anUpgradeRunLoadsTheReportLabelsOfTheInstallation() throws Exception
    {
        ToolRun t = new ToolRun(tmp);
        // The label files sit under root/reports/birt/reports; the _de file is a translation, not
        // a base file.
        write(tmp, "reports/birt/reports/wo/wotrack.properties", "title=Work Order List\nstatus=Status\n");
        write(tmp, "reports/birt/reports/wo/wotrack_de.properties", "title=Arbeitsauftraege\n");
        // Pre-existing row 1000 holds an Old title that the load must replace.
        t.sql("insert into reportlabel values (1000, 'wo/wotrack.properties', 'title', 'Old', 'EN')");
        StringBuilder out = new StringBuilder();
        assertEquals(0, t.updateDB(out), out.toString());
        assertTrue(out.indexOf("Report labels: 2 labels loaded.") >= 0, out.toString());
        // Only the base file's two keys are loaded, both as EN, and title now holds the file's
        // value instead of Old.
        assertEquals("status=Status/EN title=Work Order List/EN", t.sql("select listagg(labelkey || '=' || labelvalue || '/' || langcode, ' ') "
                + "within group (order by labelkey) from reportlabel where resourcename = 'wo/wotrack.properties'"));

        // once translated, a loaded label is written to the label file of its resource
        t.sql("update language set enabled = 1 where maxlangcode = 'DE'", "insert into l_reportlabel (l_reportlabelid, ownerid, langcode, labelvalue) "
                + "select 1000, reportlabelid, 'DE', 'Status (de)' from reportlabel where labelkey = 'status'");
        new File(tmp, "reports/birt/libraries/wo").mkdirs();
        // Creates the output folder of the resource and the tools/maximo folder.
        new File(tmp, "tools/maximo").mkdirs();
        out.setLength(0);
        assertEquals(0, t.run(tmp, out, "psdi.tools.WriteReportProperties", "-r" + tmp), out.toString());
        Properties de = new Properties();
        de.load(new FileInputStream(new File(tmp, "reports/birt/libraries/wo/wotrack_de.properties")));
        // The German file holds only status, because title has no DE translation.
        assertEquals("{status=Status (de)}", de.toString());
    }
}
