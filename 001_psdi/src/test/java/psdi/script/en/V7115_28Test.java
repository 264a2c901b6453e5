/*
 * Checks that V7115_28 adds an ISFILEEXTRACT parameter with value 0 to each FLATFILECONSUMER and
 * XMLFILECONSUMER cron task instance lacking one. This is checked through UpdateDB, through the
 * class's own main in a separate JVM, and by constructing it twice on an in-memory connection.
 */
package psdi.script.en;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashMap;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import psdi.tools.ToolRun;

class V7115_28Test
{
    @TempDir
    File tmp;

    /** UpdateDB runs it as script 28 of V7115; its own main, from root/tools/maximo, adds the new instance only. */
    @Test
    void updateDbAndTheOwnMainEachAddTheMissingParameters() throws Exception
    {
        ToolRun t = new ToolRun(tmp);
        // MAXUPG at V7115-27 makes 28 the next script; F1 and X1 are the instances it must serve.
        t.sql("update maxvars set varvalue = 'V7115-27' where varname = 'MAXUPG'",
                "insert into crontaskinstance values ('FLATFILECONSUMER', 'F1'), ('XMLFILECONSUMER', 'X1')");
        StringBuilder out = new StringBuilder();
        assertEquals(0, t.updateDB(out, "-b"), out.toString());
        assertTrue(out.indexOf("Test ends at script 28") >= 0, out.toString());
        // 2 means one parameter each for F1 and X1.
        assertEquals("2", t.sql("select count(*) from crontaskparam where parameter = 'ISFILEEXTRACT'"));

        // F2 appears after the upgrade, so only a later run can give it the parameter.
        t.sql("insert into crontaskinstance values ('FLATFILECONSUMER', 'F2')");
        out.setLength(0);
        assertEquals(0, t.run(new File(tmp, "tools/maximo"), out, "psdi.script.en.V7115_28"), out.toString());
        // Only F2 is reported, because F1 already received its parameter from UpdateDB.
        assertTrue(out.indexOf("ISFILEEXTRACT parameter not found for cron task FLATFILECONSUMER/F2") >= 0
                && out.indexOf("not found for cron task FLATFILECONSUMER/F1") < 0, out.toString());
        // F1, X1 and F2 now all hold value 0.
        assertEquals("3", t.sql("select count(*) from crontaskparam where parameter = 'ISFILEEXTRACT' and value = '0'"));
    }

    @Test
    void fileConsumerInstancesGetIsFileExtractOnceWithTheRequiredDefaults() throws Exception
    {
        Class.forName("standin.jdbc.Driver");
        Connection con = DriverManager.getConnection("jdbc:standin:mem:v7115;DB_CLOSE_DELAY=-1", "maximo", "maximo");
        // Commits the seed rows explicitly so they are in place before the script works on the
        // connection.
        con.setAutoCommit(false);
        Statement st = con.createStatement();
        st.execute("alter table crontaskparam add column runasuserid varchar2(30)");
        st.execute("insert into crontaskinstance values ('FLATFILECONSUMER', 'F1'), ('XMLFILECONSUMER', 'X1'), ('ESCALATION', 'E1')");
        // The tripled quotes store the default as 'MAXADMIN' including its quotes. Together with
        // required = 1, this is the default a new parameter row must take for runasuserid.
        st.execute("insert into maxattribute (objectname, attributename, required, defaultvalue, maxtype) values ('CRONTASKPARAM', 'RUNASUSERID', 1, '''MAXADMIN''', 'UPPER')");
        con.commit();
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        new V7115_28(con, new HashMap(), new PrintStream(log, true));
        // The second run finds both parameters present and must add nothing.
        new V7115_28(con, new HashMap(), new PrintStream(log, true));
        ResultSet rs = st.executeQuery("select count(*), min(instancename), max(instancename), min(runasuserid) from crontaskparam where parameter = 'ISFILEEXTRACT' and value = '0'");
        rs.next();
        // E1 is an ESCALATION instance and gets nothing. F1 and X1 get a row each, with
        // runasuserid taken from the required default.
        assertEquals("2 F1 X1 MAXADMIN", rs.getInt(1) + " " + rs.getString(2) + " " + rs.getString(3) + " " + rs.getString(4));
        // Counts occurrences of the message; two means one insert per instance on the first run
        // and none on the second.
        assertEquals(2, log.toString().split("Inserted 1 records.").length - 1, log.toString());
    }
}
