package psdi.app.invoice;

import java.util.Date;
import psdi.mbo.MboRemote;
import java.rmi.RemoteException;
import psdi.util.MXException;
import psdi.mbo.StatefulMboRemote;

/**
 * Remote side of an invoice.
 */
public interface InvoiceRemote extends StatefulMboRemote
{
    public MboRemote createInvoiceForPurchSched(MboRemote poLine, MboRemote scheduleLine, MboRemote receipt) throws MXException, RemoteException;

    public void changeStatus(String status, Date date, String memo, boolean fromPO) throws MXException, RemoteException;
}
