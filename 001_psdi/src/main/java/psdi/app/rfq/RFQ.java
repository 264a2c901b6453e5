/*
 * A request for quotation whose status changes run through the base StatusHandler rather than a
 * subclass, with statuses from the RFQSTAT list and history kept in the RFQSTATUS relation.
 */
package psdi.app.rfq;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.StatefulMbo;
import psdi.mbo.StatusHandler;
import psdi.util.MXException;

/**
 * A request for quotation.
 */
public class RFQ extends StatefulMbo implements RFQRemote
{
    public RFQ(MboSet ms) throws RemoteException
    {
        super(ms);
    }

    public String getStatusListName()
    {
        return "RFQSTAT";
    }

    protected StatusHandler getStatusHandler()
    {
        return new StatusHandler(this);
    }

    protected MboSetRemote getStatusHistory() throws MXException, RemoteException
    {
        return getMboSet("RFQSTATUS");
    }
}
