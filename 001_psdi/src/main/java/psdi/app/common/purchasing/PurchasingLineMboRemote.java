/*
 * Declares the operations a purchasing line exposes remotely beyond MboRemote. Every method may
 * throw MXException or RemoteException. Only getMRPassedIn returns a value, an MRRemote; every
 * other method is void.
 */
package psdi.app.common.purchasing;

import psdi.app.mr.MRRemote;
import psdi.mbo.MboRemote;
import java.rmi.RemoteException;
import psdi.util.MXException;

/**
 * Remote side of a purchasing line (requisition, order or quotation line).
 */
public interface PurchasingLineMboRemote extends MboRemote
{
    public void isValidMRIfAny() throws MXException, RemoteException;

    public void isValidRefWOIfAny() throws MXException, RemoteException;

    public void isValidAssetIfAny() throws MXException, RemoteException;

    public void isValidLocationIfAny() throws MXException, RemoteException;

    public void isValidStoreLocIfAny() throws MXException, RemoteException;

    public MRRemote getMRPassedIn() throws MXException, RemoteException;

    public void setFieldsInitDuplicate() throws MXException, RemoteException;

    /**
     * Takes the same MRRemote type that getMRPassedIn returns.
     */
    public void setMRPassedIn(MRRemote mr) throws MXException, RemoteException;

    public void getTaxCodes() throws MXException, RemoteException;

    public void setDefaultOrderPrice() throws MXException, RemoteException;

    public void setOrderUnit(MboRemote inventory, String orderOrIssueUnitAttr) throws MXException, RemoteException;

    public void setConversionFactor() throws MXException, RemoteException;
}
