package psdi.app.common.purchasing;

import java.rmi.RemoteException;
import java.util.Calendar;
import java.util.GregorianCalendar;

import psdi.app.contract.ContractLineRemote;
import psdi.app.contract.ContractRemote;
import psdi.app.contract.ContractServiceRemote;
import psdi.app.contract.software.SFWViewRemote;
import psdi.app.currency.CurrencyServiceRemote;
import psdi.app.integration.IntegrationServiceRemote;
import psdi.app.inventory.Inventory;
import psdi.app.inventory.InventoryServiceRemote;
import psdi.app.item.ItemRemote;
import psdi.app.item.ItemServiceRemote;
import psdi.app.mr.MRRemote;
import psdi.app.po.POLine;
import psdi.app.po.POLineRemote;
import psdi.app.po.POLineSet;
import psdi.app.po.PORemote;
import psdi.app.pr.PRLine;
import psdi.app.pr.PRLineRemote;
import psdi.app.pr.PRLineSet;
import psdi.app.pr.PRRemote;
import psdi.app.rfq.QuotationLineRemote;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.server.AppService;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXMath;

public class PurchasingLineMbo extends Mbo implements PurchasingLineMboRemote
{
	public PurchasingLineMbo(MboSet ms) throws MXException, RemoteException
	{
		super(ms);
	}

	/**
		 * Initialization of some fields
		 * @param s String
		 * @throws MXException
		 */
	public void initFieldFlagsOnMbo(String s) throws MXException
	{
		super.initFieldFlagsOnMbo(s);
		if (s.equalsIgnoreCase("orderunit"))
		{
			MboRemote owner;
			try
			{
				owner = getOwner();
				//orderunit is required on existing lines with a storeroom.
				setFieldFlag("orderunit", 128L, !toBeAdded() && !isNull("storeloc"));
				// Contract-owned lines get only the required flag. For existing lines of a
				// purchasing header, orderunit editability follows the header's internal flag.
				if (owner instanceof ContractRemote)
				{
					return;
				} else if (!toBeAdded() && owner instanceof PurchasingMbo)
				{
					setFieldFlag("orderunit", 7L, owner.getBoolean("internal"));
				}
			} catch (RemoteException re)
			{
			}
			return;
		}
	}

	// Modifies the default behaviour of copy()
	public MboRemote copy(MboSetRemote mboset) throws MXException,
			RemoteException
	{
		// The copy requires ORDERUNIT unless it is a direct issue.
		MboRemote newLine = super.copy(mboset);

		// ORDERUNIT is required on the copy unless the line is a direct issue
		newLine.setFieldFlag("ORDERUNIT", 128L, !newLine
				.getBoolean("issue"));
		return newLine;
	}

	/**
	 * Copies the tax codes from the item's organization record if any of them is set, otherwise from the
	 * vendor's inventory vendor record. If the LineType is "STDSERVICE" then set the Gldebitacct.
	 * @exception MXException, RemoteException
     */
	public void getTaxCodes() throws MXException, RemoteException
	{
		MboSetRemote itemSetRemote = getMboSet("ITEMORGINFO");
		MboRemote itemRemote = itemSetRemote.getMbo(0);
		if (itemRemote != null)
		{
			// gldebitacct is set only when an item org record exists. The vendor fallback never
			// sets it.
			String maxLineType = getTranslator().toInternalString("LINETYPE", this.getString("linetype"));
			if (maxLineType.equalsIgnoreCase("STDSERVICE"))
			{
				//line type is STDSERVICE
				//so set glaccount in itemorginfo as glaccount 
				setValue("gldebitacct", itemRemote.getString("glaccount"), 2L);
			}
			// All five codes are copied together, blanks included, once any one is set. The vendor
			// fallback below runs only when the item org record is missing or all five are blank.
			if (!itemRemote.getString("tax1code").equals("") || !itemRemote.getString("tax2code").equals("") || !itemRemote.getString("tax3code").equals("") || !itemRemote.getString("tax4code").equals("") || !itemRemote.getString("tax5code").equals(""))
			{
				setValue("tax1code", itemRemote.getString("tax1code"), 2L);
				setValue("tax2code", itemRemote.getString("tax2code"), 2L);
				setValue("tax3code", itemRemote.getString("tax3code"), 2L);
				setValue("tax4code", itemRemote.getString("tax4code"), 2L);
				setValue("tax5code", itemRemote.getString("tax5code"), 2L);
				return;
			}

		}
		MboRemote owner = getOwner();
		ItemServiceRemote itemService = (ItemServiceRemote) MXServer.getMXServer().lookup("ITEM");
		String invVendorSql = itemService.getInvVendorSql(owner.getString("vendor"), this);
		StringBuffer where = new StringBuffer(invVendorSql);
		MboSetRemote invVendorSet = getMboSet("$invVendor", "INVVENDOR", where.toString());
		MboRemote invVendor = invVendorSet.getMbo(0);
		if (invVendor != null)
		{
			if (!invVendor.getString("tax1code").equals("") || !invVendor.getString("tax2code").equals("") || !invVendor.getString("tax3code").equals("") || !invVendor.getString("tax4code").equals("") || !invVendor.getString("tax5code").equals(""))
			{
				setValue("tax1code", invVendor.getString("tax1code"), 2L);
				setValue("tax2code", invVendor.getString("tax2code"), 2L);
				setValue("tax3code", invVendor.getString("tax3code"), 2L);
				setValue("tax4code", invVendor.getString("tax4code"), 2L);
				setValue("tax5code", invVendor.getString("tax5code"), 2L);
			}
		}
	}

	private MRRemote mrPassedIn = null;

	/**
	 * Sets the MR given by the caller, used instead of looking it up
	 */
	public void setMRPassedIn(MRRemote mr) throws RemoteException
	{
		mrPassedIn = mr;
	}

	/**
	 * get the MRRemote object if there is one
	 */
	public MRRemote getMRPassedIn() throws RemoteException
	{
		return mrPassedIn;
	}

	/*
		 If an mrnum is given, it must refer to an existing MR that is not canceled.
		 A missing MR is only accepted when the integration rules allow it.
	 */
	public void isValidMRIfAny() throws MXException, RemoteException
	{
		MRRemote mr = null;
		if (!isNull("mrnum"))
		{
			mr = mrPassedIn;
			if (mr == null)
			{
				mr = (MRRemote)getMboSet("$mr", "mr", "mrnum=:mrnum").getMbo(0);
			}
			// mr not found: we need to check the integration rules
			if (mr == null) //bypass the error if we are using an integration rule
			{
				IntegrationServiceRemote intserv = (IntegrationServiceRemote)((AppService)getMboServer()).getMXServer().lookup("INTEGRATION");
				boolean useIntegration = false;
				try
				{
					// Any failure while checking the rules is reported as a missing MR, the same
					// as rules that do not apply.
					useIntegration = intserv.useIntegrationRules(getOwner().getString("ownersysid"), "EXT", "MRCHECK", getUserInfo());
				} catch (Throwable t)
				{
					throw new MXApplicationException("po", "MRMissing");
				}
				if (!useIntegration)
				{
					throw new MXApplicationException("po", "MRMissing");
				}
			}
			else if (mr.getInternalStatus().equalsIgnoreCase("CAN"))
			{
				throw new MXApplicationException("po", "MRInvalidForAPPR");
			}
		}
	}

	/*
		Where the order unit came from: 1 = inventory, 2 = vendor item, 3 = contract,
		-1 = item or not set.
	 */
	private int orderunitOrigin = -1;
	boolean orderunit_programmatically_set = true;

	/*
		 Defaults the order unit from the given inventory record, or from the item when no inventory
		 is given. An order unit that already came from a contract, vendor item or inventory is kept
		 and only the conversion factor is updated.
		 */
	public void setOrderUnit(MboRemote inventory, String orderOrIssueUnitAttr) throws MXException, RemoteException
	{
		// A user-entered unit loses its origin, so it will be replaced below. Vendor item values
		// are tried first.
		if (!orderunit_programmatically_set)
			orderunitOrigin = -1; //order unit was set by the user
		if (isNull("itemnum")) //if there is no item yet assigned, we can not do anything
			return;

		// A contract unit wins over everything else here. The conversion is only filled when it is
		// still empty, and it is never recomputed.
		if (!isNull("contractrefnum") && !isNull("orderunit")) //order unit from a contract
		{
			//calculate the conversionfactor from orderunit to the issue unit from the inventory record.
			if (isNull("conversion"))
			{
				setConversionFactor();
			}
			return;
		}
		if (!orderunit_programmatically_set)
		{
			getInvVendorValues(); //get orderunit from the inventory vendor first
		}
		// With ISSUEUNIT the existing unit is never kept, so the unit is always taken again from
		// inventory or item.
		if (!orderOrIssueUnitAttr.equals("ISSUEUNIT"))
		{
			// True only when the line had no storeroom before and still has none. Going from no
			// storeroom to a storeroom must not keep an order unit taken from inventory.
			boolean noChangeInStoreroomInvolvement = isNull("storeloc") && getMboValue("storeloc").getPreviousValue().isNull(); //if there was no change in storeloc status.  When changing from no storeroom to a storeroom don't leave the order unit as it was
			// Only an inventory origin (1) depends on storeroom involvement. Vendor item (2) and
			// contract (3) units are kept either way, and item or unset (-1) fails the origin > 0
			// test below.
			if (MXMath.abs(orderunitOrigin) != 1)
			{
				noChangeInStoreroomInvolvement = true; //force to continue as if there was no storeroom change
			}
			if (!isNull("orderunit") && orderunitOrigin > 0 && noChangeInStoreroomInvolvement) //orderUnit came from inventory, vendor item or contract
			{
				setConversionFactor();
				return;
			}
		}
		//inventory can be null if there isn't a storeroom specified.
		if (inventory != null) //inventory may have been given to us
		{
			setValue("orderunit", inventory.getString(orderOrIssueUnitAttr), 2L);
			orderunitOrigin = 1; //orderunit is from inventory
		} else
		{
			MboRemote item = getMboSet("ITEM").getMbo(0);
			if (item != null)
			{
				setValue("orderunit", item.getString(orderOrIssueUnitAttr), 2L);
				orderunitOrigin = -1; //orderunit is from item
			}
		}
		// Marks the next call as programmatic unless something resets it to false for a user
		// entry.
		orderunit_programmatically_set = true;
	}

	int firstTime = 0;
	String prevValue = new String();
	boolean exceptionAlreadyThrown = false;
	/**
	 * Each line instance looks up the currency service when it is created.
	 */
	CurrencyServiceRemote currService = (CurrencyServiceRemote)MXServer.getMXServer().lookup("CURRENCY");

	/* Looks up the contracts authorized for this line's vendor and item. If there is none, the
		 values are taken from the inventory vendor records. Otherwise the price, quantity and other
		 details are copied from the matching approved contract line, and the contract is copied to
		 the header for the first line, or its terms when they agree with the header.
		 More than one matching contract or contract line gives a warning, or an error for vendor items.
	*/
	public void setDefaultOrderPrice() throws MXException, RemoteException
	{
		MboRemote owner = getOwner();
		String itemnum = getString("itemnum");
		getString("itemsetid");
		String vendor = owner.getString("vendor");
		String currencyCode = owner.getString("currencycode");
		// The per-item counter restarts whenever the item number differs from the one last warned
		// about. The too-many check below therefore fires once per item change, not once per call.
		if (!prevValue.equals(getString("itemnum")))
			firstTime = 0;
		ContractServiceRemote contractService = (ContractServiceRemote)MXServer.getMXServer().lookup("CONTRACT");
		MboSetRemote contractAuthSet = null;
		if (getString("contractrefnum").equals(""))
		{
			contractAuthSet = contractService.findContracts(this, owner);
		} else
		{
			// An existing reference limits the search to that contract for the header vendor at
			// this site and org.
			SqlFormat sqf = new SqlFormat(this, "contractid = :contractrefid and vendor = :1 and authsiteid = :siteid and authorgid = :orgid");
			sqf.setObject(1, "CONTRACT", "VENDOR", vendor);
			contractAuthSet = getMboSet("$findcontractauth", "CONTRACTAUTH", sqf.format());
		}
		if (contractAuthSet.isEmpty())
			getInvVendorValues();
		else
		{
			boolean fromVendorItem = false;
			if (this instanceof PRLineRemote)
			{
				fromVendorItem = ((PRLine)this).getVendorItem();
			} else if (this instanceof POLineRemote)
			{
				fromVendorItem = ((POLine)this).getVendorItem();
			}
			// More than one authorizing contract: for vendor items this throws and stops;
			// otherwise a warning is added to the PR or PO line set and contract 0 is used.
			// firstTime keeps a repeated call for the same item from warning again.
			if (contractAuthSet.count() > 1 && firstTime == 0)
			{
				//we need to only add this once per lineset
				firstTime = firstTime + 1;
				prevValue = getString("itemnum");
				exceptionAlreadyThrown = true;
				Object params[] =
				{
					itemnum
				};
				if (fromVendorItem) //fail for vendor items
					throw new MXApplicationException("po", "tooManyAgreements", params);
				else if (this instanceof PRLineRemote)
					((PRLineSet)getThisMboSet()).addWarning(new MXApplicationException("po", "tooManyAgreements", params));
				else if (this instanceof POLineRemote)
					((POLineSet)getThisMboSet()).addWarning(new MXApplicationException("po", "tooManyAgreements", params));
			}
			MboRemote contractAuthFind = contractAuthSet.getMbo(0);
			MboRemote contractRemote = contractAuthFind.getMboSet("CONTRACT").getMbo(0);
			if (contractRemote != null)
			{
				String status = getTranslator().toExternalList("CONTRACTSTATUS", "APPR", contractRemote);
				// Only contract lines whose status is one of the external values of APPR are
				// considered.
				SqlFormat s = new SqlFormat(this, "contractnum = :1 and revisionnum = :2 and itemnum = :itemnum and itemsetid = :itemsetid and linestatus in (" + status + ") and orgid = :3");
				s.setObject(1, "CONTRACT", "CONTRACTNUM", contractRemote.getString("contractnum"));
				s.setObject(2, "CONTRACT", "REVISIONNUM", contractRemote.getString("revisionnum"));
				s.setObject(3, "CONTRACT", "ORGID", contractRemote.getString("orgid"));
				MboSetRemote contractLineSet = getMboSet("$contractline", "contractline", s.format());
				if (contractLineSet.isEmpty()) //the contract has no line for this item
				{
					// No line for the item: either fall back to vendor values and drop the
					// contract reference, or refuse when the contract does not allow adding lines.
					if (isAddLinesOnUse(contractRemote))
					{
						// no contract line to copy from, so take the values from the inventory vendor
						getInvVendorValues(); //get something from invVendor so that it is not left empty
						// without a contract line this is not treated as a contract purchase
						setValueNull("contractrefnum", 2L);
						return;
					} else
					{
						throw new MXApplicationException("po", "cannotaddmorelines");
					}
				}
				// Same once-per-item rule as for contracts, here applied to several approved
				// contract lines for the same item.
				if (contractLineSet.count() > 1 && firstTime == 0)
				{
					//we need to only add this once per lineset
					firstTime = firstTime + 1;
					prevValue = getString("itemnum");
					exceptionAlreadyThrown = true;
					Object params[] =
					{
						itemnum
					};
					if (fromVendorItem) //fail for vendor items
						throw new MXApplicationException("po", "tooManyAgreements", params);
					else if (this instanceof PRLineRemote)
						((PRLineSet)getThisMboSet()).addWarning(new MXApplicationException("po", "tooManyAgreements", params));
					else if (this instanceof POLineRemote)
						((POLineSet)getThisMboSet()).addWarning(new MXApplicationException("po", "tooManyAgreements", params));
				}
				// Once a too-many warning or error has been raised, this flag stays true, because
				// nothing in this class clears it. From then on every call on this line returns
				// here without copying contract values.
				if (exceptionAlreadyThrown)
					return;
				MboRemote contractLine = contractLineSet.getMbo(0);
				if (contractLine == null)
					return;
				double exchangeRate = 1.0;
				// The rate converts from the contract currency to the header currency. For
				// example, contract unit cost 10 at rate 1.2 gives 12 on this line. The rate is
				// 1.0 when the two codes are equal.
				if (!currencyCode.equals(contractRemote.getString("currencycode")))
					exchangeRate = currService.getCurrencyExchangeRate(getUserInfo(), contractRemote.getString("currencycode"), currencyCode, MXServer.getMXServer().getDate(getClientLocale(), getClientTimeZone()), contractLine.getString("orgid"));
				if (fromVendorItem) //this is from vendorItem
				{
					if (contractLine.getBoolean("chgqtyonuse"))
					{
						// An order quantity of 1 or 0 is taken as untouched and replaced by the
						// contract quantity. Any other value the user entered is kept when the
						// contract allows changing quantity on use.
						if (getDouble("orderqty") == 1.0 || getDouble("orderqty") == 0) //if default value, add qty
						{
							setValue("orderqty", contractLine.getDouble("orderqty"), 2L);
						}
					} else
					{
						setValue("orderqty", contractLine.getDouble("orderqty"), 2L);
					}
					// Price is copied only when the contract forbids changing it on use. Otherwise
					// the vendor item's own price stays.
					if (!contractLine.getBoolean("chgpriceonuse"))
					{
						setValue("unitcost", contractLine.getDouble("unitcost") * exchangeRate, 11L);
						setValue("linecost", contractLine.getDouble("linecost") * exchangeRate, 2L);
					}
				} else
				{
					setValue("orderqty", contractLine.getDouble("orderqty"), 2L);
					setValue("unitcost", contractLine.getDouble("unitcost") * exchangeRate, 11L);
					setValue("linecost", contractLine.getDouble("linecost") * exchangeRate, 2L);
				}
				setValue("manufacturer", contractLine.getString("manufacturer"), 2L);
				setValue("modelnum", contractLine.getString("modelnum"), 2L);
				setValue("catalogcode", contractLine.getString("catalogcode"), 2L);
				setValue("commoditygroup", contractLine.getString("commoditygroup"), 11L);
				setValue("commodity", contractLine.getString("commodity"), 11L);
				setValue("conditioncode", contractLine.getString("conditioncode"), 11L);
				setValue("inspectionrequired", contractLine.getString("inspectionrequired"), 11L);
				setValue("contreflineid", contractLine.getString("contractlineid"), 2L);
				setValue("contractrefnum", contractLine.getString("contractnum"), 11L);
				setValue("contractrefrev", contractLine.getString("revisionnum"), 11L);
				setValue("contractrefid", contractRemote.getString("contractid"), 11L);
				setValue("orderunit", contractLine.getString("orderunit"), 11L);
				// Origin 3 makes setOrderUnit keep this unit on later calls and only recompute the
				// conversion factor.
				orderunitOrigin = 3; //orderunit from contract
				orderunit_programmatically_set = true; //notify the change of the orderunit
				// The vendor delivery date is the server date plus the lead time in days. For
				// example, a lead time of 5 gives five days after today. A lead time of 0 leaves
				// the date unchanged.
				if (contractLine.getInt("leadtime") != 0)
				{
					java.util.Calendar calDate = new java.util.GregorianCalendar();
					calDate.setTime(MXServer.getMXServer().getDate());
					calDate.add(java.util.Calendar.DATE, contractLine.getInt("leadtime"));
					setValue("vendeliverydate", calDate.getTime(), 2L);
				}
				copyLeaseSuspAcct(contractRemote);
				MboRemote scheduleMbo = ((ContractLineRemote)contractLine).getMboSet("SCHEDULE").getMbo(0);
				if (scheduleMbo != null)
					setValue("scheduleid", scheduleMbo.getString("scheduleid"), 11L);
				// The contract is copied to the header only when the header has no contract yet
				// and no other line has a vendor.
				if (owner.getString("contractrefnum").equals("") && !foundOtherLines())
				{
					//we are the first line
					if (contractAuthFind.getString("vendor").equals(vendor))
					{
						((PurchasingMbo)owner).copyFromContract(contractRemote, null);
					} else
					{
						((PurchasingMbo)owner).copyFromContract(contractRemote, contractAuthFind);
					}
				} else
				{
					// copy the contract terms only if they agree with the header
					if (this.compareContractWithPOPR(contractRemote, owner, contractAuthFind))
					{
						// For PRs the terms are only checked, never copied.
						if (owner instanceof PRRemote)
							return;
						((PurchasingMbo)owner).copyContarctTerm(contractRemote);
					}
				}
			}
		}
	}

	/*
		 Fills price and vendor details from the inventory vendor records of the header's vendor.
		 Records of this site are preferred over records without a site. Within each, records with
		 a last date up to today are taken first (bid price, else last cost), then records without a
		 last date ordered by last cost. If no price is found, the inventory's last cost is used.
		*/
	public void getInvVendorValues() throws MXException, RemoteException
	{
		getInvVendorValues(false);
	}

	public void getInvVendorValues(boolean callingFromCondition) throws MXException, RemoteException
	{
		boolean fromVendorItem = false;
		if (this instanceof PRLineRemote)
		{
			fromVendorItem = ((PRLine)this).getVendorItem();
		} else if (this instanceof POLineRemote)
		{
			fromVendorItem = ((POLine)this).getVendorItem();
		}
		if (fromVendorItem)
			return;
		MboRemote owner = getOwner();
		String vendor = owner.getString("vendor");
		if (vendor.equals(""))
			return;
		String baseString = "vendor = :1 and itemnum = :itemnum and itemsetid = :itemsetid and orgid = :orgid ";
		// With a condition code, the search is narrowed to that code, or to lines without one when
		// the line has none. Parameter 2 is bound in every query but used only then.
		if (callingFromCondition)
			if (this.getString("conditioncode").equals(""))
				baseString += " and conditioncode is null";
			else
				baseString += " and conditioncode = :2";
		String todaysDate = SqlFormat.getDateFunction(MXServer.getMXServer().getDate());
		// Tier 1: this site, last date on or before today, newest first; the price is the bid
		// price, or the last cost when the bid is 0. Tier 2: this site, no last date, cheapest
		// last cost. Tiers 3 and 4 repeat these for records without a site.
		SqlFormat sFormat = new SqlFormat(this, baseString + " and siteid = :siteid and lastdate is not null and " + todaysDate + " >= lastdate");
		sFormat.setObject(1, "INVVENDOR", "VENDOR", vendor);
		sFormat.setObject(2, "INVVENDOR", "CONDITIONCODE", getString("conditioncode"));
		MboSetRemote invVendorSetRemote = getMboSet("$invvendor1", "invvendor", sFormat.format());
		invVendorSetRemote.setOrderBy("lastdate desc");
		invVendorSetRemote.reset();
		MboRemote invVendor = invVendorSetRemote.getMbo(0);
		double price = 0;
		if (invVendor == null)
		{
			sFormat = new SqlFormat(this, baseString + " and siteid = :siteid and lastdate is null and lastcost is not null");
			sFormat.setObject(1, "INVVENDOR", "VENDOR", vendor);
			sFormat.setObject(2, "INVVENDOR", "CONDITIONCODE", getString("conditioncode"));
			invVendorSetRemote = getMboSet("$invvendor2", "INVVENDOR", sFormat.format());
			invVendorSetRemote.setOrderBy("lastcost");
			invVendorSetRemote.reset();
			invVendor = invVendorSetRemote.getMbo(0);
			if (invVendor == null)
			{
				sFormat = new SqlFormat(this, baseString + " and siteid is null and lastdate is not null and " + todaysDate + " >= lastdate");
				sFormat.setObject(1, "INVVENDOR", "VENDOR", vendor);
				sFormat.setObject(2, "INVVENDOR", "CONDITIONCODE", getString("conditioncode"));
				invVendorSetRemote = getMboSet("$invvendor3", "invvendor", sFormat.format());
				invVendorSetRemote.setOrderBy("lastdate desc");
				invVendorSetRemote.reset();
				invVendor = invVendorSetRemote.getMbo(0);
				if (invVendor == null)
				{
					sFormat = new SqlFormat(this, baseString + " and siteid is null and lastdate is null and lastcost is not null");
					sFormat.setObject(1, "INVVENDOR", "VENDOR", vendor);
					sFormat.setObject(2, "INVVENDOR", "CONDITIONCODE", getString("conditioncode"));
					invVendorSetRemote = getMboSet("$invvendor4", "INVVENDOR", sFormat.format());
					invVendorSetRemote.setOrderBy("lastcost");
					invVendorSetRemote.reset();
					invVendor = invVendorSetRemote.getMbo(0);
					if (invVendor != null)
					{
						price = invVendor.getDouble("lastcost");
					}
				} else // from pricing
				{
					price = invVendor.getDouble("bidprice");
					if (price == 0)
						price = invVendor.getDouble("lastcost");
				}
			} else
			{
				price = invVendor.getDouble("lastcost");
			}
		} else
		{
			price = invVendor.getDouble("bidprice");
			if (price == 0)
				price = invVendor.getDouble("lastcost");
		}
		boolean gettingPriceFromInvCost = false;
		// A price of 0 from every tier falls back to the inventory cost record for the line's
		// condition. That price is in base currency, which setUnitCost must know.
		if (price == 0.0) //check Inventory.inventoryCost
		{
			MboRemote inventory = getMboSet("INVENTORY").getMbo(0);
			if (inventory != null)
			{
				MboRemote invCost = ((Inventory)inventory).getInvCostRecord(getString("conditioncode"));
				price = invCost.getDouble("lastcost");
				gettingPriceFromInvCost = true;
			}
		}
		// clearing the vendor values is done only if being called from condition.
		if (invVendor == null)
		{
			// Without a vendor record, the vendor fields are cleared only for condition changes.
			// Otherwise they keep their values, and only a non-zero price is written.
			if (callingFromCondition)
			{
				setValueNull("unitcost", 2L);
				setValueNull("manufacturer", 2L);
				setValueNull("modelnum", 2L);
				setValueNull("catalogcode", 2L);
				setValueNull("orderunit", 11L);
				setValueNull("vendeliverydate", 2L);
			}
			if (price != 0.0)
				setUnitCost(gettingPriceFromInvCost, price);
			return;
		}
		// A zero price never overwrites the unit cost. Manufacturer, model, catalog, condition and
		// order unit are still copied.
		if (price != 0.0)
			setUnitCost(gettingPriceFromInvCost, price);
		setValue("manufacturer", invVendor.getString("manufacturer"), 2L);
		setValue("modelnum", invVendor.getString("modelnum"), 2L);
		setValue("catalogcode", invVendor.getString("catalogcode"), 2L);
		setValue("conditioncode", invVendor.getString("conditioncode"), 11L);
		setValue("orderunit", invVendor.getString("orderunit"), 11L);
		orderunitOrigin = 2; //orderunit from Vendor item
		orderunit_programmatically_set = true; //notify the change of the orderunit
		if (invVendor.getInt("promdeliverytime") != 0)
		{
			java.util.Calendar calDate = new java.util.GregorianCalendar();
			calDate.setTime(MXServer.getMXServer().getDate());
			calDate.add(java.util.Calendar.DATE, invVendor.getInt("promdeliverytime"));
			setValue("vendeliverydate", calDate.getTime(), 2L);
		}
	}

	/**
	 * set the unit cost value, converted to the vendor's currency if it differs.
	 * 
	 */
	public void setUnitCost(boolean gettingPriceFromInvCost, double price) throws MXException, RemoteException
	{
		MboRemote owner = getOwner();
		String currencyCode = owner.getString("currencycode");
		String vendorCurrencyCode = new String();
		if (owner instanceof PORemote && !owner.getString("vendor").equals("")) //a vendor is entered, to be used to compute the UNITCOST
		{
			// PO headers reach the vendor through VENDOR, PR headers through COMPANIES.
			vendorCurrencyCode = owner.getMboSet("VENDOR").getMbo(0).getString("currencycode");
		}
		if (owner instanceof PRRemote && !owner.getString("vendor").equals("")) //a vendor is entered, to be used to compute the UNITCOST
		{
			vendorCurrencyCode = owner.getMboSet("COMPANIES").getMbo(0).getString("currencycode");
		}
		// Inventory cost is converted from base currency instead of the header currency.
		if (gettingPriceFromInvCost)
		{
			//the inventory cost is in base currency
			currencyCode = currService.getBaseCurrency1(getString("orgid"), getUserInfo());
		}
		// Conversion is from the header (or base) currency to the vendor currency. For example,
		// price 100 at rate 0.9 gives 90. Without a vendor on the header the price is written
		// unchanged.
		if (vendorCurrencyCode.equals("") || vendorCurrencyCode.equals(currencyCode)) //no vendor currency, or no conversion needed
			setValue("unitcost", price, 2L);
		else
		{
			setValue("unitcost", price * currService.getCurrencyExchangeRate(getUserInfo(), currencyCode, vendorCurrencyCode, MXServer.getMXServer().getDate(getClientLocale(), getClientTimeZone()), owner.getString("orgid")), 2L);
		}
	}

	/*
		 Adds a contract line copied from this line to the given contract. For PR lines, the line is
		 then linked to the new contract line.
		 * */
	public void createContractLine(MboRemote newContract) throws MXException, RemoteException
	{
		//PR lines that are already on a contract, PO or RFQ are skipped
		if (this instanceof PRLineRemote && (!getString("contractnum").equals("") || !getString("ponum").equals("") || !getString("rfqnum").equals("") || getBoolean("converttorfq")))
		{
			return;
		}
		MboRemote newContractLine = null;
		if (newContract instanceof SFWViewRemote)
		{
			newContractLine = newContract.getMboSet("SFWVIEWLINE").add();
			// Software contract lines start as not licensed.
			String notLicensed = getTranslator().toExternalDefaultValue("SFWLICENSED", "NOTLICENSED", this);
			newContractLine.setValue("sfwlicensed", notLicensed, 2L);
		} else
		{
			newContractLine = newContract.getMboSet("CONTRACTLINE").add();
		}
		newContractLine.setValue("linetype", getString("linetype"), 2L);
		newContractLine.setValue("itemnum", getString("itemnum"), 11L);
		newContractLine.setValue("itemsetid", getString("itemsetid"), 2L);
		newContractLine.setValue("catalogcode", getString("catalogcode"), 2L);
		newContractLine.setValue("conditioncode", getString("conditioncode"), 2L);
		newContractLine.setValue("description", getString("description"), 2L);
		newContractLine.setValue("description_longdescription", getString("description_longdescription"), 2L);
		newContractLine.setValue("inspectionrequired", getString("inspectionrequired"), 2L);
		newContractLine.setValue("linecost", getString("linecost"), 2L);
		newContractLine.setValue("linecost2", getString("linecost2"), 2L);
		newContractLine.setValue("manufacturer", getString("manufacturer"), 2L);
		newContractLine.setValue("modelnum", getString("modelnum"), 2L);
		newContractLine.setValue("orderqty", getString("orderqty"), 11L);
		newContractLine.setValue("commoditygroup", getString("commoditygroup"), 11L);
		newContractLine.setValue("commodity", getString("commodity"), 11L);
		newContractLine.setValue("orderunit", getString("orderunit"), 2L);
		// The origin is set on this line although the unit is copied from it, so later order unit
		// defaulting keeps it.
		orderunitOrigin = 3;//orderunit from contract
		orderunit_programmatically_set = true; //notify the change of the orderunit
		newContractLine.setValue("remark", getString("remark"), 2L);
		newContractLine.setValue("remark_longdescription", getString("remark_longdescription"), 2L);
		newContractLine.setValue("unitcost", getString("unitcost"), 11L);

		// Only PR lines are linked back to the contract line, and the contract line records the PR
		// number and line.
		if (this instanceof PRLineRemote)
		{
			//set the contract reference information on the PR line
			setValue("contractnum", newContractLine.getString("contractnum"), 2L);
			setValue("contractrev", newContractLine.getString("revisionnum"), 2L);
			setValue("contractlinenum", newContractLine.getString("contractlinenum"), 2L);
			setValue("contractlineid", newContractLine.getString("contractlineid"), 2L);
			setValue("contractid", newContract.getString("contractid"), 2L);
			//Fill the PRNUM and PRLINENUM to the new contract line
			newContractLine.setValue("prnum", getString("prnum"), 2L);
			newContractLine.setValue("prlinenum", getString("prlinenum"), 2L);
		}
	}

	/**
	 * based on the referenced contract line, lock some fields
	 */
	public void setPriceQtyFields() throws MXException, RemoteException
	{
		if (getMboValue("contreflineid").getString().equals(""))
			return;
		MboRemote contractLine = getMboSet("CONTRACTREFLINE").getMbo(0);
		// Price fields lock when the contract forbids price changes. Quantity and order unit lock
		// together when it forbids quantity changes.
		setFieldFlag("linecost", 7L,
					!contractLine.getBoolean("chgpriceonuse"));
		setFieldFlag("unitcost", 7L,
					!contractLine.getBoolean("chgpriceonuse"));
		setFieldFlag("orderqty", 7L,
					!contractLine.getBoolean("chgqtyonuse"));
		setFieldFlag("orderunit", 7L,
					!contractLine.getBoolean("chgqtyonuse"));
		// Inspection is locked when the contract line requires it.
		setFieldFlag("inspectionrequired", 7L,
					contractLine.getBoolean("inspectionrequired"));
	}

	/**
	 * Returns the value of PurchView.AddLinesOnUse for a Purchase, Blanket or Price contract
	 * @param  contractRemote the contract under consideration
	 * @return boolean: the add lines on use value if a purchase view is found, otherwise false
	 * @exception MXException, RemoteException
	 */
	public boolean isAddLinesOnUse(MboRemote contractRemote) throws MXException, RemoteException
	{
		String internalType = this.getTranslator().toInternalString("CONTRACTTYPE", contractRemote.getString("contracttype"));

		//add lines on use only applies to PURCHASE, BLANKET and PRICE contracts
		MboRemote purchaseRemote = null;
		// Other contract types never allow adding lines on use.
		if (internalType.equalsIgnoreCase("PURCHASE") || internalType.equalsIgnoreCase("BLANKET") || internalType.equalsIgnoreCase("PRICE"))
		{
			purchaseRemote = contractRemote.getMboSet("PURCHVIEW").getMbo(0);
		} 
		if (purchaseRemote == null)
			return false;
		
		return purchaseRemote.getBoolean("addlinesonuse");
	}

	/**
	 * Returns true if another line in this set belongs to an owner that has a vendor.
	 * @return boolean indicates - if there is any other such line
	 * @exception MXException, RemoteException
	 */
	public boolean foundOtherLines() throws MXException, RemoteException
	{
		MboSetRemote lineSet = getThisMboSet();
		MboRemote lineMbo;
		// Walks the set until getMbo returns null. The line itself is skipped by identity.
		for (int i = 0; (lineMbo = lineSet.getMbo(i)) != null; i++)
		{
			if (lineMbo != this && !lineMbo.getOwner().getString("vendor").equals(""))
				return true;
		}
		return false;
	}

	public void validateDeliveryDate() throws MXException, RemoteException
	{
		if (isNull("vendeliverydate") || isNull("reqdeliverydate"))
			return;
		Calendar reqDeliveryDate = new GregorianCalendar();
		reqDeliveryDate.setTime(getDate("reqdeliverydate"));
		Calendar venDeliveryDate = new GregorianCalendar();
		venDeliveryDate.setTime(getDate("vendeliverydate"));
		// Compared by calendar day only, so time of day never causes a warning. For example,
		// required 10 Jan 09:00 and vendor 10 Jan 17:00 pass.
		if (reqDeliveryDate.get(Calendar.YEAR) == venDeliveryDate.get(Calendar.YEAR) && reqDeliveryDate.get(Calendar.MONTH) == venDeliveryDate.get(Calendar.MONTH) && reqDeliveryDate.get(Calendar.DATE) == venDeliveryDate.get(Calendar.DATE))
			return;
		// Only a vendor date later than the required date warns. An earlier one is accepted
		// silently.
		if (reqDeliveryDate.after(venDeliveryDate))
			return;
		Object params[] =
		{
			getString("itemnum"),
			getDate("reqdeliverydate")
		};
		//warn that the vendor delivers after the required date
		if (this instanceof PRLineRemote)
			((PRLineSet)getThisMboSet()).addWarning(new MXApplicationException("po", "notdelivered", params));
		else if (this instanceof POLineRemote)
			((POLineSet)getThisMboSet()).addWarning(new MXApplicationException("po", "notdelivered", params));
	}

	public boolean compareContractWithPOPR(MboRemote contractRemote, MboRemote poprHeader, MboRemote contractAuth) throws MXException, RemoteException
	{
		// A PR without a vendor accepts any contract's terms.
		if (poprHeader instanceof PRRemote && poprHeader.getBoolean("novendor"))
			return true;
		// All fields must match ignoring case. Two blank values count as a match.
		if (contractAuth.getString("vendor").equalsIgnoreCase(poprHeader.getString("vendor")) && contractRemote.getString("shipvia").equalsIgnoreCase(poprHeader.getString("shipvia")) && contractRemote.getString("fob").equalsIgnoreCase(poprHeader.getString("fob")) && contractRemote.getString("paymentterms").equalsIgnoreCase(poprHeader.getString("paymentterms")) && contractRemote.getString("freightterms").equalsIgnoreCase(poprHeader.getString("freightterms")) && contractRemote.getString("inclusive1").equalsIgnoreCase(poprHeader.getString("inclusive1")) && contractRemote.getString("inclusive2").equalsIgnoreCase(poprHeader.getString("inclusive2")) && contractRemote.getString("inclusive3").equalsIgnoreCase(poprHeader.getString("inclusive3")) && contractRemote.getString("inclusive4").equalsIgnoreCase(poprHeader.getString("inclusive4")) && contractRemote.getString("inclusive5").equalsIgnoreCase(poprHeader.getString("inclusive5")) && contractAuth.getString("billto").equalsIgnoreCase(poprHeader.getString("billto")) && contractAuth.getString("billtoattn").equalsIgnoreCase(poprHeader.getString("billtoattn")))
			return true;
		return false;
	}

	public void appValidate() throws MXException, RemoteException

	{
		if (this instanceof QuotationLineRemote)
			return;
		//a line with an item and a storeroom needs a conversion factor
		if (isNull("conversion") && !isNull("itemnum") && !isNull("storeloc"))
		{
			if (conversionException == null)
				throw new MXApplicationException("inventory", "conversionDoesNotExistNullMU", new MXApplicationException("inventory", "conversionDoesNotExistInstruction"));
			else
				throw new MXApplicationException("inventory", "conversionDoesNotExist", conversionException.params, new MXApplicationException("inventory", "conversionDoesNotExistInstruction"));
		}

	}

	private MXApplicationException conversionException = null;

	public void setConversionFactor() throws MXException, RemoteException
	{
		String fromMeasureUnit;
		String toMeasureUnit = "";

		// Issue lines always get conversion 1, locked, because stock is not received into the
		// storeroom. Quotation lines skip this rule.
		if (!(this instanceof QuotationLineRemote) && !isNull("issue") && getBoolean("issue"))
		{
			setValue("conversion", 1, 2L);
			setFieldFlag("conversion", 7L, true);
			return;
		}

		setFieldFlag("conversion", 7L, false);
		// A conversion is needed only with an item, a storeroom, and an order unit or PO number.
		// Otherwise the field is left as it was.
		if (!isNull("itemnum") && (!isNull("orderunit") || !isNull("ponum")) && !isNull("storeloc"))
		{
			fromMeasureUnit = getString("orderunit");
		} else
			return;

		MboSetRemote itemSet = getMboSet("ITEM");
		ItemRemote item = (ItemRemote) itemSet.getMbo(0);
		// Rotating items are always converted one to one and locked.
		if (item != null && item.isRotating())
		{
			setValue("conversion", 1, 2L);
			setFieldFlag("conversion", 7L, true);
			return;
		}
		setFieldFlag("conversion", 7L, false);
		MboRemote toInventory = getMboSet("INVENTORY").getMbo(0);
		// Without an inventory record the conversion defaults to 1 but stays editable.
		if (toInventory == null)
		{
			setValue("conversion", 1, 2L);
			return;
		}
		toMeasureUnit = toInventory.getString("ISSUEUNIT");

		if (fromMeasureUnit != "" && toMeasureUnit != "")
		{
			InventoryServiceRemote invService = (InventoryServiceRemote)MXServer.getMXServer().lookup("INVENTORY");
			double conversion = 0;
			conversionException = null;
			try
			{
				conversion = invService.getConversionFactor(getUserInfo(), fromMeasureUnit, toMeasureUnit, getString("itemsetid"), getString("itemnum"));
				// A non-positive factor leaves the current conversion unchanged.
				if (conversion > 0)
					setValue("conversion", conversion, 2L);
			} catch (MXApplicationException mxe)
			{
				// Only a missing conversion is absorbed. The value is nulled so appValidate fails
				// with the remembered parameters. Any other error propagates.
				if (!(mxe.getErrorKey().equalsIgnoreCase("conversionDoesNotExist")))
					throw mxe;
				else
				{
					//remembered for the error in appValidate
					conversionException = mxe;
					setValueNull("conversion", 2L);
				}
			}
		}
	}

	public void setFieldsInitDuplicate() throws MXException, RemoteException
	{
		//set the field flags of a duplicated line according to its line type
		String maxLineType = getTranslator().toInternalString("LINETYPE", getString("linetype"), this);
		String[] readOnlyFields = null;
		if (maxLineType.equalsIgnoreCase("ITEM") || maxLineType.equalsIgnoreCase("TOOL"))
		{
			readOnlyFields = new String[]
			{
				"prorateservice",
				"receiptreqd"
			};
			setFieldFlag("itemnum", 128L, true);
			setFieldFlag("description", 128L, false);

			//inspection required is locked if the item requires inspection
			MboRemote itemRemote = getMboSet("ITEM").getMbo(0);
			if (itemRemote != null && itemRemote.getBoolean("inspectionrequired"))
				setFieldFlag("inspectionrequired", 7L, true);
		} else if (maxLineType.equalsIgnoreCase("MATERIAL"))
		{
			readOnlyFields = new String[]
			{
				"itemnum",
				"issue",
				"prorateservice",
				"receiptreqd",
				"conversion"
			};
			setFieldFlag("itemnum", 128L, false);
			setFieldFlag("description", 128L, true);
		} else if (maxLineType.equalsIgnoreCase("SERVICE"))
		{
			readOnlyFields = new String[]
			{
				"itemnum",
				"conversion",
				"issue",
				"prorateservice",
				"manufacturer",
				"modelnum"
			};
			setFieldFlag("receiptreqd", 7L, false);
			setFieldFlag("itemnum", 128L, false);
			setFieldFlag("description", 128L, true);
		} else if (maxLineType.equalsIgnoreCase("STDSERVICE"))
		{
			readOnlyFields = new String[]
			{
				"issue",
				"conversion",
				"manufacturer",
				"modelnum"
			};
			String[] editableFields = new String[]
			{
				"prorateservice",
				"receiptreqd",
				"itemnum"
			};
			setFieldFlag(editableFields, 7L, false);
			setFieldFlag("itemnum", 128L, true);
			setFieldFlag("description", 128L, false);
			MboRemote itemRemote = getMboSet("ITEM").getMbo(0);
			if (itemRemote != null && itemRemote.getBoolean("inspectionrequired"))
				setFieldFlag("inspectionrequired", 7L, true);
		} else if (maxLineType.equalsIgnoreCase("EXTERNAL"))
		{
			readOnlyFields = new String[]
			{
				"catalogcode",
				"conversion",
				"itemnum",
				"linecost",
				"manufacturer",
				"modelnum",
				"orderqty",
				"orderunit",
				"storeloc",
				"unitcost",
				"vendorpackcode",
				"vendorpackquantity",
				"vendorwarehouse",
			};
		} else if (maxLineType.equalsIgnoreCase("SPORDER"))
		{
			readOnlyFields = new String[]
			{
				"itemnum",
				"prorateservice",
				"receiptreqd"
			};
			if (getBoolean("issue"))
				setFieldFlag("storeloc", 7L, true);
		}
		// Issue lines lock the storeroom for every line type.
		if (getBoolean("issue"))
		{
			setFieldFlag("storeloc", 7L, true);
		}
		if (readOnlyFields != null)
			setFieldFlag(readOnlyFields, 7L, true);

		//lock price and quantity fields according to the contract line
		setPriceQtyFields();
	}

	/**
	 * Copies the lease suspense account of the given contract to the line's GL credit account,
	 * if the contract is a lease contract with a lease view.
	 * @param  contractRemote the given contract
     * @exception MXException, RemoteException
     */
	public void copyLeaseSuspAcct(MboRemote contractRemote) throws MXException, RemoteException
	{
		if (isLeaseTypeContract(contractRemote))
		{
			MboRemote leaseRemote = contractRemote.getMboSet("LEASEVIEW").getMbo(0);
			if (leaseRemote != null)
				setValue("glcreditacct", leaseRemote.getString("leasesuspacct"), 11L);
		}
	}

	/**
	 * determine if it is a leaseTypeContract 
	 * @param : contractRemote
	 * @exception: MXException, RemoteException
	 */
	private boolean isLeaseTypeContract(MboRemote contractRemote) throws MXException, RemoteException
	{
		String internalType = this.getTranslator().toInternalString("CONTRACTTYPE", contractRemote.getString("contracttype"));

		//handle contracttype = LEASE
		if (internalType.equalsIgnoreCase("LEASE"))
			return true;
		else
			return false;
	}

	/**
	 * Validates if the PO/PR being added when given a WO number, there should be an existing WO valid to the po/pr's site.
	 * @exception MXException, RemoteException
	*/
	public void isValidRefWOIfAny() throws MXException, RemoteException
	{

		if (!isNull("refwo"))

		{

			// The set name includes the work order and site, so each combination gets its own set.
			MboSetRemote woSet = getMboSet("$WO_" + getString("refwo") + getString("siteid"), "WORKORDER", "wonum = :refwo and siteid=:siteid");
			if (woSet.isEmpty())
			{
				String refWOtitle = getMboValue("refwo").getColumnTitle();
				String siteTitle = getMboValue("siteid").getColumnTitle();
				String prlineTitle = getMboValue("prlinenum").getColumnTitle();
				String first = refWOtitle + " " + getString("refwo") + " " + siteTitle + " " + getString("siteid");
				String second = prlineTitle + ": " + getString("prlinenum");
				Object[] param = 
				{ 
					first , second 
				};

				throw new MXApplicationException("access", "method", param);

			}
		}
	}

	/**
	 * Validates if the asset that is given for the PO/PR, the asset should be a valid asset to the po/pr site and its status should not be decommisioned.
	 * @exception MXException, RemoteException
	*/
	public void isValidAssetIfAny() throws MXException, RemoteException
	{
		if (!isNull("assetnum"))

		{

			// Assets must be at the line's site and have a status whose internal value is not
			// DECOMMISSIONED.
			String sql = "assetnum=:assetnum and siteid=:siteid and status  in (select value from synonymdomain where domainid='LOCASSETSTATUS' and maxvalue !='DECOMMISSIONED')";

			MboSetRemote assetSet = getMboSet("$_ASSET" + getString("assetnum") + getString("siteid"), "ASSET", sql);
			if (assetSet.isEmpty())

			{
				String assetitle = getMboValue("assetnum").getColumnTitle();
				String siteTitle = getMboValue("siteid").getColumnTitle();
				String prlineTitle = getMboValue("prlinenum").getColumnTitle();
				String first = assetitle + " " + getString("assetnum") + " " + siteTitle + " " + getString("siteid");
				String second = prlineTitle + ": " + getString("prlinenum");
				Object[] param = 
				{
					first, second
				};

				throw new MXApplicationException("access", "method", param);

			}
		}
	}

	/**
	 * Validates if the location that is given for the PO/PR, the location should be an enabled location of the po/pr site and its type should not be STOREROOM/LABOR/COURIER/HOLDING
	 * @exception MXException, RemoteException
	*/
	public void isValidLocationIfAny() throws MXException, RemoteException
	{
		if (!isNull("location"))
		{
			// Locations must be enabled, at the line's site, and not of type STOREROOM, LABOR,
			// COURIER or HOLDING. isValidStoreLocIfAny below requires type STOREROOM.
			String sql = "disabled=0 and location=:location and siteid =:siteid and type in (select value from synonymdomain where domainid='LOCTYPE' and maxvalue not in ('STOREROOM','LABOR','COURIER','HOLDING'))";

			MboSetRemote locSet = getMboSet("$location_" + getString("location") + getString("siteid"), "LOCATIONS", sql);
			if (locSet.isEmpty())

			{
				String loctitle = getMboValue("location").getColumnTitle();
				String siteTitle = getMboValue("siteid").getColumnTitle();
				String prlineTitle = getMboValue("prlinenum").getColumnTitle();
				String first = loctitle + " " + getString("location") + " " + siteTitle + " " + getString("siteid");
				String second = prlineTitle + ": " + getString("prlinenum");
				Object[] param = 
				{ 
					first , second 
				};

				throw new MXApplicationException("access", "method", param);

			}
		}
	}

	public void isValidStoreLocIfAny() throws MXException, RemoteException
	{
		if (!isNull("storeloc"))
		{
			String sql = "disabled=0 and location=:storeloc and siteid =:siteid and type in (select value from synonymdomain where domainid='LOCTYPE' and maxvalue='STOREROOM')";

			MboSetRemote locSet = getMboSet("$STORELOC_" + getString("storeloc") + getString("siteid"), "LOCATIONS", sql);
			if (locSet.isEmpty())

			{
				String storeLoctitle = getMboValue("storeloc").getColumnTitle();
				String siteTitle = getMboValue("siteid").getColumnTitle();
				String prlineTitle = getMboValue("prlinenum").getColumnTitle();
				String first = storeLoctitle + " " + getString("storeloc") + " " + siteTitle + " " + getString("siteid");
				String second = prlineTitle + ": " + getString("prlinenum");
				Object[] param = 
				{
					first, second
				};

				throw new MXApplicationException("access", "method", param);

			}
		}
	}

	/*
	 * Item number remembered for this line by the caller.
	 */
	String recentItemNum = "";

	public void setRecentItemNum(String itemNum) throws MXException, RemoteException
	{
		recentItemNum = itemNum;
	}

	public String getRecentItemNum() throws MXException, RemoteException
	{
		return recentItemNum;
	}
}
