/*
 * Remote side of a contract, giving the next release number after its existing releases.
 */
package psdi.app.contract;

import java.rmi.RemoteException;
import psdi.util.MXException;
import psdi.mbo.MboRemote;

/**
 * Remote side of a contract.
 */
public interface ContractRemote extends MboRemote
{
    public long getContractReleaseSeqNumber() throws MXException, RemoteException;
}
