/*
 * Remote interface of the classification service that AssetCatalogService implements.
 */
package psdi.app.assetcatalog;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.security.UserInfo;
import psdi.server.ServiceRemote;
import psdi.util.MXException;

/**
 * Remote side of the classification (asset catalog) service.
 */
public interface AssetCatalogServiceRemote extends ServiceRemote
{
    /**
     * Null when no class has the path for that object.
     */
    public MboRemote getClassStructureFromPath(UserInfo userInfo, String path, String objectName) throws MXException, RemoteException;
}
