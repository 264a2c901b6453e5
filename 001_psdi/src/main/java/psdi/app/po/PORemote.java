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
}
