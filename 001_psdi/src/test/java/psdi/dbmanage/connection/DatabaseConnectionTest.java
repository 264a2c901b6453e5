/*
 * Checks the connection factory and doSql on an in-memory database, with a TextLogger writing into
 * a byte buffer so the logged statements can be read. A plain connection gives the Oracle variant.
 * With the product property set to a DB2 value it gives the DB2 variant, which writes sequence
 * calls in DB2 form.
 */
package psdi.dbmanage.connection;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import org.junit.jupiter.api.Test;

import psdi.dbmanage.DBChangeException;
import psdi.dbmanage.TextLogger;

class DatabaseConnectionTest
{
    /**
     * A field of the test instance, which JUnit creates anew for each test, so each test reads
     * only its own log.
     */
    ByteArrayOutputStream log = new ByteArrayOutputStream();

    Connection raw(String db) throws Exception
    {
        Class.forName("standin.jdbc.Driver");
        Connection con = DriverManager.getConnection("jdbc:standin:mem:" + db + ";DB_CLOSE_DELAY=-1", "maximo", "maximo");
        con.setAutoCommit(false);
        return con;
    }

    DatabaseConnection open(Connection con) throws Exception
    {
        TextLogger logger = new TextLogger();
        logger.addDefaultStream(new PrintStream(log, true));
        // The factory chooses the connection subclass it returns.
        return DatabaseConnectionFactory.getDatabaseConnection(con, logger, null);
    }

    @Test
    void doSqlLogsEachStatementWithItsCountAndAFailureRaisesDBChangeException() throws Exception
    {
        DatabaseConnection dc = open(raw("dclog"));
        assertTrue(dc instanceof OracleDatabaseConnection);
        assertEquals(3, dc.doSql("update site set orgid = orgid"));
        // Each statement is logged, followed by a line holding a semicolon and then the count of
        // rows changed.
        assertTrue(log.toString().startsWith("update site set orgid = orgid\n;\nUpdated 3 records.\n"), log.toString());
        DBChangeException e = assertThrows(DBChangeException.class, () -> dc.doSql("delete from nosuchtable"));
        assertEquals("sql", e.getErrorGroup());
        assertEquals("42102", e.getErrorKey());
        // The failure message, naming the table in capitals, also goes to the log.
        assertTrue(log.toString().indexOf("NOSUCHTABLE") > 0);
        // With true, the failure is not raised and 0 comes back.
        assertEquals(0, dc.doSql("delete from nosuchtable", true));
    }

    @Test
    void db2ProductNameGivesTheDB2ConnectionWhoseInsertsTakeDB2SequenceSyntax() throws Exception
    {
        try
        {
            Connection con = raw("dcdb2");
            Statement st = con.createStatement();
            // The syscat view and a maxobject row give the DB2 variant what it reads when opened;
            // MAXDATA is the tablespace it reports as the default partition.
            st.execute("create schema syscat");
            st.execute("create view syscat.tablespaces as select 'MAXDATA' tbspace, 'S' tbspacetype, 'A' datatype, 2 bufferpoolid, 2 tbspaceid, 'IBMDEFAULTGROUP' dbpgname from dual");
            st.execute("create table if not exists maxobject (objectname varchar2(30))");
            st.execute("insert into maxobject (objectname) select 'NETDEVICE' from dual where not exists (select 1 from maxobject)");
            // With this property set, the factory returns the DB2 variant.
            System.setProperty("standin.product", "DB2/LINUXX8664");
            DatabaseConnection db2 = open(con);
            assertTrue(db2 instanceof DB2DatabaseConnection);
            assertEquals("MAXDATA", db2.getDefaultStoragePartition());
            assertEquals(2, db2.doSql("insert into maxvars (varname, varvalue, orgid, maxvarsid) select 'DB2VAR', '1', orgid, maxvarsseq.nextval from organization"));
            // maxvarsseq.nextval is logged in DB2 form as NEXTVAL FOR MAXVARSSEQ, and the two
            // organizations give two inserted rows.
            assertTrue(log.toString().indexOf("'DB2VAR', '1', orgid, NEXTVAL FOR MAXVARSSEQ from organization") > 0, log.toString());
        }
        finally
        {
            // Cleared even when a check fails, so later tests get the default variant.
            System.clearProperty("standin.product");
        }
    }
}
