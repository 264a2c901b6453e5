package psdi.app.invoice;

import java.rmi.RemoteException;
import java.util.Date;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.StatusHandler;
import psdi.util.MXException;

/**
 * The status rules of an invoice: on approval each cost row of a line of an order line that needs
 * no receipt, and has none yet, is checked, gets its receipt and is matched with it.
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
            if (line.isNull("polinenum") || line.getBoolean("receiptreqd"))
                continue;
            MboSetRemote costs = line.getMboSet("INVOICECOST");
            InvoiceCost cost;
            for (int j = 0; (cost = (InvoiceCost) costs.getMbo(j)) != null; j++)
            {
                if (cost.hasReceipt())
                    continue;
                cost.appValidate();
                cost.writeToInvoiceMatch(cost.createReceipt());
            }
        }
    }
}
