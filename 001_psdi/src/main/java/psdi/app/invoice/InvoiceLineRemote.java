/*
 * Declares four remote calls on an invoice line, each able to throw MXException or
 * RemoteException: two boolean queries, one returning a single object and one returning a set.
 */
package psdi.app.invoice;

import java.rmi.RemoteException;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * Remote side of an invoice line.
 */
public interface InvoiceLineRemote extends MboRemote
{
    public boolean getIssue() throws MXException, RemoteException;

    public MboRemote createDefaultReceipt() throws MXException, RemoteException;

    public MboSetRemote getInvoiceMatchSet() throws MXException, RemoteException;

    public boolean isServiceType() throws MXException, RemoteException;
}
