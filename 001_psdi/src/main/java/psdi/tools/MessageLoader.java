/*
 * Parses the whole message file first and closes the stream, then for each message element deletes
 * any row with the same group and key and inserts the new one, reusing two prepared statements. No
 * commit happens here, so that is left to the connection's auto-commit setting or the caller. With
 * logging on, each insert is also printed as SQL text.
 */
package psdi.tools;

import java.io.InputStream;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.PreparedStatement;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Loads a message file into maxmessages:
 * <messages><message msggroup="" msgkey="" msgid="" value=""/>...</messages>. A message that
 * exists is replaced.
 */
public class MessageLoader
{
    /**
     * Shared by all callers in the VM; setLogSql() must run before writeMessages() for the insert
     * text to be printed.
     */
    private static boolean logSql = false;

    public static void setLogSql(boolean log)
    {
        logSql = log;
    }

    public static void writeMessages(Connection con, InputStream in, PrintStream out) throws Exception
    {
        NodeList list;
        try
        {
            list = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getElementsByTagName("message");
        }
        finally
        {
            in.close();
        }
        // Deleting before inserting makes a repeated group and key replace the stored message
        // instead of adding a second row.
        PreparedStatement del = con.prepareStatement("delete from maxmessages where msggroup = ? and msgkey = ?");
        PreparedStatement ins = null;
        try
        {
            ins = con.prepareStatement("insert into maxmessages (msggroup, msgkey, msgid, value) values (?, ?, ?, ?)");
            for (int i = 0; i < list.getLength(); i++)
            {
                Element m = (Element) list.item(i);
                // A missing attribute reads as an empty string, so it is bound as "" rather than
                // null.
                del.setString(1, m.getAttribute("msggroup"));
                del.setString(2, m.getAttribute("msgkey"));
                del.executeUpdate();
                ins.setString(1, m.getAttribute("msggroup"));
                ins.setString(2, m.getAttribute("msgkey"));
                ins.setString(3, m.getAttribute("msgid"));
                ins.setString(4, m.getAttribute("value"));
                ins.executeUpdate();
                if (logSql && out != null)
                    out.println("insert into maxmessages (msggroup, msgkey, msgid, value) values ('" + m.getAttribute("msggroup")
                            + "', '" + m.getAttribute("msgkey") + "', '" + m.getAttribute("msgid") + "', '"
                            + m.getAttribute("value").replace("'", "''") + "')");
            }
        }
        finally
        {
            del.close();
            if (ins != null)
                ins.close();
        }
        // The count is of message elements parsed, each of which went through a delete and an
        // insert.
        if (out != null)
            out.println("Messages loaded: " + list.getLength());
    }
}
