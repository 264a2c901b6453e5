/*
 * Remote operations of the receipt input set: setup hands back a row, execute acts on the set, and
 * two setters pass in a relationship name taken from the order and a storeroom.
 */
package psdi.app.po.virtual;

import psdi.util.MXException;
import psdi.mbo.MboRemote;
import java.rmi.RemoteException;
import psdi.mbo.NonPersistentMboSetRemote;

/**
 * Remote side of the receipt input set.
 */
public interface ReceiptInputSetRemote extends NonPersistentMboSetRemote
{
    public MboRemote setup() throws MXException, RemoteException;

    public void execute() throws MXException, RemoteException;

    public void setRelationshipStringFromPO(String relationship) throws MXException, RemoteException;

    public void setStorelocString(String storeLoc) throws MXException, RemoteException;
}
