/*
 * A non-persistent set of report builder records held in memory only; each row it creates is a
 * UserReport, not a generic record.
 */
package psdi.app.report.virtual;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMboSet;
import psdi.util.MXException;

/**
 * The set of report builder records.
 */
public class UserReportSet extends NonPersistentMboSet
{
    public UserReportSet(MboServerInterface ms) throws RemoteException
    {
        super(ms);
    }

    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
    {
        return new UserReport(ms);
    }
}
