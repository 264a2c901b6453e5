package psdi.iface.stax;

import java.util.Map;

import javax.xml.namespace.QName;

/**
 * An absolute path of element steps (prefix:name, or * for any element), the prefixes bound by
 * the given namespaces.
 */
public class XPathExpression
{
    private QName[] steps;

    public XPathExpression(String path, Map<String, String> namespaces)
    {
        String[] names = path.replaceFirst("^/", "").split("/");
        steps = new QName[names.length];
        for (int i = 0; i < names.length; i++)
        {
            int colon = names[i].indexOf(':');
            String ns = colon < 0 ? "" : namespaces.get(names[i].substring(0, colon));
            steps[i] = new QName(ns == null ? "" : ns, names[i].substring(colon + 1));
        }
    }

    /** True when the elements from the root down to the current one match the path. */
    public boolean matches(QName[] elementPath, int depth)
    {
        if (depth != steps.length)
            return false;
        for (int i = 0; i < depth; i++)
            if (!steps[i].getLocalPart().equals("*") && !steps[i].equals(elementPath[i]))
                return false;
        return true;
    }
}
