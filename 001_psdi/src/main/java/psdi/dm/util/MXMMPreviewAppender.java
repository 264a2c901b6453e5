package psdi.dm.util;

import java.io.File;

import org.apache.log4j.RollingFileAppender;

/**
 * The log4j appender of a migration preview: a rolling file placed in the preview folder.
 */
public class MXMMPreviewAppender extends RollingFileAppender
{
    public void setFile(String file)
    {
        try
        {
            super.setFile(new File(file).isAbsolute() ? file : DMDirStructure.getPreviewDirPath() + File.separator + file);
        }
        catch (java.rmi.RemoteException e)
        {
            throw new IllegalStateException(e);
        }
    }
}
