package psdi.server;

import java.rmi.RemoteException;
import java.util.Properties;

/**
 * A service that the server creates from the services table.
 */
public interface Service
{
    public void configure(Properties configData);

    public void destroy();

    public void restart() throws RemoteException;

    public boolean isAppService();

    public boolean isSingletonService();

    public String getURL();

    public void setURL(String url);
}
