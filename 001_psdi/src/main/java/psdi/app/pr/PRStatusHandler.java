package psdi.app.pr;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.StatusHandler;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * The status rules of a purchase requisition: the changes allowed from each status; approval first checks
 * the references of the lines, then makes the orders of its contract lines when the organization says so.
 */
public class PRStatusHandler extends StatusHandler
{
    /** Internal status, then the internal statuses it may change to. */
    private static final String[][] ALLOWED = {
        { "WAPPR", "APPR", "INPRG", "CAN" },
        { "INPRG", "WAPPR", "APPR", "CAN" },
        { "APPR", "WAPPR", "INPRG", "COMP", "CAN" },
        { "COMP", "APPR" },
    };

    public PRStatusHandler(PR pr)
    {
        super(pr);
    }

    public void canChangeStatus(String currentStatus, String desiredStatus, long accessModifier) throws MXException, RemoteException
    {
        String from = getMbo().getTranslator().toInternalString("PRSTATUS", currentStatus);
        String to = getMbo().getTranslator().toInternalString("PRSTATUS", desiredStatus);
        if (to == null)
            throw new MXApplicationException("pr", "invalidstatus", new Object[] { desiredStatus });
        // a requisition whose lines are all ordered or on contract may close while waiting for approval
        if ("WAPPR".equals(from) && "COMP".equals(to) && MXServer.getBulletinBoard().isPosted("pr.ALLOWWAPPRTOCLOSE", getMbo().getUserInfo()))
            return;
        for (int i = 0; i < ALLOWED.length; i++)
            if (ALLOWED[i][0].equals(from))
                for (int j = 1; j < ALLOWED[i].length; j++)
                    if (ALLOWED[i][j].equals(to))
                        return;
        throw new MXApplicationException("pr", "invalidstatuschange", new Object[] { currentStatus, desiredStatus });
    }

    public void changeStatus(String currentStatus, String desiredStatus, Date date, String memo) throws MXException, RemoteException
    {
        String to = getMbo().getTranslator().toInternalString("PRSTATUS", desiredStatus);
        if ("APPR".equals(to))
        {
            PR pr = (PR) getMbo();
            pr.validatePR();
            // with AUTOBLANKETPOREL on, the contract lines' orders are made and approved
            pr.releasesCreatedByApproval = pr.createPOsFromPR(date, null, true, pr.getString("description"));
        }
        // a completed or cancelled requisition is history
        getMbo().setValue("historyflag", "COMP".equals(to) || "CAN".equals(to), 11L);
    }
}
