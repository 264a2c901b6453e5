package psdi.app.configure;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * The configuration of one object (MAXOBJECTCFG): what the database configuration applies.
 */
public class MaxObjectCfg extends Mbo
{
    public MaxObjectCfg(MboSet ms) throws RemoteException
    {
        super(ms);
    }

    /** Marks the row for the next database configuration; a pending change keeps its mark. */
    public void setChanged() throws MXException, RemoteException
    {
        if (getString("changed").length() == 0 || getString("changed").equals("N"))
            setValue("changed", "Y", NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
    }
}
