/*
 * Starts UpdateDB in a child JVM with tmp as its root and checks four things: the exit code, the
 * console output, the log files and the database it leaves behind. run builds the command line and
 * writes a maximo.properties with a free registry port when the test has not written its own. It
 * returns the child's merged stdout and stderr. query and log then read back the file database at
 * url() and the files under tmp/log. Within one test the calls share that database, so a later run
 * sees what an earlier run wrote. For example, the second build run finds MAXUPG already at
 * V7116-177.
 */
package psdi.tools;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.FileWriter;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * UpdateDB's main, run in its own JVM since it ends with System.exit, on a file database of the
 * stand-in.
 */
class UpdateDBTest
{
    /**
     * JUnit gives each test its own empty directory, so every test starts with a new database
     * under tmp/db and new logs under tmp/log.
     */
    @TempDir
    File tmp;

    String url()
    {
        // The child JVM and the test's own connections must open the same data, which is why the
        // URL points at a file inside tmp.
        return "jdbc:standin:file:" + tmp + "/db/maximo";
    }

    /**
     * Runs main with tmp as the tool's root directory (first on the classpath), whose
     * maximo.properties names a free registry port unless a test wrote its own; stdout into out.
     */
    int run(StringBuilder out, String... args) throws Exception
    {
        File props = new File(tmp, "maximo.properties");
        if (!props.exists())
        {
            // Port 0 makes the OS pick an unused port. The socket is closed before the child
            // starts, so only the port number is passed on, in the properties file.
            ServerSocket s = new ServerSocket(0);
            Files.write(props.toPath(), ("mxe.registry.port=" + s.getLocalPort() + "\nmxe.db.driver=standin.jdbc.Driver\n").getBytes());
            s.close();
        }
        // Resolves the directory or jar that holds UpdateDB so it can go on the child's classpath.
        String classes = new File(UpdateDB.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
        // tmp comes first on the classpath, so the maximo.properties and en/script found there are
        // used. -a passes the database URL and -d the log folder, and each test appends its own
        // options after these.
        List<String> cmd = new ArrayList<String>(Arrays.asList(System.getProperty("java.home") + "/bin/java", "-cp",
                tmp + File.pathSeparator + classes + File.pathSeparator + System.getProperty("java.class.path"),
                "psdi.tools.UpdateDB", "-a" + url(), "-d" + tmp + "/log"));
        cmd.addAll(Arrays.asList(args));
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        // All output is drained before waitFor, so the child never blocks on a full pipe.
        // readAllBytes returns once the child closes its output.
        out.append(new String(p.getInputStream().readAllBytes()));
        return p.waitFor();
    }

    /**
     * Returns the first column of the first row. Because next() is not checked, the SQL must yield
     * at least one row.
     */
    String query(String sql) throws Exception
    {
        // Loading the driver class registers it with DriverManager before getConnection looks up
        // the URL.
        Class.forName("standin.jdbc.Driver");
        Connection con = DriverManager.getConnection(url(), "maximo", "maximo");
        try
        {
            ResultSet rs = con.createStatement().executeQuery(sql);
            rs.next();
            return rs.getString(1);
        }
        finally
        {
            con.close();
        }
    }

    String log(String name) throws Exception
    {
        return new String(Files.readAllBytes(new File(tmp, "log/" + name).toPath()));
    }

    @Test
    void buildTestRunsEachDueScriptOnceAndTheScriptClassFlagsNetdevice() throws Exception
    {
        // Copies the scripts bundled next to the compiled classes into tmp/en/script, where the
        // child finds them through tmp on its classpath.
        File scripts = new File(new File(UpdateDB.class.getProtectionDomain().getCodeSource().getLocation().toURI()), "en/script");
        new File(tmp, "en/script").mkdirs();
        for (File f : scripts.listFiles())
            Files.copy(f.toPath(), new File(tmp, "en/script/" + f.getName()).toPath());
        StringBuilder out = new StringBuilder();
        // -oupg.log names the log written under the -d folder, which is the file log("upg.log")
        // reads below.
        assertEquals(0, run(out, "-b", "-oupg.log"), out.toString());
        assertTrue(out.indexOf("Test ends at script 177") >= 0 && out.indexOf("Updatedb process ends : successful") >= 0, out.toString());
        // MAXUPG holds the last script applied, so it must match the "Test ends at script 177"
        // line above.
        assertEquals("V7116-177", query("select varvalue from maxvars where varname = 'MAXUPG'"));
        assertEquals("A", query("select changed from maxobjectcfg where objectname = 'NETDEVICE'"));
        assertEquals("N", query("select changed from maxattributecfg where attributename = 'DEVICETYPE'"));
        // The four counts are concatenated into one string so that a single row can be compared,
        // here as "1 2 3 1".
        assertEquals("1 2 3 1", query("select (select count(*) from maxvars where varname = 'REPORTLABELLOAD') || ' ' || "
                + "(select count(*) from maxvars where varname = 'POAPPROVAL') || ' ' || (select count(*) from maxvars where varname = 'RECEIPTTOL')"
                + " || ' ' || (select count(*) from maxmessages where msgkey = 'receipttol') from dual"));
        String log = log("upg.log");
        assertTrue(log.indexOf("Configuration pending: object NETDEVICE changed=A") >= 0 && log.indexOf("Inserted 3 records.") >= 0, log);
        // split yields one more piece than there are separators, so subtracting 1 counts the
        // successful scripts: 4 here.
        assertEquals(4, log.split("-- Script: Successful").length - 1);

        // A second run on the same database has no script due, because MAXUPG is already at 177.
        // The value and the RECEIPTTOL count therefore stay the same, and no success line is
        // logged.
        out.setLength(0);
        assertEquals(0, run(out, "-b", "-oupg2.log"), out.toString());
        assertEquals("V7116-177", query("select varvalue from maxvars where varname = 'MAXUPG'"));
        assertEquals("3", query("select count(*) from maxvars where varname = 'RECEIPTTOL'"));
        assertTrue(log("upg2.log").indexOf("Script: Successful") < 0);
    }

    @Test
    void failingScriptStopsTheRunWithExit1AndTheErrorInTheErrorFile() throws Exception
    {
        Class.forName("standin.jdbc.Driver");
        Connection con = DriverManager.getConnection(url(), "maximo", "maximo");
        // Moves MAXUPG back to 171 so that scripts 172 and 173 become the next ones due.
        con.createStatement().execute("update maxvars set varvalue = 'V7116-171' where varname = 'MAXUPG'");
        con.close();
        new File(tmp, "en/script").mkdirs();
        // Script 172 inserts into a table that does not exist and must fail. Script 173 would
        // change BASELANGUAGE, but only if the run carried on.
        FileWriter w = new FileWriter(new File(tmp, "en/script/V7116_172.sql"));
        w.write("insert into nosuchtable (a) values (1);\n");
        w.close();
        w = new FileWriter(new File(tmp, "en/script/V7116_173.sql"));
        w.write("update maxvars set varvalue = 'X' where varname = 'BASELANGUAGE';\n");
        w.close();

        StringBuilder out = new StringBuilder();
        // Without -o, the log gets the default name that is checked below: Updatedb followed by 14
        // digits.
        assertEquals(1, run(out), out.toString());
        assertTrue(out.indexOf("Error running file: V7116_172") >= 0 && out.indexOf("Updatedb process ends: ERROR") >= 0, out.toString());
        String[] logs = new File(tmp, "log").list();
        assertEquals(1, logs.length);
        assertTrue(logs[0].matches("Updatedb\\d{14}\\.log"), logs[0]);
        String log = log(logs[0]);
        assertTrue(log.indexOf("UPDATEDBFILE:V7116_172.sql") >= 0 && log.indexOf("NOSUCHTABLE") >= 0, log);
        // MAXUPG still at 171 and BASELANGUAGE still EN show that the run stopped at 172 and 173
        // never ran.
        assertEquals("V7116-171", query("select varvalue from maxvars where varname = 'MAXUPG'"));
        assertEquals("EN", query("select varvalue from maxvars where varname = 'BASELANGUAGE'"));
    }

    @Test
    void presentationAttributesAreEscapedOnce()
    {
        // Each of <, > , & and the double quote becomes its entity exactly once. The & inside the
        // new entities is not escaped a second time.
        assertEquals("a &lt; b &gt; c &amp; &quot;d&quot;", new UpdateDB().handleSpecialChars("a < b > c & \"d\""));
    }

    @Test
    void refusesToRunWhileTheServerIsBound() throws Exception
    {
        ServerSocket s = new ServerSocket(0);
        int port = s.getLocalPort();
        s.close();
        // Binding a remote under the name MXServer in a registry on the configured port is what
        // makes UpdateDB refuse to run. The registry itself serves as that remote object.
        Registry reg = LocateRegistry.createRegistry(port);
        try
        {
            reg.rebind("MXServer", reg);
            FileWriter w = new FileWriter(new File(tmp, "maximo.properties"));
            w.write("mxe.registry.port=" + port + "\nmxe.db.driver=standin.jdbc.Driver\n");
            w.close();
            StringBuilder out = new StringBuilder();
            assertEquals(1, run(out, "-b"), out.toString());
            assertTrue(out.indexOf("MXServer is running.  It must be down to run UpdateDB.") >= 0, out.toString());
            // V7116-173 is the value in an untouched database, which shows that no script ran.
            assertEquals("V7116-173", query("select varvalue from maxvars where varname = 'MAXUPG'"));
        }
        finally
        {
            // Forced unexport frees the registry's port even if calls are still in progress.
            UnicastRemoteObject.unexportObject(reg, true);
        }
    }
}
