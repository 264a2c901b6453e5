/*
 * Manages one cost-distribution line under an invoice line, carrying its share of quantity, cost,
 * site and account fields. When a line is added, defaults come from the owning invoice line and
 * the vendor company. Delete rules keep at least one line and reset the owner's distribution
 * state. The receipt builders start from the owner's default receipt and scale it by this line's
 * percentage, the invoice exchange rate and the unit conversion. createReceiptForProrate splits
 * the owner's prorated cost between a zero-quantity receipt and an inventory transaction, and
 * writeToInvoiceMatch records each receipt in the owner's INVOICEMATCH set, which all these
 * methods share.
 */
package psdi.app.invoice;

import java.rmi.RemoteException;

import psdi.app.common.Cost;
import psdi.app.common.receipt.ReceiptMboRemote;
import psdi.app.financial.FinancialServiceRemote;
import psdi.app.inventory.MatRecTransRemote;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueInfo;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXMath;

public class InvoiceCost extends Mbo implements InvoiceCostRemote
{
    public InvoiceCost(MboSet ms)
       	throws RemoteException
    {
        super(ms);
    }

    public void init()
        throws MXException
    {
        super.init();
        // These identity fields get the same field flag whatever the owner is.
        String attributes[] = {"invoicenum", "costlinenum", "unitcost", "invoicelinenum","refwo"};
        setFieldFlag(attributes, 7L, true);
        // PO-based and non-persistent flags apply only under an invoice line and only to existing
        // records; add() applies them itself once its defaults are in place.
        if(!(getOwner() instanceof InvoiceLineRemote))
            return;
        if(toBeAdded())
            return;
       	// A RemoteException is printed and swallowed, so init still completes.
       	try {
      	    setReadonlyByPO();
      	    setReadOnlyNPAttrOnInvLine();
      	}
     	catch(RemoteException rx) {
        	rx.printStackTrace();
      	}
    }

    public void add()
        throws MXException, RemoteException
    {
        super.add();
        MboRemote invoiceLine = getOwner();
        // A new line starts as a copy of the whole invoice line: its quantity, unit cost and line
        // cost, at 100 percent.
        setValue("invoicelinenum", invoiceLine.getDouble("invoicelinenum"), 11L);
        setValue("invoicenum", invoiceLine.getString("invoicenum"), 11L);
        setValue("vendor", invoiceLine.getString("vendor"), 11L);
        setValue("costlinenum", (int)getThisMboSet().max("costlinenum") + 1, 11L);
        setValue("chargestore", false, 11L);
        setValue("quantity", invoiceLine.getDouble("invoiceqty"), 11L);
        setValue("unitcost", invoiceLine.getDouble("unitcost"), 11L);
        setValue("linecost", invoiceLine.getDouble("linecost"), 11L);
        setValue("percentage", 100, 11L);
        // tositeid starts as this record's own site and may be replaced below when the line is one
        // of several.
        setValue("tositeid",getString("siteid"), 11L);

        // :vendor and :orgid are bound from the invoice line, so the lookup finds the vendor
        // company in the invoice line's organization.
        SqlFormat sqf = new SqlFormat(invoiceLine, "company = :vendor and orgid = :orgid");
      	MboSetRemote companies = getMboSet("$companies", "COMPANIES", sqf.format());
        MboRemote company;
 
        // If no company matches, glcreditacct is left as it is.
        if ((company = companies.getMbo(0)) != null)
        {
            setValue("glcreditacct", company.getString("rbniacc"), 11L);
        }
        
        setReadonlyByPO();
        setReadOnlyNPAttrOnInvLine();
        MboSetRemote costSet = getThisMboSet();
        int howManyCreated =  costSet.count(16);
        if (howManyCreated > 1)
        {
	        getOwner().setValue("isdistributed", true , 2L);
	        
	        MboRemote cost = null;
	        String toSiteID = null; 
	        // The scan stops when getMbo returns null; if no line is numbered 1, toSiteID stays
	        // null and that null is what gets set.
	        for (int i = 0; (cost = costSet.getMbo(i)) != null; i++)
            {
	            if (cost.getDouble("costlinenum") == 1)
	            {
	                toSiteID = cost.getString("tositeid");
	            }
	        } 
	        setValue("tositeid", toSiteID, 11L);
        }
    }

    public void canDelete()
        throws MXException, RemoteException
    {
		super.canDelete();
		// When the count(16) result is exactly 1, deletion is refused, so an invoice line always
		// keeps one cost line.
		int howManyCreated =  getThisMboSet().count(16);
		if (howManyCreated == 1)
		{
			 throw new MXApplicationException("invoice", "AtLeastOneCost");
		}
    }

    public void delete(long accessModifier)
        throws MXException, RemoteException
    {
        try
        {
            // Any MXException from the base delete is replaced by NotDeleteReadOnlyCost, so the
            // original message is not passed on.
            super.delete(accessModifier);
        }
        catch(MXException e)
        {
            throw new MXApplicationException("invoice", "NotDeleteReadOnlyCost");
        }
        MboRemote invoiceLine = getOwner();
        MboSetRemote invoiceMatchSet = invoiceLine.getMboSet("INVOICEMATCH");
        // This deletes every match record on the owning invoice line, not only those for this cost
        // line.
        invoiceMatchSet.deleteAll(2L);
	int howManyCreated =  getThisMboSet().count(16);
        // Once a single cost line remains, the owner's quantity and cost flags are cleared and the
        // owner stops being distributed.
        if (howManyCreated == 1)
        {
            getOwner().setFieldFlag("invoiceqty", 7L, false);
            getOwner().setFieldFlag("unitcost", 7L, false);
            getOwner().setFieldFlag("linecost", 7L, false);
            getOwner().setValue("isdistributed", false , 2L);
        }
    }

    public void clearInvCostPOLine()
        throws MXException, RemoteException
    {
        // Work order, asset, location, GL accounts and financial control are nulled, and
        // chargestore is reset to false.
        setValueNull("wonum", 11L);
        setValueNull("taskid", 11L);
        setValueNull("refwo", 2L);
        setValueNull("assetnum", 2L);
        setValueNull("location", 2L);
        setValueNull("glcreditacct", 2L);
        setValueNull("gldebitacct", 2L);
        setValueNull("fincntrlid", 2L);
        setValue("chargestore", false, 2L);
    }

    public MboRemote createReceipt()
       	throws MXException, RemoteException
    {
        MboRemote receipt = createDefaultReceipt();
        Cost costCal = new Cost();
        MboRemote invoiceLine;
        invoiceLine = getOwner();
        // For example, proratecost 200, exchange rate 1.5, receipt ratio 0.5 and percentage 40
        // give 200 × 1.5 × 0.5 × 0.4 = 60.
        double cost = invoiceLine.getDouble("proratecost") * getInvoice().getDouble("exchangerate") * ((InvoiceLine)invoiceLine).getRatioGoesToReceipt() * getDouble("percentage") / 100D;
    	// just for receipts populate the prorate cost data
       	receipt.setValue("proratecost",cost,2L);
		// set the loaded cost
     	cost = costCal.calcLoadedCost( getUserInfo(), receipt.getDouble("linecost"), receipt.getDouble("proratecost"), new double[] { 0.0D, receipt.getDouble("tax1"), receipt.getDouble("tax2"), receipt.getDouble("tax3"), receipt.getDouble("tax4"), receipt.getDouble("tax5") }, ((InvoiceLineRemote)invoiceLine).getIssue(), receipt.getString("orgid"), receipt);
       	// This replaces the loaded cost set by createDefaultReceipt, which was worked out with a
       	// prorate cost of 0.
       	receipt.setValue("loadedcost",cost,2L);

        // Only receipts carrying a work order number get a work order reference, looked up through
        // the invoice by refwo.
        if ( !(receipt.getString("wonum").equals("")) )
        {
		MboRemote woMbo = ((Invoice)invoiceLine.getOwner()).getWOReference( receipt.getString("refwo") );
        	((ReceiptMboRemote)receipt).setWOReference(woMbo);
        }
        return receipt;
	}

    private MboRemote getInvoice() throws RemoteException{
        // The invoice is the grandparent: this cost line's owner is the invoice line, and that
        // line's owner is the invoice.
        MboRemote invoice = getOwner().getOwner();
        return invoice;
    }
    
    private MboRemote createDefaultReceipt()
        	throws MXException, RemoteException
    {
	MboRemote receipt;
	InvoiceLineRemote invoiceLine;
       	invoiceLine = (InvoiceLineRemote) getOwner();
        // The base receipt comes from the invoice line; everything below overlays this cost line's
        // site, accounts and amounts on it.
        receipt = invoiceLine.createDefaultReceipt();
        // Both receipt kinds take siteid from tositeid and positeid from this line's site; only
        // material receipts also get fromsiteid.
        if (receipt instanceof MatRecTransRemote)
        {
            receipt.setValue("siteid", getString("tositeid"), 11L);
            receipt.setValue("fromsiteid", getString("siteid"), 11L);
            receipt.setValue("positeid", getString("siteid"), 11L);
        }
        else
        {
            receipt.setValue("siteid", getString("tositeid"), 11L);
            receipt.setValue("positeid", getString("siteid"), 11L);
        }
        receipt.setValue("assetnum", getString("assetnum"), 2L);
        receipt.setValue("wonum", getString("wonum"), 11L);
        receipt.setValue("refwo", getString("refwo"), 2L);
        receipt.setValue("enteredastask", getString("enteredastask"), 2L);
        receipt.setValue("location", getString("location"), 2L);
        receipt.setValue("gldebitacct", getString("gldebitacct"), 2L);
        receipt.setValue("glcreditacct", getString("glcreditacct"), 2L);
        // A conversion of 0 is treated as 1 so the division cannot fail; quantity 10, unit cost 12
        // and conversion 4 give quantity 40 and currency unit cost 3.
        double conv = 1.0D;
        if(invoiceLine.getDouble("conversion") != 0.0D)
             conv = invoiceLine.getDouble("conversion");
        receipt.setValue("quantity", getDouble("quantity") * conv, 2L);
        receipt.setValue("currencyunitcost", getDouble("unitcost") / conv, 2L);

        // The exchange rate is read from the invoice line's owner.
        double exchangeRate = invoiceLine.getOwner().getDouble("exchangerate");
        // Each tax is the invoice line's tax × exchange rate × percentage/100; tax 50, rate 2 and
        // 25 percent give 25.
        double tax1 = MXMath.multiply(invoiceLine.getDouble("tax1") * exchangeRate, MXMath.divide(getDouble("percentage"), 100D));
        receipt.setValue("tax1", tax1, 2L);
        double tax2 = MXMath.multiply(invoiceLine.getDouble("tax2") * exchangeRate, MXMath.divide(getDouble("percentage"), 100D));
        receipt.setValue("tax2", tax2, 2L);
        double tax3 = MXMath.multiply(invoiceLine.getDouble("tax3") * exchangeRate, MXMath.divide(getDouble("percentage"), 100D));
        receipt.setValue("tax3", tax3, 2L);
        double tax4 = MXMath.multiply(invoiceLine.getDouble("tax4") * exchangeRate, MXMath.divide(getDouble("percentage"), 100D));
        receipt.setValue("tax4", tax4, 2L);
        double tax5 = MXMath.multiply(invoiceLine.getDouble("tax5") * exchangeRate, MXMath.divide(getDouble("percentage"), 100D));
        receipt.setValue("tax5", tax5, 2L);
        receipt.setValue("fincntrlid", getString("fincntrlid"), 2L);
        // currencylinecost takes this line's linecost with no conversion or exchange rate applied.
        receipt.setValue("currencylinecost", getDouble("linecost"), 2L);
        // The three ict values go to the itin fields for material receipts and to the sspl fields
        // for all others.
        if (receipt instanceof MatRecTransRemote)
        {
            receipt.setValue("itin1", getString("ict1"), 2L);
            receipt.setValue("itin2", getString("ict2"), 2L);
            receipt.setValue("itin3", getString("ict3"), 2L);
        } else
        {
            receipt.setValue("sspl1", getString("ict1"), 2L);
            receipt.setValue("sspl2", getString("ict2"), 2L);
            receipt.setValue("sspl3", getString("ict3"), 2L);
        }
	// calculate the loaded cost
	Cost costCal = new Cost();
	// The loaded cost uses prorate 0 here, and the first slot of the tax array is 0 ahead of taxes
	// 1 to 5.
	double cost = costCal.calcLoadedCost( getUserInfo(), receipt.getDouble("linecost"), 0, new double[] { 0.0D, receipt.getDouble("tax1"), receipt.getDouble("tax2"), receipt.getDouble("tax3"), receipt.getDouble("tax4"), receipt.getDouble("tax5") }, invoiceLine.getIssue(), receipt.getString("orgid"), receipt);
       	receipt.setValue("loadedcost",cost,2L);
		
        return(receipt);
    }

    public void createReceiptForProrate()
        throws MXException, RemoteException
    {
        // UPDATEINVENTORY is read for this record's org or site and decides whether any receipt
        // share is split off.
        boolean update_inventory = getMboServer().getMaxVar().getBoolean("UPDATEINVENTORY", getOrgSiteForMaxvar("UPDATEINVENTORY"));
        double rcpCost = 0.0D;
        double trnCost = 0.0D;
        double ratio = 0.0D;
       	InvoiceLine invoiceline = (InvoiceLine)getOwner();
        if(update_inventory)
        {
            MboRemote receipt = null;
            ratio = invoiceline.getRatioForTransaction();
            // A ratio of exactly 1 is kept; any other value becomes its complement, so 0.25
            // becomes 0.75.
            if (ratio != 1.0D)
                ratio = 1.0D - ratio;
            // For ITEM lines with no current balance, the ratio is forced to 0, sending all of the
            // prorated cost to the transaction.
            if (invoiceline.getInternalLineType().equalsIgnoreCase("ITEM"))
            {
                double curbal = invoiceline.getInventoryCurbal();
                if (curbal == 0.0D)
                    ratio = 0.0D;
            }
            if (ratio != 0.0D)
            {

		// Calculate the cost allocated to Receipt Transaction
                rcpCost = invoiceline.calcProrateCostForReceipt();
                // A receipt and its match are created only when the receipt share is non-zero.
                if (rcpCost != 0.0D)
                {
                    // Create the Same Data as of Invoice Line
                    // But Set the prorateCost to calculated receipt cost and all other like qty, unitcost,
                    // linecost and taxes to 0's
		    	receipt = createDefaultReceipt();
			// Taxes 1 to 5 and their codes are cleared, so the receipt carries only the prorated
			// cost.
			for( int i=1; i<6; i++ )
			{
				receipt.setValueNull("tax" + i + "code", 11L);
				receipt.setValue("tax" + i, 0, 11L);
			}
			receipt.setValue("quantity", 0, 2L);
			receipt.setValue("currencyunitcost", 0, 2L);
			receipt.setValue("currencylinecost", 0, 2L);
            if (receipt instanceof MatRecTransRemote)
                receipt.setValue("actualcost", 0, 2L);
			receipt.setValue("prorateCost", rcpCost, 11L);
			receipt.setValue("loadedcost", rcpCost, 2L);
			// Clear the receipt reference before writing the match record
			invoiceline.receiptReference=null;
			writeToInvoiceMatch(receipt);
                }
                // At ratio 1 nothing is left for the transaction; otherwise it gets the remainder,
                // so proratecost 100 less receipt cost 75 leaves 25.
                if(ratio == 1.0D)
                    trnCost = 0.0D;
                else
                {
                    trnCost = invoiceline.getDouble("proratecost") - rcpCost;
                }
            }
            else
            {
		// With a ratio of 0, the whole prorated cost goes to the transaction.
		trnCost = invoiceline.getDouble("proratecost");
            }
        }
        else
        {
        	// Without inventory update, the whole prorated cost goes to the transaction.
        	trnCost = invoiceline.getDouble("proratecost");
        }
        // A transaction is created only for a non-zero amount.
        if (trnCost != 0.0D)
        {
            ((InvoiceLine)getOwner()).creatInvTransForProrate(trnCost);
        }
    }

    public boolean hasReceipt()
        throws MXException, RemoteException
    {
        MboRemote match = null;
      	MboSetRemote matches = ((InvoiceLineRemote)getOwner()).getInvoiceMatchSet();
       	// The loop leaves match non-null only through the break, when a receipt-backed match has
       	// this line's invoicelinenum; otherwise it ends on null.
       	for(int i = 0; (match = matches.getMbo(i)) != null; i++)
        {
            if(!match.isNull("servrectransid") || !match.isNull("matrectransid"))
            {
                if(match.getString("invoicelinenum").equals(getString("invoicelinenum")))
                    break;
            }
        }

        return match != null;
    }

    /**
     * The quantity and cost are passed in by the caller; the new match is added to the owner's
     * INVOICEMATCH set and takes its keys from the invoice line, this cost line and the receipt.
     */
    public MboRemote writeToInvoiceMatch(MboRemote receipt, double qty, double cost)
       	throws MXException, RemoteException
    {
        InvoiceLine invoiceLine  = (InvoiceLine)getOwner();
        MboSetRemote invoiceMatchSet = invoiceLine.getMboSet("INVOICEMATCH");
        MboRemote match   = invoiceMatchSet.add(2L);
        ((InvoiceMatchRemote)match).setReceipt((ReceiptMboRemote)receipt);
        match.setValue("invoicenum", invoiceLine.getString("invoicenum"), 11L);
        match.setValue("invoicelinenum", invoiceLine.getString("invoicelinenum"), 11L);
        match.setValue("costlinenum", getString("costlinenum"), 11L);
        match.setValue("ponum", receipt.getString("ponum"), 11L);
        match.setValue("polinenum", receipt.getString("polinenum"), 11L);
        match.setValue("transdate", receipt.getString("transdate"), 11L);
        match.setValue("quantity", qty, 11L);
        match.setValue("linecost", cost, 11L);
        match.setValue("vendor", invoiceLine.getString("vendor"), 11L);
        // The receipt's name decides the conversion, the id field and the transaction type; a
        // receipt named neither SERVRECTRANS nor MATRECTRANS gets none of these.
        if(receipt.getName().equals("SERVRECTRANS"))
        {
            match.setValue("conversion", 1, 3L);
            match.setValue("servrectransid", receipt.getString("servrectransid"), 11L);
            match.setValue("transtype", getTranslator().toExternalDefaultValue("TRXTYPE", "SERVICE", match), 11L);
        }
        else
            if(receipt.getName().equals("MATRECTRANS"))
            {
                // Material matches take the invoice line's conversion only when it is non-zero.
                if(invoiceLine.getDouble("conversion") != 0.0D)
                    match.setValue("conversion", invoiceLine.getDouble("conversion"), 3L);
                match.setValue("matrectransid", receipt.getString("matrectransid"), 11L);
                match.setValue("transtype", getTranslator().toExternalDefaultValue("TRXTYPE", "PURCHORDR", match), 11L);
            }
        return match;
    }

    public MboRemote writeToInvoiceMatch(MboRemote receipt)
     	throws MXException, RemoteException
    {
        double conv = 1.0D;
        // Only material receipts divide by their own non-null, non-zero conversion, so quantity 40
        // with conversion 4 records 10; service quantities pass through unchanged.
        if(receipt.getName().equals("MATRECTRANS"))
        {
            if(!receipt.isNull("conversion"))
            {
                if(receipt.getDouble("conversion") != 0.0D)
                    conv = receipt.getDouble("conversion");
            }
        }
        return writeToInvoiceMatch(receipt, receipt.getDouble("quantity") / conv, receipt.getDouble("linecost"));
    }

    private void setReadonly(boolean flag)
    {
        // Sets or clears the same field flag on the quantity, percentage and line cost fields and
        // their UI variants.
        String [] attributes = {"quantity", "qtyforui", "percentage", "linecost", "linecostforui"};
	setFieldFlag(attributes, 7L, flag);
    }

    public void setReadonly()
        throws MXException, RemoteException
    {
       if(getOwner() instanceof InvoiceLineRemote)
       {
            if(getInt("costlinenum") == 1 && !getOwner().isNull("ponum") && getOwner().getBoolean("receiptreqd"))
            {
	        setReadonly(true);
            } else
            {
                setReadonly(false);
            }
       }
    }

    private void setReadonlyByPO()
        throws MXException, RemoteException
    {
        String[] attributes = {"percentage","wonum","assetnum","location","chargestore","taskid","gldebitacct","glcreditacct","tositeid"};
        // The flag on these fields follows isEditabilitySetByPO.
        setFieldFlag(attributes, 7L, isEditabilitySetByPO());
    }

    public boolean isEditabilitySetByPO()
        throws MXException, RemoteException
    {
        MboRemote poLine;
        MboSetRemote polineset = getOwner().getMboSet("POLINE");
        // Returns true when the first PO line is distributed or is not an issue; with no PO line
        // it returns false.
        if(!polineset.isEmpty())
        {
            poLine = polineset.getMbo(0);
            if(poLine.getBoolean("isdistributed"))
                return true;
            if(!poLine.getBoolean("issue"))
                return true;
        }
        return false;
    }

    public void appValidate()
        throws MXException, RemoteException
    {
        String debitacct = getString("gldebitacct");
        String creditacct = getString("glcreditacct");
        String orgid = getString("orgid");
        String params1[] = {
            debitacct
        };
        String params2[] = {
            creditacct
        };
        Object obj = MXServer.getMXServer().lookup("FINANCIAL");
        FinancialServiceRemote fsr = (FinancialServiceRemote)obj;
        // Empty accounts are skipped; a non-empty account must pass the financial service check
        // for this org, and the error names the failing account.
        if(!debitacct.equals(""))
            if(!fsr.validateFullGLAccount(getUserInfo(), debitacct, orgid))
                throw new MXApplicationException("invoice", "InvalidGLAccount", params1);
        if(!creditacct.equals(""))
            if(!fsr.validateFullGLAccount(getUserInfo(), creditacct, orgid))
                throw new MXApplicationException("invoice", "InvalidGLAccount", params2);
    }

    public String[] getValidateOrder()
    {
        // Returns the fixed field order used for validation.
        return (new String[] {
            "invoicenum", "unitcost", "wonum", "assetnum", "location", "chargestore", "LineCost", "percentage",
            "quantity"
        });
    }

    protected boolean skipCopyField(MboValueInfo mvi)
        throws MXException, RemoteException
    {
        // INVOICENUM, matched case-insensitively, is the only field skipped when copying.
        if (mvi.getName().equalsIgnoreCase("INVOICENUM"))
    	{
            return true;
    	}
       	return false;
    }

    private void setReadOnlyNPAttrOnInvLine()
        	throws MXException, RemoteException
    {
		MboRemote invoiceLine;
		invoiceLine = getOwner();
        	String[] attributes = {"wonumnonper","taskidnonper","locationnonper","assetnumnonper",
    					"gldebitacctnonper","glcreditacctnonper","tositeidnonper"};
        	// The non-persistent fields have the flag cleared only on an undistributed
        	// service-type invoice line with no PO line; in all other cases it is set.
        	if(!invoiceLine.getBoolean("isdistributed"))
		{
	    		if(((InvoiceLineRemote)invoiceLine).isServiceType() && invoiceLine.isNull("polinenum"))
			{
                		setFieldFlag(attributes, 7L, false);
				}
	    		else
			{
                		setFieldFlag(attributes, 7L, true);
				}
		}
        	else
        	{
                	setFieldFlag(attributes, 7L, true);
        	}
    }

    boolean isNewDistribution()
        	throws MXException, RemoteException
    {
        if(!getOwner().isNull("polinenum"))
        {
            MboRemote po = getOwner().getMboSet("POLINE").getMbo(0);
            if(po.getBoolean("isdistributed"))
                return false;
        }
        if(getInt("costlinenum") == 1)
            return false;
        return true;
    }

    public void checkWOAssetLocGLDebitForCost()
        throws MXException, RemoteException
    {
        MboRemote invoiceLine = getOwner();
        boolean flag = true;
        // When the PO line names a store location, flag becomes false and the check passes without
        // further tests.
        if(!((InvoiceLine)invoiceLine).getMboValue("polinenum").isNull())
        {
            MboSetRemote polineset = invoiceLine.getMboSet("POLINE");
            if(!polineset.isEmpty() && !polineset.getMbo(0).getString("storeloc").equals(""))
                flag = false;
        }
        // Otherwise, at least one of wonum, location, assetnum or gldebitacct must be both
        // non-empty and non-null, or WOAssetLocGLDebitNull is thrown.
        if(!flag || !getString("wonum").equalsIgnoreCase("") && !isNull("wonum") || 
    		!getString("location").equalsIgnoreCase("") && !isNull("location") ||
    		!getString("assetnum").equalsIgnoreCase("") && !isNull("assetnum") ||
    		!getString("gldebitacct").equalsIgnoreCase("") && !isNull("gldebitacct"))
            return;
        else
        {
            throw new MXApplicationException("invoice", "WOAssetLocGLDebitNull");
        }
    }
}
