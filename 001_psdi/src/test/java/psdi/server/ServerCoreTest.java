/*
 * Checks core pieces of the server returned by MXServer.getMXServer: its MaxVar service, maxvar
 * reading and writing per organization, connection references from DBManager with their
 * table-driven messages, the product lines Version.main prints, and two StringUtility helpers.
 * version() resets Version's static fields and captures System.out around each call, so calls can
 * be repeated.
 */
package psdi.server;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import psdi.security.ConnectionKey;
import psdi.util.MXException;
import psdi.util.StringUtility;
import psdi.util.Version;

public class ServerCoreTest
{
    static MXServer server() throws Exception
    {
        return MXServer.getMXServer();
    }

    @Test
    public void serverStartsItsServicesFromTheTable() throws Exception
    {
        MXServer s = server();
        assertEquals("Oracle", s.getDatabaseProductName());
        assertTrue(s.getMaxVar() instanceof MaxVarService);
        // The same object serves as the MaxVar service and as an AppService that returns itself
        // from getMaxVar.
        assertSame(s.getMaxVar(), ((AppService) s.getMaxVar()).getMaxVar());
    }

    @Test
    public void maxVarsReadAndChange() throws Exception
    {
        MaxVarServiceRemote mv = server().getMaxVar();
        assertEquals("EN", mv.getString("BASELANGUAGE", null));
        assertEquals("ORG", mv.getMaxVarType("PRAPPROVAL"));
        assertTrue(mv.getBoolean("PRAPPROVAL", "EAGLENA"));
        // An ORG variable has no value for another organization: "" is null, 0, and no boolean.
        assertTrue(mv.isNull("PRAPPROVAL", "OTHER"));
        // The empty value of another organization reads as 0.
        assertEquals(0, mv.getInt("PRAPPROVAL", "OTHER"));
        MXException e = assertThrows(MXException.class, () -> mv.getBoolean("PRAPPROVAL", "OTHER"));
        assertEquals("notvalidmaxvarvalue", e.getErrorKey());
        assertTrue(e.getMessage().startsWith("BMXAA4186E"));

        // put sets OTHER's value, which then reads back as both int and long; remove brings back
        // the empty value.
        mv.put("PRAPPROVAL", "OTHER", "42");
        assertEquals(42, mv.getInt("PRAPPROVAL", "OTHER"));
        assertEquals(42L, mv.getLong("PRAPPROVAL", "OTHER"));
        mv.remove("PRAPPROVAL", "OTHER");
        assertTrue(mv.isNull("PRAPPROVAL", "OTHER"));
        // A list value of quoted items comes back as the items without quotes or spaces.
        mv.put("LIST", null, "'A', 'B'");
        assertArrayEquals(new String[] { "A", "B" }, mv.getStringList("LIST", null));
    }

    @Test
    public void droppedConnectionThrowsTheTableMessage() throws Exception
    {
        DBManager dbm = server().getDBManager();
        ConnectionKey key = new ConnectionKey();
        Connection con = dbm.getConnection(key);
        assertTrue(con instanceof ConRef);
        // While a key is held, the same ConRef comes back for it.
        assertSame(con, dbm.getConnection(key));
        dbm.freeConnection(key);
        // The key was taken twice and freed once, so the connection still works.
        con.createStatement().close();

        Statement st = dbm.getConnection(dbm.getSystemConnectionKey()).createStatement();
        // Rewrites the message behind conref01 and commits it; reloading MAXMESSAGECACHE makes the
        // next exception use the new text.
        st.executeUpdate("update maxmessages set value = 'Closed.' where msgkey = 'conref01'");
        st.getConnection().commit();
        dbm.freeConnection(dbm.getSystemConnectionKey());
        server().reloadMaximoCache("MAXMESSAGECACHE", false);

        dbm.freeConnection(key);
        // The second free releases the key, so the kept reference now refuses work.
        SQLException e = assertThrows(SQLException.class, () -> con.createStatement());
        // The text is the message number, a dash, and the table's new value.
        assertEquals("BMXAA6353E - Closed.", e.getMessage());
    }

    @Test
    public void versionListsProductsFilteredByMaxVars(@TempDir File dir) throws Exception
    {
        // Starts the server first; the call without -k below relies on its connection.
        server();
        new File(dir, "product").mkdir();
        FileWriter w = new FileWriter(new File(dir, "maximo.properties"));
        // Points -k at the same in-memory database URL through a properties file in the temp
        // folder.
        w.write("mxe.db.driver=standin.jdbc.Driver\nmxe.db.url=jdbc:standin:mem:maximo\nmxe.db.user=maximo\nmxe.db.password=maximo\n");
        w.close();
        product(dir, "demo", "Demo Product", "BASELANGUAGE");
        // NOSUCHVAR is not in maxvars; BASELANGUAGE is, as maxVarsReadAndChange shows.
        product(dir, "gone", "Gone Product", "NOSUCHVAR");

        // The product line is built from the file: name, major.minor.modlevel.patch, Build, then
        // DB Build with dbversion.
        assertTrue(version("-k" + dir).contains("Demo Product 1.2.0.3 Build 20240101-0000 DB Build V1203-01"));
        // The product whose dbmaxvarname is absent from maxvars is left out.
        assertFalse(version("-k" + dir).contains("Gone Product"));
        // With -d0 there is no database filter, so the Gone product is listed as well.
        String noDb = version("-k" + dir, "-d0");
        assertTrue(noDb.startsWith("Base Services 7.1.1.6-LA20100907-1248 Build 20091208-1415 DB Build V7116-173"));
        assertTrue(noDb.contains("Gone Product"));
        // Without -k the server's own connection and the product folder beside maximo.properties.
        assertEquals("Base Services 7.1.1.6-LA20100907-1248 Build 20091208-1415 DB Build V7116-173 HFDB Build HF7116-12", version().trim());
    }

    private static void product(File dir, String file, String name, String maxvar) throws Exception
    {
        FileWriter w = new FileWriter(new File(dir, "product/" + file + ".xml"));
        w.write("<product><name>" + name + "</name><major>1</major><minor>2</minor><modlevel>0</modlevel><patch>3</patch>"
            + "<build>20240101-0000</build><dbversion>V1203-01</dbversion><dbmaxvarname>" + maxvar + "</dbmaxvarname></product>");
        w.close();
    }

    private static String version(String... args)
    {
        // Version keeps state in static fields, so each call starts from cleared values.
        Version.versionStr = null;
        Version.dbConnection = true;
        Version.propdir = null;
        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        // Captures everything main prints; the finally restores System.out even when main throws.
        System.setOut(new PrintStream(buf));
        try
        {
            Version.main(args);
        }
        finally
        {
            System.setOut(out);
        }
        return buf.toString();
    }

    @Test
    public void stringUtility()
    {
        assertEquals("a, b, c", StringUtility.createCommaString(Arrays.asList("a", "b", "c")));
        // Blank text counts as empty, while text with a visible character does not.
        assertTrue(StringUtility.isEmpty("  "));
        assertFalse(StringUtility.isEmpty(" x"));
    }
}
