package psdi.app.pr;

import java.rmi.RemoteException;

import psdi.mbo.StatefulMboRemote;
import psdi.util.MXException;

/**
 * Remote side of a purchase requisition.
 */
public interface PRRemote extends StatefulMboRemote
{

    public void validatePR() throws MXException, RemoteException;
}
