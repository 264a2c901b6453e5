/*
 * Exposes approve remotely; MatRecTrans sets status COMP and actualdate to the given date.
 */
package psdi.app.inventory;

import java.rmi.RemoteException;
import java.util.Date;
import psdi.app.common.receipt.ReceiptMboRemote;
import psdi.util.MXException;

/**
 * Remote side of a material receipt.
 */
public interface MatRecTransRemote extends ReceiptMboRemote
{
    public void approve(Date approveDate) throws MXException, RemoteException;
}
