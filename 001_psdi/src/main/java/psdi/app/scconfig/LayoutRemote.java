package psdi.app.scconfig;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

/**
 * Remote side of a portlet's place on a start center or template.
 */
public interface LayoutRemote extends MboRemote
{
    public void setDeletePortletLabels(boolean deleteLabels) throws RemoteException;

    public void validateShowGraph() throws MXException, RemoteException;
}
