package psdi.app.invoice;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.StatefulMbo;
import psdi.mbo.StatusHandler;
import psdi.util.MXException;
import psdi.util.MXMath;

/**
 * A vendor invoice; here the invoices an order's payment schedule makes.
 */
public class Invoice extends StatefulMbo implements InvoiceRemote
{
    public Invoice(MboSet ms) throws RemoteException
    {
        super(ms);
    }

    public String getStatusListName()
    {
        return "IVSTATUS";
    }

    protected StatusHandler getStatusHandler()
    {
        return new StatusHandler(this);
    }

    protected MboSetRemote getStatusHistory() throws MXException, RemoteException
    {
        return getMboSet("INVOICESTATUS");
    }

    /**
     * The invoice line of a payment-schedule line for the order line: the schedule line's
     * percentage of the order line's quantity and cost, at the line's unit cost.
     */
    public MboRemote createInvoiceForPurchSched(MboRemote poLine, MboRemote scheduleLine, MboRemote receipt) throws MXException, RemoteException
    {
        MboSetRemote lines = getMboSet("INVOICELINE");
        MboRemote line = lines.add();
        double share = scheduleLine.getDouble("percentage") / 100;
        line.setValue("invoicelinenum", lines.count(), 11L);
        line.setValue("ponum", poLine.getString("ponum"), 11L);
        line.setValue("polinenum", poLine.getString("polinenum"), 11L);
        line.setValue("itemnum", poLine.getString("itemnum"), 11L);
        line.setValue("itemsetid", poLine.getString("itemsetid"), 11L);
        line.setValue("description", poLine.getString("description"), 11L);
        line.setValue("invoiceqty", poLine.getDouble("orderqty") * share, 11L);
        line.setValue("unitcost", poLine.getDouble("unitcost"), 11L);
        line.setValue("linecost", poLine.getDouble("linecost") * share, 11L);
        setValue("totalcost", MXMath.add(getDouble("totalcost"), line.getDouble("linecost")), 11L);
        return line;
    }

    /** A status change asked for by the order (its approval or cancellation). */
    public void changeStatus(String status, Date date, String memo, boolean fromPO) throws MXException, RemoteException
    {
        changeStatus(status, date, memo);
    }
}
