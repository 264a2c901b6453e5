package psdi.server;

import java.util.HashSet;

import psdi.security.UserInfo;

/**
 * Messages that one part of the server posts for another while a job runs, per user: a posted
 * key tells the field classes and business objects to take another path.
 */
public class BulletinBoard
{
    private HashSet<String> posted = new HashSet<String>();

    private static String key(String message, UserInfo userInfo)
    {
        return message.toUpperCase() + "|" + (userInfo == null ? "" : userInfo.getUserName());
    }

    public synchronized void post(String message, UserInfo userInfo)
    {
        posted.add(key(message, userInfo));
    }

    public synchronized void post(String message)
    {
        post(message, null);
    }

    public synchronized void remove(String message, UserInfo userInfo)
    {
        posted.remove(key(message, userInfo));
    }

    public synchronized void remove(String message)
    {
        remove(message, null);
    }

    public synchronized boolean isPosted(String message, UserInfo userInfo)
    {
        return posted.contains(key(message, userInfo)) || posted.contains(key(message, null));
    }
}
