package psdi.dm.util;

import java.io.File;
import java.rmi.RemoteException;

import psdi.server.MXServer;

/**
 * The folders of data migration under the root named by mxe.dm.root (default "migration" in the
 * working folder): inbound and outbound packages, their processed copies and preview logs.
 * A folder is made the first time it is asked for.
 */
public class DMDirStructure
{
    public static String getRootPath() throws RemoteException
    {
        String root = MXServer.getMXServer().getProperty("mxe.dm.root");
        return root == null || root.trim().length() == 0 ? "migration" : root.trim();
    }

    /** The folder "inbound" or "outbound". */
    public static String getDirPath(String dir) throws RemoteException
    {
        return makeDir(getRootPath() + File.separator + dir);
    }

    public static String getPreviewDirPath() throws RemoteException
    {
        return makeDir(getRootPath() + File.separator + "preview");
    }

    /** The folder where processed packages of "inbound" or "outbound" move. */
    public static String getProcessedDirPath(String dir) throws RemoteException
    {
        return makeDir(getRootPath() + File.separator + dir + File.separator + "processed");
    }

    private static String makeDir(String path)
    {
        File f = new File(path);
        f.mkdirs();
        return f.getAbsolutePath();
    }
}
