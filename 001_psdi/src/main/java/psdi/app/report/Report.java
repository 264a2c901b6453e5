/*
 * Keeps a report record together with its lookup parameters, which are deleted and undeleted with
 * it. getBaseReportXML writes an empty run dialog as a presentation document. generateXML parses
 * such a document, finds the parameter section by id and appends one text box per visible lookup
 * row. The two methods share only the id format "reportd" plus the report number, so changing the
 * prefix in one stops the other from finding the section.
 */
package psdi.app.report;

import java.io.IOException;
import java.io.StringReader;
import java.rmi.RemoteException;
import java.util.Iterator;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.util.MXSystemException;

/**
 * A report. Its run dialog is the presentation "reportd<report number>": a section with one
 * field per lookup parameter and the buttons that request the run or cancel.
 */
public class Report extends Mbo implements ReportRemote
{
    public Report(MboSet ms) throws RemoteException
    {
        super(ms);
    }

    /** The report goes with its lookup parameters. */
    public void delete(long accessModifier) throws MXException, RemoteException
    {
        super.delete(accessModifier);
        // Passes on the caller's access modifier. If super.delete throws, the parameters stay as
        // they were.
        getMboSet("REPORT_LOOKUP").deleteAll(accessModifier);
    }

    /** An undeleted report gets its lookup parameters back. */
    public void undelete() throws MXException, RemoteException
    {
        super.undelete();
        getMboSet("REPORT_LOOKUP").undeleteAll();
    }

    /**
     * The run dialog without parameter fields.
     */
    public String getBaseReportXML() throws MXException, RemoteException
    {
        // Example: report number 42 gives reportd42, with children reportd42_params,
        // reportd42_buttons, reportd42_run and reportd42_cancel.
        String id = "reportd" + getInt("reportnum");
        Element dialog = new Element("dialog").setAttribute("id", id).setAttribute("label", getString("description"))
            .setAttribute("reportname", getString("reportname")).setAttribute("appname", getString("appname"));
        // Left empty here; generateXML fills it by matching this id.
        dialog.addContent(new Element("section").setAttribute("id", id + "_params"));
        Element buttons = new Element("buttongroup").setAttribute("id", id + "_buttons");
        // Submit raises requestreportrun on the dialog and is the default button; Cancel raises
        // dialogcancel.
        buttons.addContent(new Element("pushbutton").setAttribute("id", id + "_run").setAttribute("label", "Submit")
            .setAttribute("event", "requestreportrun").setAttribute("targetid", id).setAttribute("default", "true"));
        buttons.addContent(new Element("pushbutton").setAttribute("id", id + "_cancel").setAttribute("label", "Cancel")
            .setAttribute("event", "dialogcancel").setAttribute("targetid", id));
        dialog.addContent(buttons);
        Element presentation = new Element("presentation").setAttribute("id", id).addContent(dialog);
        return new XMLOutputter().outputString(new Document(presentation));
    }

    /**
     * Adds one text box per lookup row, in sequence order, to the parameter section of the
     * report's dialog in xml.
     */
    public String generateXML(ReportRemote report, MboSetRemote lookups, String xml) throws MXException, RemoteException
    {
        try
        {
            Document doc = new SAXBuilder().build(new StringReader(xml));
            String id = "reportd" + report.getInt("reportnum");
            // Ordering by sequence fixes the order in which the text boxes are appended.
            lookups.setOrderBy("sequence");
            lookups.reset();
            Element section = null;
            // Every node is scanned. If several elements carry the parameter id, the last one
            // wins; if none does, no fields are added and the parsed document is returned
            // unchanged in content.
            for (Iterator it = doc.getDescendants(); it.hasNext(); )
            {
                Object node = it.next();
                if (node instanceof Element && (id + "_params").equals(((Element) node).getAttributeValue("id")))
                    section = (Element) node;
            }
            for (int i = 0; section != null && lookups.getMbo(i) != null; i++)
            {
                MboRemote lookup = lookups.getMbo(i);
                String attribute = lookup.getString("attributename");
                // The attribute name is lower-cased for id and data attribute. For example, WONUM
                // on report 42 gives id reportd42_wonum and dataattribute wonum, while the label
                // keeps WONUM unless labeloverride is set.
                Element field = new Element("textbox").setAttribute("id", id + "_" + attribute.toLowerCase())
                    .setAttribute("dataattribute", attribute.toLowerCase())
                    .setAttribute("label", lookup.isNull("labeloverride") ? attribute : lookup.getString("labeloverride"));
                if (!lookup.isNull("lookupname"))
                    field.setAttribute("lookup", lookup.getString("lookupname"));
                if (lookup.getBoolean("required"))
                    field.setAttribute("required", "true");
                if (lookup.getBoolean("multilookup"))
                    field.setAttribute("multiple", "true");
                // A hidden row's field is built but never appended, so it leaves no trace in the
                // dialog.
                if (!lookup.getBoolean("hidden"))
                    section.addContent(field);
            }
            return new XMLOutputter().outputString(doc);
        }
        catch (JDOMException e)
        {
            throw new MXSystemException("system", "major", e);
        }
        catch (IOException e)
        {
            throw new MXSystemException("system", "major", e);
        }
    }
}
