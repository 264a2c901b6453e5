/*
 * Exposes one receipt input row to remote callers. The caller first hands the row its order, order
 * line, requisition, line set and shipment line, then asks for the line type or for a receipt or
 * return built inside a given receipt set. setPOMbo must run before either builder, and
 * setPOLineMbo before the line type or a receipt, because those calls read the stored objects.
 */
package psdi.app.po.virtual;

import psdi.app.mr.MRRemote;
import psdi.app.po.ShipmentLineRemote;
import psdi.app.po.POLineSetRemote;
import psdi.app.po.POLineRemote;
import psdi.app.po.PORemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboRemote;
import java.rmi.RemoteException;
import psdi.util.MXException;
import psdi.mbo.NonPersistentMboRemote;

/**
 * Remote side of one receipt input row.
 */
public interface ReceiptInputRemote extends NonPersistentMboRemote
{
    public void setPOMbo(PORemote po) throws MXException, RemoteException;

    public void setPOLineMbo(POLineRemote poLine) throws MXException, RemoteException;

    public void setMRMbo(MRRemote mr) throws MXException, RemoteException;

    public void setPOLineSet(POLineSetRemote poLineSet) throws MXException, RemoteException;

    public void setShipmentLine(ShipmentLineRemote shipmentLine) throws MXException, RemoteException;

    public String getInternalLineType() throws MXException, RemoteException;

    /**
     * Uses the order and the order line, so both setters must have run.
     */
    public MboRemote createReceipt(MboSetRemote receiptSet) throws MXException, RemoteException;

    public MboRemote createReturnReceipt(MboSetRemote receiptSet) throws MXException, RemoteException;
}
