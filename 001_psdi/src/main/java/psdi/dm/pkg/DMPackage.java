/*
 * Represents a migration package record and moves it through its status values. writeMosToXML
 * serializes object-structure Mbo sets in batches into DMPKGSTAGING rows. distributePackage sends
 * the built zip to file or database targets. deployPackage deploys in phases: it loads DDMETADATA
 * staging, runs a database configuration watched through a PROCESSMONITOR record, then loads
 * CFGDATA staging, and records DEPLOYED or an error status. Preview deployment runs the same
 * phases but splits each XML inside transactions rolled back at a chosen rollback point, logs to a
 * per-session preview log, and stops when free heap falls below a configured percentage. Instance
 * fields carry state between these methods, so one package object should not run two deployments
 * at once.
 */
package psdi.dm.pkg;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.rmi.RemoteException;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.log4j.Appender;
import org.apache.log4j.Level;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;

import psdi.app.configure.ConfigureServiceRemote;
import psdi.app.configure.virtual.ProcessMonitor;
import psdi.dm.DMPackageDefRemote;
import psdi.dm.distribution.DMFileHandler;
import psdi.dm.distribution.DMStagingHandler;
import psdi.dm.util.DMDirStructure;
import psdi.dm.util.DMManifest;
import psdi.dm.util.DMUtil;
import psdi.dm.util.DMXMLSplitter;
import psdi.dm.util.MXMMPreviewAppender;
import psdi.iface.mic.MicServiceRemote;
import psdi.iface.mic.XPathBuilder;
import psdi.iface.mos.MOSStAXStructure;
import psdi.iface.mos.ObjectStructureCache;
import psdi.iface.stax.EventStAXSplitter;
import psdi.iface.stax.XPathExpression;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.StatefulMbo;
import psdi.mbo.StatusHandler;
import psdi.mbo.Translate;
import psdi.security.UserInfo;
import psdi.server.AppService;
import psdi.server.MXServer;
import psdi.txn.MXTransaction;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.Resolver;
import psdi.util.logging.FixedLoggers;
import psdi.util.logging.Log4jLogger;
import psdi.util.logging.MXLoggerFactory;

public class DMPackage extends StatefulMbo implements DMPackageRemote, FixedLoggers {

	/**
	 * Next ordering value given to a staging row written by writeMosToXML. It starts at 1 and
	 * grows by one for each batch on this instance, so rows from several calls form one increasing
	 * sequence. deployStagingData later reads staging rows sorted by cfgdataorder.
	 */
	int cfgDataOrder = 1;
	/**
	 * Turned on by getRedistribute when the package is DEPLOYED, or by setRedistribute.
	 * distributePackage reads it to choose REDISTRIBUTED or REDISTRIBUTE_ERROR, and resets it to
	 * false in its finally block whatever the outcome.
	 */
	boolean isRedistribute = false;
	/**
	 * Set when a staged XML load or the configure-database step fails while continue-on-error is
	 * on. deployPackage then throws the errorxml exception after both phases, so the failure is
	 * recorded instead of ending in DEPLOYED.
	 */
	boolean anyError = false;
	/**
	 * Cleared at the start of deployPackage and set by processPreviewXML when the splitter reports
	 * a failed record. getLongopPreviewOKMsg reads it to choose between the previewerrortrue and
	 * previewerrorfalse messages.
	 */
	boolean anyPreviewError = false;
	/**
	 * Makes sure the preview log appender is attached and the header lines are written only once
	 * per deployment, even though deployStagingData runs twice (DDMETADATA then CFGDATA).
	 * deployPackage clears it when it finishes.
	 */
	boolean previewLogStarted = false;
	/**
	 * Set when free heap falls below memoryThreshold or the splitter reports the same. It breaks
	 * the preview loop and makes deployPackage log previewmemexceed and throw; it is cleared at
	 * the start of each deployPackage.
	 */
	boolean memoryExceed = false;

	/**
	 * Minimum free-heap percentage for preview, read from mxe.dm.previewfreememorythreshold only
	 * when that property is not blank. With the default 0 the check in deployStagingData never
	 * stops a run, because the free percentage cannot be negative.
	 */
	int memoryThreshold = 0;

	public DMPackage(MboSet ms) throws RemoteException {
		super(ms);
	}

	public void init() throws MXException {
		super.init();
		// Packages read from the database get field flag 7 on readme; a row still being inserted
		// keeps its current flags.
		if (!toBeAdded()) {
			setFieldFlag("readme", 7L, true);
		}

		try {
			Translate tr = this.getTranslator();
			// Direction is derived again on every init. A source equal to this server's source
			// name, ignoring case, gives OUTBOUND, and any other source gives INBOUND. For
			// example, source "dev" with server source "DEV" gives OUTBOUND.
			boolean isOutbound = getString("source").equalsIgnoreCase(
					DMUtil.getSourceName());
			setValue("direction", tr.toExternalDefaultValue("DMPKGDIRECTION",
					isOutbound ? "OUTBOUND" : "INBOUND", this),
					11L);
		} catch (RemoteException e) {
			throw new MXApplicationException("system", "remoteexception");
		}

	}

	public void add() throws MXException, RemoteException {
		super.add();
		Translate tr = this.getTranslator();
		// Inserts made inside an integration (MEA) transaction skip every default below, so such
		// rows keep the values supplied with them.
		boolean fromMEA = DMUtil.inMEATransaction(this.getMXTransaction());
		if (!fromMEA) {

			// The owner is the package definition. Its name and source are copied down, it is
			// marked inactive, and its xmlaction is copied into np_xmlaction. writeMosToXML later
			// reads np_xmlaction back through getOwner to choose REPLACE or ADDCHANGE
			// serialization.
			MboRemote owner = this.getOwner();
			if (owner != null) {
				owner.setValue("active", false);
				setValue("pkgDefName", owner.getString("pkgDefName"),
						11L);
				setValue("source", owner.getString("source"), 11L);
				setValue("package",
						DMUtil.getPackageName(owner.getString("source"),
								owner.getString("pkgDefName")),
						11L);
				owner.setValue("np_xmlaction",
						owner.getString("xmlaction"),
						11L);
			}
			// Status and progress status both start at the internal value CREATE_NEW, translated
			// to this site's external value.
			setValue("status", tr.toExternalDefaultValue("DMPACKAGESTATUS",
					"CREATE_NEW", this), 11L);
			setValue("progressstatus", tr.toExternalDefaultValue(
					"DMPKGPRGSTATUS", "CREATE_NEW", this), 11L);

			setValue("createby",
					getUserInfo().getUserName(),
					11L);
			setValue("createdate",
					((AppService) getMboServer()).getMXServer().getDate(),
					11L);
			setValue("changeby",
					getUserInfo().getUserName(),
					11L);
			setValue("statusdate",
					((AppService) getMboServer()).getMXServer().getDate(),
					11L);

			// A random UUID string becomes the package's content id. The value is cut to 49
			// characters only if it is longer than 50.
			UUID id = UUID.randomUUID();
			if (id != null) {
				String idStr = id.toString();
				if (idStr != null && idStr.trim().length() > 50) {
					idStr = idStr.substring(0, 49);
				}
				setValue("contentid", idStr, 11L);
			}

		}
	}

	public void canDelete() throws MXException, RemoteException {
		super.canDelete();
		Translate tr = this.getTranslator();
		// The check uses the internal status value, so any external synonym of an in-progress
		// status also blocks deletion.
		String status = tr.toInternalString("DMPACKAGESTATUS",
				getString("STATUS"));

		// A package still being created or deployed cannot be deleted. The error carries the
		// package name and its internal status.
		if (status.equalsIgnoreCase("CREATE_INPROGRESS")
				|| status.equalsIgnoreCase("DEPLOY_INPROGRESS")) {
			throw new MXApplicationException("dm", "CantDelPkg", new String[] {
					getString("package"), status });
		}

	}

	public void delete(long accessModifier) throws MXException, RemoteException {
		// Child rows are deleted before the package row, so no DMPKGSTAGING, DMMESSAGE,
		// DMPKGCMPSRC, DMPKGDISTTRACK or DMPKGSTATUS rows are left pointing at the deleted
		// package.
		getMboSet("DMPKGSTAGING").deleteAll(accessModifier);
		getMboSet("DMMESSAGE").deleteAll(accessModifier);
		getMboSet("DMPKGCMPSRC").deleteAll(accessModifier);
		getMboSet("DMPKGDISTTRACK").deleteAll(accessModifier);
		getMboSet("DMPKGSTATUS").deleteAll(accessModifier);
		super.delete(accessModifier);

	}

	/**
	 * Same cascade as delete except that the DMPKGSTAGING rows are kept.
	 */
	public void deleteForPreview(long accessModifier) throws MXException,
			RemoteException {

		getMboSet("DMMESSAGE").deleteAll(accessModifier);
		getMboSet("DMPKGCMPSRC").deleteAll(accessModifier);
		getMboSet("DMPKGDISTTRACK").deleteAll(accessModifier);
		getMboSet("DMPKGSTATUS").deleteAll(accessModifier);
		super.delete(accessModifier);

	}

	/**
	 * Serializes mosMboSet into batches of batchSize Mbos, one DMPKGSTAGING row per batch. For
	 * example, count 250 and batchSize 100 give batches starting at 0, 100 and 200 holding 100,
	 * 100 and 50 Mbos, stored as three rows with consecutive cfgDataOrder values. Returns true
	 * when at least one batch was written. Nothing is saved here.
	 */
	public boolean writeMosToXML(String type, String defClassName,
			String mosName, MboSetRemote mosMboSet, boolean isChange,
			int batchSize, boolean useDefaultXMLAction) throws MXException,
			RemoteException {
		boolean recordExist = false;
		int count = mosMboSet.count();
		if (DMLOGGER.isDebugEnabled()) {
			DMLOGGER.debug("Writing Mos " + mosName + " MboSet "
					+ mosMboSet.getName() + " count=" + count);
		}
		// The outer test also accepts a set where count(4) is positive, but the batch loop itself
		// runs only while processed < count.
		if (count > 0 || mosMboSet.count(4) > 0) {
			MboSetRemote pkgStagingSet = getMboSet("DMPKGSTAGING");

			int processedCount = 0;

			while (processedCount < count) {
				try {
					MOSStAXStructure st = null;
					String xmlAction = null;
					// Unless the default action is requested, the owner's np_xmlaction is
					// translated through the dmxmlaction domain. A null action or REPLACE builds a
					// Sync structure whose flags depend on isChange; ADDCHANGE builds one with
					// action AddChange.
					if (!useDefaultXMLAction) {
						xmlAction = getTranslator().toInternalString(
								"dmxmlaction",
								this.getOwner().getString("np_xmlaction"));
					}

					if (xmlAction == null || xmlAction.equals("REPLACE"))
						st = new MOSStAXStructure(defClassName, null, mosName,
								false, isChange, !isChange, "Sync", false,
								isChange);

					else if (xmlAction.equals("ADDCHANGE")) {
						st = new MOSStAXStructure(defClassName, null, mosName,
								false, isChange, true, "Sync", false, isChange,
								"AddChange");
					}

					// Clamps the last batch. processedCount 200, batchSize 100 and count 250 give
					// 200+100 not < 250, so 50. processedCount 100 and count 200 give exactly 100.
					int thisBatchCount = ((processedCount + batchSize) < count) ? batchSize
							: (count - processedCount);

					if (DMLOGGER.isDebugEnabled()) {
						DMLOGGER.debug("Writing mbo index " + processedCount
								+ " to "
								+ (processedCount + thisBatchCount - 1));
					}

					st.setAllowEmptyXML(true);
					// The structure reports how many Mbos it actually serialized. That count, not
					// thisBatchCount, is stored on the staging row.
					byte[] data = st.serializeMboSet(mosMboSet, processedCount,
							batchSize);
					int meaCount = st.getSerializedMboCount();
					processedCount += thisBatchCount;
					recordExist = true;

					{
						DMPkgStagingRemote pkgStaging = (DMPkgStagingRemote) pkgStagingSet
								.add();
						// The staging row gets the type, the current order number, the XML bytes
						// and the serialized count. The order number is then advanced for the next
						// batch.
						pkgStaging.fillRecord(type, cfgDataOrder, data, null,
								mosName, meaCount);
						cfgDataOrder++;
					}
				} catch (Exception ee) {
					Object[] par = { mosName, getString("package") };
					if (DMLOGGER.isErrorEnabled()) {
						DMLOGGER.error(Resolver.getResolver()
								.getMessage("dm", "writemostoxml")
								.getMessage(par), ee);
					}
					throw new MXApplicationException("dm", "writemostoxml", par,
							ee);
				}
			}

		}
		return recordExist;

	}

	@Override
	public String getStatusListName() {
		// Status values for this Mbo are validated against the DMPACKAGESTATUS value list.
		return "DMPACKAGESTATUS";
	}

	@Override
	protected StatusHandler getStatusHandler() {
		// A new PkgStatusHandler is built on each call and bound to this package.
		return new PkgStatusHandler(this);
	}

	@Override
	protected MboSetRemote getStatusHistory() throws MXException,
			RemoteException {
		// Each status change is recorded in the DMPKGSTATUS child set.
		return getMboSet("DMPKGSTATUS");
	}

	/**
	 * Delegates to the superclass status change. Any Throwable is logged and rethrown as
	 * dm/StatusChangeFailure with the package name, the target status and the progress status.
	 */
	public void changeStatus(String status, String progressStatus, Date date,
			String memo, long accessModifier) throws MXException,
			RemoteException {
		String packageName = null;
		try {
			// The package name is read inside the try so it is already known when the catch builds
			// the message.
			packageName = getString("package");
			super.changeStatus(status, progressStatus, date, memo,
					accessModifier);
		} catch (Throwable thrownObject) {

			Object[] params = { packageName, status, progressStatus };
			// When bidirectional text is enabled, each message argument is wrapped for the user's
			// language. The package name uses the package field's metadata; the two status strings
			// use none.
			if (BidiUtils.isBidiEnabled()) {
				params[0] = BidiUtils.buildAndPush(this.getMboSetInfo(),
						"package", (String) params[0], this.getUserInfo()
								.getLangCode());
				params[1] = BidiUtils.buildAndPush("", "", (String) params[1],
						this.getUserInfo().getLangCode());
				params[2] = BidiUtils.buildAndPush("", "", (String) params[2],
						this.getUserInfo().getLangCode());
			}
			if (this.getMboLogger().isErrorEnabled()) {
				this.getMboLogger().error(
						Resolver.getResolver()
								.getMessage("dm", "StatusChangeFailure")
								.getMessage(params), thrownObject);
			}
			throw new MXApplicationException("dm", "StatusChangeFailure",
					params, thrownObject);
		}

	}

	/**
	 * Distribution is allowed only from the internal statuses CREATED or DEPLOYED. Any other
	 * status throws dm/CantDistribute with the package name and status.
	 */
	public void canDistribute() throws MXException, RemoteException {
		Translate tr = this.getTranslator();
		String status = tr.toInternalString("DMPACKAGESTATUS",
				getString("STATUS"));

		if (!(status.equalsIgnoreCase("CREATED") || status
				.equalsIgnoreCase("DEPLOYED"))) {
			throw new MXApplicationException("dm", "CantDistribute",
					new String[] { getString("package"), status });
		}

	}

	/**
	 * Distributes the package to each selected DMPKGDIST row, using the first DMPKGDISTTARGET row
	 * as that target's settings. Each target succeeds or fails on its own: each writes a
	 * DMPKGDISTTRACK row with DISTRIBUTED or DISTRIBUTE_ERROR, so one bad target does not stop the
	 * others. Returns the per-target messages joined by newlines, or an empty string when there
	 * are no distribution rows.
	 */
	public String distributePackage() throws MXException, RemoteException {
		((DMPackageDefRemote) this.getOwner()).cantPerformOnLocked();
		StringBuffer allDistStatus = new StringBuffer();
		String pkg = null;
		boolean redistError = false;
		try {
			pkg = getString("package");
			MboSetRemote distSet = getMboSet("DMPKGDIST");
			int dbCount = 0;
			if (!distSet.isEmpty()) {

				String fileName = "";
				MboRemote trackMbo = null;
				MboSetRemote trackSet = null;
				boolean fileDistributionExist = false;
				String dmJarPath = "";

				for (int i = 0; i < distSet.count(); i++) {
					MboRemote distMbo = distSet.getMbo(i);
					if (distMbo.isSelected()) {
						String targetName = distMbo.getString("targetname");
						try {

							MboSetRemote targetInfoSet = distMbo
									.getMboSet("DMPKGDISTTARGET");
							MboRemote infoMbo = null;
							if (!targetInfoSet.isEmpty()) {
								infoMbo = targetInfoSet.getMbo(0);
							}

							if (infoMbo != null) {

								// The target type is compared as an internal value, so FILE and
								// DATABASE match whatever external labels the site uses.
								String type = ((Mbo) infoMbo).getTranslator()
										.toInternalString("DMPKGTRGTTYPE",
												infoMbo.getString("type"));

								if (type != null
										&& type.equalsIgnoreCase("FILE")) {
									DMFileHandler dmFile = null;
									if (!fileDistributionExist) {
										dmJarPath = DMDirStructure
												.getDirPath("outbound");
										dmFile = new DMFileHandler();
									}

									// File targets distribute <package>.zip from the outbound
									// directory.
									String jarName = pkg + ".zip";
									String jarFileName = dmJarPath
											+ java.io.File.separator + jarName;
									fileName = getString("filename");
									// With no stored file name, DMFileHandler.action produces one
									// and it is saved on the package. Once a name exists, the zip
									// is copied to the target's file URL.
									if (fileName == null
											|| fileName.trim().length() <= 0) {

										if (dmFile != null) {
											fileName = dmFile.action(dmJarPath,
													jarFileName, jarName, this,
													infoMbo);
										}

										setValue("filename", fileName);

									} else {
										DMFileHandler.copyToFileURL(
												jarFileName, infoMbo, jarName);
									}

									fileDistributionExist = true;
								} else if (type != null
										&& type.equalsIgnoreCase("DATABASE")) {

									// The database staging handler runs only while dbCount is
									// still 0, and dbCount is raised after the first database
									// target in this call.
									DMStagingHandler dmStage = null;
									if (dbCount == 0) {
										dmStage = new DMStagingHandler();
										dbCount++;
									}
									if (dmStage != null) {
										dmStage.action(this, infoMbo);
									}

								}

								// Tracking rows and messages are written only after the handler
								// calls above return without throwing; a failure jumps to the
								// catch and writes an error tracking row instead.
								trackSet = distMbo.getMboSet("DMPKGDISTTRACK");
								if (trackSet != null) {
									trackMbo = trackSet.add();
									trackMbo.setValue("package", pkg);
									String distStatus = ((Mbo) trackMbo)
											.getTranslator()
											.toExternalDefaultValue(
													"DMPKGDISTSTATUS",
													"DISTRIBUTED", trackMbo);
									trackMbo.setValue("status", distStatus);

									String[] params = { fileName, targetName };
									String msg = DMUtil.writeToDMMessage(this,
											getString("package"), "INFO",
											"dmdistok", null, null, params,
											true);
									trackMbo.setValue("statusmsg", msg);
									DMUtil.writeLongOpMsg(getThisMboSet(), msg);
									allDistStatus.append(msg + "\n");
								}
							}

						} catch (Throwable thrownObject) {

							// During redistribution a single failed target is enough to make the
							// overall result REDISTRIBUTE_ERROR below.
							if (isRedistribute) {
								redistError = true;
							}
							trackSet = distMbo.getMboSet("DMPKGDISTTRACK");
							if (trackSet != null) {
								trackMbo = trackSet.add();
								trackMbo.setValue("package", pkg);
								String newStatus = "DISTRIBUTE_ERROR";
								String distStatus = ((Mbo) trackMbo)
										.getTranslator()
										.toExternalDefaultValue(
												"DMPKGDISTSTATUS", newStatus,
												trackMbo);
								trackMbo.setValue("status", distStatus);
								String errorKey = "dmdistfail";
								Object[] params = { targetName };
								// The tracking row keeps the plain dmdistfail text. The DMMESSAGE
								// entry written next also carries the Throwable.
								String statusmsg = Resolver.getResolver()
										.getMessage("dm", errorKey)
										.getMessage(params);
								trackMbo.setValue("statusmsg", statusmsg);

								String msg = DMUtil.writeToDMMessage(this,
										getString("package"), "ERROR",
										errorKey, thrownObject, null,
										new String[] { targetName }, true);
								DMUtil.writeLongOpMsg(getThisMboSet(), msg);
								allDistStatus.append(statusmsg + "\n");
							}
							Object[] params = { pkg, targetName };
							if (DMLOGGER.isErrorEnabled()) {
								DMLOGGER.error(Resolver.getResolver()
										.getMessage("dm", "dmdisttargetFail")
										.getMessage(params), thrownObject);
							}
						}
					}
				}
				// The redistribution status is chosen only after every selected target has been
				// tried. Both outcomes use the dmsuccessstatus message, built from the source
				// name, the current progress status and the redistribute action text.
				if (isRedistribute) {
					if (!redistError) {
						String actionmsg = Resolver.getResolver()
								.getMessage("dm", "dmactionredist").getMessage();
						Object[] params = { DMUtil.getSourceName(),
								getString("progressstatus"), actionmsg };
						String statusMsg = Resolver.getResolver()
								.getMessage("dm", "dmsuccessstatus")
								.getMessage(params);
						String statusStr = getTranslator()
								.toExternalDefaultValue("DMPACKAGESTATUS",
										"REDISTRIBUTED", this);
						String prgStatusStr = getTranslator()
								.toExternalDefaultValue("DMPKGPRGSTATUS",
										"REDISTRIBUTED", this);
						this.changeStatus(statusStr, prgStatusStr,
								MXServer.getMXServer().getDate(), statusMsg,
								2L);
						String msg = DMUtil.writeToDMMessage(this,
								getString("package"), "INFO", "dmsuccessstatus",
								null, null, params, true);
						DMUtil.writeLongOpMsg(getThisMboSet(), msg);
						allDistStatus.append(statusMsg + "\n");

					} else {
						String actionmsg = Resolver.getResolver()
								.getMessage("dm", "dmactionredist").getMessage();
						Object[] params = { DMUtil.getSourceName(),
								getString("progressstatus"), actionmsg };
						String statusMsg = Resolver.getResolver()
								.getMessage("dm", "dmsuccessstatus")
								.getMessage(params);
						String statusStr = getTranslator()
								.toExternalDefaultValue("DMPACKAGESTATUS",
										"REDISTRIBUTE_ERROR", this);
						String prgStatusStr = getTranslator()
								.toExternalDefaultValue("DMPKGPRGSTATUS",
										"REDISTRIBUTE_ERROR", this);
						this.changeStatus(statusStr, prgStatusStr,
								MXServer.getMXServer().getDate(), statusMsg,
								2L);
						String msg = DMUtil.writeToDMMessage(this,
								getString("package"), "ERROR", "dmsuccessstatus",
								null, null, params, true);
						DMUtil.writeLongOpMsg(getThisMboSet(), msg);
						allDistStatus.append(statusMsg + "\n");

					}
				}
			}
		} finally {
			// The set is saved even when an error escapes, so tracking rows and messages already
			// added are kept. The redistribute flag is reset for the next call.
			getThisMboSet().save();
			isRedistribute = false;

		}

		return allDistStatus.toString();
	}

	/**
	 * Deploys the staged package in three steps. DDMETADATA is loaded only when progress is
	 * DEPLOYED_PKGMETADATA or DEPLOYED_CMPSRC. The configure-database run follows, and CFGDATA is
	 * always loaded last. Each step saves and re-fetches the package by unique id. In preview
	 * every change is made inside a transaction that is rolled back, and the package ends in
	 * DEPLOY_PREVIEW_COMPLETE or DEPLOY_PREVIEW_ERROR. Any escaping failure except
	 * AdminModeRequired is turned into previewfail or dmdeploypkgfail after the error status is
	 * written.
	 */
	public void deployPackage(MboSetRemote pkgDefSet) throws MXException,
			RemoteException {
		String pkgName = null;
		UserInfo ui = null;
		long uId = 0;
		UserInfo msgUserInfo = null;
		String userLangCode = null;
		boolean isPreview = false;
		try {
			this.anyPreviewError = false;
			this.memoryExceed = false;
			// The deploy default values are refreshed before staged XML is loaded with
			// DMUtil.getDeployDefaultValueSet in deployStagingData.
			DMUtil.getNewDeployValues();
			uId = getUniqueIDValue();
			MboRemote pkgMbo = this;
			boolean canContinue = false;
			isPreview = getBoolean("ispreview");
			boolean previewSql = getBoolean("previewsql");

			// Continue-on-error applies only to real deployments and is on only when
			// mxe.dm.continueonerror is exactly "1". Preview reads the free-memory threshold
			// instead.
			if (!isPreview) {
				String canStr = MXServer.getMXServer().getProperty(
						"mxe.dm.continueonerror");
				if (canStr != null && canStr.equalsIgnoreCase("1")) {
					canContinue = true;
				}
			} else {
				String memStr = MXServer.getMXServer().getProperty(
						"mxe.dm.previewfreememorythreshold");
				if (memStr != null && memStr.trim().length() > 0) {
					this.memoryThreshold = new Integer(memStr);

				}

			}

			// Rollback levels used by deployStagingData: 1 rolls back each record, 2 each XML, 3
			// each object structure, and 4 the whole phase.
			int rollbackLevel = 1; // default record level
			MXTransaction maxobjcfgTrans = null;
			byte[] manifest = null;
			UserInfo previewMaxObjCfgUI = null;

			pkgName = getString("package");
			Translate tr = this.getTranslator();
			String progStatus = tr.toInternalString("DMPKGPRGSTATUS",
					getString("PROGRESSSTATUS"));
			if (progStatus.equals("DEPLOYED_PKGMETADATA")
					|| progStatus.equals("DEPLOYED_CMPSRC")) {
				userLangCode = this.getUserInfo().getLangCode();
				String baselang = getMboServer().getMaxVar().getString(
						"BASELANGUAGE", "");
				ui = this.getUserInfo();
				// When a base language is set and differs from the user's, the session's UserInfo
				// is switched to the base language for processing. A clone keeping the original
				// language becomes msgUserInfo for messages. The language is restored in the catch
				// and finally blocks.
				if (!baselang.equalsIgnoreCase(userLangCode)
						&& baselang.trim().length() > 0) {
					msgUserInfo = (UserInfo) ui.clone();
					ui.setLangCode(baselang);
				}

				this.getUserInfo().setInteractive(false);

				if (isPreview) {
					this.getUserInfo().setPreview(true);
					String rollbackpoint = tr.toInternalString("MMROLLBACK",
							getString("rollbackpoint"));
					if (rollbackpoint.equalsIgnoreCase("XML")) {
						rollbackLevel = 2;
					} else if (rollbackpoint.equalsIgnoreCase("OBJSTRUCT")) {
						rollbackLevel = 3;
					} else if (rollbackpoint.equalsIgnoreCase("MIGGROUP")) {
						rollbackLevel = 4;
					}
					// The manifest is read from staging only in preview. It supplies the
					// file-to-object-structure map and tells whether object configuration records
					// are included.
					manifest = DMUtil.getManifestFromStaging(this.getUserInfo(),
							pkgMbo.getString("package"));
					if (manifest != null) {
						List<String> objList = DMManifest
								.getDMObjectList(manifest);
						// Object configuration records in a preview get their own transaction and
						// a cloned non-interactive preview UserInfo in the base language. That
						// transaction is rolled back in the finally block after the
						// configure-database step.
						if (objList != null
								&& objList.contains("DMMAXOBJECTCFG")) {
							maxobjcfgTrans = MXServer.getMXServer()
									.createMXTransaction();
							previewMaxObjCfgUI = (UserInfo) ui.clone(); 
							previewMaxObjCfgUI.setLangCode(baselang);
							previewMaxObjCfgUI.setInteractive(false);
							previewMaxObjCfgUI.setPreview(true);
						}
					}

				}

				pkgMbo = deployStagingData(pkgDefSet, this, "DDMETADATA",
						canContinue, msgUserInfo, isPreview, rollbackLevel,
						maxobjcfgTrans, manifest, previewMaxObjCfgUI);

				// The memory limit may have stopped the DDMETADATA preview. The message goes to
				// the package and the long-op log, and the throw is turned into previewfail by the
				// outer catch.
				if (this.memoryExceed) {
					Object[] memParam = { new Integer(memoryThreshold) };
					String msg = DMUtil.writeToDMMessage(pkgMbo,
							getString("package"), "ERROR", "previewmemexceed",
							null, null, memParam, true, msgUserInfo);
					DMUtil.writeLongOpMsg(msgUserInfo, pkgDefSet, msg);

					DMUtil.getDMLogger(this.getUserInfo()).error(msg);

					throw new MXApplicationException("dm", "previewmemexceed",
							memParam);
				}
			}

			// Configure DB
			String oldPrgStatus = pkgMbo.getString("progressstatus");
			String statusMsg = "";
			String actionmsg = DMUtil.getMessageText(msgUserInfo,
					"dmactiondeploy", null);
			Object[] params = new Object[] { DMUtil.getSourceName(),
					oldPrgStatus, actionmsg };
			Object[] parPkg = { pkgName };
			String currentStatus = tr.toInternalString("DMPKGPRGSTATUS",
					oldPrgStatus);
			// The configure-database step always runs in preview. Otherwise it runs only after
			// DDMETADATA succeeded, or after it failed while continue-on-error is on.
			if (isPreview
					|| currentStatus.equals("DEPLOYED_DDMETADATA")
					|| (canContinue && currentStatus
							.equals("DEPLOY_DDMETADATAERROR"))) {

				try {

					MboSetRemote processMonitorSet = null;
					if (isPreview) {
						processMonitorSet = MXServer.getMXServer()
								.getMboSet("PROCESSMONITOR",
										previewMaxObjCfgUI);
					} else {
						processMonitorSet = MXServer.getMXServer()
								.getMboSet("PROCESSMONITOR", getUserInfo());
					}

					if (processMonitorSet != null) {
						ConfigureServiceRemote configService = (ConfigureServiceRemote) MXServer
								.getMXServer().lookup("CONFIGURE");
						MboRemote processMonitorMbo = processMonitorSet
								.add();
						if (processMonitorMbo != null) {
							try {
								if (isPreview) {
									HashMap<String, String> configparam = new HashMap<String, String>();
									// With previewsql set, the preview configure run writes
									// <package>_script.log into the preview directory.
									// getLongopPreviewOKMsg and canDownloadScriptLog look for that
									// file.
									if (previewSql) {
										configparam.put("-l", "");
										configparam.put("-d",
												DMDirStructure
														.getPreviewDirPath());
										configparam.put("-o", new StringBuilder().append(pkgName).append("_")
														.append("script").append(".log").toString());
									}

									configService.runConfigDB(
											processMonitorMbo, configparam);
								} else {
									configService
											.runConfigDB(processMonitorMbo);
								}
							} catch (Throwable ce) {
								// NothingToConfigure is only logged, and the code goes on to read
								// the monitor status. AdminModeRequired is logged and rethrown.
								// Any other key becomes DEPPKG_CONFIGDB. Throwables of other
								// types, or with no error key, fall through to the status check.
								if (ce instanceof MXApplicationException) {
									String errKey = ((MXApplicationException) ce)
											.getErrorKey();
									if (errKey != null) {

										if (errKey
												.equalsIgnoreCase("NothingToConfigure")
												|| errKey
														.equalsIgnoreCase("AdminModeRequired")) {
											if (DMUtil.getDMLogger(ui)
													.isInfoEnabled()) {
												String msg = DMUtil
														.getMessageText(
																msgUserInfo,
																errKey,
																null);
												DMUtil.getDMLogger(ui)
														.info(msg);
											}
											if (errKey
													.equalsIgnoreCase("AdminModeRequired")) {
												throw ce;
											}
										} else {
											Object[] param = { pkgName };
											throw new MXApplicationException(
													"dm",
													"DEPPKG_CONFIGDB",
													param, ce);
										}
									}
								}
							}

							int configStatus = processMonitorMbo
									.getInt("completionstatus");

							// The wait with a one-minute timeout paces the polling.
							// completionstatus is read again after each wait until it leaves
							// PROCESS_RUNNING.
							while (configStatus == ProcessMonitor.PROCESS_RUNNING) {
								synchronized (this) {
									this.wait(60 * 1000);
								}
								configStatus = processMonitorMbo
										.getInt("completionstatus");
							}

							if (configStatus == ProcessMonitor.PROCESS_SUCCESS) {
								// update DMPKGPRGSTATUS and STATUS
								// with DEPLOYED_CONFIGDB
								synchronized (this) {
									// After a successful run there is one more wait of up to a
									// minute before the status is updated.
									this.wait(60 * 1000);
								}

								if (isPreview) {
									String msg = DMUtil
											.writeToDMMessage(
													pkgMbo,
													getString("package"),
													"INFO",
													"PREVIEW_CONFIGDBOK",
													null, null, parPkg,
													true, msgUserInfo);
									DMUtil.writeLongOpMsg(msgUserInfo,
											pkgDefSet, msg);
								} else {
									statusMsg = DMUtil.getMessageText(
											msgUserInfo,
											"dmsuccessstatus", params);
									String statusStr = getTranslator()
											.toExternalDefaultValue(
													"DMPACKAGESTATUS",
													"DEPLOY_INPROGRESS",
													pkgMbo);
									String prgStatusStr = getTranslator()
											.toExternalDefaultValue(
													"DMPKGPRGSTATUS",
													"DEPLOYED_CONFIGDB",
													pkgMbo);
									((DMPackageRemote) pkgMbo)
											.changeStatus(
													statusStr,
													prgStatusStr,
													MXServer.getMXServer()
															.getDate(),
													statusMsg,
													2L);

									String msg = DMUtil
											.writeToDMMessage(
													pkgMbo,
													getString("package"),
													"INFO",
													"DEPPKG_CONFIGDBOK",
													null, null, parPkg,
													true, msgUserInfo);
									DMUtil.writeLongOpMsg(msgUserInfo,
											pkgDefSet, msg);
									// The package is saved, then re-fetched by its unique id, so
									// the following steps work on the row as reloaded in its set.
									pkgMbo.getThisMboSet()
											.save(1L);
									pkgMbo = pkgMbo.getThisMboSet()
											.getMboForUniqueId(uId);
								}

							} else if (configStatus == ProcessMonitor.PROCESS_ERROR) {
								Object[] param = { pkgName };
								throw new MXApplicationException("dm",
										"DEPPKG_CONFIGDB", param);
							}
						}
					}

				} catch (Throwable ce) {

					// In preview, configure-database failures are dropped here and the CFGDATA
					// preview still runs. For a real deployment, AdminModeRequired passes through
					// unchanged and other errors are recorded as DEPLOY_ERROR/DEPLOY_CONFIGDBERROR
					// and saved.
					if (!isPreview) {
						if (ce instanceof MXApplicationException) {
							String errKey = ((MXApplicationException) ce)
									.getErrorKey();
							if (errKey != null
									&& errKey
											.equalsIgnoreCase("AdminModeRequired")) {
								throw ce;
							}
						}

						statusMsg = DMUtil.getMessageText(msgUserInfo,
								"dmsuccessstatus", params);
						String statusStr = getTranslator()
								.toExternalDefaultValue(
										"DMPACKAGESTATUS", "DEPLOY_ERROR",
										pkgMbo);
						String prgStatusStr = getTranslator()
								.toExternalDefaultValue("DMPKGPRGSTATUS",
										"DEPLOY_CONFIGDBERROR", pkgMbo);
						((DMPackageRemote) pkgMbo).changeStatus(statusStr,
								prgStatusStr,
								MXServer.getMXServer().getDate(),
								statusMsg, 2L);
						Object[] param = { pkgName };
						String detailMsg = DMUtil.getMessageText(
								msgUserInfo, "logdetailmsg", null);
						String msg = DMUtil.writeToDMMessage(pkgMbo,
								getString("package"), "ERROR",
								"DEPPKG_CONFIGDB", ce, detailMsg, param,
								true, msgUserInfo);
						DMUtil.writeLongOpMsg(msgUserInfo, pkgDefSet,
								msg);
						pkgMbo.getThisMboSet().save();
						// Without continue-on-error the failure ends the deployment. With it, the
						// error is logged and anyError makes deployPackage fail after CFGDATA.
						if (!canContinue) {
							throw ce;
						}

						msg = DMUtil.getMessageText(msgUserInfo,
								"DEPPKG_CONFIGDB", param);
						DMUtil.getDMLogger(ui).error(msg, ce);

						anyError = true;
					}
				} finally {
					// The preview object configuration transaction is always rolled back here, so
					// its changes are never committed.
					if (isPreview) {
						if (previewMaxObjCfgUI != null) {
							previewMaxObjCfgUI.setPreview(false);
						}
						if (maxobjcfgTrans != null) {
							maxobjcfgTrans.rollback();
						}
					}
				}
			}

			// Object structure definitions may have changed in the metadata step, so the cache is
			// reloaded before CFGDATA XML is processed.
			if (!isPreview) {
				((AppService) this.getMboServer())
						.getMXServer()
						.reloadMaximoCache(
								ObjectStructureCache.getInstance()
										.getName(), true);
			}

			pkgMbo = deployStagingData(pkgDefSet, pkgMbo, "CFGDATA",
					canContinue, msgUserInfo, isPreview, rollbackLevel,
					maxobjcfgTrans, manifest, previewMaxObjCfgUI);

			if (this.memoryExceed) {
				Object[] memParam = { new Integer(memoryThreshold) };
				String msg = DMUtil.writeToDMMessage(pkgMbo,
						getString("package"), "ERROR", "previewmemexceed",
						null, null, memParam, true, msgUserInfo);
				DMUtil.writeLongOpMsg(msgUserInfo, pkgDefSet, msg);

				DMUtil.getDMLogger(this.getUserInfo()).error(msg);

				throw new MXApplicationException("dm", "previewmemexceed",
						memParam);
			}

			if (!isPreview) {

				manifest = DMUtil.getManifestFromStaging(this.getUserInfo(),
						pkgMbo.getString("package"));
				List<String> objList = DMManifest.getDMObjectList(manifest);
				// The signature cache is reloaded only when the manifest lists application,
				// signature option, module or menu objects.
				if (objList != null
						&& (objList.contains("DMMAXAPPS")
								|| objList.contains("DMSIGOPTION")
								|| objList.contains("DMSIGOPTFLAG")
								|| objList.contains("DMMAXMODULES") || objList
								.contains("DMMAXMENU"))) {
					((AppService) this.getMboServer()).getMXServer()
							.reloadMaximoCache("SIGNATURE", true);
				}

			}
			if (!isPreview) {
				((AppService) this.getMboServer()).getMXServer()
						.reloadMaximoCache("MAXMESSAGECACHE", true);
			} else {
				this.getUserInfo().setPreview(false);
			}

			// Continue-on-error collects failures without stopping. One or more of them now fails
			// the whole deployment through the outer catch.
			if (canContinue && anyError) {
				Object[] param = { pkgName };
				String msg = DMUtil.getMessageText(msgUserInfo, "errorxml",
						param);
				throw new Exception(msg);
			}

			oldPrgStatus = this.getString("progressstatus");
			Object[] par = new Object[] { DMUtil.getSourceName(), oldPrgStatus,
					actionmsg };
			// If writing the final status fails, the catch records DEPLOY_PREVIEW_ERROR or
			// DEPLOY_ERROR instead.
			try {
				statusMsg = DMUtil.getMessageText(msgUserInfo, "dmsuccessstatus", par);

				if (isPreview) {

					String statusStr = getTranslator()
							.toExternalDefaultValue("DMPACKAGESTATUS",
									"DEPLOY_PREVIEW_COMPLETE", pkgMbo);
					String prgStatusStr = getTranslator()
							.toExternalDefaultValue("DMPKGPRGSTATUS",
									"DEPLOY_PREVIEW_COMPLETE", pkgMbo);
					((DMPackageRemote) pkgMbo).changeStatus(statusStr,
							prgStatusStr, MXServer.getMXServer().getDate(),
							statusMsg, 2L);
					DMUtil.writeToDMMessage(pkgMbo, getString("package"),
							"INFO", "previewcomplete", null, null, parPkg,
							true, msgUserInfo);
					getLongopPreviewOKMsg(pkgName, msgUserInfo, pkgDefSet);
				} else {

					String statusStr = getTranslator()
							.toExternalDefaultValue("DMPACKAGESTATUS",
									"DEPLOYED", pkgMbo);
					String prgStatusStr = getTranslator()
							.toExternalDefaultValue("DMPKGPRGSTATUS",
									"DEPLOYED", pkgMbo);
					((DMPackageRemote) pkgMbo).changeStatus(statusStr,
							prgStatusStr, MXServer.getMXServer().getDate(),
							statusMsg, 2L);

					String msg = DMUtil.writeToDMMessage(pkgMbo, getString("package"), "INFO",
							"dmdeploypkgok", null, null, parPkg, true,
							msgUserInfo);
					
					DMUtil.writeLongOpMsg(msgUserInfo, pkgDefSet, msg);
				}

			} catch (Exception e) {

				statusMsg = DMUtil.getMessageText(msgUserInfo, "dmsuccessstatus", par);
				if (isPreview) {

					String statusStr = getTranslator()
							.toExternalDefaultValue("DMPACKAGESTATUS",
									"DEPLOY_PREVIEW_ERROR", pkgMbo);
					String prgStatusStr = getTranslator()
							.toExternalDefaultValue("DMPKGPRGSTATUS",
									"DEPLOY_PREVIEW_ERROR", pkgMbo);

					((DMPackageRemote) pkgMbo).changeStatus(statusStr,
							prgStatusStr, MXServer.getMXServer().getDate(),
							statusMsg, 2L);
					DMUtil.writeToDMMessage(pkgMbo, getString("package"),
							"ERROR", "previewfail", null, null, parPkg, true,
							msgUserInfo);

					getLongopPreviewOKMsg(pkgName, msgUserInfo, pkgDefSet);
				}

				else {

					String statusStr = getTranslator()
							.toExternalDefaultValue("DMPACKAGESTATUS",
									"DEPLOY_ERROR", pkgMbo);
					String prgStatusStr = getTranslator()
							.toExternalDefaultValue("DMPKGPRGSTATUS",
									"DEPLOY_ERROR", pkgMbo);
					((DMPackageRemote) pkgMbo).changeStatus(statusStr,
							prgStatusStr, MXServer.getMXServer().getDate(),
							statusMsg, 2L);
					String msg = DMUtil.writeToDMMessage(pkgMbo, getString("package"), "ERROR",
							"dmdeploypkgfail", null, null, parPkg, true,
							msgUserInfo);
					DMUtil.writeLongOpMsg(msgUserInfo, pkgDefSet, msg);

				}

			}

			pkgMbo.getThisMboSet().save();
			getUserInfo().setInteractive(true);

			// After a real deployment, the inbound <package>.zip is moved into the processed
			// inbound directory when it exists.
			if (!isPreview) {
				String fileName = getString("package") + ".zip";
				String filePath = DMDirStructure.getDirPath("inbound")
						+ java.io.File.separator + fileName;
				File f = new File(filePath);
				if (f.exists()) {
					f.renameTo(new File(DMDirStructure
							.getProcessedDirPath("inbound")
							+ java.io.File.separator + fileName));
				}
			}
			previewLogStarted = false;
		} catch (Throwable e) {
			if (isPreview) {
				this.getUserInfo().setPreview(false);
			}

			// AdminModeRequired goes back to the caller unchanged, without any status update.
			if (e instanceof MXApplicationException) {
				String errKey = ((MXApplicationException) e).getErrorKey();
				if (errKey != null
						&& errKey.equalsIgnoreCase("AdminModeRequired")) {
					throw (MXApplicationException) e;
				}
			}

			// set status to deploy_error or preview_error

			String[] params = { pkgName };
			try {

				// The package is re-read through a new DMPACKAGE set by unique id, so the error
				// status is written to a freshly read row. Its status is set only if it is not
				// already the error value.
				MboSetRemote tmpPkgSet = MXServer.getMXServer().getMboSet(
						"DMPACKAGE", getUserInfo());
				tmpPkgSet.reset();
				MboRemote tmpPkg = tmpPkgSet.getMboForUniqueId(uId);
				if (isPreview) {

					Translate tr = getTranslator();
					String status = tr.toInternalString("DMPACKAGESTATUS",
							tmpPkg.getString("STATUS"));
					if (status != null
							&& !status.equalsIgnoreCase("DEPLOY_PREVIEW_ERROR")) {
						tmpPkg.setValue("status", "DEPLOY_PREVIEW_ERROR", 2L);
					}
					getLongopPreviewOKMsg(pkgName, msgUserInfo, pkgDefSet);

				} else {

					String msg = DMUtil.writeToDMMessage(tmpPkg, getString("package"), "ERROR",
							"dmdeploypkgfail", null, null, params, true,
							msgUserInfo);

					DMUtil.writeLongOpMsg(msgUserInfo, pkgDefSet, msg);
					Translate tr = this.getTranslator();
					String status = tr.toInternalString("DMPACKAGESTATUS",
							tmpPkg.getString("STATUS"));

					if (status != null && !status.equalsIgnoreCase("DEPLOY_ERROR")) {
						tmpPkg.setValue("status", "DEPLOY_ERROR", 2L);
					}

				}
				tmpPkg.getThisMboSet().save();
			} catch (Exception ee) {

				// If even the error status cannot be saved, pkgdeployfailnoupd is still logged.
				// logDisregardLevel is used when error logging is off.
				if (DMUtil.getDMLogger(ui).isErrorEnabled()) {
					String msg = DMUtil.getMessageText(msgUserInfo,
							"pkgdeployfailnoupd", params);
					DMUtil.getDMLogger(ui).error(msg, e);
				} else {
					DMUtil.getDMLogger(ui).logDisregardLevel("dm",
							"pkgdeployfailnoupd", params);
				}

			}
			getUserInfo().setInteractive(true);

			if (ui != null) {
				ui.setLangCode(userLangCode);
			}

			if (isPreview) {
				String msg = DMUtil.getMessageText(msgUserInfo, "previewfail",
						params);
				if (DMUtil.getDMLogger(ui).isErrorEnabled()) {
					DMUtil.getDMLogger(ui).error(msg, e);
				}
				// The caller gets only previewfail or dmdeploypkgfail with the package name. The
				// original Throwable is logged just above.
				throw new MXApplicationException("dm", "previewfail", params);
			} else {
				String msg = DMUtil.getMessageText(msgUserInfo,
						"dmdeploypkgfail", params);
				if (DMUtil.getDMLogger(ui).isErrorEnabled()) {
					DMUtil.getDMLogger(ui).error(msg, e);
				}
				throw new MXApplicationException("dm", "dmdeploypkgfail", params);

			}

		} finally {
			// The end-of-preview line is written to the session's preview logger before
			// previewLogger detaches its appender.
			if (isPreview) {
				this.getUserInfo().setPreview(false);
				String infomsg = DMUtil.getMessageText(msgUserInfo,
						"previewend", null);
				MXLoggerFactory.getLogger("maximo.dm.preview" + this.getUserInfo().getMaxSessionID()).info(infomsg);
				previewLogger(pkgName, false);
				previewLogStarted = false;
			}
			if (ui != null) {
				ui.setLangCode(userLangCode);
			}

		}
	}

	/**
	 * Writes the preview summary to the long-op log: stopped or complete, whether any record
	 * failed, and which preview files can be downloaded. For example, if only the script log of
	 * package P1 exists, it writes previewfileexist, then P1_script.log, then previewdownload.
	 */
	public void getLongopPreviewOKMsg(String pkgName, UserInfo ui,
			MboSetRemote defSet) throws Exception {

		Object[] previewpar = { pkgName };
		String msg = "";
		if (memoryExceed) {
			msg = DMUtil.getMessageText(ui, "previewstop", previewpar);
		} else {
			msg = DMUtil.getMessageText(ui, "previewcomplete", previewpar);
		}
		DMUtil.writeLongOpMsg(ui, defSet, msg);
		if (this.anyPreviewError) {
			msg = DMUtil.getMessageText(ui, "previewerrortrue", null);
		} else {
			msg = DMUtil.getMessageText(ui, "previewerrorfalse", null);
		}
		DMUtil.writeLongOpMsg(ui, defSet, msg);
		// download log
		String fileName = new StringBuilder(getString("package")).append("_").append("preview").append(".log").toString();
		String filePath = DMDirStructure.getPreviewDirPath()
				+ java.io.File.separator + fileName;
		File f = new File(filePath);
		boolean msgWritten = false;
		if (f.exists()) {
			msg = DMUtil.getMessageText(ui, "previewfileexist", null);
			DMUtil.writeLongOpMsg(ui, defSet, msg);
			DMUtil.writeLongOpMsg(ui, defSet, fileName);
			msgWritten = true;
		}
		String scriptName = new StringBuilder(getString("package")).append("_").append("script").append(".log").toString();
		String scriptPath = DMDirStructure.getPreviewDirPath()
				+ java.io.File.separator + scriptName;
		File scf = new File(scriptPath);
		if (scf.exists()) {
			// The previewfileexist heading is written once, before the first file name listed.
			if (!msgWritten) {
				msg = DMUtil.getMessageText(ui, "previewfileexist", null);
				DMUtil.writeLongOpMsg(ui, defSet, msg);
			}
			DMUtil.writeLongOpMsg(ui, defSet, scriptName);
			msgWritten = true;
		}
		if (msgWritten) {
			msg = DMUtil.getMessageText(ui, "previewdownload", null);
			DMUtil.writeLongOpMsg(ui, defSet, msg);
		}

	}

	/**
	 * Non-preview form: preview off, rollback level 0, and no transaction, manifest or preview
	 * UserInfo.
	 */
	public MboRemote deployStagingData(MboSetRemote pkgDefSet,
			MboRemote pkgMbo, String type, boolean canContinue, UserInfo msgUI)
			throws Exception {
		return deployStagingData(pkgDefSet, pkgMbo, type, canContinue, msgUI,
				false, 0,  null,   null,  null);
	}

	/**
	 * Loads the staging rows of one type, DDMETADATA or CFGDATA, in cfgdataorder. Any other type
	 * leaves stageSet null and returns pkgMbo unchanged. A real deployment sends each XML to the
	 * MIC load service. Preview splits each XML through processPreviewXML under the transaction
	 * that the rollback level chooses. After success the progress status becomes
	 * DEPLOYED_DDMETADATA or DEPLOYED_CFGDATA and the re-fetched package is returned.
	 */
	public MboRemote deployStagingData(MboSetRemote pkgDefSet,
			MboRemote pkgMbo, String type, boolean canContinue, UserInfo msgUI,
			boolean isPreview, int rollbackLevel, MXTransaction maxobjcfgTrans,  byte[] manifest, UserInfo previewMaxObjCfgUI)
			throws Exception {

		long uId = pkgMbo.getUniqueIDValue();

		String oldPrgStatus = pkgMbo.getString("progressstatus");
		String statusMsg = "";
		String actionmsg = DMUtil.getMessageText(msgUI, "dmactiondeploy", null);
		Object[] params = new Object[] { DMUtil.getSourceName(), oldPrgStatus,
				actionmsg };
		String typeMsg = "";
		String typeName = "";

		if (type.equalsIgnoreCase("DDMETADATA")) {
			typeName = "DMDD_METADATA";
		} else if (type.equalsIgnoreCase("CFGDATA")) {
			typeName = "DMCFG_METADATA";
		}

		typeMsg = DMUtil.getMessageText(msgUI, typeName, null);
		Object[] parType = { typeMsg, pkgMbo.getString("package") };
		int j = 0;
		boolean recordLevel = false;
		// Only rollback level 1 asks the splitter to roll back each record itself.
		if (rollbackLevel == 1) {
			recordLevel = true;
		}

		try {
			MboSetRemote stageSet = null;

			if (type.equalsIgnoreCase("DDMETADATA")) {
				stageSet = pkgMbo.getMboSet("DMDDMETASTAGE");
			}
			if (type.equalsIgnoreCase("CFGDATA")) {
				stageSet = pkgMbo.getMboSet("DMCFGMETASTAGE");
			}

			if (stageSet != null) {
				stageSet.setOrderBy("cfgdataorder");

				if (!stageSet.isEmpty()) {
					boolean errorXML = false;
					MicServiceRemote micService = (MicServiceRemote) MXServer
							.getMXServer().lookup("MIC");
					stageSet.setFlag(39L, true);
					LinkedHashMap<Integer, byte[]> stageMap = new LinkedHashMap<Integer, byte[]>();
					HashMap<Integer, String> objMap = new HashMap<Integer, String>();
					HashMap<String, Integer> objXmlMap = new HashMap<String, Integer>();
					MXTransaction mxTrans = null;
					HashMap<String, String> pInfo = new HashMap<String, String>();
					if (isPreview) {

						// In preview, the manifest maps each staging file name to its object
						// structure. The log header with the package and rollback point is written
						// only once per deployment.
						pInfo = DMManifest.getPreviewInfo(manifest);
						if (!this.previewLogStarted) {
							previewLogger(pkgMbo.getString("package"), true);
							String previewpkg = pkgMbo.getString("package");
							String lineSeparator = System.getProperty(
									"line.separator", "\n");
							String infomsg = null;

							infomsg = DMUtil.getMessageText(msgUI,
									"previewinfo", null);
							DMUtil.getDMLogger(this.getUserInfo()).info(
									infomsg + previewpkg + lineSeparator);
							String rollbackpt = getString("rollbackpoint");
							infomsg = DMUtil.getMessageText(msgUI,
									"rollbacklevel", null);
							DMUtil.getDMLogger(this.getUserInfo()).info(
									infomsg + rollbackpt + lineSeparator);
							previewLogStarted = true;
						}

					}

					for (int i = 0; i < stageSet.count(); i++) {
						MboRemote stageMbo = stageSet.getMbo(i);
						if (stageMbo != null) {
							// All staged XML is read into memory first, keyed by position. The
							// loop below uses that index j.
							stageMap.put(i, stageMbo.getBytes("content"));
							if (isPreview) {
								String cfgObj = null;
								String fileName = DMUtil.getPkgFileName(stageMbo);
								if (manifest != null) {
									cfgObj = pInfo.get(fileName);
									objMap.put(new Integer(i), cfgObj);

									// objXmlMap keeps the last index seen for each object
									// structure. Indices 0 and 1 for A and 2 for B give A→1 and
									// B→2, which rollback level 3 uses to know when a structure's
									// final XML is done.
									Integer xmlNumber = objXmlMap.get(cfgObj);
									if (xmlNumber != null) {
										if (xmlNumber < i) {
											xmlNumber = i;
										}
									} else {
										xmlNumber = new Integer(i);
									}
									objXmlMap.put(cfgObj, xmlNumber);
								}
							}
						}
					}

					// Rollback level 4 uses one transaction for the whole phase, rolled back after
					// the loop.
					if (isPreview && rollbackLevel == 4) {
						mxTrans = MXServer.getMXServer().createMXTransaction();
					}
					String oldMos = "";
					for (j = 0; j < stageMap.size(); j++) {

						if (micService != null) {

							// Progress logging is best effort, and a failure while logging does
							// not stop the load.
							try {
								Object[] param = { pkgMbo.getString("package"),
										type, j + 1 };

								String msg = DMUtil.getMessageText(msgUI,
										"deployinfo", param);
								if (DMUtil.getDMLogger(
										pkgMbo.getUserInfo())
										.isInfoEnabled()) {
									DMUtil.getDMLogger(
											pkgMbo.getUserInfo()).info(
											msg);
								}
							} catch (Exception fe) {
							}

							if (!isPreview) { // import
								// With continue-on-error, a failing XML is logged with its stack
								// trace, marked in errorXML and anyError, and the next XML is
								// loaded. Without it, the first failure goes to the catch below.
								if (canContinue) {
									try {
										micService.loadData(stageMap.get(j),
												getUserInfo(),
												null,
												DMUtil
														.getDeployDefaultValueSet());
									} catch (Throwable e) {
										anyError = true;
										errorXML = true;
										Object[] par = { getString("package"),
												type, j + 1 };
										DMLOGGER
												.error(Resolver
														.getResolver()
														.getMessage("dm",
																"deployfaildebug")
														.getMessage(par));

										Object[] xmlParam = {
												pkgMbo.getString("package"),
												typeMsg };
										DMLOGGER
												.error(
														Resolver
																.getResolver()
																.getMessage(
																		"dm",
																		"errorxml")
																.getMessage(
																		xmlParam),
														e);
										java.io.ByteArrayOutputStream stackOut = new ByteArrayOutputStream();
										e.printStackTrace(new PrintWriter(stackOut, true));
										DMLOGGER.error(stackOut.toString());

									}
								} else {
									micService.loadData(stageMap.get(j),
											getUserInfo(),
											null,
											DMUtil
													.getDeployDefaultValueSet());
								}
							} else {
								// The memory check runs before each preview XML. logMemoryInfo
								// returning 15 against a threshold of 20 stops the loop; a
								// threshold of 0 never stops it.
								double percentage = logMemoryInfo(pkgMbo,
										msgUI);
								if (percentage < this.memoryThreshold) {
									this.memoryExceed = true;
									break;
								}
								String mos = objMap.get(j);

								if (mos != null && mos.trim().length() > 0) {
									// Object configuration XML always uses the separate preview
									// transaction and UserInfo, without record-level rollback.
									if (mos.equalsIgnoreCase("DMMAXOBJECTCFG")) {
										processPreviewXML(maxobjcfgTrans, previewMaxObjCfgUI, mos,
												stageMap.get(j), false);

									} else {

										// Level 2 starts a new transaction for every XML. Level 3
										// starts one only when the object structure changes from
										// the previous XML.
										if (rollbackLevel == 2) {
											mxTrans = MXServer.getMXServer().createMXTransaction();
										}

										if (!mos.equalsIgnoreCase(oldMos) && rollbackLevel == 3) {
											mxTrans = MXServer.getMXServer().createMXTransaction();
										}

										processPreviewXML(mxTrans, getUserInfo(), mos, stageMap
												.get(j), recordLevel);

										if (mxTrans != null && rollbackLevel == 2) {
											mxTrans.rollback();
										}
										// At level 3 the transaction is rolled back once j reaches
										// the last index recorded for this object structure.
										if (mxTrans != null && rollbackLevel == 3) {
											Integer numberList = objXmlMap.get(mos);
											if (numberList != null
													&& numberList == j) {

												mxTrans.rollback();
											}
										}

									}
									oldMos = mos;
								}
							}
							if (isPreview && this.memoryExceed) {
								break;
							}
						}
					}

					if (isPreview && mxTrans != null && rollbackLevel == 4) {
						mxTrans.rollback();
					}

					// The collected load errors become one errorxml exception. The catch below
					// turns it into an error status and, with continue-on-error, returns the
					// package instead of throwing.
					if (canContinue && errorXML) {
						Object[] xmlParam = { pkgMbo.getString("package") };
						String msg = DMUtil.getMessageText(msgUI, "errorxml",
								xmlParam);
						throw new Exception(msg);
					}

					statusMsg = DMUtil.getMessageText(msgUI, "dmsuccessstatus",
							params);
					if (!isPreview) {
						if (type.equalsIgnoreCase("DDMETADATA")) {
							String statusStr = getTranslator()
									.toExternalDefaultValue(
											"DMPACKAGESTATUS",
											"DEPLOY_INPROGRESS", pkgMbo);

							String prgStatusStr = getTranslator()
									.toExternalDefaultValue("DMPKGPRGSTATUS",
											"DEPLOYED_DDMETADATA", pkgMbo);
							((DMPackageRemote) pkgMbo).changeStatus(statusStr,
									prgStatusStr,
									MXServer.getMXServer().getDate(),
									statusMsg, 2L);

						} else if (type.equalsIgnoreCase("CFGDATA")) {
							String statusStr = getTranslator()
									.toExternalDefaultValue(
											"DMPACKAGESTATUS",
											"DEPLOY_INPROGRESS", pkgMbo);
							String prgStatusStr = getTranslator()
									.toExternalDefaultValue("DMPKGPRGSTATUS",
											"DEPLOYED_CFGDATA", pkgMbo);
							((DMPackageRemote) pkgMbo).changeStatus(statusStr,
									prgStatusStr,
									MXServer.getMXServer().getDate(),
									statusMsg, 2L);
						}

						String msg = DMUtil.writeToDMMessage(pkgMbo,
								pkgMbo.getString("package"), "INFO",
								"DEPPKG_TYPESUCCESS", null, null, parType,
								true, msgUI);
						DMUtil.writeLongOpMsg(msgUI, pkgDefSet, msg);

					} else {

						// No success message is written when memory stopped the preview;
						// deployPackage reports that case itself.
						if (!this.memoryExceed) {
							String msg = DMUtil.writeToDMMessage(pkgMbo,
									pkgMbo.getString("package"), "INFO",
									"PREVIEW_TYPESUCCESS", null, null, parType,
									true, msgUI);
							DMUtil.writeLongOpMsg(msgUI, pkgDefSet, msg);
						}

					}

					if (!isPreview) {
						pkgMbo.getThisMboSet().save(1L);
						pkgMbo = pkgMbo.getThisMboSet().getMboForUniqueId(uId);
					}
					return pkgMbo;

				}
			}
		} catch (Throwable e) {
			Object[] errorParam = { typeMsg, pkgMbo.getString("package") };
			String msgp = DMUtil.getMessageText(msgUI, "dmdeploymetafail",
					errorParam);
			if (DMUtil.getDMLogger(pkgMbo.getUserInfo()).isErrorEnabled()) {
				DMUtil.getDMLogger(pkgMbo.getUserInfo()).error(msgp, e);
			}
			statusMsg = DMUtil.getMessageText(msgUI, "dmsuccessstatus", params);

			String detailMsg = DMUtil.getMessageText(msgUI, "logdetailmsg",
					null);
			// Preview failures are rethrown at once without a status update; deployPackage's outer
			// catch records the preview error.
			if (isPreview) {
				throw new Exception(e);
			}

			Object[] param = { getString("package") };
			// The error status is written on the package re-read by unique id from a new set:
			// DEPLOY_DDMETADATAERROR or DEPLOY_CFGDATAERROR together with DEPLOY_ERROR.
			MboSetRemote newPkgSet = MXServer.getMXServer().getMboSet(
					"DMPACKAGE", getUserInfo());
			newPkgSet.reset();
			MboRemote newPkg = newPkgSet.getMboForUniqueId(uId);

			if (type.equalsIgnoreCase("DDMETADATA")) {

				String statusStr = getTranslator().toExternalDefaultValue(
						"DMPACKAGESTATUS", "DEPLOY_ERROR", newPkg);
				String prgStatusStr = getTranslator().toExternalDefaultValue(
						"DMPKGPRGSTATUS", "DEPLOY_DDMETADATAERROR", newPkg);
				((DMPackageRemote) newPkg).changeStatus(statusStr, prgStatusStr,
						MXServer.getMXServer().getDate(), statusMsg,
						2L);
				String msg = DMUtil.writeToDMMessage(newPkg,
						newPkg.getString("package"), "ERROR",
						"DEPPKG_DDMETADATAIMPORT", e, detailMsg, param, true,
						msgUI);
				DMUtil.writeLongOpMsg(msgUI, pkgDefSet, msg);
			} else if (type.equalsIgnoreCase("CFGDATA")) {
				String statusStr = getTranslator().toExternalDefaultValue(
						"DMPACKAGESTATUS", "DEPLOY_ERROR", newPkg);
				String prgStatusStr = getTranslator().toExternalDefaultValue(
						"DMPKGPRGSTATUS", "DEPLOY_CFGDATAERROR", newPkg);
				((DMPackageRemote) newPkg).changeStatus(statusStr, prgStatusStr,
						MXServer.getMXServer().getDate(), statusMsg,
						2L);

				String msg = DMUtil.writeToDMMessage(newPkg,
						newPkg.getString("package"), "ERROR",
						"DEPPKG_CFGDATAIMPORT", e, detailMsg, param, true,
						msgUI);
				DMUtil.writeLongOpMsg(msgUI, pkgDefSet, msg);
			}

			if (!canContinue) {
				// j+1 gives the one-based XML number, so a failure on the third staged XML reports
				// 3.
				Object[] par = { getString("package"), type, j + 1 };
				msgp = DMUtil.getMessageText(msgUI, "deployfaildebug", par);
				DMUtil.getDMLogger(pkgMbo.getUserInfo()).error(msgp);
			}
			newPkg.getThisMboSet().save(1L);
			if (!canContinue) {
				throw new Exception(e);
			} else {
				pkgMbo = newPkg.getThisMboSet().getMboForUniqueId(uId);
			}
		}
		return pkgMbo;
	}

	/**
	 * Returns free heap as a whole percentage of the current total heap, and logs it. The long
	 * division truncates before conversion: 123,456,789 free of 1,000,000,000 gives 12.0.
	 */
	private double logMemoryInfo(MboRemote pkgMbo, UserInfo ui)
			throws MXException, RemoteException {
		Runtime runtime = Runtime.getRuntime();
		double percentage = (runtime.freeMemory() * 100L / runtime
				.totalMemory());
		Object[] memp = { new Double(percentage).toString() };
		String msgp = DMUtil.getMessageText(ui, "memoryinfo", memp);
		DMUtil.getDMLogger(pkgMbo.getUserInfo()).info(msgp);
		return percentage;
	}

	/**
	 * Per-session preview logging. With load true, an MMPREVIEW size-capped file appender for
	 * <package>_preview.log is attached at DEBUG to a logger named for the session id and
	 * registered with the factory. With load false, that appender is closed and removed, and the
	 * logger's configuration is reloaded. Naming by session id gives each session its own logger.
	 */
	public void previewLogger(String pkgName, boolean load)
			throws MXException, RemoteException {
		if (load) {
			String fileName = new StringBuilder().append(pkgName).append("_").append("preview").append(".log").toString();

			PatternLayout pl = new PatternLayout();
			pl.setConversionPattern("%d{dd MMM yyyy HH:mm:ss:SSS} [%-2p] %m%n");
			MXMMPreviewAppender appender = new MXMMPreviewAppender();
			appender.setName("MMPREVIEW");
			appender.setFile(fileName);
			appender.setLayout(pl);
			appender.setMaxFileSize("100MB");
			appender.activateOptions();
			Log4jLogger l = new Log4jLogger("maximo.dm.preview" + this.getUserInfo().getMaxSessionID());
			l.addAppender(appender);
			l.setLevel(Level.DEBUG);
			MXLoggerFactory loggerFactory = MXLoggerFactory.getFactory();
			loggerFactory.addLogger("maximo.dm.preview" + this.getUserInfo().getMaxSessionID(), l);
		} else {
			Logger l = LogManager.getLogger("maximo.dm.preview" + this.getUserInfo().getMaxSessionID());
			Appender a = l.getAppender("MMPREVIEW");
			if (a != null) {
				a.close();
			}
			l.removeAppender("MMPREVIEW");
			MXLoggerFactory loggerFactory = MXLoggerFactory.getFactory();
			loggerFactory.reload("maximo.dm.preview" + this.getUserInfo().getMaxSessionID());
		}
	}

	/**
	 * Splits the Sync XML for one object structure at the path built by XPathBuilder. Each piece
	 * goes to a DMXMLSplitter bound to the given transaction, user, rollback mode and memory
	 * threshold. The splitter's failure and memory flags are copied into anyPreviewError and
	 * memoryExceed, which are only ever set to true here.
	 */
	public void processPreviewXML(MXTransaction mxTrans, UserInfo ui, String mos,
			byte[] content, boolean recordRollback) throws MXException,
			RemoteException {

		XPathBuilder path = null;
		path = new XPathBuilder("Sync", mos);

		Map<String, String> namespaces = path.getNamespaces();
		String splitTag = path.getPath();
		XPathExpression xp = new XPathExpression(splitTag, namespaces);
		EventStAXSplitter xmlSplitter = null;
		DMXMLSplitter dfltSplitter = null;
	
		dfltSplitter = new DMXMLSplitter(mxTrans, ui,
					recordRollback, this.memoryThreshold);
		

		xmlSplitter = new EventStAXSplitter(dfltSplitter);
		ByteArrayInputStream btIn = new ByteArrayInputStream(content);
		xmlSplitter.split(btIn, xp);

		if (dfltSplitter.anyFailure()) {
			this.anyPreviewError = true;
		}
		if (dfltSplitter.memoryExceeded()) {
			this.memoryExceed = true;
		}

	}

	/**
	 * Marks compiled sources as deployed (DEPLOY_INPROGRESS/DEPLOYED_CMPSRC), saves, and returns
	 * the re-fetched row. DEPLOYED_CMPSRC is one of the two progress values that let deployPackage
	 * start the metadata phase.
	 */
	public MboRemote confirmCompSrcDeployed() throws MXException,
			RemoteException {
		long uId = this.getUniqueIDValue();
		String statusStr = getTranslator().toExternalDefaultValue(
				"DMPACKAGESTATUS", "DEPLOY_INPROGRESS", this);
		String prgStatusStr = getTranslator().toExternalDefaultValue(
				"DMPKGPRGSTATUS", "DEPLOYED_CMPSRC", this);
		this.changeStatus(statusStr, prgStatusStr,
				MXServer.getMXServer().getDate(), null,
				2L);

		getThisMboSet().save(1L);

		return getThisMboSet().getMboForUniqueId(uId);

	}

	public void closePkg() throws MXException, RemoteException {
		boolean outbound = getString("source").equalsIgnoreCase(
				DMUtil.getSourceName());
		// Staging content is deleted first. The zip is then moved from the outbound or inbound
		// directory, chosen by the same source check as init, into the matching processed
		// directory.
		getMboSet("DMPKGSTAGING").deleteAll();
		String fileName = getString("package") + ".zip";
		String srcFolder = DMDirStructure.getDirPath(outbound ? "outbound"
				: "inbound");
		java.io.File file = new java.io.File(srcFolder + java.io.File.separator
				+ fileName);

		if (file.exists()) {
			String destFolder = DMDirStructure
					.getProcessedDirPath(outbound ? "outbound" : "inbound");
			java.io.File dir = new java.io.File(destFolder);
			try {
				// Move file to new directory
				boolean success = file.renameTo(new java.io.File(dir, file
						.getName()));
				// renameTo reports failure by returning false, so it is turned into an IOException
				// to reach the same ArchiveError handling.
				if (!success) {
					throw new IOException();
				}
			} catch (Exception e) {
				DMUtil.writeToDMMessage(this, getString("package"),
						"ERROR", "ArchiveError", e, null, new String[] {
								getString("package"),
								dir.getAbsolutePath() + java.io.File.separator
										+ file.getName() }, false);
				// The ArchiveError message is saved before throwing, so it is kept even though the
				// package stays unclosed.
				getThisMboSet().save();
				throw new MXApplicationException("dm", "ArchiveError",
						new String[] {
								getString("package"),
								dir.getAbsolutePath() + java.io.File.separator
								+ file.getName() });
			}
		}
		String actionmsg = Resolver.getResolver().getMessage("dm",
				"dmactionarchive").getMessage();
		String oldPrgStatus = this.getString("progressstatus");
		Object[] params = new Object[] { DMUtil.getSourceName(), oldPrgStatus,
				actionmsg };
		String statusMsg = Resolver.getResolver().getMessage("dm",
				"dmsuccessstatus").getMessage(params);

		// The package becomes CLOSED when the zip was moved or no zip existed.
		String statusStr = getTranslator().toExternalDefaultValue(
				"DMPACKAGESTATUS", "CLOSED", this);
		String prgStatusStr = getTranslator().toExternalDefaultValue(
				"DMPKGPRGSTATUS", "CLOSED", this);
		this.changeStatus(statusStr, prgStatusStr, MXServer.getMXServer()
				.getDate(), statusMsg, 2L);
		long uniqueId = this.getUniqueIDValue();
		getThisMboSet().save(1L);

		getThisMboSet().getMboForUniqueId(uniqueId);

	}

	/**
	 * Stores an uploaded compiled source. The staging row keeps only the base file name and the
	 * bytes, and a DMPKGCMPSRC row keeps the path as given. canDownloadFile later finds the
	 * staging row by that base name.
	 */
	public void uploadCompiledSrcFile(String fileName, byte[] content)
			throws MXException, RemoteException {
		try {
			MboSetRemote pkgStagingSet = this.getMboSet("DMCMPSRCSTAGE");
			MboRemote pkgStaging = pkgStagingSet.addAtEnd();
			pkgStaging.setValue("type", "CMPSRC");
			pkgStaging.setValue("CFGDATAORDER", pkgStagingSet.count());
			pkgStaging.setValue("cmpsrcfilename", extractFileName(fileName));
			pkgStaging.setValue("content", content);

			MboSetRemote pkgCmpSrcSet = this.getMboSet("DMPKGCMPSRC");
			MboRemote pkgCmpSrc = pkgCmpSrcSet.addAtEnd();
			pkgCmpSrc.setValue("cmpsrcfile", fileName);
		} catch (Exception e) {
			// Any failure deletes the whole package, with its child rows through delete, and saves
			// before throwing UploadCmpSrcError.
			delete(2L);
			save();

			MXException me = new MXApplicationException("dm",
					"UploadCmpSrcError", new String[] { fileName,
							this.getString("package") }, e);
			if (DMLOGGER.isErrorEnabled()) {
				DMLOGGER.error("Error in uploading compiled source file", e);
			}
			throw me;
		}
	}

	public String canDownloadPkg() throws MXException, RemoteException {
		String fileName = this.getString("package") + ".zip";
		String pkgFile = DMDirStructure.getDirPath("outbound")
				+ java.io.File.separator + fileName;
		if (!new File(pkgFile).exists()) {
			throw new MXApplicationException("dm", "PkgFileNotExists",
					new String[] { fileName, this.getString("package") });
		}
		// Returns a path relative to the web context for downloading the outbound zip, after
		// checking that the file exists.
		return "../migration/outbound/" + fileName;
	}

	public String canDownloadFile(MboRemote cmpSrc) throws MXException,
			RemoteException {
		String cmpSrcFile = cmpSrc.getString("CMPSRCFILE");
		String fileName = extractFileName(cmpSrcFile);
		MboSetRemote pkgStagingSet = cmpSrc.getMboSet("DMPKGSTAGING");
		// quotes are doubled so the file name stays a literal in the where clause
		String whereClause = "type ='CMPSRC' and CMPSRCFILENAME='" + fileName.replace("'", "''")
				+ "'";
		pkgStagingSet.setWhere(whereClause);
		if (pkgStagingSet.isEmpty()) {
			throw new MXApplicationException("dm", "NoCmpSrcInStaging",
					new String[] { cmpSrcFile });
		}
		String tempDir = DMDirStructure.getDirPath("inbound")
				+ java.io.File.separator + cmpSrc.getString("package");
		String tempFileName = tempDir + java.io.File.separator + fileName;
		try {

			File fTempDir = new File(tempDir);
			if (!fTempDir.exists()) {
				fTempDir.mkdir();
			}
			FileOutputStream tempFile = new FileOutputStream(tempFileName);
			try {
				tempFile.write(pkgStagingSet.getMbo(0).getBytes("content"));
			} finally {
				tempFile.close();
			}
		} catch (IOException e) {
			throw new MXApplicationException("dm", "FailedWriteTempFile");
		}
		return "../migration/inbound/" + cmpSrc.getString("package")
				+ "/" + fileName;
	}

	/**
	 * Turns the redistribute flag on when the package is DEPLOYED, but never turns it off here, so
	 * an earlier setRedistribute(true) still holds.
	 */
	public boolean getRedistribute() throws MXException, RemoteException {

		String pkgStatus = getTranslator().toInternalString(
				"DMPACKAGESTATUS", getString("status"));

		if (pkgStatus != null && pkgStatus.equalsIgnoreCase("DEPLOYED")) {
			this.isRedistribute = true;
		}

		return this.isRedistribute;

	}

	public void setRedistribute(boolean isRedistribute) {
		this.isRedistribute = isRedistribute;
	}

	public MboRemote getPackageDef() throws MXException, RemoteException {
		// The package definition is the first row of the DMPACKAGEDEF relationship.
		return this.getMboSet("DMPACKAGEDEF").getMbo(0);
	}

	/**
	 * Takes the text after the last separator. Backslash is the separator when present, otherwise
	 * slash. "C:\src\A.class" gives "A.class" and "lib/x/y.jar" gives "y.jar". With no separator,
	 * lastIndexOf returns -1 and the whole string is kept.
	 */
	private String extractFileName(String path) {

		char separatorChar = '\\';
		if (path.indexOf("\\") == -1) {
			separatorChar = '/';
		}

		String fileName = path.substring(path.lastIndexOf(separatorChar) + 1,
				path.length());
		return fileName;
	}

	/**
	 * Checks that <package>_preview.log exists in the preview directory and returns its relative
	 * download path.
	 */
	public String canDownloadPreviewLog() throws MXException, RemoteException {
		String fileName = new StringBuilder(getString("package")).append("_").append("preview").append(".log").toString();
		String previewFile = DMDirStructure.getPreviewDirPath()
				+ java.io.File.separator + fileName;
		if (!new File(previewFile).exists()) {
			throw new MXApplicationException("dm", "previewlognotexist",
					new String[] { fileName, this.getString("package") });
		}
		return "../migration/preview/" + fileName;
	}

	/**
	 * Checks that <package>_script.log, written by a preview with previewsql, exists and returns
	 * its relative download path.
	 */
	public String canDownloadScriptLog() throws MXException, RemoteException {
		String fileName = new StringBuilder(getString("package")).append("_").append("script").append(".log").toString();
		String previewFile = DMDirStructure.getPreviewDirPath()
				+ java.io.File.separator + fileName;
		if (!new File(previewFile).exists()) {
			throw new MXApplicationException("dm", "scriptlognotexist",
					new String[] { fileName, this.getString("package") });
		}
		return "../migration/preview/" + fileName;
	}

	protected void save() throws MXException, RemoteException {
		// When the package row is being deleted, its preview logs are removed before the
		// superclass save.
		if (toBeDeleted()) {
			DMUtil.deletePreviewLogs(this.getString("package"));
		}
		super.save();
	}

}
