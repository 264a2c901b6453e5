/*
 * Runs UpgradeEmail on an in-memory database together with an UpgEmail.xml placed in tmp, the
 * folder given to CommonShell. With the email table renamed away, process() must throw and keep
 * the file. After the table is renamed back, a second run rewrites the listed address whose id
 * exists, skips the unknown id and deletes the file.
 */
package psdi.upgrade.V600;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import psdi.configure.CommonShell;
import psdi.configure.Util;

class UpgradeEmailTest
{
    @TempDir
    File tmp;

    @Test
    void listedAddressesOfExistingIdsAreCorrectedAndTheFileRemoved() throws Exception
    {
        Class.forName("standin.jdbc.Driver");
        Connection con = DriverManager.getConnection("jdbc:standin:mem:upgemail;DB_CLOSE_DELAY=-1", "maximo", "maximo");
        // Auto-commit is off, so the seed rows are committed explicitly before UpgradeEmail runs.
        con.setAutoCommit(false);
        con.createStatement().execute("insert into email (emailid, emailaddress) values (1, 'old@a'), (2, 'keep@b')");
        con.commit();
        File xml = new File(tmp, "UpgEmail.xml");
        // Id 99 has no row in email. The apostrophe in o'new@a checks that the value survives
        // quoting in the update.
        Files.write(xml.toPath(), ("<UPGEMAIL><RECORD emailid=\"1\" newemailaddress=\"o'new@a\"/>"
                + "<RECORD emailid=\"99\" newemailaddress=\"none@c\"/></UPGEMAIL>").getBytes());

        // A failing update keeps the file for a second run
        con.createStatement().execute("alter table email rename to email_away");
        // Without the email table the update fails, and the exception propagates out of process().
        assertThrows(Exception.class, () -> new UpgradeEmail(new CommonShell(new Util(con, null, null), tmp)).process());
        assertTrue(xml.exists());
        con.createStatement().execute("alter table email_away rename to email");
        assertTrue(new UpgradeEmail(new CommonShell(new Util(con, null, null), tmp)).process());

        ResultSet rs = con.createStatement().executeQuery("select emailid, emailaddress from email order by emailid");
        StringBuilder rows = new StringBuilder();
        while (rs.next())
            rows.append(rs.getInt(1)).append('=').append(rs.getString(2)).append(' ');
        // Only row 1 changed. Row 2 kept its address, and no row was created for id 99.
        assertEquals("1=o'new@a 2=keep@b ", rows.toString());
        assertFalse(xml.exists());
    }
}
