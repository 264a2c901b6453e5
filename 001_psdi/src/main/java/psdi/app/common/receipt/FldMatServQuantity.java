/*
 * Validates and costs the quantity entered on a material or service receipt transaction. validate
 * compares the quantity with what remains on the linked PO line. When the quantity is larger, it
 * adds an OrderQuantityExceeded warning to the receipt's set rather than rejecting the value.
 * action then derives currencyorderunitcost and currencylinecost from currencyunitcost, scaling by
 * the conversion field for material receipts. isTransferIn lets action pick a separate cost path
 * for material transfers received into a location.
 */
package psdi.app.common.receipt;

import java.rmi.RemoteException;

import psdi.app.inventory.MatRecTrans;
import psdi.app.inventory.MatRecTransRemote;
import psdi.app.inventory.MatRecTransSet;
import psdi.app.invoice.InvoiceRemote;
import psdi.app.labor.ServRecTrans;
import psdi.app.labor.ServRecTransRemote;
import psdi.app.labor.ServRecTransSet;
import psdi.app.location.LocationRemote;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXMath;

/**
 * This validates the received quantity against the PO line and populates the currency line cost
 */
public class FldMatServQuantity extends MboValueAdapter {


	 public FldMatServQuantity(MboValue mbv)
		  {
		    super(mbv);
		  }

	 public void validate() throws MXException, RemoteException {
		 Mbo mbo = getMboValue().getMbo();
		 String prefix = "";
		 double remainingQuantity = 0.0d;
		 double orderedqty = 0.0d;
		 String polinenum = "";
		 double receivedQuantity = 0.0d;
		
	    // Receipts owned by an invoice and service receipts with a quantity of zero or less are
	    // not checked; INVOICE and RETURN issue types return just below.
	    if ((mbo instanceof MatRecTransRemote
	        || (mbo instanceof ServRecTransRemote && getMboValue().getDouble() > 0.0d))
	        && !(mbo.getOwner() instanceof InvoiceRemote))
	    {
	      String issueType = mbo.getTranslator().toInternalString("ISSUETYP", mbo.getString("issuetype"));
	      if (issueType.equalsIgnoreCase("INVOICE") || issueType.equalsIgnoreCase("RETURN"))
	      {
	        return;
	      }
	      if (mbo instanceof MatRecTransRemote)
	      {
	    	  receivedQuantity = getMboValue().getDouble();
	    	  MatRecTrans matrecMbo = (MatRecTrans) mbo;
	    	  MboRemote polineMbo= matrecMbo.getPOLine();
	        remainingQuantity = matrecMbo.getRemainingQty();
	      if (matrecMbo.getPOLine() != null)
	        {
	          polinenum = polineMbo.getString("polinenum");
	          orderedqty = polineMbo.getDouble("orderqty");
	          // Remaining quantity is scaled into the received unit before the comparison, so a
	          // remaining 5 at conversion 2 becomes 10.
	          if ((!matrecMbo.isNull("conversion"))
	              && (matrecMbo.getDouble("conversion") != 0.0d)) {
	            remainingQuantity *= matrecMbo.getDouble("conversion");
	          }
	          if (receivedQuantity > remainingQuantity)
	          {
	    		double conversion = matrecMbo.getDouble("conversion");
	    		double receivedQtyInOrderUnit=receivedQuantity;
	    		double exceedQuantityInOrderUnit = receivedQuantity - remainingQuantity;
	    		// Warning figures are converted back to the order unit: receiving 14 against 10
	    		// remaining at conversion 2 reports 14/2 = 7 received and 4/2 = 2 over. A
	    		// conversion of 1 needs no division.
	    		if(conversion != 0.0 && conversion !=1.0) {
	    			receivedQtyInOrderUnit=receivedQuantity/conversion;
	    			exceedQuantityInOrderUnit=(receivedQuantity - remainingQuantity) / conversion;
	    		}
	    		
	            Object[] params =
	            {
	        		prefix + receivedQtyInOrderUnit, polinenum ,prefix + orderedqty,
	        		prefix + exceedQuantityInOrderUnit
	            };
	            ((MatRecTransSet)matrecMbo.getThisMboSet()).addWarning(
		                    new MXApplicationException("inventory", "OrderQuantityExceeded", params));
	          }
	        }
	      }
	      else
	      {
	        ServRecTrans servMbo = (ServRecTrans)mbo;
	        MboRemote poLine = servMbo.getPOLine();
	        if (poLine != null)
	        {
	          polinenum = poLine.getString("polinenum");
	          orderedqty = poLine.getDouble("orderqty");
	          receivedQuantity = getMboValue().getDouble();
	          // Remaining is ordered minus already received, e.g. 10 - 6 = 4, so receiving 5 warns
	          // of 1 over; no conversion applies to services.
	          remainingQuantity = MXMath.subtract(poLine.getDouble("orderqty"), poLine.getDouble("receivedqty"));
	          if (receivedQuantity > remainingQuantity)
	          {
	            Object[] params =
	                {
	            	prefix + receivedQuantity, polinenum ,prefix + orderedqty,
	            	prefix + (receivedQuantity - remainingQuantity)
	                };
	             ((ServRecTransSet)servMbo.getThisMboSet()).addWarning(
		                    new MXApplicationException("inventory", "OrderQuantityExceeded", params));
	          }
	        }
	      }
	    }
	  }
	 
	 public void action() throws MXException, RemoteException
	  {
	    // An empty quantity leaves both costs untouched.
	    if ((getMboValue().isNull())) {
	      return;
	    }
	    Mbo mbo = getMboValue().getMbo();
	    double quantity = getMboValue().getDouble();
	    double currencyUnitCost = getMboValue("currencyunitcost").getDouble();
	    if ((mbo instanceof ServRecTransRemote))
	    {
	      mbo.setValue("currencyorderunitcost", currencyUnitCost, 11L);
	    }
	    else if ((!mbo.isNull("conversion")) && (mbo.getDouble("conversion") != 0.0d)) {
	      // Material receipts with a conversion store the cost per order unit, e.g. 10 at
	      // conversion 2 gives 5.
	      mbo.setValue("currencyorderunitcost", currencyUnitCost / mbo.getDouble("conversion"), 11L);
	    } else {
	      mbo.setValue("currencyorderunitcost", currencyUnitCost, 11L);
	    }
	    if ((mbo instanceof ServRecTransRemote))
	    {
	      mbo.setFieldFlag("unitcost", 7L, true);
	      mbo.setFieldFlag("linecost", 7L, true);
	      mbo.setFieldFlag("loadedcost", 7L, true);
	      
	      // Service line cost is quantity times unit cost with no conversion, e.g. 3 * 2.5 = 7.5.
	      mbo.setValue("currencylinecost", quantity * currencyUnitCost, 2L);
	    }
	    else if ((!mbo.isNull("conversion")) && (mbo.getDouble("conversion") != 0.0d)) {
	      double regularUnitCost;
	      double receiptQuantity = mbo.getDouble("receiptquantity");
	      // Receipt quantity with the conversion applied: 3 at conversion 2 gives 6.
	      double calcQuantity = receiptQuantity * mbo.getDouble("conversion");
	      double calcUnitCost = 0.0d;


	      double calcCurrencyUnitCost = 0.0d;
	      MboRemote poLine = mbo.getMboSet("POLINE").getMbo(0);
	      // With a PO line on a non-internal PO, the cost comes from the receipt's unitcost when
	      // the units differ, or from the PO line's unitcost when they match.
	      if ((poLine != null) && (!((MatRecTrans)mbo).getPO().isInternal())) {
	        // When the units differ, the unit cost is divided by the conversion once, below.
	        // For example, 8 at conversion 2 gives 4.
	        if (!mbo.getString("receivedunit").equalsIgnoreCase(poLine.getString("orderunit"))) {
	          regularUnitCost = mbo.getDouble("unitcost");
	          calcUnitCost = regularUnitCost;
	        } else {
	          calcUnitCost = poLine.getDouble("unitcost");
	        }
	      }
	      else {
	        // Otherwise unitcost is multiplied by the conversion so the division below returns it
	        // unchanged: 4 * 2 = 8, then 8 / 2 = 4.
	        calcUnitCost = mbo.getDouble("unitcost") * mbo.getDouble("conversion");
	      }
	      calcCurrencyUnitCost = MXMath.divide(calcUnitCost, mbo.getDouble("conversion"));
	      // Transfers received into a location keep their existing currencyunitcost.
	      if ((!isTransferIn()) &&
	        (calcCurrencyUnitCost != mbo.getDouble("currencyunitcost"))) {
	        mbo.setValue("currencyunitcost", calcCurrencyUnitCost, 11L);
	      }
	      // The key is posted for this user only around the currencylinecost assignment below and
	      // removed right after it.
	      MXServer.getBulletinBoard().post("inventory.DONTUPDATECURRENCYLINECOST", mbo.getUserInfo());
	      if (isTransferIn())
	      {


	        // Transfer-in cost uses the unscaled receiptquantity and the stored currencyunitcost.
	        mbo.setValue("currencylinecost", MXMath.multiply(mbo
	          .getDouble("receiptquantity"), mbo.getDouble("currencyunitcost")), 2L);
	      }
	      else
	      {
	        // Continuing the example, 6 * 4 = 24.
	        mbo
	          .setValue("currencylinecost", MXMath.multiply(calcQuantity, calcCurrencyUnitCost), 2L);
	      }
	      MXServer.getBulletinBoard().remove("inventory.DONTUPDATECURRENCYLINECOST", mbo.getUserInfo());
	    }
	    else {
	      // Without a conversion, line cost is the quantity being set times currencyunitcost.
	      mbo.setValue("currencylinecost", quantity * currencyUnitCost, 2L);
	    }
	  }

	 /**
	  * True only for a material receipt whose internal issue type is TRANSFER, whose owner is a
	  * location, and whose set is the very object the owner returns for MATRECTRANSIN; the
	  * comparison is by reference, not by contents.
	  */
	 public boolean isTransferIn() throws MXException, RemoteException
	  {
	    MboValue mbv = getMboValue();
	    MboRemote thisMbo = mbv.getMbo();
	    if (thisMbo instanceof MatRecTransRemote)
	    {
	      String issueType = getTranslator().toInternalString("ISSUETYP", thisMbo.getString("issuetype"));
	      
	      MboRemote owner = thisMbo.getOwner();
	      if ((issueType.equalsIgnoreCase("TRANSFER")) && (owner != null) && ((owner instanceof LocationRemote)) && (thisMbo.getThisMboSet() == owner.getMboSet("MATRECTRANSIN"))) {
	        return true;
	      }
	    }
	    return false;
	  }
}
