package psdi.app.po;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * The set of purchase order lines.
 */
public class POLineSet extends MboSet implements POLineSetRemote
{
    public POLineSet(MboServerInterface ms) throws RemoteException
    {
        super(ms);
    }

    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
    {
        return new POLine(ms);
    }

    /** Gives the new line the next line number of the set: one above the highest. */
    public void populatePOLineNum(MboRemote line) throws MXException, RemoteException
    {
        int highest = 0;
        for (int i = 0; getMbo(i) != null; i++)
            highest = Math.max(highest, getMbo(i).getInt("polinenum"));
        line.setValue("polinenum", highest + 1, 11L);
    }
}
