/*
 * Declares what remote callers may ask of a requisition: validation, checks before ordering,
 * making orders, RFQs and contracts from it, copying it, adding lines from inventory vendors or a
 * reorder, and unapproving. On approval the status handler calls validatePR first and then the
 * four-argument createPOsFromPR. If validation throws, no orders are made.
 */
package psdi.app.pr;

import java.rmi.RemoteException;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboRemote;
import psdi.app.inventory.ReorderRemote;
import java.util.Vector;
import java.util.Date;

import psdi.mbo.StatefulMboRemote;
import psdi.util.MXException;

/**
 * Remote side of a purchase requisition.
 */
public interface PRRemote extends StatefulMboRemote
{

    public void validatePR() throws MXException, RemoteException;

    public boolean allLinesHaveContracts(boolean createPO) throws MXException, RemoteException;

    public boolean checkingBeforeCreatePOCont(boolean createPO) throws MXException, RemoteException;

    public Vector createPOsFromPR(Date date) throws MXException, RemoteException;

    public void createPOsFromPR(String ponums, String description) throws MXException, RemoteException;

    /**
     * Approval calls this with a null ponum, isApprove true and the requisition's own description,
     * and the status handler stores the returned Vector on the requisition.
     */
    public Vector createPOsFromPR(Date date, String ponum, boolean isApprove, String description) throws MXException, RemoteException;

    public MboRemote createPOHeaderFromPR(String ponum, String description, MboRemote sourceRemote) throws MXException, RemoteException;

    public Vector getPOsCreateByApproval() throws MXException, RemoteException;

    public MboRemote createRFQHeaderFromPR(String rfqnum) throws MXException, RemoteException;

    public void createContractFromPR(String contractNum, String description, String contractType) throws MXException, RemoteException;

    public MboRemote duplicate() throws MXException, RemoteException;

    public void copySpareParts(MboSetRemote sparePartSet) throws MXException, RemoteException;

    public void addInvVendorItemsToPRLine(MboSetRemote invVendorSetRemote) throws MXException, RemoteException;

    public PRLineRemote createPRLineFromReorder(String description, String storeloc, ReorderRemote reoRemote) throws MXException, RemoteException;

    public void unapproveMR() throws MXException, RemoteException;
}
