/*
 * Builds and checks one non-persistent issue or return line drawn from an inventory record. When
 * the line is added, add() reads its owner, or the owner's owner when the direct owner is an
 * IssueItemToAssetRemote, keeps it through setIssueInventory, and copies item, store, cost,
 * account, lot and bin defaults from it. appValidate() later walks the same owner chain to enforce
 * charge-to, general-ledger, rotating-asset, balance, expiry and negative-stock rules. isIssue()
 * and isReturn() compare the internal form of the translated ISSUETYPE value.
 */
package psdi.app.inventory.virtual;

import java.rmi.RemoteException;
import java.util.Calendar;
import java.util.Date;

import psdi.app.financial.FinancialServiceRemote;
import psdi.app.inventory.Inventory;
import psdi.app.inventory.InventoryService;
import psdi.app.inventory.ToolInv;
import psdi.app.item.ItemRemote;
import psdi.app.location.LocationRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.NonPersistentMbo;
import psdi.mbo.NonPersistentMboRemote;
import psdi.mbo.SqlFormat;
import psdi.server.AppService;
import psdi.server.MXServer;
import psdi.util.MXException;

public class IssueCurrentItem extends NonPersistentMbo implements
		NonPersistentMboRemote {

	public IssueCurrentItem(MboSet ms) throws MXException, RemoteException {
		super(ms);
	}

	/**
	 * Inventory record the line was defaulted from; add() sets it through setIssueInventory when
	 * an owner exists, and it stays null until then.
	 */
	MboRemote issueInventory = null;

	public void add() throws MXException, RemoteException {
		super.add();
		// The actual date comes from MXServer, so it follows the server clock.
		Date currentDT = MXServer.getMXServer().getDate();
		setValue("actualdate", currentDT, 2L);
		setValue("ENTERBY", getUserInfo().getUserName(), 11L);
		// Defaults the issue type to the external value mapped to the internal ISSUE entry of the
		// ISSUETYP list, so isIssue() is true unless an owner overrides it below.
		String value = getTranslator().toExternalDefaultValue("ISSUETYP", "ISSUE", this);
		setValue("ISSUETYPE",value, 11L);
		MboRemote inv = getOwner();
		// An asset-issue owner supplies its own issue type and sits one level above the inventory,
		// so the code steps up once to reach the inventory record.
		if (inv instanceof IssueItemToAssetRemote) {
			setValue("ISSUETYPE", inv.getString("issuetype"), 2L);
			inv = inv.getOwner();
		}
		if (inv != null) {
			setIssueInventory(inv);
			setValue("itemnum", inv.getString("itemnum"), 11L);
			setValue("itemsetid", inv.getString("itemsetid"), 11L);
			setValue("storeloc", inv.getString("location"), 11L);
			setValue("quantity", 1, 2L);
			// The default issue cost is read for every owner, but tool lines below ignore it.
			double cost = ((Inventory) inv).getDefaultIssueCost();
			// Tool inventory carries no cost or accounts: both costs become 0 and both GL fields
			// are cleared.
			if (inv instanceof ToolInv) {
				setValue("unitcost", 0, 11L);
				setValue("linecost", 0, 11L);
				setValueNull("glcreditacct", 11L);
				setValueNull("gldebitacct", 11L);
			} else {
				setValue("unitcost", cost, 11L);
				setValue("linecost", cost, 11L);
				// Accounts come from the inventory cost record for the line's condition code when
				// one exists, and otherwise from the inventory record itself.
				MboRemote invcost = ((Inventory) inv).getInvCostRecord(getString("conditioncode"));
				if (invcost != null) {
					setValue("glcreditacct", invcost.getString("controlacc"), 11L);
					setValue("gldebitacct", invcost.getString("GLACCOUNT"), 11L);
				} else {
					setValue("glcreditacct", inv.getString("controlacc"), 11L);
					setValue("gldebitacct", inv.getString("GLACCOUNT"), 11L);
				}
			}
			setFieldFlag("unitcost", 7L, true);
			setFieldFlag("linecost", 7L, true);
			setFieldFlag("mrlinenum", 7L, true);
			setValue("avblBalance", inv.getDouble("avblBalance"), 11L);
			setValue("siteid", inv.getString("siteid"), 11L);
			setValue("orgid", inv.getString("orgid"), 11L);
			// The target site starts as the source site; appValidate uses tositeid for its work
			// order and location lookups.
			setValue("tositeid", getString("siteid"), 11L);
			// isLotted, rotating, outside and the condition setting all come from this first ITEM
			// row.
			ItemRemote item = (ItemRemote) inv.getMboSet("ITEM").getMbo(0);
			boolean islottedItem = item.isLotted();
			if (islottedItem) {
				// Lotted items get a default lot number from the INVENTORY service, which is
				// handed this line to work from.
				InventoryService inventorySvc = (InventoryService) ((AppService) getMboServer())
						.getMXServer().lookup("INVENTORY");
				String lot = inventorySvc.getDefaultLotNum(this);
				setValue("lotnum", lot, 2L);
			}
			if (item.getBoolean("rotating")) {
				setFieldFlag("rotassetnum", 128L, true);
				setFieldFlag("quantity", 7L, true);
			}
			// Bin defaults are chosen only when no lot was set: the inventory's own bin if it has
			// one, else the first balance row with a null bin, whose curbal and lotnum are copied.
			if (isNull("lotnum")) {
				if (!inv.isNull("binnum")) {
					try {
						// A failure while setting binnum is caught and dropped, so add() still
						// completes and binnum stays as it was.
						setValue("binnum", inv.getString("binnum"),
								2L);
					} catch (psdi.util.MXException me) {
					}
				} else {
					MboRemote invbalance = ((Inventory) inv)
							.getMboSet(
									"$InvBalNullBin",
									"INVBALANCES",
									"itemnum=:itemnum and location=:location and binnum is null and itemsetid = :itemsetid")
							.getMbo(0);
					if (invbalance != null) {
						setValue("curbal", invbalance.getString("curbal"),
								11L);
						setValue("lotnum", invbalance.getString("lotnum"),
								11L);
					}
				}
			}
			setValue("outside", item.getBoolean("outside"),
					11L);
			setValue("rotating", item.getBoolean("rotating"),
					11L);
			setValue("islot", islottedItem, 11L);
			// These flags read back the booleans just written, so they follow the item's rotating
			// and lotted settings.
			setFieldFlag("rotassetnum", 7L, !getBoolean("rotating"));
			setFieldFlag("lotnum", 7L, !getBoolean("islot"));
			setFieldFlag("conditioncode", 7L, !item.isConditionEnabled());
		}
	}

	public void init() throws MXException {
		super.init();
		String[] alwaysReadOnly = { "itemnum", "itemsetid", "outside",
				"rotating", "islot", "avblBalance", "refwo" };
		setFieldFlag(alwaysReadOnly, 7L, true);
		// The issueto flag is cleared first and set again only when the direct owner is a ToolInv,
		// so every new line starts from the same state.
		setFieldFlag("issueto", 128L, false);
		MboRemote owner = getOwner();
		if (owner != null && (owner instanceof ToolInv)) {
			setFieldFlag("issueto", 128L, true);
		}
		setFieldFlag("storeloc", 512L, true);
	}

	public void appValidate() throws MXException, RemoteException {
		boolean isToolInv = false;
		// Resolves the inventory record the same way add() does, stepping past an asset-issue
		// owner.
		MboRemote owningInventory = getOwner();
		if (owningInventory != null
				&& (owningInventory instanceof IssueItemToAssetRemote)) {
			owningInventory = owningInventory.getOwner();
		}
		if (owningInventory instanceof ToolInv) {
			isToolInv = true;
		}
		// For tool issues with a work order, a work order whose HistoryFlag is set is refused; the
		// lookup uses the shared WORKORDER set keyed by refwo and tositeid.
		if (isToolInv && !isNull("wonum") && isIssue()) {
			SqlFormat sqf = new SqlFormat(this, "wonum=:1 and siteid=:2");
			sqf.setObject(1, "WORKORDER", "WONUM", getString("refwo"));
			sqf.setObject(2, "WORKORDER", "SITEID", getString("tositeid"));
			MboSetRemote woset = ((MboSet) getThisMboSet()).getSharedMboSet(
					"WORKORDER", sqf.format());
			MboRemote woMbo = null;
			if (!woset.isEmpty()) {
				woMbo = woset.getMbo(0);
				if (woMbo.getBoolean("HistoryFlag")) {
					Object[] param = { getString("wonum"),
							getMboValue("wonum").getColumnTitle() };
					throw new psdi.util.MXApplicationException("workorder",
							"WOHistory", param);
				}
			}
		}

		// Non-tool lines must name at least one charge target among wonum, assetnum, location,
		// gldebitacct and mrnum, and must carry both GL accounts when the organization requires GL
		// for transactions.
		if (!isToolInv) {
			if (isNull("wonum") && isNull("assetnum") && isNull("location") && isNull("gldebitacct") && isNull("mrnum")) {
				throw new psdi.util.MXApplicationException("inventory", "matusetransNullChargeTo");
			}
			FinancialServiceRemote fsr = (FinancialServiceRemote) MXServer.getMXServer().lookup("FINANCIAL");
			if (fsr.glRequiredForTrans(getUserInfo(), getString("orgid")) && (isNull("gldebitacct") || isNull("glcreditacct")))
			{
				throw new psdi.util.MXApplicationException("financial", "GLRequiredForTrans");
			}
			// Full GL validation is skipped for lines marked for deletion; each non-empty account
			// is checked on its own and reported by its value.
			if (!toBeDeleted()) {
				String glDebitAcct = getString("gldebitacct");
				String orgID = getString("orgid");
				if (!glDebitAcct.equals("")) {
					String params[] = { glDebitAcct };
					if (!fsr.validateFullGLAccount(getUserInfo(),glDebitAcct, orgID)) {
						throw new psdi.util.MXApplicationException("inventory","InvalidGLAccount", params);
					}
				}
				if (!isNull("glcreditacct")) {
					String params[] = { getString("glcreditacct") };
					if (!fsr.validateFullGLAccount(getUserInfo(),getString("glcreditacct"), orgID)) {
						throw new psdi.util.MXApplicationException("inventory","InvalidGLAccount", params);
					}
				}
			}
		}
		// Rotating items need both an asset number and a destination location, and an issue may
		// not send the asset to a storeroom.
		if (!isNull("itemnum") && getBoolean("rotating")) {
			if (isNull("rotassetnum"))
				throw new psdi.util.MXApplicationException("inventory","matusetransNullRotassetnum");
			if (isNull("location"))
				throw new psdi.util.MXApplicationException("inventory","matusetransEmtpyRotLocation");
			if (isIssue()) {

				if (!isNull("location")) {
					SqlFormat sqf = new SqlFormat(getUserInfo(),"location=:1 and siteid=:2");
					sqf.setObject(1, "LOCATIONS", "LOCATION", getString("location"));
					sqf.setObject(2, "SITE", "SITEID",getString("tositeid"));
					// The relationship name includes location and site, so each pair gets its own
					// set.
					LocationRemote location = (LocationRemote) getMboSet("$Storeroom" + getString("location") + getString("tositeid"),"LOCATIONS", sqf.format()).getMbo(0);
					if (location != null && location.isStore()) {
						Object[] params = { getString("itemnum"),getString("location") };
						throw new psdi.util.MXApplicationException("inventory", "rotItemIssueToStore", params);
					}
				}
			}
		}
		// Returns stop here; the balance, expiry and negative-stock checks below apply only to
		// issues.
		if (!isIssue()) {
			return;
		}
		// Finds the balance row for bin, lot, condition, store and site; without one the issue has
		// nothing to draw from.
		MboRemote invBal = ((Inventory) owningInventory).getInvBalanceRecord(getString("binnum"), getString("lotnum"),getString("conditioncode"), getString("storeloc"),getString("siteid"));
		if (invBal == null) {
			throw new psdi.util.MXApplicationException("inventory", "matusetransNoBalances");
		}

		// Use-by is compared with the start of today, so a lot whose use-by falls today passes:
		// today 00:00 is not before today 00:00, while yesterday is.
		Date currentUseBy = invBal.getDate("useby");
		Calendar currentUseByCal = null;
		if (currentUseBy != null) {
			currentUseByCal = Calendar.getInstance();
			currentUseByCal.setTime(currentUseBy);
			Date now = MXServer.getMXServer().getDate();
			Calendar nowCal = Calendar.getInstance();
			nowCal.setTime(now);
			// zero out the time.
			nowCal.set(Calendar.HOUR_OF_DAY, 0);
			nowCal.set(Calendar.MINUTE, 0);
			nowCal.set(Calendar.SECOND, 0);
			nowCal.set(Calendar.MILLISECOND, 0);
			if (currentUseByCal.before(nowCal)) {
				throw new psdi.util.MXApplicationException("inventory",
						"expiredLot");
			}
		}
		InventoryService intServ = (InventoryService) ((AppService) getMboServer())
				.getMXServer().lookup("INVENTORY");
		// Only issues reach this point, so the positive quantity is what goes to canGoNegative,
		// together with the balance row's curbal and the line's avblBalance.
		double truequantity = 0;
		if (isIssue()) {
			truequantity = getDouble("quantity");
		} else {
			truequantity = -(getDouble("quantity"));
		}
		intServ.canGoNegative(
				getUserInfo(),
				truequantity,
				invBal.getDouble("curbal"),
				getDouble("avblBalance"),
				this);

	}

	protected boolean isIssue() throws MXException, RemoteException {
		if (isNull("ISSUETYPE")) {
			return false;
		}
		// A null type is neither an issue nor a return; otherwise any external value that maps to
		// ISSUE counts.
		return (getTranslator().toInternalString("ISSUETYP", getString("ISSUETYPE")).equalsIgnoreCase("ISSUE"));
	}

	protected boolean isReturn() throws MXException, RemoteException {
		if (isNull("ISSUETYPE")) {
			return false;
		}
		return (getTranslator().toInternalString("ISSUETYP", getString("ISSUETYPE")).equalsIgnoreCase("RETURN"));
	}

	protected MboRemote getIssueInventory() throws MXException,
			RemoteException {
		return issueInventory;
	}

	protected void setIssueInventory(MboRemote inv) throws MXException,
			RemoteException {
		issueInventory = inv;
	}

}
