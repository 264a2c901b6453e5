package psdi.app.pr;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * The set of purchase requisition lines.
 */
public class PRLineSet extends MboSet implements PRLineSetRemote
{
    public PRLineSet(MboServerInterface ms) throws RemoteException
    {
        super(ms);
    }

    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
    {
        return new PRLine(ms);
    }

    /** Gives the new line the next line number of the set: one above the highest. */
    public void populatePRLineNum(MboRemote line) throws MXException, RemoteException
    {
        int highest = 0;
        for (int i = 0; getMbo(i) != null; i++)
            highest = Math.max(highest, getMbo(i).getInt("prlinenum"));
        line.setValue("prlinenum", highest + 1, 11L);
    }
}
