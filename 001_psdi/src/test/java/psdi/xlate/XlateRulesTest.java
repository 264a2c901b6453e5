/*
 * Tests the rules of the import and add-language jobs, each test on its own database from
 * connect(). Each test exports the texts, swaps one English target through translate(), runs a job
 * on that folder and checks the rows through query().
 */
package psdi.xlate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

/** The rules the import and add-language jobs rest on: the English guard, versions, the upgrade file, the language checks. */
class XlateRulesTest extends XlateTestBase
{
    @Test
    void englishOverEnglishBaseImportsOnlyWithOverride() throws Exception
    {
        TDTDBHandler h = connect();
        translate(h, "en", "Gate valve", "Sluice valve");
        String dir = TDTConstants.getDefaultImportDir("en");

        // This run differs from the next one only in its seventh argument. With false the English
        // text stays as it was and no tdtversion row is written.
        new TDTImport(h, dir, "EN", "None", true, false, false, "CORE", "en", false).importDatabase();
        assertEquals("Gate valve|0", query(h, "select description, (select count(*) from tdtversion) from item where itemnum = 'VALVE'"));

        // With that argument true the same files are imported: the description takes the swapped
        // target and the row is marked EN.
        new TDTImport(h, dir, "EN", "None", true, false, true, "CORE", "en", false).importDatabase();
        assertEquals("Sluice valve|EN", query(h, "select description, langcode from item where itemnum = 'VALVE'"));
    }

    @Test
    void importSkipsUnitsNotLaterThanTheGivenVersion() throws Exception
    {
        TDTDBHandler h = connect();
        translate(h, "de", "Gate valve", "Schieber");
        String dir = TDTConstants.getDefaultImportDir("de");

        // With V7116-173 the German text is skipped and the base language stays EN, while
        // V7116-099 below imports it.
        new TDTImport(h, dir, "DE", "V7116-173", true, false, false, "CORE", "de", false).importDatabase();
        assertEquals("Gate valve|EN", query(h, "select description, varvalue from item, maxvars where itemnum = 'VALVE' and varname = 'BASELANGUAGE'"));

        new TDTImport(h, dir, "DE", "V7116-099", true, false, false, "CORE", "de", false).importDatabase();
        assertEquals("Schieber|DE", query(h, "select description, varvalue from item, maxvars where itemnum = 'VALVE' and varname = 'BASELANGUAGE'"));
        // A version given as 7116, without the V prefix and the dash suffix, makes the toolkit
        // return 1.
        assertEquals(1, TDToolkit.run(new String[] { "-IMPORT", "-TL", "DE", "-VERSION", "7116" }));
    }

    @Test
    void importAppliesTheUpgradeFileIdsAndSetsItAside() throws Exception
    {
        TDTDBHandler h = connect();
        translate(h, "de", "Gate valve", "Schieber");
        File item = new File(TDTConstants.getDefaultImportDir("de"), "ITEM.xliff");
        // The exported ids are renamed to OLDVALVE, so the German text can reach the VALVE row
        // only through the upgrade file's mapping back.
        Files.writeString(item.toPath(), Files.readString(item.toPath()).replace(">VALVE<", ">OLDVALVE<"));
        File upgrade = new File(TDTConstants.PMP_XLIFF_ROOT + "/en/xliff/TDTUpgrade.xml");
        upgrade.getParentFile().mkdirs();
        Files.writeString(upgrade.toPath(), "<tdtupgrade><table name='item'><id old='OLDVALVE' new='VALVE'/></table></tdtupgrade>");

        new TDTImport(h, item.getParent(), "DE", "None", true, false, false, "CORE", "de", false).importDatabase();
        assertEquals("Schieber", query(h, "select description from item where itemnum = 'VALVE'"));
        // After the import the upgrade file is gone under its own name, and exactly one file
        // starting TDTUpgrade_ sits beside it.
        assertFalse(upgrade.exists());
        assertEquals(1, upgrade.getParentFile().list((d, n) -> n.startsWith("TDTUpgrade_")).length);
    }

    @Test
    void addLanguageRefusesTheBaseLanguageAndUnknownCodes() throws Exception
    {
        TDTDBHandler h = connect();
        translate(h, "en", "Gate valve", "Sluice valve");
        new TDTAddLanguage(h, "EN", true, false, "en", "None").addLanguage();
        new TDTAddLanguage(h, "XX", true, false, "xx", "None").addLanguage();
        // Neither call writes l_item or tdtversion rows, and exactly one language stays enabled.
        assertEquals("0|0|0", query(h, "select count(*), (select count(*) from tdtversion), (select count(*) from language where enabled = 1) - 1 from l_item"));
    }
}
