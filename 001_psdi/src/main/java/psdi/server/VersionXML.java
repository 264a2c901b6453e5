package psdi.server;

import java.io.InputStream;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads a product description file: the text of each child of its root element, keyed by the
 * lower-cased element name (name, major, minor, modlevel, patch, build, dbversion, ...).
 */
public class VersionXML
{
    /**
     * The product's values, or null when the file names no product.
     */
    public static HashMap<String, String> isOKToGo(InputStream in) throws Exception
    {
        HashMap<String, String> map = new HashMap<String, String>();
        try
        {
            Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
            NodeList children = root.getChildNodes();
            for (int i = 0; i < children.getLength(); i++)
            {
                Node n = children.item(i);
                if (n.getNodeType() == Node.ELEMENT_NODE)
                    map.put(n.getNodeName().toLowerCase(), n.getTextContent().trim());
            }
        }
        finally
        {
            in.close();
        }
        return map.get("name") == null ? null : map;
    }
}
