/*
 * Reads the input once as StAX events and tracks the open ancestors' start elements and the names
 * from the root down to the current element. When the path matches an element, it is copied with
 * everything inside it into a UTF-8 document of its own, wrapped in its ancestors' tags, and
 * passed to the handler. Splitting stops at the end of the input or when the handler returns
 * false.
 */
package psdi.iface.stax;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLEventFactory;
import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLEventWriter;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLResolver;
import javax.xml.stream.events.StartElement;
import javax.xml.stream.events.XMLEvent;

import psdi.util.MXException;
import psdi.util.MXSystemException;

/**
 * Splits a document with StAX events at the elements a path names, handing each to the handler
 * as a document of its own.
 */
public class EventStAXSplitter
{
    private StAXSplitHandler handler;

    public EventStAXSplitter(StAXSplitHandler handler)
    {
        this.handler = handler;
    }

    public void split(InputStream in, XPathExpression path) throws MXException
    {
        try
        {
            XMLInputFactory factory = XMLInputFactory.newInstance();
            // External entities resolve to an empty stream, so their content never reaches the
            // pieces.
            factory.setXMLResolver(new XMLResolver()
            {
                public Object resolveEntity(String publicID, String systemID, String baseURI, String namespace)
                {
                    return new ByteArrayInputStream(new byte[0]);
                }
            });
            XMLEventReader reader = factory.createXMLEventReader(in);
            XMLEventFactory events = XMLEventFactory.newInstance();
            List<StartElement> ancestors = new ArrayList<StartElement>();
            QName[] names = new QName[64];
            while (reader.hasNext())
            {
                XMLEvent event = reader.nextEvent();
                if (event.isStartElement())
                {
                    StartElement start = event.asStartElement();
                    names[ancestors.size()] = start.getName();
                    // For the path /a/b, the start of b under a sets names to {a, b} at depth 2,
                    // which matches; a alone at depth 1 does not.
                    if (path.matches(names, ancestors.size() + 1))
                    {
                        if (!handler.handle(piece(reader, events, ancestors, start)))
                            return;
                        // piece has read through the element's own end, so the element is not
                        // pushed and its end never reaches the pop below.
                        continue;
                    }
                    ancestors.add(start);
                }
                else if (event.isEndElement())
                    ancestors.remove(ancestors.size() - 1);
            }
        }
        catch (MXException e)
        {
            // Caught ahead of Exception so the handler's MXException passes through unwrapped; any
            // other failure, from parsing, writing or the handler, is wrapped.
            throw e;
        }
        catch (Exception e)
        {
            throw new MXSystemException("iface", "xmlerror", e);
        }
    }

    /** The element that starts with start, read to its end, inside its ancestors. */
    private byte[] piece(XMLEventReader reader, XMLEventFactory events, List<StartElement> ancestors, StartElement start)
        throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        XMLEventWriter writer = XMLOutputFactory.newInstance().createXMLEventWriter(out, "UTF-8");
        writer.add(events.createStartDocument("UTF-8"));
        for (StartElement ancestor : ancestors)
            writer.add(ancestor);
        writer.add(start);
        // depth counts the elements still open in the piece; the event that brings it to zero is
        // the element's own end, and it is written before the loop stops.
        int depth = 1;
        while (depth > 0)
        {
            XMLEvent event = reader.nextEvent();
            if (event.isStartElement())
                depth++;
            else if (event.isEndElement())
                depth--;
            writer.add(event);
        }
        // Closed innermost first, the reverse of the order they were opened.
        for (int i = ancestors.size() - 1; i >= 0; i--)
            writer.add(events.createEndElement(ancestors.get(i).getName(), null));
        writer.add(events.createEndDocument());
        writer.close();
        return out.toByteArray();
    }
}
