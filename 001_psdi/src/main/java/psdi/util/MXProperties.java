package psdi.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Reads the server's properties file.
 */
public class MXProperties
{
    /**
     * Loads the properties from the stream and closes it. Values are trimmed.
     * @param decrypt whether encrypted values are to be decrypted; this file holds none
     */
    public static Properties loadProperties(InputStream in, boolean decrypt) throws IOException
    {
        Properties props = new Properties();
        try
        {
            props.load(in);
        }
        finally
        {
            in.close();
        }
        for (String name : props.stringPropertyNames())
            props.setProperty(name, props.getProperty(name).trim());
        return props;
    }
}
