package psdi.webclient.system.controller;

/**
 * A component bound to a data attribute of its control's bean.
 */
public class BoundComponentInstance extends ComponentInstance
{
    private ComponentInstance linked;

    public ComponentInstance getLinkedComponentInstance()
    {
        return linked;
    }

    public void setLinkedComponentInstance(ComponentInstance linked)
    {
        this.linked = linked;
    }

    /** The bound attribute's value in the linked component's bean. */
    public String getString()
    {
        return linked == null || linked.getDataBean() == null ? "" : linked.getDataBean().getString(linked.getProperty("dataattribute"));
    }
}
