/*
 * Remote operations on a portlet's columns: marking the chart attribute the owning layout names,
 * marking one picked in the chart options dialog, and closing the set.
 */
package psdi.app.rsconfig;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * Remote side of a result-set portlet's columns.
 */
public interface RSConfigSetRemote extends MboSetRemote
{
    public void setUpDefaults() throws MXException, RemoteException;

    public void setLookupValueFromSetGraphOptionsDialog(String attributeName) throws MXException, RemoteException;

    public void cleanup() throws MXException, RemoteException;
}
