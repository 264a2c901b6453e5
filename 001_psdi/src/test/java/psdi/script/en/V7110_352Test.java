/*
 * Runs the V7110_352 upgrade in two ways. It is first constructed directly on a connection to an
 * in-memory database without ITSW, then run by UpdateDB in its own JVM with ITSW set. COUNTS folds
 * four facts into one string: the contractsfw row count, how many of ITSW and DBMXAMITE remain in
 * maxvars, the contract type ids, and the contract types used by contracts.
 */
package psdi.script.en;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import psdi.tools.ToolRun;

class V7110_352Test
{
    @TempDir
    File tmp;

    /**
     * Worked reading of "1 0 SFWCONTRACT SERVICE,SFWCONTRACT": one contractsfw row, neither
     * variable left, SFWCONTRACT as the only type, and the contracts typed SERVICE and
     * SFWCONTRACT.
     */
    static final String COUNTS = "select (select count(*) from contractsfw) || ' ' || (select count(*) from maxvars where varname in ('ITSW', 'DBMXAMITE'))"
            + " || ' ' || (select listagg(contracttypeid, ',') within group (order by contracttypeid) from contracttype)"
            + " || ' ' || (select listagg(contracttype, ',') within group (order by contracttype) from contract) from dual";

    /** Without ITSW: contractsfw from the licence and purchase pair, types renamed or deleted. */
    @Test
    void withoutItswTheLicencePurchasePairsBecomeSoftwareContracts() throws Exception
    {
        Class.forName("standin.jdbc.Driver");
        Connection con = DriverManager.getConnection("jdbc:standin:mem:v7110;DB_CLOSE_DELAY=-1", "maximo", "maximo");
        Statement st = con.createStatement();
        st.execute("insert into maxvars (varname, varvalue, maxvarsid) values ('DBMXAMITE', '1', 7110)");
        // C2 has a licence row but no purchase row, so only C1 forms a licence and purchase pair.
        st.execute("insert into contractswlic values ('C1', 0, 1, 1, 0), ('C2', 0, 1, 0, 0)");
        // C3 has a purchase row and no licence row; it must stay in contractpurch.
        st.execute("insert into contractpurch (contractnum, revisionnum, maxvol, swlictype, orgid) values ('C1', 0, 5, 'NAMED', 'EAGLENA'), ('C3', 0, 1, 'X', 'EAGLENA')");
        st.execute("insert into contract (contractnum, contracttype, contractid) values ('C1', 'SWLICENSE', 901), ('C3', 'SERVICE', 903)");
        st.execute("insert into contracttype values ('SWLICENSE', 'SWLICENSE', 'Software'), ('SFWCONTRACT', 'SFWCONTRACT', 'Software Contract')");
        st.execute("insert into contractdefault values ('SWLICENSE', 'METRIC')");

        // The constructor alone runs the whole script on the given connection.
        new V7110_352(con);

        assertEquals("1 0 SFWCONTRACT SERVICE,SFWCONTRACT", query(st, COUNTS));
        // C1's maxvol 5 and orgid carry over, and its swlictype NAMED lands in sfwlictype.
        assertEquals("C1 5 NAMED EAGLENA 1 1", query(st, "select contractnum || ' ' || maxvol || ' ' || sfwlictype || ' ' || orgid || ' ' || global || ' ' || lickey from contractsfw"));
        // Only the unpaired C3 is left in contractpurch, and the default contract type has moved
        // from SWLICENSE to SFWCONTRACT.
        assertEquals("C3 SFWCONTRACT", query(st, "select listagg(contractnum, ',') from contractpurch") + " " + query(st, "select maxcontracttype from contractdefault"));
    }

    /** With ITSW, run by UpdateDB at script 352 of V7110: rows copied, metadata retired, view fixed. */
    @Test
    void withItswUpdateDbMovesContractsAndLicencesAndRetiresTheMetadata() throws Exception
    {
        ToolRun t = new ToolRun(tmp);
        // MAXUPG at V7110-351 makes 352 the next script. The doubled quote in 'it''s 5' checks
        // that a quote survives the copy into contractsfw.
        t.sql("update maxvars set varvalue = 'V7110-351' where varname = 'MAXUPG'",
                "insert into maxvars (varname, varvalue, maxvarsid) values ('ITSW', '1', 7110)",
                "insert into contractsw (contractnum, revisionnum, orgid, swlictype, mainthierchy, maintfee) values ('S1', 1, 'EAGLENA', 'SITE', 1, 'it''s 5')",
                "insert into swlicense (swlicenseid, description, orgid) values (40, 'Office', 'EAGLENA')",
                "insert into contlicense values (3, 4, 'EAGLENA', 40)",
                "insert into contracttype values ('SWCONTRACT', 'SWCONTRACT', 'Software')",
                "insert into contract (contractnum, contracttype, contractid) values ('S1', 'SWCONTRACT', 911)",
                "insert into maxapps values ('CONTSW'), ('SWLICVIEW'), ('WOTRACK')",
                "insert into maxrelationship (parent, name, child) values ('CONTRACT', 'CONTLICENSE', 'CONTLICENSE')",
                "insert into dpaos values ('UTF8', null)",
                "insert into maxview (viewname, viewselect) values ('DPACOS', 'select dpaos.osname, dpaos.characterset, dpaos.version')",
                "insert into maxobjectcfg (objectname) values ('DPAOS')");
        StringBuilder out = new StringBuilder();
        // On a non-zero exit the output, with the log appended by updateDB, becomes the failure
        // message.
        assertEquals(0, t.updateDB(out, "-b"), out.toString());
        assertTrue(out.indexOf("Test ends at script 352") >= 0, out.toString());

        assertEquals("1 0 SFWCONTRACT SFWCONTRACT", t.sql(COUNTS));
        // The contract row is copied with mainthierchy becoming mainthierarchy, the licence into
        // sfwlicense, and contlicense's second value 4 into contsfwlic's contractlineid.
        assertEquals("S1 SITE 1 it's 5 | Office EAGLENA | 4", t.sql("select (select contractnum || ' ' || sfwlictype || ' ' || mainthierarchy || ' ' || maintfee from contractsfw)"
                + " || ' | ' || (select description || ' ' || orgid from sfwlicense) || ' | ' || (select contractlineid from contsfwlic) from dual"));
        // Only WOTRACK is left of the apps, the CONTLICENSE relationship is gone,
        // dpaos.characterset is read as characterset1, and DPAOS is flagged M in maxobjectcfg.
        assertEquals("WOTRACK 0 UTF8 M", t.sql("select (select listagg(app, ',') from maxapps) || ' ' || (select count(*) from maxrelationship where name = 'CONTLICENSE')"
                + " || ' ' || (select characterset1 from dpaos) || ' ' || (select changed from maxobjectcfg where objectname = 'DPAOS') from dual"));
        // The view loses the dpaos.characterset column, leaving two spaces where it was.
        assertEquals("select dpaos.osname,  dpaos.version", t.sql("select viewselect from maxview where viewname = 'DPACOS'"));
        // The log lives in root/log/upg.log because updateDB passes -d for root/log and -o for
        // upg.log.
        assertTrue(new String(java.nio.file.Files.readAllBytes(new File(tmp, "log/upg.log").toPath())).indexOf("Calling the class :  psdi.script.en.V7110_352") >= 0);
    }

    /**
     * Returns the first column of the first row; it throws if the query returns no row.
     */
    static String query(Statement st, String sql) throws Exception
    {
        ResultSet rs = st.executeQuery(sql);
        rs.next();
        return rs.getString(1);
    }
}
