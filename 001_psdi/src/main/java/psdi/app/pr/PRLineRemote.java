package psdi.app.pr;

import java.rmi.RemoteException;
import psdi.util.MXException;
import psdi.app.common.purchasing.PurchasingLineMboRemote;

/**
 * Remote side of a purchase requisition line.
 */
public interface PRLineRemote extends PurchasingLineMboRemote
{
    public void setNullValuesToPOVariables() throws MXException, RemoteException;
}
