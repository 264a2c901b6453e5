package psdi.app.mr;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.StatefulMbo;
import psdi.mbo.StatusHandler;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * A material requisition: items requested for work or a storeroom, ordered through requisitions.
 */
public class MR extends StatefulMbo implements MRRemote
{
    public MR(MboSet ms) throws RemoteException
    {
        super(ms);
    }

    public String getStatusListName()
    {
        return "MRSTATUS";
    }

    protected StatusHandler getStatusHandler()
    {
        return new StatusHandler(this);
    }

    protected MboSetRemote getStatusHistory() throws MXException, RemoteException
    {
        return getMboSet("MRSTATUS");
    }

    /** Puts an approved requisition back to waiting for approval once no line is on order. */
    public void unApproveMR() throws MXException, RemoteException
    {
        if (getInternalStatus().equals("APPR"))
            changeStatus(getTranslator().toExternalDefaultValue("MRSTATUS", "WAPPR", this), MXServer.getMXServer().getDate(), "");
    }

    /** Marks the line received in full; the requisition is complete when all its lines are. */
    public void completeLine(String mrlinenum) throws MXException, RemoteException
    {
        MboSetRemote lines = getMboSet("MRLINE");
        boolean open = false;
        MboRemote line;
        for (int i = 0; (line = lines.getMbo(i)) != null; i++)
        {
            if (line.getString("mrlinenum").equals(mrlinenum))
                line.setValue("completed", true, 11L);
            else if (!line.getBoolean("completed"))
                open = true;
        }
        if (!open)
            changeStatus(getTranslator().toExternalDefaultValue("MRSTATUS", "COMP", this), MXServer.getMXServer().getDate(), "");
    }
}
