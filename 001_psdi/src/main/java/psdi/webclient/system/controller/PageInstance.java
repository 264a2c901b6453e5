package psdi.webclient.system.controller;

import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.Properties;

/**
 * A page of an app, the app's main page or a dialog over it. A dialog class gives the template
 * its renderDialogBody and renderDialogBottom, and isExpanded says whether its body shows.
 */
public class PageInstance extends DatasrcInstance
{
    /** Stores an object, such as a data bean, in the app under the key. */
    public void put(String key, Object value)
    {
        getWebClientSession().getCurrentApp().put(key, value);
    }

    /**
     * A control made at run time as the last child of the parent, with its data bean: its class
     * is the one the control registry (webclient/controlregistry.properties) gives its type, else
     * ControlInstance.
     */
    public ControlInstance createRuntimeControlInstance(String id, String controlType, ControlInstance parent)
    {
        try
        {
            Properties registry = new Properties();
            InputStream in = PageInstance.class.getResourceAsStream("/webclient/controlregistry.properties");
            if (in != null)
            {
                registry.load(in);
                in.close();
            }
            ControlInstance control = (ControlInstance) Class.forName(registry.getProperty(controlType, ControlInstance.class.getName()))
                .getDeclaredConstructor().newInstance();
            Hashtable<String, String> attributes = new Hashtable<String, String>();
            attributes.put("id", id);
            control.setup(getWebClientSession(), attributes);
            control.setup(controlType, this, parent);
            control.instantiatedatasrc();
            return control;
        }
        catch (Exception e)
        {
            throw new IllegalArgumentException(controlType, e);
        }
    }

    public int render() throws NoSuchMethodException, IllegalAccessException, InvocationTargetException
    {
        StringBuffer out = getWebClientSession().getRenderBuffer();
        out.append("<div id=\"").append(html(getId())).append("\">\n<h2>").append(html(getProperty("label"))).append("</h2>\n");
        Method body = findMethod("renderDialogBody");
        if (body == null)
        {
            super.render();
            out.append("</div>\n");
            return 1;
        }
        if (!"false".equals(findMethod("isExpanded").invoke(this)))
            body.invoke(this);
        findMethod("renderDialogBottom").invoke(this);
        out.append("</div>\n");
        return 1;
    }

    private Method findMethod(String name)
    {
        try
        {
            return getClass().getMethod(name);
        }
        catch (NoSuchMethodException e)
        {
            return null;
        }
    }
}
