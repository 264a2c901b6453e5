package psdi.util;

/**
 * Base of the server's checked exceptions. An exception names its message by group and key; the
 * text comes from the message table through the Resolver, with the parameters filled in.
 */
public abstract class MXException extends Exception
{
    private String errorGroup;
    private String errorKey;
    public Object[] params;
    private String message = null;

    public MXException(String errorGroup, String errorKey, Object[] params, Throwable t)
    {
        super(t);
        this.errorGroup = errorGroup;
        this.errorKey = errorKey;
        this.params = params;
        // Resolved now, so the text travels with the exception to an RMI client.
        message = Resolver.getResolver().getMessage(errorGroup, errorKey).getMessage(params);
    }

    public String getErrorGroup()
    {
        return errorGroup;
    }

    public String getErrorKey()
    {
        return errorKey;
    }

    public Object[] getParameters()
    {
        return params;
    }

    public String getMessage()
    {
        return message;
    }
}
