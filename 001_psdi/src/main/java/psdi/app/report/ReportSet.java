/*
 * The persistent set of reports; each row is a Report, so deleting or undeleting one also does so
 * to its lookup parameters.
 */
package psdi.app.report;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * The set of reports.
 */
public class ReportSet extends MboSet
{
    public ReportSet(MboServerInterface ms) throws RemoteException
    {
        super(ms);
    }

    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
    {
        return new Report(ms);
    }
}
