package psdi.app.rfq;

import java.rmi.RemoteException;
import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * A request for quotation line.
 */
public class RFQLine extends Mbo implements RFQLineRemote
{
    public RFQLine(MboSet ms) throws RemoteException
    {
        super(ms);
    }

    /** The line is no longer on an order. */
    public void setNullValuesToPOVariables() throws MXException, RemoteException
    {
        setValueNull("ponum", 11L);
        setValueNull("polinenum", 11L);
    }
}
