/*
 * Validates a domain value condition's value id. It looks up the condition's domain, opens the
 * value table named by the domain's internal type plus DOMAIN, and accepts the value only if a row
 * there has the same domain id and value id; otherwise it raises system/invalidvalueid.
 */
package psdi.app.system;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * The value of a domain value condition (MAXDOMVALCOND.VALUEID): a saved value of the condition's
 * domain, in the value table of the domain's type.
 */
public class FldMaxDomValCondValueId extends MboValueAdapter
{
    public FldMaxDomValCondValueId(MboValue mbv)
    {
        super(mbv);
    }

    public void validate() throws MXException, RemoteException
    {
        MboRemote condition = getMboValue().getMbo();
        MboSetRemote domains = MXServer.getMXServer().getMboSet("MAXDOMAIN", condition.getUserInfo());
        try
        {
            domains.setQbe("domainid", "=" + condition.getString("domainid"));
            MaxDomainRemote domain = (MaxDomainRemote) domains.getMbo(0);
            if (domain != null)
            {
                // For example, a domain of type ALN is checked against ALNDOMAIN.
                MboSetRemote values = MXServer.getMXServer().getMboSet(domain.getInternalDomainType() + "DOMAIN", condition.getUserInfo());
                try
                {
                    values.setQbe("domainid", "=" + condition.getString("domainid"));
                    values.setQbe("valueid", "=" + getMboValue().getString());
                    // Returning here skips the throw below, while the finally blocks still close
                    // both sets.
                    if (!values.isEmpty())
                        return;
                }
                finally
                {
                    values.close();
                }
            }
        }
        finally
        {
            domains.close();
        }
        // Reached when the domain is missing or no value row matches.
        throw new MXApplicationException("system", "invalidvalueid", new Object[] { getMboValue().getString(), condition.getString("domainid") });
    }
}
