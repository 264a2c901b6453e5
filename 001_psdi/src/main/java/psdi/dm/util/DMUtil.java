package psdi.dm.util;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.txn.MXTransaction;
import psdi.util.MXException;
import psdi.util.Resolver;
import psdi.util.logging.FixedLoggers;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

/**
 * Helpers of data migration: the local source name, package names, package messages, the
 * manifest, the loggers and the values a deployment collects.
 */
public class DMUtil implements FixedLoggers
{
    /** The objects a deployment creates, by object: the names of the new rows. */
    private static ThreadLocal<HashMap<String, Set<String>>> newDeployValues = new ThreadLocal<HashMap<String, Set<String>>>();

    /** The migration source name of this server (system variable DMSOURCENAME). */
    public static String getSourceName() throws MXException, RemoteException
    {
        return MXServer.getMXServer().getMaxVar().getString("DMSOURCENAME", "");
    }

    /**
     * True when the transaction runs an inbound integration (MEA) message. No transaction carries
     * that mark yet, so packages built here always take their defaults.
     */
    public static boolean inMEATransaction(MXTransaction txn)
    {
        return false;
    }

    /** A new package's name: source, definition and the time of creation. */
    public static String getPackageName(String source, String pkgDefName)
    {
        return source + "_" + pkgDefName + "_" + System.currentTimeMillis();
    }

    public static String writeToDMMessage(MboRemote pkg, String pkgName, String level, String key, Throwable t,
        String detail, Object[] params, boolean save) throws MXException, RemoteException
    {
        return writeToDMMessage(pkg, pkgName, level, key, t, detail, params, save, null);
    }

    /**
     * Adds a DMMESSAGE row to the package with the message of the key and its parameters; the
     * detail holds the given detail and the stack of the failure. Saves the messages when asked.
     * Returns the message text.
     */
    public static String writeToDMMessage(MboRemote pkg, String pkgName, String level, String key, Throwable t,
        String detail, Object[] params, boolean save, UserInfo ui) throws MXException, RemoteException
    {
        String msg = getMessageText(ui, key, params);
        StringBuilder detailText = new StringBuilder(detail == null ? "" : detail);
        if (t != null)
        {
            StringWriter stack = new StringWriter();
            t.printStackTrace(new PrintWriter(stack, true));
            detailText.append(detailText.length() > 0 ? "\n" : "").append(stack);
        }
        MboSetRemote msgSet = pkg.getMboSet("DMMESSAGE");
        MboRemote msgMbo = msgSet.add();
        msgMbo.setValue("package", pkgName, 2L);
        msgMbo.setValue("msglevel", level, 2L);
        msgMbo.setValue("msgkey", key, 2L);
        msgMbo.setValue("message", msg, 2L);
        msgMbo.setValue("detail", detailText.toString(), 2L);
        msgMbo.setValue("msgdate", MXServer.getMXServer().getDate(), 2L);
        if (save)
            msgSet.save();
        return msg;
    }

    public static void writeLongOpMsg(MboSetRemote set, String msg)
    {
        writeLongOpMsg(null, set, msg);
    }

    /** Reports a step of a long operation (distribute, deploy) to the DM log. */
    public static void writeLongOpMsg(UserInfo ui, MboSetRemote set, String msg)
    {
        getDMLogger(ui).info(msg);
    }

    /** Starts a deployment's collection of new values; returns the (empty) collection. */
    public static HashMap<String, Set<String>> getNewDeployValues()
    {
        newDeployValues.set(new HashMap<String, Set<String>>());
        return newDeployValues.get();
    }

    /** Records a row the running deployment creates, e.g. a new object of MAXOBJECTCFG. */
    public static void putNewDeployValues(String objectName, String value)
    {
        HashMap<String, Set<String>> values = newDeployValues.get();
        if (values == null)
            values = getNewDeployValues();
        Set<String> set = values.get(objectName);
        if (set == null)
        {
            set = new HashSet<String>();
            values.put(objectName, set);
        }
        set.add(value);
    }

    /** The new rows the running deployment has created so far, whose defaults a later load uses. */
    public static Map<String, Set<String>> getDeployDefaultValueSet()
    {
        HashMap<String, Set<String>> values = newDeployValues.get();
        return values == null ? getNewDeployValues() : values;
    }

    /** The manifest staged with the package (DMPKGSTAGING row of type MANIFEST), or null. */
    public static byte[] getManifestFromStaging(UserInfo ui, String pkgName) throws MXException, RemoteException
    {
        MboSetRemote set = MXServer.getMXServer().getMboSet("DMPKGSTAGING", ui);
        try
        {
            set.setWhere("package = '" + SqlFormat.getSQLString(pkgName) + "' and type = 'MANIFEST'");
            set.reset();
            MboRemote mbo = set.getMbo(0);
            return mbo == null ? null : mbo.getBytes("content");
        }
        finally
        {
            set.close();
        }
    }

    /** The logger of the session's preview while one runs, else the DM logger. */
    public static MXLogger getDMLogger(UserInfo ui)
    {
        if (ui != null && ui.isPreview())
            return MXLoggerFactory.getLogger("maximo.dm.preview" + ui.getMaxSessionID());
        return DMLOGGER;
    }

    /** The text of the dm message of the key with its parameters. */
    public static String getMessageText(UserInfo ui, String key, Object[] params)
    {
        return Resolver.getResolver().getMessage("dm", key).getMessage(params);
    }

    /** The name of a staged piece's file in the package. */
    public static String getPkgFileName(MboRemote stage) throws MXException, RemoteException
    {
        return stage.getString("filename");
    }

    /** Deletes the package's preview and script logs. */
    public static void deletePreviewLogs(String pkgName) throws RemoteException
    {
        new File(DMDirStructure.getPreviewDirPath(), pkgName + "_preview.log").delete();
        new File(DMDirStructure.getPreviewDirPath(), pkgName + "_script.log").delete();
    }
}
