/*
 * Holds a page component's properties in two tables that setup fills together: properties changes
 * through setProperty, while originalProperties keeps the setup values for getOriginalProperty. A
 * changed flag raised by setChangedFlag stays up until render clears it. ControlInstance's render
 * calls this one last, so rendering any control clears it.
 */
package psdi.webclient.system.controller;

import java.lang.reflect.InvocationTargetException;
import java.util.Hashtable;

import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.session.WebClientSession;

/**
 * A component of a page, made from one element of the presentation XML: its attributes are its
 * original properties, and a property never set reads as "".
 */
public class ComponentInstance
{
    private Hashtable<String, String> originalProperties = new Hashtable<String, String>();
    private Hashtable<String, String> properties = new Hashtable<String, String>();
    private WebClientSession wcs;
    private boolean changed;

    void setup(WebClientSession wcs, Hashtable<String, String> attributes)
    {
        this.wcs = wcs;
        originalProperties.putAll(attributes);
        properties.putAll(attributes);
    }

    public String getProperty(String key)
    {
        String value = properties.get(key);
        return value == null ? "" : value;
    }

    public void setProperty(String key, String value)
    {
        // A null value removes the key instead, since a Hashtable takes no null values;
        // getProperty then reads "" while getOriginalProperty still returns the setup value.
        if (value == null)
            properties.remove(key);
        else
            properties.put(key, value);
    }

    public String getOriginalProperty(String key)
    {
        // Unlike getProperty, a key that was never set gives null here, not "".
        return originalProperties.get(key);
    }

    public String getId()
    {
        return getProperty("id");
    }

    public WebClientSession getWebClientSession()
    {
        return wcs;
    }

    public DataBean getDataBean()
    {
        return null;
    }

    public void setChangedFlag()
    {
        changed = true;
    }

    public boolean isChanged()
    {
        return changed;
    }

    public void initialize()
    {
    }

    public int render() throws NoSuchMethodException, IllegalAccessException, InvocationTargetException
    {
        changed = false;
        return 1;
    }
}
