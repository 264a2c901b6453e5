/*
 * Resolves the asset behind the field that opened this bean and shows it as an ASSET set of the
 * owner record, filtered by asset number and site. getMboSetRemote reads the triggering control's
 * data source and attribute, then finds the asset number either in the owner's fields or through
 * the system lookup key map. viewdetails first checks the user's option authorization. It then
 * opens the application that matches the first deployed asset's class, passing the deployed
 * asset's node id.
 */
package psdi.webclient.beans.common;

import java.rmi.RemoteException;

import psdi.app.asset.AssetRemote;
import psdi.app.dpldasset.DeployedAssetRemote;
import psdi.app.dpldasset.DeployedAssetSetRemote;
import psdi.app.inventory.MatUseTrans;
import psdi.app.invoice.InvoiceLine;
import psdi.app.system.SystemServiceRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.ProfileRemote;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXSession;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.ControlInstance;
import psdi.webclient.system.controller.Utility;
import psdi.webclient.system.controller.WebClientEvent;

public class ViewAssetDetailsBean extends DataBean {
	
	protected MboSetRemote getMboSetRemote() throws MXException, RemoteException {
		
		/***************************************************************************
		 * Resolves the asset referenced by the field that triggered this bean
		 * and returns the matching ASSET set of the owner record.
		 ***************************************************************************/	
		ControlInstance triggerField = creatingEvent.getSourceControlInstance();
		String dataattr = triggerField.getProperty("dataattribute");
		String datasrc = triggerField.getProperty("datasrc");
		// The owner is the current record of the bean named by the control's datasrc property; its
		// fields supply the asset number and site.
		DataBean ownerBean = creatingEvent.getWebClientSession().getDataBean(datasrc);
		MboRemote owner = ownerBean.getMbo();
		MboSetRemote mboSet = null;
		
		SystemServiceRemote service = (SystemServiceRemote) MXServer.getMXServer().lookup("SYSTEM");
	    // Each key map entry is an array whose element 0 is the owner attribute and element 1 is
	    // the target attribute; a null map means the attribute has no lookup mapping.
	    Object[] keyMap = service.getLookupKeyMap(owner.getName(), dataattr.toUpperCase(), owner.getUserInfo());
	    String sitetarget = null;
	    String assettarget = null;
	    String source = null;
	    String assetnum = null;
	    
	    String assetattr = null;
	    
	    SqlFormat sqlf = null;
	    // No lookup key map for the attribute
	    if (keyMap == null){
	    	// Here the field itself holds the asset number
	    	if(owner instanceof InvoiceLine || owner instanceof MatUseTrans) {
	    		assetnum = owner.getString(dataattr);
	    		assetattr = "assetnum";
	    	}
	    	else {
	    		assetnum =  owner.getString("assetnum");
	    	}
	    	if(dataattr.equalsIgnoreCase("ASSETNUM")){
	    		assetattr = "assetnum";
	    	}
	    }
	    else {
		    // For example, entries {"NEWASSETNUM","ASSETNUM"} and {"NEWSITEID","SITEID"} give
		    // assettarget NEWASSETNUM, sitetarget NEWSITEID and assetattr "ASSETNUM". That value
		    // passes the case-insensitive check that follows.
		    for (int i = 0; i < keyMap.length; i++) {
		      source = (String)((Object[])keyMap[i])[1];
		      if(source.equalsIgnoreCase("siteid")) {
		    	  sitetarget = (String)((Object[])keyMap[i])[0];
		      }
		      if(source.equalsIgnoreCase("assetnum")) {
		    	  assettarget = (String)((Object[])keyMap[i])[0];
		    	  assetattr = (String)((Object[])keyMap[i])[1];
		      }
		    }
		    if(sitetarget != null) setValue("siteid", owner.getString(sitetarget));
	    	if(assettarget != null) {
	    		setValue("assetnum", owner.getString(assettarget));
	    		assetnum = owner.getString(assettarget);
	    	}
	    }
	    
	    if(assetattr != null && assetattr.equalsIgnoreCase("assetnum")) {
	    	// Tickets and CIs keep the asset's site in assetlocsiteid rather than siteid.
	    	String ownerSite = (owner.isBasedOn("TICKET") || owner.isBasedOn("CI")) ? "assetlocsiteid" : "siteid";
	    	sqlf = new SqlFormat(owner.getUserInfo(), "assetnum=:1 and siteid=:2");
	    	sqlf.setObject(1, "ASSET", "ASSETNUM", assetnum);
	    	sqlf.setObject(2, "SITE", "SITEID", owner.getString(ownerSite));
	    }
	    // When no asset attribute was resolved, the where clause "1=0" yields an empty set instead
	    // of every asset.
	    mboSet = owner.getMboSet("$ASS", "ASSET", sqlf != null ? sqlf.format() : "1=0");
		return mboSet;
	}
	
	/**
	 * Checks that the user is authorized for the DPADETAILS option of the Deployed Asset application.
	 * @throws MXException
	 * @throws RemoteException
	 */
	public void checkDPAAppsAccess() throws MXException, RemoteException {
		MXSession mxs = app.getWebClientSession().getMXSession();
		ProfileRemote profile = mxs.getProfile();
		
		// The application info entry DPLDASSET names the application whose DPADETAILS option is
		// checked. The site comes from this bean's siteid, which getMboSetRemote may have set.
		String dpldAsset = (String) getMXSession().getProfile().getAppInfo(app.getId(), getMXSession().getUserInfo()).get("DPLDASSET");
		
		boolean isauth = profile.getAppOptionAuth(dpldAsset,"DPADETAILS",getString("siteid"));
		
		if (!isauth) {
			throw new MXApplicationException("access", "notauthorized");
		}
	}
	
	/**
	 * Authorization runs first, so an unauthorized user gets an exception before any navigation.
	 * Only the first deployed asset is used. A class other than the three listed opens nothing but
	 * still returns 1.
	 */
	public int viewdetails() throws MXException, RemoteException {
		checkDPAAppsAccess();
		AssetRemote objectmod = (AssetRemote)getMbo();
		DeployedAssetSetRemote deployedAssetSet = (DeployedAssetSetRemote) objectmod.getMboSet("DEPLOYEDASSET");
		if (!deployedAssetSet.isEmpty()){
			DeployedAssetRemote deployedAsset = (DeployedAssetRemote)deployedAssetSet.getMbo(0);
			String assetclass = deployedAsset.getString("assetclass");
			int iNodeID = deployedAsset.getInt("nodeid");
			String sNodeID = new Integer(iNodeID).toString();
			if (assetclass.equals("COMPUTER"))
			{
			// The gotoapp event is wrapped in an execevent for the current application. The
			// returninputR/O flag is stored on the application before the event is sent.
			WebClientEvent e = new WebClientEvent("gotoapp", null,"dpldasset", sessionContext);
			e.addParameter("uniqueid",sNodeID);  
			WebClientEvent se = new WebClientEvent("execevent", sessionContext.getCurrentAppId(), e, sessionContext);
			app.put("returninputR/O", "true");
			Utility.sendEvent(se);
			}
			if (assetclass.equals("NETPRINTER"))
			{
			WebClientEvent e = new WebClientEvent("gotoapp", null,"npasset", sessionContext);
			e.addParameter("uniqueid",sNodeID);  
			WebClientEvent se = new WebClientEvent("execevent", sessionContext.getCurrentAppId(), e, sessionContext);
			app.put("returninputR/O", "true");
			Utility.sendEvent(se);
			}
			if (assetclass.equals("NETDEVICE"))
			{
			WebClientEvent e = new WebClientEvent("gotoapp", null,"ndasset", sessionContext);
			e.addParameter("uniqueid",sNodeID);  
			WebClientEvent se = new WebClientEvent("execevent", sessionContext.getCurrentAppId(), e, sessionContext);
			app.put("returninputR/O", "true");
			Utility.sendEvent(se);
			}
		} 
		else 
		{
		// With no deployed asset, a message box is shown instead of navigating.
		Utility.showMessageBox(sessionContext.getCurrentEvent(), "asset", "deployedAssetNotFound" , null);
		}
		return 1;
	}
	
	public int openMaximoDiscovery() throws MXException, RemoteException {
			sessionContext.getCurrentEvent().getRow();
			AssetRemote objectmod = (AssetRemote)getMbo();
		return 1;
	}
}
