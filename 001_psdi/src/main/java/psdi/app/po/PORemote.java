package psdi.app.po;

import java.rmi.RemoteException;
import psdi.util.MXException;
import psdi.mbo.StatefulMboRemote;

/**
 * Remote side of a purchase order.
 */
public interface PORemote extends StatefulMboRemote
{
    public void determineReceiptStatus(POLineRemote poLine) throws MXException, RemoteException;

    public void determineReceiptStatus() throws MXException, RemoteException;

    public void validatePO() throws MXException, RemoteException;

    public void setTotalCost() throws MXException, RemoteException;

    public void prorateServices() throws MXException, RemoteException;

    public double getAvailableFunds() throws MXException, RemoteException;
}
