package psdi.util;

import psdi.mbo.MaxMessage;
import psdi.server.MaxMessageCache;

/**
 * Resolves a message group and key to its message. The messages come from the message cache of
 * the server running in this VM; before it has loaded them, a message reads "group#key".
 */
public class Resolver
{
    private static Resolver resolver = new Resolver();

    public static Resolver getResolver()
    {
        return resolver;
    }

    public MaxMessage getMessage(String group, String key)
    {
        MaxMessageCache cache = MaxMessageCache.getLoaded();
        MaxMessage msg = (cache == null ? null : cache.getTaggedMessage(group, key));
        if (msg == null)
        {
            msg = new MaxMessage(null);
            msg.setGroup(group);
            msg.setKey(key);
        }
        return msg;
    }
}
