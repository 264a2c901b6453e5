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
 * Under "extensions" it holds, by type (the element name: mboset, mbo, service, field, bean,
 * class, xmlextend, xmlextendb), the map of keys "object[/X1/attribute][/&&1/extends]" built from
 * the element's attributes to its text, the extension class (or, for xmlextend, the source
 * products).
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
                if (n.getNodeType() == Node.ELEMENT_NODE && n.getNodeName().equalsIgnoreCase("extensions"))
                    ((HashMap) map).put("extensions", readExtensions((Element) n));
                else if (n.getNodeType() == Node.ELEMENT_NODE)
                    map.put(n.getNodeName().toLowerCase(), n.getTextContent().trim());
            }
        }
        finally
        {
            in.close();
        }
        return map.get("name") == null ? null : map;
    }

    private static HashMap<String, HashMap<String, String>> readExtensions(Element extensions)
    {
        HashMap<String, HashMap<String, String>> types = new HashMap<String, HashMap<String, String>>();
        NodeList children = extensions.getElementsByTagName("*");
        for (int i = 0; i < children.getLength(); i++)
        {
            Element e = (Element) children.item(i);
            String type = e.getNodeName().toLowerCase();
            if (!types.containsKey(type))
                types.put(type, new HashMap<String, String>());
            String key = e.getAttribute("object");
            if (e.getAttribute("attribute").length() > 0)
                key += "/X1/" + e.getAttribute("attribute");
            if (e.getAttribute("extends").length() > 0)
                key += "/&&1/" + e.getAttribute("extends");
            types.get(type).put(key, e.getTextContent().trim());
        }
        return types;
    }
}
