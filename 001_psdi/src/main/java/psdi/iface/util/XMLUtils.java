package psdi.iface.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.jdom.Document;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Converts XML documents to and from UTF-8 bytes.
 */
public class XMLUtils
{
    public static byte[] convertDocumentToBytes(Document doc) throws MXException
    {
        try
        {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            new XMLOutputter(Format.getRawFormat().setEncoding("UTF-8")).output(doc, out);
            return out.toByteArray();
        }
        catch (IOException e)
        {
            throw new MXApplicationException("iface", "xmlerror", e);
        }
    }

    public static Document convertBytesToDocument(byte[] data) throws MXException
    {
        try
        {
            return new SAXBuilder().build(new ByteArrayInputStream(data));
        }
        catch (JDOMException e)
        {
            throw new MXApplicationException("iface", "xmlerror", e);
        }
        catch (IOException e)
        {
            throw new MXApplicationException("iface", "xmlerror", e);
        }
    }
}
