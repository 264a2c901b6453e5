/*
 * Remote methods of a start center, implemented by SCConfig: its page layout, whether it is a
 * template being edited, its portlets by column, and deleting the template it edits.
 */
package psdi.app.scconfig;

import java.rmi.RemoteException;
import java.util.TreeMap;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

/**
 * Remote side of a start center.
 */
public interface SCConfigRemote extends MboRemote
{
    public TreeMap getAllPortletsByColumns() throws MXException, RemoteException;

    public String getPageLayout() throws MXException, RemoteException;

    public void deleteAssociatedTemplate() throws MXException, RemoteException;

    public boolean isTemplate() throws MXException, RemoteException;
}
