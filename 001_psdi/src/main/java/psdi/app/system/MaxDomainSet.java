/*
 * Set of domains (MAXDOMAIN). getMboInstance makes its rows as MaxDomain objects, so callers can
 * cast them to MaxDomainRemote to get the internal domain type.
 */
package psdi.app.system;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * The set of domains.
 */
public class MaxDomainSet extends MboSet
{
    public MaxDomainSet(MboServerInterface ms) throws RemoteException
    {
        super(ms);
    }

    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
    {
        return new MaxDomain(ms);
    }
}
