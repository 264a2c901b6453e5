/*
 * Runs the e-mail listener's HTML tag remover with its logger captured into a string. It is fed
 * bodies that parse, one that fails parsing and a null one. Paragraphs and breaks become line
 * separators and entities are decoded. A parse failure is only logged, while a null body is logged
 * and also throws.
 */
package psdi.common.emailstner;

import static org.junit.jupiter.api.Assertions.*;

import java.io.StringWriter;

import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import psdi.server.MXServerStart;
import psdi.util.logging.MXLoggerFactory;

/**
 * The e-mail listener's tag remover, called as the listener calls it, with the server's messages.
 */
public class LSNRHTMLTagRemoverTest
{
    @BeforeAll
    static void start() throws Exception
    {
        MXServerStart.start();
    }

    @Test
    public void removesTagsKeepingBreaksAndLogsFailures() throws Exception
    {
        StringWriter log = new StringWriter();
        // Captures what the remover logs, so the first body can be checked to log nothing.
        Logger.getLogger("test.emaillistener").addAppender(new WriterAppender(new SimpleLayout(), log));
        String nl = System.getProperty("line.separator");
        String text = new LSNRHTMLTagRemover().removeTag(7L,
            "<html><body><p>Hello <b>there</b></p>line1<br>line2 &lt;tag&gt; a &amp; b</body></html>",
            MXLoggerFactory.getLogger("test.emaillistener"));
        // The opening p gives two separators, the closing p none and br one, and entities come
        // back as <, > and &.
        assertEquals(nl + nl + "Hello there" + "line1" + nl + "line2 <tag> a & b", text);
        assertEquals("", log.toString());

        // Head and meta content leave no text behind.
        assertEquals("Hi" + nl + "there", new LSNRHTMLTagRemover().removeTag(10L, "<html><head><meta http-equiv=\"Content-Type\""
            + " content=\"text/html; charset=UTF-8\"></head><body>Hi<br>there</body></html>", MXLoggerFactory.getLogger("test.emaillistener")));
        new LSNRHTMLTagRemover().removeTag(8L, "<p>open <nosuchtag>", MXLoggerFactory.getLogger("test.emaillistener"));
        // An unknown tag after an open p is logged as an error naming e-mail 8, and nothing is
        // thrown.
        assertTrue(log.toString().startsWith("ERROR - BMXAA7307E - An error occurred while the HTML body of e-mail 8 was parsed: "), log.toString());

        assertThrows(Exception.class, () -> new LSNRHTMLTagRemover().removeTag(9L, null, MXLoggerFactory.getLogger("test.emaillistener")));
        assertTrue(log.toString().contains("ERROR - BMXAA7306E - The HTML tags could not be removed from the body of e-mail 9."), log.toString());
    }
}
