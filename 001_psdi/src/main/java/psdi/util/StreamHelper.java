package psdi.util;

import java.io.InputStream;
import java.util.HashMap;

/**
 * Opens the product description files of a product directory that is not a plain folder or jar.
 */
public interface StreamHelper
{
    public HashMap<String, InputStream> getStream(String productDir) throws Exception;
}
