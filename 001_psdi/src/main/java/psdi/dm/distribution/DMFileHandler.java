package psdi.dm.distribution;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.rmi.RemoteException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Distribution of a package to a FILE target: the package zip, one entry per staged piece,
 * written in the outbound folder and copied to the target's folder.
 */
public class DMFileHandler
{
    /**
     * Writes the zip jarFile from the package's staged pieces, copies it to the target and
     * returns the zip's name, which the package keeps as its file name.
     */
    public String action(String dir, String jarFile, String jarName, MboRemote pkg, MboRemote target)
        throws MXException, RemoteException
    {
        new File(dir).mkdirs();
        try
        {
            ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(jarFile));
            try
            {
                MboSetRemote stageSet = pkg.getMboSet("DMPKGSTAGING");
                MboRemote stage = null;
                for (int i = 0; (stage = stageSet.getMbo(i)) != null; i++)
                {
                    String name = "CMPSRC".equals(stage.getString("type")) ? stage.getString("cmpsrcfilename") : stage.getString("filename");
                    zip.putNextEntry(new ZipEntry(name));
                    byte[] content = stage.getBytes("content");
                    if (content != null)
                        zip.write(content);
                    zip.closeEntry();
                }
            }
            finally
            {
                zip.close();
            }
        }
        catch (java.io.IOException e)
        {
            throw new MXApplicationException("dm", "dmzipfail", new Object[] { jarFile }, e);
        }
        copyToFileURL(jarFile, target, jarName);
        return jarName;
    }

    /**
     * Copies the zip to the target's folder (FILEURL, a path or a file: URL); a target without
     * one keeps the zip in the outbound folder only.
     */
    public static void copyToFileURL(String jarFile, MboRemote target, String jarName) throws MXException, RemoteException
    {
        String url = target.getString("fileurl");
        if (url == null || url.trim().length() == 0)
            return;
        try
        {
            File dir = url.startsWith("file:") ? new File(new URI(url.trim())) : new File(url.trim());
            dir.mkdirs();
            Files.copy(new File(jarFile).toPath(), new File(dir, jarName).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        catch (Exception e)
        {
            throw new MXApplicationException("dm", "dmcopyfail", new Object[] { jarName, url }, e);
        }
    }
}
