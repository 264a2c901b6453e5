package psdi.app.labor;

import java.rmi.RemoteException;
import java.util.Date;
import psdi.app.common.receipt.ReceiptMbo;
import psdi.app.inventory.MatRecTrans;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * A service receipt against an order line; saved like a material receipt.
 */
public class ServRecTrans extends ReceiptMbo implements ServRecTransRemote
{
    public ServRecTrans(MboSet ms) throws MXException, RemoteException
    {
        super(ms);
    }

    public void add() throws MXException, RemoteException
    {
        super.add();
        MatRecTrans.addReceipt(this);
    }

    /** Approving a service receipt dates it; one from an invoice keeps its date. */
    public void approve(Date approveDate, boolean fromInvoice) throws MXException, RemoteException
    {
        if (!fromInvoice)
            setValue("actualdate", approveDate, 11L);
    }

    public void save() throws MXException, RemoteException
    {
        super.save();
        MatRecTrans.saveReceipt(this);
    }
}
