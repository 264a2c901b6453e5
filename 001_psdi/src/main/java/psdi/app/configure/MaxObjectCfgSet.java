/*
 * Builds the set of object configuration rows.
 */
package psdi.app.configure;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * The set of object configurations.
 */
public class MaxObjectCfgSet extends MboSet
{
    public MaxObjectCfgSet(MboServerInterface ms) throws RemoteException
    {
        super(ms);
    }

    /**
     * Each row is a MaxObjectCfg, which keeps the mark that puts it into the next configuration
     * run.
     */
    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
    {
        return new MaxObjectCfg(ms);
    }
}
