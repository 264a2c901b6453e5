/*
 * A receipt set whose factory makes MatRecTrans records; MatRecTrans.saveReceipt casts its own set
 * to ReceiptMboSet and calls receiptSaved on it.
 */
package psdi.app.inventory;

import java.rmi.RemoteException;
import psdi.app.common.receipt.ReceiptMboSet;
import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * The set of material receipts.
 */
public class MatRecTransSet extends ReceiptMboSet implements MatRecTransSetRemote
{
    public MatRecTransSet(MboServerInterface ms) throws RemoteException
    {
        super(ms);
    }

    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
    {
        return new MatRecTrans(ms);
    }
}
