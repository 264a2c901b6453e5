/*
 * Runs WriteReportProperties in a child JVM, then checks the label files it writes under
 * reports/birt/libraries in the -r folder. It also checks the single log it leaves in
 * tools/maximo/log. The test first seeds the file database named in report.properties, which the
 * tool finds through -f and the -k folder. It then reruns without -r and expects exit 1 with an
 * error line.
 */
package psdi.tools;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * WriteReportProperties' main, run in its own JVM since it ends with System.exit, on a file
 * database of the stand-in named by a properties file in the -k folder.
 */
class WriteReportPropertiesTest
{
    @TempDir
    File tmp;

    int run(StringBuilder out, String... args) throws Exception
    {
        // Resolves the directory or jar that holds WriteReportProperties for the child's
        // classpath.
        String classes = new File(WriteReportProperties.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
        List<String> cmd = new ArrayList<String>(Arrays.asList(System.getProperty("java.home") + "/bin/java", "-cp",
            classes + File.pathSeparator + System.getProperty("java.class.path"), "psdi.tools.WriteReportProperties"));
        cmd.addAll(Arrays.asList(args));
        // stderr is merged into stdout, so out holds both and the assertions can search all of it.
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        out.append(new String(p.getInputStream().readAllBytes()));
        return p.waitFor();
    }

    @Test
    void writesOneFilePerEnabledLanguageWithTheTranslatedLabels() throws Exception
    {
        String url = "jdbc:standin:file:" + tmp + "/db/maximo";
        // This properties file gives the driver and URL; the tool gets its name with -f and its
        // folder with -k.
        Files.write(new File(tmp, "report.properties").toPath(), ("mxe.db.driver=standin.jdbc.Driver\nmxe.db.url=" + url + "\n").getBytes());
        Class.forName("standin.jdbc.Driver");
        Connection con = DriverManager.getConnection(url, "maximo", "maximo");
        Statement st = con.createStatement();
        // Enables German only. French stays disabled, so the FR translation inserted below must
        // produce no file.
        st.executeUpdate("update language set enabled = 1 where maxlangcode = 'DE'");
        // Label 10 belongs to resource labor.properties. Both translation rows point to it through
        // ownerid 10, one for DE and one for FR.
        st.executeUpdate("insert into reportlabel (reportlabelid, labelkey, labelvalue, langcode, resourcename) values (10, 'craft', 'Craft', 'EN', 'labor.properties')");
        st.executeUpdate("insert into l_reportlabel (l_reportlabelid, ownerid, langcode, labelvalue) values (10, 10, 'DE', 'Handwerk')");
        st.executeUpdate("insert into l_reportlabel (l_reportlabelid, ownerid, langcode, labelvalue) values (11, 10, 'FR', 'Metier')");
        // Commits so the child process, using its own connection, sees the seeded rows.
        con.commit();
        con.close();
        // Creates the output folders for the labor and wolist files and the tools/maximo folder
        // that receives the log.
        new File(tmp, "reports/birt/libraries/wo").mkdirs();
        new File(tmp, "tools/maximo").mkdirs();

        StringBuilder out = new StringBuilder();
        assertEquals(0, run(out, "-freport.properties", "-k" + tmp, "-r" + tmp, "-umaximo", "-pmaximo"), out.toString());
        assertTrue(out.indexOf("Writereportprop process ends : successful") >= 0, out.toString());
        Properties wo = new Properties();
        wo.load(new FileInputStream(new File(tmp, "reports/birt/libraries/wo/wolist_de.properties")));
        // The wolist German values come from rows already in the database, not from the inserts
        // above.
        assertEquals("Arbeitsauftragsliste", wo.getProperty("title"));
        assertEquals("Arbeitsauftrag", wo.getProperty("wonum"));
        Properties labor = new Properties();
        labor.load(new FileInputStream(new File(tmp, "reports/birt/libraries/labor_de.properties")));
        // Properties.toString of exactly one entry, so the file holds only the craft label with
        // its German text.
        assertEquals("{craft=Handwerk}", labor.toString());
        // French is not enabled and English labels get no file.
        assertFalse(new File(tmp, "reports/birt/libraries/labor_fr.properties").exists());
        assertFalse(new File(tmp, "reports/birt/libraries/labor_en.properties").exists());
        // A successful run leaves exactly one log file.
        assertEquals(1, new File(tmp, "tools/maximo/log").list().length);

        // Without the root folder nothing runs.
        out.setLength(0);
        // Same properties but no -r root folder: the tool must end with exit 1.
        assertEquals(1, run(out, "-freport.properties", "-k" + tmp), out.toString());
        assertTrue(out.indexOf("Writereportprop process ends : error") >= 0, out.toString());
    }
}
