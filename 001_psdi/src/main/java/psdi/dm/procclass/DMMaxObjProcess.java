package psdi.dm.procclass;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import psdi.configure.Util;
import psdi.dm.util.DMUtil;
import psdi.iface.mic.MicSetIn;
import psdi.iface.mic.StructureObject;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class DMMaxObjProcess extends MicSetIn {

	Util util = null;
	Connection conn = null;
	/**
	 * Holds, for each OBJECTNAME, the AUTOKEY keys already accepted. It lives as long as this
	 * processor instance, so duplicates are detected across the whole message.
	 */
	HashMap<String, Set<String>> objAutoKeyMap = new HashMap();

	public DMMaxObjProcess() throws MXException, RemoteException {
		super();
	}

	@Override
	public int checkBusinessRules() throws MXException, RemoteException {
		try {
			if (util == null) {
				// The connection and Util are created once per instance and reused. afterProcess
				// frees the connection by the same connection key.
				conn = getMboServer().getDBConnection(getUserInfo().getConnectionKey());
				util = new Util(conn, null, null);
			}
		} catch (Exception e) {
			throw new MXApplicationException("dm", "dmndxutil", e);
		}
		return super.checkBusinessRules();
	}

	public void afterProcess() throws MXException, RemoteException {
		if (util != null && conn != null) {
			getMboServer().freeDBConnection(getUserInfo().getConnectionKey());
		}
	}

	public void setAdditionalData(MboSetRemote mboSet, String objectName) throws MXException, RemoteException {
		if (INTEGRATIONLOGGER.isDebugEnabled()) {
			INTEGRATIONLOGGER.debug("[DMMaxObjProcess] Entering setAdditionalData  " + objectName);
		}
		if ((objectName.equals("MAXOBJECTCFG") || objectName.equals("MAXATTRIBUTECFG"))) {
			if (struc.isInCurrentData("CHANGED")) {
				String actionStr = struc.getAction();
				String changeflag = struc.getCurrentData("CHANGED");
				// CHANGED is copied only for a Change action whose flag is R; any other value is
				// left as the record already has it.
				if (actionStr != null && actionStr.equalsIgnoreCase("Change") && changeflag != null
						&& changeflag.equalsIgnoreCase("R")) {
					mbo.setValue("CHANGED", struc.getCurrentData("CHANGED"), 38L);
				}
			}
		}

		if (objectName.equals("MAXATTRIBUTECFG")) {
			// handle case insensitive maxType comparison
			String origMaxType = mbo.getString("maxtype");
			String maxType = struc.getCurrentData("MAXTYPE");
			if (maxType != null && !maxType.equalsIgnoreCase(origMaxType)) {
				mbo.setValue("maxtype", maxType, 38L);
			}

			int origLength = mbo.getInt("length");
			// LENGTH and SCALE must be present and numeric. The field is written only when the
			// value differs, so unchanged values are not set again.
			int length = (new Integer(struc.getCurrentData("LENGTH"))).intValue();
			if (length != origLength) {
				mbo.setValue("length", length, 38L);
			}

			int origScale = mbo.getInt("scale");
			int scale = (new Integer(struc.getCurrentData("SCALE"))).intValue();
			if (scale != origScale) {
				mbo.setValue("scale", scale, 38L);
			}
		}

		if (INTEGRATIONLOGGER.isDebugEnabled()) {
			INTEGRATIONLOGGER.debug("[DMMaxIntObjProcess] Leaving setAdditionalData  " + objectName);
		}

	}

	@Override
	public void checkValidateErrors() throws MXException, RemoteException {
		if (mbo.getName().equals("MAXOBJECTCFG")) {
			// New objects are registered as new deploy values, and existing ones are flagged as
			// changed instead.
			if (mbo.toBeAdded()) {
				DMUtil.putNewDeployValues("MAXOBJECTCFG", mbo.getString("objectname"));
			}
			mbo.getThisMboSet().setDMDeploySet(true);
			if (!mbo.toBeAdded()) {
				((psdi.app.configure.MaxObjectCfg) mbo).setChanged();
			}
		} else if (mbo.getName().equals("MAXATTRIBUTECFG")) {
			mbo.getThisMboSet().setDMDeploySet(true);
			((psdi.app.configure.MaxAttributeCfg) mbo).setChanged();
			// A changed attribute also flags its owning object as changed.
			MboRemote ownerMbo = mbo.getOwner();
			if (ownerMbo != null) {
				if (ownerMbo.getName().equals("MAXOBJECTCFG")) {
					((psdi.app.configure.MaxObjectCfg) ownerMbo).setChanged();
				}
			}
		}
	}

	public void deleteAll(MboRemote owner, MboSetRemote mboSet) throws MXException, RemoteException {
		if (mboSet.getName().equals("MAXATTRIBUTECFG")) {
			mboSet.deleteAll(1048576L);
		}
	}

	@Override
	public void afterReplace(MboRemote child) throws MXException, RemoteException {
		// skip AUTOKEY and MAXSYSINDEXES
		if (child.getName().equalsIgnoreCase("AUTOKEY") || child.getName().equalsIgnoreCase("MAXSYSINDEXES"))
			return;

		if (child.getName().equalsIgnoreCase("MAXATTRIBUTECFG")) {
			// skip processing the record when the owning object has dmobjaudit records
			MboRemote owner = child.getOwner();
			if (owner != null && owner.getName().equalsIgnoreCase("MAXOBJECTCFG")) {
				MboSetRemote set = owner.getMboSet("DMOBJAUDIT");
				if (!set.isEmpty()) {				
					return;
				}				
			}
			//still need to run through the rest of processing for newly created  object. 
			super.afterReplace(child);
			String changed = child.getString("changed");
			// After the superclass has run, an attribute marked R also flags its owning object as
			// changed.
			if (changed != null && changed.equalsIgnoreCase("R")) {
				MboRemote ownerMbo = child.getOwner();
				if (ownerMbo != null) {
					if (ownerMbo.getName().equals("MAXOBJECTCFG")) {
						((psdi.app.configure.MaxObjectCfg) ownerMbo).setChanged();
					}
				}
			}
		} else {
			super.afterReplace(child);
		}
	}

	@Override
	public int checkBusinessRules(MboSetRemote mboSet, String tableName) throws MXException, RemoteException {
		INTEGRATIONLOGGER.debug("Entering DMMaxObjProcess checkBusinessRules " + tableName);
		if (tableName.equals("AUTOKEY")) {
			if (mboSet.getOwner().toBeAdded() && !mboSet.isEmpty()) {
				// owner is being added and already has autokey records, skip the record
				return 3;
			}

			if (duplicateAutoKeyCheck(mboSet)) // will return true if duplicate found
				return 3;
		}

		// this check will take care of both toBeAdded and toBeDeleted cases
		if (tableName.equals("MAXSYSINDEXES")) {
			String ixName = null;
			try {
				if (struc != null) {
					ixName = struc.getCurrentData("NAME");
					String tbName = struc.getCurrentData("TBNAME");
					java.util.List keys = struc.getChildrenData("MAXSYSKEYS");
					int keySize = keys.size();
					if (keySize > 0) {
						String[] maxkeys = new String[keySize];
						for (int i = 0; i < keySize; i++) {
							StructureObject s = (StructureObject) keys.get(i);
							int seq = s.getCurrentDataAsInt("COLSEQ");
							// COLSEQ is 1-based and must run from 1 to the number of keys with no
							// gaps. A sequence outside that range fails here and is rethrown below
							// as a dmndx error.
							maxkeys[seq - 1] = s.getCurrentData("COLNAME");
						}

						String dbIxName = util.nativeIndexExistsForColumns(tbName, maxkeys);

						if (dbIxName == null) // index to be added
						{
							// The column set has no native index, but the incoming name may still
							// be taken, either in the database or by another record in this set.
							boolean srcNameExist = util.nativeIndexExists(ixName, null);

							if (srcNameExist == false)
							{
								// check if newly created index
								for (int i = 0; i < mboSet.getSize(); i++) {
									psdi.mbo.Mbo mbo = (psdi.mbo.Mbo) mboSet.getMbo(i);
									if (mbo.getString("NAME").equalsIgnoreCase(ixName)) {
										srcNameExist = true;
										break;
									}
								}
							}
							// name already taken, find a new index name
							if (srcNameExist == true) {
								boolean IxExist = false;
								boolean getIx = true;
								String newIxName = util.getNewIndexName(tbName, 1);
								// A candidate name is rejected if any record in the incoming set
								// already uses it, so the loop keeps asking for the next suffix
								// until it finds one that is free.
								while (getIx == true) {
									for (int i = 0; i < mboSet.getSize(); i++) {
										psdi.mbo.Mbo mbo = (psdi.mbo.Mbo) mboSet.getMbo(i);
										if (mbo.getString("NAME").equalsIgnoreCase(newIxName)) {
											IxExist = true;
											break;
										}
									}
									if (IxExist == true) {
										IxExist = false;
										if (newIxName != null && newIxName.trim().length() > 2) // get the extension
										{
											try {
												int len = newIxName.trim().length();
												int ind = 0;

												// The numeric suffix is read from the last two
												// characters, or from the last one if those two do
												// not parse. For example, ABC12 gives 12 and the
												// next try is 13, while ABC_3 gives 3 and the next
												// try is 4. A name with no trailing digit ends the
												// loop and keeps the current name.
												String indStr = newIxName.substring(len - 2, len);
												try {
													ind = (new Integer(indStr)).intValue();
												} catch (Throwable t) {
													indStr = newIxName.substring(len - 1, len);
													ind = (new Integer(indStr)).intValue();
												}
												newIxName = util.getNewIndexName(tbName, ind + 1);

											} catch (Exception ee) // can not get extension
											{
												getIx = false;
											}
										}
									} else
										getIx = false; // now new name, continue
								}
								// set the new name from CHANGED to Y to force the update
								struc.setCurrentData("NAME", newIxName.toUpperCase());
								struc.setCurrentData("CHANGED", "Y"); // previous toBeDeleted, now set to CHANGED
								// reset all key names as well
								for (int i = 0; i < keySize; i++) {
									StructureObject s = (StructureObject) keys.get(i);
									s.setCurrentData("IXNAME", newIxName.toUpperCase());
									s.setCurrentData("CHANGED", "Y");
								}
								DMUtil.DMLOGGER.debug("DMMaxObjProcess checkBusinessRules, changing index name from"
										+ ixName + " to " + newIxName.toUpperCase());
								INTEGRATIONLOGGER.debug("DMMaxObjProcess checkBusinessRules, changing index name from"
										+ ixName + " to " + newIxName.toUpperCase());
							} else // ixName not exist, keeping same
							{
								DMUtil.DMLOGGER
										.debug("DMMaxObjProcess checkBusinessRules, keeping index name same " + ixName);
								INTEGRATIONLOGGER.debug(
										"DMMaxObjProcess checkBusinessRules, keeping index name same" + ixName);
								// previous toBeDeleted, force it to CHANGED
								struc.setCurrentData("CHANGED", "Y");
								for (int i = 0; i < keySize; i++) {
									StructureObject s = (StructureObject) keys.get(i);
									s.setCurrentData("CHANGED", "Y");
								}
							}
						} else if (ixName == null || ixName.equalsIgnoreCase(dbIxName)) // same name, mark it nochange
						{
							DMUtil.DMLOGGER.debug(
									"DMMaxObjProcess checkBusinessRules:identical index " + ixName + "  and  " + dbIxName);
							INTEGRATIONLOGGER.debug(
									"DMMaxObjProcess checkBusinessRules:identical index " + ixName + "  and  " + dbIxName);
						} else // the index to be deleted, keep native one
						{
							// The same columns are indexed natively under a different name. Only a
							// Change marked D goes ahead, and it is retargeted to the native name
							// so that the existing index is the one removed.
							String actionStr = struc.getAction();
							String changeflag = struc.getCurrentData("CHANGED");
							if (actionStr != null && actionStr.equalsIgnoreCase("Change") && changeflag != null
									&& changeflag.equalsIgnoreCase("D")) {
								struc.setCurrentData("NAME", dbIxName.toUpperCase());
								struc.setCurrentData("CHANGED", "D"); // toBeDeleted
								for (int i = 0; i < keySize; i++) {
									StructureObject s = (StructureObject) keys.get(i);
									s.setCurrentData("IXNAME", dbIxName.toUpperCase());
									s.setCurrentData("CHANGED", "D");
								}
								DMUtil.DMLOGGER.debug(
										"DMMaxObjProcess checkBusinessRules:delete, changing index name from" + ixName
												+ " to " + dbIxName);
								INTEGRATIONLOGGER.debug(
										"DMMaxObjProcess checkBusinessRules:delete, changing index name from" + ixName
												+ " to " + dbIxName);
							} else // not a delete change, skip the record
							{
								DMUtil.DMLOGGER.debug("DMMaxObjProcess checkBusinessRules, skipping index " + ixName);
								INTEGRATIONLOGGER.debug("DMMaxObjProcess checkBusinessRules, skipping index " + ixName);
								return 3;
							}
						}

					} // keySize > 0
				}
			} catch (Exception e) {
				// Any failure in this block, including a bad COLSEQ, is reported with the table
				// name and the index name. The index name is null if the failure came before it
				// was read.
				Object[] params = { tableName, ixName };
				throw new MXApplicationException("dm", "dmndx", params, e);
			}

		} // MAXSYSINDEXES
		INTEGRATIONLOGGER.debug("Leaving DMMaxObjProcess checkBusinessRules " + tableName);
		return super.checkBusinessRules(mboSet, tableName);
	}

	// handle duplicate autokey partial match for an object
	private boolean duplicateAutoKeyCheck(MboSetRemote mboSet) throws MXException, RemoteException {
		boolean skipRecord = false;
		// The key is AUTOKEYNAME, ORGID, SETID and SITEID joined with no separator. A missing
		// value contributes the text null.
		StringBuffer keyStr = new StringBuffer();
		keyStr.append(struc.getCurrentData("AUTOKEYNAME"));
		keyStr.append(struc.getCurrentData("ORGID"));
		keyStr.append(struc.getCurrentData("SETID"));
		keyStr.append(struc.getCurrentData("SITEID"));
		MboRemote attrMbo = mboSet.getOwner();
		if (attrMbo != null) {
			// The AUTOKEY set is owned by an attribute record, and the object record owns that
			// attribute's set.
			MboRemote objMbo = attrMbo.getThisMboSet().getOwner();
			if (objMbo != null) {
				Set<String> keySet = objAutoKeyMap.get(objMbo.getString("OBJECTNAME"));
				if (keySet != null) {
					if (keySet.contains(keyStr.toString())) {
						skipRecord = true;
						return skipRecord;
					} else {
						keySet.add(keyStr.toString());
					}
				} else {
					keySet = new HashSet();
					keySet.add(keyStr.toString());
					objAutoKeyMap.put(objMbo.getString("OBJECTNAME"), keySet);
				}
			}
		}
		return skipRecord;
	}
}
