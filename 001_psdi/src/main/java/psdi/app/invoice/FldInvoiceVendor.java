/*
 * Handles the vendor field of an invoice: when it can change, whether it agrees with the purchase
 * order, what it copies onto the invoice and its lines, and its pick list. validate() and
 * getList() both query a company together with its parent, so an invoice tied to a PO accepts the
 * PO vendor or that vendor's parent. action() runs a similar query for the chosen vendor, picks
 * the row that supplies remit data, and pushes vendor, account and tax values down to every
 * INVOICELINE and INVOICECOST row.
 */
package psdi.app.invoice;

import java.rmi.RemoteException;

import psdi.app.company.FldCompany;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;

public class FldInvoiceVendor extends FldCompany {

	public FldInvoiceVendor(psdi.mbo.MboValue mbv)
			throws psdi.util.MXException {
		super(mbv, "orgid");
	}

	public void init() throws psdi.util.MXException, java.rmi.RemoteException {
		Invoice invoiceMbo = (Invoice) getMboValue().getMbo();
		// The flag changes only while the internal status is neither APPR nor PAID and the invoice
		// has no PO and no contract reference; in every other case the field keeps its existing
		// flags.
		if (!getTranslator().toInternalString("IVSTATUS", invoiceMbo.getString("status"), invoiceMbo).equalsIgnoreCase("APPR")
				&& !getTranslator().toInternalString("IVSTATUS", invoiceMbo.getString("status"), invoiceMbo).equalsIgnoreCase("PAID")
				&& getMboValue("ponum").isNull() && getMboValue("contractrefnum").isNull()) {
			getMboValue().setFlag(7L, false);
		}
	}

	public void validate() throws psdi.util.MXException, java.rmi.RemoteException {
		// An empty vendor is accepted without any lookup.
		if (getMboValue().isNull()) {
			return;
		}
		// With a PO, the relationship used by the base validation is limited to companies in the
		// invoice's organization.
		if (!getMboValue("ponum").isNull()) {
			setRelationship("companies", "orgid = :orgid");
		}
		super.validate();
		Invoice invoiceMbo = (Invoice) getMboValue().getMbo();
		// Without a PO only the base check applies; with one, an exact match to the PO vendor
		// passes at once.
		if (getMboValue("ponum").isNull()) {
			return;
		}
		MboRemote po = invoiceMbo.getMboSet("PO").getMbo(0);
		String invoiceVendor = getMboValue().getString();
		String poVendor = po.getString("vendor");
		if (invoiceVendor.equals(poVendor)) {
			return;
		}
		// Returns the PO vendor and its parent company, both taken from the invoice's
		// organization.
		String query = "company in ((select company from companies where company = :1 and orgid = :2) union (select parentcompany from companies where company = :1 and orgid = :2))";
		SqlFormat sqf = new SqlFormat(invoiceMbo.getUserInfo(), query);
		sqf.setObject(1, "INVOICE", "vendor", poVendor);
		sqf.setObject(2, "INVOICE", "orgid", invoiceMbo.getString("orgid"));
		MboSetRemote companySet = invoiceMbo.getMboSet("$invoicevendor", "COMPANIES", sqf.format());
		// An empty set returns without error. Otherwise the loop returns on the first row whose
		// company equals the invoice vendor and throws WrongPOVendor once the last row fails; e.g.
		// rows V1 and PARENT with invoice vendor OTHER fail after PARENT is checked.
		if (!companySet.isEmpty()) {
			int i = 0;
			MboRemote mbo;
			while ((mbo = companySet.getMbo(i)) != null) {
				i++;
				if (mbo.getString("company").equals(invoiceVendor)) {
					return;
				}
				if (companySet.getMbo(i) != null) {
					continue;
				}
				String ponum = invoiceMbo.getString("ponum");
				Object[] params = { ponum};
				throw new psdi.util.MXApplicationException("invoice", "WrongPOVendor", params);
			}
		}
	}

	public void action() throws psdi.util.MXException, java.rmi.RemoteException
	{
		// Clearing the vendor clears the contact, payment terms, bank, remit, phone and company
		// name fields, then stops.
		if (getMboValue().isNull()) {
			getMboValue().getMbo().setValueNull("contact", 11L);
			getMboValue().getMbo().setValueNull("paymentterms", 11L);
			getMboValue().getMbo().setValueNull("bankaccount", 11L);
			getMboValue().getMbo().setValueNull("banknum", 11L);
			getMboValue().getMbo().setValueNull("remitaddress1", 11L);
			getMboValue().getMbo().setValueNull("remitaddress2", 11L);
			getMboValue().getMbo().setValueNull("remitaddress3", 11L);
			getMboValue().getMbo().setValueNull("remitaddress4", 11L);
			getMboValue().getMbo().setValueNull("remitaddress5", 11L);
			getMboValue().getMbo().setValueNull("phone", 11L);
			getMboValue().getMbo().setValueNull("companyName", 11L);
			return;
		}

		Invoice invoice = (Invoice) getMboValue().getMbo();

		//
		// select the current vendor and its parent company
		//
		String query = "company in ((select company from companies where company = :1 and orgid = :2) union (select parentcompany from companies where company = :1 and orgid = :2)) and orgid = :2";
		// Unlike the query in validate, this one also limits the outer company rows by orgid.
		SqlFormat sqf = new SqlFormat(invoice, query);
		sqf.setObject(1, "INVOICE", "vendor", getMboValue().getString());
		sqf.setObject(2, "INVOICE", "orgid", invoice.getString("orgid"));

		MboSetRemote companySet = (MboSetRemote)invoice.getMboSet("$invoicevendor", "COMPANIES", sqf.format());

		MboRemote currMbo = null;
		if (!companySet.isEmpty() || companySet != null) {
			// The first row of the vendor-plus-parent set becomes currMbo, which the code below
			// reads directly.
			currMbo = (MboRemote)companySet.getMbo(0);
		}

		// Check to see if this vendor is a child company or not
		// if it is a child company then get the data from the "parent" company
		//
		MboRemote company = null;
		// When useparentremitto is set on currMbo and its COMPANYCHILDREN set has a row, remit
		// data comes from that row; otherwise from currMbo.
		MboSetRemote companyParentSet = (MboSetRemote)currMbo.getMboSet("COMPANYCHILDREN");
		if (currMbo.getBoolean("useparentremitto") && !companyParentSet.isEmpty()) {
			company = (MboRemote)companyParentSet.getMbo(0);
		} else {
			company = currMbo;
		}

		invoice.setValue("inclusive1", company.getString("inclusive1"), 2L);
		invoice.setValue("inclusive2", company.getString("inclusive2"), 2L);
		invoice.setValue("inclusive3", company.getString("inclusive3"), 2L);
		invoice.setValue("inclusive4", company.getString("inclusive4"), 2L);
		invoice.setValue("inclusive5", company.getString("inclusive5"), 2L);
		invoice.setValue("contact", company.getString("remitcontact"), 11L);
		invoice.setValue("bankaccount", company.getString("bankaccount"), 11L);
		invoice.setValue("banknum", company.getString("banknum"), 11L);
		invoice.setValue("apcontrolacct", company.getString("apcontrolacc"), 2L);
		invoice.setValue("apsuspenseacct", company.getString("apsuspenseacc"), 2L);
		// The company name is read from the first row of this field's own set, not from company.
		invoice.setValue("companyname", getMboSet().getMbo(0).getString("name"), 11L);

		invoice.setValue("phone", company.getString("phone"), 11L);
		invoice.setValue("remitaddress1", company.getString("remitaddress1"), 11L);
		invoice.setValue("remitaddress2", company.getString("remitaddress2"), 11L);
		invoice.setValue("remitaddress3", company.getString("remitaddress3"), 11L);
		invoice.setValue("remitaddress4", company.getString("remitaddress4"), 11L);
		invoice.setValue("remitaddress5", company.getString("remitaddress5"), 11L);

		// Payment terms and currency are defaulted only when there is no PO; currency comes from
		// currMbo even when the other values come from a different row.
		if (getMboValue("ponum").isNull()) {
			invoice.setValue("paymentterms", company.getString("paymentterms"), 11L);
			invoice.setValue("currencycode", currMbo.getString("currencycode"), 2L);
		}

		// Each invoice line gets the invoice vendor and tax codes 1 to 5 from company, and each
		// cost row under it gets the vendor plus the company's rbniacc as its credit account.
		MboSetRemote invoiceLineSetRemote = invoice.getMboSet("INVOICELINE");
		if (invoiceLineSetRemote.isEmpty()) {
			return;
		}
		int i = 0;
		while (true) {
			MboRemote invoiceLineRemote = (MboRemote)invoiceLineSetRemote.getMbo(i);
			if (invoiceLineRemote == null) {
				break;
			}

			invoiceLineRemote.setValue("vendor", invoice.getString("vendor"), 2L);
			//
			// get the invoicecost and update with the vendor and the rbn accounts
			//
			MboSetRemote invoiceCostSet = invoiceLineRemote.getMboSet("INVOICECOST");
			if (!invoiceCostSet.isEmpty()) {
				int j = 0;
				while (true) {
					MboRemote invoiceCostRemote = (MboRemote)invoiceCostSet.getMbo(j);
					if (invoiceCostRemote == null) {
						break;
					}

					invoiceCostRemote.setValue("vendor", invoice.getString("vendor"), 2L);
					invoiceCostRemote.setValue("glcreditacct", company.getString("rbniacc"), 2L);
					j++;
				}
			}

			invoiceLineRemote.setValue("tax1code", company.getString("tax1code"), 2L);
			invoiceLineRemote.setValue("tax2code", company.getString("tax2code"), 2L);
			invoiceLineRemote.setValue("tax3code", company.getString("tax3code"), 2L);
			invoiceLineRemote.setValue("tax4code", company.getString("tax4code"), 2L);
			invoiceLineRemote.setValue("tax5code", company.getString("tax5code"), 2L);
			i++;
		}

	}

	public boolean hasList()
	{
		return true;
	}

	/**
	 * With a PO the list is the PO vendor and its parent in the invoice's organization; without
	 * one it is the companies of that organization whose disabled is false, applied as list
	 * criteria to the base list.
	 */
	public MboSetRemote getList() throws MXException, RemoteException
	{
		Mbo invoiceMbo = getMboValue().getMbo();
		if (!getMboValue("ponum").isNull()) {
			MboRemote po = invoiceMbo.getMboSet("PO").getMbo(0);
			String poVendor = po.getString("vendor");
			String query = "company in ((select company from companies where company = :1 and orgid = :2) union (select parentcompany from companies where company = :1 and orgid = :2)) and orgid = :2";
			SqlFormat sqf = new SqlFormat(invoiceMbo.getUserInfo(), query);
			sqf.setObject(1, "PO", "vendor", poVendor);
			sqf.setObject(2, "INVOICE", "orgid", invoiceMbo.getString("orgid"));
			return invoiceMbo.getMboSet("$companies", "COMPANIES", sqf.format());
		} else {
			String orgID = invoiceMbo.getString("orgid");
			// For a zombie invoice the profile's default organization replaces the invoice's
			// orgid.
			if (invoiceMbo.isZombie()) {
				orgID = invoiceMbo.getProfile().getDefaultOrg();
			}
			psdi.mbo.SqlFormat sqlf = new SqlFormat(invoiceMbo,
					"disabled = :NO and orgid = :1");
			sqlf.setObject(1, "COMPANIES", "ORGID", orgID);
			setListCriteria(sqlf.format());
			return super.getList();
		}
	}
}
