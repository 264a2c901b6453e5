/*
 * Writes .dbc change scripts of add_maxvar and add_service statements to a temporary file, runs
 * them through ScriptRun against an in-memory database, and checks the rows that land in maxvars,
 * maxvartype and maxservice. The run helper wraps the statement text in a script element, gives
 * ScriptRun the connection, a log stream and the development flag, and runs it. The counts helper
 * folds five row counts into one string, so a single assertion covers them all. Each test opens
 * its own named database with autocommit off.
 */
package psdi.dbmanage.statement;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import psdi.dbmanage.ScriptRun;

/**
 * .dbc change scripts run through ScriptRun, as UpdateDB runs them.
 */
class ChangeStatementTest
{
    @TempDir
    File tmp;

    /**
     * Collects everything ScriptRun prints; the PrintStream around it autoflushes, so the text can
     * be read as soon as run returns. Reset it before a run whose messages are checked, so that
     * output from earlier runs can't satisfy the check.
     */
    ByteArrayOutputStream log = new ByteArrayOutputStream();

    void run(Connection con, String statements, boolean development) throws Exception
    {
        // The same file name is used on every call, so each run overwrites the script of the
        // previous one.
        File f = new File(tmp, "V7116_900.dbc");
        FileWriter w = new FileWriter(f);
        // The statements go in unescaped, which is why the callers quote attributes with single
        // quotes and switch to double quotes only for a value holding an apostrophe.
        w.write("<script><statements>" + statements + "</statements></script>");
        w.close();
        ScriptRun run = new ScriptRun();
        run.setOutputStream(new PrintStream(log, true));
        run.setConnection(con);
        run.giveScriptFile(f.getPath());
        run.setDevelopmentMode(development);
        run.run();
    }

    String counts(Connection con) throws Exception
    {
        // The five counts are joined as text and read digit by digit, which holds only while each
        // count stays below ten: A1 rows, A2 rows, A3 rows, maxvartype rows for all three, then
        // PARSER services.
        ResultSet rs = con.createStatement().executeQuery("select (select count(*) from maxvars where varname = 'A1') || "
                + "(select count(*) from maxvars where varname = 'A2') || (select count(*) from maxvars where varname = 'A3') || "
                + "(select count(*) from maxvartype where varname in ('A1', 'A2', 'A3')) || (select count(*) from maxservice where servicename = 'PARSER') from dual");
        rs.next();
        return rs.getString(1);
    }

    @Test
    void addMaxvarByScopeAndAddServiceWhichSkipsAnExistingServiceOutsideDevelopmentMode() throws Exception
    {
        Class.forName("standin.jdbc.Driver");
        Connection con = DriverManager.getConnection("jdbc:standin:mem:dbc;DB_CLOSE_DELAY=-1", "maximo", "maximo");
        con.setAutoCommit(false);
        String all = "<add_maxvar varname='a1' vartype='SYSTEM' defaultvalue='x' description='d'/>"
                + "<add_maxvar varname='A2' vartype='ORG' defaultvalue=\"it's\" description='d'/>"
                + "<add_maxvar varname='A3' vartype='SITE' defaultvalue='0' description='d'/>"
                + "<add_service servicename='parser' classname='psdi.common.parse.ParserService' description='Parser'/>";
        run(con, all, false);
        // Read as 1, 2, 3, 3, 1: one SYSTEM row for A1 (the lowercase a1 was stored as A1), two
        // ORG rows for A2, three SITE rows for A3, one type row per variable and one PARSER
        // service (from lowercase parser).
        assertEquals("12331", counts(con));
        ResultSet rs = con.createStatement().executeQuery("select varvalue, orgid from maxvars where varname = 'A2' order by orgid");
        assertTrue(rs.next());
        // The first A2 row by orgid keeps the apostrophe from the double-quoted default intact.
        assertEquals("it's EAGLENA", rs.getString(1) + " " + rs.getString(2));

        // The same script is run again in development mode, and the unchanged counts show that
        // nothing was duplicated.
        run(con, all, true);
        assertEquals("12331", counts(con));

        log.reset();
        // Outside development mode an existing service is reported in the log and skipped, and the
        // counts stay the same.
        run(con, "<add_service servicename='PARSER' classname='x' description='y'/>", false);
        assertTrue(log.toString().indexOf("Service PARSER already exists.") >= 0, log.toString());
        assertEquals("12331", counts(con));
        con.createStatement().execute("delete from maxservice where servicename = 'PARSER'");
        con.commit();
    }

    @Test
    void addMaxvarWithoutDefaultStoresNullForEachOrgAndSite() throws Exception
    {
        Class.forName("standin.jdbc.Driver");
        Connection con = DriverManager.getConnection("jdbc:standin:mem:dbcnull;DB_CLOSE_DELAY=-1", "maximo", "maximo");
        con.setAutoCommit(false);
        run(con, "<add_maxvar varname='N1' vartype='ORG' description='d'/><add_maxvar varname='N2' vartype='SITE' description='d'/>", false);
        ResultSet rs = con.createStatement().executeQuery("select count(*), count(varvalue) from maxvars where varname in ('N1', 'N2')");
        assertTrue(rs.next());
        // count(*) above zero shows that rows were written per organization and site;
        // count(varvalue) skips nulls, so 0 means every one of them holds null.
        assertTrue(rs.getInt(1) > 0);
        assertEquals(0, rs.getInt(2));
    }
}
