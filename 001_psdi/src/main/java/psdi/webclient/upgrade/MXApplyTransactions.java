package psdi.webclient.upgrade;

import java.io.InputStream;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.PreparedStatement;

import javax.xml.parsers.DocumentBuilderFactory;

import psdi.configure.Util;

/**
 * Applies a screen update (.mxs): the presentation XML of an application replaces the one kept
 * in maxpresentation, or is added.
 */
public class MXApplyTransactions
{
    /**
     * The application is the id of the presentation's root element.
     */
    public static void applyScreenUpdates(Connection con, InputStream in, PrintStream out, String name) throws Exception
    {
        String xml = Util.getFileText(in);
        String app = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new java.io.ByteArrayInputStream(xml.getBytes("UTF-8"))).getDocumentElement().getAttribute("id");
        store(con, app.toUpperCase(), xml, out, name);
    }

    public static void applyScreenUpdates(Connection con, String app, String baseApp, InputStream in, PrintStream out, String file) throws Exception
    {
        store(con, app.toUpperCase(), Util.getFileText(in), out, file);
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
