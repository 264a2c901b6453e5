/*
 * Loads every row of maxmessages into a map keyed by the lower-cased group and key joined by "#",
 * so lookups ignore case. reload() builds a fresh map on the system connection and swaps it in
 * only after the read finishes, so readers see either the old set or the new one. It then records
 * this instance as the one getLoaded() returns, and init() just runs reload().
 */
package psdi.server;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashMap;

import psdi.mbo.MaxMessage;
import psdi.security.ConnectionKey;

/**
 * The messages of the message table, by group and key.
 */
public class MaxMessageCache implements MaximoCache
{
    /**
     * Set by the last reload() of any instance that completed; it stays null until one does, and a
     * reload that throws leaves it unchanged.
     */
    private static MaxMessageCache loaded = null;

    private MXServer mxServer;
    private HashMap<String, MaxMessage> messages = new HashMap<String, MaxMessage>();

    public MaxMessageCache(MXServer mxServer)
    {
        this.mxServer = mxServer;
    }

    /**
     * The cache of the server running in this VM once it has loaded, else null.
     */
    public static MaxMessageCache getLoaded()
    {
        return loaded;
    }

    public String getName()
    {
        return "MAXMESSAGECACHE";
    }

    public void init() throws Exception
    {
        reload();
    }

    public void reload() throws Exception
    {
        HashMap<String, MaxMessage> msgs = new HashMap<String, MaxMessage>();
        DBManager dbm = mxServer.getDBManager();
        ConnectionKey key = dbm.getSystemConnectionKey();
        Connection con = dbm.getConnection(key);
        try
        {
            Statement st = con.createStatement();
            try
            {
                ResultSet rs = st.executeQuery("select msggroup, msgkey, msgid, value from maxmessages");
                while (rs.next())
                {
                    MaxMessage msg = new MaxMessage(null);
                    msg.setGroup(rs.getString(1));
                    msg.setKey(rs.getString(2));
                    msg.setMsgId(rs.getString(3));
                    msg.setValue(rs.getString(4));
                    // Example: group "System" and key "NoRecord" give "system#norecord"; a later
                    // row differing only in case replaces the earlier one, and a null group or key
                    // throws here.
                    msgs.put(rs.getString(1).toLowerCase() + "#" + rs.getString(2).toLowerCase(), msg);
                }
            }
            finally
            {
                st.close();
            }
        }
        finally
        {
            // Freed in finally so the connection goes back to the manager even when the query
            // fails; the previous map then stays in use.
            dbm.freeConnection(key);
        }
        messages = msgs;
        loaded = this;
    }

    /**
     * The message of the group and key, or null when the table has none.
     */
    public MaxMessage getTaggedMessage(String group, String key)
    {
        // A null group or key throws NullPointerException from toLowerCase().
        return messages.get(group.toLowerCase() + "#" + key.toLowerCase());
    }
}
