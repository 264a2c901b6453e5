package psdi.tools;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts the files with the given extension, e.g. ".mxs".
 */
public class MxsFileNameFilter implements FilenameFilter
{
    private String ext;

    public MxsFileNameFilter(UpdateDB updateDB, String ext)
    {
        this.ext = ext.toLowerCase();
    }

    public boolean accept(File dir, String name)
    {
        return name.toLowerCase().endsWith(ext);
    }
}
