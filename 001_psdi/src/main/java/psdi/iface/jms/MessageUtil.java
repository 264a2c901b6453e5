package psdi.iface.jms;

/**
 * Helpers of integration messages.
 */
public class MessageUtil
{
    private static long last = 0;

    /** An id no other message of this server has: the time in milliseconds, made to grow by one when two fall in the same millisecond. */
    public static synchronized String generateUniqueID()
    {
        last = Math.max(last + 1, System.currentTimeMillis());
        return Long.toString(last);
    }
}
