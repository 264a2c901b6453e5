package psdi.app.assetcatalog;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.BasicService;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * The classification service: serves the class structures and finds a class by its path.
 */
public class AssetCatalogService extends BasicService implements AssetCatalogServiceRemote
{
    public AssetCatalogService(MXServer mxServer) throws RemoteException
    {
        super(mxServer);
    }

    /**
     * The class whose hierarchy path (classification ids from the top, joined by backslashes) is
     * the path, if it classifies records of the object; else null.
     */
    public MboRemote getClassStructureFromPath(UserInfo userInfo, String path, String objectName) throws MXException, RemoteException
    {
        MboSetRemote classSet = getMXServer().getMboSet("CLASSSTRUCTURE", userInfo);
        SqlFormat sqlf = new SqlFormat(userInfo, "hierarchypath = :1 and classstructureid in "
                + "(select classstructureid from classusewith where objectname = :2)");
        sqlf.setObject(1, "CLASSSTRUCTURE", "HIERARCHYPATH", path.trim().toUpperCase());
        sqlf.setObject(2, "CLASSUSEWITH", "OBJECTNAME", objectName);
        classSet.setWhere(sqlf.format());
        return classSet.getMbo(0);
    }
}
