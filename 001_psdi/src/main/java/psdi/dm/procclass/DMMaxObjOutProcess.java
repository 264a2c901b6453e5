/*
 * Filters configuration objects out of an outbound integration set. checkBusinessRules returns 3
 * for MAXOBJECTCFG rows that name either inter_trans object, an interface table, a cron queue
 * table or one of the fixed DM objects. It also returns 3 for MAXSYSINDEXES rows that, on DB2,
 * name a primary-key index. All other rows go to the superclass rule. The interface, queue and DM
 * name lists are filled on the first MAXOBJECTCFG row and reused for the rest of the instance's
 * life.
 */
package psdi.dm.procclass;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import psdi.configure.Util;
import psdi.iface.mic.MicSetOut;
import psdi.iface.mos.MosDetailInfo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class DMMaxObjOutProcess extends MicSetOut
{
	/**
	 * Set once the lists below are filled, so their queries run at most once per instance after a
	 * successful load.
	 */
	boolean alreadyChecked = false;
	List<Object> inList = new ArrayList<Object>();
	List<Object> outList = new ArrayList<Object>();
	List<Object> cronList = new ArrayList<Object>();
	List<String> dmList = new ArrayList<String>();
	
  public DMMaxObjOutProcess() throws MXException, RemoteException
  {
  }
  
  
  public int checkBusinessRules(MboRemote mbo, MosDetailInfo mosDetInfo, Map<String, Object> ovrdColValueMap) throws MXException, RemoteException
  {
	  INTEGRATIONLOGGER.debug("Entering checkBusinessRules for dmmaxobjectcfg ");

	  if(mbo.getName().equalsIgnoreCase("MAXOBJECTCFG"))
	  {
		  
		  String objName = mbo.getString("objectname");
		  // Matched ignoring case, unlike the list lookups below, which use exact string equality.
		  if(objName.equalsIgnoreCase("mxin_inter_trans")||objName.equalsIgnoreCase("mxout_inter_trans") )			  
			  return 3;
		  
		  if(!this.alreadyChecked)
		  {
			  String where = "ifacetbname is not null";
			  getMboList("MAXIFACEIN", mbo.getUserInfo(), where, "ifacetbname", this.inList);
			  
			  getMboList("MAXIFACEOUT", mbo.getUserInfo(), where, "ifacetbname", this.outList);
			  
			  where = "crontaskname in (select crontaskname from crontaskdef where  classname='psdi.iface.intertables.IfaceTbCronTask') and parameter='QUEUETABLE'";
			  getMboList("CRONTASKPARAM", mbo.getUserInfo(), where, "value", this.cronList);
			  
			  // Set before populateDMList runs; if a getMboList call above throws, the flag stays
			  // false and the queries run again on the next row.
			  this.alreadyChecked = true;
			  populateDMList();
		  }
		  
		  if(this.inList.contains(objName)||this.outList.contains(objName)||this.cronList.contains(objName)||this.dmList.contains(objName))
			  return 3;
				  
	  }
	  if(mbo.getName().equalsIgnoreCase("MAXSYSINDEXES"))
	  {
		  String ixName = mbo.getString("name");
		  // Only DB2 is checked; on other databases, index rows fall through to the superclass.
		  boolean db2 = MXServer.getMXServer().getDatabaseProductName().toUpperCase().indexOf("DB2") != -1;
		  if ( db2 )
		  {
	      	  Connection conn = null;
			  try{
			      conn = this.getMboServer().getDBConnection(mbo.getUserInfo().getConnectionKey());
			      Properties p = MXServer.getMXServer().getConfig();
			      // The schema owner comes from mxe.db.schemaowner and defaults to MAXIMO.
			      String schemaOwner = p.getProperty("mxe.db.schemaowner", "MAXIMO");
			      Util util = new Util( conn, null, schemaOwner);
			      if ( util.nativeIndexIsPrimaryKey(ixName) ) 
			    	  return 3;  
			  } catch(Exception e) {
		          // Any failure, including a failure to get the connection, is reported as the dm
		          // indexprocess message with the index name.
		          String[] params = {ixName};
		          throw new MXApplicationException("dm","indexprocess",params);			  
			  } finally {
			      // Runs on every exit, including the early return of 3, and frees the connection
			      // by the user's connection key.
			      if(conn != null)
			    	  this.getMboServer().freeDBConnection(mbo.getUserInfo().getConnectionKey());    	       		  
			  }
		  }
	  }
  
	  INTEGRATIONLOGGER.debug("Leaving checkBusinessRules for dmmaxobjectcfg");
	  return super.checkBusinessRules(mbo, mosDetInfo, ovrdColValueMap);
  }

  /**
   * Fixed DM object names compared with object names in checkBusinessRules; each call appends them
   * again.
   */
  private void populateDMList() throws MXException
  {
	  try
	  {
		  this.dmList.add("DMCFGGROUP");  
		  this.dmList.add("DMCFGOBJECT");	
		  this.dmList.add("DMDEPENDENCY");	
		  this.dmList.add("DMDEPLOYABLEPKG");	
		  this.dmList.add("DMPACKAGE");	
		  this.dmList.add("DMPACKAGEDEF");	
		  this.dmList.add("DMPKGCFGGRPDEF");	
		  this.dmList.add("DMPKGCFGOBJDEF");	
		  this.dmList.add("DMPKGCMPSRC");	
		  this.dmList.add("DMPKGCMPSRCDEF");	
		  this.dmList.add("DMPKGDEFCHANGESTAT");	
		  this.dmList.add("DMPKGDEFSTATUS");	
		  this.dmList.add("DMPKGDIST");	
		  this.dmList.add("DMPKGDISTTRACK");	
		  this.dmList.add("DMPKGDSTTRGT");	
		  this.dmList.add("DMPKGEVENTTRK");	
		  this.dmList.add("DMPKGSTAGING");	
		  this.dmList.add("DMPKGSTATUS");	
		  this.dmList.add("DMPKGTRACKHIST");	
		  this.dmList.add("DMRESTRICTION");	
		  this.dmList.add("DMMESSAGE");  
	  }
	  catch(Exception e)
	  {
		  throw new MXApplicationException("dm","dmobjout", e);
	  }
  }
  
  /**
   * Appends the colName value of every tbname row that matches where to retlist, without clearing
   * retlist first; the where clause goes through SqlFormat before use. Any failure becomes the dm
   * dmobjout message. The set is closed on every exit, and a RemoteException on close is ignored.
   */
  public void getMboList(String tbname, UserInfo ui,String where,String colName,List<Object> retlist) throws MXException
  {
	  MboSetRemote inset = null;
	  try
	  {
		  inset = MXServer.getMXServer().getMboSet(tbname,ui);
		  SqlFormat sqlFormat = new SqlFormat(where);
		  where = sqlFormat.format();
		  inset.setWhere(where);
		  inset.reset();
		  if(!inset.isEmpty())
		  {
			  // count is read again on each pass, and null rows are skipped.
			  for(int i=0;i<inset.count();i++)
			  {
				  MboRemote inMbo = inset.getMbo(i);
				  if(inMbo != null)
					  retlist.add(inMbo.getString(colName));
			  }
		  }
	  }
	  catch(Exception e)
	  {
		  throw new MXApplicationException("dm","dmobjout", e);
	  }	  
	  finally
	  {
		  try
		  {
			  if(inset != null)
				  inset.close();
		  }
		  catch(RemoteException e)
		  {
		  }
	  }
  }
}
