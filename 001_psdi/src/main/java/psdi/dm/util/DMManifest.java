package psdi.dm.util;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import psdi.iface.util.XMLUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Reads a package manifest: one element per staged file, naming the file and the configuration
 * object (object structure) it holds:
 * <pre>&lt;manifest package="..."&gt;&lt;file name="1_DMMAXOBJECTCFG.xml" object="DMMAXOBJECTCFG"/&gt;...&lt;/manifest&gt;</pre>
 */
public class DMManifest
{
    /** The objects the package holds, in manifest order, each once. */
    public static List<String> getDMObjectList(byte[] manifest) throws MXException
    {
        List<String> objects = new ArrayList<String>();
        if (manifest == null)
            return objects;
        NodeList files = getFiles(manifest);
        for (int i = 0; i < files.getLength(); i++)
        {
            String object = ((Element) files.item(i)).getAttribute("object");
            if (!objects.contains(object))
                objects.add(object);
        }
        return objects;
    }

    /** For each staged file name, the object it holds. */
    public static HashMap<String, String> getPreviewInfo(byte[] manifest) throws MXException
    {
        HashMap<String, String> info = new HashMap<String, String>();
        if (manifest == null)
            return info;
        NodeList files = getFiles(manifest);
        for (int i = 0; i < files.getLength(); i++)
        {
            Element file = (Element) files.item(i);
            info.put(file.getAttribute("name"), file.getAttribute("object"));
        }
        return info;
    }

    private static NodeList getFiles(byte[] manifest) throws MXException
    {
        try
        {
            DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            builder.setEntityResolver(XMLUtils.NO_EXTERNAL_ENTITIES);
            return builder.parse(new ByteArrayInputStream(manifest))
                .getElementsByTagName("file");
        }
        catch (Exception e)
        {
            throw new MXApplicationException("dm", "badmanifest", e);
        }
    }
}
