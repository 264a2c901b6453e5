/*
 * Remote side of the contract service.
 */
package psdi.app.contract;

import psdi.mbo.MboSetRemote;
import psdi.mbo.MboRemote;
import java.rmi.RemoteException;
import psdi.util.MXException;
import psdi.server.ServiceRemote;

/**
 * Remote side of the contract service.
 */
public interface ContractServiceRemote extends ServiceRemote
{
    /**
     * Returns the contract authorizations that cover the line's item for the header's site and
     * vendor.
     */
    public MboSetRemote findContracts(MboRemote line, MboRemote header) throws MXException, RemoteException;
}
