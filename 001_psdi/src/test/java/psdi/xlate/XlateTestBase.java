/*
 * Gives each test a new database, SQL helpers, and the export and translate steps that prepare the
 * XLIFF files a job reads. removeFolders clears those folders after each test.
 */
package psdi.xlate;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.jupiter.api.AfterEach;

/** A private in-memory database per test, and the folders the jobs read relative to the working folder. */
abstract class XlateTestBase
{
    /**
     * Raised before each connect, so each test gets a database with a name of its own, starting
     * with xlate1.
     */
    private static int dbCount = 0;

    static TDTDBHandler connect()
    {
        TDTDBHandler h = new TDTDBHandler();
        h.connectToDatabase("maximo", "maximo", "jdbc:standin:mem:xlate" + (++dbCount) + ";DB_CLOSE_DELAY=-1", "standin.jdbc.Driver", "PUBLIC");
        return h;
    }

    static String query(TDTDBHandler h, String sql) throws Exception
    {
        Statement st = h.getConnection().createStatement();
        ResultSet rs = st.executeQuery(sql);
        StringBuilder b = new StringBuilder();
        while (rs.next())
        {
            // Columns are joined with '|' and rows with ';', so two rows of two columns give
            // 'a|b;c|d'.
            for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++)
                b.append(i > 1 ? "|" : b.length() > 0 ? ";" : "").append(rs.getString(i));
        }
        st.close();
        return b.toString();
    }

    static void exec(TDTDBHandler h, String sql) throws Exception
    {
        Statement st = h.getConnection().createStatement();
        st.execute(sql);
        st.close();
    }

    static TDTExport export(TDTDBHandler h, String dir, String ref, String excludeDir, String useExclude)
    {
        // With no export folder given, the exclusion folder is created instead.
        new File(dir.length() == 0 ? excludeDir : dir).mkdirs();
        return new TDTExport(h, dir, ref, "EN", "EN", "0", "CORE", "char", false, 1000, excludeDir, useExclude, null, "NONE", false);
    }

    /** Exports the texts into the language's folder with the targets replaced, pairs of English and translation. */
    static void translate(TDTDBHandler h, String lang, String... pairs) throws Exception
    {
        // Targets are replaced only where they match a pair's English text whole. Pairs must come
        // in twos, or pairs[i + 1] runs off the end.
        String dir = TDTConstants.getMultiLangDir(lang);
        export(h, dir, "", "", "0").exportXliff();
        for (File f : new File(dir).listFiles())
        {
            String s = Files.readString(f.toPath());
            for (int i = 0; i < pairs.length; i += 2)
                s = s.replace("<target>" + pairs[i] + "</target>", "<target>" + pairs[i + 1] + "</target>");
            Files.writeString(f.toPath(), s);
        }
    }

    static void delete(File f)
    {
        File[] files = f.listFiles();
        // listFiles gives null for a plain or missing file, which ends the recursion.
        for (int i = 0; files != null && i < files.length; i++)
            delete(files[i]);
        f.delete();
    }

    /**
     * Runs after every test, so the next test finds no files left by this one.
     */
    @AfterEach
    void removeFolders()
    {
        delete(new File(TDTConstants.PMP_XLIFF_ROOT));
        delete(new File("classes"));
    }

    static String read(Path p) throws Exception
    {
        return Files.readString(p);
    }
}
