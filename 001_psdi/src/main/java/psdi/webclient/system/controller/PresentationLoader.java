package psdi.webclient.system.controller;

import java.io.ByteArrayInputStream;
import java.rmi.RemoteException;
import java.sql.Connection;
import java.util.Hashtable;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

import psdi.security.ConnectionKey;
import psdi.server.DBManager;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXSystemException;
import psdi.webclient.system.session.WebClientSession;
import psdi.webclient.upgrade.MXApplyTransactions;

/**
 * Reads and stores the presentation XML of the apps (table MAXPRESENTATION, one row per app,
 * the root element's id naming the app) and builds pages and dialogs from its elements.
 */
public class PresentationLoader
{
    /** The app holding the dialogs every app can open. */
    public static final String LIBRARY = "LIBRARY";

    /** Stores the app's presentation, replacing an earlier one. */
    public void importApp(WebClientSession wcs, String xml) throws Exception
    {
        DBManager dbm = MXServer.getMXServer().getDBManager();
        ConnectionKey key = dbm.getSystemConnectionKey();
        Connection con = dbm.getConnection(key);
        try
        {
            MXApplyTransactions.applyScreenUpdates(con, new ByteArrayInputStream(xml.getBytes("UTF-8")), null, "import");
            con.commit();
        }
        finally
        {
            dbm.freeConnection(key);
        }
    }

    /** The root element of the app's presentation, or null when the app has none. */
    public static Element getPresentation(String app) throws MXException, RemoteException
    {
        Object xml = MXServer.getMXServer().getDBManager().queryValue("select presentation from maxpresentation where app = ?", app.toUpperCase());
        if (xml == null)
            return null;
        try
        {
            String text = xml instanceof java.sql.Clob ? ((java.sql.Clob) xml).getSubString(1, (int) ((java.sql.Clob) xml).length()) : xml.toString();
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(text.getBytes("UTF-8"))).getDocumentElement();
        }
        catch (Exception e)
        {
            throw new MXSystemException("system", "major", e);
        }
    }

    /** The first element with the tag and id under the element. */
    public static Element findElement(Element element, String tag, String id)
    {
        for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling())
        {
            if (n instanceof Element)
            {
                Element e = (Element) n;
                if (e.getTagName().equals(tag) && e.getAttribute("id").equals(id))
                    return e;
                Element found = findElement(e, tag, id);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    /**
     * The page of the element with its controls: a dialog is a psdi.webclient.controls.Dialog, a
     * page a PageInstance, unless the element's "class" attribute names another class. Dialog
     * elements inside are left out; they open by loadDialog.
     */
    public static PageInstance createPage(WebClientSession wcs, Element element) throws MXException
    {
        PageInstance page = (PageInstance) create(wcs, element, element.getTagName().equals("dialog") ? "psdi.webclient.controls.Dialog" : PageInstance.class.getName());
        page.setup(element.getTagName(), page, null);
        addChildren(wcs, element, page, page);
        return page;
    }

    private static void addChildren(WebClientSession wcs, Element element, PageInstance page, ControlInstance parent) throws MXException
    {
        for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling())
        {
            if (!(n instanceof Element) || ((Element) n).getTagName().equals("dialog"))
                continue;
            Element e = (Element) n;
            ControlInstance control = create(wcs, e, ControlInstance.class.getName());
            control.setup(e.getTagName(), page, parent);
            addChildren(wcs, e, page, control);
        }
    }

    private static ControlInstance create(WebClientSession wcs, Element e, String defaultClass) throws MXException
    {
        String className = e.getAttribute("class");
        ControlInstance control;
        try
        {
            control = (ControlInstance) Class.forName(className.length() == 0 ? defaultClass : className).getDeclaredConstructor().newInstance();
        }
        catch (Exception ex)
        {
            throw new MXApplicationException("jspmessages", "nocontrolclass", new Object[] { className }, ex);
        }
        Hashtable<String, String> attributes = new Hashtable<String, String>();
        NamedNodeMap map = e.getAttributes();
        for (int i = 0; i < map.getLength(); i++)
            attributes.put(map.item(i).getNodeName(), map.item(i).getNodeValue());
        // A control with its own bean class is the data source of itself.
        if (attributes.containsKey("beanclass") && !attributes.containsKey("datasrc"))
            attributes.put("datasrc", attributes.get("id"));
        control.setup(wcs, attributes);
        return control;
    }
}
