/*
 * Accepts names of the form prefix, underscore, digits, dot, then letters or digits, ignoring
 * case: prefix "v7116" accepts "V7116_01.msg" but not "v7116_a.msg".
 */
package psdi.tools;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts the script files of one release: <prefix>_<digits>.<ext>.
 */
public class BasicFileNameFilter implements FilenameFilter
{
    private String prefix;

    public BasicFileNameFilter(UpdateDB updateDB, String prefix)
    {
        this.prefix = prefix;
    }

    public boolean accept(File dir, String name)
    {
        return name.toUpperCase().matches(java.util.regex.Pattern.quote(prefix.toUpperCase()) + "_\\d+\\.[A-Z0-9]+");
    }
}
