package psdi.webclient.upgrade;

import java.io.InputStream;
import java.io.PrintStream;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import psdi.configure.Util;

/**
 * Applies a screen update (.mxs) to the presentation XML of an application kept in
 * maxpresentation.
 */
public class MXApplyTransactions
{
    /**
     * The application is the id of the presentation's root element.
     */
    public static void applyScreenUpdates(Connection con, InputStream in, PrintStream out, String name) throws Exception
    {
        String xml = Util.getFileText(in);
        String app = parse(xml).getDocumentElement().getAttribute("id");
        store(con, app.toUpperCase(), xml, out, name);
    }

    /**
     * The file's controls (the children of its root) change the current presentation of the base
     * app, and the result is stored as the app's: a control whose id is in the presentation
     * replaces that control, one with a new id is added at the end of the control its parent
     * attribute names (else of the root). Without a presentation of the base app the file is
     * stored as it is.
     */
    public static void applyScreenUpdates(Connection con, String app, String baseApp, InputStream in, PrintStream out, String file) throws Exception
    {
        String xml = Util.getFileText(in);
        PreparedStatement ps = con.prepareStatement("select presentation from maxpresentation where app = ?");
        ps.setString(1, baseApp.toUpperCase());
        ResultSet rs = ps.executeQuery();
        String base = rs.next() ? rs.getString(1) : null;
        ps.close();
        if (base != null)
        {
            Document doc = parse(base);
            for (Node n = parse(xml).getDocumentElement().getFirstChild(); n != null; n = n.getNextSibling())
            {
                if (!(n instanceof Element))
                    continue;
                Element control = (Element) doc.importNode(n, true);
                Element old = find(doc, control.getAttribute("id"));
                Element parent = find(doc, control.getAttribute("parent"));
                if (old != null)
                    old.getParentNode().replaceChild(control, old);
                else
                    (parent == null ? doc.getDocumentElement() : parent).appendChild(control);
            }
            Transformer t = TransformerFactory.newInstance().newTransformer();
            t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            StringWriter w = new StringWriter();
            t.transform(new DOMSource(doc), new StreamResult(w));
            xml = w.toString();
        }
        store(con, app.toUpperCase(), xml, out, file);
    }

    private static Document parse(String xml) throws Exception
    {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new java.io.ByteArrayInputStream(xml.getBytes("UTF-8")));
    }

    /** The element of the id, null for none or a blank id. */
    private static Element find(Document doc, String id)
    {
        NodeList all = doc.getElementsByTagName("*");
        for (int i = 0; id.length() > 0 && i < all.getLength(); i++)
            if (id.equals(((Element) all.item(i)).getAttribute("id")))
                return (Element) all.item(i);
        return null;
    }

    private static void store(Connection con, String app, String xml, PrintStream out, String name) throws Exception
    {
        PreparedStatement ps = con.prepareStatement("update maxpresentation set presentation = ? where app = ?");
        ps.setString(1, xml);
        ps.setString(2, app);
        int n = ps.executeUpdate();
        ps.close();
        if (n == 0)
        {
            ps = con.prepareStatement("insert into maxpresentation (app, presentation) values (?, ?)");
            ps.setString(1, app);
            ps.setString(2, xml);
            ps.executeUpdate();
            ps.close();
        }
        if (out != null)
            out.println("-- Screen update " + name + " applied to " + app);
    }
}
