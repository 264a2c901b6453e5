package psdi.app.common.purchasing;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.app.currency.CurrencyServiceRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.mbo.StatefulMbo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXMath;

/**
 * Base of the purchasing headers (requisitions and orders): totals, the exchange rate, terms,
 * and what a header takes over from a contract.
 */
public abstract class PurchasingMbo extends StatefulMbo
{
    public PurchasingMbo(MboSet ms) throws RemoteException
    {
        super(ms);
    }

    public String getProcess() throws MXException, RemoteException
    {
        return getName();
    }

    /** True when invoice management is on for the header's organization. */
    public boolean getInvoiceMgtMaxVar() throws MXException, RemoteException
    {
        return getMboServer().getMaxVar().getBoolean("INVOICEMGT", getOrgSiteForMaxvar("INVOICEMGT"));
    }

    /** The rate from the header's currency to the base currency on the date. */
    public double getExchangeRate(Date date) throws MXException, RemoteException
    {
        CurrencyServiceRemote currService = (CurrencyServiceRemote) MXServer.getMXServer().lookup("CURRENCY");
        String base = currService.getBaseCurrency1(getString("orgid"), getUserInfo());
        return currService.getCurrencyExchangeRate(getUserInfo(), getString("currencycode"), base, date, getString("orgid"));
    }

    /** Pre-tax total from the lines not marked for deletion, and the total cost with the taxes. */
    public void recalculateTotalCost() throws MXException, RemoteException
    {
        MboSetRemote lines = getMboSet(getName() + "LINE");
        double preTaxTotal = 0;
        for (int i = 0; lines.getMbo(i) != null; i++)
            if (!lines.getMbo(i).toBeDeleted())
                preTaxTotal = MXMath.add(preTaxTotal, lines.getMbo(i).getDouble("linecost"));
        setValue("pretaxtotal", preTaxTotal, 11L);
        double total = preTaxTotal;
        for (int i = 1; i <= 5; i++)
            total = MXMath.add(total, getDouble("totaltax" + i));
        setValue("totalcost", total, 11L);
    }

    /** The contract's authorization row for this header's site. */
    public MboRemote getContractAuth(MboRemote contract) throws MXException, RemoteException
    {
        MboSetRemote auths = contract.getMboSet("CONTRACTAUTH");
        MboRemote auth;
        for (int i = 0; (auth = auths.getMbo(i)) != null; i++)
            if (auth.getString("authsiteid").equals(getString("siteid")))
                return auth;
        return null;
    }

    /**
     * Takes over the contract reference, vendor and terms of a contract; an authorization row
     * given names the vendor instead.
     */
    public void copyFromContract(MboRemote contract, MboRemote contractAuth) throws MXException, RemoteException
    {
        setValue("contractrefnum", contract.getString("contractnum"), 11L);
        setValue("contractrefrev", contract.getString("revisionnum"), 11L);
        setValue("contractrefid", contract.getString("contractid"), 11L);
        if (isNull("vendor"))
            setValue("vendor", (contractAuth != null ? contractAuth : contract).getString("vendor"), 2L);
        copyContarctTerm(contract);
    }

    /** Copies the contract's terms that the header lacks. */
    public void copyContarctTerm(MboRemote contract) throws MXException, RemoteException
    {
        compareCopyTerms(contract);
    }

    /** Copies each term of the source (contract, requisition or order) that the header lacks. */
    public void compareCopyTerms(MboRemote source) throws MXException, RemoteException
    {
        if (source == null)
            return;
        copyMissingTerms(source, getMboSet(getName() + "TERM"));
    }

    /** Adds to the terms each term of the source (contract, requisition or order) that they lack. */
    public static void copyMissingTerms(MboRemote source, MboSetRemote terms) throws MXException, RemoteException
    {
        MboSetRemote sourceTerms = source.getMboSet(source.getName() + "TERM");
        for (int i = 0; sourceTerms.getMbo(i) != null; i++)
        {
            MboRemote sourceTerm = sourceTerms.getMbo(i);
            boolean found = false;
            for (int j = 0; terms.getMbo(j) != null && !found; j++)
                found = terms.getMbo(j).getString("termid").equals(sourceTerm.getString("termid"));
            if (found)
                continue;
            MboRemote term = terms.add(2L);
            term.setValue("termid", sourceTerm.getString("termid"), 11L);
            term.setValue("description", sourceTerm.getString("description"), 11L);
            term.setValue("seqnum", sourceTerm.getString("seqnum"), 11L);
        }
    }

    /**
     * The contract's type view: the lease view of a lease contract, else the purchase view, which
     * tells whether the contract creates releases.
     */
    public MboRemote checkContractType(MboRemote contract) throws MXException, RemoteException
    {
        String type = getTranslator().toInternalString("CONTRACTTYPE", contract.getString("contracttype"));
        return contract.getMboSet("LEASE".equals(type) ? "LEASEVIEW" : "PURCHVIEW").getMbo(0);
    }

    /**
     * True when a selected inventory vendor row's item may not be ordered in the header's
     * organization; the set then gets an item/ActionNotAllowedInvalidStatus warning.
     */
    public boolean checkInvalidItemStatus(MboSetRemote invVendorSet) throws MXException, RemoteException
    {
        MboRemote invVendor;
        for (int i = 0; (invVendor = invVendorSet.getMbo(i)) != null; i++)
        {
            if (!invVendor.isSelected())
                continue;
            SqlFormat sqf = new SqlFormat(this, "itemnum = :1 and itemsetid = :2 and orgid = :orgid and status in ('ACTIVE', 'PLANNING')");
            sqf.setObject(1, "ITEMORGINFO", "ITEMNUM", invVendor.getString("itemnum"));
            sqf.setObject(2, "ITEMORGINFO", "ITEMSETID", invVendor.getString("itemsetid"));
            if (getMboSet("$itemorgstatus" + i, "ITEMORGINFO", sqf.format()).isEmpty())
            {
                ((MboSet) getThisMboSet()).addWarning(new MXApplicationException("item", "ActionNotAllowedInvalidStatus",
                    new Object[] { invVendor.getString("itemnum"), "Item/Organization" }));
                return true;
            }
        }
        return false;
    }

    /**
     * A new contract from this header, of the number (an autokey when null), description and
     * type, with the header's vendor, currency and terms; waiting for approval.
     */
    public MboRemote createContractHeader(String contractNum, String description, String contractType) throws MXException, RemoteException
    {
        MboSetRemote newContractSet = getMboSet("$newcontract", "CONTRACT", "1=2");
        boolean autoKeyFlag = newContractSet.setAutoKeyFlag(contractNum == null);
        MboRemote newContract = newContractSet.add();
        newContractSet.setAutoKeyFlag(autoKeyFlag);
        if (contractNum != null)
            newContract.setValue("contractnum", contractNum, 11L);
        newContract.setValue("contracttype", contractType, 2L);
        newContract.setValue("description", description, 11L);
        newContract.setValue("description_longdescription", getString("description_longdescription"), 11L);
        String[] copied = { "buyahead", "contact", "currencycode", "customernum", "exchangerate", "exchangedate", "fob", "freightterms",
            "freightterms_longdescription", "inclusive1", "inclusive2", "inclusive3", "inclusive4", "inclusive5", "paymentterms", "shipvia", "vendor" };
        for (int i = 0; i < copied.length; i++)
            newContract.setValue(copied[i], getString(copied[i]), 11L);
        if (getMboSetInfo().getMboValueInfo("purchaseagent") != null)
            newContract.setValue("purchaseagent", getString("purchaseagent"), 11L);
        return newContract;
    }
}
