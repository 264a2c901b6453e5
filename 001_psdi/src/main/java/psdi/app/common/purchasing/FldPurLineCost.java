package psdi.app.common.purchasing;

import java.rmi.RemoteException;

import psdi.app.common.receipt.FldMatServLineCost;
import psdi.app.po.POLine;
import psdi.app.po.POLineRemote;
import psdi.app.po.PORemote;
import psdi.app.pr.PRLine;
import psdi.app.pr.PRRemote;
import psdi.app.rfq.QuotationLineRemote;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXFormat;

/**
 * Extends/inherits the validation and action
 * functions in FldMatServLineCost class by
 * recalculating the preTaxTotal  such that not only
 * is the linecost of the line calculated correctly but
 * also the recalculated linecost is updated in the
 * owning PO/PR object and not just set for the line
 * object.
 */
public class FldPurLineCost extends FldMatServLineCost
{
	public FldPurLineCost( MboValue mbv ) throws MXException
	{
		super(mbv);
	}

	/**
	 * Recalculates the line after a line cost change: an empty cost is reset first, unitcost is
	 * derived from linecost and orderqty, and then linecost2, the owner's preTaxTotal and the
	 * cost-line shares are refreshed.
	 */
	public void action() throws MXException, RemoteException
	{
		MboRemote mbo = this.getMboValue().getMbo();
		String lineType = this.getTranslator().toInternalString("linetype", mbo.getString("linetype"));
		//If the user hasn't entered any value in the linecost field
		//then lets reset the fields directly and indirectly affected by this field
		if (this.getMboValue().isNull())
		{
			//If line cost is null and the linetype is service / stdservice
			//then we need to reset the orderqty field as service / stdservice are not priced by quantity
			if ((lineType.equals("SERVICE") || lineType.equals("STDSERVICE")))
			{
				//If orderqty is non-null, then re-set orderqty to null
				if (!getMboValue("orderqty").isNull())
				{
					getMboValue("orderqty").setValueNull();
				//and also re-set the line cost 
					this.getMboValue().setValue(0.0);
					// Service lines with an empty line cost return here, so super.action(), the
					// owner total and the cost lines are not refreshed.
					return;
				//If orderqty is null, simply re-set the line cost 
				}
				else
				{
					this.getMboValue().setValue(0.0);
					return;
				}
			}
			//Line cost is null and linetype is not service / stdservice:
			//reset both the line cost and the order quantity to zero.
			else
			{
				this.getMboValue().setValue(0.0);
				this.getMboValue("orderqty").setValue(0.0, 2L);
			}
		}
		// The unitcost is recalculated from the linecost
		// and the owner's preTaxTotal is refreshed.
		double unitcost = this.getMboValue("unitcost").getDouble();
		double ordqty = this.getMboValue("orderqty").getDouble();
		// A non-service line with zero unitcost and zero orderqty stops here, and nothing after
		// this point is recomputed.
		if(!(lineType.equals("SERVICE") || lineType.equals("STDSERVICE")) &&
			unitcost == 0.0 && ordqty == 0.0)
			return;
		MboRemote polOrpor  = getMboValue().getMbo();
		Mbo po = (Mbo) polOrpor.getOwner();		
		double linecost = 0.0;

		linecost = getMboValue().getDouble();
		// Derives the unit cost, e.g. linecost 100 and orderqty 4 give unitcost 25. The orderqty
		// check prevents division by zero. This step is skipped while po.SETVALUEFROMUNITCOST is
		// posted for this user.
		if(polOrpor.getDouble("orderqty") != 0 && linecost != 0 &&
				!MXServer.getBulletinBoard().isPosted("po.SETVALUEFROMUNITCOST", polOrpor.getUserInfo()))
		{
			polOrpor.setValue("unitcost", 
				( linecost/polOrpor.getDouble("orderqty") ),
				11L );
		}
		
		// A zero line cost always leaves unitcost at zero.
		if (this.getMboValue().getDouble() == 0) {
			polOrpor.setValue("unitcost", 0.0, 2L);
		}
		
		// unitcost and ordqty hold the values read before the steps above. A unit cost that
		// started empty or zero is therefore still derived here, even when the bulletin-board
		// check skipped the first derivation.
		if(ordqty != 0.0 && (getMboValue("unitcost").isNull() || unitcost == 0.0)){
			polOrpor.setValue("unitcost", 
							( linecost/ordqty ),
							11L );
		}
		
		super.action();

		// Quotation lines have no owner totals or cost distribution to update
		if (polOrpor instanceof QuotationLineRemote)
			return;

		// reset the linecost2
		double exchangerate2 = 0;
		if(!po.isNull("exchangerate2"))
		{
			exchangerate2 =po.getMboValue("exchangerate2").getDouble();
		}
		
		// linecost2 is linecost divided by exchangerate2, e.g. 200 / 0.5 = 400. A zero or empty
		// rate leaves linecost2 unchanged.
		if (exchangerate2 != 0) 
		{
			// need to set the exchangerate2 value
			double exchangeRate2 = po.getMboValue("exchangerate2").getDouble();
			double lineCost2 = linecost / exchangeRate2;
				polOrpor.setValue("linecost2", lineCost2, 2L);
		}
			
		double preTaxTotal =0.0;
		po = (Mbo)this.getMboValue().getMbo().getOwner();
		MboValue linecostmbv = getMboValue();
		MboSetRemote cost = null;
		if(po instanceof PRRemote)
                {
			po.getMboSet("PRLINE").resetQbe();
		       
			// The sum runs over the set that holds this line, so it already includes the new cost.
			preTaxTotal = ((PRLine)linecostmbv.getMbo()).getThisMboSet().sum("linecost");
                       	
			po.setValue("preTaxTotal",preTaxTotal, 2L);
                        cost = polOrpor.getMboSet("PRCOST");
		}
		else if(po instanceof PORemote)
                {
			po.getMboSet("POLINE").resetQbe();
        
			preTaxTotal = ((POLine)linecostmbv.getMbo()).getThisMboSet().sum("linecost");
			
			po.setValue("preTaxTotal", preTaxTotal,2L);
                        cost = polOrpor.getMboSet("POCOST");
                }

		// Distribute the line values over the cost lines by percentage
		for (int i = 0;; i++)
		{
			MboRemote orprcost = cost.getMbo(i);
			if (orprcost == null)
				break;
			double perc = orprcost.getDouble("percentage");
			double linecost2 = getMboValue().getDouble();
			orprcost.setValue("linecost",linecost2 * perc/100,11L);
			double loadedcost = polOrpor.getDouble("loadedcost");
			orprcost.setValue("loadedcost",loadedcost * perc/100,11L);
			if (!polOrpor.isNull("orderqty"))
			{
				double orderqty = polOrpor.getDouble("orderqty");
				orprcost.setValue("quantity", orderqty * perc / 100, 11L);
			}
		}
	}

    /**
     * Applies only to service PO lines that already have receipts and no orderqty. The cost may
     * not fall below the received cost, and the line's receipts are then marked complete.
     */
    public void validate() throws MXException, RemoteException
    {
    	MboRemote mbo = getMboValue().getMbo();
    	if ( mbo instanceof POLineRemote ) 
    	{
        	POLineRemote poline = (POLineRemote) mbo;
        	
			if ( ! poline.doPOLineReceiptsExist() ) 
			{
				return; 
			}
			
			String lineType = this.getTranslator().toInternalString(
								"linetype",	poline.getString("linetype") ) ;
			if ( lineType.equals("SERVICE") || lineType.equals("STDSERVICE") ) 
			{
				//If orderqty is entered then costs cannot be prorated to existing receipts
				if ( ! poline.isNull("orderqty") ) 
				{
					return; 
				}
				// The line cost may not drop below the sum of the service receipts
				double costForReceipt = poline.getDouble("linecost");
				MboSetRemote recsSet = poline.getMboSet("SERVRECTRANS");		
				double receiptCost = recsSet.sum("linecost");
				// E.g. a received total of 300 rejects a new line cost of 250, and the message
				// shows 300.
				if (costForReceipt < receiptCost) 
				{
	               	Object params[] = {MXFormat.amountToString(receiptCost)};
	                throw new MXApplicationException("po", "costcannotlessthanreceived", params);
				}
			}
			else 
			{
				return; 
			}
			
			// Mark the line's receipts complete and update the PO receipt status
			PORemote po = (PORemote) poline.getOwner();
			if ( (lineType.equals("SERVICE") || lineType.equals("STDSERVICE")) )
			{
				poline.receiptComplete();
				po.determineReceiptStatus( poline );
			}
		}
	}
}
