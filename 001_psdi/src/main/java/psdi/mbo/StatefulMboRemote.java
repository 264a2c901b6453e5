/*
 * Declares the remote calls of a status-bearing business object: reading its internal status
 * value, and changing its status with or without an access modifier.
 */
package psdi.mbo;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.util.MXException;

/**
 * Remote side of a business object with a status.
 */
public interface StatefulMboRemote extends MboRemote
{
    public String getInternalStatus() throws MXException, RemoteException;

    public void changeStatus(String status, Date date, String memo) throws MXException, RemoteException;

    public void changeStatus(String status, Date date, String memo, long accessModifier) throws MXException, RemoteException;
}
