/*
 * Opens an asset as a fresh user and runs the spell-check dialog on its long description. It steps
 * through change, changeAll and ignoreAll on one text, then checks a text with no errors and a
 * cancelled check. Each post relies on the dialog state left by the previous one in the same UI
 * session.
 */
package psdi.webclient.beans.common;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import psdi.webclient.Browser;

/**
 * Spell check of a long description over HTTP: suggestions for each misspelt word, change,
 * change all, ignore all, the corrected text back in the long description with the count; a text
 * without errors; cancel.
 */
public class SpellCheckBeanTest
{
    @Test
    void correctNoErrorsAndCancel() throws Exception
    {
        Browser b = new Browser();
        // openAsset starts the server and creates user WC17SP and asset W17S with a class of its
        // own, so this test needs no other setup.
        String id = ClassificationBeanTest.openAsset(b, "WC17SP", "W17S", "Tank");
        b.post("uisessionid", id, "event", "longdesc", "targetid", "asset_desc_ld");
        // The text holds five flagged words in order: Teh, brokn, teh, zzq, brokn. The first one
        // is reported with suggestions that begin with The.
        String page = b.post("uisessionid", id, "event", "spellcheck", "targetid", "ld", "ld-longdesctext", "Teh order is brokn, teh zzq is brokn").body();
        assertTrue(page.contains("<div id=\"spellcheck_dialog\">"), page);
        assertTrue(page.contains("name=\"spell_word\" value=\"Teh\"") && page.contains("value=\"The, "), page);

        page = b.post("uisessionid", id, "event", "change", "targetid", "spellcheck_dialog", "spell_word", "The").body();
        assertTrue(page.contains("name=\"spell_word\" value=\"brokn\"") && page.contains("value=\"broken, "), page);
        // changeAll fixes both occurrences of brokn, and the dialog moves on to the lower-case
        // teh.
        page = b.post("uisessionid", id, "event", "changeAll", "targetid", "spellcheck_dialog", "spell_word", "broken").body();
        assertTrue(page.contains("name=\"spell_text\" value=\"The order is broken, teh zzq is brokn\"") && page.contains("value=\"teh\""), page);
        b.post("uisessionid", id, "event", "change", "targetid", "spellcheck_dialog", "spell_word", "the");
        // ignoreAll skips zzq, the last error left, so the dialog closes.
        page = b.post("uisessionid", id, "event", "ignoreAll", "targetid", "spellcheck_dialog").body();
        assertFalse(page.contains("<div id=\"spellcheck_dialog\">"), page);
        // The count of 4 is Teh, teh and both brokn; zzq stays as typed.
        assertTrue(page.contains("Spell check complete. 4 word(s) changed.") && page.contains("value=\"The order is broken, the zzq is broken\""), page);

        page = b.post("uisessionid", id, "event", "spellcheck", "targetid", "ld", "ld-longdesctext", "The order is open").body();
        assertTrue(page.contains("No spelling errors were found.") && !page.contains("<div id=\"spellcheck_dialog\">"), page);
        b.post("uisessionid", id, "event", "spellcheck", "targetid", "ld", "ld-longdesctext", "Teh end");
        // Cancelling keeps the text exactly as it was posted and closes the dialog.
        page = b.post("uisessionid", id, "event", "dialogcancel", "targetid", "spellcheck_dialog").body();
        assertTrue(page.contains("Spell check cancelled.") && page.contains("value=\"Teh end\"") && !page.contains("<div id=\"spellcheck_dialog\">"), page);
    }
}
