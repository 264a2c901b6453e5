/*
 * Carries one UI event to its handler. The constructors fix its type, target, value, uniqueId and
 * session. The row, the answer to a question, the source component, the named string parameters
 * and the render flag are set later through setters while the event is handled.
 */
package psdi.webclient.system.controller;

import java.util.Hashtable;

import psdi.webclient.system.session.WebClientSession;

/**
 * One UI event: its type (the handler method's name), target component id, value, the row it
 * concerns and the answer to a yes/no/cancel question (-1 none yet, 2 yes, 4 no, 8 cancel).
 */
public class WebClientEvent
{
    private String type;
    private String targetId;
    private Object value;
    private WebClientSession wcs;
    private long uniqueId;
    /**
     * Stays -1 until setRow gives the row the event concerns.
     */
    private int row = -1;
    private int messageReturn = -1;
    private boolean renderCancelled;
    private ComponentInstance source;
    private Hashtable<String, String> parameters = new Hashtable<String, String>();

    public WebClientEvent(String type, String targetId, Object value, WebClientSession wcs)
    {
        // The short form gives the event a uniqueId of 0.
        this(type, targetId, value, null, null, 0, wcs);
    }

    public WebClientEvent(String type, String targetId, Object value, String a, String b, long uniqueId, WebClientSession wcs)
    {
        this.type = type;
        this.targetId = targetId;
        this.value = value;
        this.uniqueId = uniqueId;
        this.wcs = wcs;
    }

    public String getType()
    {
        return type;
    }

    public Object getValue()
    {
        return value;
    }

    public String getValueString()
    {
        // A null value stays null rather than becoming "", so a caller such as
        // BoundComponentInstance.setvalue may pass a null on to the bean.
        return value == null ? null : value.toString();
    }

    public void setValue(Object value)
    {
        this.value = value;
    }

    public String getTargetId()
    {
        return targetId;
    }

    public ComponentInstance getSourceComponentInstance()
    {
        return source;
    }

    public ControlInstance getSourceControlInstance()
    {
        // Null when no source is set, or when the source is a component that is not a control.
        return source instanceof ControlInstance ? (ControlInstance) source : null;
    }

    public void setSourceComponentInstance(ComponentInstance source)
    {
        this.source = source;
    }

    public WebClientSession getWebClientSession()
    {
        return wcs;
    }

    public int getRow()
    {
        return row;
    }

    public void setRow(int row)
    {
        this.row = row;
    }

    public int getMessageReturn()
    {
        return messageReturn;
    }

    public void setMessageReturn(int messageReturn)
    {
        this.messageReturn = messageReturn;
    }

    public long getUniqueId()
    {
        return uniqueId;
    }

    public void addParameter(String name, String value)
    {
        // The table is a Hashtable, so a null name or value throws NullPointerException; a second
        // call with the same name replaces the earlier value.
        parameters.put(name, value);
    }

    public String getParameter(String name)
    {
        // Null for a name that was never added.
        return parameters.get(name);
    }

    /** The handler has written the response itself; the page is not rendered after it. */
    public void cancelRender()
    {
        renderCancelled = true;
    }

    public boolean isRenderCancelled()
    {
        return renderCancelled;
    }
}
