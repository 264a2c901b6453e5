/*
 * Writes a JDOM document as UTF-8 bytes and parses bytes back into a document, turning parse and
 * I/O failures into MXApplicationException with group iface and key xmlerror.
 */
package psdi.iface.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringReader;

import org.jdom.Document;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Converts XML documents to and from UTF-8 bytes.
 */
public class XMLUtils
{
    /** Reads every external entity as empty, so a document from outside cannot pull in files or URLs. */
    public static final EntityResolver NO_EXTERNAL_ENTITIES = new EntityResolver()
    {
        public InputSource resolveEntity(String publicId, String systemId)
        {
            // Every entity gets an empty reader, whatever its public or system id, so each
            // reference expands to nothing.
            return new InputSource(new StringReader(""));
        }
    };

    public static byte[] convertDocumentToBytes(Document doc) throws MXException
    {
        try
        {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The raw format adds no indentation or line breaks, and the UTF-8 setting names the
            // encoding both in the XML declaration and for the bytes written.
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
            SAXBuilder builder = new SAXBuilder();
            // Each call makes a new builder and sets the resolver before build, so it applies to
            // this parse.
            builder.setEntityResolver(NO_EXTERNAL_ENTITIES);
            return builder.build(new ByteArrayInputStream(data));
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
