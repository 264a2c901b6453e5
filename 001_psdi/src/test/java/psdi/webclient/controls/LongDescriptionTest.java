/*
 * Edits an asset's long description in its dialog over HTTP, with the asset opened by the
 * classification test's helper, and checks the field and the saved column after each step.
 */
package psdi.webclient.controls;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import psdi.server.MXServer;
import psdi.webclient.Browser;
import psdi.webclient.beans.common.ClassificationBeanTest;

/**
 * The long description of an asset's description, edited in its dialog over HTTP: save, clear,
 * reset and cancel.
 */
public class LongDescriptionTest
{
    @Test
    void saveClearResetCancel() throws Exception
    {
        Browser b = new Browser();
        String id = ClassificationBeanTest.openAsset(b, "WC17LD", "W17L", "Pressure tank");
        String page = b.post("uisessionid", id, "event", "longdesc", "targetid", "asset_desc_ld").body();
        assertTrue(page.contains("<div id=\"longdesc\">") && page.contains("name=\"ld-longdesctext\" value=\"\""), page);
        // savechanges closes the dialog; the SAVE event below writes the text to the asset row.
        page = b.post("uisessionid", id, "event", "savechanges", "targetid", "ld", "ld-longdesctext", "Check the valve").body();
        assertFalse(page.contains("<div id=\"longdesc\">"), page);
        b.post("uisessionid", id, "event", "SAVE");
        assertEquals("Check the valve", MXServer.getMXServer().getDBManager().queryValue("select description_longdescription from asset where assetnum = ?", "W17L"));

        page = b.post("uisessionid", id, "event", "longdesc", "targetid", "asset_desc_ld").body();
        assertTrue(page.contains("name=\"ld-longdesctext\" value=\"Check the valve\""), page);
        // clearvalue empties the field without saving.
        page = b.post("uisessionid", id, "event", "clearvalue", "targetid", "ld").body();
        assertTrue(page.contains("name=\"ld-longdesctext\" value=\"\""), page);
        // resetvalue ignores the posted text and shows the last saved value again.
        page = b.post("uisessionid", id, "event", "resetvalue", "targetid", "ld", "ld-longdesctext", "Other text").body();
        assertTrue(page.contains("name=\"ld-longdesctext\" value=\"Check the valve\""), page);

        // cancel drops what was typed since the dialog opened
        b.post("uisessionid", id, "event", "dialogcancel", "targetid", "ld", "ld-longdesctext", "Typed and cancelled");
        page = b.post("uisessionid", id, "event", "longdesc", "targetid", "asset_desc_ld").body();
        assertTrue(page.contains("name=\"ld-longdesctext\" value=\"Check the valve\""), page);
    }
}
