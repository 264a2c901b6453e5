package psdi.iface.mic;

import java.rmi.RemoteException;

import psdi.iface.mos.MosInfo;
import psdi.security.UserInfo;
import psdi.server.ServiceRemote;
import psdi.util.MXException;

/**
 * The integration (MIC) service: object-structure definitions and inbound object-structure
 * messages.
 */
public interface MicServiceRemote extends ServiceRemote
{
    /** The structure of the name; null if there is none. */
    public MosInfo getObjectStructureInfo(String mosName) throws MXException, RemoteException;

    /**
     * Processes a Sync, Create or other message of the structure and answers with the keys of the
     * primary objects it touched.
     */
    public byte[] processObjectStructureService(byte[] data, String mosName, String messageType, UserInfo userInfo, String ifaceName)
        throws MXException, RemoteException;

    /** Processes a message of the structure its document names. */
    public void loadData(byte[] data, UserInfo userInfo, String ifaceName, Object defaultValues) throws MXException, RemoteException;
}
