package psdi.tools;

import java.io.File;
import java.io.FileWriter;
import java.net.ServerSocket;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The layout a tool expects of an installation under a root folder: the properties folder
 * root/applications/maximo/properties (first on the tools' classpath) with a maximo.properties that
 * names the stand-in's file database root/db/maximo and a free registry port; the tools' own main
 * is run in its own JVM since it ends with System.exit.
 */
public class ToolRun
{
    public final File root;
    public final File props;

    public ToolRun(File root) throws Exception
    {
        this.root = root;
        props = new File(root, "applications/maximo/properties");
        props.mkdirs();
        ServerSocket s = new ServerSocket(0);
        FileWriter w = new FileWriter(new File(props, "maximo.properties"));
        w.write("mxe.registry.port=" + s.getLocalPort() + "\nmxe.db.driver=standin.jdbc.Driver\nmxe.db.url=" + url()
                + "\nmxe.db.user=maximo\nmxe.db.password=maximo\n");
        w.close();
        s.close();
    }

    public String url()
    {
        return "jdbc:standin:file:" + root + "/db/maximo";
    }

    /** Runs the statements; the first value of the last query. */
    public String sql(String... sqls) throws Exception
    {
        Class.forName("standin.jdbc.Driver");
        Connection con = DriverManager.getConnection(url(), "maximo", "maximo");
        try
        {
            Statement st = con.createStatement();
            String result = null;
            for (String sql : sqls)
            {
                if (st.execute(sql))
                {
                    ResultSet rs = st.getResultSet();
                    result = rs.next() ? rs.getString(1) : null;
                }
            }
            return result;
        }
        finally
        {
            con.close();
        }
    }

    /** Runs the main of the class from the working folder dir; its output goes into out. */
    public int run(File dir, StringBuilder out, String mainClass, String... args) throws Exception
    {
        String classes = new File(UpdateDB.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
        List<String> cmd = new ArrayList<String>(Arrays.asList(System.getProperty("java.home") + "/bin/java", "-cp",
                props + File.pathSeparator + classes + File.pathSeparator + System.getProperty("java.class.path"), mainClass));
        cmd.addAll(Arrays.asList(args));
        dir.mkdirs();
        Process p = new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true).start();
        p.getOutputStream().close();
        out.append(new String(p.getInputStream().readAllBytes()));
        return p.waitFor();
    }

    public int updateDB(StringBuilder out, String... args) throws Exception
    {
        List<String> all = new ArrayList<String>(Arrays.asList("-d" + root + "/log", "-oupg.log"));
        all.addAll(Arrays.asList(args));
        int exit = run(root, out, "psdi.tools.UpdateDB", all.toArray(new String[0]));
        File log = new File(root, "log/upg.log");
        if (exit != 0 && log.exists())
            out.append(new String(java.nio.file.Files.readAllBytes(log.toPath())));
        return exit;
    }
}
