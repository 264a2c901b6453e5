/*
 * Runs each translation toolkit job against the small schema that XlateTestBase provides and
 * checks the XLIFF files written or the rows changed. The export, update and exclusion tests go
 * through TDTExport into a temporary folder, and the import and add-language tests read translated
 * files that the translate helper prepares. The last test calls the handler's language
 * administration methods directly. Query results compare as strings, with rows split by ";" and
 * columns by "|".
 */
package psdi.xlate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Each job of the toolkit on a small schema: ITEM with three translatable descriptions, an ALN domain linked to ITEM.COLOR. */
class XlateJobsTest extends XlateTestBase
{
    @TempDir
    Path tmp;

    @Test
    void exportAppliesDoNotTranslateListAndSplitsByRecordLimit() throws Exception
    {
        // The do-not-translate list is read from this path relative to the working directory, not
        // from the temporary folder.
        File list = new File("classes/psdi/xlate/TDTDoNotTranslate.xml");
        list.getParentFile().mkdirs();
        Files.writeString(list.toPath(), "<table name='ITEM'>\n<key>VALVE</key>\n</table>\n");

        // MAXRECORDS 1 splits ITEM over an unsuffixed file and numbered ones, and run returns 0
        // here.
        assertEquals(0, TDToolkit.run(new String[] { "-EXPORT", "-DIR", tmp.toString(), "-MAXRECORDS", "1" }));

        String first = read(tmp.resolve("ITEM.xliff"));
        String second = read(tmp.resolve("ITEM_0001.xliff"));
        assertTrue(first.contains("FILTER") && second.contains("PUMP"), first + second);
        assertFalse((first + second).contains("VALVE"));
        // The domain unit is keyed by domain id and value joined with "|".
        assertTrue(read(tmp.resolve("ALNDOMAIN_0001.xliff")).contains("ITEMCOLOR|RED"));
    }

    @Test
    void writtenFileReadsBackAndIsWellFormed() throws Exception
    {
        TDTDBHandler h = connect();
        String file = tmp.resolve("ITEM.xliff").toString();
        TDTDBHandler.writeXLIFF(file, h.XLIFFFromTable("ITEM", "EN", "DE", false, "CORE", false, true, null), "char", 1000, false);

        // Parsing throws if the file is not well-formed XML.
        DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(file));
        HashMap<String, TDTXLIFFData> back = TDTDBHandler.readXLIFF(file, false);
        // Four entries: the header plus one per item, keyed by unit id; 100001 is PUMP's.
        assertEquals(4, back.size());
        assertEquals("DE", back.get("HEADER").getTargetLanguage());
        assertEquals("Centrifugal pump", back.get("100001").getSourceString());
        assertEquals("PUMP", back.get("100001").getDatabaseID());
        assertEquals("V7116-173", back.get("100001").getDatabaseVersion());
    }

    @Test
    void updateCountsNewChangedAndDeletedUnits() throws Exception
    {
        TDTDBHandler h = connect();
        String ref = tmp.resolve("ref").toString();
        String out = tmp.resolve("out").toString();
        // The full export to ref is the baseline the update compares against; then one item
        // changes, one is added and one deleted.
        export(h, ref, "", "", "0").exportXliff();
        exec(h, "update item set description = 'Centrifugal pump, 2 kW' where itemnum = 'PUMP'");
        exec(h, "insert into item (itemnum, description, langcode, itemid) values ('HOSE', 'Rubber hose', 'EN', 4)");
        exec(h, "delete from item where itemnum = 'VALVE'");

        PrintStream console = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // The update reports its counts on System.out, so output is captured and restored in
        // finally.
        System.setOut(new PrintStream(log, true));
        try
        {
            TDTExport update = export(h, out, ref, "", "0");
            update.updateXliff();
        }
        finally
        {
            System.setOut(console);
        }
        assertTrue(log.toString().contains("Table ITEM has 1 new records, 1 changed records and 1 deleted records."), log.toString());
        String item = read(Path.of(out, "ITEM.xliff"));
        assertTrue(item.contains("<source>Centrifugal pump, 2 kW</source>") && item.contains("<source>Rubber hose</source>"));
        // The deleted VALVE unit stays in the file inside an XML comment.
        assertTrue(item.matches("(?s).*<!--[^>]*<trans-unit[^<]*<source>Gate valve.*"), item);
        // No domain values changed, so no domain file is written.
        assertFalse(new File(out, "ALNDOMAIN.xliff").exists());
    }

    @Test
    void exclusionExportLeavesOnlyUnitsNotInTheExclusionFolder() throws Exception
    {
        TDTDBHandler h = connect();
        String excl = tmp.resolve("excl").toString();
        String out = tmp.resolve("out").toString();
        // The exclusion run writes every current unit into excl, and the later export leaves out
        // whatever is there.
        export(h, "", "", excl, "0").excludeExportXliff();
        assertTrue(new File(excl, "ITEM.xliff").exists());
        exec(h, "insert into item (itemnum, description, langcode, itemid) values ('BOLT', 'Hex bolt', 'EN', 5)");

        export(h, out, "", excl, "1").exportXliff();
        String item = read(Path.of(out, "ITEM.xliff"));
        // Only BOLT, added after the exclusion run, is exported.
        assertTrue(item.contains("Hex bolt") && !item.contains("Oil filter"), item);
        assertFalse(new File(out, "ALNDOMAIN.xliff").exists());
    }

    @Test
    void importTranslatesBaseTablesAndDomainsAndSwitchesBaseLanguage() throws Exception
    {
        TDTDBHandler h = connect();
        translate(h, "de", "Centrifugal pump", "Kreiselpumpe", "Gate valve", "Schieber", "RED", "Rot");

        // Imports German from the default import folder and makes DE the base language.
        new TDTImport(h, TDTConstants.getDefaultImportDir("de"), "DE", "None", true, false, false, "CORE", "de", false).importDatabase();

        // Base rows are rewritten in place; RED becomes ROT in both the item color and the domain,
        // while BLUE, with no translation given, stays.
        assertEquals("PUMP|Kreiselpumpe|ROT|DE;VALVE|Schieber|BLUE|DE;FILTER|Oil filter|ROT|DE", query(h, "select itemnum, description, color, langcode from item order by itemid"));
        assertEquals("ROT;BLUE", query(h, "select value from alndomain where domainid = 'ITEMCOLOR' order by alndomainid"));
        assertEquals("DE|German", query(h, "select b.varvalue, l.varvalue from maxvars b, maxvars l where b.varname = 'BASELANGUAGE' and l.varname = 'LOCAL_LANGUAGE'"));
        // The new base language is enabled and EN disabled.
        assertEquals("DE|1;EN|0", query(h, "select maxlangcode, enabled from language where maxlangcode <> 'FR' order by 1"));
        assertEquals("DE", query(h, "select language from person"));
        assertEquals(0, h.getErrorCode());
    }

    @Test
    void addLanguageFillsLanguageTableAndEnablesLanguage() throws Exception
    {
        TDTDBHandler h = connect();
        translate(h, "fr", "Centrifugal pump", "Pompe centrifuge", "Oil filter", "Filtre à huile");

        new TDTAddLanguage(h, "FR", true, false, "fr", "None").addLanguage();

        // Every item gets an FR row; VALVE, not translated, keeps its English text.
        assertEquals("1|FR|Pompe centrifuge;2|FR|Gate valve;3|FR|Filtre à huile", query(h, "select ownerid, langcode, description from l_item order by ownerid"));
        assertEquals("1", query(h, "select enabled from language where maxlangcode = 'FR'"));
        // MLSUPPORTED is 1 both as value and as type default.
        assertEquals("1|1", query(h, "select v.varvalue, t.defaultvalue from maxvars v, maxvartype t where v.varname = 'MLSUPPORTED' and t.varname = v.varname"));
        assertEquals("V7116-173|FR|CORE", query(h, "select version, language, pmpname from tdtversion"));
        // The base table keeps English.
        assertEquals("Centrifugal pump", query(h, "select description from item where itemnum = 'PUMP'"));
    }

    @Test
    void languageAdministrationCalls() throws Exception
    {
        TDTDBHandler h = connect();
        exec(h, "insert into l_item (ownerid, langcode, description, l_itemid) values (1, 'DE', 'Pumpe', 1)");
        exec(h, "insert into layout (layoutid, userid) values (1, 'MAXADMIN')");
        Path script = tmp.resolve("fix.sql");
        // The script has one statement spanning two lines and a second statement, and both must
        // run.
        Files.writeString(script, "update item\nset description = 'Pump' where itemnum = 'PUMP';\ninsert into scconfig (scconfigid, userid) values (1, 'X');\n");

        // removeLang leaves l_item empty, and enableLang accepts the code in lower case.
        h.removeLang("DE");
        h.enableLang("de");
        h.disableLang("EN");
        h.enableMultiLang();
        h.setBaseLang("DE");
        assertTrue(h.runScriptFile(script.toString()));
        // No rows compare as the empty string.
        assertEquals("", query(h, "select * from l_item"));
        assertEquals("DE|1;EN|0", query(h, "select maxlangcode, enabled from language where maxlangcode <> 'FR' order by 1"));
        assertEquals("1|DE", query(h, "select m.varvalue, b.varvalue from maxvars m, maxvars b where m.varname = 'MLSUPPORTED' and b.varname = 'BASELANGUAGE'"));
        // Both script statements ran: PUMP's description changed and scconfig holds one row.
        assertEquals("Pump|1", query(h, "select description, (select count(*) from scconfig) from item where itemnum = 'PUMP'"));

        h.resetStartCenter();
        // resetStartCenter empties both layout and scconfig.
        assertEquals("0|0", query(h, "select (select count(*) from layout), count(*) from scconfig"));
    }
}
