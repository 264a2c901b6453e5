package psdi.app.contract;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.server.BasicService;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * The contract service: the contracts that authorize a purchase.
 */
public class ContractService extends BasicService implements ContractServiceRemote
{
    public ContractService(MXServer mxServer) throws RemoteException
    {
        super(mxServer);
    }

    /**
     * The authorizations of approved contracts for the header's site that have a line for the
     * line's item, from the header's vendor when it has one.
     */
    public MboSetRemote findContracts(MboRemote line, MboRemote header) throws MXException, RemoteException
    {
        String approved = psdi.mbo.Translate.getTranslator().toExternalList("CONTRACTSTATUS", "APPR", line);
        SqlFormat sqf = new SqlFormat(line, "authsiteid = :siteid and authorgid = :orgid and contractid in (select c.contractid from contract c, contractline l"
            + " where c.contractnum = l.contractnum and c.revisionnum = l.revisionnum and c.orgid = l.orgid and c.status in (" + approved + ")"
            + " and l.itemnum = :itemnum and l.itemsetid = :itemsetid)" + (header.isNull("vendor") ? "" : " and vendor = :1"));
        sqf.setObject(1, "CONTRACTAUTH", "VENDOR", header.getString("vendor"));
        return line.getMboSet("$contractauthfind", "CONTRACTAUTH", sqf.format());
    }
}
