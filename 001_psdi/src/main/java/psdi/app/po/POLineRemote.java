/*
 * Declares the remote calls of a purchase order line on top of the purchasing-line interface.
 * POStatusHandler calls cancelScheduleInvoice on every line of an order being cancelled.
 */
package psdi.app.po;

import java.rmi.RemoteException;
import psdi.mbo.MboRemote;
import psdi.util.MXException;
import psdi.app.common.purchasing.PurchasingLineMboRemote;

/**
 * Remote side of a purchase order line.
 */
public interface POLineRemote extends PurchasingLineMboRemote
{
    public boolean isServiceType() throws MXException, RemoteException;

    public boolean doPOLineReceiptsExist() throws MXException, RemoteException;

    public void receiptComplete() throws MXException, RemoteException;

    public void updateWOAssetOnReceipt(double cost) throws MXException, RemoteException;

    /**
     * Returns an array of doubles rather than one value, so callers must index into it.
     */
    public double[] calculateUnInvoicedQtyCost() throws MXException, RemoteException;

    public void generateWO() throws MXException, RemoteException;

    public MboRemote updateInvVendor() throws MXException, RemoteException;

    /**
     * Runs once per line when its order's status changes to CAN, in the order the lines come from
     * the POLINE set.
     */
    public void cancelScheduleInvoice() throws MXException, RemoteException;
}
