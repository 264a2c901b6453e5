package psdi.app.report;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * Remote side of a report: the presentation of its run dialog.
 */
public interface ReportRemote extends MboRemote
{
    public String getBaseReportXML() throws MXException, RemoteException;

    public String generateXML(ReportRemote report, MboSetRemote lookups, String xml) throws MXException, RemoteException;
}
