package psdi.app.po.virtual;

import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.Vector;

import psdi.app.inventory.MatRecTransSetRemote;
import psdi.app.labor.ServRecTransSetRemote;
import psdi.app.location.LocationRemote;
import psdi.app.mr.MRRemote;
import psdi.app.po.POLineRemote;
import psdi.app.po.POLineSetRemote;
import psdi.app.po.PORemote;
import psdi.app.po.ShipmentLineRemote;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.NonPersistentMboSet;
import psdi.mbo.SqlFormat;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * This is the dummy set that asks for receiving.
 */
public class ReceiptInputSet extends NonPersistentMboSet implements ReceiptInputSetRemote 
{
	/**
	 * Holds the most recent return receipt created by generateReturnReceipts.
	 */
	MboRemote returnMbo = null;

	/**
	 * Chooses which rows setup builds and which receipts execute creates. Any value other than the
	 * three handled leaves the set empty and execute does nothing.
	 */
	private String relationshipString = new String();

	// Use this when an onReceivingPOs is passed in to only display POs in the set whos storeloc is passed in
	String storelocString = "";                                                    

	public ReceiptInputSet(MboServerInterface ms) throws MXException, java.rmi.RemoteException
	{
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new ReceiptInput(ms);    
	}

	public void setStorelocString(String storeLoc) throws MXException, RemoteException
	{
		storelocString = storeLoc;
	}
	/**
	 * A virtual set that allows the online receiving of items.  It is used to
	 * display a list of items which receipts can be made against, set data that
	 * will be used in the receipts creation, and then create the receipts.
	 *     This method sets up this dummy set by returning the 0th mbo that has
	 * initialization values needed to render the on receiving set UI.
	 */
	public MboRemote setup() throws MXException, RemoteException
	{
		//Grab the PO that is setting up this set.
		MboRemote owningPO = getOwner();
		String poStatus = ((PORemote) owningPO).getInternalStatus();

		//Can only receive from PO's that are approved or in-progress: throw exception if not
		if (!poStatus.equalsIgnoreCase("APPR") && !poStatus.equalsIgnoreCase("INPRG") && !relationshipString.equals("RETURNRECEIPTINPUT"))
			throw new MXApplicationException(
				"po",
				"NotAPPROrINPRG");
		//Grab the POLine set from the PO.
		MboSetRemote poLineSetRemote = getPOLineSet(owningPO);

		//For material type receipts
		//Loop through all polines and for all non-service type store locations create a dummy new receipt.
		if (relationshipString.equals("MATRECEIPTINPUT"))
			createMatReceiptsPrep(poLineSetRemote, owningPO);
		// For service type receipts
		//Loop through all polines and for all service type lines create a dummy new receipt.
		if (relationshipString.equals("SERVRECEIPTINPUT"))
			createServReceiptsPrep(poLineSetRemote, owningPO);
		// For return receipts
		//Loop through all material receipts of the PO and create a dummy new receipt for what can still be returned.
		if (relationshipString.equals("RETURNRECEIPTINPUT"))
			createReceiptsForReturnPrep(owningPO);

		// Set this back to default
		storelocString = "";

		//Return the 0th mbo for display on the set's UI.
		return getMbo(0);
	}

	public MboSetRemote getPOLineSet(MboRemote poRemote) throws MXException, RemoteException
	{
		return poRemote.getMboSet("POLINE");
	}

	public void setRelationshipStringFromPO(String relationship) throws MXException, RemoteException
	{
		relationshipString = relationship;
	}

	private void createReceiptsForReturnPrep(MboRemote po) throws MXException, RemoteException 
	{
		MboSetRemote mrtset = po.getMboSet("RECEIPTTYPEMATREC");
		int x = 0;

		while (true) 
		{
			MboRemote mrt = mrtset.getMbo(x);
			if (mrt == null)
				break;
			// check if it has any return receipts first and reduce the qty if so
			MboSetRemote retMrts = mrt.getMboSet("RETURNRECEIPTS");
			double qtyToBeReturned = 0;
			double retMrtQty = 0;
			// The status is translated to its internal value so the WINSP and COMP checks hold
			// whatever synonym the row shows.
			String recStatus = getTranslator().toInternalString("RECEIPTSTATUS",mrt.getString("status"));
			if (!retMrts.isEmpty()) 
			{
				for (int y = 0; ; y++) 
				{
					MboRemote retMrt = retMrts.getMbo(y);
					if (retMrt == null)
						break;
					retMrtQty = retMrt.getDouble("receiptquantity") + retMrtQty;
				}
				// A receipt still in inspection can only return what has been inspected so far,
				// not the full received quantity.
				if (recStatus.equals("WINSP"))
				{
					// Subtracting retMrtQty * -1 is the same as adding the summed return
					// quantities, so returns held as negatives reduce the total. With 10 inspected
					// and returns of -3, 7 can still be returned.
					qtyToBeReturned = mrt.getDouble("inspectedqty") - (retMrtQty * -1);
				}
				else
				{
					qtyToBeReturned = mrt.getDouble("receiptquantity") - (retMrtQty * -1);
				}
			}
			else 
			{
				// With no returns yet, only completed receipts offer a quantity. Every other
				// status leaves 0, and that receipt gets no row.
				if (getTranslator().toInternalString("RECEIPTSTATUS",mrt.getString("status")).equalsIgnoreCase("COMP"))
					qtyToBeReturned = mrt.getDouble("receiptquantity");
			}
			// Only receipts with a nonzero remainder become rows, so fully returned receipts drop
			// out.
			if (qtyToBeReturned != 0) 
			{
				MboRemote mbo = addAtEnd();
				((ReceiptInputRemote) mbo).setPOMbo((PORemote) po); // Set the PO owner
				mbo.setValue("qtyrequested", qtyToBeReturned,11L);
				setReturnVariablesPrep(mrt, mbo);
			}
			x++;
		}
	}

	private void setReturnVariablesPrep(MboRemote mrt, MboRemote mbo) throws MXException, RemoteException 
	{
		//Grab the POLine that this mbo is referring to.
		SqlFormat sqf = new SqlFormat(this.getUserInfo(), "ponum=:1 and polinenum=:2 and siteid=:3");

		sqf.setObject(1, "POLINE", "ponum", mrt.getString("ponum"));
		sqf.setObject(2, "POLINE", "polinenum", mrt.getString("polinenum"));
		sqf.setObject(3, "POLINE", "siteid", mrt.getString("positeid"));
		// The receipt's PO line is found by PO number, line number and the receipt's PO site.
		MboRemote poLineRemote = mrt.getMboSet("$poLines", "POLINE", sqf.format()).getMbo(0);

		mbo.setValue("ponum", mrt.getString("ponum"),2L);
		mbo.setValue("polinenum", mrt.getString("polinenum"),2L);
		mbo.setValue("tostoreloc", poLineRemote.getString("storeloc"),11L);

		mbo.setValue("itemnum", mrt.getString("itemnum"),11L);
		mbo.setValue("exchangerate", mrt.getDouble("exchangerate"),11L);
		mbo.setValue("itemsetid", mrt.getString("itemsetid"),11L);
		mbo.setValue("description", mrt.getString("description"),11L);

		mbo.setValue("currencylinecost", mrt.getDouble("currencylinecost"),2L);
		mbo.setValue("orderqty", mrt.getDouble("receiptquantity"),2L);
		mbo.setValue("matrectransid", mrt.getLong("matrectransid"),2L);
		mbo.setValue("gldebitacct", mrt.getString("gldebitacct"),2L);
		mbo.setValue("transdate", mrt.getString("transdate"),2L);
		mbo.setValue("tolot", mrt.getString("tolot"),2L);
		mbo.setValue("tobin", mrt.getString("tobin"),2L);

		// Whether invoicenum gets the flag follows the INVOICEMGT setting of the row's
		// organization.
		mbo.setFieldFlag("invoicenum", 7L, getInvoiceMgtMaxVar(mbo.getString("orgid")));
		// A receipt with an empty status is treated as not needing inspection.
		if (mrt.getString("status").equals(""))
			mbo.setValue("inspectionrequired", false,2L);
		else
			mbo.setValue("inspectionrequired", true,2L);
		mbo.setValue("enterby", (this.getUserInfo()).getUserName(),11L);
		//flag the cantchange of the values being changed
		mbo.setFieldFlag("itemnum", 7L, true);
		mbo.setFieldFlag("description", 7L, true);
		mbo.setFieldFlag("transdate", 7L, true);
		mbo.setFieldFlag("enterby", 7L, true);
		mbo.setValue("linetype", mrt.getString("linetype"),2L);
	}

	private void createServReceiptsPrep(MboSetRemote poLineSet, MboRemote po) throws MXException, RemoteException 
	{
		POLineRemote poLineRemote;
		MboRemote mbo = null;
		for (int i = 0; ; i++) 
		{
			poLineRemote = (POLineRemote) poLineSet.getMbo(i);
			if (poLineRemote == null) 
			{
				break;
			}
			if (poLineRemote.isServiceType()) 
			{
				if (poLineRemote.getBoolean("receiptscomplete")) 
					continue;
				mbo = addAtEnd();
				mbo.setValue("LINETYPE", poLineRemote.getString("LINETYPE"),2L);
				setReceiptVariablesPrep(po, (ReceiptInputRemote) mbo, poLineRemote);
			}
		}
	}

	private void createMatReceiptsPrep(MboSetRemote poLineSet, MboRemote po) throws MXException, RemoteException 
	{
		POLineRemote poLineRemote;
		MboRemote mbo = null;

		for (int i = 0; ; i++) 
		{
			boolean createMatRecTransFromPOLine = true;
			poLineRemote = (POLineRemote) poLineSet.getMbo(i);
			if (poLineRemote == null) 
			{
				break;
			}
			if (poLineRemote.isServiceType() || poLineRemote.getBoolean("receiptscomplete"))
				continue;
			// Only if working with a storeloc set at the load of this screen
			if (!storelocString.equals("") && (poLineRemote.getString("storeloc").equals("") || !poLineRemote.getString("storeloc").equals(storelocString)))
				continue;
			double orderQty = poLineRemote.getDouble("orderqty");
			double receivedQty = 0;
			//loop through all shipments for this POLine to see if there are any
			//shipments not yet received.  If so, do not create a generic receipt.
			MboSetRemote shipmentLineSetRemote = poLineRemote.getMboSet("SHIPMENTLINE");
			if (!shipmentLineSetRemote.isEmpty()) 
			{
				for (int j = 0; ; j++) 
				{
					MboRemote shipmentLineRemote = shipmentLineSetRemote.getMbo(j);
					if (shipmentLineRemote == null) 
					{
						break;
					}
					if (!shipmentLineRemote.isNull("rectransid")) 
					{
						receivedQty = receivedQty + shipmentLineRemote.getDouble("shippedqty");
					} 
					else if (shipmentLineRemote.isNull("rectransid")) 
					{
						createMatRecTransFromPOLine = false;
						mbo = addAtEnd();
						((ReceiptInputRemote) mbo).setShipmentLine((ShipmentLineRemote) shipmentLineRemote);
						mbo.setValue("LINETYPE", poLineRemote.getString("LINETYPE"),2L);
						setReceiptVariablesPrep(po, (ReceiptInputRemote) mbo, poLineRemote);
						// This has to follow setReceiptVariablesPrep, which sets qtyrequested from
						// the PO line; the shipment's shipped quantity then replaces it.
						mbo.setValue("qtyRequested", shipmentLineRemote.getString("shippedqty"),2L);
						mbo.setValue("asn", true,11L);
						mbo.setValue("packingslipnum", shipmentLineRemote.getString("packingslipnum"),11L);
					}
				}
				// A generic receipt is made only when no shipment is still open and the
				// shipped-and-received total falls short of the order. For an order of 10 with 6
				// received by shipment, the row takes 4.
				if (createMatRecTransFromPOLine && (receivedQty >= orderQty))
				{
					createMatRecTransFromPOLine = false;
				}
				if (createMatRecTransFromPOLine == true) 
				{
					mbo = addAtEnd();
					mbo.setValue("LINETYPE", poLineRemote.getString("LINETYPE"),2L);
					setReceiptVariablesPrep(po, (ReceiptInputRemote) mbo, poLineRemote);
					mbo.setValue("receiptquantity", orderQty - receivedQty,2L); 
					mbo.setValue("asn", false,11L);
				}
				// Lines with shipment lines never reach the cross-site or plain branches below.
				continue;
			}

			//make receipts for cross site transfers of internal POs if they exist
			if (po.getBoolean("internal") && !po.getString("storelocsiteid").equalsIgnoreCase(poLineRemote.getString("tositeid")))
			{
				// Selects the line's courier transfers on the receiving site whose status maps to
				// TRANSFER.
				String sql = "ponum=:ponum and polinenum=:polinenum and siteid = :tositeid and courier is not null "
					+ "and status in (select value from synonymdomain where domainid='ISSUETYP' and maxvalue='TRANSFER')";
				String name = "$matrectrans_courier_correct";

				MboSetRemote transferredSetRemote = poLineRemote.getMboSet(name, "MATRECTRANS", sql);
 
				MboRemote transferred;

				// Rotating items get one row per transferred record, each tied to its own
				// matrectransid and asset. Other items get a single row built from the first
				// record.
				if (poLineRemote.getMboSet("ITEM").getMbo(0).getBoolean("rotating"))//loop the transferred records
				{
					for (int k = 0; ; k++) 
					{
						transferred = transferredSetRemote.getMbo(k);
						if (transferred == null)
						{
							break;
						}

						mbo = addAtEnd();
						mbo.setValue("LINETYPE", poLineRemote.getString("LINETYPE"),2L);
						setInternalCrossSiteReceiptVariablesPrep(po, (ReceiptInputRemote) mbo, poLineRemote, transferred);	//pass in this transferred record so know how much to receive
						mbo.setValue("asn", false,11L);
						mbo.setValue("siteid", transferred.getString("siteid"),2L);	 //set the site

						mbo.setValue("matrectransid", transferred.getLong("matrectransid"),2L);			//used to find the transferred record
						((ReceiptInput) mbo).rotAssetNum = transferred.getString("assetnum");
						mbo.setFieldFlag("assetnum", 7L, true);                       						//flag the cantchange of the values being changed

						// A row with nothing left to receive is taken back out of this set.
						if (!poLineRemote.isServiceType() && mbo.getDouble("qtyrequested") == 0)
							mbo.getThisMboSet().remove();
					}
				}
				else if (!transferredSetRemote.isEmpty())//do the non rotables code
				{
					transferred = transferredSetRemote.getMbo(0);
					mbo = addAtEnd();
					mbo.setValue("LINETYPE", poLineRemote.getString("LINETYPE"),2L);
					setInternalCrossSiteReceiptVariablesPrep(po, (ReceiptInputRemote) mbo, poLineRemote, transferred);	//pass in this transferred record so know how much to receive
					mbo.setValue("asn", false,11L);
					mbo.setValue("asn", false,11L);
					mbo.setValue("siteid", transferred.getString("siteid"),2L);	 //set the site
					if (!poLineRemote.isServiceType() && mbo.getDouble("qtyrequested") == 0)
						mbo.getThisMboSet().remove();
				}
			}
			else if (!po.getBoolean("internal")
					|| !po.getString("storelocsiteid").equalsIgnoreCase(poLineRemote.getString("tositeid"))
					|| !poLineRemote.getMboSet("ITEM").getMbo(0).getBoolean("rotating"))
			{
				mbo = addAtEnd();
				mbo.setValue("LINETYPE", poLineRemote.getString("LINETYPE"),2L);
				setReceiptVariablesPrep(po, (ReceiptInputRemote) mbo, poLineRemote);
				mbo.setValue("asn", false,11L);
			}
		}
	}

	/**
	 * Fills a dummy row from its PO line. qtyrequested becomes the order quantity minus what
	 * earlier receipts already cover.
	 */
	private void setReceiptVariablesPrep(
		MboRemote po,
		ReceiptInputRemote dummyReceipt,
		MboRemote poLineRemote)
		throws MXException, RemoteException
	{

		dummyReceipt.setPOMbo((PORemote) po); // Set the PO owner
		dummyReceipt.setPOLineMbo((POLineRemote) poLineRemote); // Set the POLine owner
		// Set the mr owner
		if (poLineRemote.isNull("mrnum"))
			dummyReceipt.setMRMbo(null);
		else {
			// The MR row is read from a shared set keyed by the line's mrnum.
			dummyReceipt.setMRMbo(
				(MRRemote) (
					((MboSet) poLineRemote.getThisMboSet()).getSharedMboSet(
						"mr",
						new SqlFormat(
							poLineRemote,
							"mrnum=:mrnum")
								.format()))
							.getMbo(
					0));
		}
		dummyReceipt.setPOLineSet((POLineSetRemote) poLineRemote.getThisMboSet());
		dummyReceipt.setValue("ponum", poLineRemote.getString("ponum"),2L);
		dummyReceipt.setValue("polinenum", poLineRemote.getString("polinenum"),2L);
		dummyReceipt.setValue("linetype", poLineRemote.getString("linetype"),2L);
		dummyReceipt.setValue("orderqty", poLineRemote.getString("orderqty"),11L);
		dummyReceipt.setValue("currencylinecost", poLineRemote.getDouble("linecost"),2L);
		dummyReceipt.setValue("receivedqty", poLineRemote.getString("receivedqty"));
		dummyReceipt.setValue("tostoreloc", poLineRemote.getString("storeloc"),11L);
		dummyReceipt.setValue(
			"inspectionrequired",
			poLineRemote.getString("inspectionrequired"), 11L);
		dummyReceipt.setValue("remark", poLineRemote.getString("remark"),3L);
		if (!((POLineRemote) poLineRemote).isServiceType() && !poLineRemote.isNull("storeloc"))
		{
			MboSetRemote inventorySetRemote = poLineRemote.getMboSet("INVENTORY");
			if (!inventorySetRemote.isEmpty())
			{
				// The bin of the first inventory row is proposed as the default target bin.
				String bin = inventorySetRemote.getMbo(0).getString("binnum");
				dummyReceipt.setValue("tobin", bin, 11L);
			}
		}
		if (!poLineRemote.isNull("orderqty")) 
		{
			//Allocate the total qty that has been received against this PO Line to the qtyRequested value for the 
			//receipt transaction.
			MboSetRemote receiptSetRemote = null;
			String name = "PARENTMATRECTRANS";
			if (((POLineRemote) poLineRemote).isServiceType())
				receiptSetRemote = po.getMboSet("NOCOSTSERVRECTRANS");
			else
				receiptSetRemote = po.getMboSet(name);
			double poLineConversion = 0;
			if (!poLineRemote.isNull("conversion"))
				poLineConversion = poLineRemote.getDouble("conversion");
			// A missing or zero conversion is treated as 1, so it never divides by zero at 527.
			if (poLineConversion == 0)
				poLineConversion = 1;
			double qtySum = 0;
			int x = 0;
			while (true) 
			{
				MboRemote receiptRemote = receiptSetRemote.getMbo(x);
				if (receiptRemote == null)
					break;
				// Receipts come from the whole PO, so each one is matched to this line by
				// polinenum.
				if (receiptRemote.getString("polinenum").equals(poLineRemote.getString("polinenum"))) 
				{
					if (((POLineRemote) poLineRemote).isServiceType())
						qtySum = qtySum + receiptRemote.getDouble("qtytoreceive");
					else 
					{
						String fromStore;
						LocationRemote loc;
						fromStore = receiptRemote.getString("fromStoreloc");
						if (!(fromStore == null || fromStore.equals("") || (loc = (LocationRemote) receiptRemote.getMboSet("FROMLOCATION").getMbo(0)) == null || (!loc.isCourier() && !loc.isLabor())))
						{
							// records coming from a courier or labor location are not summed
						}
						else if (
							!(!poLineRemote.getBoolean("inspectionrequired")
								&& (poLineRemote.getString("itemnum").equals("")
									|| !poLineRemote.getMboSet("ITEM").getMbo(0).getBoolean("rotating"))
								|| !getTranslator().toInternalString("ISSUETYP", receiptRemote.getString("issuetype")).equalsIgnoreCase("TRANSFER")))
						{
							// transfers for lines needing inspection or for rotating items are not summed
						}
						else 
						{
							if (receiptRemote.isNull("conversion") || poLineConversion == receiptRemote.getDouble("conversion"))
								qtySum = qtySum + receiptRemote.getDouble("receiptquantity");
							else
								qtySum = qtySum + receiptRemote.getDouble("conversion") / poLineConversion * receiptRemote.getDouble("receiptquantity");
						}
					}
				}
				x++;
			}

			// An order of 10 with 4 already summed requests 6.
			dummyReceipt.setValue("qtyrequested", poLineRemote.getDouble("orderqty") - qtySum,2L);
			// Non-service rows with nothing left are removed at once. Service rows stay so an
			// amount can still be received.
			if (!((POLineRemote) poLineRemote).isServiceType() && dummyReceipt.getDouble("qtyrequested") == 0)
				dummyReceipt.getThisMboSet().remove();
		}
		dummyReceipt.setFieldFlag("ORDERQTY", 7L, true);
		dummyReceipt.setValue("currencyamtrcved", poLineRemote.getDouble("receivedtotalcost"),11L);

		// For a service type receipt without an order quantity, receive by amount only;
		// otherwise the amount to receive follows the quantity requested.
		if (((POLineRemote) poLineRemote).isServiceType()) 
		{
			if (poLineRemote.isNull("orderqty")) 
			{
				dummyReceipt.setFieldFlag("QTYREQUESTED", 7L, true);
				dummyReceipt.setFieldFlag("ORDERQTY", 7L, true);
				dummyReceipt.setFieldFlag("CURRENCYAMTTORCV", 7L, false);
				dummyReceipt.setFieldFlag("CURRENCYLINECOST", 7L, true);
				// Without an order quantity a service is received by amount: line cost 500 with
				// 200 received leaves 300.
				dummyReceipt.setValue("currencyamttorcv",poLineRemote.getDouble("linecost")-poLineRemote.getDouble("receivedtotalcost"),11L);
			}
			else 
			{
				dummyReceipt.setFieldFlag("QTYREQUESTED", 7L, false);
				dummyReceipt.setFieldFlag("ORDERQTY", 7L, true);
				dummyReceipt.setFieldFlag("CURRENCYAMTTORCV", 7L, true);
				dummyReceipt.setFieldFlag("CURRENCYLINECOST", 7L, true);
				// Relies on qtyrequested being set above: 3 requested at unit cost 25 gives 75.
				dummyReceipt.setValue("currencyamttorcv",dummyReceipt.getDouble("qtyrequested")*poLineRemote.getDouble("unitcost"),11L);
			}
		}
		dummyReceipt.setValue("itemnum", poLineRemote.getString("itemnum"));
		dummyReceipt.setValue("itemsetid", poLineRemote.getString("itemsetid"));
		dummyReceipt.setValue("conditioncode", poLineRemote.getString("conditioncode"));
		dummyReceipt.setValue("description", poLineRemote.getString("description"));
		dummyReceipt.setFieldFlag("invoicenum", 7L, getInvoiceMgtMaxVar(dummyReceipt.getString("orgid")));
	}

	private void setInternalCrossSiteReceiptVariablesPrep(
		MboRemote po,
		ReceiptInputRemote dummyReceipt,
		MboRemote poLineRemote) throws MXException, RemoteException {
		setInternalCrossSiteReceiptVariablesPrep(po, dummyReceipt, poLineRemote, null);
	}

	private void setInternalCrossSiteReceiptVariablesPrep(
		MboRemote po,
		ReceiptInputRemote dummyReceipt,
		MboRemote poLineRemote,
		MboRemote transferredRemote)
		throws MXException, RemoteException
	{
		// Common values are filled first; qtyrequested is then overwritten with the transfer
		// remainder.
		setReceiptVariablesPrep(po, dummyReceipt, poLineRemote);
		MboSetRemote receiptSetRemote = null;
		double qtySum = 0;
		double totalTransferQty = 0;
		// Rotating items need a non-null transferredRemote, because the quantity comes from that
		// single record. The three-argument overload passes null and so suits only non-rotating
		// items.
		if (poLineRemote.getMboSet("ITEM").getMbo(0).getBoolean("rotating"))
			totalTransferQty = transferredRemote.getDouble("quantity");
		else
			totalTransferQty = poLineRemote.getMboSet("MATRECTRANS_COURIER").sum("quantity");
		String name = "PARENTMATRECTRANS";
		receiptSetRemote = po.getMboSet(name);
		double poLineConversion = 0;
		if (!poLineRemote.isNull("conversion"))
			poLineConversion = poLineRemote.getDouble("conversion");
		if (poLineConversion == 0)
			poLineConversion = 1;
		boolean isRotating = poLineRemote.getMboSet("ITEM").getMbo(0).getBoolean("rotating");
		for (int x = 0;;x++) 
		{
			MboRemote receiptRemote = receiptSetRemote.getMbo(x);
			if (receiptRemote == null)
				break;
			if (receiptRemote.getString("polinenum").equals(poLineRemote.getString("polinenum"))) 
			{
				if (((POLineRemote) poLineRemote).isServiceType())
					qtySum = qtySum + receiptRemote.getDouble("qtytoreceive");
				else 
				{
					if ((poLineRemote.getBoolean("inspectionrequired") || isRotating) && getTranslator().toInternalString("ISSUETYP", receiptRemote.getString("issuetype")).equalsIgnoreCase("TRANSFER"))	//if this is a transfer in and rf inspect flag, do nothing  
					{
						// do nothing
					}
					else 
					{
						if (isRotating)
						{
							// For rotating items, only receipts whose receiptref points at this
							// transfer count against it.
							if (transferredRemote.getString("matrectransid").equalsIgnoreCase(receiptRemote.getString("receiptref")))
							{
								if (poLineConversion == receiptRemote.getDouble("conversion"))
									qtySum = qtySum + receiptRemote.getDouble("receiptquantity");
								else
									qtySum = qtySum + receiptRemote.getDouble("conversion") / poLineConversion * receiptRemote.getDouble("receiptquantity");
							}
						}
						else if (poLineConversion == receiptRemote.getDouble("conversion"))
							qtySum = qtySum + receiptRemote.getDouble("receiptquantity");
						else
							qtySum = qtySum + receiptRemote.getDouble("conversion") / poLineConversion * receiptRemote.getDouble("receiptquantity");
					}
				}
			}
		}
		// A transfer of 10 with 24 already counted leaves -14 here. A transfer of 30 would leave
		// 6.
		dummyReceipt.setValue("qtyrequested", totalTransferQty - qtySum,2L);
	}

	/**
	 * The onLineReceive method uses this set to create receipts for the POLine
	 * instances referrenced by the data in this set.
	 * This runs after the user has verified the data in all of the records.
	 */
	public void execute() throws MXException, RemoteException 
	{
		MboRemote owningPO = getOwner();
		if (relationshipString.equals("MATRECEIPTINPUT"))			// Grab the set of MatRecTransSet Mbos to be created
			generateReceipts(owningPO.getMboSet("PARENTMATRECTRANS"));
		else if (relationshipString.equals("SERVRECEIPTINPUT"))	// Grab the set of ServRecTransSet Mbos to be created
			generateReceipts(owningPO.getMboSet("NOCOSTSERVRECTRANS"));
		else if (relationshipString.equals("RETURNRECEIPTINPUT"))	// Grab the set of MatRecTransSet Mbos for the returns
			generateReturnReceipts(owningPO.getMboSet("PARENTMATRECTRANS"));
	}

	/**
	 * Allow the receiptinput instances to create the receipts requested
	 * for use in the onlineReceive method on the PO MBO
	 * @param targetMbos - The set of PO receipt types that needs to be
	 * 		created
	 * @return false if no receipts created, true if any are created.
	 */
	public boolean generateReceipts(MboSetRemote targetMbos) throws MXException, RemoteException 
	{
		// 1 means material receipts, 2 service receipts; any other target set is rejected before
		// anything is created.
		int receiptType = 0;
		if (targetMbos instanceof MatRecTransSetRemote)
			receiptType = 1;
		else if (targetMbos instanceof ServRecTransSetRemote)
			receiptType = 2;
		else
			throw new MXApplicationException("po", "ReceiptsSetInvalid");
		Vector createdOnes = new Vector();
		MboRemote input = null;
		int current = 0;

		try 
		{
			while ((input = getMbo(current)) != null) 
			{
				// Counting before any work means a failure reports the number of rows reached. A
				// failure on the first row reports 1.
				++current;
				String maxLineType = ((ReceiptInputRemote) input).getInternalLineType();
				// Unselected rows are skipped, as are rows whose line type does not suit the
				// target set: services for material, non-services for service.
				if (!input.isSelected() 
						|| (receiptType == 1 && (maxLineType.equalsIgnoreCase("SERVICE") || maxLineType.equalsIgnoreCase("STDSERVICE")))
						|| (receiptType == 2 && (!maxLineType.equalsIgnoreCase("SERVICE") && !maxLineType.equalsIgnoreCase("STDSERVICE"))))
					continue; 
				if (receiptType == 1)
				{
					// A zero material quantity aborts the whole batch through the handler below.
					if (input.getDouble("qtyrequested") == 0)
						throw new MXApplicationException("dateselector", "zerorepeat");
				}
				MboRemote receipt = ((ReceiptInputRemote) input).createReceipt(targetMbos);
				createdOnes.addElement(receipt);
			}
		}
		catch (Exception e) 
		{
			// Any failure removes every receipt this call created from the target set. It then
			// rethrows with the row count and message, so none of the batch stays.
			e.printStackTrace();

			// Remove the other created ones
			Enumeration enumit = createdOnes.elements();
			while (enumit.hasMoreElements())
				targetMbos.remove((MboRemote) enumit.nextElement());
			Object[] params = { new Integer(current), e.getMessage()};
			throw new MXApplicationException("po", "CreateReceiptFail", params);
		}

		// False when no selected row matched the target set.
		if (createdOnes.isEmpty())
			return false;
		return true;
	}

	private boolean getInvoiceMgtMaxVar(String orgID) throws MXException, RemoteException
	{
		return getMboServer().getMaxVar().getBoolean("INVOICEMGT", orgID);
	}

	/**
	 * Creates a return for each selected row. After each one it rescans the target set for the
	 * receipt being returned against.
	 */
	public void generateReturnReceipts(MboSetRemote targetMboSet) throws MXException, RemoteException
	{
		MboRemote receiptRemote = null;
		String issueType = null;
		Enumeration e = this.getSelection().elements();
		while (e.hasMoreElements()) 
		{
			ReceiptInputRemote receiptInput = (ReceiptInputRemote) e.nextElement();
			returnMbo = receiptInput.createReturnReceipt(targetMboSet);
			int i = 0;
			while (true) 
			{
				receiptRemote = targetMboSet.getMbo(i);
				if (receiptRemote == null)
					break;
				issueType = getTranslator().toInternalString("ISSUETYP", receiptRemote.getString("issuetype"));

				//Check to see if this is a Receipt record that has been returned.
				//If it has, update its receipt status to COMP
				if (issueType.equalsIgnoreCase("RECEIPT") && receiptRemote.getString("matrectransid").equalsIgnoreCase(returnMbo.getString("receiptref")) && receiptRemote.getDouble("inspectedqty")>=receiptRemote.getDouble("quantity")) 

					receiptRemote.setValue("status", "!COMP!",2L);
				i++;
			}
		}
	}
}
