package psdi.app.system;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

/**
 * Remote side of a domain (MAXDOMAIN).
 */
public interface MaxDomainRemote extends MboRemote
{
    /** The domain's type as its internal value, e.g. ALN, NUMERIC, SYNONYM. */
    public String getInternalDomainType() throws MXException, RemoteException;
}
