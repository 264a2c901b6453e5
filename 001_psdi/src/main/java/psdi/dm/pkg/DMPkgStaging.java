package psdi.dm.pkg;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * One staged piece of a migration package (DMPKGSTAGING): an object structure XML of data
 * dictionary metadata or configuration data, a manifest or a compiled source file.
 */
public class DMPkgStaging extends Mbo implements DMPkgStagingRemote
{
    public DMPkgStaging(MboSet ms) throws RemoteException
    {
        super(ms);
    }

    /**
     * Fills the row with one serialized batch. Without a file name the row is named after its
     * order and object structure, as the package zip names its entries.
     */
    public void fillRecord(String type, int order, byte[] content, String fileName, String objectStructure, int recordCount)
        throws MXException, RemoteException
    {
        setValue("type", type, NOACCESSCHECK);
        setValue("cfgdataorder", order, NOACCESSCHECK);
        setValue("content", content);
        setValue("filename", fileName != null ? fileName : order + "_" + objectStructure + ".xml", NOACCESSCHECK);
        setValue("objectstructure", objectStructure, NOACCESSCHECK);
        setValue("recordcount", recordCount, NOACCESSCHECK);
    }
}
