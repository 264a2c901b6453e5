package psdi.dm.pkg;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

/**
 * Remote side of one staged piece of a migration package.
 */
public interface DMPkgStagingRemote extends MboRemote
{
    public void fillRecord(String type, int order, byte[] content, String fileName, String objectStructure, int recordCount)
        throws MXException, RemoteException;
}
