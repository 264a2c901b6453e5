package psdi.webclient.system.controller;

import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

/**
 * Thrown when an action needs an electronic signature: names the bean and the event to run again
 * once the user has signed.
 */
public class ESigLoginException extends MXException
{
    private transient DataBean sourceBean;
    private transient WebClientEvent sourceEvent;

    public ESigLoginException(DataBean sourceBean, WebClientEvent sourceEvent)
    {
        super("signature", "esigrequired", null, null);
        this.sourceBean = sourceBean;
        this.sourceEvent = sourceEvent;
    }

    public DataBean getSourceBean()
    {
        return sourceBean;
    }

    public WebClientEvent getSourceEvent()
    {
        return sourceEvent;
    }
}
