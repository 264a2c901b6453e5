/*
 * Checks the parser service, looked up over RMI on the started server, by evaluating against work
 * order PRS1. Setup writes that work order straight to the database with priority 3 and a target
 * start of 2027-01-15 06:00. The tests cover parse warnings and errors, arithmetic, concatenation,
 * date sums and data types. They also cover conditions bound to the record and the error keys for
 * type and syntax errors.
 */
package psdi.common.parse;

import static org.junit.jupiter.api.Assertions.*;

import java.io.StringWriter;
import java.sql.Connection;
import java.sql.Statement;
import java.text.SimpleDateFormat;

import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import psdi.iface.mic.MicServiceTest;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.ConnectionKey;
import psdi.server.DBManager;
import psdi.server.MXServer;
import psdi.server.MXServerStart;
import psdi.util.MXException;
import psdi.util.MXSession;

/**
 * The parser service as a client runs it: looked up on the started server through an RMI session,
 * on a work order the test makes.
 */
public class ParserServiceTest
{
    /**
     * Set once in setup and shared by all tests.
     */
    static ParserServiceRemote parser;
    static MboRemote wo;

    @BeforeAll
    static void startAndConnect() throws Exception
    {
        MXServerStart.start();
        DBManager dbm = MXServer.getMXServer().getDBManager();
        ConnectionKey key = new ConnectionKey();
        Connection con = dbm.getConnection(key);
        Statement st = con.createStatement();
        // The old row goes first so a rerun can insert the same work order, and the commit lets
        // the session's query see it.
        st.executeUpdate("delete from workorder where wonum = 'PRS1'");
        st.executeUpdate("insert into workorder (wonum, description, wopriority, targstartdate, siteid, orgid, workorderid)"
            + " values ('PRS1', 'Pump', 3, timestamp '2027-01-15 06:00:00', 'BEDFORD', 'EAGLENA', 1201)");
        con.commit();
        st.close();
        dbm.freeConnection(key);
        MXSession session = MicServiceTest.login();
        parser = (ParserServiceRemote) session.lookup("PARSER");
        MboSetRemote wos = session.getMboSet("WORKORDER");
        wos.setWhere("wonum = 'PRS1'");
        wo = wos.getMbo(0);
    }

    @Test
    public void parseChecksExpressionsThenWhereClauses() throws Exception
    {
        StringWriter log = new StringWriter();
        Logger.getLogger("maximo.service.ParserService").addAppender(new WriterAppender(new SimpleLayout(), log));
        // Plain expressions pass parse without the query warning; a comparison on a column is
        // accepted but logged as BMXAA7302W.
        parser.parse("wopriority + 1", wo);
        parser.parse("1 = 1", wo);
        assertFalse(log.toString().contains("BMXAA7302W"));
        parser.parse("wonum = 'PRS1'", wo);
        assertTrue(log.toString().contains("WARN - BMXAA7302W - The expression wonum = 'PRS1' is a query"), log.toString());
        for (String bad : new String[] { "wonum = = 1", "nosuch = 1", "'open" })
        {
            MXException e = assertThrows(MXException.class, () -> parser.parse(bad, wo));
            assertEquals("parse#parseError", e.getErrorGroup() + "#" + e.getErrorKey());
        }
    }

    @Test
    public void evaluatesLiteralsAttributesAndSums() throws Exception
    {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        assertEquals(3.0, parser.getDouble("2 + 1", wo));
        // Priority 3 plus 4 is 7, minus 2.5 gives 4.5.
        assertEquals(4.5, parser.getDouble("(wopriority + 4) - 2.5", wo));
        // 1 - 2.7 is -1.7, which getInt returns as -1.
        assertEquals(-1, parser.getInt("1 - 2.7", wo));
        assertEquals("ab's", parser.getString("'a' || 'b''s'", wo));
        // wopriority + 1 is 4 and reads as 4.0 in the string.
        assertEquals("PRS1: Pump 4.0", parser.getString("wonum || ': ' || description || ' ' || (wopriority + 1)", wo));
        // Dates move by days: 06:00 plus 1.5 days is 18:00 the next day, and subtracting two dates
        // gives days, so 6 hours reads 0.25.
        assertEquals("2027-01-16 18:00", f.format(parser.getDate("targstartdate + 1.5", wo)));
        assertEquals("2027-01-10 00:00", f.format(parser.getDate("date '2027-01-15' - 5", wo)));
        assertEquals(0.25, parser.getDouble("targstartdate - date '2027-01-15'", wo));
        assertEquals(3, parser.getNodeDataType("targstartdate + 1", wo));
        // With no record, the type of an expression on an attribute comes back as -1, while a
        // concatenation gets a type without one.
        assertEquals(-1, parser.getNodeDataType("targstartdate + 1"));
        assertEquals(1, parser.getNodeDataType("wonum || 1"));
        assertEquals("SUM of <oper> + <oper>\n  ATTRIBUTE wopriority\n  NUMBER 1.0", parser.nodeString("wopriority + 1"));
        assertTrue(parser.getBoolean("wopriority > 2", wo));
        assertFalse(parser.getBoolean("1 = 0", wo));
    }

    @Test
    public void conditionsBindTheClientsRecord() throws Exception
    {
        // :wonum binds the record's own wonum, so each result turns on the priority test alone.
        parser.parse("wonum = :wonum", wo);
        assertTrue(parser.getBoolean("wonum = :wonum and wopriority = 3", wo));
        assertFalse(parser.getBoolean("wonum = :wonum and wopriority = 4", wo));
    }

    @Test
    public void typeErrorsAndBadSyntax() throws Exception
    {
        // Text plus a number, date plus date and a string concatenation fail getDouble as
        // invalidType; broken text, a single bar and month 13 fail as parseError.
        String[][] cases = { { "wonum + 1", "invalidType" }, { "date '2027-01-15' + date '2027-01-16'", "invalidType" },
            { "'a' || 'b'", "invalidType" }, { "(1 + 2", "parseError" }, { "1 | 2", "parseError" }, { "date '2027-13-01'", "parseError" } };
        for (String[] c : cases)
        {
            // The expression is passed as the message, so a failing case names itself.
            MXException e = assertThrows(MXException.class, () -> parser.getDouble(c[0], wo), c[0]);
            assertEquals(c[1], e.getErrorKey(), c[0]);
        }
        assertThrows(MXException.class, () -> parser.getBoolean("wonum = = 1", wo));
    }
}
