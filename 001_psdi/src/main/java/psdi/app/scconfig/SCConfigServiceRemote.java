/*
 * Remote methods of the start center service, implemented by SCConfigService. They build a user's
 * start centers from group templates, save start centers back as templates and list portlet
 * control names.
 */
package psdi.app.scconfig;

import java.rmi.RemoteException;
import java.util.Hashtable;

import psdi.mbo.MboRemote;
import psdi.security.UserInfo;
import psdi.server.ServiceRemote;
import psdi.util.MXException;

/**
 * Remote side of the start center service.
 */
public interface SCConfigServiceRemote extends ServiceRemote
{
    /**
     * Returns an Object[] of two entries: index 0 is the list of start centers, and index 1 holds
     * the messages about groups left, which is empty when there are none.
     */
    public Object[] getStartCenters(UserInfo userInfo) throws MXException, RemoteException;

    public void saveAsTemplate(String scconfigId, UserInfo userInfo) throws MXException, RemoteException;

    public long updateStartCenter(MboRemote startCenter) throws MXException, RemoteException;

    public Hashtable getPortletControlNameMap(UserInfo userInfo) throws MXException, RemoteException;

    public boolean templateBeingModified(UserInfo userInfo, long templateId) throws MXException, RemoteException;

    public long loadStartCenterFromTemplate(String templateId, String groupName, UserInfo userInfo, boolean asTemplate)
        throws MXException, RemoteException;
}
