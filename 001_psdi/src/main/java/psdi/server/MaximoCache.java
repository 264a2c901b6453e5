package psdi.server;

/**
 * A named cache of table data that the server holds and reloads.
 */
public interface MaximoCache
{
    public String getName();

    public void init() throws Exception;

    public void reload() throws Exception;
}
