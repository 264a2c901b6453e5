/*
 * Builds the set of service receipts on ReceiptMboSet. getMboInstance makes each row a
 * ServRecTrans, whose add and save also run the MatRecTrans receipt steps.
 */
package psdi.app.labor;

import java.rmi.RemoteException;
import psdi.app.common.receipt.ReceiptMboSet;
import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * The set of service receipts.
 */
public class ServRecTransSet extends ReceiptMboSet implements ServRecTransSetRemote
{
    public ServRecTransSet(MboServerInterface ms) throws RemoteException
    {
        super(ms);
    }

    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
    {
        return new ServRecTrans(ms);
    }
}
