package psdi.app.system;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.BasicService;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * The system service: serves the system objects and the key maps of field lookups.
 */
public class SystemService extends BasicService implements SystemServiceRemote
{
    public SystemService(MXServer mxServer) throws RemoteException
    {
        super(mxServer);
    }

    /**
     * The key map of the lookup of an attribute of an object: one Object[] {attribute of the
     * object, attribute of the looked-up object} for each key, or null when the attribute has
     * no key map.
     */
    public Object[] getLookupKeyMap(String objectName, String attributeName, UserInfo userInfo) throws MXException, RemoteException
    {
        MboSetRemote mapSet = getMXServer().getMboSet("MAXLOOKUPMAP", userInfo);
        SqlFormat sqlf = new SqlFormat(userInfo, "source = :1 and sourcekey = :2");
        sqlf.setObject(1, "MAXLOOKUPMAP", "SOURCE", objectName.toUpperCase());
        sqlf.setObject(2, "MAXLOOKUPMAP", "SOURCEKEY", attributeName.toUpperCase());
        mapSet.setWhere(sqlf.format());
        mapSet.setOrderBy("maxlookupmapid");
        if (mapSet.isEmpty())
            return null;
        Object[] keyMap = new Object[mapSet.count()];
        for (int i = 0; i < keyMap.length; i++)
        {
            MboRemote key = mapSet.getMbo(i);
            keyMap[i] = new Object[] {key.getString("sourceattr"), key.getString("targetattr")};
        }
        return keyMap;
    }
}
