package psdi.app.po.virtual;

import psdi.app.mr.MRRemote;
import psdi.app.po.ShipmentLineRemote;
import psdi.app.po.POLineSetRemote;
import psdi.app.po.POLineRemote;
import psdi.app.po.PORemote;
import psdi.app.po.PO;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboRemote;
import psdi.util.MXException;
import java.rmi.RemoteException;
import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMbo;

/**
 * One row of the receipt input: a line to receive or return.
 */
public class ReceiptInput extends NonPersistentMbo implements ReceiptInputRemote
{
    public ReceiptInput(MboSet ms) throws RemoteException
    {
        super(ms);
    }

    String rotAssetNum = null;

    private PORemote po;
    private POLineRemote poLine;
    private MRRemote mr;
    private POLineSetRemote poLineSet;
    private ShipmentLineRemote shipmentLine;

    public void setPOMbo(PORemote po)
    {
        this.po = po;
    }

    public void setPOLineMbo(POLineRemote poLine)
    {
        this.poLine = poLine;
    }

    public void setMRMbo(MRRemote mr)
    {
        this.mr = mr;
    }

    public void setPOLineSet(POLineSetRemote poLineSet)
    {
        this.poLineSet = poLineSet;
    }

    public void setShipmentLine(ShipmentLineRemote shipmentLine)
    {
        this.shipmentLine = shipmentLine;
    }

    /** The internal line type of the order line. */
    public String getInternalLineType() throws MXException, RemoteException
    {
        return getTranslator().toInternalString("LINETYPE", poLine.getString("linetype"));
    }

    /** A receipt of the order line in the set, by the order, of the quantity and bin entered here. */
    public MboRemote createReceipt(MboSetRemote receiptSet) throws MXException, RemoteException
    {
        MboRemote receipt = ((PO) po).createReceipt(receiptSet, poLine.getLong("polinenum"), po.getString("ownersysid"));
        if (!isNull("tobin"))
            receipt.setValue("tobin", getString("tobin"), 11L);
        receipt.setValue("quantity", getDouble("qtyrequested"), 2L);
        return receipt;
    }

    /** A return of the quantity entered here against the receipt this row was made from. */
    public MboRemote createReturnReceipt(MboSetRemote receiptSet) throws MXException, RemoteException
    {
        MboRemote receipt = ((PO) po).createReturn(receiptSet, getLong("polinenum"), po.getString("ownersysid"));
        receipt.setValue("receiptref", getLong("matrectransid"), 11L);
        receipt.setValue("currencyunitcost", getDouble("currencylinecost") / getDouble("orderqty"), 11L);
        receipt.setValue("quantity", -getDouble("qtyrequested"), 2L);
        return receipt;
    }
}
