/*
 * Models one line of a purchase requisition and keeps it consistent with its owning PR header.
 * Field editability comes from the owner's internal status: APPR applies flag 7L to nearly
 * everything, while WAPPR applies it only to a fixed set of fields, depending on PO or RFQ
 * references and the owner's internal and inspectionrequired values. When a line is added it gets
 * defaults from the header, its company and, for internal PRs, the store location, and afterAdd
 * gives it one PRCOST row at 100 percent. Delete and undelete move this line's taxes and cost in
 * or out of the header totals, along with its PRCOST and PRLINESPECCLASS children. Save-time
 * checks in appValidate need at least one PRCOST row. Three lazily built static sets are shared by
 * all lines: fieldsNeedFlags, skipFieldCopy and approvedFields.
 */
package psdi.app.pr;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import psdi.app.common.purchasing.PurchasingLineMbo;
import psdi.app.company.CompanySetRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetInfo;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueInfo;
import psdi.mbo.SqlFormat;
import psdi.server.AppService;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXMath;

/**
 * Most methods treat the owner as a PR; add, canDelete and undelete cast it without a prior null
 * check.
 */
public class PRLine extends PurchasingLineMbo implements PRLineRemote
{
	public PRLine(MboSet ms) throws MXException,RemoteException
	{
		super(ms);
	}

	/**
	 * Runs after the superclass init, so the 7L flags here are applied on top of the defaults.
	 * When a line is owned by a PR, the header's contractrefnum and internal fields get 7L as
	 * well. They keep it until delete finds no lines counted in the set.
	 */
	public void init() throws MXException
	{
		super.init();
		//The following fields are not changed in the UI
		//at any time, so flag them as readonly.
		String[] alwaysReadOnly = {"category","chargestore","contractnum","contractlinenum","contractlineid",
								   "contractrev","contractid","contractrefrev",
								   "isdistributed","loadedcost","mrnum","mrlinenum","ponum","polinenum",
								   "receiptreqd","refwo","rfqnum","rfqlinenum","siteid"};

		this.setFieldFlag(alwaysReadOnly,7L,true);

		//Flag these fields as readonly on the owner.
		try
		{
			MboRemote owner = this.getOwner();
			if (owner != null && owner instanceof PRRemote)
			{
				owner.setFieldFlag("contractrefnum",7L,true);
				owner.setFieldFlag("internal",7L,true);
			}
		}
		catch(RemoteException rx)
		{
			// A RemoteException from reaching the owner is only printed, so init completes even
			// when the header fields are not flagged.
			rx.printStackTrace();
		}
	}

    /**
     * Names copied into fieldsNeedFlags the first time initFieldFlagsOnMbo builds that set.
     */
    static String[] externalLineType = {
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
			"vendorwarehouse"};
    /**
     * Lower-case field names that still need handling while the PR is in WAPPR. The set is shared
     * by all lines and built once under the PRLine class lock.
     */
    static HashSet fieldsNeedFlags = null;

    /**
     * Sets the field flags of this line depending on the status of the owning PR.
     * @param field the field need to set e-flag, r-flag and h-flag
     */
    public void initFieldFlagsOnMbo(String field) throws MXException
    {
		super.initFieldFlagsOnMbo(field);

		if(toBeAdded())
			return;

        if(getOwner() == null || !(getOwner() instanceof PRRemote))
            return;

		PRRemote parent = (PRRemote) getOwner();

        try{
        	if((parent instanceof PRRemote) &&
        			(parent.getInternalStatus().equals("APPR"))){
        				this.setFieldFlag(field, 7L, true);
        				if(field.equalsIgnoreCase("vendeliverydate"))
        					this.setFieldFlag("vendeliverydate", 7L, false);
        				 return;
        	}
			else if(!parent.getInternalStatus().equalsIgnoreCase("WAPPR"))
				return;

			// The set is filled inside the lock so that two first calls cannot add to it at once.
			// The field is lower-cased before the lookup, so "ORDERQTY" matches. A field outside
			// the set, such as description, returns here with only the superclass flags.
			synchronized (PRLine.class) {
			if(fieldsNeedFlags == null){
				fieldsNeedFlags = new HashSet();
				for(int j=0;j<externalLineType.length;j++){
					fieldsNeedFlags.add(externalLineType[j]);
				}
				fieldsNeedFlags.add("issue");
				fieldsNeedFlags.add("prorateservice");
				fieldsNeedFlags.add("receiptreqd");
				fieldsNeedFlags.add("inspectionrequired");
				fieldsNeedFlags.add("wonum");
				fieldsNeedFlags.add("location");
				fieldsNeedFlags.add("assetnum");
				fieldsNeedFlags.add("ponum");
				fieldsNeedFlags.add("rfqnum");
			}

			if(!fieldsNeedFlags.contains(field.toLowerCase()))
				return;
			}

		   	// ponum and rfqnum act only when the line already has a PO or an RFQ number. setFlag
		   	// applies 7L to the whole line rather than one field, and the method returns before
		   	// setFieldsInitDuplicate runs.
		   	if(field.equalsIgnoreCase("ponum") || field.equalsIgnoreCase("rfqnum")){
				if(isNull("ponum") && isNull("rfqnum"))
					return;
				this.setFlag(7L, true);
				return;
			}else if( field.equalsIgnoreCase("wonum") || field.equalsIgnoreCase("location") ||  field.equalsIgnoreCase("assetnum")){
				if(parent.getBoolean("internal")){
					String[] internalReadOnly = {"wonum", "location", "assetnum"};
					this.setFieldFlag(internalReadOnly, 7L, true);
				}
				return;
			}else if( field.equalsIgnoreCase("issue")){
				if(parent.getBoolean("internal")){
					this.setFieldFlag("issue", 7L, true);
				}
		    }else if( field.equalsIgnoreCase("inspectionrequired")){
				if(parent.getBoolean("inspectionrequired")){
					this.setFieldFlag("inspectionrequired", 7L, true);
				}
			}

			// Restore fields that have the 'setsinitduplicate' property set
			this.setFieldsInitDuplicate();
        }catch (RemoteException e) {
			e.printStackTrace();
		}
	}



	/**
	 * Initialize default state on this new line.
	 *
	 * @exception psdi.util.MxException Exception when initializing this line.
	 * @exception java.rmi.RemoteException Exception when initializing this line.
	 */
	public void add() throws MXException, RemoteException
	{
		PRRemote owner = (PRRemote) this.getOwner();

		// Initialize new PRLINE
		this.setValue("chargestore", false, 11L);
		this.setValue("enterby", this.getUserInfo().getUserName(), 11L);
		this.setValue("enterdate", ((AppService)this.getMboServer()).getMXServer().getDate(), 11L);
		this.setValue("linecost", 0.0, 11L);
		this.setValue("linecost2", 0.0, 11L);
		this.setValue("loadedcost", 0.0, 11L);
		// The line number comes from the owning set, so this set must be a PRLineSet.
		PRLineSet linesSet = (PRLineSet)this.getThisMboSet();
		linesSet.populatePRLineNum(this);

		this.setValue("prnum", owner.getString("prnum"), 66L);
		this.setValue("receiptreqd", true, 11L);
		this.setValue("tax1", 0.0, 11L);
		this.setValue("tax2", 0.0, 11L);
		this.setValue("tax3", 0.0, 11L);
		this.setValue("tax4", 0.0, 11L);
		this.setValue("tax5", 0.0, 11L);
		this.setValue("orderqty", 1.0, 11L);
		this.setValue("unitcost", 0.0, 11L);
		this.setValue("issue", false, 11L);
		this.setValue("requestedby", this.getUserInfo().getPersonId(), 11L);
		this.setValue("isdistributed", false, 11L);
		this.setValue("reqdeliverydate", owner.getString("requireddate"), 11L);

		// Default the gl account from the associated company mboset
		// AND DEFAULT THE TAX CODES FROM COMPANY
		CompanySetRemote companySetRemote = (CompanySetRemote)owner.getMboSet("COMPANIES");
		// Only the first company in COMPANIES is used. With none, glcreditacct and the tax codes
		// stay unset.
		MboRemote companyRemote = companySetRemote.getMbo(0);
		if (companyRemote != null)
		{
			this.setValue("glcreditacct",companyRemote.getString("rbniacc"),11L );
			this.setValue("tax1code", companyRemote.getString("tax1code"), 2L);
			this.setValue("tax2code", companyRemote.getString("tax2code"), 2L);
			this.setValue("tax3code", companyRemote.getString("tax3code"), 2L);
			this.setValue("tax4code", companyRemote.getString("tax4code"), 2L);
			this.setValue("tax5code", companyRemote.getString("tax5code"), 2L);
		}


		if(owner != null && owner.getBoolean("inspectionrequired") ){
				this.setValue("inspectionrequired",true,11L);
				this.setFieldFlag("inspectionrequired",7L,true);
		}

		// On an internal PR, the store location's controlacc replaces the company rbniacc set
		// above. The location is found by the header's storeloc and storelocsiteid, and those
		// header fields then get 7L.
		if(owner != null && owner.getBoolean("internal") ){
			SqlFormat sqlf = new SqlFormat(this.getUserInfo(),"location = :1 and siteid = :2");
			sqlf.setObject(1, "LOCATIONS", "LOCATION", owner.getString("storeloc"));
			sqlf.setObject(2, "LOCATIONS", "SITEID", owner.getString("storelocsiteid"));
			MboRemote locationRemote = this.getMboSet("$storLocation","LOCATIONS",sqlf.format()).getMbo(0	);
			if(locationRemote != null)
				this.setValue("glcreditacct", locationRemote.getString("controlacc"), 2L);

			String[] internalReadOnly = {"issue", "wonum", "location", "assetnum"};
			this.setFieldFlag(internalReadOnly, 7L, true);
			owner.setFieldFlag("storelocsiteid",7L,true);
			owner.setFieldFlag("storeloc",7L,true);
		}

		// The contract reference is copied only when the header has a non-empty contractrefnum.
		if(owner != null && !owner.getString("contractrefnum").equals("")){
			this.setValue("contractrefnum", owner.getString("contractrefnum"), 11L);
			this.setValue("contractrefid", owner.getString("contractrefid"), 11L);
			this.setValue("contractrefrev", owner.getString("contractrefrev"), 11L);
		}

		// afterAdd creates the default PRCOST row that checkPRCostValidity later requires.
		afterAdd(); //always call this.
	} // end method



	/**
	 * See if the user can delete this line.
	 *
	 * @exception psdi.util.MxException Exception if not allowed to delete this line.
	 * @exception java.rmi.RemoteException Exception if not allowed to delete this line.
	 */
	public void canDelete() throws MXException, RemoteException
	{

		PRRemote prRemote = (PRRemote)this.getOwner();
		String status = prRemote.getInternalStatus();
		if (!status.equals("WAPPR"))
			throw new MXApplicationException("pr", "cannotDelete");

		Object[] params = new Object[1];
		params[0] = this.getString("prlinenum");

		if (!this.isNull("polineid") || !this.getString("polineid").equalsIgnoreCase(""))
			throw new MXApplicationException("pr", "alreadyinPO", params);

		if (!this.isNull("rfqlineid") )
			throw new MXApplicationException("pr", "alreadyinRFQ", params);

	}

	 /**
     * Deletes this MBO regardless of whether it is part of a relationship or not.
     *
     * <p> <b>Used:</b>
     *
     * <blockquote><table border=1><tr><td><i>
     * See "canDelete()" for the rules that apply to the use of this method.
     * </b></td></tr></table></blockquote>
     */
    public void delete(long accessModifier) throws MXException, RemoteException
    {
        super.delete(accessModifier);

        double newTotalTax1 = MXMath.subtract(this.getOwner().getDouble("totaltax1"), this.getDouble("tax1"));
        double newTotalTax2 = MXMath.subtract(this.getOwner().getDouble("totaltax2"), this.getDouble("tax2"));
        double newTotalTax3 = MXMath.subtract(this.getOwner().getDouble("totaltax3"), this.getDouble("tax3"));
        double newTotalTax4 = MXMath.subtract(this.getOwner().getDouble("totaltax4"), this.getDouble("tax4"));
        double newTotalTax5 = MXMath.subtract(this.getOwner().getDouble("totaltax5"), this.getDouble("tax5"));
        this.getOwner().setValue("totaltax1",  newTotalTax1, 11L);
        this.getOwner().setValue("totaltax2",  newTotalTax2, 11L);
        this.getOwner().setValue("totaltax3",  newTotalTax3, 11L);
        this.getOwner().setValue("totaltax4",  newTotalTax4, 11L);
        this.getOwner().setValue("totaltax5",  newTotalTax5, 2L);

        //Subtract the line cost that is being deleted
        //from the purchase requisition's total cost.
        MboRemote prRemote = this.getOwner();
        // Plain subtraction of linecost: a header preTaxTotal of 300 and a line of 120 leave 180.
        double preTax = prRemote.getDouble("preTaxTotal") - this.getDouble("linecost");
        prRemote.setValue("preTaxTotal", preTax, 2L);

        // delete PRCOST lines
        this.getMboSet("PRCOST").deleteAll();

        // delete PRLINESPECCLASS lines
        this.getMboSet("PRLINESPECCLASS").deleteAll();

        // When the line set counts zero lines, the 7L flag that init put on the header's
        // contractrefnum and internal is cleared, so the header can be edited again.
        if (getThisMboSet().count(16) == 0) {

            // Reset the owner
            this.getOwner().setFieldFlag("contractrefnum",7L,false);
            this.getOwner().setFieldFlag("internal",7L,false);
        }

    }

    /**
     * Undeletes this line.
     */
    public void undelete() throws MXException, RemoteException
    {
       super.undelete();


	   //calculate total tax1, tax2 ... tax5 and update the appropriate field

       if (!(this.getOwner() instanceof PRRemote))
		   throw new MXApplicationException("pr", "OwnerMustBePR");

       double newTotalTax1 = MXMath.add(this.getOwner().getDouble("totaltax1"), this.getDouble("tax1"));
       double newTotalTax2 = MXMath.add(this.getOwner().getDouble("totaltax2"), this.getDouble("tax2"));
       double newTotalTax3 = MXMath.add(this.getOwner().getDouble("totaltax3"), this.getDouble("tax3"));
       double newTotalTax4 = MXMath.add(this.getOwner().getDouble("totaltax4"), this.getDouble("tax4"));
       double newTotalTax5 = MXMath.add(this.getOwner().getDouble("totaltax5"), this.getDouble("tax5"));
	   this.getOwner().setValue("totaltax1",  newTotalTax1, 11L);
       this.getOwner().setValue("totaltax2",  newTotalTax2, 11L);
       this.getOwner().setValue("totaltax3",  newTotalTax3, 11L);
       this.getOwner().setValue("totaltax4",  newTotalTax4, 11L);
       this.getOwner().setValue("totaltax5",  newTotalTax5, 2L);

       // Recalculate total cost
       ((PR)this.getOwner()).recalculateTotalCost();

       //Undelete the PR Costs mboset
        this.getMboSet("PRCOST").undeleteAll();
        this.getMboSet("PRLINESPECCLASS").undeleteAll();
	}

	/**
	 * Save this set.  Subclasses can override this to add pre/post processing logic.
	 *
	 * @exception psdi.util.MxException Exception while saving MBO.
	 * @exception java.rmi.RemoteException Exception while saving MBO.
	 */
	public void save() throws MXException, RemoteException
	{
		super.save();		
		// Linetype is compared by its internal LINETYPE value, so translated display values still
		// match.
		String maxLineType = this.getTranslator().toInternalString("LINETYPE", getString("linetype"));
		if (this.toBeAdded())
		{
			if (maxLineType.equalsIgnoreCase("SPORDER"))
			{
				MboRemote mrRemote = this.getMRPassedIn();
				if( mrRemote != null)
				{
					return;
				}
				
				MboSetRemote itemSetRemote = this.getMboSet("ITEM");

				if(!itemSetRemote.isEmpty())
					return;

				MboRemote itemRemote = itemSetRemote.add();

				if (this.isNull("itemnum"))
					itemRemote.generateAutoKey();
				else
					itemRemote.setValue("itemnum", this.getString("itemnum"), 11L);

				itemRemote.setValue("description", this.getString("description"), 11L);
			}
		}		
		
	}

	/**
	 * Validate this MBO.  This method is called at save time, after local and
	 * global validation has completed.  Subclasses can override this to add
	 * additional validation.
	 *
	 * @exception psdi.util.MxException Exception while validating.
	 * @exception java.rmi.RemoteException Exception while validating.
	 */
	public void appValidate() throws MXException, RemoteException
	{
		super.appValidate();

		if(getVendorItem())
		{
			setDefaultOrderPrice();
			setVendorItem(false);
		}


		Object[] params = new Object[1];
		params[0] = this.getString("prlinenum");
		if (this.isNull("itemnum") && this.isNull("description"))
			throw new MXApplicationException("po", "ItemOrDescIsRequired", params);

		String maxLineType = this.getTranslator().toInternalString("LINETYPE", this.getString("linetype"));
		if ((maxLineType.equalsIgnoreCase("ITEM") ||
			 maxLineType.equalsIgnoreCase("STDSERVICE")  ||
			 maxLineType.equalsIgnoreCase("TOOL")  ||
			 maxLineType.equalsIgnoreCase("SPORDER")) 
			 && this.isNull("itemnum"))
			throw new MXApplicationException("po", "NoItemForLineType");

		// Any line type other than SERVICE or STDSERVICE needs a non-zero orderqty. A SERVICE line
		// with orderqty 0 passes; any other type with 0 fails.
		if (!maxLineType.equalsIgnoreCase("SERVICE") && !maxLineType.equalsIgnoreCase("STDSERVICE") && this.getDouble("orderqty")==0)
			throw new MXApplicationException("po", "NoQtyForLineType");

		// A line with no owner skips the storeloc, PRCOST and item status checks.
		MboRemote owner = null;
		if ((owner = this.getOwner()) == null)
			return;

		if(owner instanceof PRRemote && owner.getBoolean("internal")){
			if(this.getString("storeloc").equals(""))
				throw new MXApplicationException("po", "StoreLocIsNull", params);
		}

		// This can also rewrite isdistributed, so validation may change the line.
		this.checkPRCostValidity();

		// A non-SPORDER line that has an itemnum but no storeloc must have a row in
		// ITEMORGINFOSTATUS. The message gets the itemnum, built with BidiUtils when bidi is
		// enabled, and the text Item/Organization.
		if (!maxLineType.equalsIgnoreCase("SPORDER") && (this.getString("storeloc").equals("") == true) && (this.getString("itemnum").equals("") != true))
		{
			MboSetRemote itemOrgSet = this.getMboSet("ITEMORGINFOSTATUS");
			if(itemOrgSet.isEmpty())
			{
				String[] param = new String[2];
				param[0] = this.getString("itemnum");
				param[1] = "Item/Organization";
				if (BidiUtils.isBidiEnabled()) 
				{
					param[0] = BidiUtils.buildAndPush(this.getName(), "itemnum", param[0], getUserInfo().getLangCode());
				}
				throw new MXApplicationException("item", "ActionNotAllowedInvalidStatus",param);
			}
		}

	}

	/**
	 * Set the PO fields to null.
	 *
	 * @exception psdi.util.MxException Exception while saving mbo.
	 * @exception java.rmi.RemoteException Exception while saving mbo.
	 */
	public void setNullValuesToPOVariables() throws MXException, RemoteException
	{
		this.setValueNull("ponum", 2L);
		this.setValueNull("polineid", 2L);
		this.setValueNull("polinenum", 2L);
		this.setValueNull ("positeid", 2L);
	} // end method



	/**
	 * Set the contract fields to null.
	 */
	public void setNullValuesToContractVariables() throws MXException, RemoteException
	{
		this.setValueNull("contractnum", 2L);
		this.setValueNull("contractlinenum", 2L);
		this.setValueNull("contractid", 2L);
		this.setValueNull("contractlineid", 2L);
	} // end method



	/**
	 * Determines if the field value must not be copied to the copied MBO.
	 *
	 * @param mvi The MboValueInfo for this field.
	 *
	 * @return true if this field should be skipped, else false.
	 */
	private static HashSet skipFieldCopy = new HashSet();
	/**
	 * The set is filled on first call. The flag is set after the names are added. Names are
	 * uppercase and are matched against mvi.getName() as they stand.
	 */
	private static volatile boolean isHashSetLoaded = false;
	/**
	 * The volatile flag is read without the lock, and the loader re-checks it under the class
	 * lock, so the names are added once. The flag is written last, so a caller that sees true also
	 * sees every name.
	 */
	protected boolean skipCopyField(MboValueInfo mvi) throws RemoteException, MXException
	{
		if(! isHashSetLoaded)
			loadSkipFieldCopyHashSet();

		if(skipFieldCopy.contains(mvi.getName()))
		{
			return true;
		}

		return false;
	}

	/**
	 * These fields are left out of a copied line, so the copy does not keep the source's PR, PO,
	 * RFQ, contract, requester, dates or vendor pack values.
	 */
	private static synchronized void loadSkipFieldCopyHashSet() throws MXException, RemoteException
	{
		if (isHashSetLoaded)
			return;

		skipFieldCopy.add("ENTERBY");
		skipFieldCopy.add("ENTERDATE");
		skipFieldCopy.add("CONTRACTNUM");
		skipFieldCopy.add("CONTRACTLINENUM");
		skipFieldCopy.add("CONTRACTLINEID");
		skipFieldCopy.add("CONTRACTREV");
		skipFieldCopy.add("CONTRACTID");
		skipFieldCopy.add("MRLINENUM");
		skipFieldCopy.add("MRNUM");
		skipFieldCopy.add("POLINEID");
		skipFieldCopy.add("POLINENUM");
		skipFieldCopy.add("PONUM");
		skipFieldCopy.add("PRNUM");
		skipFieldCopy.add("PRLINEID");
		skipFieldCopy.add("REQDELIVERYDATE");
		skipFieldCopy.add("REQUESTEDBY");
		skipFieldCopy.add("RFQLINEID");
		skipFieldCopy.add("RFQLINENUM");
		skipFieldCopy.add("RFQNUM");
		skipFieldCopy.add("SITEID");
		skipFieldCopy.add("VENDELIVERYDATE");
		skipFieldCopy.add("VENDORPACKCODE");
		skipFieldCopy.add("VENDORPACKQUANTITY");
		skipFieldCopy.add("VENDORWAREHOUSE");

		skipFieldCopy.add("POSITEID");
		isHashSetLoaded = true;
	}

	/**
	 * Throws on the first rule that fails: unsaved changes, prorated service, issue not set, a
	 * loadedcost of exactly 0, or a rotating item.
	 */
	public void canDistribute() throws MXException, RemoteException
	{

		if (toBeSaved())
			throw new MXApplicationException("invoice", "SaveBeforeDistCost");

		MboRemote prRemote = this.getOwner();
		if (prRemote == null || !(prRemote instanceof PRRemote))
			prRemote = this.getMboSet("PR").getMbo(0);

		if (getBoolean("PRORATESERVICE"))
			throw new MXApplicationException("pr", "cannotCreatePRCostForProrate");

		if (!getBoolean("issue"))
			throw new MXApplicationException("pr", "cannotCreatePRCost");

		if (getDouble("loadedcost") == 0)
			throw new MXApplicationException("po", "cannotDistIfNoCost");


		if (!this.getString("itemnum").equals(""))
		{
			MboRemote itemRemote = this.getMboSet("ITEM").getMbo(0);
			if (itemRemote != null && itemRemote.getBoolean("rotating"))
				throw new MXApplicationException("pr", "cannotCreatePRCostForRot");
		}
	}

	/**
	 * The single row at 100 percent lets checkPRCostValidity pass with isdistributed false until
	 * more rows are added.
	 */
	public void afterAdd() throws MXException, RemoteException
	{
		//Default to 100% to allocate the entire line cost to a single gl-account.
		MboSetRemote prCostSet = getMboSet("PRCOST");
		MboRemote newPRCost = prCostSet.add();
		newPRCost.setValue("percentage", 100, 11L);
	}

	/**
	 * Lower-case names of the standard line fields plus every user-defined attribute of this set.
	 * The set is built on the first call and kept for all lines.
	 */
	static private HashSet approvedFields = null;
	protected void setApprEditibilityFlags() throws MXException, RemoteException
	{

		if (approvedFields == null) {
		String[] prlineFields = { "prnum","itemnum","storeloc","orderqty","orderunit","unitcost",
						  "conversion","ponum","reqdeliverydate","enterdate","enterby","description",
						  "rl1","rl2","rl3","rl4","rl5","requestedby","issue",
						  "rlin1","rlin2","rlin3","rlin4","rlin5",
						  "chargestore","gldebitacct","glcreditacct","linecost","tax1code",
						  "tax1","tax2code","tax2","tax3code","tax3","receiptreqd",
						  "manufacturer","modelnum","catalogcode",
						  "tax4code","tax4","tax5code", "tax5","prlinenum",
						  "polinenum", "category", "remark", "location", "loadedcost", "prorateservice",
						  "converttorfq", "rfqnum", "rfqlinenum", "inspectionrequired", "rfqlineid", "polineid",
						  "linecost2", "mrnum", "mrlinenum","rl6","rl7","rl8","rl9","rl10","rlin6","rlin7",
						  "rlin8","rlin9","prlaln1","prlaln2","prlaln3","prlaln4","prlaln5",
						  "pcardnum","pcardtype","pcardexpdate","fincntrlid","positeid","pcardverification",
						  "mktplcitem","vendorpackcode", "vendorpackquantity", "vendorwarehouse", "siteid"
   						  ,"orgid", "prlineid", "isdistributed","refwo","enteredastask","rowstamp", "assetnum", "commodity", "commoditygroup",
   						  "conditioncode", "contractid", "contractlineid", "contractlinenum", "contractnum", 
   						  "contractrefid", "contractrefnum", "contractrefrev", "contractrev", "contreflineid", 
   						  "converttocontract", "hasld", "itemsetid", "langcode", "linetype", "scheduleid", "wonum", "taskid"
		};
		
			approvedFields = new HashSet();
			for (int i = 0; i < prlineFields.length; i++) {
				approvedFields.add(prlineFields[i]);
			}
			MboSetInfo msi = this.getMboSetInfo();
			HashMap attrsOrig = msi.getAttributeDetails();
			
			// User-defined attribute names are lower-cased so they match the hand-written names
			// above.
			for (Iterator attrIter = attrsOrig.values().iterator();attrIter.hasNext();) {
				MboValueInfo mvi = (MboValueInfo) attrIter.next();
				if (mvi.isUserdefined()) {
					approvedFields.add(mvi.getAttributeName().toLowerCase());
				}
			}
		}
	}

	/**
	 * isdistributed follows the PRCOST count: two or more rows set it true, exactly one sets it
	 * false, and none throws atLeastOnePRCost. For example, a line split into 60 and 40 percent
	 * rows gets true.
	 */
	public void checkPRCostValidity()throws MXException, RemoteException
	{
		MboSetRemote prCostSetRemote = this.getMboSet("PRCOST");
		String[] params = new String[1];
		params[0] = this.getString("prlinenum");

		// Make sure that if there are more than one PRCOST records, 
		// then the isdistributed field is set to true
		if (prCostSetRemote.count(16) > 1)
		{					
			this.setValue("isdistributed", true, 11L);
		}

		if (prCostSetRemote.count(16) == 1)
		{					
			this.setValue("isdistributed", false, 11L);
		}

		if (prCostSetRemote.count(16) == 0)
			throw new MXApplicationException("pr", "atLeastOnePRCost", params);
	}

	/**
	 * Flag 512L is set on each tax code before the value is written with 2L, so the copy keeps the
	 * source's codes rather than the company defaults from add. The default row on the copy's
	 * PRCOST set is removed so that only this line's cost rows are copied.
	 */
	public MboRemote copy(MboSetRemote mboset) throws MXException,RemoteException
	{
		MboRemote newPRLineRemote = super.copy(mboset);

		newPRLineRemote.setFieldFlag("tax1code", 512L, true);
		newPRLineRemote.setValue("tax1code", this.getString("tax1code"), 2L);
		newPRLineRemote.setFieldFlag("tax2code", 512L, true);
		newPRLineRemote.setValue("tax2code", this.getString("tax2code"), 2L);
		newPRLineRemote.setFieldFlag("tax3code", 512L, true);
		newPRLineRemote.setValue("tax3code", this.getString("tax3code"), 2L);
		newPRLineRemote.setFieldFlag("tax4code", 512L, true);
		newPRLineRemote.setValue("tax4code", this.getString("tax4code"), 2L);
		newPRLineRemote.setFieldFlag("tax5code", 512L, true);
		newPRLineRemote.setValue("tax5code", this.getString("tax5code"), 2L);

		// Replace the default PRCOST records of the copy with copies of this line's records
		MboSetRemote costs = newPRLineRemote.getMboSet("PRCOST");
		for (int i = 0; costs.getMbo(i) != null; i++) {
			costs.remove(i);
		}
		MboSetRemote myPRCostSetRemote = this.getMboSet("PRCOST");
		if (!myPRCostSetRemote.isEmpty()){
			myPRCostSetRemote.copy(newPRLineRemote.getMboSet("PRCOST"));
		}
		MboSetRemote myPDSetRemote = this.getMboSet("PRLINESPECCLASS");
		if (!myPDSetRemote.isEmpty()){
			myPDSetRemote.copy(newPRLineRemote.getMboSet("PRLINESPECCLASS"));
		}

		return newPRLineRemote;
	}

	/**
	 * The line's prnum changes only when keyName is prnum. Each PRCOST row gets keyValue as its
	 * prnum.
	 */
	public void propagateKeyValue(String keyName, String keyValue) throws MXException, RemoteException
    {
		if(keyName.equalsIgnoreCase("prnum"))
			this.setValue("prnum", keyValue, 11L);

		MboSetRemote prCosts = this.getMboSet("PRCOST");
		MboRemote mbo = null;
		for(mbo = prCosts.moveFirst(); mbo != null; mbo = prCosts.moveNext()){
			mbo.setValue("prnum", keyValue, 11L);
		}
    }

	/**
	 * Per-instance flag set through setVendorItem; appValidate reads it and resets it to false.
	 */
	boolean fromVendorItem=false;
	public void setVendorItem(boolean value) throws MXException,RemoteException
	{
		fromVendorItem=value;
	}
	public boolean getVendorItem() throws MXException,RemoteException
	{
		return fromVendorItem;
	}
	public String[] getValidateOrder()
	{
		return new String[] {"linetype", "itemnum"};
	}

	/**
	 * For an existing line on an APPR PR, the whole PRCOST set gets 7L, in line with the field
	 * flags applied in APPR. New lines are left as the superclass sets them.
	 */
	public void initRelationship(String relationName, MboSetRemote mboSet) throws MXException, RemoteException
	{
		super.initRelationship(relationName, mboSet);
		if(this.toBeAdded())
			return;
		
		MboRemote owner = this.getOwner();
		if((owner instanceof PRRemote) && relationName.equals("PRCOST")
				&& ((PR)owner).getInternalStatus().equals("APPR"))
			mboSet.setFlag(7L, true);

	}

	/**
	 * Deletes every PRLINESPECCLASS row before classstructureid is nulled with 18L.
	 */
	public void clearClassification() throws RemoteException, MXException
	{
		MboSetRemote referencesSetRemote = getMboSet("PRLINESPECCLASS");
		referencesSetRemote.deleteAll();
		setValueNull("classstructureid",18L);
	}



}
