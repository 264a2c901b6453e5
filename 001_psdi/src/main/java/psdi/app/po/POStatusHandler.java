package psdi.app.po;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.StatusHandler;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * The status rules of a purchase order: the changes allowed from each status; approval first checks
 * the references of the lines, then makes the payment-schedule invoices and the work orders of the
 * lines' job plans; cancelling cancels the lines' schedule invoices.
 */
public class POStatusHandler extends StatusHandler
{
    /** Internal status, then the internal statuses it may change to. */
    private static final String[][] ALLOWED = {
        { "WAPPR", "APPR", "INPRG", "CAN" },
        { "INPRG", "WAPPR", "APPR", "CAN" },
        { "APPR", "INPRG", "CLOSE", "CAN" },
    };

    public POStatusHandler(PO po)
    {
        super(po);
    }

    public void canChangeStatus(String currentStatus, String desiredStatus, long accessModifier) throws MXException, RemoteException
    {
        String from = getMbo().getTranslator().toInternalString("POSTATUS", currentStatus);
        String to = getMbo().getTranslator().toInternalString("POSTATUS", desiredStatus);
        if (to == null)
            throw new MXApplicationException("po", "invalidstatus", new Object[] { desiredStatus });
        for (int i = 0; i < ALLOWED.length; i++)
            if (ALLOWED[i][0].equals(from))
                for (int j = 1; j < ALLOWED[i].length; j++)
                    if (ALLOWED[i][j].equals(to))
                        return;
        throw new MXApplicationException("po", "invalidstatuschange", new Object[] { currentStatus, desiredStatus });
    }

    public void changeStatus(String currentStatus, String desiredStatus, Date date, String memo) throws MXException, RemoteException
    {
        PO po = (PO) getMbo();
        String to = po.getTranslator().toInternalString("POSTATUS", desiredStatus);
        if ("APPR".equals(to))
        {
            po.validatePO();
            po.createInvoicesForSchedule();
            po.generateWO();
        }
        else if ("CAN".equals(to))
        {
            MboSetRemote lines = po.getMboSet("POLINE");
            MboRemote line;
            for (int i = 0; (line = lines.getMbo(i)) != null; i++)
                ((POLine) line).cancelScheduleInvoice();
        }
        // a closed or cancelled order is history
        po.setValue("historyflag", "CLOSE".equals(to) || "CAN".equals(to), 11L);
    }
}
