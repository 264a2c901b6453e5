/*
 * Holds the purchase requisition record and turns it into purchase orders, RFQ headers, contracts
 * and duplicate requisitions. When a record is added, add fills defaults from the server date, the
 * user's person record and the site; init, initFieldFlagsOnMbo and setRelatedMboEditibility set
 * field and set flags from the status, the historyflag and the internal, novendor and contract
 * fields. createPOsFromPR scans the PRLINE set and groups open lines into PO headers built by
 * createPOHeaderFromPR and matched through findMatchedPOVendor, then may approve those POs or
 * close the requisition. Three instance fields carry state between calls: usePromptPO is set by
 * allLinesHaveContracts(boolean) or setPromptPO and read by createPOsFromPR,
 * approvedPOByPRApprovalWithContract stops a second PO being built for the same contract, and
 * mrLineIdList keeps growing across unapproveMR calls, which save makes for each deleted line.
 */
package psdi.app.pr;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import psdi.app.common.purchasing.PurchasingLineMbo;
import psdi.app.common.purchasing.PurchasingLineMboRemote;
import psdi.app.common.purchasing.PurchasingMbo;
import psdi.app.contract.Contract;
import psdi.app.contract.ContractRemote;
import psdi.app.contract.lease.LeaseView;
import psdi.app.currency.CurrencyServiceRemote;
import psdi.app.integration.IntegrationServiceRemote;
import psdi.app.inventory.ReorderRemote;
import psdi.app.inventory.ReorderSet;
import psdi.app.mr.MRLineRemote;
import psdi.app.mr.MRRemote;
import psdi.app.mr.MRSetRemote;
import psdi.app.person.PersonRemote;
import psdi.app.po.PO;
import psdi.app.po.PORemote;
import psdi.app.pr.virtual.PRChangeStatusSet;
import psdi.app.rfq.RFQ;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueInfo;
import psdi.mbo.SqlFormat;
import psdi.mbo.StatusHandler;
import psdi.server.AppService;
import psdi.server.MXServer;
import psdi.txn.MXTransaction;
import psdi.util.BidiUtils;
import psdi.util.MXAccessException;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXObjectNotFoundException;

public class PR extends PurchasingMbo implements PRRemote {

	Vector releasesCreatedByApproval = null;
	/**
	 * PO header built by createPOsFromPR when the requisition itself carries a contract reference;
	 * a later createPOsFromPR call whose contractrefnum and contractrefrev match it returns an
	 * empty vector and only fills the header's description if that is still null.
	 */
	MboRemote approvedPOByPRApprovalWithContract = null;
	// MR lines released by unapproveMR, kept for its later calls on this requisition
	HashSet mrLineIdList = new HashSet();

	public PR(MboSet ms) throws MXException, RemoteException {
		super(ms);
	}

	public String getProcess() {
		return "PR";
	}

	@Override
	protected MboSetRemote getStatusHistory() throws MXException,
			RemoteException {
		return this.getMboSet("PRSTATUS");
	}

	@Override
	protected StatusHandler getStatusHandler() {
		// A new handler bound to this record is built on each call.
		return new PRStatusHandler(this);
	}

	@Override
	public String getStatusListName() {
		return "PRSTATUS";
	}

	@Override
	public void init() throws MXException {
		// The base init runs first; then the fixed attribute list gets flag 7L and pretaxtotal
		// also gets 512L, for every record whatever its status, unlike the status-driven flags in
		// initFieldFlagsOnMbo.
		super.init();

		String[] alwaysReadOnly = { "contractrefrev", "historyflag", "storeloc",
				"storelocsiteid", "status", "statusdate", "totaltax1",
				"totaltax2", "totaltax3", "totaltax4", "totaltax5",
				"pretaxtotal", "totalcost", "totalbasecost",
				"inspectionrequired", "siteid" };

		this.setFieldFlag(alwaysReadOnly, 7L, true);
		this.setFieldFlag("pretaxtotal", 512L, true);
	}

	/**
	 * Shared, lazily built set of lowercase attribute names; initFieldFlagsOnMbo returns early for
	 * any attribute not in it, unless the record is approved.
	 */
	static HashSet fieldsNeedFlags = null;

	/**
	 * Sets the flags for one attribute at a time; records being added get only the base flags, an
	 * approved record gets flag 7L on whatever attribute is asked for, and every other branch
	 * applies only to the six names in fieldsNeedFlags, with most of them limited to WAPPR
	 * records.
	 */
	public void initFieldFlagsOnMbo(String attrName) throws MXException {
		super.initFieldFlagsOnMbo(attrName);

		if (toBeAdded())
			return;

		try {
			// The approved check comes before the name filter, so every attribute of an approved
			// requisition is flagged, not only the six listed ones.
			if (this.getInternalStatus().equals("APPR")) {
				this.setFieldFlag(attrName, 7L, true);
				return;
			}
			// Built under the class lock so two first callers at once cannot both fill the shared
			// set.
			synchronized (PR.class) {
			if (fieldsNeedFlags == null) {
				fieldsNeedFlags = new HashSet();
				fieldsNeedFlags.add("payonreceipt");
				fieldsNeedFlags.add("contractrefnum");
				fieldsNeedFlags.add("vendor");
				fieldsNeedFlags.add("novendor");
				fieldsNeedFlags.add("storelocsiteid");
				fieldsNeedFlags.add("storeloc");
			}
			}

			// The set holds lowercase names, so the attribute name is lowered before the lookup;
			// for example "VENDOR" matches "vendor".
			if (!fieldsNeedFlags.contains(attrName.toLowerCase())) {
				return;
			}

			// In any status other than approved, payonreceipt gets flag 7L when the invoice
			// management setting is false, and the flag is cleared when it is true.
			if (attrName.equalsIgnoreCase("payonreceipt")) {
				this.setFieldFlag("payonreceipt", 7L,
						!this.getInvoiceMgtMaxVar());
			}

			if (this.toBeAdded()) {
				return;
			} else if (!this.getInternalStatus().equals("WAPPR")) {
				return;
			}
			// Asking for any of these four names recomputes the linked fields together; an
			// internal requisition flags contractrefnum, novendor and payonreceipt and clears
			// storelocsiteid and storeloc, while a novendor requisition flags vendor and
			// contractrefnum. When neither box is set, nothing is changed here.
			if (attrName.equalsIgnoreCase("contractrefnum")
					|| attrName.equalsIgnoreCase("novendor")
					|| attrName.equalsIgnoreCase("storelocsiteid")
					|| attrName.equalsIgnoreCase("storeloc")) {

				if (this.getBoolean("internal")) {
					this.setFieldFlag("contractrefnum", 7L,
							true);
					this.setFieldFlag("novendor", 7L, true);
					this.setFieldFlag("storelocsiteid", 7L,
							false);
					this.setFieldFlag("storeloc", 7L, false);
					this.setFieldFlag("payonreceipt", 7L,
							true);
				} else if (this.getBoolean("novendor")) {
					this.setFieldFlag("vendor", 7L, true);
					this.setFieldFlag("contractrefnum", 7L,
							true);
				}

				return;
			} else if (!attrName.equalsIgnoreCase("vendor")) {
				return;
			}
			if (this.getBoolean("internal")) {
				this.setFieldFlag("vendor", 7L, true);
				return;
			}
			// Vendor is flagged when a contract reference exists, or, without one, when the
			// MKTPRLINE relationship has any rows; that set is closed once it has been checked.
			if (this.getString("contractrefnum").equals("")) {
				MboSetRemote prLineSetRemote = this.getMboSet("MKTPRLINE");
				if (!prLineSetRemote.isEmpty()) {
					this.setFieldFlag("vendor", 7L, true);
				}

				prLineSetRemote.close();

			} else {
				this.setFieldFlag("vendor", 7L, true);
			}

		} catch (RemoteException ignore) {
			// A remote failure is only printed, so the flags set before it stay in place and the
			// caller sees no error.
			ignore.printStackTrace();
		}
	}

	public void add() throws MXException, RemoteException {
		// The base add runs first so the values below overwrite its defaults.
		super.add();
		// One server date is read once and reused for changedate, issuedate and statusdate, so the
		// three always match on a new record.
		Date currentDate = ((AppService) this.getMboServer()).getMXServer()
				.getDate();

		this.setValue("changeby", this.getUserInfo().getUserName(),
				11L);
		this.setValue("changedate", currentDate, 11L);
		CurrencyServiceRemote currService = (CurrencyServiceRemote) MXServer
				.getMXServer().lookup("CURRENCY");

		// The currency is the base currency of the record's organization, looked up through the
		// CURRENCY service.
		this.setValue("currencycode", currService.getBaseCurrency1(
				this.getString("orgid"), this.getUserInfo()),
				11L);
		this.setValue("historyflag", false, 11L);
		this.setValue("inspectionrequired", false, 11L);
		this.setValue("issuedate", currentDate, 11L);
		this.setValue("requestedby", this.getUserInfo().getPersonId(),
				2L);
		// Status is stored as the external value that the translator gives for the internal WAPPR
		// value of the prstatus list.
		this.setValue("status",
				this.getTranslator().toExternalDefaultValue("prstatus",
						"WAPPR", this),
				11L);
		this.setValue("statusdate", currentDate, 11L);
		this.setValue("totalcost", 0D, 11L);
		this.setValue("totaltax1", 0D, 11L);
		this.setValue("totaltax2", 0D, 11L);
		this.setValue("totaltax3", 0D, 11L);
		this.setValue("totaltax4", 0D, 11L);
		this.setValue("totaltax5", 0D, 11L);

		String personID = this.getUserInfo().getPersonId();
		// Looks up the current user's own person record in a named "$person" set bound through the
		// PERSON.PERSONID attribute.
		SqlFormat sqlf = new SqlFormat(this, "personid = :1");
		sqlf.setObject(1, "PERSON", "PERSONID", personID);
		MboRemote personRemote = this.getMboSet("$person", "PERSON",
				sqlf.format()).getMbo(0);

		// Ship-to, ship-to attention and bill-to come from the person only when the record exists
		// and its internal status is ACTIVE; a missing person leaves them for the site step below.
		if (personRemote != null
				&& ((PersonRemote) personRemote).getInternalStatus().equals(
						"ACTIVE")) {

			this.setValue("shipto",
					personRemote.getString("shiptoaddress"),
					11L);
			this.setValue("shiptoattn", personRemote.getString("personid"),
					11L);
			this.setValue("billto",
					personRemote.getString("billtoaddress"),
					11L);

		}

		// Site values fill only fields still empty. For example, if the person supplied shipto,
		// the site's shipto and shiptolaborcode are not used, but billtoattn still comes from the
		// site when it is blank; shiptoattn is only filled from the site together with shipto.
		MboSetRemote siteSet = this.getMboSet("SITE");
		if (!siteSet.isEmpty()) {
			MboRemote siteMbo = siteSet.getMbo(0);
			if (this.getString("billto").equals("")) {
				this.setValue("billto",
						siteMbo.getString("billtoaddresscode"),
						11L);
			}
			if (this.getString("shipto").equals("")) {
				this.setValue("shipto",
						siteMbo.getString("shiptoaddresscode"),
						11L);
				this.setValue("shiptoattn",
						siteMbo.getString("shiptolaborcode"),
						11L);
			}
			if (this.getString("billtoattn").equals("")) {
				this.setValue("billtoattn",
						siteMbo.getString("billtolaborcode"),
						11L);
			}
		}
	}

	@Override
	public void appValidate() throws MXException, RemoteException {
		// check if from site or from storeroom missing when internal is checked
		if (this.getBoolean("internal")
				&& (this.getString("storelocsiteid").equals("") || this
						.getString("storeloc").equals(""))) {
			// Thrown when internal is set and either storelocsiteid or storeloc is empty; this is
			// the only rule this method checks.
			throw new MXApplicationException("po", "fromsiterequired");
		}
	}

	/**
	 * Adds one PRLINE row from a reorder record; when the reorder's set carries an MR the line
	 * also takes the MR line's classification and specs, otherwise the item values are set while
	 * default pricing is skipped.
	 */
	public PRLineRemote createPRLineFromReorder(String description,
			String storeloc, ReorderRemote reoRemote) throws MXException,
			RemoteException {

		// The line is added to the PRLINE set first, so every value below lands on a row already
		// owned by this requisition.
		MboSetRemote prLineSet = this.getMboSet("PRLINE");
		MboRemote prLine = prLineSet.add();

		// a reorder handed in by an RMI client is this server's own
		reoRemote = (ReorderRemote) MXServer.localObject(reoRemote);
		MboSetRemote reoSetRemote = reoRemote.getThisMboSet();

		String itemnum = reoRemote.getString("itemnum");
		String itemsetid = reoRemote.getString("itemsetid");
		String conditionCode = reoRemote.getString("conditioncode");

		((PurchasingLineMbo) prLine)
				.setMRPassedIn(((ReorderSet) reoSetRemote).mrPassedIn);
		MboRemote mrRemote = null; 

		mrRemote = ((PurchasingLineMbo) prLine).getMRPassedIn();
		if (mrRemote != null) // if the reorderset knows which mr to use (for
		// mrautoorder processing) then use it
		{
			// In the MR branch, itemnum goes in with 11L, where the other branch uses 2L for it.
			prLine.setValue("linetype", reoRemote.getString("linetype"),
					2L);
			prLine.setValue("itemnum", itemnum, 11L);
			prLine.setValue("itemsetid", itemsetid, 11L);
			prLine.setValue("conditioncode", conditionCode,
					11L);

			// get the mrline
			SqlFormat sqlf = new SqlFormat(reoRemote,
					"mrnum=:mrnum and "
							+ "mrlinenum=:mrlinenum and siteid=:siteid");

			MboRemote mrLine = (getMboSet("$mrline", "MRLINE", sqlf.format()))
					.getMbo(0);

			prLine.setValue("classstructureid",
					mrLine.getString("classstructureid"),
					11L);

			MboSetRemote prSpecSetRemote = prLine.getMboSet("PRLINESPECCLASS");

			// Existing specs on the new line are deleted before the MR line's specs are copied, so
			// the line ends with the MR line's specs only, or with none when the MR line has none.
			prSpecSetRemote.deleteAll();

			MboSetRemote myMRSpecSetRemote = mrLine.getMboSet("MRLINESPECCLASS");

			if (!myMRSpecSetRemote.isEmpty()) {
				myMRSpecSetRemote.copy(prSpecSetRemote);
			}
		} else {

			// skip the default price while the item values are set
			MXServer.getBulletinBoard().post("pr.SKIPDFTPRICE", getUserInfo());
			// The finally block removes the posting even if a setValue throws, so later price
			// defaults for this user are not skipped by a stale posting.
			try {
				prLine.setValue("linetype", reoRemote.getString("linetype"),
						2L);
				prLine.setValue("itemnum", itemnum, 2L);
				prLine.setValue("itemsetid", itemsetid, 11L);
				prLine.setValue("conditioncode", conditionCode,
						11L);

			} finally {

				MXServer.getBulletinBoard().remove("pr.SKIPDFTPRICE",
						getUserInfo());
			}
		}

		// Description and storeloc are set last in both branches, after the item values are in
		// place.
		prLine.setValue("description", description, 2L);
		prLine.setValue("storeloc", storeloc, 2L);

		return (PRLineRemote) prLine;
	}

	/**
	 * When the PRAPPROVAL setting is on, only an approved requisition may build POs; the error
	 * carries the external APPR value as its parameter. Otherwise it delegates with no PO number,
	 * no approval, the requisition's own description and no line set reset.
	 */
	public Vector createPOsFromPR(Date date) throws MXException, RemoteException {
		// if PRAPPROVAL = 1 then only approved PRs can have POs generated
		if (this.getMboServer().getMaxVar()
				.getBoolean("PRAPPROVAL", getOrgSiteForMaxvar("PRAPPROVAL"))
				&& !getInternalStatus().equalsIgnoreCase(
						"APPR")) {
			String status = getTranslator().toExternalDefaultValue(
					"PRSTATUS", "APPR", this);
			Object[] params = { status };
			throw new MXApplicationException("pr", "cannotcreatepo",
					params);
		}

		return createPOsFromPR(date, null, false, getString("description"),
				false);
	}

	/**
	 * Entry that uses the current server date and a given PO number, and passes fromUI true so the
	 * line set is reset before the scan; the vector of created POs is dropped.
	 */
	public void createPOsFromPR(String ponums, String description)
			throws MXException, RemoteException {
		createPOsFromPR(MXServer.getMXServer().getDate(), ponums, false,
				description, true);
	}

	public Vector createPOsFromPR(Date date, String ponum, boolean isApprove,
			String description) throws MXException, RemoteException {
		return createPOsFromPR(date, ponum, isApprove, description, false);
	}

	/**
	 * Builds PO headers and lines from the open PRLINE rows, then approves the new POs when
	 * isApprove is true, or may close the requisition when it is false. Without a header contract
	 * reference, lines are grouped by their own contract or collected on one plain PO; with one,
	 * every open line goes on a single PO. The vector returned holds each new header in creation
	 * order.
	 */
	public Vector createPOsFromPR(Date date, String ponum, boolean isApprove,
			String description, boolean fromUI) throws MXException,
			RemoteException {
		int i = 0;

		Vector alreadyCreatedPOs = new Vector();

		// On the approval path nothing is built unless the AUTOBLANKETPOREL setting is on; the
		// empty vector is returned.
		if (isApprove && !this.getMboServer().getMaxVar()
				.getBoolean("AUTOBLANKETPOREL", getOrgSiteForMaxvar("AUTOBLANKETPOREL"))) 
		{
			return alreadyCreatedPOs;
		}

		// Guard against a second PO for the same contract: if the header built earlier matches
		// both contractrefnum and contractrefrev, only its empty description is filled and an
		// empty vector is returned.
		if (!this.isNull("contractrefnum")
				&& approvedPOByPRApprovalWithContract != null) {
			if (approvedPOByPRApprovalWithContract.getString("contractrefnum")
					.equals(this.getString("contractrefnum"))
					&& approvedPOByPRApprovalWithContract.getString(
							"contractrefrev").equals(
							this.getString("contractrefrev"))) {
				if (approvedPOByPRApprovalWithContract.isNull("description"))
					approvedPOByPRApprovalWithContract.setValue("description",
							this.getString("description"),
							11L);
				return alreadyCreatedPOs;
			}
		}

		// One table per contract kind, keyed by the line's contractrefnum. findMatchedPOVendor
		// scans every value regardless of key, so lines on two different contracts with the same
		// vendor and terms land on one PO, while the later contract number replaces nothing
		// because no new header is put.
		Hashtable releasePOHash = new Hashtable();
		Hashtable contractPOHash = new Hashtable();
		Hashtable leasePOHash = new Hashtable();
		MboRemote contractPOHeader = null;
		MboRemote noContractPOHeader = null;
		IntegrationServiceRemote intserv = (IntegrationServiceRemote) ((AppService) this
				.getMboServer()).getMXServer().lookup("INTEGRATION");
		MboSetRemote prLineSet = this.getMboSet("PRLINE");
		// Resetting drops any query filter so the scan sees all lines of the requisition, not only
		// the rows shown on screen.
		if (fromUI) {
			// reset prLine MboSet
			prLineSet.resetQbe();
			prLineSet.reset();
		}

		if (this.getString("contractrefnum").equals("")) { // Multiple PO's may
			// be
			// created for
			// the PR.
			for (i = 0; true; i++) {
				String tempPONum = null;
				MboRemote prLine = prLineSet.getMbo(i);

				// if we are at the end of the prlines for
				// this pr then break from for loop
				if (prLine == null) {
					break;
				}

				// A line is open only when it is not marked for RFQ or contract conversion and has
				// no PO, contract or RFQ number yet.
				if (!prLine.getBoolean("converttorfq")
						&& (!prLine.getBoolean("converttocontract"))
						&& (prLine.getString("ponum").equals(""))
						&& (prLine.getString("contractnum").equals(""))
						&& (prLine.getString("rfqnum").equals(""))) {

					MboRemote contractRemote = prLine.getMboSet("CONTRACTREF")
							.getMbo(0);

					if (contractRemote != null) { // If a contract then see what
						// type of contract it is, REL or CONT
						boolean useIntegration = intserv
								.useIntegrationRules(this.getString("ownersysid"),
										contractRemote.getString("ownersysid"),
										"PRREL", this.getUserInfo());

						if (!useIntegration) {
							MboRemote contractTypeRemote = checkContractType(contractRemote);

							// The given PO number is used for contract POs only when usePromptPO
							// is true; otherwise tempPONum stays null and createPOHeaderFromPR
							// leaves the number to the auto key.
							if (usePromptPO) {
								tempPONum = ponum;
							}

							// Lease contracts are tested first, then contracts with createrel set,
							// and every other contract falls to the last branch; each kind keeps
							// its own table so POs of different kinds are never merged.
							if (contractTypeRemote != null
									&& contractTypeRemote instanceof LeaseView) {
								contractPOHeader = findMatchedPOVendor(
										contractRemote, leasePOHash);
								if (contractPOHeader == null) {
									contractPOHeader = createPOHeaderFromPR(
											tempPONum, description,
											contractRemote);
									alreadyCreatedPOs
											.addElement(contractPOHeader);
									leasePOHash.put(prLine
											.getString("contractrefnum"),
											contractPOHeader);
								}

							} else if (contractTypeRemote != null
									&& contractTypeRemote
											.getBoolean("createrel")) {

								contractPOHeader = findMatchedPOVendor(
										contractRemote, releasePOHash);
								if (contractPOHeader == null) {
									contractPOHeader = createPOHeaderFromPR(
											tempPONum, description,
											contractRemote);
									((PO) contractPOHeader)
											.updateReleasePO(contractRemote);
									alreadyCreatedPOs
											.addElement(contractPOHeader);
									releasePOHash.put(prLine
											.getString("contractrefnum"),
											contractPOHeader);
								}

							} else {
								contractPOHeader = findMatchedPOVendor(
										contractRemote, contractPOHash);
								if (contractPOHeader == null) {
									contractPOHeader = createPOHeaderFromPR(
											tempPONum, description,
											contractRemote);
									alreadyCreatedPOs
											.addElement(contractPOHeader);
									contractPOHash.put(prLine
											.getString("contractrefnum"),
											contractPOHeader);
								}
							}
							// The line is copied onto whichever header was found or created for
							// its contract.
							MboSetRemote newPOLineSet = contractPOHeader
									.getMboSet("POLINE");
							((PO) contractPOHeader)
									.createPOLineFromPR(this, prLine,
											newPOLineSet);

						} // end if use integration
					} else {
						// Lines with no contract are skipped when approving; otherwise they all
						// share one PO sourced from this requisition, created at the first such
						// line.
						if (!isApprove) { // If no PO numbers in the lines, add
							// all the lines to one po.
							if (noContractPOHeader == null) {
								noContractPOHeader = createPOHeaderFromPR(
										ponum, description, this);

								alreadyCreatedPOs
										.addElement(noContractPOHeader);
							}

							MboSetRemote newPOLineSet = noContractPOHeader
									.getMboSet("POLINE");
							((PO) noContractPOHeader)
									.createPOLineFromPR(this, prLine,
											newPOLineSet);
						}
					}
				}
			}
		} else { // The PR has a Blanket-PO/Contract/open PO
			// The header is created before the lines are scanned, so it exists even when no line
			// qualifies.
			contractPOHeader = createPOHeaderFromPR(ponum, description, this);
			approvedPOByPRApprovalWithContract = contractPOHeader;
			alreadyCreatedPOs.addElement(contractPOHeader);
			MboRemote contractRemote = getMboSet("CONTRACTREF").getMbo(0);

			MboRemote contractTypeRemote = checkContractType(contractRemote);

			// Release values are applied only for a non-lease contract with createrel set.
			if (contractTypeRemote != null
					&& !(contractTypeRemote instanceof LeaseView)
					&& contractTypeRemote.getBoolean("createrel")) {
				((PO) contractPOHeader).updateReleasePO(contractRemote);
			}

			for (i = 0; true; i++) {
				MboRemote prLine = prLineSet.getMbo(i);

				// if we are at the end of the prlines
				// for this pr then break from for loop
				if (prLine == null) {
					break;
				}

				// In this branch a line's rfqnum is not tested, so a line with an RFQ number but
				// no PO or contract number still goes on the PO.
				if (!prLine.getBoolean("converttorfq")
						&& (!prLine.getBoolean("converttocontract"))
						&& (prLine.getString("ponum").equals(""))
						&& (prLine.getString("contractnum").equals(""))) {
					MboSetRemote newPOLineSet = contractPOHeader
							.getMboSet("POLINE");
					((PO) contractPOHeader).createPOLineFromPR(this,
							prLine, newPOLineSet);
				}
			}
		} // end else pr has contract

		// mark the releases as approved
		if (isApprove) {
			// The POs are approved in reverse order of creation, using the external APPR value of
			// POSTATUS.
			String approveString = this.getTranslator().toExternalDefaultValue(
					"POSTATUS", "APPR", this);
			int alreadyUsedAgNum = alreadyCreatedPOs.size();

			while (alreadyUsedAgNum > 0) {
				alreadyUsedAgNum--;
				MboRemote toPO = (MboRemote) alreadyCreatedPOs
						.elementAt(alreadyUsedAgNum);
				((PO) toPO).changeStatus(approveString, MXServer.getMXServer()
						.getDate(), "");
			}
		}

		/*
		 * if it was submitted for approval and the contract numbers are not all
		 * filled, don't mark as completed. Otherwise change status based on
		 * PRCHANGE
		 */
		boolean prAlreadyClosed = this.getInternalStatus().equalsIgnoreCase(
				"COMP");

		// The requisition is closed to COMP only when not approving, not already COMP, at least
		// one PO was built, PRCHANGE is on, and isLineContNumFilled finds a PO or contract number
		// on every line.
		if (!isApprove
				&& !prAlreadyClosed
				&& alreadyCreatedPOs.size() != 0
				&& this.getMboServer()
						.getMaxVar()
						.getBoolean("PRCHANGE",
								this.getOrgSiteForMaxvar("PRCHANGE"))
				&& isLineContNumFilled(prLineSet)) {

			String closeString = this.getTranslator().toExternalDefaultValue(
					"PRSTATUS", "COMP", this);

			// remember the status before the change so the bulletin is removed again
			boolean wasWaitingApproval = this.getInternalStatus().equalsIgnoreCase("WAPPR");
			// The posting exists only while changeStatus runs and is removed in the finally block
			// even if the change throws.
			if (wasWaitingApproval) {
				MXServer.getBulletinBoard().post("pr.ALLOWWAPPRTOCLOSE",
						this.getUserInfo());
			}
			try {
				this.changeStatus(closeString, MXServer.getMXServer().getDate(),
						"");
			} finally {
				if (wasWaitingApproval) {
					MXServer.getBulletinBoard().remove("pr.ALLOWWAPPRTOCLOSE",
							this.getUserInfo());
				}
			}
		}

		return alreadyCreatedPOs;

	}

	/**
     * Creates new PO from the PR.
     */
    public MboRemote createPOHeaderFromPR(String ponum, String description, MboRemote sourceRemote) throws MXException, RemoteException
    {
        // The "1=2" where clause fetches no rows, so the named set only holds the new PO.
        MboSetRemote targetPOSetRemote = this.getMboSet("$new", "po", "1=2");
        
        boolean autoKeyFlag = true;
        
        // When a PO number is given, auto keying is switched off before add so no number is
        // generated, and the earlier flag value is put back right after.
        if(ponum != null && (!ponum.equals("")))
        	autoKeyFlag = targetPOSetRemote.setAutoKeyFlag(false);	

        targetPOSetRemote.setFlag(7L, false);
        
        // The set's 7L flag is cleared just before the add.
        PORemote newPO = (PORemote) targetPOSetRemote.add(2L);
        
        targetPOSetRemote.setAutoKeyFlag(autoKeyFlag);
        if (ponum != null && !ponum.equals("")) {
            newPO.setValue("ponum", ponum, 11L);
        }

        // The requisition supplies vendor and terms when it names a vendor or the source has none;
        // otherwise they come from the source. For example, a blank PR vendor and a contract
        // vendor of A take the else branch and copy the contract's values.
        if (!this.getString("vendor").equals("") || sourceRemote.getString("vendor").equals("")) {
        	// PR is for a specific vendor.  Copy vendor and fob dependent values.
            newPO.setValue("vendor", getString("vendor"), 2L);
            newPO.setValue("currencycode", getString("currencycode"), 11L);
            newPO.setValue("contact", getString("contact"), 11L);
            newPO.setValue("customernum", getString("customernum"), 11L);
            newPO.setValue("fob", getString("fob"), 11L);        	

            newPO.setValue("freightterms", getString("freightterms"), 11L);
            newPO.setValue("freightterms_longdescription", getString("freightterms_longdescription"), 2L);
            newPO.setValue("shipvia", getString("shipvia"), 11L);
            newPO.setValue("paymentterms", getString("paymentterms"), 11L);
            newPO.setValue("inclusive1", getString("inclusive1"), 11L);
            newPO.setValue("inclusive2", getString("inclusive2"), 11L);
            newPO.setValue("inclusive3", getString("inclusive3"), 11L);
            newPO.setValue("inclusive4", getString("inclusive4"), 11L);
            newPO.setValue("inclusive5", getString("inclusive5"), 11L);
        
        } else {
        	// PR is for a blanket or contract
            // Need to check if vendor is overridden
        	newPO.setValue("vendor", sourceRemote.getString("vendor"), 2L);
        	newPO.setValue("currencycode", sourceRemote.getString("currencycode"), 11L);
        	newPO.setValue("contact", sourceRemote.getString("contact"), 11L);
        	newPO.setValue("customernum", sourceRemote.getString("customernum"), 11L);
        	newPO.setValue("fob", sourceRemote.getString("fob"), 11L);

        	newPO.setValue("freightterms", sourceRemote.getString("freightterms"), 11L);
        	newPO.setValue("freightterms_longdescription", sourceRemote.getString("freightterms_longdescription"), 2L);
        	newPO.setValue("shipvia", sourceRemote.getString("shipvia"), 11L);
        	newPO.setValue("paymentterms", sourceRemote.getString("paymentterms"), 11L);
        	newPO.setValue("inclusive1", sourceRemote.getString("inclusive1"), 11L);
        	newPO.setValue("inclusive2", sourceRemote.getString("inclusive2"), 11L);
        	newPO.setValue("inclusive3", sourceRemote.getString("inclusive3"), 11L);
        	newPO.setValue("inclusive4", sourceRemote.getString("inclusive4"), 11L);
        	newPO.setValue("inclusive5", sourceRemote.getString("inclusive5"), 11L);

        	// The vendor on the contract's AUTHDEFAULT row wins when it differs, compared without
        	// case, from the contract's own vendor.
        	MboRemote contractAuthDefault = sourceRemote.getMboSet("AUTHDEFAULT").getMbo(0);

        	if(!sourceRemote.getString("vendor").equalsIgnoreCase(
        				contractAuthDefault.getString("vendor")))
        	{
        		newPO.setValue("vendor", contractAuthDefault.getString("vendor"), 2L);
        	}
        }
        
        newPO.setValue("description", description, 11L);
        newPO.setValue("description_longdescription", getString("description_longdescription"), 11L);
        newPO.setValue("requireddate", getString("requireddate"), 11L);
        newPO.setValue("contractrefnum", getString("contractrefnum"), 11L);
        newPO.setValue("contractrefid", getString("contractrefid"), 11L);
        newPO.setValue("contractrefrev", getString("contractrefrev"), 11L);
        
        // Bill-to comes from the contract authorization when the source is a contract, and from
        // this requisition otherwise, including when the source is this requisition itself.
        if(sourceRemote instanceof ContractRemote){ // source is a contract
        	MboRemote contractAuth = getContractAuth(sourceRemote);
        	newPO.setValue("billto", contractAuth.getString("billto"), 11L);
        	newPO.setValue("billtoattn", contractAuth.getString("billtoattn"), 11L);
        }else{ // source is a PR
        	newPO.setValue("billto", getString("billto"), 11L);
            newPO.setValue("billtoattn", getString("billtoattn"), 11L);
        }
        
        newPO.setValue("shipto", getString("shipto"), 11L);
        newPO.setValue("shiptoattn", getString("shiptoattn"), 11L);
        
        newPO.setValue("priority", getString("priority"), 11L);
        // The requisition's user fields pr1 to pr10 map one to one onto the PO's po1 to po10.
        newPO.setValue("po1", getString("pr1"), 2L);
        newPO.setValue("po2", getString("pr2"), 2L);
        newPO.setValue("po3", getString("pr3"), 2L);
        newPO.setValue("po4", getString("pr4"), 2L);
        newPO.setValue("po5", getString("pr5"), 2L);
        newPO.setValue("po6", getString("pr6"), 2L);
        newPO.setValue("po7", getString("pr7"), 2L);
        newPO.setValue("po8", getString("pr8"), 2L);
        newPO.setValue("po9", getString("pr9"), 2L);
        newPO.setValue("po10", getString("pr10"), 2L);

        newPO.setValue("exchangerate", getString("exchangerate"), 11L);
        newPO.setValue("exchangedate", getString("exchangedate"), 11L);
        newPO.setValue("buyahead", getString("buyahead"), 11L);
        newPO.setValue("payonreceipt", getString("payonreceipt"), 11L);
        newPO.setValue("internal", getString("internal"), 11L);
        newPO.setValue("storeloc", getString("storeloc"), 11L);
        newPO.setValue("storelocsiteid", getString("storelocsiteid"), 11L);
        
        ((PO)newPO).compareCopyTerms(sourceRemote);
        
        // when the source is a contract, also copy the PR's own terms
        if(sourceRemote instanceof ContractRemote){

        	((PO)newPO).compareCopyTerms(this);
        }

        // Terms are copied in up to three passes: from the source, from this requisition when the
        // source is a contract, and last from the requisition's CONTRACTREF record when it has a
        // contract reference.
        if (!getString("contractrefnum").equals("")) {
        	MboRemote contractRef = getMboSet("CONTRACTREF").getMbo(0);
        	((PO)newPO).compareCopyTerms(contractRef);
        }
        return newPO;
        
    }
    
    public Vector getPOsCreateByApproval() throws RemoteException {
        return this.releasesCreatedByApproval;
    }


    /**
     * Builds only an RFQ header from this requisition; a null number takes the auto key, while any
     * other value, including an empty string, is set directly. No lines are copied.
     */
    public MboRemote createRFQHeaderFromPR(String rfqnum) throws MXException, RemoteException
    {
        MboSetRemote targetRFQSetRemote = getMboSet("$new", "rfq", "1=2");
        MboRemote newRFQ = targetRFQSetRemote.add();
        if (rfqnum == null)
            ((RFQ)newRFQ).getMboValue("rfqnum").autoKey();
        else
            newRFQ.setValue("rfqnum", rfqnum, 11L);
        newRFQ.setValue("billto", getString("billto"), 11L);
        newRFQ.setValue("billtoattn", getString("billtoattn"), 11L);
        newRFQ.setValue("description", getString("description"), 11L);
        newRFQ.setValue("description_longdescription", getString("description_longdescription"), 11L);
        newRFQ.setValue("fob", getString("fob"), 11L);
        newRFQ.setValue("freightterms", getString("freightterms"), 11L);
        newRFQ.setValue("historyflag", getString("historyflag"), 11L);
        newRFQ.setValue("paymentterms", getString("paymentterms"), 11L);
        newRFQ.setValue("priority", getString("priority"), 11L);
        newRFQ.setValue("requestedby", getString("requestedby"), 11L);
        newRFQ.setValue("requireddate", getString("requireddate"), 11L);
        // The requisition's pr1 to pr10 fields map onto rfq1 to rfq10.
        newRFQ.setValue("rfq1", getString("pr1"), 2L);
        newRFQ.setValue("rfq2", getString("pr2"), 2L);
        newRFQ.setValue("rfq3", getString("pr3"), 2L);
        newRFQ.setValue("rfq4", getString("pr4"), 2L);
        newRFQ.setValue("rfq5", getString("pr5"), 2L);
        newRFQ.setValue("rfq6", getString("pr6"), 2L);
        newRFQ.setValue("rfq7", getString("pr7"), 2L);
        newRFQ.setValue("rfq8", getString("pr8"), 2L);
        newRFQ.setValue("rfq9", getString("pr9"), 2L);
        newRFQ.setValue("rfq10", getString("pr10"), 2L);
        newRFQ.setValue("shipto", getString("shipto"), 11L);
        newRFQ.setValue("shiptoattn", getString("shiptoattn"), 11L);
        newRFQ.setValue("shipvia", getString("shipvia"), 11L);

        return newRFQ;
    } 
  
    /**
     * Uppercase attribute names that skipCopyField reports as not to be copied; filled once by
     * loadSkipFieldCopyHashSet and shared by every record.
     */
    private static  HashSet skipFieldCopy = new HashSet();
    /**
     * Volatile so a thread that sees it true also sees the filled set.
     */
    private static volatile boolean isHashSetLoaded = false;

    /**
     * Copies the header, then document links, all lines and terms into the new record, and sets
     * the internal-related field flags and per-line duplicate values on the copy.
     */
    public MboRemote duplicate() throws MXException, RemoteException {
		
		// The skip names are loaded before copy() so that skipCopyField already has its names.
		if(!isHashSetLoaded)
			loadSkipFieldCopyHashSet();
		
		MboRemote newPRRemote = copy();
		
		
		//copy document links 
		MboSetRemote currentDoclinksSetRemote = getMboSet("DOCLINKS");
		if (!currentDoclinksSetRemote.isEmpty())
			currentDoclinksSetRemote.copy(newPRRemote.getMboSet("DOCLINKS"));
		
		
		// Copy the PR Lines; reset the set first so that no qbe limits the copy
		MboSetRemote myPRLineSetRemote = this.getMboSet("PRLINE");
		// Both query and set are reset so every line is copied, not only a filtered view.
		myPRLineSetRemote.resetQbe();
		myPRLineSetRemote.reset();
		if (!myPRLineSetRemote.isEmpty())
			myPRLineSetRemote.copy(newPRRemote.getMboSet("PRLINE"));
		
		// Copy the PR Terms
		MboSetRemote myPRTermSetRemote = this.getMboSet("PRTERM");
		if(!myPRTermSetRemote.isEmpty())
			myPRTermSetRemote.copy(newPRRemote.getMboSet("PRTERM"));
		
        // An internal copy gets the same flags initFieldFlagsOnMbo gives an internal requisition:
        // vendor, novendor and contractrefnum set, and the two store fields cleared.
        if (newPRRemote.getBoolean("internal")) {
    		newPRRemote.setFieldFlag("vendor", 7L, true);
    		newPRRemote.setFieldFlag("novendor", 7L, true);
    		newPRRemote.setFieldFlag("contractrefnum", 7L, true);
			newPRRemote.setFieldFlag("storelocsiteid", 7L, false);
			newPRRemote.setFieldFlag("storeloc", 7L, false);
        }
		
		// Initialize the fields of the duplicated PR Lines
		MboSetRemote prLineSetRemote = newPRRemote.getMboSet("PRLINE");

		MboRemote prLineRemote = null;
		// Each copied line is prepared by setFieldsInitDuplicate; on an internal copy whose
		// from-site equals the line's site, inspectionrequired is also flagged.
		for (int i = 0; (prLineRemote = prLineSetRemote.getMbo(i)) != null; i++) {
    		((PRLineRemote) prLineRemote).setFieldsInitDuplicate();
    		
            if (newPRRemote.getBoolean("internal") && newPRRemote.getString("storelocsiteid").equalsIgnoreCase(prLineRemote.getString("siteid"))) {
                prLineRemote.setFieldFlag("inspectionrequired", 7L, true);
            }
		}
		
    	return newPRRemote;
	}
    
    /**
     * Synchronized and rechecks the flag, so concurrent first callers fill the set once; the flag
     * is set last, so no reader sees it true while names are still being added.
     */
    private static synchronized void loadSkipFieldCopyHashSet() throws MXException, RemoteException{
		
		if (isHashSetLoaded)
			return;
		 
		skipFieldCopy.add("CHANGEBY");
		skipFieldCopy.add("CHANGEDATE");
		skipFieldCopy.add("EXCHANGEDATE");
		skipFieldCopy.add("EXCHANGERATE");
		skipFieldCopy.add("EXTERNALREFID");
		skipFieldCopy.add("HISTORYFLAG");
		skipFieldCopy.add("ISSUEDATE");
		skipFieldCopy.add("ORGID");
		skipFieldCopy.add("OWNERSYSID");
		skipFieldCopy.add("PRNUM");
		skipFieldCopy.add("REQUESTEDBY");
		skipFieldCopy.add("REQUIREDDATE");
		skipFieldCopy.add("SENDERSYSID");
		skipFieldCopy.add("SITEID");
		skipFieldCopy.add("SOURCESYSID");
		skipFieldCopy.add("STATUS");
		skipFieldCopy.add("STATUSDATE");
		isHashSetLoaded = true;
		
	}
	protected boolean skipCopyField(MboValueInfo mvi) throws RemoteException, MXException{

		// The lookup uses getName as returned, against uppercase entries, so a name in any other
		// case is copied.
		if(skipFieldCopy.contains(mvi.getName()))	
			return true;
		else 
			return false;
	}
 
	/**
	 * A number can only be generated for a record being added; otherwise the access error names
	 * this object.
	 */
	public void generateAutoKey() throws RemoteException, MXException {
		if (toBeAdded()) {
			getMboValue("prnum").autoKey();
		} else {
			Object[] param = { getName() };
			throw new MXAccessException("access", "CantGenAutoKey", param);
		}
	}
 
	/**
	 * Each modification stamps the current user and server date into changeby and changedate.
	 */
	public void modify() throws MXException, RemoteException {
		this.setValue("changeby", this.getUserInfo().getUserName(),
				11L); 
		this.setValue("changedate", MXServer.getMXServer().getDate(),
				11L);
	}

	public void initRelationship(String relationName, MboSetRemote mboSet)
			throws MXException, RemoteException { 
		// Sets that belong to a workflow process are left alone
		if (mboSet != null && mboSet.getName().startsWith("WF")) {
			return;
		}

		super.initRelationship(relationName, mboSet);

		// For the PRLINE set, the line set is moved to the requisition's position in the
		// transaction when it sits later. For example, requisition at index 2 and lines at index 5
		// puts the lines at index 2. If this set is not in the transaction, indexOf throws and no
		// move is made.
		if (mboSet instanceof PRLineSet && relationName.equals("PRLINE")) {

			// Make sure that the PRLINE set is inserted after the PR in the
			// transaction.
			MXTransaction trn = this.getThisMboSet().getMXTransaction();
			int prIndex = 0;
			boolean hasexception = false;
			try {
				prIndex = trn.indexOf(this.getThisMboSet());
			} catch (MXObjectNotFoundException e) {
				hasexception = true;
			}

			if (!hasexception) {
				int prLineIndex = trn.indexOf(mboSet);
				if (prLineIndex > prIndex) {
					trn.setIndexOf(mboSet, prIndex);
				}
			}
		}

		// Editability is applied after the base relationship setup, for every relationship except
		// the workflow sets.
		this.setRelatedMboEditibility(relationName, mboSet);
	}
 
	/**
	 * Records being added are left alone; the rest take flags from historyflag, the relationship
	 * name and the status.
	 */
	public void setRelatedMboEditibility(String relationName, MboSetRemote mboSet)
			throws MXException, RemoteException { 
		if (toBeAdded()) {
			return;
		} 
		MboSetRemote relatedSet = mboSet; 
		// A history requisition flags itself and the related set with 7L, except the status change
		// set, unless PO.CREATECHGORDER is posted for this user.
		if (getBoolean("HistoryFlag")
				&& !MXServer.getBulletinBoard().isPosted("PO.CREATECHGORDER",
						getUserInfo())) {

			this.setFlag(7L, true);

			// The PR status change set is not made read only
			if (!(relatedSet instanceof PRChangeStatusSet)) {
				relatedSet.setFlag(7L, true);
			}
		} 
		// The status history set is always flagged, whatever the status.
		if (relationName.equals("PRSTATUS")) {
			relatedSet.setFlag(7L, true);
		} 
		// If PR status is approved or in progress, the payment terms are
		// read only
		if (relationName.equals("PRTERM")
				&& (this.getInternalStatus().equalsIgnoreCase(
						"APPR") || this.getInternalStatus()
						.equalsIgnoreCase("INPRG"))) {
			relatedSet.setFlag(7L, true);
		}
	}
 
	public void copySpareParts(MboSetRemote sparePartSet) throws MXException,
			RemoteException {

		String[] srcAttr = { "itemnum", "itemsetid" };
		String[] destAttr = { "itemnum", "itemsetid" };

		MboSetRemote prLineSet = this.getMboSet("PRLINE");

		// Calls copy on the PR line set with the given spare part set as the target, mapping
		// itemnum and itemsetid to the same names.
		prLineSet.copy(sparePartSet, srcAttr, destAttr);
	}

	/**
	 * Adds one PRLINE row for each selected vendor item; unselected rows are passed over, and
	 * nothing is added at all when checkInvalidItemStatus reports an invalid item.
	 */
	public void addInvVendorItemsToPRLine(MboSetRemote invVendorSetRemote)
			throws MXException, RemoteException {

		MboRemote prLineRemote;
		MboRemote invVendorRemote;
		// Nothing is copied if the selection holds an item with an invalid
		// status
		if (this.checkInvalidItemStatus(invVendorSetRemote))
			return;
		// Get the PR Line MboSet of this PR
		MboSetRemote prLineSet = this.getMboSet("PRLINE");

		// Run through the vendor items and create a PRLine in the PR for
		// each selected one.
		//
		for (int i = 0; (invVendorRemote = invVendorSetRemote.getMbo(i)) != null; i++) {
			if (invVendorRemote.isSelected()) {
				// Add to PR Lines
				prLineRemote = prLineSet.add();
				((PRLine) prLineRemote).setVendorItem(true);
				prLineRemote.setValue("itemnum",
						invVendorRemote.getString("itemnum"),
						2L);
				prLineRemote.setValue("orderunit",
						invVendorRemote.getString("orderunit"),
						2L);
				prLineRemote.setValue("itemsetid",
						invVendorRemote.getString("itemsetid"),
						11L);

				// BUT ONLY IF THEY ARE NOT 0 - otherwise use the default qty
				// and price
				if (invVendorRemote.getDouble("orderqty") != 0)
					prLineRemote.setValue("orderqty",
							invVendorRemote.getString("orderqty"),
							2L);
				if (invVendorRemote.getDouble("lastcost") != 0)
					prLineRemote.setValue("unitcost",
							invVendorRemote.getString("lastcost"),
							2L);
				prLineRemote.setValue("manufacturer",
						invVendorRemote.getString("manufacturer"),
						2L);
				prLineRemote.setValue("modelnum",
						invVendorRemote.getString("modelnum"),
						2L);
				prLineRemote.setValue("catalogcode",
						invVendorRemote.getString("catalogcode"),
						2L);
				// Orderunit is set a second time with 11L after the other values, so it ends as
				// the vendor item's unit even if an earlier value changed it.
				prLineRemote.setValue("conditioncode", invVendorRemote.getString("conditioncode"), 11L);
				prLineRemote.setValue("orderunit", invVendorRemote.getString("orderunit"),
						11L);
			}
		}

	}

	/**
	 * Before the normal save, each line marked for deletion has its MR links released and its
	 * first matching WPMATERIAL row unlinked.
	 */
	public void save() throws MXException, RemoteException { 
		MboSetRemote prLineSet = this.getMboSet("PRLINE");
		MboRemote prLineRemote;
		for (int i = 0; (prLineRemote = prLineSet.getMbo(i)) != null; i++) {
			// Lines not marked for deletion are left untouched.
			if (prLineRemote.toBeDeleted()) {
				// remove any mr from the mritem prnum
				unapproveMR(prLineRemote.getString("itemnum"));

				// Remove the PR association from WPMATERIAL by clearing the
				// pr and prlinenum of the deleted line.
				SqlFormat sql = new SqlFormat(getUserInfo(), "pr = :1 and prlinenum = :2");
				sql.setObject(1, "WPMATERIAL", "PR", prLineRemote.getString("prnum"));
				sql.setObject(2, "WPMATERIAL", "PRLINENUM", prLineRemote.getString("prlinenum"));
				MboSetRemote wpmaterialSet = ((PRLine) prLineRemote).getMboSet("$tempwpmat", "WPMATERIAL", sql.format());
				MboRemote wpMaterial = wpmaterialSet.getMbo(0);
				if (wpMaterial != null) {
					wpMaterial.setValueNull("pr", 11L);
					wpMaterial.setValueNull("prlinenum", 11L);
				}
			}
		}
		// Call the MBO save to do the actual saving.
		super.save();
	}


    
    /**
     * Any Throwable from the base status change is wrapped into a StatusChangeFailure error
     * carrying PRNUM and the new status; on success a StatusChangeSuccess warning is added to the
     * set unless the owner is a reorder.
     */
    public void changeStatus(String status, Date date, String memo, long accessModifier) throws MXException, RemoteException
    {
    	MXException caughtException = null; 
    	MboSet thisMboSet = (MboSet) getThisMboSet();
    	Object params[] = { getString("PRNUM") , status};
		
    	// With bidi enabled, both message parameters are rebuilt for display in the user's
    	// language.
    	if (BidiUtils.isBidiEnabled()) {
    		// push the parameters for bidi display
    		params[0] = BidiUtils.buildAndPush(getMboSetInfo(),  "PRNUM", (String)params[0],getUserInfo().getLangCode()); 
    		params[1] = BidiUtils.buildAndPush("", "", status,getUserInfo().getLangCode()); 
 		  
    	}    	
    	try 
        {
            super.changeStatus(status, date, memo, accessModifier);
        }
        catch (Throwable thrownObject) 
        {
        	 caughtException = new MXApplicationException("pr", "StatusChangeFailure", params, thrownObject);
             throw caughtException;
        }
        if(!(getOwner() instanceof ReorderRemote)){ // no success warning when owned by a reorder
        	thisMboSet.addWarning(new MXApplicationException("pr", "StatusChangeSuccess", params));
        }
    }

	/**
	 * Set by allLinesHaveContracts(boolean) and setPromptPO, and read by createPOsFromPR to decide
	 * whether contract POs take the given PO number.
	 */
	boolean usePromptPO = false;

	/*
	 * This method will validate if all the prlines in the pr have the contract
	 * ref num filled or not. Returns true if all lines have contracts, else
	 * false.
	 */
    public boolean allLinesHaveContracts(boolean createPO) throws MXException, 
                                                 RemoteException {
	
    	// History records are refused, internal ones are refused unless createPO is true, and a
    	// WAPPR record is refused while PRAPPROVAL is on.
    	if (this.getBoolean("historyflag"))
    		throw new MXApplicationException("pr", "prishistory");

    	if (!createPO && this.getBoolean("internal"))
			throw new MXApplicationException("po", "internalpo");

    	if (this.getMboServer().getMaxVar().getBoolean("PRAPPROVAL", getOrgSiteForMaxvar("PRAPPROVAL")))
			if(this.getInternalStatus().equals("WAPPR"))
    			throw new MXApplicationException("pr", "prmustbeappr"); 

    	MboSetRemote prLineSet = this.getMboSet("PRLINE");

    	boolean contractRefFilled = true;
    	boolean sameContract = true;
    	boolean ponumFilled = true;
    	String firstContractRefNum = null;
    
		for (int i = 0; true; i++) {

	    	MboRemote prLine = prLineSet.getMbo(i);
			if (prLine == null)
		    	break;

			// In createPO mode, sameContract stays true only while every line has the first line's
			// contractrefnum, compared without case; for example C1, c1 gives true and C1, C2
			// gives false. The scan stops once both a line without a contract reference and an
			// open line are found.
			if (createPO) {
				if (prLine.getString("contractrefnum").equals("")) {
		    		contractRefFilled = false;
					sameContract = false;
                }
				else if (sameContract) {
					if (i == 0)
						firstContractRefNum = prLine.getString("contractrefnum");
					else if (!firstContractRefNum.equalsIgnoreCase(prLine.getString("contractrefnum")))
						sameContract = false;
                }

                if (prLine.getString("contractnum").equals("") &&
                    prLine.getString("ponum").equals("") &&
                    prLine.getString("rfqnum").equals("") &&
                    !prLine.getBoolean("converttorfq") &&
                    !prLine.getBoolean("converttocontract")) 
                    ponumFilled = false;

                if (!contractRefFilled &&
                    !ponumFilled) 
                    break;
			} else {
				// In the other mode, each line up to the first open one must have an order unit,
				// and the scan stops at that open line.
				if (prLine.getString("orderunit").equals("")) 
                { 
					Object[] params = new Object[1];
					params[0] = prLine.getString("prlinenum");
					throw new MXApplicationException("contract", "enterOrderUnit", params);
				}

                if (prLine.getString("contractnum").equals("") &&
                    prLine.getString("ponum").equals("") &&
                    prLine.getString("rfqnum").equals("") &&
                    !prLine.getBoolean("converttorfq")) {
                    ponumFilled = false;
                    break;
                }
			}
		}

		// When no open line was found, every line is already assigned and the call fails.
		if (ponumFilled)
			throw new MXApplicationException("pr", "linesareassigned");

		// In the non-createPO mode sameContract is never changed, so usePromptPO becomes true and
		// the method returns true.
		usePromptPO = sameContract;

		return contractRefFilled;
	}


	/*
	 * This method will validate PR before Create PO from CONT screen
	 */
    public boolean checkingBeforeCreatePOCont(boolean createPO) throws MXException, 
                                                 RemoteException {
	
    	// Same checks as allLinesHaveContracts(boolean) without the same-contract tracking, so
    	// usePromptPO is left as it was.
    	if (this.getBoolean("historyflag"))
    		throw new MXApplicationException("pr", "prishistory");

    	if (!createPO && this.getBoolean("internal"))
			throw new MXApplicationException("po", "internalpo");

    	if (this.getMboServer().getMaxVar().getBoolean("PRAPPROVAL", getOrgSiteForMaxvar("PRAPPROVAL")))
			if(this.getInternalStatus().equals("WAPPR"))
    			throw new MXApplicationException("pr", "prmustbeappr");

    	MboSetRemote prLineSet = this.getMboSet("PRLINE");

    	boolean contractRefFilled = true;
    	boolean ponumFilled = true;
    
		for (int i = 0; true; i++) {

	    	MboRemote prLine = prLineSet.getMbo(i);
			if (prLine == null)
		    	break;

			if (createPO) {
				if (prLine.getString("contractrefnum").equals(""))
		    		contractRefFilled = false;

                if (prLine.getString("contractnum").equals("") &&
                    prLine.getString("ponum").equals("") &&
                    prLine.getString("rfqnum").equals("") &&
                    !prLine.getBoolean("converttorfq") &&
                    !prLine.getBoolean("converttocontract")) 
                    ponumFilled = false;

                if (!contractRefFilled &&
                    !ponumFilled) 
                    break;
			} else {
				if (prLine.getString("orderunit").equals("")) 
                { 
					Object[] params = new Object[1];
					params[0] = prLine.getString("prlinenum");
					throw new MXApplicationException("contract", "enterOrderUnit", params);
				}

                if (prLine.getString("contractnum").equals("") &&
                    prLine.getString("ponum").equals("") &&
                    prLine.getString("rfqnum").equals("") &&
                    !prLine.getBoolean("converttorfq")) {
                    ponumFilled = false;
                    break;
                }
			}
		}

		if (ponumFilled)
			throw new MXApplicationException("pr", "linesareassigned");

		return contractRefFilled;
	}

	public boolean usePromptPO() throws MXException, RemoteException {
		return usePromptPO;
	}

	public void setPromptPO(boolean setPromptPO) throws MXException, RemoteException {
		usePromptPO = setPromptPO;
	}

	/**
	 * Returns true when the "$prlinecontract" query for this requisition and site finds no line
	 * with a null contractrefnum.
	 */
	public boolean allLinesHaveContracts() throws MXException, RemoteException {
		/*
	 	 * Method to check if all the prlines are linked to their contracts
	 	 * If all lines have a contract return true. Else return false.
		 */
	    MboSetRemote prLineSetRemote = getMboSet("$prlinecontract", "PRLINE", "prnum=:prnum and siteid=:siteid and contractrefnum is null");
	    	
    	if (prLineSetRemote.isEmpty())
            return true;
        else
            return false;
	}


	/*********************************************************
     * createContractFromPR - create a contract from the PR, take the values
     * from the PR line items and store it on the Contract line items
     *
     * @param contractNum String - contract number
     * @param description String - description
     * @param contractType String - contract type
     *
     ***********************************************************/
    public void createContractFromPR(String contractNum, String description, String contractType) throws MXException, 
                                                 RemoteException { 
		// Builds the contract header, copies this requisition's terms, then adds one contract line
		// for every requisition line.
		MboRemote newContract = createContractHeader(contractNum, description, contractType);

		((Contract) newContract).compareCopyTerms(this);

		MboSetRemote prLineSet = this.getMboSet("PRLINE");
		for (int i = 0; true; i++) 
        {
			MboRemote prLine = prLineSet.getMbo(i);

			// if we are at the end of the prlines for
			// this pr then break from for loop
			if (prLine == null)
				break;

			((PRLine) prLine).createContractLine(newContract);
		}


		// Unlike createPOsFromPR, the close bulletin is posted whatever the current status, and
		// COMP is attempted without checking whether the record is already COMP.
		if (this.getMboServer().getMaxVar().getBoolean("PRCHANGE", this.getOrgSiteForMaxvar("PRCHANGE")) && isLineContNumFilled(prLineSet))  {
			MXServer.getBulletinBoard().post("pr.ALLOWWAPPRTOCLOSE", this.getUserInfo());
			try {
        		String status = this.getTranslator().toExternalDefaultValue("PRSTATUS", "COMP", this);
				this.changeStatus(status, MXServer.getMXServer().getDate(), "");
			} finally {
				MXServer.getBulletinBoard().remove("pr.ALLOWWAPPRTOCLOSE", this.getUserInfo());
			}
		}
	}


	/*
	 * This method verifies if all lines have either a po or contract number
	 */
	public boolean isLineContNumFilled(MboSetRemote lineSet)
		throws MXException, 
			RemoteException 
	{    
		MboRemote line;
		
		// An empty set returns false, so a requisition without lines is never treated as fully
		// assigned.
		if(lineSet.isEmpty())
			return false;
		
		for (int i = 0; (line = lineSet.getMbo(i)) != null; i++) 
		{
			if (line.getString("ponum").equals("") && 
							line.getString("contractnum").equals("")) 
			{
				return false;
			}
		}
		return true;
	}


	public void checkWAPPRStatus() throws MXException, RemoteException {
		// The stored external status is translated before comparing with WAPPR, so synonyms of
		// WAPPR pass.
		if (!this.getTranslator().toInternalString("PRSTATUS", this.getString("status")).equals("WAPPR"))
			throw new MXApplicationException("pr", "onlywapprpr");
	}


	/**
	 * Returns the first PO in the table whose vendor, currency, shipping, payment, freight,
	 * inclusive and bill-to values match the target without case, or null. Iteration follows the
	 * Hashtable's own order.
	 */
	public MboRemote findMatchedPOVendor(MboRemote targetMbo, Hashtable poHashtable) throws MXException, RemoteException {
	
		String vendor = targetMbo.getString("vendor");
		String currencyCode = targetMbo.getString("currencycode");
		String billTo = null;
		String billToAttn = null;
		boolean parentChild = false;

		// For a contract, bill-to comes from the contract authorization. When the requisition has
		// no vendor but the contract does, vendor comes from AUTHDEFAULT and currency from that
		// vendor's COMPANY row.
		if (targetMbo instanceof ContractRemote)
		{
			MboRemote contractAuth = getContractAuth(targetMbo);	
			billTo = contractAuth.getString("billto");
			billToAttn = contractAuth.getString("billtoattn");
			if (getString("vendor").equals("") && !targetMbo.getString("vendor").equals(""))  {
				contractAuth = targetMbo.getMboSet("AUTHDEFAULT").getMbo(0);			
				vendor = contractAuth.getString("vendor");
				MboRemote company = contractAuth.getMboSet("COMPANY").getMbo(0);
				currencyCode = company.getString("currencycode");				
			}

			// parentChild is set when the requisition names a vendor other than the contract's;
			// the comparison then uses the requisition's own values for every field except
			// bill-to.
			if (!getString("vendor").equals("") && !(getString("vendor").equalsIgnoreCase(targetMbo.getString("vendor"))))
		    	   parentChild = true;
		}
        
		else
		{
        	billTo = targetMbo.getString("billto");
        	billToAttn = targetMbo.getString("billtoattn");
		}
	
		Enumeration poHash = poHashtable.elements();
		while (poHash.hasMoreElements()) {
	    	MboRemote poRemote = (MboRemote) poHash.nextElement();
			if (parentChild) {
					if (getString("vendor").equalsIgnoreCase(poRemote.getString("vendor"))
				&& getString("currencycode").equalsIgnoreCase(poRemote.getString("currencycode"))
				&& getString("shipvia").equalsIgnoreCase(poRemote.getString("shipvia"))
				&& getString("fob").equalsIgnoreCase(poRemote.getString("fob"))
				&& getString("paymentterms").equalsIgnoreCase(poRemote.getString("paymentterms"))
				&& getString("freightterms").equalsIgnoreCase(poRemote.getString("freightterms"))
				&& getString("inclusive1").equalsIgnoreCase(poRemote.getString("inclusive1"))
				&& getString("inclusive2").equalsIgnoreCase(poRemote.getString("inclusive2"))
				&& getString("inclusive3").equalsIgnoreCase(poRemote.getString("inclusive3"))
				&& getString("inclusive4").equalsIgnoreCase(poRemote.getString("inclusive4"))
				&& getString("inclusive5").equalsIgnoreCase(poRemote.getString("inclusive5"))
				&& billTo.equalsIgnoreCase(poRemote.getString("billto"))
				&& billToAttn.equalsIgnoreCase(poRemote.getString("billtoattn"))
				)
		    	    return poRemote;
			}
		else {
			    if (vendor.equalsIgnoreCase(poRemote.getString("vendor"))
					&& currencyCode.equalsIgnoreCase(poRemote.getString("currencycode"))
					&& targetMbo.getString("shipvia").equalsIgnoreCase(poRemote.getString("shipvia"))
					&& targetMbo.getString("fob").equalsIgnoreCase(poRemote.getString("fob"))
					&& targetMbo.getString("paymentterms").equalsIgnoreCase(poRemote.getString("paymentterms"))
					&& targetMbo.getString("freightterms").equalsIgnoreCase(poRemote.getString("freightterms"))
					&& targetMbo.getString("inclusive1").equalsIgnoreCase(poRemote.getString("inclusive1"))
					&& targetMbo.getString("inclusive2").equalsIgnoreCase(poRemote.getString("inclusive2"))
					&& targetMbo.getString("inclusive3").equalsIgnoreCase(poRemote.getString("inclusive3"))
					&& targetMbo.getString("inclusive4").equalsIgnoreCase(poRemote.getString("inclusive4"))
					&& targetMbo.getString("inclusive5").equalsIgnoreCase(poRemote.getString("inclusive5"))
					&& billTo.equalsIgnoreCase(poRemote.getString("billto"))
					&& billToAttn.equalsIgnoreCase(poRemote.getString("billtoattn"))
					)
		    	    return poRemote;
			}
	}


		return null;
	}

		public void canDelete() throws MXException, RemoteException {
		   		// Always throws, so no requisition passes this delete check.
		   		throw new MXApplicationException("pr", "cannotdeletepr");
	}


	public void unapproveMR() throws RemoteException, MXException {
		// An empty item number releases every MR line tied to this requisition.
		unapproveMR("");
	}

	/**
	 * Clears PRNUM on the MR lines tied to this requisition and site, optionally limited to one
	 * item, then unapproves each parent MR whose lines are all released.
	 */
	public void unapproveMR(String itemnum) throws MXException, RemoteException
	{
		String prnum = this.getString("prnum");

		String sqlWhere = "prnum = :1";
		if( itemnum.length() > 0 )
			sqlWhere += "  and itemnum = :2";
	
    	SqlFormat sqlf = new SqlFormat(this.getUserInfo(), sqlWhere);
    	sqlf.setObject(1, "MRLINE", "PRNUM", prnum);
    	if( itemnum.length() > 0 )
    		sqlf.setObject(2, "MRLINE", "ITEMNUM", itemnum);

    	// The site clause binds :siteid from this requisition.
    	MboSetRemote mrLineSet = this.getMboSet("$mrline", "MRLINE", sqlf.format() + " and siteid = :siteid");

		if (!mrLineSet.isEmpty()) {
			HashSet mrIdList = new HashSet();
			MboRemote mrLineRemote;
			MboSetRemote MRSetRemote;
			MRRemote MRRemote;
    		for (int i = 0; (mrLineRemote = mrLineSet.getMbo(i)) != null; i++) {
		    	mrLineIdList.add(mrLineRemote.getString("mrlineid"));
				mrLineRemote.setValueNull("PRNUM", 2L);
				MRSetRemote = (MRSetRemote) mrLineRemote.getMboSet("MR");
 	  			for (int j = 0; (MRRemote = (MRRemote) MRSetRemote.getMbo(j)) != null; j++) {
		    		mrIdList.add(MRRemote.getString("mrid"));
	        		}
				}

 			// The collected MR ids are joined with commas into the "in" list, for example ids 10
 			// and 12 give "10,12".
 			Iterator it = mrIdList.iterator();
	    	String comma = "";
		    String mrIds = "";
 	    	while (it.hasNext()) {
		    	mrIds += comma + it.next().toString();
	    		comma = ",";
			}

 		if (mrIds.length() > 0) {
	    	MboSetRemote MRSetRemote1 = getMboSet("$mr", "MR", "mrid in (" + mrIds + ")");
		    MRRemote MRRemote1;
	    	MboSetRemote MRLineSetRemote;
		    MRLineRemote MRLineRemote1;
	    	for (int i = 0; (MRRemote1 = (MRRemote) MRSetRemote1.getMbo(i)) != null; i++) {
			MRLineSetRemote = MRRemote1.getMboSet("MRLINE");
			// An MR is unapproved only if each of its lines was cleared by a call on this PR or has no
			// prnum. For example, an MR with three lines, two tied to this PR and one tied to
			// another PR, stays approved.
			boolean allFound = true;
	    		for (int j = 0; (MRLineRemote1 = (MRLineRemote) MRLineSetRemote.getMbo(j)) != null; j++) {
		    			if (!mrLineIdList.contains(MRLineRemote1.getString("mrlineid")) && !MRLineRemote1.getString("prnum").equals("")) {
				    		allFound = false;
						break;
				    	}
				    }
			// A failing unapproval is dropped, so the remaining MRs are still processed.
			try {
				if (allFound)
					MRRemote1.unApproveMR(); 
			} 
			catch (MXException mxe) {}
		}
	}
		}
		return;
	}
 
	/**
	 * Runs four reference checks on every line in order; the first one that throws stops the scan.
	 */
	public void validatePR() throws RemoteException, MXException {
		int i =0;
		MboRemote line;
		MboSetRemote lines =  getMboSet( "PRLINE" );
		while ( ( line = lines.getMbo( i++ ) ) != null ) {
				( (PurchasingLineMboRemote)line).isValidRefWOIfAny ();
		( (PurchasingLineMboRemote)line).isValidAssetIfAny ();
		( (PurchasingLineMboRemote)line).isValidLocationIfAny ();
					( (PurchasingLineMboRemote)line).isValidStoreLocIfAny ();
				  
		}
	}
 
}
