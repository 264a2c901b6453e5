/*
 * Implements the purchase order business object. When a PO is added it fills in defaults. As
 * fields and related sets are initialised it sets their flags. It keeps the header totals and the
 * RECEIPTS summary in step with the POLINE set. It also builds related records: PO lines from PR
 * lines, receipts and returns, change orders, releases, contracts and scheduled invoices. Most
 * work goes through relationship sets from getMboSet, so the methods here read and change the same
 * line objects within one transaction. Shared static state is the lazily filled fieldsNeedFlags
 * set and the skipFieldCopy set with its loaded flag, which duplicate and skipCopyField use
 * together. Cross-object rules are switched on by posting a bulletin-board key before a call and
 * removing it in a finally block.
 */
package psdi.app.po;

import java.rmi.RemoteException;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Vector;

import psdi.app.common.purchasing.PurchasingLineMboRemote;
import psdi.app.common.purchasing.PurchasingMbo;
import psdi.app.contract.Contract;
import psdi.app.contract.ContractRemote;
import psdi.app.contract.lease.LeaseView;
import psdi.app.contract.lease.LeaseViewSet;
import psdi.app.contract.purch.PurchViewSet;
import psdi.app.currency.CurrencyServiceRemote;
import psdi.app.integration.IntegrationServiceRemote;
import psdi.app.inventory.MatRecTransRemote;
import psdi.app.inventory.ReorderRemote;
import psdi.app.invoice.InvoiceLineRemote;
import psdi.app.invoice.InvoiceRemote;
import psdi.app.labor.ServRecTransRemote;
import psdi.app.person.PersonRemote;
import psdi.app.po.virtual.POChangeStatusSet;
import psdi.app.po.virtual.ReceiptInputSet;
import psdi.app.pr.PR;
import psdi.app.pr.PRLineRemote;
import psdi.app.pr.PRRemote;
import psdi.app.rfq.RFQ;
import psdi.app.rfq.RFQLine;
import psdi.app.rfq.RFQRemote;
import psdi.app.workorder.WORemote;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueInfo;
import psdi.mbo.SqlFormat;
import psdi.mbo.StatefulMbo;
import psdi.mbo.StatefulMboRemote;
import psdi.mbo.StatusHandler;
import psdi.server.AppService;
import psdi.server.MXServer;
import psdi.txn.MXTransaction;
import psdi.util.BidiUtils;
import psdi.util.MXAccessException;
import psdi.util.MXApplicationException;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.util.MXException;
import psdi.util.MXMath;
import psdi.util.MXObjectNotFoundException;
import psdi.util.Resolver;

/**
 * Purchase order business object.
 *
 * @see psdi.app.po.PORemote
 * @see psdi.app.common.purchasing.PurchasingMbo
 */
@SuppressWarnings("serial")
public class PO extends PurchasingMbo implements PORemote {
	MboSet poSet = null;
	double commitedCost = 0.0d;
	/**
	 * Receipts collected through addToReceiptVector. getReceiptVector hands back this same Vector,
	 * and nothing in this class clears it, so entries pile up for the life of the object.
	 */
	Vector receiptVector = new Vector();
	/**
	 * Invoice lines collected through addToInvoiceLineVector. Like receiptVector, it is returned
	 * as is by its getter and is never cleared here.
	 */
	Vector invoiceLineVector = new Vector();
	double exchangeRate = 0.0d;
	/**
	 * MNETSENT value that poSentToVendor treats like an empty MNETSENT, so a PO whose earlier send
	 * ended in this value does not raise the RequestWillBeSent error.
	 */
	static String Error = "ERROR";
	/**
	 * Backing value of the cancel flag read by getCancelFlag. It starts as true, setCancelFlag can
	 * set either value, and resetCancelFlag always puts it back to true.
	 */
	private boolean APIFlag = true;

	/**
	 * Keeps the owning set in poSet as well as handing it to the superclass constructor.
	 */
	public PO(MboSet ms) throws MXException, java.rmi.RemoteException {
		super(ms);
		poSet = ms;
	}

	public String getProcess() throws MXException, RemoteException {
		return "PO";
	}

	public void setCancelFlag(boolean po) throws MXException, RemoteException {
		this.APIFlag = po;
	}

	public boolean getCancelFlag() throws MXException, RemoteException {
		return this.APIFlag;
	}

	/**
	 * Restores the cancel flag to its starting value of true, whatever setCancelFlag stored
	 * before.
	 */
	public void resetCancelFlag() {
		this.APIFlag = true;
	}

	/**
	 * Status history comes from the POSTATUS relationship, the same set that
	 * createInvoicesForSchedule scans for an earlier APPR entry.
	 */
	@Override
	protected MboSetRemote getStatusHistory() throws MXException,
	RemoteException {
		return getMboSet("POSTATUS");
	}

	/**
	 * Returns a new POStatusHandler bound to this PO on each call, so no handler state is kept
	 * between calls.
	 */
	@Override
	protected StatusHandler getStatusHandler() {
		return new POStatusHandler(this);
	}

	@Override
	public String getStatusListName() {
		return "POSTATUS";
	}

	/**
	 * Runs for every PO as it is loaded or created. It always applies the fixed read-only list,
	 * computes pretaxtotal only when the owning set asks for it, and derives potypemode for
	 * existing POs only. A RemoteException is printed rather than rethrown, so init still
	 * completes.
	 */
	@Override
	public void init() throws MXException {
		super.init();	  

		try {

			// The owning set must be a POSetRemote, because this cast fails for any other set
			// type.
			boolean preTaxFlag = ((POSetRemote)this.getThisMboSet()).getPreTaxTotalInit();

			// flag read only
			setFlagsReadOnly();

			// Reading pretaxtotal is done only for its effect of initialising that value; the
			// returned number is discarded.
			if(preTaxFlag)
			{
				// initialise the pre-tax total
				getDouble("pretaxtotal");
			}

			// New POs stop here because add sets potypemode to STD itself.
			if (toBeAdded()) {
				return;
			}

			// potypemode mirrors the internal POTYPE. For example, an external type that
			// translates to REL gives REL. Any internal type other than REL or STD, such as CHG,
			// leaves potypemode untouched.
			String internalPOType = getTranslator().toInternalString("POTYPE", getString("potype"), this);
			if (internalPOType.equals("REL")) {
				setValue("potypemode", "REL", 11L);
			}
			else if(internalPOType.equals("STD")) {
				setValue("potypemode", "STD", 11L);
			}
		} catch (java.rmi.RemoteException ignore) {
			ignore.printStackTrace();
		}
	}

	/**
	 * Lazily built set of the lower-case attribute names that initFieldFlagsOnMbo handles. It is
	 * shared by every PO and filled once under the PO.class lock.
	 */
	static HashSet fieldsNeedFlags = null;

	/**
	 * Sets flags for the attributes in fieldsNeedFlags as each one initialises; other attributes
	 * return right after the superclass call. The payonreceipt rule applies to new and existing
	 * POs. The other rules apply only to saved POs in internal WAPPR status, and each branch
	 * returns once its attribute has been handled.
	 */
	@Override
	public void initFieldFlagsOnMbo(String attrName) throws MXException {
		super.initFieldFlagsOnMbo(attrName);

		// The lock keeps two threads from building the shared set at the same time. The null check
		// sits inside the lock, so only the first caller fills the set.
		synchronized (PO.class) {
		if(fieldsNeedFlags == null) {
			fieldsNeedFlags = new HashSet();
			fieldsNeedFlags.add("payonreceipt");
			fieldsNeedFlags.add("potypemode");
			fieldsNeedFlags.add("contractrefnum");
			fieldsNeedFlags.add("vendor");
			fieldsNeedFlags.add("storelocsiteid");
			fieldsNeedFlags.add("storeloc");
			fieldsNeedFlags.add("currencycode");
		}
		}
		String receipts;
		// The name is lower-cased before the lookup, so an attribute such as VENDOR still matches
		// the lower-case entries.
		if(!fieldsNeedFlags.contains(attrName.toLowerCase())) {
			return;
		}
		try {

			// payonreceipt is read-only unless invoice management is enabled
			if (attrName.equalsIgnoreCase("payonreceipt")) {
				setFieldFlag("payonreceipt", 7L, !getInvoiceMgtMaxVar());    				
			}
			if (toBeAdded()) {
				return;
			}

			if (!(getInternalStatus().equals("WAPPR"))) {
				return;
			}
			// Any of the three store-related attributes triggers the whole internal-PO rule set.
			// For internal POs this flags contractrefnum and payonreceipt, and clears the flag on
			// storelocsiteid and storeloc. Non-internal POs get no change from this branch.
			if(attrName.equalsIgnoreCase("contractrefnum") || attrName.equalsIgnoreCase("storelocsiteid") || attrName.equalsIgnoreCase("storeloc")) {

				// internal POs take no contract but need the from storeroom and site
				if (this.getBoolean("internal")) {
					setFieldFlag("contractrefnum", 7L, true);
					setFieldFlag("storelocsiteid", 7L, false);
					setFieldFlag("storeloc", 7L, false);

					setFieldFlag("payonreceipt", 7L, true);    				
				}
				return;
			}

			// Vendor is checked in order: an internal PO, then a non-empty contractrefnum, then
			// the receipts state. The first rule that matches flags vendor and returns.
			if(attrName.equalsIgnoreCase("vendor")) {
				// the vendor of an internal PO cannot be edited
				if (this.getBoolean("internal")) {
					setFieldFlag("vendor", 7L, true);
					return;
				}
				// when the PO is attached to a contract we shouldn't allow the vendor to be edited
				String contractrefnum = this.getString("contractrefnum");
				if (!contractrefnum.equals("")) {
					setFieldFlag("vendor", 7L, true);
					return;
				}

				// once anything has been received, or MKTPOLINE has lines, the vendor is locked
				receipts = getTranslator().toInternalString("RECEIPTS", getString("receipts"), this);
				if (receipts.equals("NONE")) {
					MboSetRemote poLineSetRemote = getMboSet("MKTPOLINE");
					if (!poLineSetRemote.isEmpty()) {
						setFieldFlag("vendor", 7L, true);
					}
					poLineSetRemote.close();         					
				} 
				else {
					setFieldFlag("vendor", 7L, true);
				}   			
				return;
			}

			// the currency cannot be changed once receipts exist
			if(attrName.equalsIgnoreCase("currencycode")) {
				// currencycode is flagged as soon as the internal RECEIPTS value is anything other
				// than NONE, for example PARTIAL after a first receipt.
				receipts = getTranslator().toInternalString("RECEIPTS", getString("receipts"), this);
				if (!receipts.equals("NONE")) {
					setFieldFlag("currencycode", 7L, true);
					return;     				
				}
				return;
			}    			

		} catch (java.rmi.RemoteException ignore) {
			ignore.printStackTrace();
		}
	}

	/**
	 * Fills defaults for a new PO after the superclass add. The date read at the start is used for
	 * CHANGEDATE, the exchange date and rate, ORDERDATE and STATUSDATE, so all of them carry the
	 * same instant. Ship-to and bill-to come first from the user's person record and then from the
	 * site for any value still blank. The default terms are copied last.
	 */
	@Override
	public void add() throws MXException, RemoteException {
		super.add();
		Date currentDate = ((AppService) this.getMboServer()).getMXServer().getDate();
		this.setValue("CHANGEBY", getUserInfo().getUserName(), 11L);
		this.setValue("CHANGEDATE", currentDate, 11L);
		CurrencyServiceRemote currService = (CurrencyServiceRemote) MXServer.getMXServer().lookup("CURRENCY");
		// The currency is the organisation's base currency from the CURRENCY service, and
		// EXCHANGERATE on the next line is resolved for the same date.
		this.setValue("CURRENCYCODE", currService.getBaseCurrency1(this.getString("orgid"),getUserInfo()), 11L);
		this.setValue("EXCHANGERATE", getExchangeRate(currentDate), 11L);
		this.setValue("EXCHANGEDATE", currentDate, 11L);
		this.setValue("HISTORYFLAG", false, 11L);
		this.setValue("INSPECTIONREQUIRED", false, 11L);
		this.setValue("ORDERDATE", currentDate, 11L);
		// Coded values such as POTYPE, RECEIPTS and STATUS are stored as the external value that
		// the translator gives for the internal default, so a site that renames STD or WAPPR still
		// gets valid values.
		this.setValue("POTYPE", getTranslator().toExternalDefaultValue("POTYPE", "STD", this), 11L);
		this.setValue("RECEIPTS", getTranslator().toExternalDefaultValue("RECEIPTS", "NONE", this), 11L);
		this.setValue("STATUS", getTranslator().toExternalDefaultValue("postatus", "WAPPR", this), 11L);
		this.setValue("STATUSDATE", currentDate, 11L);
		this.setValue("TOTALCOST", 0.0d, 11L);
		this.setValue("TOTALTAX1", 0.0d, 11L);
		this.setValue("TOTALTAX2", 0.0d, 11L);
		this.setValue("TOTALTAX3", 0.0d, 11L);
		this.setValue("TOTALTAX4", 0.0d, 11L);
		this.setValue("TOTALTAX5", 0.0d, 11L);
		this.setValue("potypemode", "STD", 11L);

		// set ship to and bill to from the person
		String personID = getUserInfo().getPersonId();
		SqlFormat sqlf = new SqlFormat(this, "personid = :1");
		sqlf.setObject(1, "PERSON", "PERSONID", personID);
		// Looks up the PERSON row of the current user's person ID. When there is no such row,
		// getMbo(0) gives null and the block is skipped.
		MboRemote personRemote = getMboSet("$person","PERSON",sqlf.format()).getMbo(0);
		if (personRemote != null)
		{
			// Only an ACTIVE person supplies defaults: shipto and billto from the person's
			// addresses, and shiptoattn as the person ID. billtoattn is not set here.
			if (((PersonRemote)personRemote).getInternalStatus().equals("ACTIVE"))
			{
				this.setValue("shipto",personRemote.getString("shiptoaddress"),11L);
				this.setValue("shiptoattn",personRemote.getString("personid"),11L);
				this.setValue("billto",personRemote.getString("billtoaddress"),11L);
			}
		}

		// The site lookup runs when any of the four fields is still blank. Because the person
		// branch never fills billtoattn, this block usually runs.
		if (    this.getString("billto").equals("") ||  
				this.getString("shipto").equals("") ||  
				this.getString("billtoattn").equals("") ||
				this.getString("shiptoattn").equals("")) 
		{            
			//set the site defaults
			MboRemote siteMbo = this.getMboSet("SITE").getMbo(0);
			if (siteMbo !=  null )
			{
				if (this.getString("billto").equals("")) {
					this.setValue("billto", siteMbo.getString("billtoaddresscode"), 11L);
				}

				// When shipto is still blank, SHIPTOATTN is replaced by the site's shiptolaborcode
				// as well, even if the person branch had already set it.
				if (this.getString("shipto").equals(""))
				{
					this.setValue("shipto", this.getMboSet("SITE").getMbo(0).getString("shiptoaddresscode"), 11L );
					this.setValue("SHIPTOATTN", this.getMboSet("SITE").getMbo(0).getString("shiptolaborcode"), 11L );
				}
				if (this.getString("BILLTOATTN").equals(""))
				{
					this.setValue("BILLTOATTN", this.getMboSet("SITE").getMbo(0).getString("billtolaborcode"), 11L );
				}
			}
		}

		// copy the default terms into POTERM
		copyDefaultTerms();
	}

	/**
	 * True only for internal status APPR or INPRG. Every other status, including WAPPR and CLOSE,
	 * gives false.
	 */
	public boolean isApproved() throws MXException, RemoteException {
		String internalStatus = this.getInternalStatus();
		if (internalStatus.equals("APPR") || internalStatus.equals("INPRG")) {
			return true;
		}
		else {
			return false;
		}
	}

	public boolean isInternal() throws MXException, RemoteException {
		return ( getBoolean("internal"));
	}

	/**
	 * Adds a receipt for one PO line and returns it for the caller to finish. The receipt is
	 * refused when integration rules apply for the given owner system against this PO's
	 * ownersysid. The line is found by a linear scan of POLINE on POLINENUM. An empty POLINE set
	 * and an unknown line number both raise InvalidPOLineNum.
	 */
	public MboRemote createReceipt(MboSetRemote existingReceiptSet, long polinenum, String ownersysid ) throws MXException, RemoteException {
		IntegrationServiceRemote intserv = (IntegrationServiceRemote)((AppService)this.getMboServer()).getMXServer().lookup("INTEGRATION");
		boolean useintegration = intserv.useIntegrationRules(ownersysid, this.getString("ownersysid"), "RC", this.getUserInfo());
		if (useintegration) {
			throw new MXApplicationException("inventory","mxcollabRC");
		}
		MboSetRemote polineSet = this.getMboSet("POLINE");
		if (polineSet.isEmpty()){
			Object[] params = {polinenum + " ", this.getString("PONUM")};
			throw new MXApplicationException("po", "InvalidPOLineNum", params);
		}

		MboRemote poline; int i=0;
		// Stops at the first line whose POLINENUM equals polinenum; if no line matches, the loop
		// ends with poline null.
		while((poline = polineSet.getMbo(i)) != null) {
			if (poline.getLong("POLINENUM") == polinenum) {
				break;
			}
			i++;
		}
		if (poline == null) {
			Object[] params = {polinenum + " ", this.getString("PONUM")};
			throw new MXApplicationException("po", "InvalidPOLineNum", params);
		}
		MboSetRemote receiptSet = null;
		// A receipt set passed in by the caller is used as given. Otherwise the set follows the
		// line kind: SERVRECTRANS for service lines and PARENTMATRECTRANS for all other lines.
		if (existingReceiptSet != null ){
			receiptSet = existingReceiptSet;
		}
		else {
			if (((POLineRemote)poline).isServiceType()) {
				receiptSet = this.getMboSet("SERVRECTRANS");
			}
			else {
				receiptSet = this.getMboSet("PARENTMATRECTRANS");
			}
		}
		MboRemote receipt = receiptSet.add();
		setReceiptVariables(receipt, poline);
		receipt.setValue("ownersysid", ownersysid, 2L);
		return receipt;
	}

	/**
	 * Mirrors createReceipt, with the same integration check, line lookup and receipt-set choice.
	 * It then fills the new record as a return through setReturnVariables and sets flag 7L on both
	 * this PO and the line.
	 */
	public MboRemote createReturn(MboSetRemote existingReceiptSet, long polinenum, String ownersysid ) throws MXException, RemoteException {
		IntegrationServiceRemote intserv = (IntegrationServiceRemote)((AppService)this.getMboServer()).getMXServer().lookup("INTEGRATION");
		boolean useintegration = intserv.useIntegrationRules(ownersysid, this.getString("ownersysid"), "RC", this.getUserInfo());
		if (useintegration) {
			throw new MXApplicationException("inventory","mxcollabRC");
		}
		MboSetRemote polineSet = this.getMboSet("POLINE");
		if (polineSet.isEmpty()){
			Object[] params = {polinenum + " ", this.getString("PONUM")};
			throw new MXApplicationException("po", "InvalidPOLineNum", params);
		}

		MboRemote poline; int i=0;
		while((poline = polineSet.getMbo(i)) != null) {
			if (poline.getLong("POLINENUM") == polinenum) {
				break;
			}
			i++;
		}
		if (poline == null) {
			Object[] params = {polinenum + " ", this.getString("PONUM")};
			throw new MXApplicationException("po", "InvalidPOLineNum", params);
		}
		MboSetRemote receiptSet = null;
		if (existingReceiptSet != null ){
			receiptSet = existingReceiptSet;
		}
		else {
			if (((POLineRemote)poline).isServiceType()) {
				receiptSet = this.getMboSet("SERVRECTRANS");
			}
			else {
				receiptSet = this.getMboSet("PARENTMATRECTRANS");
			}
		}
		MboRemote receipt = receiptSet.add();
		setReturnVariables(receipt, poline);
		receipt.setValue("ownersysid", ownersysid, 2L);
		// make the PO and the PO line read-only
		this.setFlag(7L, true);
		poline.setFlag(7L, true);
		return receipt;
	}

	/**
	 * Receives a quantity into a bin for one line. It is a thin wrapper over createReceipt that
	 * passes the PO's own ownersysid.
	 */
	public void receive(MboSetRemote receiptSet, int lineNumber, double quantity,
			String binnum) throws RemoteException,MXException {
		String ownerSysId = this.getString("ownersysid");
		MboRemote receipt = createReceipt(receiptSet, lineNumber, ownerSysId) ;
		receipt.setValue("tobin", binnum, 2L);
		receipt.setValue("quantity", quantity, 2L);
	}

	/**
	 * Receives a rotating item on an internal PO: the quantity is fixed at 1 and the asset number
	 * identifies the piece received.
	 */
	public void receiveRotatingItemOnInternalPO(MboSetRemote receiptSet, int lineNumber, String binnum, String assetnum)
	throws RemoteException,MXException {
		String ownerSysId = this.getString("ownersysid");
		MboRemote receipt = createReceipt(receiptSet, lineNumber, ownerSysId) ;
		receipt.setValue("tobin", binnum, 2L);
		receipt.setValue("quantity", 1, 2L);
		receipt.setValue("assetnum", assetnum, 2L);
	}    

	public void determineReceiptStatus() throws RemoteException, MXException {
		determineReceiptStatus(null);
	}

	Hashtable newerPOLines = new Hashtable();

	/**
	 * Sets RECEIPTS to COMPLETE, PARTIAL or NONE from the non-deleted POLINE rows. A line counts
	 * as complete when its receiptscomplete is set or its received amount reaches the ordered
	 * amount. The quantities decide when orderqty is non-zero; line cost decides when orderqty is
	 * zero. One partial line ends the scan. Example: two lines ordering 10 each, received 10 and
	 * 0, leave complete at 1 and count at 2, which gives PARTIAL.
	 */
	public void determineReceiptStatus(POLineRemote poLine) throws RemoteException, MXException{
		// Determine status of Receipts and update RECEIPTS with
		// ( COMPLETE/PARTIAL/NONE ).

		if (poLine != null) {
			// The line passed in is cached under the key ponum|polinenum, such as 1001|3. Later
			// calls then use that newer object in place of the copy held in POLINE, and the cache
			// is never cleared.
			newerPOLines.put(poLine.getString("ponum") + "|" + poLine.getString("polinenum"), poLine);
		}

		MboSetRemote poLines = this.getMboSet("POLINE");
		POLineRemote oneLine;
		int count = 0;
		int complete = 0;
		boolean partial=false;
		String receiptsSyn="";
		for (int i = 0; ( (oneLine = (POLineRemote)poLines.getMbo(i)) != null); i++) {
			if (poLine != null && oneLine.getString("ponum").equals(poLine.getString("ponum")) 
					&& oneLine.getString("polinenum").equals(poLine.getString("polinenum")) ) {
				oneLine = poLine;
			} else {
				Object cachedLine = newerPOLines.get(oneLine.getString("ponum") + "|" + oneLine.getString("polinenum"));
				if (cachedLine != null) {
					oneLine = (POLineRemote)cachedLine; 
				}
			}        	
			// Lines marked for deletion are left out of count as well as complete, so deleting the
			// only unreceived line can turn PARTIAL into COMPLETE.
			if (!oneLine.toBeDeleted()) {
				double linecost = oneLine.getDouble("linecost");
				double receivedtotalcost = oneLine.getDouble("receivedtotalcost");
				double orderqty = oneLine.getDouble("orderqty");
				double receivedqty = oneLine.getDouble("receivedqty");

				count++;
				if (oneLine.getBoolean("receiptscomplete")) {
					complete++;
				}
				else if (oneLine.isServiceType()){
					// Service lines use the same rules as material lines. With orderqty 4,
					// received 2 is partial, received 4 or more is complete, and received 0 counts
					// as neither.
					if (orderqty > 0){
						if (receivedqty > 0 && receivedqty < orderqty){
							partial = true;
							break;
						}
						else if (receivedqty >= orderqty)
							complete++;
					}
					else if (orderqty < 0){
						if (receivedqty != 0 && receivedqty > orderqty){
							partial = true;
							break;
						}
						else if  (receivedqty <= orderqty)
							complete++;
					}
					else if (linecost > 0){
						if (receivedtotalcost > 0 && receivedtotalcost < linecost){
							partial = true;
							break;
						}
						else if (receivedtotalcost >= linecost)
							complete++;
					}
					else if (linecost < 0) {
						if (receivedtotalcost > linecost){
							partial = true;
							break;
						}
						else if (receivedtotalcost <= linecost)
							complete++;
					}
				}
				else {
					//check if any of the lines have received partial qty
					if (orderqty > 0){    							
						if (receivedqty > 0 && receivedqty  < orderqty){
							partial = true;
							break;
						}
						else if (receivedqty >= orderqty)
							complete++;
					}
					else if (orderqty < 0){
						if (receivedqty != 0 && receivedqty > orderqty){
							partial = true;
							break;
						}
						else if  (receivedqty <= orderqty)
							complete++;
					}
					else if (linecost > 0){
						if (receivedtotalcost > 0 && receivedtotalcost < linecost){
							partial = true;
							break;
						}
						else if (receivedtotalcost >= linecost)
							complete++;
					}
					else if (linecost < 0) {
						if (receivedtotalcost > linecost){
							partial = true;
							break;
						}
						else if (receivedtotalcost <= linecost)
							complete++;
					}       				
				}
				// Once at least one line is complete and another is not, the result must be
				// PARTIAL, so the scan stops early.
				if (complete > 0 && complete < count) {
					// the receipts are partial, no need to iterate further
					break;
				}
			}
		}

		// No counted lines, for example an empty PO or one with all lines deleted, gives NONE.
		// When complete is at least count, which includes every line having receiptscomplete set,
		// the result is COMPLETE.
		if (count > 0) {
			if (complete >= count) {
				receiptsSyn = "COMPLETE";
			}
			else if (complete > 0 || partial ) {
				receiptsSyn = "PARTIAL";
			}
			else {
				receiptsSyn = "NONE";
			}
		}
		else {
			receiptsSyn = "NONE";
		}

		// The internal result is stored as the external value the translator maps it to.
		String receipts = this.getTranslator().toExternalDefaultValue("RECEIPTS", receiptsSyn, this);
		this.setValue("RECEIPTS", receipts, 2L);
	}


	////////////////////////////////////////////////////////////////////////////////
	// Validate PO. Called on SAVE

	public void validatePO() throws RemoteException, MXException {
		// Check that a vendor was entered, then check all lines
		if ( !this.getBoolean("internal") ){
			if (this.isNull("VENDOR")) {
				throw new MXApplicationException("po", "novendor");
			}
		}
		MboSetRemote lines = this.getMboSet("POLINE");
		MboRemote line;
		int i=0;
		// The post-increment inside getMbo moves the index forward, and isValidMRIfAny runs on
		// every line, including lines marked for deletion.
		while((line = lines.getMbo(i++)) != null) {
			((PurchasingLineMboRemote)line).isValidMRIfAny();
		}
	}

	// The Total Cost is the sum of the line costs plus the inclusive taxes
	// Tax1 + Tax2 + Tax3 + Tax4 + Tax5
	public void setTotalCost() throws RemoteException, MXException {
		MboSetRemote poLines = this.getMboSet("POLINE");
		double totalTax1 = 0.0d;
		double totalTax2 = 0.0d;
		double totalTax3 = 0.0d;
		double totalTax4 = 0.0d;
		double totalTax5 = 0.0d;
		double totalLineCost = 0.0d;

		POLine oneLine;
		for (int i = 0; ( (oneLine = (POLine)poLines.getMbo(i)) != null); i++) {
			totalTax1 = MXMath.add(totalTax1, oneLine.getDouble("TAX1"));
			totalTax2 = MXMath.add(totalTax2, oneLine.getDouble("TAX2"));
			totalTax3 = MXMath.add(totalTax3, oneLine.getDouble("TAX3"));
			totalTax4 = MXMath.add(totalTax4, oneLine.getDouble("TAX4"));
			totalTax5 = MXMath.add(totalTax5, oneLine.getDouble("TAX5"));
			// Line costs are summed with plain addition, while the taxes and the final sum go
			// through MXMath.add.
			totalLineCost  += oneLine.getDouble("LINECOST");
		}
		if (this.getBoolean("INCLUSIVE1") == false)
			totalTax1 = 0.0d;

		if (this.getBoolean("INCLUSIVE2") == false)
			totalTax2 = 0.0d;

		if (this.getBoolean("INCLUSIVE3") == false)
			totalTax3 = 0.0d;

		if (this.getBoolean("INCLUSIVE4") == false)
			totalTax4 = 0.0d;

		if (this.getBoolean("INCLUSIVE5") == false)
			totalTax5 = 0.0d;

		this.setValue("TOTALTAX1", totalTax1, 2L);
		this.setValue("TOTALTAX2", totalTax2, 2L);
		this.setValue("TOTALTAX3", totalTax3, 2L);
		this.setValue("TOTALTAX4", totalTax4, 2L);
		this.setValue("TOTALTAX5", totalTax5, 2L);

		totalLineCost = MXMath.add(totalLineCost, 
				MXMath.add(totalTax1, 
						MXMath.add(totalTax2, 
								MXMath.add(totalTax3, 
										MXMath.add(totalTax4, totalTax5)))));

		this.setValue("TOTALCOST", totalLineCost, 2L);   
	}

	/**
	 * Throws unless a change order may be made from this PO. Release POs are refused first, then
	 * POs in ACKLGD, CAN, CLOSE, SHIPD or WAPPR status, and last, through hasReceipts, any PO with
	 * receipts.
	 */
	public void canCreateChangeOrder() throws RemoteException, MXException {
		String poType = this.getString("potype");
		String internalPOType = this.getTranslator().toInternalString("POTYPE", poType);
		if(internalPOType.equals("REL"))
			throw new MXApplicationException("po", "changeordertype");
		String internalStatus = this.getInternalStatus();
		if(internalStatus.equals("ACKLGD") 
				|| internalStatus.equals("CAN") 
				|| internalStatus.equals("CLOSE") 
				|| internalStatus.equals("SHIPD")
				|| internalStatus.equals("WAPPR"))
			throw new MXApplicationException("po", "changeorderstatus");
		hasReceipts();
	}

	/**
	 * Throws at the first kind of receipt found. Material receipts in MATRECTRANS are checked
	 * before service receipts in SERVRECTRANS, so a PO with both reports hasreceiptsitems.
	 */
	public void hasReceipts() throws MXException, RemoteException
	{
		MboSetRemote matRecTransSet = this.getMboSet("MATRECTRANS");
		if (!matRecTransSet.isEmpty())
			throw new MXApplicationException("po", "hasreceiptsitems");
		MboSetRemote servRecTransSet = this.getMboSet("SERVRECTRANS");
		if (!servRecTransSet.isEmpty()) {
			throw new MXApplicationException("po", "hasreceiptsservices");
		}
	}

	/**
	 * Spreads the loaded cost of lines marked prorateservice over the material lines in proportion
	 * to line cost. It does nothing when invoice management is enabled. With PRSPECIALDIRECT set,
	 * only ISSUE material lines share the cost. Example: a prorated line loaded at 20 and material
	 * lines of 100 and 300 give a factor of 0.05. The 100 line gets PRORATECOST 5, and the
	 * prorated line gets PRORATECOST -20 and LOADEDCOST 0.
	 */
	public void prorateServices() throws RemoteException, MXException {
		if (getInvoiceMgtMaxVar()) {
			return;
		}
		MboSetRemote poLines = this.getMboSet("POLINE");
		double tempTotalProrateServiceCost    = 0.0d; 
		double tempTotalMaterialCost    = 0.0d; 
		POLine oneLine;
		boolean onlyDirectIssue = false;
		if (this.getMboServer().getMaxVar().getBoolean("PRSPECIALDIRECT", getOrgSiteForMaxvar("PRSPECIALDIRECT")))
			onlyDirectIssue = true;
		for (int i = 0; ( (oneLine = (POLine)poLines.getMbo(i)) != null); i++) {
			if (oneLine.getBoolean("prorateservice"))
				tempTotalProrateServiceCost += oneLine.getDouble("LOADEDCOST");
			if (! (oneLine.isServiceType() ) )
				if (oneLine.getBoolean("ISSUE") || ! onlyDirectIssue)
					tempTotalMaterialCost  += oneLine.getDouble("LINECOST");
		}

		double prorateFactor;
		// Returns before dividing when either total is zero, so there is never a division by zero
		// and no line is changed.
		if (tempTotalProrateServiceCost == 0.0d || tempTotalMaterialCost == 0.0d)
			return;

		prorateFactor = (tempTotalProrateServiceCost) / (tempTotalMaterialCost);
		for (int i = 0; ( (oneLine = (POLine)poLines.getMbo(i)) != null); i++) {
			// The material test comes first, so a non-service line marked prorateservice that
			// shares the cost is handled as a material line, not zeroed.
			if (! oneLine.isServiceType() && (oneLine.getBoolean("ISSUE") || ! onlyDirectIssue)) {
				oneLine.setValue("PRORATECOST", 
						oneLine.getDouble("LINECOST") * prorateFactor, 2L);
				oneLine.setValue("LOADEDCOST", 
						oneLine.getDouble("LOADEDCOST") + oneLine.getDouble("PRORATECOST"), 2L);
			}
			else if (oneLine.getBoolean("prorateservice")) {
				oneLine.setValue("PRORATECOST", 
						(-oneLine.getDouble("LOADEDCOST")), 2L);
				oneLine.setValue("LOADEDCOST", 
						0, 2L);
			}
		}
	}

	/**
	 * Funds left on a blanket PO: its TOTALCOST minus the summed TOTALCOST of every PO whose
	 * ORIGINALPONUM matches. Example: a blanket of 1000 with releases of 300 and 200 leaves 500.
	 * With no matching POs it returns the full total.
	 */
	public double getAvailableFunds() throws MXException, RemoteException{
		double totalBlanketCost = this.getDouble("TOTALCOST");
		SqlFormat sqf = new SqlFormat(this.getUserInfo(),"ORIGINALPONUM=:PONUM");
		MboSet releases = (MboSet) this.getMboSet("$releases","PO",sqf.format());
		PO oneRelease;
		double releaseSum = 0.0d;
		for (int i = 0; ( (oneRelease = (PO)releases.getMbo(i)) != null); i++) {
			releaseSum  += oneRelease.getDouble("TOTALCOST");
		}
		return totalBlanketCost - releaseSum;
	}

	/**
	 * Adds a PO line to poLines copied from one PR line, and ties the PR line back to it through
	 * PONUM, POLINENUM, POLINEID and POSITEID. Costs and taxes are converted when the PR and PO
	 * currencies differ. Accounting and pcard values come from the PR header when the line has
	 * none. Cost distributions and specification classes are replaced by the PR line's own. The PR
	 * may also be moved to COMP status.
	 */
	public psdi.mbo.MboRemote createPOLineFromPR(MboRemote fromPR, MboRemote fromPRLine, MboSetRemote poLines) throws MXException, RemoteException {
		MboRemote toPOLine = poLines.add();

		toPOLine.setValue("LINETYPE", fromPRLine.getString("LINETYPE"), 2L);
		toPOLine.setValue("PRNUM", fromPR.getString("PRNUM"), 66L);
		toPOLine.setValue("PRLINENUM", fromPRLine.getString("PRLINENUM"), 66L);        
		toPOLine.setValue("CATALOGCODE", fromPRLine.getString("CATALOGCODE"), 11L);
		toPOLine.setValue("CATEGORY", fromPRLine.getString("CATEGORY"), 11L);
		toPOLine.setValue("CHARGESTORE", fromPRLine.getString("CHARGESTORE"), 11L);
		toPOLine.setValue("COMMODITY", fromPRLine.getString("COMMODITY"), 11L);
		toPOLine.setValue("COMMODITYGROUP", fromPRLine.getString("COMMODITYGROUP"), 11L);
		toPOLine.setValue("CONDITIONCODE", fromPRLine.getString("CONDITIONCODE"), 11L);
		toPOLine.setValue("DESCRIPTION", fromPRLine.getString("DESCRIPTION"), 11L);
		toPOLine.setValue("DESCRIPTION_LONGDESCRIPTION", fromPRLine.getString("DESCRIPTION_LONGDESCRIPTION"), 11L);
		toPOLine.setValue("ASSETNUM", fromPRLine.getString("ASSETNUM"), 11L);
		toPOLine.setValue("FINCNTRLID", fromPRLine.getString("FINCNTRLID"), 11L);
		// An empty GLCREDITACCT on the PR line is not copied, so the PO line keeps whatever
		// default it already had.
		if ( ! fromPRLine.getString("GLCREDITACCT").equals("") )
			toPOLine.setValue("GLCREDITACCT", fromPRLine.getString("GLCREDITACCT"), 11L);
		toPOLine.setValue("GLDEBITACCT", fromPRLine.getString("GLDEBITACCT"), 2L);
		toPOLine.setValue("INSPECTIONREQUIRED", fromPRLine.getString("INSPECTIONREQUIRED"), 11L);
		toPOLine.setValue("ISSUE", fromPRLine.getString("ISSUE"), 2L);
		toPOLine.setValue("ITEMNUM", fromPRLine.getString("ITEMNUM"), 11L);
		toPOLine.setValue("ITEMSETID", fromPRLine.getString("ITEMSETID"), 11L);
		toPOLine.setValue("CLASSSTRUCTUREID", fromPRLine.getString("CLASSSTRUCTUREID"), 11L);
		toPOLine.setValue("TAX1CODE", fromPRLine.getString("TAX1CODE"), 11L);
		toPOLine.setValue("TAX2CODE", fromPRLine.getString("TAX2CODE"), 11L);
		toPOLine.setValue("TAX3CODE", fromPRLine.getString("TAX3CODE"), 11L);
		toPOLine.setValue("TAX4CODE", fromPRLine.getString("TAX4CODE"), 11L);
		toPOLine.setValue("TAX5CODE", fromPRLine.getString("TAX5CODE"), 11L);
		toPOLine.setValue("CONVERSION", fromPRLine.getString("CONVERSION"), 3L);

		//Check if the PRLines are in the same currency as the PO
		String poCurrency = this.getString("CURRENCYCODE");    	
		// The currency check compares the PR header's currency with this PO's currency. Matching
		// codes copy the values as text. Otherwise every cost and tax is multiplied by the rate
		// for today. Example: a PR line cost of 100 at rate 1.2 becomes 120 in the PO currency.
		if (fromPR.getString("CURRENCYCODE").equals(poCurrency)) {
			toPOLine.setValue("LINECOST", fromPRLine.getString("LINECOST"), 2L);
			toPOLine.setValue("UNITCOST", fromPRLine.getString("UNITCOST"), 11L);
			toPOLine.setValue("LOADEDCOST", fromPRLine.getString("LOADEDCOST"), 11L);
			toPOLine.setValue("TAX1", fromPRLine.getString("TAX1"), 2L);
			toPOLine.setValue("TAX2", fromPRLine.getString("TAX2"), 2L);
			toPOLine.setValue("TAX3", fromPRLine.getString("TAX3"), 2L);
			toPOLine.setValue("TAX4", fromPRLine.getString("TAX4"), 2L);
			toPOLine.setValue("TAX5", fromPRLine.getString("TAX5"), 2L);
		}
		else {
			// need to convert PR Line Costs to PO currency
			CurrencyServiceRemote currService = (CurrencyServiceRemote) MXServer.getMXServer().lookup("CURRENCY");
			double exchangeRate = currService.getCurrencyExchangeRate(getUserInfo(), fromPR.getString("CURRENCYCODE"),
					poCurrency, MXServer.getMXServer().getDate(getClientLocale(), getClientTimeZone()), this.getString("orgid"));

			toPOLine.setValue("LINECOST", fromPRLine.getDouble("LINECOST")*exchangeRate, 2L);
			toPOLine.setValue("UNITCOST", fromPRLine.getDouble("UNITCOST")*exchangeRate, 11L);
			toPOLine.setValue("LOADEDCOST", fromPRLine.getDouble("LOADEDCOST")*exchangeRate, 11L);
			toPOLine.setValue("TAX1", fromPRLine.getDouble("TAX1")*exchangeRate, 2L);
			toPOLine.setValue("TAX2", fromPRLine.getDouble("TAX2")*exchangeRate, 2L);
			toPOLine.setValue("TAX3", fromPRLine.getDouble("TAX3")*exchangeRate, 2L);
			toPOLine.setValue("TAX4", fromPRLine.getDouble("TAX4")*exchangeRate, 2L);
			toPOLine.setValue("TAX5", fromPRLine.getDouble("TAX5")*exchangeRate, 2L);
		}

		toPOLine.setValue("LINECOST2", fromPRLine.getString("LINECOST2"), 11L);
		toPOLine.setValue("LOCATION", fromPRLine.getString("LOCATION"), 11L);
		toPOLine.setValue("MANUFACTURER", fromPRLine.getString("MANUFACTURER"), 11L);
		toPOLine.setValue("MODELNUM", fromPRLine.getString("MODELNUM"), 11L);
		toPOLine.setValue("MRNUM", fromPRLine.getString("MRNUM"), 11L);
		((PurchasingLineMboRemote)toPOLine).setMRPassedIn(((PurchasingLineMboRemote)fromPRLine).getMRPassedIn());
		toPOLine.setValue("MRLINENUM", fromPRLine.getString("MRLINENUM"), 11L);
		toPOLine.setValue("ORDERQTY", fromPRLine.getString("ORDERQTY"), 11L);
		toPOLine.setValue("ORDERUNIT", fromPRLine.getString("ORDERUNIT"), 11L);
		toPOLine.setValue("PRORATECOST", 0.0d, 11L);
		toPOLine.setValue("PRORATESERVICE", fromPRLine.getString("PRORATESERVICE"), 11L);
		toPOLine.setValue("RECEIPTREQD", fromPRLine.getString("RECEIPTREQD"), 11L);
		toPOLine.setValue("RECEIPTSCOMPLETE", false, 11L);
		// A RECEIVEDQTY of exactly 0 on the new line is stored as null instead.
		if (toPOLine.getDouble("RECEIVEDQTY") == 0.0d) {
			toPOLine.setValueNull("RECEIVEDQTY", 11L);
		}
		toPOLine.setValue("RECEIVEDTOTALCOST", 0.0d, 11L);
		toPOLine.setValue("RECEIVEDUNITCOST", 0.0d, 11L);
		toPOLine.setValue("REJECTEDQTY", 0.0d, 11L);
		toPOLine.setValue("REMARK", fromPRLine.getString("REMARK"), 11L);
		toPOLine.setValue("REMARK_LONGDESCRIPTION", fromPRLine.getString("REMARK_LONGDESCRIPTION"), 11L);
		toPOLine.setValue("REQDELIVERYDATE", fromPRLine.getDate("REQDELIVERYDATE"), 11L);
		toPOLine.setValue("REQUESTEDBY", fromPRLine.getString("REQUESTEDBY"), 11L);
		// Skip the STORELOC validation while the storeroom is copied from the PR line
		MXServer.getBulletinBoard().post("pr.SKIPSTORELOCVALIDATION", this.getUserInfo());
		try {
			toPOLine.setValue("STORELOC", fromPRLine.getString("STORELOC"), 2L);
		} finally {
			MXServer.getBulletinBoard().remove("pr.SKIPSTORELOCVALIDATION", this.getUserInfo());
		}
		toPOLine.setValue("SUPERVISOR", fromPR.getString("SUPERVISOR"), 11L);
		toPOLine.setValue("VENDELIVERYDATE", fromPRLine.getDate("VENDELIVERYDATE"), 11L);
		toPOLine.setValue("WONUM", fromPRLine.getString("WONUM"), 11L);
		toPOLine.setValue("REFWO", fromPRLine.getString("REFWO"), 11L);
		toPOLine.setValue("TASKID", fromPRLine.getString("TASKID"), 11L);
		toPOLine.setValue("ENTEREDASTASK", fromPRLine.getBoolean("ENTEREDASTASK"), 11L);
		toPOLine.setValue("TOSITEID", fromPRLine.getString("SITEID") , 11L);

		// PO accounting
		toPOLine.setValue("POLALN1", fromPRLine.getString("PRLALN1"), 2L);
		toPOLine.setValue("POLALN2", fromPRLine.getString("PRLALN2"), 2L);
		toPOLine.setValue("POLALN3", fromPRLine.getString("PRLALN3"), 2L);
		toPOLine.setValue("POLALN4", fromPRLine.getString("PRLALN4"), 2L);
		toPOLine.setValue("POLALN5", fromPRLine.getString("PRLALN5"), 2L);

		//pcard info
		toPOLine.setValue("PCARDNUM", fromPRLine.getString("PCARDNUM"), 11L);
		toPOLine.setValue("PCARDTYPE", fromPRLine.getString("PCARDTYPE"), 11L);
		toPOLine.setValue("PCARDEXPDATE", fromPRLine.getString("PCARDEXPDATE"), 11L);
		toPOLine.setValue("PCARDVERIFICATION", fromPRLine.getString("PCARDVERIFICATION"), 11L);

		// If the PR line has no pcard info, take it from the PR header
		if (toPOLine.isNull("PCARDNUM") && toPOLine.isNull("PCARDTYPE") && toPOLine.isNull("PCARDEXPDATE")
				&& toPOLine.isNull("PCARDVERIFICATION")) {
			toPOLine.setValue("PCARDNUM", fromPR.getString("PCARDNUM"), 11L);
			toPOLine.setValue("PCARDTYPE", fromPR.getString("PCARDTYPE"), 11L);
			toPOLine.setValue("PCARDEXPDATE", fromPR.getString("PCARDEXPDATE"), 11L);
			toPOLine.setValue("PCARDVERIFICATION", fromPR.getString("PCARDVERIFICATION"), 11L);
		}

		// If Po Line did not get the value from PR Line  get it from PR header
		if ( toPOLine.isNull("POLALN1") )
			toPOLine.setValue("POLALN1", fromPR.getString("PRLA1"), 11L);

		if ( toPOLine.isNull("POLALN2") )        toPOLine.setValue("POLALN2", fromPR.getString("PRLA2"), 11L);

		if ( toPOLine.isNull("POLALN3") )       toPOLine.setValue("POLALN3", fromPR.getString("PRLA3"), 11L);

		if ( toPOLine.isNull("POLALN4") )       toPOLine.setValue("POLALN4", fromPR.getString("PRLA4"), 11L);

		if ( toPOLine.isNull("POLALN5") )       toPOLine.setValue("POLALN5", fromPR.getString("PRLA5"), 11L);

		//  Shipto and shiptoattn
		toPOLine.setValue("SHIPTO", fromPR.getString("SHIPTO"), 11L);
		toPOLine.setValue("SHIPTOATTN", fromPR.getString("SHIPTOATTN"), 11L);

		// contract reference
		if ( (fromPR.getString("VENDOR").equals("") == true ) || (this.getString("VENDOR").equals(fromPR.getString("VENDOR")) ==true ) ) {
			toPOLine.setValue("CONTRACTREFNUM", fromPRLine.getString("CONTRACTREFNUM"), 11L);
			toPOLine.setValue("CONTRACTREFID", fromPRLine.getString("CONTRACTREFID"), 11L);
			toPOLine.setValue("CONTRACTREFREV", fromPRLine.getString("CONTRACTREFREV"), 11L);
			toPOLine.setValue("CONTREFLINEID", fromPRLine.getString("CONTREFLINEID"), 11L);
			toPOLine.setValue("SCHEDULEID", fromPRLine.getString("SCHEDULEID"), 11L);
		}

		fromPRLine.setValue("PONUM", toPOLine.getString("PONUM"), 11L);
		fromPRLine.setValue("POLINENUM", toPOLine.getString("POLINENUM"), 11L);
		fromPRLine.setValue("POLINEID", toPOLine.getString("POLINEID"), 11L);
		fromPRLine.setValue("POSITEID", toPOLine.getString("SITEID"), 11L);

		// if every line of the PR has a ponum, complete the PR
		MboRemote ownerPR = getOwner();
		// The PR is considered for closing only when this PO is not owned by a PR and the PRCHANGE
		// setting is on.
		if ((ownerPR == null || !(ownerPR instanceof PRRemote))
				&& this.getMboServer().getMaxVar().getBoolean("PRCHANGE", getOrgSiteForMaxvar("PRCHANGE")))
		{
			MboSetRemote prLineSet = fromPRLine.getThisMboSet(); //prLineSet is the linset for that PR.
			boolean containsPONum = true;
			// Scans the PR's line set, which fromPRLine belongs to. One line with an empty PONUM
			// stops the scan and keeps the PR open. The link just written above means this line
			// already counts as ordered.
			for (int x=0; ; x++) {
				PRLineRemote prLine = (PRLineRemote)prLineSet.getMbo(x);
				if (prLine == null)
					break;
				String ponum = prLine.getString("PONUM");
				if (ponum.equals(""))
				{
					containsPONum = false;
					break;
				}
			}
			// all lines have a ponum, so close the PR
			if (containsPONum) {

				String closeString = getTranslator().toExternalDefaultValue("PRSTATUS", "COMP", this);
				String memo = "";
				boolean wapprClosePosted = false;
				// With PR approval off and the PR still in WAPPR, the ALLOWWAPPRTOCLOSE key is
				// posted so the move to COMP is accepted. wapprClosePosted records the post, so
				// the finally block removes only a key this call put there.
				if( ! this.getMboServer().getMaxVar().getBoolean("PRAPPROVAL", getOrgSiteForMaxvar("PRAPPROVAL")))
				{
					PRRemote objPRRemote = (PRRemote)fromPR;					
					if(objPRRemote.getInternalStatus().equalsIgnoreCase("WAPPR")) {
						MXServer.getBulletinBoard().post("pr.ALLOWWAPPRTOCLOSE",this.getUserInfo());
						wapprClosePosted = true;
					}
				}
				try {
					((StatefulMbo)fromPR).changeStatus(closeString, MXServer.getMXServer().getDate(), memo);
				}
				finally {
					if( ! this.getMboServer().getMaxVar().getBoolean("PRAPPROVAL", getOrgSiteForMaxvar("PRAPPROVAL")))
					{
						if(wapprClosePosted)
							MXServer.getBulletinBoard().remove("pr.ALLOWWAPPRTOCLOSE",this.getUserInfo());
					}
				}
			}
		}


		// The new line's POCOST rows are deleted before the PR line's distributions are copied in,
		// so the line ends with exactly the non-deleted PRCOST rows.
		MboSetRemote poCostSetRemote = toPOLine.getMboSet("POCOST");  
		poCostSetRemote.deleteAll();  
		copyPRCostToPOCost(fromPRLine, poCostSetRemote);

		// Variable specifications are copied from the PR line to the PO line
		MboSetRemote poSpecSetRemote = toPOLine.getMboSet("POLINESPECCLASS");
		//delete the records which are there. these are added during add.
		poSpecSetRemote.deleteAll();
		MboSetRemote myPRSpecSetRemote = fromPRLine.getMboSet("PRLINESPECCLASS");
		if (!myPRSpecSetRemote.isEmpty() )
			myPRSpecSetRemote.copy(poSpecSetRemote);

		return toPOLine;
	}

	/**
	 * Copies each PRCOST row not marked for deletion into a new POCOST row, carrying the account,
	 * financial control ID, costs, percentage and quantity. An empty PRCOST set adds nothing.
	 */
	private void copyPRCostToPOCost(MboRemote fromPRLine, MboSetRemote poCostSetRemote) throws MXException, RemoteException
	{
		MboSetRemote prCostSetRemote = fromPRLine.getMboSet("PRCOST");    
		for (int  i=0; ; i++) { 
			MboRemote prCostRemote = (MboRemote)prCostSetRemote.getMbo(i);        
			if (prCostRemote ==null)
				break;
			if (prCostRemote.toBeDeleted()) 
				continue;
			MboRemote poCostRemote = (MboRemote)poCostSetRemote.add(2L);
			poCostRemote.setValue("gldebitacct", prCostRemote.getString("gldebitacct"), 2L);
			poCostRemote.setValue("fincntrlid",prCostRemote.getString("fincntrlid"),11L);
			poCostRemote.setValue("linecost",prCostRemote.getDouble("linecost"),11L);
			poCostRemote.setValue("loadedcost",prCostRemote.getDouble("loadedcost"),11L);
			poCostRemote.setValue("percentage",prCostRemote.getDouble("percentage"),11L);
			poCostRemote.setValue("quantity",prCostRemote.getDouble("quantity"),11L);
		}
	}

	/**
	 * Fields flagged for every PO whenever it initialises, whatever its status. Other flag rules
	 * in this class only add to this list.
	 */
	private void setFlagsReadOnly() throws MXException, RemoteException
	{
		String[] alwaysReadOnly = new String[]{"contractrefrev", "contreleaseseq", "historyflag", "storeloc", "storelocsiteid", "originalponum", "receipts", "status", "statusdate", 
				"totaltax1", "totaltax2", "totaltax3",  "totaltax4", "totaltax5", "pretaxtotal", "totalbasecost",  "receivedtotalcost", "siteid", "inspectionrequired", "totalcost" };
		setFieldFlag(alwaysReadOnly, 7L, true); 
	}

	/**
	 * Applies one flag value to the fixed list of header fields. setRelatedMboEditibility calls it
	 * with true for POs in APPR or INPRG status.
	 */
	protected void setEditibilityFlags(boolean flag) throws MXException, RemoteException{
		String[] poFields = new String[] {"description", "description_longdescription", "vendor", "shipto", "shiptoattn", "billto", "billtoattn",
				"totalcost", "inclusive1", "inclusive2", "inclusive3", "inclusive4", "inclusive5", "purchaseagent", "orderdate",
				"requireddate", "contact", "freightterms", "freightterms_longdescription", "paymentterms", "shipvia",
				"customernum", "fob", "changeby", "changedate", "priority", "po1", "po2", "po3", "po4", "po5", "po6",
				"po7", "po8", "po9", "po10", "currencycode", "exchangerate", "exchangedate", "buyahead", "startdate",
				"enddate","payonreceipt","siteid","contractrefnum","contractrefid","contractrefrev","potype","buyercompany",
		"exchangerate2"};
		setFieldFlag(poFields, 7L, flag);
	}

	/**
	 * Copies only the selected blanket lines into the release's POLINE set. The blanket set's
	 * default values for work order, storeroom, asset, requester, location and debit account
	 * replace the copied values when they are not null. A copy that fails is deleted before the
	 * exception is rethrown. The release header totals are then summed over its whole line set,
	 * including any lines it already had.
	 */
	public void copySelectedLinesToRelease (psdi.app.po.PORemote toPOMbo)
	throws MXException, java.rmi.RemoteException {

		MboSetRemote thesePOLines = this.getMboSet("POLINE");
		Vector selectedBlanketMbos = thesePOLines.getSelection();

		MboSetRemote releasePOLineSet = toPOMbo.getMboSet("POLINE");

		// default values of the blanket lines are applied to each release line
		String releaseWonum = thesePOLines.getDefaultValue("WONUM");
		String releaseStoreloc = thesePOLines.getDefaultValue("STORELOC");
		String releaseAssetnum = thesePOLines.getDefaultValue("ASSETNUM");
		String releaseRequestedby = thesePOLines.getDefaultValue("REQUESTEDBY");
		String releaseLocation = thesePOLines.getDefaultValue("LOCATION");
		String releaseGldebitacct = thesePOLines.getDefaultValue("GLDEBITACCT");


		MboRemote thisPOLineMbo=null;
		for (int index = 0; index < selectedBlanketMbos.size(); index++) {
			thisPOLineMbo = (MboRemote) selectedBlanketMbos.elementAt(index);

			MboRemote newReleaseMbo = null;
			try {
				newReleaseMbo = thisPOLineMbo.copy(releasePOLineSet);

				if (releaseWonum != null) newReleaseMbo.setValue("WONUM", releaseWonum, 2L);
				if (releaseStoreloc != null) newReleaseMbo.setValue("STORELOC", releaseStoreloc, 2L);
				if (releaseAssetnum != null) newReleaseMbo.setValue("ASSETNUM", releaseAssetnum, 2L);
				if (releaseRequestedby != null) newReleaseMbo.setValue("REQUESTEDBY", releaseRequestedby, 2L);
				if (releaseLocation != null) newReleaseMbo.setValue("LOCATION", releaseLocation, 2L);
				if (releaseGldebitacct != null) newReleaseMbo.setValue("GLDEBITACCT", releaseGldebitacct, 2L);
			}
			catch(MXException m){
				// Need to delete the POLine which was added to the POLine Set
				if (newReleaseMbo != null)
					newReleaseMbo.delete();
				throw m;
			}
			catch(RemoteException r){
				if (newReleaseMbo != null)
					newReleaseMbo.delete();
				throw r;
			}
		}
		toPOMbo.setValue("PRETAXTOTAL", releasePOLineSet.sum("LINECOST"), 2L);
		toPOMbo.setValue("TOTALTAX1", releasePOLineSet.sum("TAX1"), 2L);
		toPOMbo.setValue("TOTALTAX2", releasePOLineSet.sum("TAX2"), 2L);
		toPOMbo.setValue("TOTALTAX3", releasePOLineSet.sum("TAX3"), 2L);
		toPOMbo.setValue("TOTALTAX4", releasePOLineSet.sum("TAX4"), 2L);
		toPOMbo.setValue("TOTALTAX5", releasePOLineSet.sum("TAX5"), 2L);
	}

	/**
	 * Copies every blanket line into the release and gives each copy the release's PONUM and a
	 * fresh POLINEID. The POCOST rows of each copy are replaced by those of the blanket line at
	 * the same index, which assumes the release's line set holds only the copied lines.
	 * PRETAXTOTAL is the blanket's summed line cost.
	 */
	public void copyBlanketLinesToRelease (psdi.app.po.PORemote toPOMbo)
	throws MXException, java.rmi.RemoteException {

		// a release handed in by an RMI client is this server's own order
		toPOMbo = (PORemote) MXServer.localObject(toPOMbo);
		MboSetRemote thesePOLines = this.getMboSet("POLINE");
		MboRemote mmbo = null;
		MboSetRemote targetPOLineSet = toPOMbo.getMboSet("POLINE");
		thesePOLines.copy(targetPOLineSet);
		MboRemote targetLine = null;
		for (int x=0; ; x++) {
			targetLine = (MboRemote)targetPOLineSet.getMbo(x);
			if (targetLine ==null)
				break;
			targetLine.setValue("ponum",toPOMbo.getString("ponum"),11L);
			((POLine)targetLine).getMboValue("polineid").generateUniqueID();
			MboSetRemote myPOCostSetRemote = targetLine.getMboSet("POCOST");    
			myPOCostSetRemote.deleteAll(2L);//remove all the lines
			myPOCostSetRemote = thesePOLines.getMbo(x).getMboSet("POCOST");
			if (!myPOCostSetRemote.isEmpty() ) {
				myPOCostSetRemote.copy(targetPOLineSet.getMbo(x).getMboSet("POCOST"));
			} 
		}
		toPOMbo.setValue("PRETAXTOTAL", thesePOLines.sum("LINECOST"), 2L);
	}

	// clear the charge values on all lines and make them read-only
	protected void clearChargeValues() throws MXException, RemoteException{
		String[] chargeValues = new String[]{"assetnum","issue","location","storeloc","wonum"};
		MboSetRemote POLinesRemote = this.getMboSet("POLINE");
		if (POLinesRemote.getMbo(0) != null) {
			for (int i = 0; ; i++) {
				MboRemote poLineRemote = (MboRemote) POLinesRemote.getMbo(i);
				if (poLineRemote == null) break;
				poLineRemote.setValueNull("ASSETNUM", 11L);
				poLineRemote.setValueNull("LOCATION", 11L);
				poLineRemote.setValueNull("STORELOC", 11L);
				poLineRemote.setValueNull("WONUM", 2L);
				poLineRemote.setValue("ISSUE", true, 11L);
				poLineRemote.setFieldFlag(chargeValues, 7L, true);
			}
		}
	}

	// replace multiple cost distributions of a line with a single one
	public void deleteDistributions() throws MXException, RemoteException{
		MboSetRemote poLineSetRemote = this.getMboSet("POLINE");
		for (int i = 0; ; i++) {
			MboRemote poLineRemote = (MboRemote) poLineSetRemote.getMbo(i);
			if (poLineRemote == null) break;
			MboSetRemote poCostSetRemote = poLineRemote.getMboSet("POCOST");
			if (poCostSetRemote.count() > 1) {
				poCostSetRemote.deleteAll();
				MboRemote newPOCostRemote = poCostSetRemote.add();
				newPOCostRemote.setValue("linecost", poLineRemote.getDouble("linecost"), 11L);
				newPOCostRemote.setValue("loadedcost", poLineRemote.getDouble("loadedcost"), 11L);
			}
		}
	}

	public boolean isPOBuyAhead() throws MXException, RemoteException {
		return (this.getBoolean("buyahead"));
	}

	/**
	 * Requires a POTYPE that translates to an internal value. An internal PO also needs both the
	 * from-site and the from-storeroom.
	 */
	@Override
	public void appValidate() throws MXException, RemoteException {
		String poType = this.getString("POTYPE");
		String internalPOType = this.getTranslator().toInternalString("POTYPE", poType);
		if( internalPOType == null)
			throw new MXApplicationException("po", "potypeisrequired");
		if (this.getBoolean("internal")) {
			if ( this.getString("storelocsiteid").equals("") || this.getString("storeloc").equals("")) {
				throw new MXApplicationException("po", "fromsiterequired");
			}
		}
	}

	public boolean isPOStatusAPPR() throws MXException, RemoteException {
		return (this.getInternalStatus().equals("APPR"));
	}
	public boolean isPOStatusINPRG() throws MXException, RemoteException {
		return (this.getInternalStatus().equals("INPRG"));
	}

	/**
	 * Returns seven values in a fixed order: change date, description, a status value, changed-by,
	 * the poRef message text, PO number and vendor. The status value is RECEIPTS when that is set,
	 * otherwise MNETSENT, otherwise an empty string, so callers read entries by position.
	 */
	public Vector getPORecord() throws MXException, RemoteException{
		// Get latest PO record headers
		Vector v = new Vector();
		v.addElement(getMboValueData("CHANGEDATE").getData());
		v.addElement(getMboValueData("Description").getData());
		if (getMboValueData("RECEIPTS").getData().equals("") == false ) {
			v.addElement(getMboValueData("RECEIPTS").getData());
		} else if (getMboValueData("MNETSENT").getData().equals("") == false) {
			v.addElement(getMboValueData("MNETSENT").getData());
		} else {
			v.addElement("");
		}
		v.addElement(getMboValueData("CHANGEBY").getData());
		v.addElement(Resolver.getResolver().getMessage("mr", "poRef").getMessage());
		v.addElement(getMboValueData("PONum").getData());
		v.addElement(getMboValueData("VENDOR").getData());
		return v;
	}

	/**
	 * Header fields that copy() leaves out when a PO is duplicated. The set is shared by all POs
	 * and filled once by loadSkipFieldCopyHashSet.
	 */
	private static HashSet skipFieldCopy = new HashSet();
	/**
	 * Volatile, so a thread that reads true also sees the fields added before it was set.
	 */
	private static volatile boolean isHashSetLoaded = false;

	/**
	 * Makes a copy of this PO carrying its document links, all its lines and its terms, and sets
	 * up flags on the new header and lines. Release POs are refused first through canDuplicate.
	 * The skip set must be loaded before copy() runs, because skipCopyField reads it during the
	 * copy.
	 */
	@Override
	public MboRemote duplicate() throws MXException,RemoteException {
		// don't allow release POs to be duplicated
		this.canDuplicate();

		// The static skip set is filled once per server. The loaded flag is set after the fields
		// are added.
		if(!isHashSetLoaded) {
			loadSkipFieldCopyHashSet();
		}

		MboRemote newPORemote = this.copy();
		// EXCHANGERATE is in the skip set, so it is set here explicitly to this PO's rate.
		newPORemote.setValue("EXCHANGERATE", this.getDouble("EXCHANGERATE"), 11L);
		MboSetRemote currentDoclinksSetRemote = this.getMboSet("DOCLINKS");
		if(!currentDoclinksSetRemote.isEmpty()) {
			currentDoclinksSetRemote.copy(newPORemote.getMboSet("DOCLINKS"));
		}

		MboSetRemote myPOLineSetRemote = this.getMboSet("POLINE");
		// The QBE filter is cleared and the set reset before copying, so every line is copied, not
		// only the ones shown under the current filter.
		myPOLineSetRemote.resetQbe();
		myPOLineSetRemote.reset();
		if(!myPOLineSetRemote.isEmpty()) {
			myPOLineSetRemote.copy(newPORemote.getMboSet("POLINE"));
		}

		MboSetRemote newPOTerms = newPORemote.getMboSet("POTERM");
		MboRemote newPOTerm;

		// clear the terms of the new PO before copying this PO's terms
		for (int x=0; ; x++) {
			newPOTerm = (MboRemote)newPOTerms.getMbo(0);            
			if(newPOTerm == null) 
				break;
			newPOTerms.remove(0);        
		}

		MboSetRemote myPOTermSetRemote = this.getMboSet("POTERM");
		if (!myPOTermSetRemote.isEmpty()) {
			myPOTermSetRemote.copy(newPORemote.getMboSet("POTERM"));
		}

		// If PO is internal then set the flag to locked
		if (newPORemote.getBoolean("internal")) 
		{
			newPORemote.setFieldFlag("vendor", 7L, true);
			newPORemote.setFieldFlag("contractrefnum", 7L, true);
			newPORemote.setFieldFlag("storelocsiteid", 7L, false);
			newPORemote.setFieldFlag("storeloc", 7L, false);
		}

		double initUnitCost;
		MboSetRemote poLineSetRemote = newPORemote.getMboSet("POLINE");
		MboRemote poLineRemote;
		for (int i = 0; ; i++) {
			poLineRemote = (MboRemote) poLineSetRemote.getMbo(i);
			if (poLineRemote == null) break;

			if (poLineRemote.getString("ITEMNUM").equals ("") ) {
				poLineRemote.setFieldFlag("issue", 7L ,true);
				poLineRemote.setFieldFlag("storeloc", 7L ,true);
			}		
			// For internal POs shipping to the from site, inspection is locked
			if (newPORemote.getBoolean("internal") &&
					newPORemote.getString("storelocsiteid").equalsIgnoreCase(poLineRemote.getString("tositeid")))  {
				poLineRemote.setFieldFlag("INSPECTIONREQUIRED", 7L, true);
			}  
			// LINECOST is set again to its own value. On ordinary material lines the unit cost is
			// saved before and put back after, so the copy keeps the original unit cost. Service
			// lines not marked prorateservice instead have the flag on receiptreqd cleared.
			if (poLineRemote.getBoolean("PRORATESERVICE")) {
				poLineRemote.setValueNull("PRORATECOST", 2L);
				poLineRemote.setValue("LINECOST", poLineRemote.getDouble("LINECOST"), 2L);
			} else if (!((POLineRemote)poLineRemote).isServiceType()) {
				poLineRemote.setValueNull("PRORATECOST", 2L);
				// keep the unit cost while the line cost is reapplied
				initUnitCost = poLineRemote.getDouble("UNITCOST");
				poLineRemote.setValue("LINECOST", poLineRemote.getDouble("LINECOST"), 2L);
				poLineRemote.setValue("UNITCOST", initUnitCost, 11L);
			} else {
				poLineRemote.setFieldFlag("receiptreqd", 7L, false);
			}
			// let the line reset flags or values after duplication
			((POLineRemote)poLineRemote).setFieldsInitDuplicate();
		}

		return newPORemote;
	}

	/**
	 * Synchronized and rechecking the flag, so concurrent first calls fill the set only once. The
	 * flag is set after the last add, which keeps readers from seeing a partly filled set.
	 */
	private static synchronized void loadSkipFieldCopyHashSet() throws MXException, RemoteException {
		if (isHashSetLoaded) {
			return;
		}
		skipFieldCopy.add("CHANGEBY");
		skipFieldCopy.add("CHANGEDATE");
		skipFieldCopy.add("ECOMSTATUSDATE");
		skipFieldCopy.add("ENDDATE");
		skipFieldCopy.add("EXCHANGEDATE");
		skipFieldCopy.add("EXCHANGERATE");
		skipFieldCopy.add("EXTERNALREFID");
		skipFieldCopy.add("FOLLOWUPDATE");
		skipFieldCopy.add("HISTORYFLAG");
		skipFieldCopy.add("MNETSENT");
		skipFieldCopy.add("PONUM");
		skipFieldCopy.add("ORDERDATE");
		skipFieldCopy.add("ORGID");
		skipFieldCopy.add("ORIGINALPONUM");
		skipFieldCopy.add("OWNERSYSID");
		skipFieldCopy.add("RECEIPTS");
		skipFieldCopy.add("REQUIREDDATE");
		skipFieldCopy.add("SENDERSYSID");
		skipFieldCopy.add("SITEID");
		skipFieldCopy.add("SOURCESYSID");
		skipFieldCopy.add("STARTDATE");
		skipFieldCopy.add("STATUS");
		skipFieldCopy.add("STATUSDATE");
		skipFieldCopy.add("VENDELIVERYDATE");        
		isHashSetLoaded = true;
	}

	/**
	 * The lookup is case-sensitive against the upper-case names, so it matches only when
	 * mvi.getName() returns upper case.
	 */
	@Override
	protected boolean skipCopyField(MboValueInfo mvi) throws RemoteException, MXException {
		if (skipFieldCopy.contains(mvi.getName())) {
			return true;
		}
		return false;
	}

	/**
	 * Creates a change order as a duplicate of this PO under the given number, then cancels this
	 * PO. While it runs, POLINENUM, MRNUM, MRLINENUM and REQUESTEDBY are removed from the POLine
	 * skip set so the copied lines keep them; the finally block puts them back. PR lines pointing
	 * at this PO are moved to the change order before the cancel.
	 */
	public  MboRemote createChangeOrder(String ponum, String description)
	throws MXException, java.rmi.RemoteException {

		POLine.loadSkipFieldCopyHashSet();
		POLine.getHashSet().remove("POLINENUM");
		POLine.getHashSet().remove("MRNUM");
		POLine.getHashSet().remove("MRLINENUM");
		POLine.getHashSet().remove("REQUESTEDBY");

		MboRemote poRemote = null;
		try {
			// Auto-keying is turned off around duplicate so the copy does not draw a new PONUM;
			// the caller's number is set right after.
			this.getThisMboSet().setAutoKeyFlag(false);  
			poRemote = this.duplicate();
			this.getThisMboSet().setAutoKeyFlag(true);
			poRemote.setValue("PONUM", ponum, 11L);
			poRemote.setValue("ORIGINALPONUM", this.getString("PONUM"), 11L);
			poRemote.setValue("DESCRIPTION", description, 11L);
			// POTYPE becomes the external value for CHG, and ORIGINALPONUM links the change order
			// back to this PO.
			poRemote.setValue("POTYPE", getTranslator().toExternalDefaultValue ("POTYPE", "CHG", this), 11L);
			// The PRLines must now relate to the change order instead of the original PO
			MXServer.getBulletinBoard().post("PO.CREATECHGORDER", this.getUserInfo());
			this.resetPONumOnPRLines(poRemote);

			// cancel the original PO
			String memo = Resolver.getResolver().getMessage("po", "AllowedCreationOfChangeOrder").getMessage();
			((StatefulMbo)this).changeStatus(getTranslator().toExternalDefaultValue("POSTATUS", "CAN", this),
					MXServer.getMXServer().getDate(), memo); 
		}
		finally{
			//undo any changes we've made to POLine
			POLine.getHashSet().add("POLINENUM");
			POLine.getHashSet().add("MRNUM");
			POLine.getHashSet().add("MRLINENUM");
			POLine.getHashSet().add("REQUESTEDBY");
		}

		return poRemote;
	}

	private void resetPONumOnPRLines(MboRemote newPO) throws MXException, RemoteException {
		SqlFormat sqf = new SqlFormat(this.getUserInfo(),"ponum = :1 and siteid = :2");
		sqf.setObject(1, "PRLINE","ponum", this.getString("PONUM"));
		sqf.setObject(2, "PRLINE","siteid", this.getString("siteid"));
		MboSetRemote prLineSet = this.getMboSet("$prline", "prline", sqf.format());
		MboSetRemote newPOLineSet = newPO.getMboSet("POLINE");
		for (int i=0; ;) { // iterate through all PRLines
			MboRemote prLineRemote = prLineSet.getMbo(i);
			if (prLineRemote ==null)
				break;
			for (int j=0; ; j++) {// iterate through newPOLines to set polineids
				MboRemote newPOLine = newPOLineSet.getMbo(j);
				if (newPOLine ==null)
					break;
				if (prLineRemote.getInt("POLINENUM") == newPOLine.getInt("POLINENUM")) {
					prLineRemote.setValue("POLINEID", newPOLine.getInt("POLINEID"), 11L);
				}
			}
			prLineRemote.setValue("PONUM", newPO.getString("PONUM"), 11L);
			i++;
		}
	}

	/**
	 * Before the normal save, undoes the links of every PO line marked for deletion. The PO values
	 * are cleared on matching PR lines and on the RFQ line with the same PO number, line number
	 * and site. Completed PRs with changed lines are moved back to APPR, and closed RFQs of those
	 * lines back to SENT.
	 */
	@Override
	public void save() throws MXException, RemoteException
	{

		MboSetRemote poLineSetRemote = this.getMboSet("POLINE");
		int hasRFQLines = 0; // to check if RFQLines exist atleast in one line
		StringBuffer rfqNums = new StringBuffer("(");
		MboRemote rfqLine;

		boolean atLeastOneLineToBeDeleted = false;
		boolean firstRFQRecord = true; //a variable to determine wheather to insert "," or not

		// The PR set holds every PR that has at least one line on this PO. It is keyed by POID so
		// each PO gets its own set.
		SqlFormat sqfp = new SqlFormat(this.getUserInfo(),"prnum in (select prnum from prline where ponum=:1) "+
		"and siteid in (select siteid from prline where ponum=:1)");
		sqfp.setObject(1,"PRLINE","ponum",this.getString("ponum"));


		MboSetRemote mboPRSet =  this.getMboSet("$getponum"+this.getString("POID"),"pr",sqfp.format());
		//clear the PO references on the PR and RFQ lines of the POLines to be deleted
		for (int i=0;;) {
			MboRemote poLineRemote = poLineSetRemote.getMbo(i);
			if (poLineRemote == null)
				break;
			if (poLineRemote.toBeDeleted()) {
				atLeastOneLineToBeDeleted = true;
				String ponum = poLineRemote.getString("ponum");
				String polinenum=poLineRemote.getString("polinenum");
				String polineid = poLineRemote.getString("polineid");
				SqlFormat sqlf = new SqlFormat(this.getUserInfo(), "ponum=:1 and polinenum=:2 and siteid=:3") ;
				sqlf.setObject(1, "RFQLINE","ponum",  ponum);
				sqlf.setObject(2, "RFQLINE","polinenum", polinenum);
				sqlf.setObject(3, "RFQLINE", "siteid", poLineRemote.getString("siteid"));
				// Only the first RFQ line that matches is used for each deleted PO line.
				MboSetRemote mboRFQLineSet= this.getMboSet("$rfqline"+poLineRemote.getString("POLINEID"),"rfqline",sqlf.format());
				rfqLine = mboRFQLineSet.getMbo(0);
				for (int m=0;;m++) {
					MboRemote prRemote = mboPRSet.getMbo(m);
					if (prRemote == null )
						break;
					// null out the PO values on the PR lines of this PO line
					MboSetRemote prLineSet = prRemote.getMboSet("PRLINE");
					for (int n=0;;n++) {
						PRLineRemote prLineRemote = (PRLineRemote)prLineSet.getMbo(n);
						if (prLineRemote ==null)
							break;
						// PR lines are matched on POLINEID, so only the PR lines tied to this PO
						// line lose their PO values.
						if ( prLineRemote.getString("POLINEID").equals(polineid))
							prLineRemote.setNullValuesToPOVariables();
					}
				}
				if (rfqLine != null) {
					((RFQLine)rfqLine).setNullValuesToPOVariables();
					hasRFQLines=1;
				}

				// Builds a quoted list of RFQ numbers, doubling any single quote inside a number.
				// Example: numbers 1001 and O'X give ('1001','O''X') once the closing bracket is
				// added.
				if (firstRFQRecord==true) {              //first record only
					if (rfqLine != null ){//rfq exists?
						rfqNums.append("'");
						rfqNums.append(rfqLine.getString("rfqnum").replace("'", "''"));
						rfqNums.append("'");
						firstRFQRecord=false;
					}
				} 
				else if (rfqLine != null) {
					rfqNums.append(",");
					rfqNums.append("'");
					rfqNums.append(rfqLine.getString("rfqnum").replace("'", "''"));
					rfqNums.append("'");
				} 
			}
			i++;
		}

		// Status changes run only when a line was deleted. The RFQ set is fetched only when at
		// least one RFQ line was found.
		if (atLeastOneLineToBeDeleted) {
			if (hasRFQLines == 1)
				rfqNums.append(")");
			MboSetRemote mboRFQSetRemote = null;
			if (hasRFQLines == 1){  // the format is (rfqnum , rfqnum)
				String rfqInClause = rfqNums.toString();
				SqlFormat sqf = new SqlFormat(this.getUserInfo(),"rfqnum in "+rfqInClause);
				mboRFQSetRemote = this.getMboSet("$rfq","rfq",sqf.format());
			}

			for (int j=0;;) {
				boolean doNotChangeStatus = false;
				PRRemote pr =(PRRemote)mboPRSet.getMbo(j);
				if (pr == null)
					break;
				StatefulMboRemote sMboRemote=(StatefulMboRemote)pr;
				// Only PRs in COMP status are looked at. doNotChangeStatus turns true when any of
				// the PR's lines is modified, and in that case the PR is moved to APPR.
				if (pr.getInternalStatus().equals("COMP") ){
					MboSetRemote prLineSet = pr.getMboSet("PRLINE");
					for (int n=0;;n++) {
						MboRemote prLineRemote = prLineSet.getMbo(n);
						if (prLineRemote ==null)
							break;
						if (prLineRemote.isModified()) {
							// a line of this PR was changed
							doNotChangeStatus = true;
							break;
						}
					}

					// reopen the completed PR by approving it again
					if (doNotChangeStatus) {
						String ownersysid2 = pr.getString("ownersysid");
						IntegrationServiceRemote intserv = (IntegrationServiceRemote)((AppService)this.getMboServer()).getMXServer().lookup("INTEGRATION");				
						// The status change is skipped when integration rules apply between this
						// PO's owner system and the PR's owner system for POPR.
						boolean useIntegration = intserv.useIntegrationRules(this.getString("ownersysid"), ownersysid2, "POPR", this.getUserInfo());
						if (!useIntegration) {

							String approveString;
							approveString = ((PR)pr).getTranslator().toExternalDefaultValue("PRSTATUS", "APPR", this);
							String memo = Resolver.getResolver().getMessage("po", "AllowCloseToAppr").getMessage();
							// The ALLOWCLOSETOAPPR key is posted without user info and removed in
							// finally, so it covers only this one status change.
							MXServer.getBulletinBoard().post("pr.ALLOWCLOSETOAPPR");
							try {
								sMboRemote.changeStatus(approveString, MXServer.getMXServer().getDate(), memo, 2L);
							}
							finally {
								MXServer.getBulletinBoard().remove("pr.ALLOWCLOSETOAPPR");
							}
						}
					}

				}
				j++;
			}
			// move closed RFQs back to sent
			int x = 0;
			// Closed RFQs are moved to SENT with the ALLOWCLOSETOSENT key posted only for that
			// change. RFQs in any other status are left as they are.
			while (mboRFQSetRemote != null && hasRFQLines == 1 ) {
				RFQRemote rfq = (RFQRemote)mboRFQSetRemote.getMbo(x);
				if (rfq == null)
					break;
				StatefulMboRemote sMboRemote = (StatefulMboRemote) rfq;
				if( rfq.getInternalStatus().equals("CLOSE") )
				{
					String sentString = ((RFQ)rfq).getTranslator().toExternalDefaultValue("RFQSTAT", "SENT", this);
					String memo = Resolver.getResolver().getMessage("rfq", "AllowCloseToSent").getMessage();
					MXServer.getBulletinBoard().post("rfq.ALLOWCLOSETOSENT");
					try {
						sMboRemote.changeStatus(sentString, MXServer.getMXServer().getDate(), memo);
					}
					finally {
						MXServer.getBulletinBoard().remove("rfq.ALLOWCLOSETOSENT");
					}
				}
				x++;
			}
		}

		// The superclass save runs after the PR and RFQ clean-up, so those changes happen before
		// the PO is saved.
		super.save();
	}


    /**
     * A PONUM is generated only for a PO not yet saved; calling this on a saved PO raises
     * CantGenAutoKey.
     */
    @Override
    public void generateAutoKey() throws java.rmi.RemoteException,MXException {
	if (toBeAdded())
	    getMboValue("PONUM").autoKey();
	else {
	    Object[] param = { getName() };
	    throw new MXAccessException("access", "CantGenAutoKey", param);
	}
    }
    
    /**
     * After the superclass call, a POLINE set that the transaction lists after this PO's set is
     * moved to the PO set's position. When this PO's set is not in the transaction, the order is
     * left alone. Editability of the related set is then applied.
     */
    @Override
    public void initRelationship(String relationName, MboSetRemote mboSet)
    throws MXException, RemoteException
{
	super.initRelationship(relationName, mboSet); 
	// correct the transaction order
	if (mboSet instanceof POLineSet && relationName.equals("POLINE"))
	{
		MXTransaction trn = getThisMboSet().getMXTransaction();
		boolean hasexception = false;
		int poIndex = 0;	
		try{
		    poIndex = trn.indexOf(getThisMboSet());
		}catch(MXObjectNotFoundException e) {
			hasexception = true;
		}
		if (!hasexception && (trn.indexOf(mboSet) > poIndex)) trn.setIndexOf(mboSet, poIndex);						
	}	
        setRelatedMboEditibility(relationName, mboSet);
    }

    /**
     * Sets flags on a related set as it is initialised; new POs are skipped. A PO with HistoryFlag
     * set gets flag 7L itself, and so does the related set unless it is a status-change,
     * purchase-view or lease-view set. APPR and INPRG POs have their header fields and POTERM
     * flagged. Receipt input sets are told which relationship created them.
     */
    public void setRelatedMboEditibility(String relationName, MboSetRemote mboSet) throws MXException, RemoteException{
        if (toBeAdded())
            return;

        MboSetRemote relatedSet = mboSet;

        if (this.getBoolean("HistoryFlag")) {
            setFlag(7L, true);
            /* the status change, contract and lease view sets stay editable */
            if (!((relatedSet instanceof POChangeStatusSet) || (relatedSet instanceof PurchViewSet) || (relatedSet instanceof LeaseViewSet))) {
                relatedSet.setFlag(7L, true);
            }
        }

        // set the PO header fields to readonly if the PO is in APPR/INPRG status
        if (this.getInternalStatus().equalsIgnoreCase("APPR") ||
                this.getInternalStatus().equalsIgnoreCase("INPRG")) {
            setEditibilityFlags(true);
        }

        // The POTerms should be readonly if the PO status is APPR/INPRG
        if (relationName.equals("POTERM") &&
                (this.getInternalStatus().equalsIgnoreCase("APPR") ||
                        this.getInternalStatus().equalsIgnoreCase("INPRG"))) {
            relatedSet.setFlag(7L, true);
        }

        if (relationName.equals("MATRECEIPTINPUT")) {
            ((ReceiptInputSet)relatedSet).setRelationshipStringFromPO("MATRECEIPTINPUT");
        }
        if (relationName.equals("SERVRECEIPTINPUT")) {
            ((ReceiptInputSet)relatedSet).setRelationshipStringFromPO("SERVRECEIPTINPUT");
        }
        if (relationName.equals("RETURNRECEIPTINPUT")) {
            ((ReceiptInputSet)relatedSet).setRelationshipStringFromPO("RETURNRECEIPTINPUT");
        }
    }

    private boolean canEditPOLine() throws MXException, RemoteException
    {
        String internalPOStatus = this.getInternalStatus();
        if(internalPOStatus.equalsIgnoreCase("WAPPR")) {
            return false;
        }
        return true;
    }


    /**
     * Throws RequestWillBeSent when MNETSENT holds any value other than ERROR, compared without
     * regard to case. A null MNETSENT passes.
     */
    public void poSentToVendor() throws MXException, RemoteException 
    {
        String [] params = new String[2];
        params[0]= this.getString("ponum");
        params[1]= this.getString("vendor");
        if ((this.isNull("MNETSENT") == false ) && (!(this.getString("MNETSENT").equalsIgnoreCase(Error)))) {
            throw new MXApplicationException("po","RequestWillBeSent",params);
        }
    }

    /**
     * Every modification stamps the current user and the server date into CHANGEBY and CHANGEDATE.
     */
    @Override
    public void modify() throws MXException, RemoteException {
        this.setValue("CHANGEBY", getUserInfo().getUserName(), 11L);
        this.setValue("CHANGEDATE", ((AppService) this.getMboServer()).getMXServer().getDate(), 11L);
    }


    public void copyPRToCurrentPO(MboSetRemote sourcePRLineSet)
    throws MXException, RemoteException {

        if (sourcePRLineSet.isEmpty()) {
            return;
        }
        Vector selectedPRLines = sourcePRLineSet.getSelection();
        if (selectedPRLines.size()==0)
            return;
        else {
            sourcePRLineSet.setOrderBy("prnum, prlinenum");
            sourcePRLineSet.resetWithSelection();
        }
        MboSetRemote prLineSet = null;
        MboRemote returnPOLine=null;
        MboRemote sourcePRLine;
        MboRemote prMbo=null;
        String olderPRNum = null;
        String newerPRNum = null;


        String olderSiteID= null;
        String newerSiteID = null;
        MboRemote prLine;
        MboSetRemote poLineSet = this.getMboSet("POLINE");  //Gets Poline MBo
        for (int i=0;;) {
            sourcePRLine = sourcePRLineSet.getMbo(i);
            if (sourcePRLine == null)
                break;
            newerPRNum = sourcePRLine.getString("prnum");
            newerSiteID = sourcePRLine.getString("siteid");
            String sourcePRLineID = sourcePRLine.getString("prlineid");

            /* If prnum and site are the same as the earlier one
             *  then use the same prMbo
             * else get the PRMbo for this PrNum
             */
            if (newerPRNum.equalsIgnoreCase(olderPRNum) && newerSiteID.equalsIgnoreCase(olderSiteID)) {
                // same PR, keep prMbo
            }
            else {

                SqlFormat sql = new SqlFormat(this,"prnum=:1 and siteid=:2");//sql format
                sql.setObject(1,"PR","prnum", newerPRNum);
                sql.setObject(2,"PR","siteid",sourcePRLine.getString("siteid")) ;  
                prMbo = this.getMboSet("$getpr"+i,"PR", sql.format()).getMbo(0);//set the prmbo
                olderPRNum = newerPRNum;
                olderSiteID = newerSiteID;
                this.compareCopyTerms(prMbo);//prmbo is set,so copy terms
                if(this.getString("VENDOR").equals("") )
                    this.setValue("VENDOR",prMbo.getString("VENDOR"),2L );

                prLineSet = prMbo.getMboSet("PRLINE");
                // The flag on the PR's line set is cleared so createPOLineFromPR can write the PO
                // link back onto the PR line.
                prLineSet.setFlag(7L, false);
            }
            for (int k = 0; ; ) {
                prLine = prLineSet.getMbo(k);
                if (prLine == null)
                    break;
                // The selected line is matched on prlineid within its PR's own line set, so the PO
                // line is built from that PR's line object.
                if (!sourcePRLineID.equals(prLine.getString("prlineid"))) {
                    k++;
                    continue;
                }
                returnPOLine = this.createPOLineFromPR(prMbo, prLine, poLineSet);
                break;
            }
            i++;
        }
    }
  
	/* Create one or more POs from the selected PR lines:
	 * release POs for contracts that create releases, otherwise standard POs.
	 */
	public void copyPRToNewPO(MboSetRemote sourcePRLineSet) throws MXException, RemoteException 
	{
		// Spreads the selected PR lines over new POs. Lines without a contract share a standard PO
		// per matched vendor. Lines on a lease or on a contract that does not create releases
		// share a standard PO per contract. Lines on a release-creating contract share a release
		// PO per contract. Each created PO is counted once, and a warning reports how many were
		// made.
		if (sourcePRLineSet.isEmpty())
			return;
		Vector selectedPRLines = sourcePRLineSet.getSelection();
		if (selectedPRLines.size()==0)
			return;
		else {
			// Sorting by contract first keeps lines of one contract together. The PR is looked up
			// again whenever prnum changes between lines.
			sourcePRLineSet.setOrderBy("contractrefnum, prnum, prlinenum");
			sourcePRLineSet.resetWithSelection();
		}
		MboRemote sourcePRLine ;
		MboRemote originalPRMbo=null;
		MboSetRemote originalPRLineSet =null;
		MboRemote originalPRLine;
		MboSetRemote newPOLineSet;
		String olderPRNum = null;
		String newerPRNum = null;
		MboRemote contractRemote;
		Vector alreadyCreatedPOs = new Vector(); //have to display the # of pos created in MBOset warning  
		MboRemote newPOHeader = null;
		// variable to check max var value
		boolean prChangeMaxVar = this.getMboServer().getMaxVar().getBoolean("PRCHANGE",getOrgSiteForMaxvar("PRCHANGE"));
		//Hashtable of ponum and PORemote
		Hashtable releasePOHash = new Hashtable();
		Hashtable standardPOHash = new Hashtable();


		for (int i=0;;i++) {
			sourcePRLine = sourcePRLineSet.getMbo(i);
			if (sourcePRLine == null) 
				break;
			newerPRNum = sourcePRLine.getString("prnum");
			// The COPYPRLNPO signature option is checked for every line, so the first line without
			// access stops the run.
			this.sigOptionAccessAuthorized("COPYPRLNPO");
			if (!newerPRNum.equals(olderPRNum)) {
				SqlFormat sql = new SqlFormat(this,"prnum=:1 and siteid=:2");//sql format
				sql.setObject(1,"PR","prnum", newerPRNum);
				sql.setObject(2,"PR","siteid",sourcePRLine.getString("siteid")) ;  
				originalPRMbo = (MboRemote)this.getMboSet("$getpr"+i,"PR", sql.format()).getMbo(0);//set the prmbo
				olderPRNum = newerPRNum;
				originalPRLineSet = originalPRMbo.getMboSet("PRLINE");
				originalPRLineSet.setFlag(7L, false);
			}

			if (sourcePRLine.getString("contractrefnum").equals("") ) {
				// not related to any contract
				newPOHeader = ((PR)originalPRMbo).findMatchedPOVendor(originalPRMbo, standardPOHash);
				if (newPOHeader == null) {
					newPOHeader =  ((PR)originalPRMbo).createPOHeaderFromPR(null, originalPRMbo.getString("description") , originalPRMbo);
					alreadyCreatedPOs.addElement(newPOHeader);
					// Standard POs without a contract are stored by their own PONUM, while
					// contract-based ones below are stored by contract number. findMatchedPOVendor
					// searches these tables to reuse a PO.
					standardPOHash.put(newPOHeader.getString("ponum"), newPOHeader);
				}
			}
			else {

				// Related to a contract: checkContractType gives the contract type mbo
				contractRemote = (MboRemote) sourcePRLine.getMboSet("CONTRACTREF").getMbo(0);
				MboRemote contractTypeRemote = checkContractType(contractRemote);
				if (contractTypeRemote instanceof LeaseView ||(contractTypeRemote.getBoolean("createrel") == false) ) {
					newPOHeader = ((PR)originalPRMbo).findMatchedPOVendor(contractRemote, standardPOHash);
					if (newPOHeader == null) {
						newPOHeader = ((PR)originalPRMbo).createPOHeaderFromPR( null, null,contractRemote); 
						alreadyCreatedPOs.addElement(newPOHeader);
						standardPOHash.put(contractRemote.getString("contractnum"), newPOHeader);
					}
				}
				else {   // Contract createRel is true;
					newPOHeader = ((PR)originalPRMbo).findMatchedPOVendor(contractRemote, releasePOHash);
					// A new release PO is also made when the match found belongs to a different
					// contract, so a release PO never mixes contracts.
					if (newPOHeader == null || (!newPOHeader.getString("contractrefnum").equalsIgnoreCase(contractRemote.getString("contractnum"))) ) { 
						newPOHeader =  ((PR)originalPRMbo).createPOHeaderFromPR(null,null,contractRemote);
						// copy the contract fields to the release PO header
						((PO)newPOHeader).updateReleasePO(contractRemote);
						alreadyCreatedPOs.addElement(newPOHeader);
						releasePOHash.put(contractRemote.getString("contractnum"), newPOHeader);

					}
				}
			} 

			for (int m = 0;;m++) {
				originalPRLine = (MboRemote)originalPRLineSet.getMbo(m);
				if (originalPRLine == null)
					break;
				if (sourcePRLine.getString("prlinenum").equals(originalPRLine.getString("prlinenum")) ) {
					newPOLineSet = newPOHeader.getMboSet("POLINE");
					((PO)newPOHeader).createPOLineFromPR(originalPRMbo, originalPRLine, newPOLineSet);
					break;
				}
			}
			/* close the PR if closing is allowed, it is not closed yet,
			 * POs were created and every PR line has its contract number filled
			 */
			boolean prAlreadyClosed = ((PR)originalPRMbo).getInternalStatus().equalsIgnoreCase("COMP");
			// The PR is closed only when PRCHANGE is on, the PR is not already COMP, at least one
			// PO has been created in this run, and isLineContNumFilled accepts its lines. A WAPPR
			// PR has ALLOWWAPPRTOCLOSE posted first, and the finally block removes it whenever it
			// is posted.
			if (prChangeMaxVar && !prAlreadyClosed && alreadyCreatedPOs.size() !=0 &&
					(((PR)originalPRMbo).isLineContNumFilled(originalPRLineSet) == true)) {

				// allow a PR in WAPPR status to be closed
				if(((PR)originalPRMbo).getInternalStatus().equalsIgnoreCase("WAPPR"))
					MXServer.getBulletinBoard().post("pr.ALLOWWAPPRTOCLOSE",this.getUserInfo());
				try {String closeString = ((PR)originalPRMbo).getTranslator().toExternalDefaultValue("PRSTATUS", "COMP", originalPRMbo);
				((StatefulMbo)originalPRMbo).changeStatus(closeString,MXServer.getMXServer().getDate(),"");
				}
				finally {
					if(MXServer.getBulletinBoard().isPosted("pr.ALLOWWAPPRTOCLOSE",this.getUserInfo()))
						MXServer.getBulletinBoard().remove("pr.ALLOWWAPPRTOCLOSE",this.getUserInfo());
				}	
			}
		}
		// The warning parameters are the count and the PONUM of the first and last PO created.
		// Example: three POs give "3" plus the first and last numbers in creation order.
		if (alreadyCreatedPOs.isEmpty())
			return;
		StringBuffer displayString = new StringBuffer(""); 
		displayString.append(alreadyCreatedPOs.size());
		String firstPONum =((MboRemote) alreadyCreatedPOs.firstElement()).getString("ponum");
		String lastPONum = ((MboRemote) alreadyCreatedPOs.lastElement()).getString("ponum");
		Object[] params = {displayString.toString(), firstPONum,lastPONum};
		MboSet thisMboSet = (MboSet) this.getThisMboSet();
		thisMboSet.addWarning(new MXApplicationException("po","totalposcreated", params));
	}

    //copy spare parts into the PO lines
    public void copySpareParts(MboSetRemote sparePartSet)
    throws MXException, RemoteException 
    {
    	String []  srcAttr = new String[] {"itemnum"};
    	String []  destAttr = new String[] {"itemnum"};
    	MboSetRemote poLineSet = this.getMboSet("POLINE");
    	poLineSet.copy(sparePartSet, srcAttr, destAttr);
    }



    /**
     * Fills a new receipt from its PO line, then sets flag 7L on the line. A receipt owned by an
     * invoice gets issue type !INVOICE!. Material receipts ask for the amount still open: ordered
     * 10 with 4 received gives QTYREQUESTED 6. Service receipts get the cost already received in
     * the receipt's exchange rate. A line with no order quantity is received by amount; otherwise
     * by quantity.
     */
    private void setReceiptVariables(MboRemote receipt, MboRemote poLineRemote)
    throws MXException, RemoteException{
    	receipt.setValue("PONUM", poLineRemote.getString("PONUM"), 2L);
    	if(receipt.getOwner() instanceof InvoiceRemote)
    		receipt.setValue("issuetype", "!INVOICE!", 2L );
    	receipt.setValue("POLINENUM", poLineRemote.getString("POLINENUM"), 2L);
    	receipt.setValue("ORDERQTY", poLineRemote.getDouble("ORDERQTY"), 11L);

    	double exchangeRate = receipt.getDouble("EXCHANGERATE") ;
    	if (receipt instanceof MatRecTransRemote) {
    		receipt.setValue("QTYREQUESTED", poLineRemote.getDouble("ORDERQTY") -  poLineRemote.getDouble("RECEIVEDQTY"), 2L);
    		receipt.setValue("QTYALREADYRECVD", poLineRemote.getDouble("RECEIVEDQTY"), 11L);
    	}
    	if (receipt instanceof ServRecTransRemote) {
    		receipt.setValue("LineCostAlreadyRecvd", poLineRemote.getDouble("RECEIVEDTOTALCOST") * exchangeRate, 11L);
    		receipt.setValue("QtyAlreadyRecvd", poLineRemote.getDouble("RECEIVEDQTY"), 11L);
    		receipt.setValue("currencylinecost", poLineRemote.getDouble("LINECOST") -  poLineRemote.getDouble("RECEIVEDTOTALCOST"), 11L);
    		if (poLineRemote.isNull("ORDERQTY") == true ) {
    			// AMTTORECEIVE is the receipt's LINECOST less the cost already received. Example:
    			// 500 minus 200 received leaves 300, and the quantity field is flagged.
    			receipt.setValue("AMTTORECEIVE" , 
    					receipt.getDouble("LINECOST") - receipt.getDouble("LineCostAlreadyRecvd"), 11L);
    			receipt.setFieldFlag("QTYTORECEIVE", 7L, true);
    		} else {
    			receipt.setFieldFlag("AMTTORECEIVE", 7L, true);
    			receipt.setFieldFlag("PERCENTAGE", 7L, true);
    		}

    	}
    	poLineRemote.setFlag(7L, true);


    }

    /**
     * Marks the new record as a return with issue type !RETURN! and status !COMP!. Only
     * non-service lines get the line's storeroom as tostoreloc. The PO line is then flagged 7L.
     */
    private void setReturnVariables(MboRemote receipt, MboRemote poLineRemote)
    throws MXException, RemoteException{
    	receipt.setValue("PONUM", poLineRemote.getString("PONUM"), 2L);
    	receipt.setValue("issuetype", "!RETURN!", 11L );
    	receipt.setValue("POLINENUM", poLineRemote.getString("POLINENUM"), 2L);
    	receipt.setValue("STATUS", "!COMP!", 2L );

    	if (!((POLineRemote)poLineRemote).isServiceType()) {
    		receipt.setValue("tostoreloc", poLineRemote.getString("STORELOC"), 11L);
    	}
    	poLineRemote.setFlag(7L, true);
    }


    /**
     * Adds one PO line for each selected inventory-vendor row; nothing is added when
     * checkInvalidItemStatus reports a problem. ORDERQTY and UNITCOST come from the row only when
     * they are non-zero, so a zero keeps the line's own value.
     */
    public void addInvVendorItemsToPOLine(MboSetRemote invVendorSetRemote) throws MXException, RemoteException 
    {
    	if (checkInvalidItemStatus(invVendorSetRemote))
    		return;

    	MboSetRemote poLineSet = this.getMboSet("POLINE");
    	for (int i=0; ; ) {
    		MboRemote invVendorRemote = invVendorSetRemote.getMbo(i);
    		if (invVendorRemote ==null)
    			break;
    		if (invVendorRemote.isSelected()) {
    			MboRemote poLineRemote = poLineSet.add();
    			((POLine)poLineRemote).setVendorItem(true);
    			poLineRemote.setValue("ITEMNUM", invVendorRemote.getString("ITEMNUM"), 2L);
    			//checks for orderunit
    			poLineRemote.setValue("ORDERUNIT",invVendorRemote.getString("ORDERUNIT"), 2L);
    			if (invVendorRemote.getDouble("ORDERQTY")!=0.0d)
    				poLineRemote.setValue("ORDERQTY",invVendorRemote.getString("ORDERQTY"), 2L);
    			if (invVendorRemote.getDouble("LASTCOST")!=0.0d)
    				poLineRemote.setValue("UNITCOST",invVendorRemote.getString("LASTCOST"), 2L);
    			poLineRemote.setValue("MANUFACTURER", invVendorRemote.getString("MANUFACTURER"), 2L);
    			poLineRemote.setValue("MODELNUM", invVendorRemote.getString("MODELNUM"), 2L);
    			poLineRemote.setValue("CATALOGCODE", invVendorRemote.getString("CATALOGCODE"), 2L);
                poLineRemote.setValue("CONDITIONCODE", invVendorRemote.getString("CONDITIONCODE"), 11L);
                poLineRemote.setValue("ORDERUNIT", invVendorRemote.getString("ORDERUNIT"), 11L);     			                            
    		}
    		i++;
    	}
    }

    /**
     * Compares the external POTYPE with the external default for REL, so a release PO cannot be
     * duplicated.
     */
    public void canDuplicate() throws MXException, java.rmi.RemoteException {
        if (this.getString("potype").equalsIgnoreCase(this.getTranslator().toExternalDefaultValue("POTYPE", "REL", this)) )
            throw new MXApplicationException("po", "cannotDuplicateRelease");
    }

    public void addToReceiptVector(MboRemote receiptRemote) throws MXException, RemoteException{
	receiptVector.addElement(receiptRemote);
    }

    public void addToInvoiceLineVector(MboRemote invoiceLineRemote) throws MXException, RemoteException{
	invoiceLineVector.addElement(invoiceLineRemote);
    }

    public Vector getReceiptVector() throws MXException, RemoteException{
	return receiptVector;
    }

    public Vector getInvoiceLineVector() throws MXException, RemoteException{
	return invoiceLineVector;
    }


    /*
     * Changes the status and adds a success warning.
     * @param status - The external status value that is being changed to.
     * @param date - The date that the status changed.
     * @param memo - The memo associated with the status change.
     * @param accessModifier - The access modifier for the change.
     */
    @Override
    public void changeStatus(String status, Date date, String memo, long accessModifier)
    throws MXException, java.rmi.RemoteException {
	MXException caughtException = null;
	MboSet thisMboSet = (MboSet)this.getThisMboSet();
	Object[] params = {this.getString("PONUM"), status};
	// With bidirectional text enabled, both message values are wrapped for the user's language
	// before any message is built.
	if (BidiUtils.isBidiEnabled()) {
	    params[0] = BidiUtils.buildAndPush(this.getMboSetInfo(), "PONUM", (String)params[0] , this.getUserInfo().getLangCode());
	    params[1] = BidiUtils.buildAndPush("", "", status, this.getUserInfo().getLangCode());
	}
	try {
	    super.changeStatus(status, date, memo, accessModifier);
	} catch (MXApplicationYesNoCancelException mxyesno) {
		throw mxyesno;
	} catch(Throwable thrownObject){
		caughtException = new MXApplicationException("po", "StatusChangeFailure", params, thrownObject);
		throw caughtException;
	}

        MboRemote owner = this.getOwner();
        if(owner == null) {
			String internalPOStatus = this.getTranslator().toInternalString("POSTATUS", status);
			if(internalPOStatus.equalsIgnoreCase("CLOSE") && this.dontShowCloseMessage) 
			{
				this.dontShowCloseMessage = false;
			}
			else
				thisMboSet.addWarning(new MXApplicationException("po", "StatusChangeSuccess", params));
        }
        else if(owner instanceof PRRemote) {
	    	MboRemote ancestor = owner.getOwner();
	    	if(ancestor == null )
            	thisMboSet.addWarning(new MXApplicationException("po", "StatusChangeSuccess", params));
	    	else if (!(ancestor instanceof ReorderRemote)) {
	    		thisMboSet.addWarning(new MXApplicationException("po", "StatusChangeSuccess", params));
	    	}
        }
    }


    /**
     * The six software contract types, matched without regard to case, get a software contract
     * header; every other type gets a regular one. Terms are then copied from this PO, and each PO
     * line adds its own contract line.
     */
    public void createContractFromPO(String contractNum, String description, String contractType)
    throws MXException, java.rmi.RemoteException {
        // software contract types get a software contract header
	    MboRemote contractRemote;
	    if (contractType.equalsIgnoreCase("SFWCONTRACT") || 
	            contractType.equalsIgnoreCase("ENTERPRISE") || 
	            contractType.equalsIgnoreCase("OEM") || 
	            contractType.equalsIgnoreCase("RETAIL")	|| 
	            contractType.equalsIgnoreCase("SELECT") ||
	            contractType.equalsIgnoreCase("SUBSCRIPTION"))
	        contractRemote = createSoftwareContractHeader(contractNum, description, contractType);
	    else
	        contractRemote = createContractHeader(contractNum, description, contractType);
        
	    ((Contract)contractRemote).compareCopyTerms(this);

        MboSetRemote poLineSet = this.getMboSet("POLINE");
        MboRemote poLine;
        for (int i = 0; ; ) {
            poLine = (MboRemote)poLineSet.getMbo(i);
            if (poLine == null)
                break;
            ((POLine)poLine).createContractLine(contractRemote);
            i++;
		
        }
    }

    /**
     * Every line must have an order unit; the first line without one raises enterOrderUnit with
     * its line number. The internal-PO check comes only after all lines pass.
     */
    public void checkingBeforeCreateContract() throws MXException, RemoteException 
	{
        MboSetRemote poLineSet = this.getMboSet("POLINE");
        MboRemote poLine;
		String[] params;
        for (int i = 0; ; ) {
            poLine = (MboRemote)poLineSet.getMbo(i);
            if (poLine == null)
                break;
			if(poLine.getString("orderunit").equals("")) 
			{
				params = new String[] {poLine.getString("POLINENUM")};
				throw new MXApplicationException("contract", "enterOrderUnit", params);
			}
            i++;
		}
		if(this.getBoolean("internal"))
            throw new MXApplicationException("po", "internalpo");
    }

	
	/**
	 * The stored STATUS is translated before the comparison, so a site-specific external name for
	 * WAPPR also passes.
	 */
	public void checkWAPPRStatus() throws MXException, RemoteException {
        if(!this.getTranslator().toInternalString("POSTATUS",  this.getString("STATUS")).equals("WAPPR"))
            throw new MXApplicationException("po", "onlyWapprPOs");
    }

   /* Copies the default terms into the terms of a new PO */
  public void copyDefaultTerms() throws MXException, RemoteException
  {
    MboSetRemote termSetRemote = this.getMboSet("DEFAULTPOTERM");
    MboSetRemote poTermSetRemote = this.getMboSet("POTERM");

    if (!termSetRemote.isEmpty()) {
      for (int i = 0; ; ) {

        MboRemote termRemote = termSetRemote.getMbo(i);
        if (termRemote == null)
          break;
        MboRemote poTermRemote = poTermSetRemote.add(2L);
        poTermRemote.setValue("TERMID", termRemote.getString("termid"), 11L);
        poTermRemote.setValue("description", termRemote.getString("description"), 11L);
        poTermRemote.setValue("description_longdescription",
                  termRemote.getString("description_longdescription"), 11L);
        poTermRemote.setValue("canedit", termRemote.getString("canedit"), 11L);
        if(poTermRemote.getBoolean("canedit") == false)
        {
          poTermRemote.setFieldFlag("TERMID", 7L, true);
          poTermRemote.setFieldFlag("DESCRIPTION", 7L, true);
        }

        i++;

      }
    }

  }

    // copy the contract reference onto this release PO
    public void updateReleasePO (MboRemote contractRemote) throws MXException, RemoteException{
        this.setValue("CONTRACTREFID", contractRemote.getString("CONTRACTID"), 11L);
        this.setValue("CONTRACTREFNUM", contractRemote.getString("CONTRACTNUM"), 11L);
        this.setValue("CONTRACTREFREV", contractRemote.getString("REVISIONNUM"), 11L);
        this.setValue("POTYPE", getTranslator().toExternalDefaultValue("POTYPE", "REL", this), 11L);
        this.setValue("POTYPEMODE", "REL", 11L);

        this.setValue("CONTRELEASESEQ", ((ContractRemote)contractRemote).getContractReleaseSeqNumber(), 11L);
    }

    // Create invoice for payment schedule

    public void createInvoicesForSchedule() throws MXException, RemoteException
    {
      MboSetRemote statusSet = getMboSet("POSTATUS");
      MboRemote statusMbo = null;
      for(int i = 0; (statusMbo = statusSet.getMbo(i)) != null; i++) 
      {
        if(this.getTranslator().toInternalString("POSTATUS", statusMbo.getString("STATUS"), this).equals("APPR"))
          return;
      }
      Date currDate = MXServer.getMXServer().getDate();
      MboSetRemote poLineSet = getMboSet("POLINE");
      MboRemote poLine = null;
      for(int i = 0; (poLine = poLineSet.getMbo(i)) != null; i++) 
      {
        MboSetRemote scheduleSet = poLine.getMboSet("SCHPURCHVIEW");
        if(scheduleSet.isEmpty()) 
          continue;
        MboRemote schedule = scheduleSet.getMbo(0);
        MboSetRemote scheduleLineSet = schedule.getMboSet("SCHEDULELINE");
        MboRemote scheduleLine = null;
        for(int x = 0; (scheduleLine = scheduleLineSet.getMbo(x)) != null; x++) 
        {
          if(!getTranslator().toInternalString("SCHEDACTION", scheduleLine.getString("ACTION"), this).equals("POAPPR")) 
            continue;
          MboSetRemote invoiceSet = ((Mbo)this).getMboSet("$createinvoice" + x, "INVOICE");
          InvoiceRemote newInvoice = (InvoiceRemote)invoiceSet.add();
          // A schedule line with a day interval gets status SCHED; with interval 0 it gets WAPPR
          // and may be approved at once below.
          if(scheduleLine.getInt("daysinterval") != 0) 
            newInvoice.setValue("STATUS", this.getTranslator().toExternalDefaultValue("IVSTATUS", "SCHED", this), 11L);
          else
            newInvoice.setValue("STATUS", this.getTranslator().toExternalDefaultValue("IVSTATUS", "WAPPR", this), 11L);   
          newInvoice.setValue("DOCUMENTTYPE", this.getTranslator().toExternalDefaultValue("INVTYPE", "SCHED", this), 11L);
          newInvoice.setValue("PONUM", this.getString("PONUM"), 11L);
          newInvoice.setValue("VENDOR", this.getString("VENDOR"), 3L);
          newInvoice.setValue("PAYMENTTERMS", this.getString("PAYMENTTERMS"), 11L);
          newInvoice.setValue("CURRENCYCODE", this.getString("CURRENCYCODE"), 2L);
          newInvoice.setValue("DESCRIPTION", this.getString("DESCRIPTION"), 11L);
          newInvoice.setValue("CONTRACTREFID", poLine.getString("CONTRACTREFID"), 11L);
          newInvoice.setValue("CONTRACTREFNUM", poLine.getString("CONTRACTREFNUM"), 11L);
          newInvoice.setValue("CONTRACTREFREV", poLine.getString("CONTRACTREFREV"), 11L);
          newInvoice.setValue("SCHEDULEID", scheduleLine.getDouble("SCHEDULEID"), 11L);
          newInvoice.setValue("SCHEDULENUM", schedule.getDouble("SCHEDULENUM"), 11L);
          newInvoice.setValue("TARGINVSTATUS", scheduleLine.getString("TARGINVSTATUS"), 11L);
          Calendar calDate = Calendar.getInstance();
          calDate.setTime(currDate);
          // Calendar field 5 is the day of the month, so the due date is today plus daysinterval
          // days. Example: an interval of 30 gives a due date 30 days on.
          calDate.add(5, scheduleLine.getInt("daysinterval"));
          newInvoice.setValue("DUEDATE", calDate.getTime(), 11L);
          InvoiceLineRemote remote = (InvoiceLineRemote)newInvoice.createInvoiceForPurchSched(poLine, scheduleLine, null);
          // Approval happens only for an interval of 0 whose target invoice status translates to
          // APPR.
          if ((scheduleLine.getInt("daysinterval") == 0) && (getTranslator().toInternalString("IVSTATUS", scheduleLine.getString("TARGINVSTATUS"), this).equals("APPR")))  {
            // change the status to Approve
            String status = getTranslator().toExternalDefaultValue("IVSTATUS", "APPR", this);
            newInvoice.changeStatus(status, MXServer.getMXServer().getDate(), "Approved by PO approval for payment schedule", false);		
          }	
          
        }

      }

  }

    // POs cannot be deleted
    @Override
    public void canDelete() throws MXException, java.rmi.RemoteException{
        throw new MXApplicationException("po","cannotdeletepo");
    }

    /**
     * Completing receipts is allowed only in APPR or INPRG status; any other status raises
     * cannotCompleteLine.
     */
    public void checkingBeforeCompleteReceipts() throws MXException, RemoteException
    {
        String status = getInternalStatus();
        if( !(status.equalsIgnoreCase("APPR") || status.equalsIgnoreCase("INPRG")))
        {
            throw new MXApplicationException("po", "cannotCompleteLine");
        }
    }

    /**
     * For a material receipt it reads the work orders of the NOCOSTSERVRECTRANS transactions; for
     * anything else, those of PARENTMATRECTRANS. Each transaction's wonum and siteid select a
     * shared WORKORDER set. The value returned is the work order of the last transaction read, or
     * null when the set is empty.
     */
    public MboRemote getSharedWorkorder(MboRemote	mboRemote, String wonum)
    throws MXException,RemoteException{
	 MboRemote wo = null;
	 MboRemote serviceRemote; 
	 if (mboRemote instanceof MatRecTransRemote) {
	     MboSetRemote servRecTransSet = this.getMboSet("NOCOSTSERVRECTRANS"); 
	     if (!servRecTransSet.isEmpty()) {
		 for (int i=0; ;i++) {
		     serviceRemote = (MboRemote)servRecTransSet.getMbo(i);
		     if (serviceRemote ==null)
			 break;
		     SqlFormat sqf = new SqlFormat(serviceRemote,"wonum=:wonum and siteid=:siteid");  //sql format
		     wo = (WORemote)((MboSet) servRecTransSet).getSharedMboSet("WORKORDER", sqf.format()).getMbo(0);
		 }
	     }
	 }
	 else {
	     // if parent related material
	     MboSetRemote matRecTransSet = this.getMboSet("PARENTMATRECTRANS");
	     if (!matRecTransSet.isEmpty()) {
		 for (int i=0; ;i++) {
		     MboRemote mrtRemote = (MboRemote)matRecTransSet.getMbo(i);
		     if (mrtRemote == null)
			 break;

		     SqlFormat sqf = new SqlFormat(mrtRemote,"wonum=:wonum and siteid=:siteid");  //sql format
		     wo = (WORemote)((MboSet) matRecTransSet).getSharedMboSet("WORKORDER", sqf.format()).getMbo(0);
		 }
	     }
	 }
	 return wo;
    }
    boolean isFromPO = true;
    public void setFromOnePO (boolean flag) throws MXException, RemoteException{
	isFromPO = flag;
    }    

    public boolean getFromOnePO () throws MXException, RemoteException{
	return isFromPO;
    }

    /**
     * Set by callers to hide the success warning for the next close; changeStatus clears it after
     * hiding one message.
     */
    public boolean dontShowCloseMessage = false;


/**
 * Generates work orders line by line, each through the line's own generateWO.
 */
public void generateWO()
throws MXException, RemoteException 
{
	MboRemote poline;
	MboSetRemote poLineSet = this.getMboSet("POLINE");

	for (int i = 0; ; i++) {
		poline = (MboRemote)poLineSet.getMbo(i);
		if (poline ==null)
			break;
		((POLine)poline).generateWO();
	}
}


    /**
     * Adds a header to a new SFWVIEW set opened with the condition 1=2, so the set starts empty.
     * Auto-keying is turned off for the add and then put back to its previous value, leaving
     * CONTRACTNUM to the caller's number. Commercial header fields are copied from this PO.
     */
    public MboRemote createSoftwareContractHeader(String contractNum, String description,
            String contractType) throws MXException, RemoteException {
        MboRemote newContract = null;

        MboSetRemote newContractSet = getMboSet("$new", "SFWVIEW", "1=2");
        boolean autoKeyFlag = newContractSet.setAutoKeyFlag(false);
        newContract = newContractSet.add();
        newContractSet.setAutoKeyFlag(autoKeyFlag);

        newContract.setValue("BUYAHEAD", this.getString("BUYAHEAD"), 2L);
        newContract.setValue("CONTACT", this.getString("CONTACT"), 2L);
        newContract.setValue("CONTRACTNUM", contractNum, 2L);
        newContract.setValue("CONTRACTTYPE", contractType, 2L);
        newContract.setValue("CURRENCYCODE", this.getString("CURRENCYCODE"), 2L);
        newContract.setValue("CUSTOMERNUM", this.getString("CUSTOMERNUM"), 2L);
        newContract.setValue("DESCRIPTION", description, 2L);
        newContract.setValue("DESCRIPTION_LONGDESCRIPTION", this.getString("DESCRIPTION_LONGDESCRIPTION"), 2L);
        newContract.setValue("EXCHANGERATE", this.getString("EXCHANGERATE"), 2L);
        newContract.setValue("EXCHANGEDATE", this.getString("EXCHANGEDATE"), 2L);
        newContract.setValue("FOB", this.getString("FOB"), 2L);
        newContract.setValue("FREIGHTTERMS", this.getString("FREIGHTTERMS"), 2L);
        newContract.setValue("FREIGHTTERMS_LONGDESCRIPTION", this.getString("FREIGHTTERMS_LONGDESCRIPTION"), 2L);
        newContract.setValue("INCLUSIVE1", this.getString("INCLUSIVE1"), 2L);
        newContract.setValue("INCLUSIVE2", this.getString("INCLUSIVE2"), 2L);
        newContract.setValue("INCLUSIVE3", this.getString("INCLUSIVE3"), 2L);
        newContract.setValue("INCLUSIVE4", this.getString("INCLUSIVE4"), 2L);
        newContract.setValue("INCLUSIVE5", this.getString("INCLUSIVE5"), 2L);
        newContract.setValue("PAYMENTTERMS", this.getString("PAYMENTTERMS"), 2L);
        newContract.setValue("SHIPVIA", this.getString("SHIPVIA"), 2L);
        newContract.setValue("VENDOR", this.getString("VENDOR"), 2L);
        
        if (this instanceof PORemote)
        newContract.setValue("PURCHASEAGENT", this.getString("PURCHASEAGENT"), 2L);
        return newContract;
    }

	/**
	 * Fixed validation order for the header attributes: orgid, then vendor, then contract
	 * revision, then contract number.
	 */
	@Override
	public String[] getValidateOrder() {
		return new String[] {"orgid", "vendor", "contractrefrev", "contractrefnum"};
	}
}
