package psdi.app.invoice;

import java.rmi.RemoteException;
import java.util.Date;
import psdi.app.inventory.MatRecTrans;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.StatusHandler;
import psdi.util.MXException;

/**
 * The status rules of an invoice: on approval each line takes the receipt-required flag of its
 * order line, and each cost row of a line that needs no receipt, and is not matched with a receipt
 * yet, is checked, gets its receipt and is matched with it.
 */
public class InvoiceStatusHandler extends StatusHandler
{
    public InvoiceStatusHandler(Invoice invoice)
    {
        super(invoice);
    }

    public void changeStatus(String currentStatus, String desiredStatus, Date date, String memo) throws MXException, RemoteException
    {
        if (!"APPR".equals(getMbo().getTranslator().toInternalString("IVSTATUS", desiredStatus)))
            return;
        MboSetRemote lines = getMbo().getMboSet("INVOICELINE");
        MboRemote line;
        for (int i = 0; (line = lines.getMbo(i)) != null; i++)
        {
            if (line.isNull("polinenum"))
                continue;
            // An order approved in this save is not in the database yet: the lines of its
            // schedule invoices took the flag when they were made.
            MboRemote poLine = line.getMboSet("POLINE").getMbo(0);
            if (poLine != null)
                line.setValue("receiptreqd", poLine.getBoolean("receiptreqd"), 11L);
            if (line.getBoolean("receiptreqd"))
                continue;
            MboSetRemote costs = line.getMboSet("INVOICECOST");
            InvoiceCost cost;
            for (int j = 0; (cost = (InvoiceCost) costs.getMbo(j)) != null; j++)
            {
                if (hasMatch(line, cost))
                    continue;
                cost.appValidate();
                MboRemote receipt = cost.createReceipt();
                MatRecTrans.setBaseCosts(receipt);
                cost.writeToInvoiceMatch(receipt);
            }
        }
    }

    /** Whether the cost row is matched with a receipt already. */
    private boolean hasMatch(MboRemote line, MboRemote cost) throws MXException, RemoteException
    {
        MboSetRemote matches = line.getMboSet("INVOICEMATCH");
        MboRemote match;
        for (int i = 0; (match = matches.getMbo(i)) != null; i++)
        {
            if (match.getInt("costlinenum") == cost.getInt("costlinenum") && (!match.isNull("matrectransid") || !match.isNull("servrectransid")))
                return true;
        }
        return false;
    }
}
