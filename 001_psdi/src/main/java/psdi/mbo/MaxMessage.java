package psdi.mbo;

import java.io.Serializable;
import java.text.MessageFormat;

/**
 * One message of the message table: its group, key, id and text. The text may hold {0}, {1} ...
 * for parameters.
 */
public class MaxMessage implements Serializable
{
    private String langCode;
    private String group;
    private String key;
    private String msgId;
    private String value;
    private String displayMethod;
    private int options;

    public MaxMessage(String langCode)
    {
        this.langCode = langCode;
    }

    public void setGroup(String group)
    {
        this.group = group;
    }

    public void setKey(String key)
    {
        this.key = key;
    }

    public void setMsgId(String msgId)
    {
        this.msgId = msgId;
    }

    public void setDisplayMethod(String displayMethod)
    {
        this.displayMethod = displayMethod;
    }

    public void setOptions(int options)
    {
        this.options = options;
    }

    public void setValue(String value)
    {
        this.value = value;
    }

    public String getMessage()
    {
        return getMessage(null);
    }

    /**
     * The message id, a dash and the text with the parameters filled in; "group#key" when the
     * message has no text.
     */
    public String getMessage(Object[] params)
    {
        if (value == null)
            return group + "#" + key;
        String text = value;
        if (params != null && params.length > 0)
            text = new MessageFormat(value.replace("'", "''")).format(params);
        return (msgId == null ? "" : msgId + " - ") + text;
    }
}
