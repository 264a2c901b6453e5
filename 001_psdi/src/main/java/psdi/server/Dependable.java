package psdi.server;

/**
 * A service that others depend on, with its URL and load.
 */
public interface Dependable
{
    public String getURL();

    public void setURL(String url);

    public int getLoad();
}
