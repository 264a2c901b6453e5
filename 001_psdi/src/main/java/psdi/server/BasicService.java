package psdi.server;

import java.rmi.RemoteException;
import java.util.Properties;

/**
 * The service of objects whose service has no business calls of its own: it serves their sets.
 */
public class BasicService extends AppService implements Service, ServiceRemote
{
    public BasicService(MXServer mxServer) throws RemoteException
    {
        this.mxServer = mxServer;
    }

    public void configure(Properties configData)
    {
    }

    public void destroy()
    {
    }

    public void restart() throws RemoteException
    {
    }

    public boolean isAppService()
    {
        return true;
    }

    public boolean isSingletonService()
    {
        return false;
    }

    public String getURL()
    {
        return url;
    }

    public void setURL(String url)
    {
        this.url = url;
    }
}
