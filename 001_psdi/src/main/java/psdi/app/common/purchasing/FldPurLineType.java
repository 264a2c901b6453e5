/*
 * Manages the line-type field of a purchasing line whose owner may be a PR, PO or RFQ. Validation
 * rejects SPORDER when the ALLOWSPORDER setting is off. When the type really changes, action
 * clears the line and its cost lines, reapplies app defaults, and sets per-type field flags and
 * values before the final defaults. getList narrows the offered types based on whether the line is
 * a zombie, being added, or already saved, and on the owner's internal flag.
 * setEditibilityAndValues and setAutoItemKey are helpers that action calls in some branches.
 */
package psdi.app.common.purchasing;

import java.rmi.RemoteException;
import java.sql.Connection;

import psdi.app.common.FldCommonLineType;
import psdi.app.company.CompanySetRemote;
import psdi.app.po.PORemote;
import psdi.app.pr.PRLineRemote;
import psdi.app.pr.PRRemote;
import psdi.app.rfq.RFQLineRemote;
import psdi.app.rfq.RFQRemote;
import psdi.mbo.AutoKey;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetInfo;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueInfo;
import psdi.security.ConnectionKey;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class FldPurLineType extends FldCommonLineType 
{

	public FldPurLineType(MboValue mbv) throws MXException, RemoteException 
	{
		super(mbv);
	}

	/**
	 * Runs the inherited checks first. An empty value is then accepted as is.
	 */
	public void validate() throws MXException, RemoteException 
	{
		super.validate();
		// No need to do any additional validation if the field was left empty.
		if (getMboValue().isNull()) 
		{
	            return;
		}
		
		MboRemote poline = getMboValue().getMbo();
		// The setting is read for the profile's insert org, not the line's orgid. getList reads it
		// by orgid for lines being added.
		boolean spordersallowed = ((Mbo)poline).getMboServer().getMaxVar().getBoolean(
								"ALLOWSPORDER", ((Mbo)poline).getProfile().getInsertOrg() );
		if ( ! spordersallowed ) 
		{
			String lineType = this.getTranslator().toInternalString("LINETYPE", 
									poline.getString("linetype"));
			// The internal value is compared, so any external synonym of SPORDER is also rejected.
			if (lineType.equalsIgnoreCase("SPORDER")) 
			{
				throw new MXApplicationException("common", "NotValidLineType");
			}
		}
	}

    /**
     * Does nothing for an empty value or when the translated old and new internal types match.
     * This keeps a switch between two synonyms of one type from wiping the line.
     */
    public void action()
            throws MXException, RemoteException {
        if(this.getMboValue().isNull())
            return;
        MboRemote mbo = this.getMboValue().getMbo();
        String oldLineType = this.getTranslator().toInternalString("LINETYPE", this.getMboValue().getPreviousValue().asString());
        String newLineType = this.getTranslator().toInternalString("LINETYPE", mbo.getString("linetype"));
        if(newLineType.equalsIgnoreCase(oldLineType))
            return;
        // The reset must run before setAppDefaultValue so that app defaults land on emptied fields
        // and are not cleared afterward. The per-type flags below then override both.
        clearFields();
        ((Mbo)mbo).setAppDefaultValue();
        if(newLineType.equalsIgnoreCase("ITEM") || newLineType.equalsIgnoreCase("TOOL"))
        {
            // Shared settings come first so that this branch's own flag calls can override them;
            // issue is then forced to false for ITEM and TOOL.
            setEditibilityAndValues();
            mbo.setFieldFlag("itemnum", 7L, false);
            mbo.setFieldFlag("itemnum", 128L, true);
            mbo.setFieldFlag("description", 128L, false);
            mbo.setFieldFlag("issue", 7L, false);
            mbo.setFieldFlag("classstructureid", 7L, true);
            mbo.setFieldFlag("CLASSSTRUCTURE.HIERARCHYPATH", 7L, true);
            mbo.setFieldFlag("CLASSSTRUCTURE.description_class", 7L, true);
            mbo.setValue("issue", false, 2L);
            MboRemote parent = mbo.getOwner();
            String fields[] = {
                "issue", "wonum", "location", "assetnum"
            };
            // For a non-RFQ line whose owner has internal set, issue, wonum, location and assetnum
            // get flag 7 turned on; otherwise it is turned off.
            if(!(mbo instanceof RFQLineRemote) && parent.getBoolean("internal"))
                mbo.setFieldFlag(fields, 7L, true);
            else
                mbo.setFieldFlag(fields, 7L, false);
        } else
        if(newLineType.equalsIgnoreCase("MATERIAL"))
        {
            setEditibilityAndValues();
            mbo.setFieldFlag("itemnum", 7L, true);
            mbo.setFieldFlag("itemnum", 128L, false);
            mbo.setFieldFlag("description", 128L, true);
            mbo.setFieldFlag("issue", 7L, true);
            mbo.setFieldFlag("classstructureid", 7L, false);
            mbo.setFieldFlag("CLASSSTRUCTURE.HIERARCHYPATH", 7L, false);
            mbo.setFieldFlag("CLASSSTRUCTURE.description_class", 7L, false);
            mbo.setValue("issue", true, 2L);
        } else
        if(newLineType.equalsIgnoreCase("SERVICE") || newLineType.equalsIgnoreCase("STDSERVICE"))
        {
            // SERVICE and STDSERVICE differ only in the itemnum, description, classification and
            // prorateservice flags. The block after this applies to both.
            if(newLineType.equalsIgnoreCase("SERVICE"))
            {
                mbo.setFieldFlag("itemnum", 7L, true);
                mbo.setFieldFlag("itemnum", 128L, false);
                mbo.setFieldFlag("description", 128L, true);
                mbo.setFieldFlag("classstructureid", 7L, false);
                mbo.setFieldFlag("CLASSSTRUCTURE.HIERARCHYPATH", 7L, false);
                mbo.setFieldFlag("CLASSSTRUCTURE.description_class", 7L, false);
            } else
            if(newLineType.equalsIgnoreCase("STDSERVICE"))
            {
                mbo.setFieldFlag("prorateservice", 7L, false);
                mbo.setFieldFlag("itemnum", 7L, false);
                mbo.setFieldFlag("itemnum", 128L, true);
                mbo.setFieldFlag("description", 128L, false);
                mbo.setFieldFlag("issue", 7L, false);
                mbo.setFieldFlag("classstructureid", 7L, true);
                mbo.setFieldFlag("CLASSSTRUCTURE.HIERARCHYPATH", 7L, true);
                mbo.setFieldFlag("CLASSSTRUCTURE.description_class", 7L, true);
            }
            mbo.setFieldFlag("conversion", 7L, true);
            mbo.setFieldFlag("issue", 7L, true);
            mbo.setFieldFlag("manufacturer", 7L, true);
            mbo.setFieldFlag("modelnum", 7L, true);
            mbo.setFieldFlag("receiptreqd", 7L, false);
            mbo.setValue("issue", true, 2L);
            // The receipt-required default comes from SERVRECEIPTDEFAULT for the insert org, after
            // flag 7 on receiptreqd has been cleared above.
            boolean servreceipt = ((Mbo)mbo).getMboServer().getMaxVar().getBoolean("SERVRECEIPTDEFAULT", ((Mbo)mbo).getProfile().getInsertOrg());
            mbo.setValue("receiptreqd", servreceipt, 2L);
            if(!mbo.isNull("wonum"))
            {
                // Takes the first work order matching the line's wonum. chargestore gets flag 7
                // cleared unless that work order has chargestore set; a line with no wonum always
                // gets it cleared.
                MboRemote wo = getMboValue().getMbo().getMboSet("$wo", "WORKORDER", "wonum = :wonum").getMbo(0);
                if(!wo.getBoolean("chargestore"))
                    mbo.setFieldFlag("chargestore", 7L, false);
            } else
            {
                mbo.setFieldFlag("chargestore", 7L, false);
            }
        } else
        if(newLineType.equalsIgnoreCase("SPORDER"))
        {
            // A special-order line gets a generated item number, and its category is set to the
            // external value that maps to the internal SP.
            setEditibilityAndValues();
            mbo.setFieldFlag("itemnum", 7L, false);
            mbo.setFieldFlag("description", 128L, false);
            mbo.setFieldFlag("issue", 7L, false);
            mbo.setValue("issue", false, 2L);
            mbo.setFieldFlag("classstructureid", 7L, false);
            mbo.setFieldFlag("CLASSSTRUCTURE.HIERARCHYPATH", 7L, false);
            mbo.setFieldFlag("CLASSSTRUCTURE.description_class", 7L, false);
            setAutoItemKey();
            String tempval = this.getTranslator().toExternalDefaultValue("CATEGORY", "SP", mbo);
            mbo.setValue("category", tempval, 11L);
        }
        ((Mbo)mbo).setDefaultValue();
    }

	/**
	 * Empties the type-dependent fields: quantity goes to 1 and both costs to 0. Fields that only
	 * PO and PR lines have are left alone on RFQ lines, and PR lines keep their supervisor.
	 */
	private void clearFields() throws MXException, RemoteException 
	{
        MboRemote mbo = getMboValue().getMbo();
        if(!(mbo instanceof RFQLineRemote))
        {
            mbo.setValueNull("contractrefnum", 2L);
            mbo.setValueNull("catalogcode", 11L);
            mbo.setValueNull("glcreditacct", 11L);
            mbo.setValue("linecost2", 0.0, 11L);
            mbo.setValue("loadedcost", 0.0, 11L);
            mbo.setValueNull("pcardexpdate", 11L);
            mbo.setValueNull("pcardnum", 11L);
            mbo.setValueNull("pcardtype", 11L);
            mbo.setValueNull("pcardverification", 11L);
            mbo.setValueNull("vendeliverydate", 11L);
        }
        mbo.setValueNull("category", 11L);
        mbo.setValueNull("description", 11L);
        mbo.setValueNull("description_longdescription", 11L);
        mbo.setValueNull("assetnum", 11L);
        mbo.setValueNull("gldebitacct", 11L);
        mbo.setValueNull("itemnum", 11L);
        mbo.setValueNull("classstructureid", 11L);
        mbo.setValueNull("commoditygroup", 11L);
        mbo.setValueNull("commodity", 11L);
        mbo.setValue("linecost", 0.0, 11L);
        mbo.setValueNull("location", 11L);
        mbo.setValueNull("manufacturer", 11L);
        mbo.setValueNull("modelnum", 11L);
        mbo.setValueNull("mrlinenum", 11L);
        mbo.setValueNull("mrnum", 11L);
        // Quantity 1 rather than null, so the line starts with a usable quantity after unitcost
        // and linecost are zeroed.
        mbo.setValue("orderqty", 1.0, 11L);
        mbo.setValueNull("orderunit", 11L);
        mbo.setValueNull("refwo", 11L);
        mbo.setValueNull("remark", 11L);
        mbo.setValueNull("storeloc", 11L);
        if(!(mbo instanceof PRLineRemote))
            mbo.setValueNull("supervisor", 11L);
        mbo.setValueNull("taskid", 11L);
        mbo.setValue("unitcost", 0.0, 11L);
        mbo.setValueNull("vendorpackcode", 11L);
        mbo.setValueNull("vendorpackquantity", 11L);
        mbo.setValueNull("vendorwarehouse", 11L);
        mbo.setValueNull("wonum", 11L);
        mbo.setValue("chargestore", false, 11L);
        mbo.setValue("issue", false, 2L);
        mbo.setValue("prorateservice", false, 11L);
        mbo.setValue("receiptreqd", false, 11L);
        MboRemote parent = mbo.getOwner();
        // RFQ lines stop here, before the vendor defaults and cost-line reset that only PR and PO
        // owners have.
        if(parent instanceof RFQRemote)
            return;
        CompanySetRemote company = null;
        MboSetRemote cost = null;
        // PR owners supply their company through COMPANIES and PO owners through VENDOR; each
        // pairs with its own cost relationship.
        if(parent instanceof PRRemote)
        {
            company = (CompanySetRemote) parent.getMboSet("COMPANIES");
            cost = mbo.getMboSet("PRCOST");
        }
        if(parent instanceof PORemote)
        {
            company = (CompanySetRemote) parent.getMboSet("VENDOR");
            cost = mbo.getMboSet("POCOST");
        }
        // Only the first company row is used; its rbniacc becomes the credit account and its five
        // tax codes are copied.
        MboRemote companyMbo = company.getMbo(0);
        if(companyMbo != null)
        {
            mbo.setValue("glcreditacct", companyMbo.getString("rbniacc"), 11L);
            mbo.setValue("tax1code", companyMbo.getString("tax1code"), 2L);
            mbo.setValue("tax2code", companyMbo.getString("tax2code"), 2L);
            mbo.setValue("tax3code", companyMbo.getString("tax3code"), 2L);
            mbo.setValue("tax4code", companyMbo.getString("tax4code"), 2L);
            mbo.setValue("tax5code", companyMbo.getString("tax5code"), 2L);
        }
        // Walks every cost line until getMbo returns null, clearing its debit account and zeroing
        // its line cost.
        for(int j = 0; ; j++)
        {
            MboRemote costMbo = cost.getMbo(j);
            if(costMbo == null)
                break;
            costMbo.setValueNull("gldebitacct", 11L);
            costMbo.setValue("linecost", 0, 2L);
        }

	}

	/**
	 * Common setup for ITEM, TOOL, MATERIAL and SPORDER lines. prorateservice and receiptreqd get
	 * flag 7 set; conversion, manufacturer and modelnum get it cleared.
	 */
	private void setEditibilityAndValues() throws MXException, RemoteException 
	{
	    MboRemote mbo = getMboValue().getMbo();
	    String fields1[] = {
	            "prorateservice", "receiptreqd"
	        };
	        String fields2[] = {
	            "conversion", "manufacturer", "modelnum"
	        };
	        mbo.setFieldFlag(fields1, 7L, true);
	        mbo.setFieldFlag(fields2, 7L, false);
	        mbo.setValue("receiptreqd", true, 2L);
	        // inspectionrequired starts false and becomes true only when a PR or PO owner has it
	        // set, so RFQ lines always end up false.
	        mbo.setValue("inspectionrequired", false, 2L);
	        MboRemote parent = mbo.getOwner();
	        if((parent instanceof PRRemote) || (parent instanceof PORemote))
	            if(parent.getBoolean("inspectionrequired"))
	                mbo.setValue("inspectionrequired", true, 2L);
	}

	/**
	 * Appends a type filter to the inherited list's relationship. An already saved line gets no
	 * filter, only the ordering by maxvalue.
	 */
	public MboSetRemote getList() throws MXException, RemoteException 
	{
		MboRemote linemr = getMboValue().getMbo();
		MboRemote parentmr = linemr.getOwner();
		boolean allowSPOrder = false;
		// The leading space matters because this clause is concatenated directly onto the existing
		// relationship text.
		String additionalRelationshipWhere = " and maxvalue in ('MATERIAL', 'ITEM', 'SERVICE', 'STDSERVICE', 'TOOL') ";
		MboSetRemote mbs = super.getList();
		
		// A zombie line has no owner context to check, so it gets the default five types, plus
		// SPORDER when allowed for the insert org.
		if ( linemr.isZombie() ) 
		{
			allowSPOrder = ((Mbo)linemr).getMboServer().getMaxVar().getBoolean(
							"ALLOWSPORDER", ((Mbo)linemr).getProfile().getInsertOrg());
					
			if ( allowSPOrder ) 
			{
				additionalRelationshipWhere = " and maxvalue in ('MATERIAL', 'ITEM', 'SERVICE', 'STDSERVICE', 'TOOL', 'SPORDER')";
			}
			String sRelationshipWhere = mbs.getRelationship( );
			mbs.setRelationship( sRelationshipWhere + additionalRelationshipWhere );
			mbs.setOrderBy("maxvalue");
		}
		// IF Mbo is being added then add all the LINETYPEs
		// that are applicable for the mbo.
		else if ( linemr.toBeAdded() )
		{
			// Order line type is influenced by whether the
			// po/pr/rfq is internal or not.
			if ( ! ( parentmr instanceof RFQRemote ) && parentmr.getBoolean("internal") )
			{
				// Example: a new line on an internal PO gets " and maxvalue in ('ITEM', 'TOOL')"
				// appended, so only those two types are offered. RFQ owners never take this
				// branch.
				additionalRelationshipWhere = " and maxvalue in ('ITEM', 'TOOL')";				
			}
			else 
			{
				// Here the setting is read for the line's own orgid rather than the insert org.
				allowSPOrder = ((Mbo)linemr).getMboServer().getMaxVar().getBoolean(
						"ALLOWSPORDER", linemr.getString("orgid"));
				if ( allowSPOrder ) 
				{
					additionalRelationshipWhere = " and maxvalue in ('MATERIAL', 'ITEM', 'SERVICE', 'STDSERVICE', 'TOOL', 'SPORDER')";
				}
			}
			String sRelationshipWhere = mbs.getRelationship( );
			mbs.setRelationship( sRelationshipWhere + additionalRelationshipWhere );
			mbs.setOrderBy("maxvalue");
		}
		else
		{
			mbs.setOrderBy("maxvalue");
		}
		return mbs;
	}
	
    /**
     * Builds an AutoKey generator for the item table's itemnum field on a database connection
     * opened for the line's user. A number is drawn only when the line's itemnum reads as empty,
     * and itemsetid is set alongside it. The finally block returns the connection even if key
     * generation or setValue throws.
     */
    private void setAutoItemKey()
            throws MXException, RemoteException
        {
            MboRemote line = getMboValue().getMbo();
            MboSetInfo ti = MXServer.getMXServer().getMaximoDD().getMboSetInfo("item");
            MboValueInfo di = ti.getMboValueInfo("itemnum");
            ConnectionKey conKey = null;
            try
            {
                UserInfo ui = line.getUserInfo();
                conKey = new ConnectionKey(ui);
                Connection con = ((Mbo)line).getMboServer().getDBConnection(conKey);
                AutoKey ak = new AutoKey(con, di, ui, line, ti);
                if(line.getString("itemnum").equals(""))
                {
                    line.setValue("itemnum", ak.nextValue(), 11L);
                    line.setValue("itemsetid", line.getInsertItemSetId(), 11L);
                }
            }
            finally
            {
                ((Mbo)line).getMboServer().freeDBConnection(conKey);
            }
        }
	
}
