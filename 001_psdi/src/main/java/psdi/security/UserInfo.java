/*
 * Carries one session's user through server calls: the user name, language (EN unless set),
 * default site, person, locale and time zone (the VM defaults when the object is built), session
 * id, and the interactive and preview flags. It is Serializable, so it can be passed to and from
 * RMI calls. DBManager pools connections by ConnectionKey, so every caller holding the same
 * UserInfo shares one database connection. A clone gets a key of its own and so gets its own
 * connection.
 */
package psdi.security;

import java.io.Serializable;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The logged-in user of a session: name, language, locale, time zone and the session's
 * connection key.
 */
public class UserInfo implements Serializable, Cloneable
{
    private String userName;
    private String langCode = "EN";
    private String defaultSite;
    private String personId;
    private Locale locale = Locale.getDefault();
    private TimeZone timeZone = TimeZone.getDefault();
    private long maxSessionID;
    /**
     * Made once per object and never replaced except in clone; DBManager looks up the held
     * connection by this key.
     */
    private ConnectionKey connectionKey = new ConnectionKey();
    private boolean interactive = true;
    private boolean preview = false;

    public UserInfo(String userName, long maxSessionID)
    {
        this.userName = userName;
        this.maxSessionID = maxSessionID;
    }

    public String getUserName()
    {
        return userName;
    }

    public String getLangCode()
    {
        return langCode;
    }

    public void setLangCode(String langCode)
    {
        this.langCode = langCode;
    }

    /** The person of the user; the user name when none is set. */
    public String getPersonId()
    {
        // Falls back to the user name, so callers never see null unless the user name itself is
        // null.
        return personId == null ? userName : personId;
    }

    public void setPersonId(String personId)
    {
        this.personId = personId;
    }

    public String getDefaultSite()
    {
        return defaultSite;
    }

    public void setDefaultSite(String defaultSite)
    {
        this.defaultSite = defaultSite;
    }

    public Locale getLocale()
    {
        return locale;
    }

    public void setLocale(Locale locale)
    {
        this.locale = locale;
    }

    public TimeZone getTimeZone()
    {
        return timeZone;
    }

    public void setTimeZone(TimeZone timeZone)
    {
        this.timeZone = timeZone;
    }

    public long getMaxSessionID()
    {
        return maxSessionID;
    }

    public ConnectionKey getConnectionKey()
    {
        return connectionKey;
    }

    public boolean isInteractive()
    {
        return interactive;
    }

    public void setInteractive(boolean interactive)
    {
        this.interactive = interactive;
    }

    public boolean isPreview()
    {
        return preview;
    }

    public void setPreview(boolean preview)
    {
        this.preview = preview;
    }

    /** A copy with a connection key of its own. */
    public Object clone()
    {
        try
        {
            // Object.clone copies the fields shallowly, so locale, time zone and key would all be
            // shared with the original.
            UserInfo copy = (UserInfo) super.clone();
            // Without this line the copy would use the original's connection reference and count
            // in DBManager.
            copy.connectionKey = new ConnectionKey();
            return copy;
        }
        catch (CloneNotSupportedException e)
        {
            // Cannot happen, because the class implements Cloneable.
            throw new InternalError();
        }
    }
}
