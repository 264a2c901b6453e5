/*
 * Exposes remotely unApproveMR, which puts an approved requisition back to WAPPR, and
 * completeLine, which sets COMP once every line is completed.
 */
package psdi.app.mr;

import java.rmi.RemoteException;
import psdi.util.MXException;
import psdi.mbo.StatefulMboRemote;

/**
 * Remote side of a material requisition.
 */
public interface MRRemote extends StatefulMboRemote
{
    public void unApproveMR() throws MXException, RemoteException;

    public void completeLine(String mrlinenum) throws MXException, RemoteException;
}
