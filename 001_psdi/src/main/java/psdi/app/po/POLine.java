package psdi.app.po;

import java.rmi.RemoteException;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.Hashtable;

import psdi.app.asset.AssetRemote;
import psdi.app.common.RoundToScale;
import psdi.app.common.purchasing.PurchasingLineMbo;
import psdi.app.company.CompanySetRemote;
import psdi.app.currency.CurrencyServiceRemote;
import psdi.app.inventory.MatRecTransRemote;
import psdi.app.invoice.InvoiceLineRemote;
import psdi.app.invoice.InvoiceRemote;
import psdi.app.item.ItemServiceRemote;
import psdi.app.location.Location;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueInfo;
import psdi.mbo.SqlFormat;
import psdi.server.AppService;
import psdi.server.MXServer;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXMath;
import psdi.workflow.WorkFlowServiceRemote;

public class POLine extends PurchasingLineMbo implements POLineRemote {

	public POLine(MboSet ms) throws MXException, RemoteException {
		super(ms);
	}

	/**
	 *
	 * init: sets flags for fields that are readonly.
	 *
	 */
	public void init() throws MXException {
		super.init();

		String[] alwaysReadOnly = { "category", "chargestore", "contractrefrev", "isdistributed", "loadedcost", "mrnum", "mrlinenum", "prnum", "prlinenum", "rfqnum",
				"rfqlinenum", "prorateservice", "receiptreqd", "receiptscomplete", "receivedqty", "receivedtotalcost", "receivedunitcost", "rejectedqty", "refwo" };
		setFieldFlag(alwaysReadOnly, READONLY, true);

		try {
			MboRemote owner = getOwner();

			if (owner == null || !(owner instanceof PORemote)) {
				return;
			}
			// Once the PO has lines, its contract reference and internal flag are locked. delete()
			// unlocks them when no lines remain.
			owner.setFieldFlag("contractrefnum", READONLY, true);
			owner.setFieldFlag("internal", READONLY, true);
			if (!toBeAdded()) {
				return;
			}
		} catch (RemoteException ignoreRX) {
			ignoreRX.printStackTrace();
		}
	}

	/**
	 * Fields of external line types whose flags are set in initFieldFlagsOnMbo
	 */
	static String externalLineType[] = { "catalogcode", "conversion", "itemnum", 
			"linecost", "manufacturer", "modelnum", "orderqty", "orderunit", "storeloc", "unitcost",
			"vendorpackcode", "vendorpackquantity", "vendorwarehouse" };

	/*
	 * fields whose flags are set in initFieldFlagsOnMbo
	 */
	static HashSet fieldsNeedFlags = null;

	// set once the schedule invoices have been checked
	boolean scheduleInvoiceChecked = false;

	/**
	 * Runs per attribute the first time its flags are needed. New lines return at once and stay
	 * fully editable until saved.
	 */
	public void initFieldFlagsOnMbo(String attrName) throws psdi.util.MXException {
		super.initFieldFlagsOnMbo(attrName);

		if (toBeAdded()) {
			return;
		}
		int i;

		try {
			MboRemote owner = getOwner();

			if (owner == null || !(owner instanceof PORemote) || owner instanceof Location) {
				return;
			}

			// On an APPR or INPRG PO every attribute becomes read-only. The one exception is
			// vendeliverydate, which stays editable until receipts are complete.
			if ((owner instanceof PORemote) && (((PO)owner).getInternalStatus().equals("APPR") || (((PO)owner).getInternalStatus().equals("INPRG")))) {
				setFieldFlag(attrName, READONLY, true);
				if(attrName.equalsIgnoreCase("vendeliverydate") && !this.getBoolean("receiptscomplete")){
					this.setFieldFlag("vendeliverydate",READONLY, false);
				}
			}

			// Built on first use and shared by every line. Only attributes named here get the
			// further flag rules below.
			synchronized (POLine.class) {
			if (fieldsNeedFlags == null) {
				fieldsNeedFlags = new HashSet();
				for (i = 0; i < externalLineType.length; i++) {
					fieldsNeedFlags.add(externalLineType[i]);
				}
				fieldsNeedFlags.add("issue");
				fieldsNeedFlags.add("prorateservice");
				fieldsNeedFlags.add("receiptreqd");
				fieldsNeedFlags.add("inspectionrequired");
				fieldsNeedFlags.add("wonum");
				fieldsNeedFlags.add("location");
				fieldsNeedFlags.add("assetnum");
				fieldsNeedFlags.add("receiptscomplete");
				fieldsNeedFlags.add("intransitqty");
			}
			}
			// The entries are lower case, so the attribute name is lower-cased before the lookup.
			if (!fieldsNeedFlags.contains(attrName.toLowerCase())) {
				return;
			}

			if (owner instanceof Location && attrName.equalsIgnoreCase("intransitqty")) {
				getString("POLINENUM");
				MboSetRemote matrecTransSet = getMboSet("MATRECTRANS_COURIER");
				MboRemote tempMbo = null;
				double inTransitQty = 0;
				int j;
				if (!matrecTransSet.isEmpty()) {
					for (j = 0; (tempMbo = matrecTransSet.getMbo(j)) != null; j++) {
						inTransitQty += tempMbo.getDouble("quantity");
					}
				}

				setValue("intransitqty", inTransitQty);
				matrecTransSet.close();
				return;
			}

			if ((((PO)owner).getInternalStatus().equals("APPR")) || (((PO)owner).getInternalStatus().equals("INPRG"))) {
				return;
			} else if (!scheduleInvoiceChecked) {
				scheduleInvoiceChecked = true;
				if (!(getString("scheduleid").equals(""))) {
					MboSetRemote invoices = getMboSet("SCHEDULEINVOICE");
					if (!(invoices.isEmpty())) {
						MboRemote invoice = null;
						for (i = 0; (invoice = invoices.getMbo(i)) != null; i++) {
							if (getTranslator().toInternalString("IVSTATUS", invoice.getString("status"), this).equals("APPR")) {
								setFlag(READONLY, true);
								break;
							}
						}
					}
					invoices.close();
				}
			}

			if (attrName.equalsIgnoreCase("receiptscomplete")) {
				/*
				 * Check if any item is received on the POLine
				 */
				if ((this.getBoolean("receiptscomplete")) && (this.doPOLineReceiptsExist())) {
					setEditibilityFlags(true);
					if (isServiceType()) {
						// orderqty , unit cost are null for service by cost lines, so make them read only.
						if (isNull("orderqty")) {
							setFieldFlag("orderqty", READONLY, true);
							setFieldFlag("unitcost", READONLY, true);
						}
					}
					return;
				}
			}

			/*
			 * Internal POs keep work order, location and asset read-only.
			 */
			else if (attrName.equalsIgnoreCase("wonum") || attrName.equalsIgnoreCase("location") || attrName.equalsIgnoreCase("assetnum")) {
				if (owner.getBoolean("internal")) {
					String[] internalReadOnly = { "wonum", "location", "assetnum" };
					setFieldFlag(internalReadOnly, READONLY, true);
				}
				return;

			} else if (attrName.equalsIgnoreCase("issue")) {
				if (owner.getBoolean("internal")) {
					setFieldFlag("issue", READONLY, true);
				}
			} else if (attrName.equalsIgnoreCase("inspectionrequired")) {
				if (owner.getBoolean("inspectionrequired")) {
					setFieldFlag("inspectionrequired", READONLY, true);
				}
			}
			setFieldsInitDuplicate();
		} catch (RemoteException ignoreRX) {
			ignoreRX.printStackTrace();
		}
	}

	/**
	 * Sets defaults for a new line. The owner is cast to PO, so lines can only be added under a
	 * PO.
	 */
	public void add() throws MXException, RemoteException {
		super.add();

		PO ownerPO = (PO)getOwner();
		setValue("issue", false, 11L);
		setValue("chargestore", false, 11L);
		setValue("enterby", getUserInfo().getUserName(), 11L);
		setValue("enterdate", ((AppService) getMboServer()).getMXServer().getDate(), 11L);
		setValue("unitcost", 0.0, 11L);
		setValue("linecost", 0.0, 11L);
		setValue("linecost2", 0.0, 11L);
		setValue("requestedby", getUserInfo().getPersonId(), 3L);
		setValue("loadedcost", 0.0, 11L);

		POLineSet poLineSet = (POLineSet) getThisMboSet();
		// polinenum is assigned by the owning POLineSet so that it follows the numbering of the
		// other lines.
		poLineSet.populatePOLineNum(this);

		setValue("ponum", ownerPO.getString("ponum"), 11L);

		setValue("proratecost", 0.0, 11L);
		setValue("prorateservice", false, 11L);
		setValue("receiptreqd", true, 11L);
		setValue("receivedunitcost", 0.0, 11L);
		setValue("receivedtotalcost", 0.0, 11L);
		setValue("rejectedqty", 0.0, 11L);
		setValue("receiptscomplete", false, 11L);
		setValue("isdistributed", false, 11L);
		setValue("tax1", 0.0, 11L);
		setValue("tax2", 0.0, 11L);
		setValue("tax3", 0.0, 11L);
		setValue("tax4", 0.0, 11L);
		setValue("tax5", 0.0, 11L);
		setValue("reqdeliverydate", ownerPO.getString("requireddate"), 11L);
		setValue("vendeliverydate", ownerPO.getString("vendeliverydate"), 11L);
		setValue("tositeid", getString("siteid"), 11L);

		// Line Taxes setup.
		CompanySetRemote vendorSet = (CompanySetRemote) ownerPO.getMboSet("VENDOR");
		// Only the first vendor record is used. With no vendor, glcreditacct and the tax codes
		// stay unset.
		MboRemote vendor = (MboRemote)vendorSet.getMbo(0);
		if (vendor != null) {
			setValue("glcreditacct", vendor.getString("rbniacc") , 11L);
			setValue("tax1code", vendor.getString("tax1code"), NOACCESSCHECK);
			setValue("tax2code", vendor.getString("tax2code"), NOACCESSCHECK);
			setValue("tax3code", vendor.getString("tax3code"), NOACCESSCHECK);
			setValue("tax4code", vendor.getString("tax4code"), NOACCESSCHECK);
			setValue("tax5code", vendor.getString("tax5code"), NOACCESSCHECK);
		}
		// -- end of tax setup
		// if po.internal and store location is specified, default glcreditacct
		// with controlacc
		if (ownerPO != null && ownerPO.getBoolean("internal")) {
			// For internal POs, the store location's control account replaces the vendor account
			// set above.
			SqlFormat sqlf = new SqlFormat(getUserInfo(), "location = :1 and siteid = :2");
			sqlf.setObject(1, "LOCATIONS", "LOCATION", ownerPO.getString("storeloc"));
			sqlf.setObject(2, "LOCATIONS", "SITEID", ownerPO.getString("storelocsiteid"));
			MboSetRemote locations = getMboSet("$storLocation", "LOCATIONS", sqlf.format());
			MboRemote location = (MboRemote)  locations.getMbo(0);
			if (location != null) {
				setValue("glcreditacct", location.getString("controlacc"), NOACCESSCHECK);
			}
			
			String internalReadOnly[] = { "issue", "wonum", "location", "assetnum" };
			setFieldFlag(internalReadOnly, READONLY, true);
			
			// The storeroom header fields are locked once an internal line exists, since this
			// line's credit account comes from them.
			ownerPO.setFieldFlag("storelocsiteid", READONLY, true);
			ownerPO.setFieldFlag("storeloc", READONLY, true);
		}
		// defaulting contracrefnum
		if (ownerPO != null && !(ownerPO.getString("contractrefnum").equals(""))) {
			setValue("contractrefnum", ownerPO.getString("contractrefnum"), 11L);
			setValue("contractrefid", ownerPO.getString("contractrefid"), 11L);
			setValue("contractrefrev", ownerPO.getString("contractrefrev"), 11L);
		}
		if (ownerPO != null && ownerPO.getBoolean("inspectionrequired")) {
			setValue("inspectionrequired", true, 11L);
			setFieldFlag("inspectionrequired", READONLY, true);
		}
		setValue("shipto", getOwner().getString("shipto"), 11L);
		setValue("shiptoattn", getOwner().getString("shiptoattn"), 11L);
		// Runs after all defaults and creates the single POCOST row. checkPOCostValidity later
		// requires at least one such row.
		afterAdd();

	}

	/**
	 * Returns whether inspection is required for this POLine.
	 * 
	 * @return true if the inspectionrequired flag is set.
	 */

	public boolean isInspectionRequired() throws MXException, RemoteException {
		return (getBoolean("inspectionrequired"));
	}

	/**
	 * Updates Purchase POLine Details with Purchase Ordered Line Detials.
	 */
	public void updatePOPOLine(double receivedQty, double rejectedQty, double receivedTotalCost, MboRemote po, double conversion) throws MXException, RemoteException {

		if (conversion == 0) {
			conversion = 1;
		}
		// now call base updatePOPOLine
		updatePOPOLine(receivedQty, rejectedQty, receivedTotalCost, po);
	}

	/**
	 * Adds this receipt to the running received and rejected totals, with nulls read as zero.
	 * receivedunitcost is the average: 10 units already received for 50 plus 5 more for 40 gives
	 * 90 / 15 = 6.
	 */
	public void updatePOPOLine(double receivedQty, double rejectedQty, double receivedTotalCost, MboRemote po) throws MXException, RemoteException {

		double alreadyReceivedQty = isNull("receivedqty") ? 0 : getDouble("receivedqty");

		double alreadyRejectedQty = isNull("rejectedqty") ? 0 : getDouble("rejectedqty");

		double alreadyReceivedTotalCost = isNull("receivedtotalcost") ? 0 : getDouble("receivedtotalcost");

		double totalCostToBe = alreadyReceivedTotalCost + receivedTotalCost;

		// Update the polines.
		setValue("receivedqty", (alreadyReceivedQty + receivedQty), 11L);
		setValue("rejectedqty", (alreadyRejectedQty + rejectedQty), 11L);
		setValue("receivedtotalcost", totalCostToBe, 11L);

		// Recomputed only for a nonzero total and a non-negative receipt, so a return keeps the
		// previous average and zero is never a divisor.
		if (((alreadyReceivedQty + receivedQty) != 0) && (receivedQty >= 0)) {
			setValue("receivedunitcost", MXMath.divide(totalCostToBe, (alreadyReceivedQty + receivedQty)), 11L);
		}

		// When everything received has been returned, the unit cost goes back to 0.
		if ((alreadyReceivedQty + receivedQty) == 0) {
			setValue("receivedunitcost", 0.0, 11L);
		}
	}

	/**
	 * Set the ReceiptsComplete flag. The ReceiptsComplete flag is set to true
	 * if the ReceivedQty on the POLine equals or exceeds the OrderQty.
	 * Service lines by cost compare the received total cost with the line cost.
	 */

	public void receiptComplete() throws MXException, RemoteException {
		double orderqty = getDouble("orderqty");

		// if order qty is zero, set order qty to 1 so that it counts as a
		// complete
		// item if any number is received
		if (orderqty == 0.0) {
			orderqty = 1;
		}

		double receivedTotalCost = getDouble("receivedtotalcost"); // POLINE table
		double linecost = getDouble("linecost"); // POLINE table
		double receivedQty = 0; // POLINE table

		receivedQty = getDouble("receivedqty"); // POLINE table
		
		// Service lines by cost compare costs instead: linecost 500 and receivedtotalcost 500 mark
		// the line complete.
		if (isServiceType() && isServicePOLineByCost()) {
			if (receivedTotalCost >= linecost)
				setValue("receiptscomplete", true, 11L);
			else
				setValue("receiptscomplete", false, 11L);

			return;
		}
		// Negative order quantities are complete once the received quantity reaches them from
		// below. Example: orderqty -5 with receivedqty -5 gives true.
		if (orderqty > 0 && receivedQty >= orderqty) {
			setValue("receiptscomplete", true, 3L);
		}
		else if (orderqty < 0 && receivedQty <= orderqty) {
			setValue("receiptscomplete", true, 3L);
		}
		else {
			
			setValue("receiptscomplete", false, 3L);
		}
	}

	/**
	 * Updates the inventory cost of the asset on this POLine.
	 */
	public void updateWOAssetOnReceipt(double cost) throws MXException, RemoteException {

		if (getBoolean("chargestore") == false) {
			return;
		}

		// verify that the wo is in one of the allowable status'
		if (isNull("wonum") == false) {
			// The work order must have CLOSE status. The internal value is translated to its
			// external synonyms because the query compares stored status values.
			String[] strings = { "CLOSE" };

			String clauseStr = getTranslator().toExternalList("WOSTATUS", strings, this);
			MboSetRemote workorder = getMboSet("$wonum", "WORKORDER", "wonum = :wonum and status in(" + clauseStr + ")");
			if (workorder.isEmpty()) {
				return;
			}
		}

		// don't update if the asset cost is 0
		if (cost == 0) {
			return;
		}
		
		// find the asset that matches the number on this poline
		MboSetRemote assetset = getMboSet("$asset", "ASSET", "assetnum = :assetnum");

		// if it exists, update the cost
		if (assetset.isEmpty() == false) {
			// Only the first matching asset is updated, and the cost is added to its invcost.
			AssetRemote asset = (AssetRemote) assetset.getMbo(0);
			asset.setValue("invcost", asset.getDouble("invcost") + cost, 11L);
		}
	}

	/**
	 * Deletes the line and takes its taxes and cost off the PO totals.
	 */
	public void delete(long accessmodifier) throws MXException, RemoteException {
		// The base delete runs first. The PO's tax totals, total cost and pre-tax total are then
		// reduced by this line's amounts.
		super.delete(accessmodifier);

		PORemote relatedPORemote = (PORemote) getOwner();
		
		PO relatedPO = (PO) relatedPORemote;

		double newTotalTax1 = 0.0;
		double newTotalTax2 = 0.0;
		double newTotalTax3 = 0.0;
		double newTotalTax4 = 0.0;
		double newTotalTax5 = 0.0;
		double pretaxtotal = 0.0;
		double newTotalCost = 0.0;

		newTotalTax1 = MXMath.subtract(relatedPO.getDouble("totaltax1"), getDouble("tax1"));
		newTotalTax2 = MXMath.subtract(relatedPO.getDouble("totaltax2"), getDouble("tax2"));
		newTotalTax3 = MXMath.subtract(relatedPO.getDouble("totaltax3"), getDouble("tax3"));
		newTotalTax4 = MXMath.subtract(relatedPO.getDouble("totaltax4"), getDouble("tax4"));
		newTotalTax5 = MXMath.subtract(relatedPO.getDouble("totaltax5"), getDouble("tax5"));
		pretaxtotal = MXMath.subtract(relatedPO.getDouble("preTaxTotal"), getDouble("linecost"));
		newTotalCost = MXMath.subtract(relatedPO.getDouble("totalcost"), getDouble("lineCost"));

		relatedPO.setValue("totaltax1", newTotalTax1, NOACCESSCHECK);
		relatedPO.setValue("totaltax2", newTotalTax2, NOACCESSCHECK);
		relatedPO.setValue("totaltax3", newTotalTax3, NOACCESSCHECK);
		relatedPO.setValue("totaltax4", newTotalTax4, NOACCESSCHECK);
		relatedPO.setValue("totaltax5", newTotalTax5, NOACCESSCHECK);
		relatedPO.setValue("totalcost", newTotalCost, NOACCESSCHECK);
		relatedPO.setValue("preTaxTotal", pretaxtotal, NOACCESSCHECK);

		relatedPO.modify();
		String recep = getTranslator().toInternalString("RECEIPTS", relatedPO.getString("receipts"));

		// Receipt status is recomputed only when the PO tracks receipts.
		if (!recep.equals("NONE"))
			relatedPO.determineReceiptStatus(this);

		// Delete the cost distribution of this line
		getMboSet("POCOST").deleteAll();

		// delete the spec class records of this line
		getMboSet("POLINESPECCLASS").deleteAll();

		// No lines left, so the header fields locked in init() become editable again.
		if (getThisMboSet().count(16) == 0) {
			relatedPO.setFieldFlag("contractrefnum", READONLY, false);
			relatedPO.setFieldFlag("internal", READONLY, false);
		}
	}

	/*
	 * Undeletes the line and adds its taxes and cost back to the PO totals.
	 */
	public void undelete() throws MXException, RemoteException {
		// Reverses delete(): this line's taxes, line cost and total cost are added back to the PO
		// and its POCOST and POLINESPECCLASS rows are restored.
		super.undelete();

		PORemote relatedPO = (PORemote) getOwner();

		// Only a PO owner carries these totals, so any other owner is rejected.
		if (!(relatedPO instanceof PORemote)) {
			throw new MXApplicationException("po", "OwnerMustBePO");
		}

		double newTotalTax1 = 0.0;
		double newTotalTax2 = 0.0;
		double newTotalTax3 = 0.0;
		double newTotalTax4 = 0.0;
		double newTotalTax5 = 0.0;
		double pretaxtotal = 0.0;
		double newTotalCost = 0.0;

		newTotalTax1 = MXMath.add(relatedPO.getDouble("totaltax1"), getDouble("tax1"));
		newTotalTax2 = MXMath.add(relatedPO.getDouble("totaltax2"), getDouble("tax2"));
		newTotalTax3 = MXMath.add(relatedPO.getDouble("totaltax3"), getDouble("tax3"));
		newTotalTax4 = MXMath.add(relatedPO.getDouble("totaltax4"), getDouble("tax4"));
		newTotalTax5 = MXMath.add(relatedPO.getDouble("totaltax5"), getDouble("tax5"));
		pretaxtotal = relatedPO.getDouble("preTaxTotal") + getDouble("linecost");

		newTotalCost = relatedPO.getDouble("totalcost") + getDouble("lineCost");

		relatedPO.setValue("totaltax1", newTotalTax1, NOACCESSCHECK);
		relatedPO.setValue("totaltax2", newTotalTax2, NOACCESSCHECK);
		relatedPO.setValue("totaltax3", newTotalTax3, NOACCESSCHECK);
		relatedPO.setValue("totaltax4", newTotalTax4, NOACCESSCHECK);
		relatedPO.setValue("totaltax5", newTotalTax5, NOACCESSCHECK);
		relatedPO.setValue("totalcost", newTotalCost, NOACCESSCHECK);
		relatedPO.setValue("preTaxTotal", pretaxtotal, NOACCESSCHECK);

		String recep = getTranslator().toInternalString("RECEIPTS", relatedPO.getString("receipts"));

		if (!recep.equals("NONE"))
			relatedPO.determineReceiptStatus(this);

		getMboSet("POCOST").undeleteAll();
		getMboSet("POLINESPECCLASS").undeleteAll();
	}

	/**
	 * Deletion is allowed only on WAPPR POs and only while no received quantity, received cost or
	 * receipt transaction exists.
	 */
	public void canDelete() throws MXException, RemoteException {
		PORemote relatedPORemote = (PORemote) getOwner();

		PO relatedPO = (PO) relatedPORemote;
		String stat = relatedPO.getInternalStatus();
		if (!(stat.equalsIgnoreCase("WAPPR"))) {
			throw new MXApplicationException("pr", "cannotDelete");
		}
		if (getInt("receivedqty") != 0) {
			throw new MXApplicationException("po", "hasReceipts");
		}

		if (getInt("receivedtotalcost") != 0) {
			throw new MXApplicationException("po", "hasReceipts");
		}

		// Service lines are checked against SERVRECTRANS, all others against MATRECTRANS.
		if (isServiceType()) {
			MboSetRemote servrecSet = getMboSet("SERVRECTRANS");
			if (!(servrecSet.isEmpty())) {
				throw new MXApplicationException("po", "hasReceipts");
			}
		} else {
			MboSetRemote matrecSet = getMboSet("MATRECTRANS");
			if (!(matrecSet.isEmpty())) {
				throw new MXApplicationException("po", "hasReceipts");
			}
		}
	}

	/**
	 * Validation of the items in the line. - either a item, or a description
	 * must exist - non-service line types must have an orderqty
	 */
	public void appValidate() throws MXException, RemoteException {
		super.appValidate();
		
		
		// keep vendoritem separate
		if (getVendorItem() == true) {
			setDefaultOrderPrice();
			setVendorItem(false);
		}

		String[] params = { getString("polinenum") };

		// either an item or a description is required
		if (isNull("itemnum") && isNull("description")) {
			throw new MXApplicationException("po", "ItemOrDescIsRequired", params);
		}

		// don't allow ITEM, STDSERVICE, TOOL & SPORDER types w/o an item#.
		String maxLineType = getInternalLineType();
		if ((maxLineType.equalsIgnoreCase("ITEM") || maxLineType.equalsIgnoreCase("STDSERVICE")
		        || maxLineType.equalsIgnoreCase("TOOL")
                || maxLineType.equalsIgnoreCase("SPORDER"))
                && isNull("itemnum")) 
		{
			
			throw new MXApplicationException("po", "NoItemForLineType");
		}

		/*
		 * Unless the item is a service type, the orderqty cannot be 0.
		 */
		if (!isServiceType() && getDouble("orderqty") == 0) {
			throw new MXApplicationException("po", "NoQtyForLineType");
		}

		MboRemote mboParRem = getOwner();
		PO parent = null;

		if (mboParRem instanceof PORemote) {
			parent = (PO) mboParRem;
		}

		// When the owner is not a PO, the PO relationship is used instead.
		if (parent == null) {
			parent = (PO) getMboSet("PO").getMbo(0);
		}

		if (parent instanceof PORemote && parent.getBoolean("internal") && (getString("storeloc").equals(""))) {
			throw new MXApplicationException("po", "StoreLocIsNull", params);
		}

		if (getBoolean("chargestore") && getString("assetnum").equals("")) {
			throw new MXApplicationException("po", "AssetNumNull", params);
		}
		
		checkPOCostValidity();

		// A non-special-order line with an item but no storeroom needs an item/organization
		// record.
		if (maxLineType.equalsIgnoreCase("SPORDER") == false && getString("storeloc").equals("") && !getString("itemnum").equals("")) {
			// without a store location the item/org record has to exist
			MboSetRemote itemOrgSet = getMboSet("ITEMORGINFOSTATUS");
			if (itemOrgSet.isEmpty()) {
				String[] param = new String[2];
				param[0] = getString("itemnum");
				param[1] = "Item/Organization";
				// The item number is prepared for bidirectional display before it goes into the
				// message.
				if (BidiUtils.isBidiEnabled()) {
					param[0] = BidiUtils.buildAndPush(this.getName(), "itemnum", param[0], getUserInfo().getLangCode());
				}
				throw new MXApplicationException("item", "ActionNotAllowedInvalidStatus", param);
			}
		}
	}

	/**
	 * 
	 * Sets isdistributed from the number of POCost records and requires at
	 * least one POCost record.
	 */
	public void checkPOCostValidity() throws MXException, RemoteException {

		// POCOST row count decides distribution: 2 or more sets isdistributed, 1 clears it, 0
		// throws.
		MboSetRemote poCostSetRemote = getMboSet("POCOST");
		String[] params = { getString("polinenum") };

		// more than one item, then it is distributed.
		if (poCostSetRemote.count(16) > 1) {
			setValue("isdistributed", true, 11L);
		}
		if (poCostSetRemote.count(16) == 1) {
			setValue("isdistributed", false, 11L);
		}

		if (poCostSetRemote.count(16) == 0) {
			throw new MXApplicationException("po", "atLeastOnePOCost", params);
		}
		
		double totalPOCostLineCost = 0;
		double totalPOCostPercentage = 0;
	}

	/**
	 * A service POLine is by cost if its orderqty or unitcost is null.
	 * Throws an exception if this is not a service line.
	 */
	public boolean isServicePOLineByCost() throws MXException, RemoteException {
		// Throws for non-service lines, so callers test isServiceType first, as receiptComplete
		// does.
		if (!isServiceType()) {
			throw new MXApplicationException("po", "polinenotservice");
		}
		if (isNull("orderqty") || isNull("unitcost")) {
			return true;
		}
		return false;
	}

	/*
	 * Checks if receipts exist against this PO line.
	 */
	public boolean doPOLineReceiptsExist() throws MXException, RemoteException {

		SqlFormat sqf = new SqlFormat(getUserInfo(), "ponum=:1 and polinenum=:2");
		sqf.setObject(1, "po", "ponum", this.getString("ponum"));
		sqf.setObject(2, "poline", "polinenum", this.getString("polinenum"));
		MboSetRemote servrecTrans = null;
		MboSetRemote matrecTrans = null;
		if (isServiceType()) {
			servrecTrans = getMboSet("$servrecs", "servrectrans", sqf.format());
		} else {
			matrecTrans = getMboSet("$matrecs", "matrectrans", sqf.format());
		}

		if (isServiceType()) {
			return !(servrecTrans.isEmpty());
		} else {
			return !(matrecTrans.isEmpty());
		}
	}

	/**
	 * For a new special order line, adds an item record unless an MR is
	 * passed in or the item already exists.
	 * 
	 * @see psdi.mbo.Mbo#save()
	 */
	public void save() throws MXException, RemoteException {

		// Runs after the base save. A new special-order line that has no MR and no existing item
		// creates an item, using the entered itemnum or a generated key.
		super.save();
		// If linetype is special order, no item is
		// attached and no item will be added,
		// save the description.
		if (toBeAdded() && getInternalLineType().equalsIgnoreCase("SPORDER")) {
			MboRemote mrRemote = getMRPassedIn();
			if (mrRemote != null) {
				return;
			}
			MboSetRemote itemSet = getMboSet("ITEM");

			if (!itemSet.isEmpty())
				return;

			MboRemote item = itemSet.add();
			if (isNull("itemnum")) // else user entered an itemnum, use that
			{
				item.generateAutoKey();
			} else {
				item.setValue("itemnum", this.getString("itemnum"), 11L);
			}

			item.setValue("description", getString("description"), 11L);
		}

	}

	/**
	 * With true, these fields become read-only; with false, they become editable again.
	 */
	protected void setEditibilityFlags(boolean flag) throws MXException, RemoteException {
		// when receipts exist only certain
		// values are updatable
		String[] polineFields = { "chargestore", "conversion", "description", "enterdate", "inspectionrequired", "issue", "itemnum", "itemsetid", "orderunit",
				"prorateservice", "receiptreqd", "reqdeliverydate", "wonum", "taskid", "gldebitacct", "storeloc", "glcreditacct", "location", "assetnum",
				"polinenum" };
		setFieldFlag(polineFields, READONLY, flag);
	}
	
	/**
	 * The two lists differ only in vendeliverydate. It is included only when receipts exist, so
	 * without receipts its flag is left as it is.
	 */
	protected void setApprEditibilityFlags(boolean doPOLineReceiptsExist, boolean flag) throws MXException, RemoteException {
		// vendeliverydate is only included when receipts exist
		String[] polineFields ;
		if (doPOLineReceiptsExist) {
			String polineFieldsR[] = { "chargestore", "conversion", "description", "description_longdescription",
				"enterdate", "inspectionrequired", "issue", "itemnum", "orderunit", "prorateservice",
				"receiptreqd", "reqdeliverydate", "wonum", "taskid", "gldebitacct", "storeloc",
				"glcreditacct", "location", "assetnum", "remark_longdescription", "polinenum",
				"enterby", "enterdate", "REQDELIVERYDATE", "modelnum", "manufacturer", "catalogcode",
				"commoditygroup", "commodity", "contractrefnum", "tax1code", "tax2code", "tax3code",
				"tax4code", "tax5code", "vendeliverydate",  "requestedby", "remark", "unitcost", "linecost",
				"shipto", "shiptoattn", "tositeid", "conditioncode", "tax1", "tax2","tax3", "tax4", "tax5", "supervisor","orderqty"};
			polineFields = polineFieldsR;
		}else {
		String polineFieldsR[] = { "chargestore", "conversion", "description", "description_longdescription","enterdate", "inspectionrequired", "issue", 
		"itemnum", "orderunit", "prorateservice","receiptreqd", "reqdeliverydate", "wonum", "taskid", "gldebitacct", "storeloc","glcreditacct",
		"location", "assetnum", "remark_longdescription", "polinenum","enterby", "enterdate", "REQDELIVERYDATE", "modelnum", "manufacturer",
		"catalogcode", "commoditygroup", "commodity", "contractrefnum", "tax1code", "tax2code", "tax3code","tax4code", "tax5code", 
		 "requestedby", "remark", "unitcost", "linecost","shipto", "shiptoattn", "tositeid", "conditioncode", "tax1", "tax2","tax3",
		 "tax4", "tax5", "supervisor", "orderqty"};
			polineFields = polineFieldsR;
		}
		setFieldFlag(polineFields, READONLY, flag);
			
	}

	/**
	 * Update (or create) the invvendor for this polineitem.
	 */
	public MboRemote updateInvVendor() throws MXException, RemoteException {
		// Returns null when the owner is not a PO or when the item or vendor is missing. The
		// record is looked up in a set shared through the PO's set and created when none matches.
		// Only non-null line values overwrite it.
		if (!(getOwner() instanceof PORemote)) {
			return null;
		}

		MboRemote po = getOwner();

		if (isNull("itemnum") || po.isNull("vendor")) {
			return null;
		}

		ItemServiceRemote itemServiceRemote = (ItemServiceRemote) MXServer.getMXServer().lookup("ITEM");

		String where = itemServiceRemote.getInvVendorSql(po.getString("vendor"), this);
		SqlFormat sqlf = new SqlFormat(this, where);
		MboSetRemote iVenSet = ((MboSet) getOwner().getThisMboSet()).getSharedMboSet("INVVENDOR", sqlf.format());

		MboRemote iVen = iVenSet.getMbo(0);

		if (iVen == null) {
			// item with match was not found in invvendor
			iVen = iVenSet.add();

			iVen.setValue("itemnum", getString("itemnum"), 11L);
			iVen.setValue("itemsetid", getString("itemsetid"), 11L);
			iVen.setValue("vendor", po.getString("vendor"), 11L);
			iVen.setValue("conditioncode", getString("conditioncode"), 11L);
			iVen.setValue("orgid", getString("orgid"), 11L);
			iVen.setValue("siteid", getString("siteid"), 11L);

			if (!(isNull("modelnum"))) {
				iVen.setValue("modelnum", getString("modelnum"), 11L);
			}
			if (!(isNull("manufacturer"))) {
				iVen.setValue("manufacturer", getString("manufacturer"), 11L);
			}
		}

		if (!isNull("orderunit")) {
			iVen.setValue("orderunit", getString("orderunit"), 11L);
		}
		if (!isNull("catalogcode")) {
			iVen.setValue("catalogcode", getString("catalogcode"), 11L);
		}
		if (!isNull("tax1code")) {
			iVen.setValue("tax1code", getString("tax1code"), 11L);
		}
		if (!isNull("tax2code")) {
			iVen.setValue("tax2code", getString("tax2code"), 11L);
		}
		if (!isNull("tax3code")) {
			iVen.setValue("tax3code", getString("tax3code"), 11L);
		}
		if (!isNull("tax4code")) {
			iVen.setValue("tax4code", getString("tax4code"), 11L);
		}
		if (!isNull("tax5code")) {
			iVen.setValue("tax5code", getString("tax5code"), 11L);
		}

		// poline gives unitcost in the currency of the po
		// invvendor needs the unit cost in currency of the vendor
		if (getDouble("unitcost") != 0) {

			double exchangeRate = 1.0;
			MboRemote vendor = po.getMboSet("VENDOR").getMbo(0);

			if (vendor != null) {
				// Get currencyService from MXServer
				CurrencyServiceRemote currService = (CurrencyServiceRemote) MXServer.getMXServer().lookup("CURRENCY");

				// get currencycode and currency of po
				String currencyCodeTo = vendor.getString("currencycode");
				String currency = po.getString("currencycode");

				// get exchange rate of the currencies
				if (currencyCodeTo.equals("")) {
					exchangeRate = 1.0;
				} else {
					exchangeRate = currService.getCurrencyExchangeRate(getUserInfo(), currency, currencyCodeTo, MXServer.getMXServer().getDate(getClientLocale(),
							getClientTimeZone()), getString("orgid"));
				}
			}
			iVen.setValue("lastcost", (getDouble("unitcost") * exchangeRate));
			iVen.setValue("lastdate", MXServer.getMXServer().getDate());
		}
		return iVen;
	}

	// Generates a new work order for each job plan linked to the item of
	// this POLine with woreqwhenpurch set.
	public void generateWO() throws MXException, RemoteException {

		SqlFormat itemLookup = new SqlFormat(this, "itemnum = :1 and itemsetid = :itemsetid" + " and woreqwhenpurch = :yes");
		itemLookup.setObject(1, "JPASSETSPLINK", "itemnum", getString("itemnum"));
		itemLookup.setObject(2, "JPASSETSPLINK", "itemsetid", getString("itemsetid"));
		MboSetRemote jpassetsplinkSet = getMboSet("$jpassetsplink1", "jpassetsplink", itemLookup.format());
		
		// If the item does not have a JobPlan attached to it, there is nothing to generate.
		if (jpassetsplinkSet.isEmpty()) {
			return; 
		}

		MboRemote jpassetsplink;
		int i = 0;
		
		// Workflow process to start for the new work orders
		String createWFOnPoApproval = getMboServer().getMaxVar().getString("WFONPOAPPROVAL", getOrgSiteForMaxvar("WFONPOAPPROVAL"));

		jpassetsplink = jpassetsplinkSet.getMbo(i);
		// job plans already used, so that each gets only one work order
		Hashtable jpnumLists = new Hashtable();
		while (jpassetsplink != null) {
			
			String jpnum = jpassetsplink.getString("jpnum"); 
			// A jpnum that was already handled is skipped, so duplicate links give no second work
			// order.
			if (jpnumLists.containsKey(jpnum)) {
				i++;
				jpassetsplink = jpassetsplinkSet.getMbo(i);					
				continue;
			}
		
			MboSetRemote newWOSet = MXServer.getMXServer().getMboSet("WORKORDER", getUserInfo());
			MboRemote newWO = newWOSet.add();
			newWO.setValue("jpnum", jpnum, NOACCESSCHECK);
			
			//get the description from the jobplan
			SqlFormat jpLookup = new SqlFormat(getUserInfo(), "jpnum = :1 and ((orgid=:2 and siteid=:3) or (orgid=:2 and siteid is null) or (orgid is null and siteid is null))");
			jpLookup.setObject(1, "JOBPLAN", "jpnum", jpnum);
			jpLookup.setObject(2, "POLINE", "orgid", this.getString("orgid"));
			jpLookup.setObject(3, "POLINE", "siteid", this.getString("siteid"));
			MboSetRemote jobplanSet = getMboSet("$jobplan1", "jobplan", jpLookup.format());
			MboRemote jobplanRemote = jobplanSet.getMbo(0);
			newWO.setValue("description", jobplanRemote.getString("description"), 11L);
			newWO.setValue("generatedforpo", this.getString("ponum"), 11L);
			newWO.setValue("genforpolineid", this.getString("polineid"), 11L);
			newWO.setValue("reportedby", this.getString("enterby"), 11L);
			newWO.setValue("worktype", jpassetsplink.getString("wotypewhenpurch"), 11L);
			
			// target dates from the required date of the PO
			MboRemote ownerPO = getOwner();
			if (!(ownerPO.isNull("requireddate"))) {
				newWO.setValue("targstartdate",
						ownerPO.getString("requireddate"), 11L);
				// A null or zero EstDur makes completion equal to the start. Otherwise EstDur
				// hours are added: start 08:00 with EstDur 4 gives 12:00.
				if (newWO.isNull("EstDur") || newWO.getInt("EstDur") == 0) {
					newWO.setValue("TargCompDate", newWO
							.getDate("TargStartDate"), NOACCESSCHECK);
				} else {
					Calendar temp = new GregorianCalendar();
					temp.setTime(newWO.getDate("TargStartDate"));
					temp.add(Calendar.HOUR, newWO.getInt("EstDur"));
					newWO.setValue("TargCompDate", temp.getTime(), NOACCESSCHECK);
				}
			}

			// With the WFONPOAPPROVAL setting present, the workflow is started on the new work
			// order instead of saving the set here.
			if (createWFOnPoApproval != null && !createWFOnPoApproval.equals("")) {
				// start the workflow on the new work order
				((WorkFlowServiceRemote) MXServer.getMXServer().lookup("WORKFLOW")).initiateWorkflow(createWFOnPoApproval, newWO);
			} else {
					// Save the Values
					newWOSet.save();
			}	
			// Pick the Next Mbo
			i++;
			jpassetsplink = jpassetsplinkSet.getMbo(i);		
			// The key is recorded after moving on, and the check at the top of the loop sees it on
			// the next pass.
			jpnumLists.put(jpnum, jpnum);
		}
	}

    private static HashSet skipFieldCopy = new HashSet();

    private static volatile boolean isHashSetLoaded = false;



	/**
	 * The names are compared as given, and the set holds upper-case names. The set is filled once
	 * on first use and shared by all lines.
	 */
	protected boolean skipCopyField(MboValueInfo mvi) throws RemoteException, MXException {
		if(!isHashSetLoaded) {
		loadSkipFieldCopyHashSet();}
        if(skipFieldCopy.contains(mvi.getName())) {
            return true;
        } else {
            return false;
        }
    }

	public static synchronized void loadSkipFieldCopyHashSet() throws MXException, RemoteException
    {
        skipFieldCopy.add("ENTERBY");
        skipFieldCopy.add("ENTERDATE");
        skipFieldCopy.add("MRLINENUM");
        skipFieldCopy.add("MRNUM");
        skipFieldCopy.add("ORGID");
        skipFieldCopy.add("POLINEID");
        skipFieldCopy.add("POLINENUM");
        skipFieldCopy.add("PONUM");
        skipFieldCopy.add("PRORATECOST");
        skipFieldCopy.add("RECEIPTSCOMPLETE");
        skipFieldCopy.add("RECEIVEDQTY");
        skipFieldCopy.add("RECEIVEDTOTALCOST");
        skipFieldCopy.add("RECEIVEDUNITCOST");
        skipFieldCopy.add("REJECTEDQTY");
        skipFieldCopy.add("REQDELIVERYDATE");
        skipFieldCopy.add("REQUESTEDBY");
        skipFieldCopy.add("SITEID");
        skipFieldCopy.add("VENDELIVERYDATE");
        skipFieldCopy.add("VENDORPACKCODE");
        skipFieldCopy.add("VENDORPACKQUANTITY");
		isHashSetLoaded = true;
    }
	
	public static HashSet getHashSet() throws MXException, RemoteException
    {
        return skipFieldCopy;
    }
	

	
	 // adds a POCost record carrying 100 percent of the line
	 public void afterAdd() throws MXException, RemoteException
    {
        MboSetRemote poCostSet = (MboSetRemote)getMboSet("POCOST");
        MboRemote poCost = (MboRemote)poCostSet.add(NOACCESSCHECK);
        poCost.setValue("percentage", 100, 11L);
    }
	 
	 /**
	  * New lines keep POCOST editable. Existing lines take the read-only flag from canEditPOCost.
	  */
	 public void initRelationship(String relationshipName, MboSetRemote otherSet) throws MXException, RemoteException {
			super.initRelationship(relationshipName, otherSet);
			if (toBeAdded()) {
				return;
			}
			if (relationshipName.equals("POCOST")) {
				otherSet.setFlag(READONLY, canEditPOCost());
			}
		}

		/**
		 * Returns false only when the PO is WAPPR and the line has no receipt transactions, or
		 * when no PO is found; otherwise true. The caller uses the result directly as the
		 * read-only flag for POCOST.
		 */
		private boolean canEditPOCost() throws MXException, RemoteException {

			boolean isWappr = false;
			boolean isNotRecv = false;

			MboRemote poRemote = getOwner();
			if(poRemote == null)
				poRemote = getMboSet("PO").getMbo(0);
			if (!(poRemote instanceof PORemote)) {
				return false;
			}

			String internalPOStatus = ((PO) poRemote).getInternalStatus();
			if (internalPOStatus.equalsIgnoreCase("WAPPR")) {
				isWappr = true;
			}
			if (isServiceType()) {
				MboSetRemote servRecTransSetRemote =
					(MboSetRemote) getMboSet("SERVRECTRANS");
				if (servRecTransSetRemote.isEmpty()) {
					isNotRecv = true;
				}
			} else {
				MboSetRemote matRecTransSetRemote =
					(MboSetRemote) getMboSet("MATRECTRANS");
				if (matRecTransSetRemote.isEmpty()) {
					isNotRecv = true;
				}
			}
			if (isNotRecv && isWappr) {
				return false;
			} else {
				return true;
			}
		}	

		/**
		 * An unsaved line is rejected first. Otherwise distribution needs a loaded cost, no
		 * prorated service, issue set and a non-rotating item.
		 */
		public void canDistribute() throws MXException, RemoteException {
			// po has to be saved.
			if (toBeSaved()) {
				throw new MXApplicationException("invoice", "SaveBeforeDistCost");
			} else {
				if (getDouble("loadedcost") == 0.0) {
					throw new MXApplicationException("po", "cannotDistIfNoCost");
				}
				if (getBoolean("PRORATESERVICE")) {
					throw new MXApplicationException("po", "cannotCreatePOCostForProrate");
				}
				if (getBoolean("issue") == false) {
					throw new MXApplicationException("po", "cannotCreatePOCost");
				}
				if (getString("itemnum").equals("") == false) {
					MboRemote itemRemote = getMboSet("ITEM").getMbo(0);
					if (itemRemote != null) {
						if (itemRemote.getBoolean("rotating")) {
							throw new MXApplicationException("po", "cannotCreatePOCostForRot");
						}
					}
				}
			}
		}
		
		/**
		 * POCOST rows created on the new line are removed first. This line's cost rows and spec
		 * class rows are then copied over.
		 */
		public MboRemote copy(MboSetRemote mboset) throws MXException, RemoteException {
			MboRemote newPOLineRemote = super.copy(mboset);
			MboSetRemote costs = newPOLineRemote.getMboSet("POCOST");
			for (int i = 0; costs.getMbo(i) != null; i++) {
				costs.remove(i);
			}
			MboSetRemote myPOCostSetRemote = (MboSetRemote)getMboSet("POCOST");

			if (!myPOCostSetRemote.isEmpty()) {
				myPOCostSetRemote.copy((MboSetRemote) newPOLineRemote
						.getMboSet("POCOST"));
			}

			MboSetRemote myPDSetRemote = (MboSetRemote)getMboSet("POLINESPECCLASS");

			if (!myPDSetRemote.isEmpty()) {
				myPDSetRemote.copy((MboSetRemote) newPOLineRemote
						.getMboSet("POLINESPECCLASS"));
			}

			return newPOLineRemote;
		}	
		
		
		/**
		 * @param keyName
		 *            key attribute name.
		 * @param keyValue
		 *            value to set in key attribute and its propagation
		 *            attributes.
		 */
		public void propagateKeyValue(String keyName, String keyValue) throws MXException, RemoteException {
			// A new ponum is pushed to this line and to each of its POCOST rows so they stay
			// linked to the PO.
			if (keyName.equalsIgnoreCase("ponum")) {
				setValue("ponum", keyValue, 11L);

				// Copy ponum value to all POLine POCost child records.
				MboSetRemote poCosts = getMboSet("POCOST");
				MboRemote poCost = null;

				for (poCost = poCosts.moveFirst(); poCost != null; poCost = poCosts.moveNext()) {
					poCost.setValue("ponum", keyValue, 11L);
				}
			}
		}	
		

	/**
	 * "Uninvoiced" qty and cost for this PO line = the total amount of stuff
	 * received (from receipts/returns) less the invoiced amounts from all related invoices.
	 * Without receipts the order quantity and line cost are used instead.
	 * Invoice lines of the current invoice set are counted in memory, other
	 * not cancelled invoices are read from the database.
	 * 
	 * @return double[0] is uninvoiced qty, double[1] is uninvoiced cost
	 */	
	
	public double[] calculateUnInvoicedQtyCost() throws MXException,
	RemoteException {
		// here is what we calculate ...
		double[] calculatedValues = new double[2];

		MboRemote owner = getOwner();

		// calculate latest received/rejected qty and cost

		MboSetRemote receiptSet = null;
		if (isServiceType()) {
			receiptSet = getMboSet("SERVRECTRANS");
		} else {
			receiptSet = getMboSet("MATRECTRANS");
		}

		double receiptReturnQty = 0;
		double receiptReturnCost = 0;
		double receiptTotalQty = 0;
		double receiptTotalCost = 0;
		double receiptQty = 0;
		double receiptCost = 0;		
		double receiptConversion=1.0;
		boolean hasReceipt = false;
	    MboRemote receiptMbo = null;
		// Only RECEIPT and RETURN issue types count. A null or zero conversion counts as 1, and
		// service receipts keep 1.0. Example: quantity 24 at conversion 12 gives 2 order units.
		for (int x = 0; (receiptMbo = receiptSet.getMbo(x)) != null; x++) {

			if (getTranslator().toInternalString("ISSUETYP", receiptMbo.getString("issuetype")).equals("RECEIPT")
					|| getTranslator().toInternalString("ISSUETYP", receiptMbo.getString("issuetype")).equals("RETURN")) {

				hasReceipt = true;
				double thisReceiptQty = 0;
				double thisReceiptCost = 0;
				if (receiptMbo instanceof MatRecTransRemote) {
					receiptConversion = (receiptMbo.isNull("conversion") || receiptMbo.getDouble("conversion") == 0) ? 1.0 : receiptMbo.getDouble("conversion");
				}
				thisReceiptQty = MXMath.divide(receiptMbo.getDouble("quantity"), receiptConversion);
				thisReceiptCost = receiptMbo.getDouble("currencylinecost");

				// Negative quantities and costs are summed apart as returns and then added to the
				// positive totals, so the return amounts reduce the received totals.
				if (thisReceiptQty < 0) {
					receiptReturnQty = MXMath.add(receiptReturnQty, thisReceiptQty);
				} else {
					receiptQty = MXMath.add(receiptQty, thisReceiptQty);
				}
				if (thisReceiptCost < 0) {
					receiptReturnCost = MXMath.add(receiptReturnCost, thisReceiptCost);
				} else {
					receiptCost = MXMath.add(receiptCost, thisReceiptCost);
				}
			}
		}

		// If the return qty is 0(ie no return yet), then Total = ReceiptQty
		// else Total = ReceiptQty + Return Qty
		if (receiptReturnQty != 0) {
			receiptTotalQty = MXMath.add(receiptQty, receiptReturnQty);
		} else {
			receiptTotalQty = receiptQty;
		}
		// Same thing for cost - Return cost is always neg value
		if (receiptReturnCost != 0) {
			receiptTotalCost = MXMath.add(receiptCost, receiptReturnCost);
		} else {
			receiptTotalCost = receiptCost;
		}


		// calculate our total values for this PO line
		MboSetRemote invoiceLines = null;

		// When called from an invoice line, its sibling lines are read from that set in memory, so
		// unsaved lines of the current invoice are counted.
		if (owner instanceof InvoiceLineRemote) {
			invoiceLines = owner.getThisMboSet();
		} else {
			invoiceLines = owner.getMboSet("INVOICELINE");
		}

		double poLineQuantity = getDouble("orderqty");
		double poLineCost = getDouble("linecost");

		double invoicedQuantity = 0;
		double invoicedCost = 0;
		double unInvoicedQuantity = 0;
		double unInvoicedCost = 0;
		String currInvoiceNum = "";
		double invLineConversion = 1.0;

		MboRemote currMbo = null;
		for (int i = 0; (currMbo = invoiceLines.getMbo(i)) != null; i++) {

			// The calling invoice line itself and lines marked for deletion are left out.
			if (currMbo != owner && !currMbo.toBeDeleted()) {

				if (currMbo.getString("ponum").equals(
						this.getString("ponum"))
						&& currMbo.getString("polinenum").equals(
								this.getString("polinenum"))) {
					// determine conversion rate
					if(hasReceipt){
						invLineConversion = receiptConversion;
					}else {
						invLineConversion = (currMbo.isNull("conversion") || currMbo
								.getDouble("conversion") == 0) ? 1.0 : currMbo
								.getDouble("conversion");
					}

					invoicedQuantity = MXMath.add(invoicedQuantity, MXMath.multiply(currMbo.getDouble("invoiceqty"), invLineConversion));
					invoicedCost = MXMath.add(invoicedCost, currMbo.getDouble("linecost"));
				}
				currInvoiceNum = currMbo.getString("invoicenum");
			}
		}

		// now calculate how much more of this PO line has already been invoiced
		// on other invoices that are not cancelled
		String cancel = getTranslator().toExternalList("IVSTATUS","CANCEL", this);
		
		// Other non-cancelled invoices are read from the database. The owner's own invoice is
		// excluded because its lines were already counted in memory above.
		SqlFormat sqf = new SqlFormat(getUserInfo(), "ponum = :1 and polinenum = :2 and invoicenum in (select invoicenum from invoice where status not in ("+cancel+") and invoicenum != :3) and siteid = :4");
			
		sqf.setObject(1, "INVOICELINE", "ponum", this.getString("ponum"));
		sqf.setObject(2, "INVOICELINE", "polinenum", this.getString("polinenum"));
		sqf.setObject(3, "INVOICELINE", "invoicenum", owner.getString("invoicenum"));
		sqf.setObject(4, "INVOICELINE", "siteid", this.getString("siteid"));
		
		MboSetRemote oldInvoiceLines = getMboSet("$invoicelines", "INVOICELINE", sqf.format());

		// The database sum multiplies invoiceqty by conversion row by row, which matches the
		// in-memory loop.
		invoicedQuantity = MXMath.add(invoicedQuantity, oldInvoiceLines.sum("invoiceqty*conversion"));
		invoicedCost = MXMath.add(invoicedCost, oldInvoiceLines.sum("linecost"));

		// close the mboset, unless it is the calling invoice line's own set
		if (!(owner instanceof InvoiceLineRemote))
			invoiceLines.close();
		oldInvoiceLines.close();

		// Calculate invoicable quantity
		// The conversion accounts for the difference between the units
		// of the PO line and the invoice lines.
		double thisConversion = 1;
		thisConversion = (this.isNull("conversion") || this.getDouble("conversion") == 0) ? 1.0 : this.getDouble("conversion");
		// Calculate Uninvoiced value for the part lines
	
		if(hasReceipt){		
			unInvoicedQuantity = MXMath.subtract(receiptTotalQty,MXMath.divide(invoicedQuantity, receiptConversion));
			unInvoicedCost  = MXMath.subtract(receiptTotalCost, invoicedCost);
		}
		else {
			unInvoicedQuantity = MXMath.subtract(poLineQuantity, MXMath.divide(invoicedQuantity, thisConversion));
			unInvoicedCost = MXMath.subtract(poLineCost, invoicedCost);
		}
		// round the qty according to rules
		unInvoicedQuantity = RoundToScale.round(this.getMboValue("orderqty"),unInvoicedQuantity);

		// uninvoiced variables now contain the remaining line value to be invoiced
		calculatedValues[0] = unInvoicedQuantity;
		calculatedValues[1] = unInvoicedCost;

		return calculatedValues;
	}

	boolean fromVendorItem = false;

	/**
	 * set a flag to indicate this poline is created from a vendor item, so
	 * that the default order price is set on validation.
	 */
	public void setVendorItem(boolean val) throws MXException, RemoteException {
		fromVendorItem = val;
	}

	public boolean getVendorItem() throws MXException, RemoteException {
		return fromVendorItem;
	}

	public String getInternalLineType() throws MXException, RemoteException {
		return getTranslator().toInternalString("LINETYPE", getString("linetype"));
	}

	/**
	 * linetype is validated before itemnum, so the line type is already set when itemnum is
	 * checked.
	 */
	public String[] getValidateOrder() {
		String[] p = new String[2];
		p[0] = "linetype";
		p[1] = "itemnum";
		return p;
	}

	/*
	 * returns whether this is a service line type.
	 */
	public boolean isServiceType() throws MXException, RemoteException {

		String maxLineType = getInternalLineType();
		if (maxLineType.equalsIgnoreCase("SERVICE") || maxLineType.equalsIgnoreCase("STDSERVICE"))
			return true;

		return false;
	}

	/*
	 * throws MXApplicationException if there is an invoice for the po line and
	 * the invoice status is not SCHED.
	 */
	public void canCancelIfScheduleInvoice() throws MXException, RemoteException {
		// Any schedule invoice in a status other than SCHED blocks cancelling.
		MboSetRemote invoiceSet = getMboSet("SCHEDULEINVOICE");
		if (!invoiceSet.isEmpty()) {
			MboRemote invoiceMbo = null;
			for (int i = 0; (invoiceMbo = invoiceSet.getMbo(i)) != null; i++) {
				if (!getTranslator().toInternalString("IVSTATUS", invoiceMbo.getString("status"), this).equals("SCHED")) {
					throw new MXApplicationException("po", "PaymentScheduleExists");
				}
			}
		}
	}

	/*
	 * This sets payment schedule's status to cancel
	 */
	public void cancelScheduleInvoice() throws MXException, RemoteException {
		MboSetRemote invoiceSet = getMboSet("SCHEDULEINVOICE");
		if (!invoiceSet.isEmpty()) {
			// The external default value of CANCEL is used, and invoices already in that status
			// are skipped.
			String status = getTranslator().toExternalDefaultValue("IVSTATUS", "CANCEL", this);
			MboRemote invoiceMbo = null;
			for (int i = 0; (invoiceMbo = invoiceSet.getMbo(i)) != null; i++) {
				if (!invoiceMbo.getString("status").equalsIgnoreCase(status)) {
					((InvoiceRemote) invoiceMbo).changeStatus(status, MXServer.getMXServer().getDate(), "Canceled by canceling the PO");
				}
			}
		}
	}

	/*
	 * This deletes the reservations for the POLine.
	 */

	public void deleteReservation() throws MXException, RemoteException {
		MboSetRemote invReserveSetRemote = (MboSetRemote) getMboSet("$invreser", "INVRESERVE", "polineid = :polineid");
		if (!(invReserveSetRemote.isEmpty())) {
			invReserveSetRemote.deleteAll();
		}

	}
	
    public void clearClassification()
    	throws RemoteException, MXException
    {
        // The spec class rows are deleted before classstructureid is cleared.
        getMboSet("POLINESPECCLASS").deleteAll();
        setValueNull("classstructureid", 18L);
    } 
}
