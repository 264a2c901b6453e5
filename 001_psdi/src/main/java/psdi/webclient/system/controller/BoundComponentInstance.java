package psdi.webclient.system.controller;

import java.rmi.RemoteException;

import psdi.util.MXException;

/**
 * A component bound to a data attribute of its control's bean, its parent's attribute when it
 * names none; its "linkedcomponent" property names the component of its page it belongs to.
 */
public class BoundComponentInstance extends ControlInstance
{
    public ComponentInstance getLinkedComponentInstance()
    {
        String linked = getProperty("linkedcomponent");
        return linked.length() == 0 ? null : getPage().findControl(linked);
    }

    public String getProperty(String key)
    {
        String value = super.getProperty(key);
        if (value.length() == 0 && key.equals("dataattribute") && getParent() != null)
            return getParent().getProperty(key);
        return value;
    }

    /** The bound attribute's value in the bean. */
    public String getString()
    {
        return getDataBean() == null ? "" : getDataBean().getString(getProperty("dataattribute"));
    }

    /** Sets the event's value on the bound attribute. */
    public int setvalue() throws MXException, RemoteException
    {
        getDataBean().setValue(getProperty("dataattribute"), getWebClientSession().getCurrentEvent().getValueString());
        return 1;
    }
}
