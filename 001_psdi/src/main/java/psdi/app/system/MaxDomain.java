package psdi.app.system;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * A domain (MAXDOMAIN): a list of values of one type, kept in the type's value table
 * (ALNDOMAIN, SYNONYMDOMAIN, ...).
 */
public class MaxDomain extends Mbo implements MaxDomainRemote
{
    public MaxDomain(MboSet ms) throws RemoteException
    {
        super(ms);
    }

    public String getInternalDomainType() throws MXException, RemoteException
    {
        return getTranslator().toInternalString("DOMAINTYPE", getString("domaintype"));
    }
}
