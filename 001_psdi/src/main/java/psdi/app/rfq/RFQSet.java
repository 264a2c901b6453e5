/*
 * The persistent set of requests for quotation; each row is an RFQ, with status list RFQSTAT and
 * history in RFQSTATUS.
 */
package psdi.app.rfq;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * The set of requests for quotation.
 */
public class RFQSet extends MboSet
{
    public RFQSet(MboServerInterface ms) throws RemoteException
    {
        super(ms);
    }

    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
    {
        return new RFQ(ms);
    }
}
