/*
 * Base class for material and service receipt records that belong to a purchase order line. It
 * finds the PO, PO line and MR and caches them in fields, checking the owner chain or an injected
 * reference before it runs a query. Once the PO line is cached, receiptDetails copies its values
 * onto the receipt, and the remaining quantity and cost are worked out by summing sibling receipts
 * in the same set. For pay-on-receipt, one invoice per PO number is kept in the owning
 * ReceiptMboSet's table and reused across receipts; approveInvoices later approves every invoice
 * in it. It also creates distributed child receipts from PO cost rows, and scheduled invoices from
 * payment schedule lines.
 */
package psdi.app.common.receipt;

import java.rmi.RemoteException;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

import psdi.app.integration.IntegrationServiceRemote;
import psdi.app.inventory.MatRecTrans;
import psdi.app.inventory.MatRecTransRemote;
import psdi.app.invoice.Invoice;
import psdi.app.invoice.InvoiceLineRemote;
import psdi.app.invoice.InvoiceRemote;
import psdi.app.labor.ServRecTransRemote;
import psdi.app.location.LocationRemote;
import psdi.app.mr.MRRemote;
import psdi.app.po.POLine;
import psdi.app.po.POLineRemote;
import psdi.app.po.POLineSetRemote;
import psdi.app.po.PORemote;
import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.server.AppService;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class ReceiptMbo extends psdi.mbo.Mbo
 implements ReceiptMboRemote
{
/**
 * Cached PO. It is filled by getPO, setPO or setPOMbo, and read by getPOLine and doPayOnReceipt.
 */
PORemote poMbo = null ;
POLineRemote poLineMbo = null ;
POLineSetRemote poLineSet = null ;
MRRemote mrMbo = null ;
/**
 * Once set, getPO returns this reference before it looks at the owner or runs a query.
 */
PORemote poReference = null ;
/**
 * No other method here reads it; it is only held for callers through getWOReference and
 * setWOReference.
 */
MboRemote woReference = null;

 
 public ReceiptMbo(psdi.mbo.MboSet ms)
 throws MXException, java.rmi.RemoteException
  {
  super(ms);
  
  }
 /**
  * The body is empty and does not call super.appValidate.
  */
 public void appValidate() throws MXException, java.rmi.RemoteException  { 
   
  }
 
/**
 * Returns null when ponum is empty. Otherwise the injected reference wins; if there is none, setPO
 * runs on every call, because the cached poMbo is not checked first.
 */
public PORemote getPO() throws MXException, java.rmi.RemoteException
{
if(isNull("ponum"))
  return null;
poMbo = getPOReference();
if (poMbo != null) {
	return poMbo;
}


	setPO();
	return poMbo;

	}

/**
 * Finds the PO in this order: an owner named PO, then the PO that owns an owner named POLINE, then
 * a query on the shared PO set. If nothing matches, getMbo(0) gives null, so poMbo is left null.
 */
private void setPO()
 throws MXException, java.rmi.RemoteException
  {
  MboRemote owner = getOwner();
  if( owner != null && owner.getName().equalsIgnoreCase("PO"))
    {
    poMbo = (PORemote) owner;
    return;
    }
  else if(owner != null && owner.getName().equalsIgnoreCase("POLINE"))
    {
    MboRemote superOwner = ((Mbo)owner).getOwner();
    if ( superOwner != null && superOwner.getName().equalsIgnoreCase("PO"))
      {
      poMbo = (PORemote) superOwner;
      return;
      }    
    }

String sql = "ponum=:ponum";  
// Only for material transfer receipts owned by a location. The query is narrowed to internal POs
// whose store location matches the from-store at the from-site.
if (this instanceof MatRecTransRemote && owner != null && owner instanceof LocationRemote && ((MatRecTrans)this).isTransfer() && !isNull("ponum")) {
	String fromstore=getString("fromstoreloc");
	// The courier labor transient receipt's fromstoreloc overrides this record's own value.
	if (((MatRecTrans)this).getCourierLaborTransientMatRec()!=null)
		fromstore=((MatRecTrans)this).getCourierLaborTransientMatRec().getString("fromstoreloc");
	String str = " and storelocsiteid=:fromsiteid and storeloc=:1 and internal = 1";
	SqlFormat sqf1 = new SqlFormat(this,str);
	sqf1.setObject(1,"Locations","Location",fromstore);
	sql=sql+ sqf1.format(); 
	
}

SqlFormat sqf = new SqlFormat(this,sql) ; 
MboSetRemote poset = ((MboSet)getThisMboSet()).getSharedMboSet("PO",sqf.format());
poMbo = (PORemote)poset.getMbo(0);
return;
  } 
  

/**
 * Always queries the shared POLINE set, ignoring the owner and the cache, and replaces poLineMbo.
 * The :ponum, :polinenum and :positeid binds are taken from this record's attributes.
 */
public POLineRemote refetchPOLine() throws MXException, java.rmi.RemoteException{
	SqlFormat sqf = new SqlFormat(this,"ponum = :ponum and polinenum = :polinenum and siteid = :positeid");
	MboSetRemote polineSet = null;
	polineSet = ((MboSet)getThisMboSet()).getSharedMboSet("POLINE",sqf.format());
	poLineMbo = (POLineRemote)polineSet.getMbo(0);
	return poLineMbo;
}
  
/**
 * Returns null when no PO can be found. If poMbo was already cached, the PO is not looked up again
 * before the line is resolved.
 */
public POLineRemote getPOLine() throws MXException, RemoteException
 {
 if (poMbo == null)
   {
   poMbo = getPO();
   if (poMbo == null)
     { 
	 poLineMbo = null ;
     return poLineMbo;
     }
   }
if (poLineMbo != null)
  return poLineMbo;

setPOLine();
return poLineMbo;
}

/**
 * Resolution order: an owner named POLINE, then a scan of an owning PORemote's POLINE set, then a
 * query on the shared POLINE set. The result is cached in poLineMbo.
 */
private void setPOLine()
throws MXException, RemoteException
  {

  if (poLineMbo != null)
    return;

  MboRemote owner = getOwner();

  if ( owner != null && owner.getName().equalsIgnoreCase("POLINE"))
    {
    poLineMbo = (POLineRemote) owner;
    return ;
    }

  MboSetRemote polineSet = null;

  if (owner instanceof PORemote)
    {
    polineSet = owner.getMboSet("POLINE");

    // getMbo returns null past the last row, which ends the scan. If no line number matched,
    // poLineMbo stays null.
    for (int i = 0; true ; i++)
      {
      MboRemote poLineRemote = polineSet.getMbo(i);
      if (poLineRemote == null)
        return;
      // Line numbers are compared as exact strings.
      if (poLineRemote.getString("polinenum").equals(getString("polinenum")))
        {
        poLineMbo = (POLine) poLineRemote;
        return;
        }
      }
    }
  else
    {
SqlFormat sqf = new SqlFormat(this,"ponum = :ponum and polinenum = :polinenum and siteid = :positeid");
    polineSet = ((MboSet)getThisMboSet()).getSharedMboSet("POLINE",sqf.format());

    // This branch is reached only when the owner is not a PORemote, so the owner is attached here
    // only for an owner that is named PO but is of another type.
    if( owner != null && owner.getName().equalsIgnoreCase("PO"))
      polineSet.setOwner(owner);

    poLineMbo = (POLineRemote)polineSet.getMbo(0);
    return;
    }

  } 
/**
 * Precondition: poLineMbo must already be set by getPOLine, refetchPOLine or setPOLineMbo, or the
 * first read fails. It copies the PO line's fields onto this receipt.
 */
public void receiptDetails() throws MXException, java.rmi.RemoteException {
	
	// enteredastask and linetype are set with validation and actions off, so their field logic
	// does not fire.
	setValue("enteredastask",poLineMbo.getBoolean("enteredastask"),NOACCESSCHECK|NOVALIDATION|NOACTION);
	setValue("tax1code",poLineMbo.getString("tax1code"),NOACCESSCHECK);
	setValue("tax2code",poLineMbo.getString("tax2code"),NOACCESSCHECK);
	setValue("tax3code",poLineMbo.getString("tax3code"),NOACCESSCHECK);
	setValue("tax4code",poLineMbo.getString("tax4code"),NOACCESSCHECK);
	setValue("tax5code",poLineMbo.getString("tax5code"),NOACCESSCHECK);
	setValue("description",poLineMbo.getString("description"),NOACCESSCHECK);
	setValue("description_longdescription",poLineMbo.getString("description_longdescription"),NOACCESSCHECK);
	setValue("remark_longdescription",poLineMbo.getString("remark_longdescription"),NOACCESSCHECK);
	setValue("gldebitacct",poLineMbo.getString("gldebitacct"),NOACCESSCHECK);
	setValue("linetype",poLineMbo.getString("linetype"),NOACCESSCHECK|NOVALIDATION|NOACTION); 
	setValue("itemsetid",poLineMbo.getString("itemsetid"),NOACCESSCHECK);
    try
    {
        // The flag is posted for this user only while itemnum is set. The finally block removes it
        // even when setValue throws.
        MXServer.getBulletinBoard().post("receipt.PERFORMPARTOFVALIDATE", getUserInfo());
        setValue("itemnum",poLineMbo.getString("itemnum"),NOACCESSCHECK);
    }
    finally
    {
        MXServer.getBulletinBoard().remove("receipt.PERFORMPARTOFVALIDATE", getUserInfo());
    }
	// glcreditacct is copied only when the PO line has one; otherwise the receipt keeps its
	// current value.
	if (!poLineMbo.isNull("glcreditacct"))
	  setValue("glcreditacct",poLineMbo.getString("glcreditacct"),NOACCESSCHECK);
	setValue("fincntrlid",poLineMbo.getString("fincntrlid"),NOACCESSCHECK);
	
	// A non-empty belongsto marks a child receipt, as created by createChildMatServLines. Children
	// skip the work order, location, MR and asset copy.
	if(getString("belongsto").equals("")){ //dont do this when it's a mat serv trans line
		
		// If setting wonum fails, the value is stored again with validation and actions off, and
		// the error is kept. It is then thrown after taskid is tried, or at once when there is no
		// taskid, so the fields after taskid are never reached.
		boolean wonumHasFailed = false;
		MXException tempMe = null;
		try{
				setValue("wonum",poLineMbo.getString("wonum"),NOACCESSCHECK);
		}catch (psdi.util.MXException me){
			/**
			 * Reason for catch.
			 * As the poLineMbo is a MBO which might have been retruned frm the openPO()
			 * of a different WO, it is possible that this wO has a different ORGID than
			 * the poLine's, hence resulting in this failure (if the rlobrilcation is allowed)
			 * In  this case we have to set wonum with no validation (NOACCESSCHECK). The users
			 * wont get it to work even if the want to..., well atleas the error message wont
			 * help..(hence the service consumers will not have any clues what might have happened)
			 */
			
			wonumHasFailed = true;
			tempMe = me;//save this to throw it later...
			setValue("wonum",poLineMbo.getString("wonum"),NOACCESSCHECK|NOVALIDATION_AND_NOACTION);
		}catch (Throwable e){
			throw e;
		}
		// When both wonum and taskid fail, the wonum error is thrown rather than the taskid one.
		if(!poLineMbo.isNull("taskid")){
			try{
				setValue("taskid",poLineMbo.getString("taskid"),NOACCESSCHECK);
			}catch (psdi.util.MXException me){
				/**
				 * Reason for catch.
				 * As the poLineMbo is a MBO which might have been retruned frm the openPO()
				 * of a different WO, it is possible that this wO has a different ORGID than
				 * the poLine's, hence resulting in this failure (if the rlobrilcation is allowed)
				 * In  this case we have to set wonum with no validation (NOACCESSCHECK). The users
				 * wont get it to work even if the want to..., well alteas the error message wont
				 * help..(hence the service consumers will not have any clues what might have happened)
				 * if wonum failed(above), we wont the trace for that error (me) to be thrown...
				 */
				if(wonumHasFailed){
					throw tempMe;
				}
				throw me;
			}catch (java.lang.Exception e){
				throw e;
			}
		}else if(wonumHasFailed){
			throw tempMe;
		}
		setValue("refwo",poLineMbo.getString("refwo"),NOACCESSCHECK);
		setValue("location",poLineMbo.getString("location"),NOACCESSCHECK);
		setValue("mrnum",poLineMbo.getString("mrnum"),NOACCESSCHECK);
		setValue("mrlinenum",poLineMbo.getString("mrlinenum"),NOACCESSCHECK);
		setValue("assetnum",poLineMbo.getString("assetnum"),NOACCESSCHECK);
		// Service receipts only. With orderqty 10 and receivedqty 4, qtytoreceive becomes 6 and
		// the two cost fields are made read-only. An empty orderqty clears qtytoreceive instead.
		if(this instanceof ServRecTransRemote ){
			if(poLineMbo.getString("orderqty").equals("")){
					setValueNull("qtytoreceive",NOACCESSCHECK);
			}else{
					double remainQty = poLineMbo.getDouble("orderqty")-poLineMbo.getDouble("receivedqty");
					setValue("qtytoreceive",remainQty, NOACCESSCHECK);
					
					this.setFieldFlag("currencylinecost", MboConstants.READONLY, true);
					this.setFieldFlag("currencyunitcost", MboConstants.READONLY, true);
					
					
			}
			// The remaining cost is set for every service receipt. For example, linecost 500 minus
			// receivedtotalcost 200 gives a currencylinecost of 300.
			double totalCost = poLineMbo.getDouble("linecost") - poLineMbo.getDouble("receivedtotalcost");
			setValue("currencylinecost",totalCost,NOACCESSCHECK);
			}
	}
  

}


/**
 * Without a cached PO line, this returns the record's own quantity. Otherwise it subtracts from
 * orderqty the RECEIPT and RETURN quantities of the other records in this set with the same PO and
 * line (matched case-insensitively). This record is excluded.
 */
public double getRemainingQty()
throws MXException, RemoteException
  {

  if (poLineMbo == null)
    {
    return getDouble("quantity");
    }


  String polinenum = poLineMbo.getString("polinenum");
  String ponum = poLineMbo.getString("ponum");
    

  MboSetRemote receiptSet = getThisMboSet();
  double receivedqty = 0.0 ; 
  for ( int i = 0; true ; i++)
    {
    MboRemote receiptRemote = receiptSet.getMbo(i);
    if (receiptRemote == null)
      break; 

    if ( (!receiptRemote.getString("polinenum").equalsIgnoreCase(polinenum)) || (!receiptRemote.getString("ponum").equalsIgnoreCase(ponum)))
          continue;

      // issuetype is turned into its internal value, so the comparisons below do not depend on
      // display values.
      String issueType = getTranslator().toInternalString("ISSUETYP",receiptRemote.getString("issuetype"));
      if ( (!issueType.equalsIgnoreCase("RECEIPT")) && (!issueType.equalsIgnoreCase("RETURN")))
        continue;

      
	  if(receiptRemote != this){

		  // A material receipt that has a conversion and a received unit different from the order
		  // unit is divided by the PO line's conversion. For example, 24 received with conversion
		  // 12 counts as 2. Otherwise receiptquantity is added as stored.
		  if (receiptRemote instanceof MatRecTransRemote)
		    {
			  // convert to the order unit when received in a different unit
			  if (!receiptRemote.isNull("conversion") && !receiptRemote.getString("receivedunit").equalsIgnoreCase(poLineMbo.getString("orderunit")))
				  receivedqty += receiptRemote.getDouble("receiptquantity") / poLineMbo.getDouble("conversion");
			  else
				  receivedqty += receiptRemote.getDouble("receiptquantity"); 
				} 
			// Service receipts add quantity. Records of neither type add nothing.
			if (receiptRemote instanceof ServRecTransRemote)
					receivedqty += receiptRemote.getDouble("quantity");
			}		  
    }

  return poLineMbo.getDouble("orderqty") - receivedqty;
}

/**
 * Needs poLineMbo to be set. Only service receipts of type RECEIPT count, they are matched on
 * polinenum alone, and this record is included. For example, linecost 1000 with receipts of 300
 * and 200 leaves 500.
 */
public double getRemainingCurrencyLineCost() throws MXException, RemoteException{
	  String polinenum = poLineMbo.getString("polinenum");
	  
	  MboSetRemote receiptSet = getThisMboSet();
	  double receivedCurrencyLineCost = 0.0 ; 
	  for ( int i = 0; true ; i++)
	    {
	    MboRemote receiptRemote = receiptSet.getMbo(i);
	    if (receiptRemote == null)
	      break; 

	    if (  !receiptRemote.getString("polinenum").equalsIgnoreCase(polinenum) )
	          continue;

	    String issueType = getTranslator().toInternalString("ISSUETYP",receiptRemote.getString("issuetype"));
	    if ( !issueType.equalsIgnoreCase("RECEIPT") )
	      continue;
	  if (receiptRemote instanceof ServRecTransRemote)
			receivedCurrencyLineCost += receiptRemote.getDouble("currencylinecost");
				}

	  return poLineMbo.getDouble("linecost") - receivedCurrencyLineCost;
	}

/**
This method checks if the PO has 'payonreceipt' flag set (and 
if moving with integration is not set). If so:
- it creates an invoice for the PO with the poline
- it changes the status to approve
- it sets the financial period with that of the receipt
*/

public void payOnReceipt() throws MXException, RemoteException{

  	// The set's table maps ponum to invoice. Only a newly created invoice comes back; it is set to
  	// approved with this receipt's financial period and then stored, so later receipts for the
  	// same PO in this set add lines to it.
  	ReceiptMboSet receiptSet = (ReceiptMboSet) getThisMboSet();
  	InvoiceRemote inv = doPayOnReceipt(receiptSet.getPOInvoice());
  	
  	if (inv != null){
		//from here forward you accept the invoice
  		inv.setValue("status",getTranslator().toExternalDefaultValue("ivstatus",
  			"APPR",this) , NOVALIDATION|NOACCESSCHECK|NOACTION);
  		inv.setValue("financialperiod",getString("financialperiod") , 
  			NOVALIDATION|NOACCESSCHECK|NOACTION);
  		receiptSet.storePOInvoice(getString("ponum"),inv);
  	}
}

/**
 * Returns null when invoice management is off for this org or site, when the PO is not
 * pay-on-receipt, when integration rule RCIV applies, or when an existing invoice was reused.
 */
private InvoiceRemote doPayOnReceipt(Hashtable poInvoice) throws MXException, RemoteException {
	//only run if invoice management is enabled
	
  	if (! (getMboServer().getMaxVar().getBoolean("INVOICEMGT",getOrgSiteForMaxvar("INVOICEMGT"))) )
		return null;
  	
  	// setPO is called directly, so an injected poReference is not used here. A PO must be found
  	// for the checks below to run.
  	if(poMbo == null){
  		setPO();
  	}
  	
	if (! poMbo.getBoolean("payonreceipt"))
		return null;
	
	//check if moving with integration
	if (useIntegration(poMbo,"RCIV"))
		return null;
   
	//payonreceipt is set...create or update invoice
	Invoice inv = invoiceExistsInHashTable(poInvoice,getString("ponum"));
	// The invoice line that comes back is not read afterwards.
	InvoiceLineRemote invLine = null;

	if (inv == null) {
		// A new invoice set is opened through the named relationship. The new invoice number is
		// written to this receipt and to the set's invoice string. A receipt with a negative
		// linecost, such as -50, makes the invoice a CREDIT document.
		MboSetRemote invoiceSet = ((Mbo)this).getMboSet("__createInvoice","invoice");
   	
		InvoiceRemote newInvoice = (InvoiceRemote) invoiceSet.add(MboConstants.NOACCESSCHECK);
		setValue("invoicenum",newInvoice.getString("invoicenum"),
			NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
		((ReceiptMboSet) getThisMboSet()).setInvoiceString(
			newInvoice.getString("invoicenum"));
		newInvoice.setValue("siteid", getString("positeid"),
			NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
		newInvoice.setValue("ponum",poMbo.getString("ponum"),
			NOACCESSCHECK);
		newInvoice.setValue("description",poMbo.getString("description"),
			NOACCESSCHECK);
		//pre-load the invoice with this PO Ref
		newInvoice.setPOReference(poMbo);
		
		//if receipt cost is negative propertly set the doc type to CREDIT
		if (getDouble("linecost") < 0.0 )
			newInvoice.setValue("documenttype","!CREDIT!",
				NOACCESSCHECK);
		
		
		
		invLine = (InvoiceLineRemote) newInvoice.createInvoiceForReceipt(this);
		return newInvoice;
	}
	else {
		// An invoice already exists for this PO in the table: only a line is added, and null is
		// returned so payOnReceipt does not store it again.
		setValue("invoicenum",inv.getString("invoicenum"),NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
		((ReceiptMboSet) getThisMboSet()).setInvoiceString(inv.getString("invoicenum"));
		invLine = (InvoiceLineRemote) inv.createInvoiceForReceipt(this);
	}	
	return null;
}

/**
 * For every invoice in the set's table, this first creates the tax and total transactions and then
 * approves the invoice.
 */
public void approveInvoices() throws MXException, RemoteException {
	
  	ReceiptMboSet receiptSet = (ReceiptMboSet) getThisMboSet();
  	Hashtable invHash = receiptSet.getPOInvoice();
  	Enumeration einv = invHash.elements();
  	String status = getTranslator().toExternalDefaultValue("IVSTATUS","APPR",this);

  	InvoiceRemote inv = null;
	while (einv.hasMoreElements())
	  {
		inv = (InvoiceRemote) einv.nextElement();
		inv.createInvoiceTransForTaxes();
		inv.createInvoiceTransTotal();
	    // Invoices created by payOnReceipt already carry the approved status, so changeStatus is
	    // skipped for them.
	    if (! (inv.getString("status").equals(status)) ){//already accepted when created
	      inv.changeStatus(status,MXServer.getMXServer().getDate(),
		      "Approved by Receipt trans Pay On Receipt");
	    }
	  }
 }

private Invoice  invoiceExistsInHashTable(Hashtable htable, String ponum)
	throws MXException, RemoteException {

	// The table is keyed by ponum; a PO with no invoice gives null.
	Invoice inv = (Invoice) htable.get(ponum);
	if (inv != null)
		return inv;

	return null;
}
/**
 * Does nothing unless both mrnum and mrlinenum are set. The MR is fetched once, matched on this
 * receipt's siteid, and cached in mrMbo.
 */
public void updateMR(MboRemote poline)
 throws MXException, java.rmi.RemoteException
  {
  if (isNull("mrnum"))
    return;

  if (isNull("mrlinenum"))
    return;

  if (mrMbo == null)
    {
SqlFormat sqf = new SqlFormat(this,"mrnum =:1 and siteid = :2");
sqf.setObject(1,"MR","MRNUM",getString("mrnum"));
sqf.setObject(2,"MR","SITEID",getString("siteid"));
MboSetRemote mrSet = ((MboSet)getThisMboSet()).getSharedMboSet("MR",sqf.format());
mrMbo = (MRRemote)mrSet.getMbo(0);
    }

  if (poline != null )
  {
    // && binds tighter than ||, so the cost test applies only when orderqty is null. Examples:
    // orderqty 5 with receivedqty 5 completes the line; linecost 300 with receivedtotalcost 300
    // and no orderqty also completes it.
    if ((!poline.isNull("orderqty") && poline.getDouble("orderqty") <= poline.getDouble("receivedqty")) ||poline.getDouble("linecost") <= poline.getDouble("receivedtotalcost") && poline.isNull("orderqty") )
      {
      mrMbo.completeLine(getString("mrlinenum"));
      return;
      }
  }
  else
    if (((MboSet)mrMbo.getMboSet("POLINE")).isEmpty())
      {
      // Without a PO line, the MR line is completed only when the MR has no PO lines at all.
      mrMbo.completeLine(getString("mrlinenum"));
      return;  
      }
  }
/**
 * Skipped when the owner is named INVOICECOST, and also when no PO line is cached. The loaded cost
 * is passed to the PO line's work order and asset update.
 */
public void doChargeStore()
 throws MXException, java.rmi.RemoteException
  {
  MboRemote owner = getOwner();

  if (owner != null && owner.getName().equals("INVOICECOST") )
    return ;

  if (poLineMbo != null )
    {
	//updates on WO and asset
    poLineMbo.updateWOAssetOnReceipt(getDouble("loadedcost"));
    }
  }


/**
 * Hands off to the subtype's approve method; service receipts pass false as the extra argument.
 * Records of neither type are left unchanged.
 */
public void approve(Date approveDate)
 throws MXException, java.rmi.RemoteException
 {
  if(this instanceof ServRecTransRemote)
    {
    ServRecTransRemote receiptMbo = (ServRecTransRemote) this ; 
   	receiptMbo.approve(approveDate,false); 
    }
  else if(this instanceof MatRecTransRemote)
    {
    MatRecTransRemote receiptMbo = (MatRecTransRemote) this ;
  	receiptMbo.approve(approveDate);
    }
}

/**
 * Injects the PO so getPOLine and doPayOnReceipt can use it without a lookup.
 */
public void setPOMbo(PORemote po)
 throws java.rmi.RemoteException
  {
  poMbo = po;
  }

/**
 * Injects the PO line; getPOLine then returns it without a query.
 */
public void setPOLineMbo(POLineRemote poLine)
 throws java.rmi.RemoteException
  {
  poLineMbo = poLine;
  }
public void setMRMbo(MRRemote mr)
 throws java.rmi.RemoteException
  {
  mrMbo = mr;
  }
/**
 * No method here reads poLineSet.
 */
public void setPOLineSet(POLineSetRemote poLineSet)
 throws java.rmi.RemoteException
  {
  this.poLineSet = poLineSet; 
  } 
  
public boolean isLastReceipt()
 throws MXException, java.rmi.RemoteException
  {
	// True once the set's current receipt count reaches its record count, for example 3 of 3.
	ReceiptMboSet receiptSet = (ReceiptMboSet) getThisMboSet();
	return ((receiptSet.getCurrentReceiptCount() >= receiptSet.getRecordCount()));
  }
  
/**
checks whether the integration rules for the given code apply
between this record and the given mbo
*/
public boolean useIntegration(MboRemote mbo,String code)
 throws MXException, RemoteException{
 	// The integration service is looked up by name. It decides from this record's ownersysid, the
 	// other record's ownersysid and the rule code, for example RCIV from doPayOnReceipt.
 	IntegrationServiceRemote intserv = (IntegrationServiceRemote) ((AppService)getMboServer()).getMXServer().lookup("INTEGRATION");
	return intserv.useIntegrationRules(getString("ownersysid"),
		mbo.getString("ownersysid"),code,getUserInfo());
}

/**
creates the child mat serv recs lines if defined
on the po lines
*/
public void createChildMatServLines() throws MXException, java.rmi.RemoteException{
		// Both receipt types read the PO line through the POLINE relationship. Any other type, or
		// a missing row, throws poLineNotFound.
		MboRemote poLineRemote = null;
		if (this instanceof MatRecTransRemote ){
			 poLineRemote = getMboSet("POLINE").getMbo(0);
		}
		if (this instanceof ServRecTransRemote ){
			 poLineRemote = getMboSet("POLINE").getMbo(0);
		}
		if (poLineRemote == null){
			throw new MXApplicationException("po","poLineNotFound"); 
		}
		MboSetRemote poCostSetRemote = poLineRemote.getMboSet("POCOST");
		// Distribution happens only when the PO line has at least two POCOST rows; with zero or
		// one, the receipt is left as it is.
		if (poCostSetRemote.getMbo(0) == null || poCostSetRemote.getMbo(1) == null) {
			return;
		}
		// The parent receipt is marked as distributed and carries no debit account of its own;
		// each child gets its account from a cost row.
		setValueNull("gldebitacct",MboConstants.NOACCESSCHECK|MboConstants.NOVALIDATION_AND_NOACTION);
		setValue("isdistributed",true,MboConstants.NOACCESSCHECK|MboConstants.NOVALIDATION_AND_NOACTION);
		setValue("costinfo",false,MboConstants.NOACCESSCHECK|MboConstants.NOVALIDATION_AND_NOACTION);
		MboSetRemote newMatServRecTransSetRemote = null;
		if (this instanceof MatRecTransRemote ){
			newMatServRecTransSetRemote = getMboSet("MATRECTRANS");
		}else{
			newMatServRecTransSetRemote = getMboSet("SERVRECTRANS");
		}
		// One child receipt is added per POCOST row, and its belongsto points at the parent's
		// transaction id.
		for (int t=0; ; t++){
			MboRemote poCostRemote = poCostSetRemote.getMbo(t);
			if (poCostRemote == null){
				break;
			}
			MboRemote newMatServRecTrans = newMatServRecTransSetRemote.add();
			if (this instanceof MatRecTransRemote ){
				newMatServRecTrans.setValue("belongsto", getString("matrectransid"),MboConstants.NOACCESSCHECK|MboConstants.NOVALIDATION_AND_NOACTION);
			}else{
				newMatServRecTrans.setValue("belongsto", getString("servrectransid"),MboConstants.NOACCESSCHECK|MboConstants.NOVALIDATION_AND_NOACTION);
			}
			copyPOCostValuesToMatServRecTrans(poCostRemote,newMatServRecTrans,poLineRemote);
		}
}

private void copyPOCostValuesToMatServRecTrans(MboRemote poCostMbo,MboRemote receiptMbo,MboRemote poLineRemote) 
throws MXException, java.rmi.RemoteException{
	// Children are marked as cost info with issue type POCOST. Unit cost is linecost divided by
	// quantity, so 300 over 3 gives 100. A zero quantity gives an infinite or NaN double rather
	// than an exception.
	receiptMbo.setValue("costinfo",true,MboConstants.NOACCESSCHECK|MboConstants.NOVALIDATION_AND_NOACTION);
	receiptMbo.setValue("issuetype", ((Mbo)receiptMbo).getTranslator().toExternalDefaultValue("ISSUETYP","POCOST",receiptMbo),MboConstants.NOACCESSCHECK|MboConstants.NOVALIDATION_AND_NOACTION);
	receiptMbo.setValue("ponum",poCostMbo.getString("ponum"),MboConstants.NOACCESSCHECK);
	receiptMbo.setValue("polinenum",poLineRemote.getString("polinenum"),MboConstants.NOACCESSCHECK);
	receiptMbo.setValue("quantity",poCostMbo.getDouble("quantity"),MboConstants.NOACCESSCHECK);
	receiptMbo.setValue("unitcost",poCostMbo.getDouble("linecost")/poCostMbo.getDouble("quantity"),MboConstants.NOACCESSCHECK);
	if (receiptMbo instanceof MatRecTransRemote ){
		// Material children also carry the unit cost as their actual cost.
		receiptMbo.setValue("actualcost",receiptMbo.getDouble("unitcost"),MboConstants.NOACCESSCHECK);
	}
	receiptMbo.setValue("linecost",poCostMbo.getDouble("linecost"),MboConstants.NOACCESSCHECK);
	receiptMbo.setValue("gldebitacct",poCostMbo.getString("gldebitacct"),MboConstants.NOACCESSCHECK);
}

public void deleteChildReceipts() throws MXException, RemoteException{
	// Deletes every child receipt through the relationship for this record's type; other types
	// delete nothing.
	MboSetRemote matServSet = null;
	if (this instanceof MatRecTransRemote ){
		matServSet = getMboSet("MATRECTRANS");
	}
	if (this instanceof ServRecTransRemote ){
		matServSet = getMboSet("SERVRECTRANS");
	}
	if (matServSet != null && !matServSet.isEmpty()){
		matServSet.deleteAll();
		}	
} 
public MboRemote getWOReference() throws MXException,RemoteException
{	
	return this.woReference;
}
public void setWOReference(MboRemote woRemote) throws MXException,RemoteException{
	this.woReference=woRemote;
	return;
}
/**
 * This method creates the invoice for Payment Schedule
 */
public void createInvoicesForSchedule() throws MXException, RemoteException {
	// For each PO line, only the first schedule from SCHPURCHVIEW is used, and each of its
	// schedule lines whose internal action is RECEIPT gets a new invoice.
	Date currDate = MXServer.getMXServer().getDate();
	MboSetRemote poLineSet = this.getMboSet("POLINE");
	
	MboRemote poLine = null;
	for(int i=0;((poLine = poLineSet.getMbo(i)) != null);i++){
		MboSetRemote scheduleSet = poLine.getMboSet("SCHPURCHVIEW");
		if(!scheduleSet.isEmpty())
		{
			
			MboRemote schedule = scheduleSet.getMbo(0);																
			MboSetRemote scheduleLineSet = schedule.getMboSet("SCHEDULELINE");
			MboRemote scheduleLine = null;
			for(int x=0;((scheduleLine = scheduleLineSet.getMbo(x)) != null);x++){
				if(getTranslator().toInternalString("SCHEDACTION",scheduleLine.getString("action"),this).equals("RECEIPT")){
					
	
					// The set name includes the schedule line index x, so each schedule line
					// within a schedule gets its own invoice set.
					MboSetRemote invoiceSet =  ((Mbo)this).getMboSet("$createinvoice"+x,"INVOICE");
					InvoiceRemote newInvoice = (InvoiceRemote) invoiceSet.add();
					
				
					
					// A nonzero daysinterval gives a SCHED invoice; zero gives WAPPR.
					if(scheduleLine.getInt("daysinterval") != 0)
						 newInvoice.setValue("status",getTranslator().toExternalDefaultValue("IVSTATUS", "SCHED", this),
							        MboConstants.NOACCESSCHECK
							       | MboConstants.NOVALIDATION_AND_NOACTION);
					else
						newInvoice.setValue("status",getTranslator().toExternalDefaultValue("IVSTATUS", "WAPPR", this),
								MboConstants.NOACCESSCHECK
								| MboConstants.NOVALIDATION_AND_NOACTION);
						
					newInvoice.setValue("documenttype",getTranslator().toExternalDefaultValue("INVTYPE", "SCHED", this) , NOACCESSCHECK|NOVALIDATION_AND_NOACTION);
			        newInvoice.setValue("ponum", getString("ponum"),		MboConstants.NOACCESSCHECK);
			        newInvoice.setValue("description", getString("description"),	MboConstants.NOACCESSCHECK);
			        
			        newInvoice.setValue("contractrefid",poLine.getString("contractrefid"),NOACCESSCHECK|NOVALIDATION_AND_NOACTION);
			        newInvoice.setValue("contractrefnum",poLine.getString("contractrefnum"),NOACCESSCHECK|NOVALIDATION_AND_NOACTION);
			        newInvoice.setValue("contractrefrev",poLine.getString("contractrefrev"),NOACCESSCHECK|NOVALIDATION_AND_NOACTION);
			        newInvoice.setValue("scheduleid",scheduleLine.getDouble("scheduleid"),NOACCESSCHECK|NOVALIDATION_AND_NOACTION);
			        newInvoice.setValue("schedulenum",schedule.getDouble("schedulenum"),NOACCESSCHECK|NOVALIDATION_AND_NOACTION);	        
			        newInvoice.setValue("targinvstatus",scheduleLine.getString("targinvstatus"),NOACCESSCHECK|NOVALIDATION_AND_NOACTION);
			        
			        Calendar calDate  = Calendar.getInstance();
			        calDate.setTime(currDate);
			        // The due date is the current server date plus daysinterval days; for example,
			        // 30 gives a date 30 days ahead.
			        calDate.add(Calendar.DATE,scheduleLine.getInt("daysinterval"));
			        newInvoice.setValue("duedate",calDate.getTime(),NOACCESSCHECK|NOVALIDATION_AND_NOACTION); 
			    
			        InvoiceLineRemote remote = (InvoiceLineRemote)newInvoice.createInvoiceForPurchSched(poLine, scheduleLine,this);
			        // An invoice is approved straight away only when daysinterval is 0 and the
			        // target status is APPR internally.
			        if(scheduleLine.getInt("daysinterval") == 0 && getTranslator().toInternalString("IVSTATUS",scheduleLine.getString("targinvstatus"),this).equals("APPR"))
			        {
			        	String status = getTranslator().toExternalDefaultValue("IVSTATUS", "APPR", this);
			        	newInvoice.changeStatus(status,MXServer.getMXServer().getDate(),
							"Approved by PO approval for payment schedule",false);
			        	
			        }
					
				}
					
			}
		}
		
	}
}
/**
 * getPO checks this reference before anything else.
 */
public PORemote getPOReference() throws MXException, RemoteException
	{
		return poReference;
	}
	
	public void setPOReference(PORemote poRef) throws MXException,RemoteException
	{
		
		this.poReference = poRef;
		
	}
}
