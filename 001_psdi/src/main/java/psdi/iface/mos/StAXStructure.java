package psdi.iface.mos;

import java.io.ByteArrayOutputStream;
import java.rmi.RemoteException;
import java.util.Date;
import java.util.Map;

import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import psdi.iface.mic.MicUtil;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.util.MXException;
import psdi.util.MXSystemException;
import psdi.util.logging.MXLogger;

/**
 * Base of the StAX serializers of object structures: the entry points, the writer and the column
 * elements. A subclass writes the structure in createXML and createStructure.
 */
public abstract class StAXStructure
{
    /** The namespace of object-structure documents. */
    public static final String MOS_NAMESPACE = "urn:psdi:mos";

    static final String XSI_NAMESPACE = "http://www.w3.org/2001/XMLSchema-instance";

    protected XMLStreamWriter writer;
    protected boolean externalWriter = false;
    protected boolean retainMbos;
    protected boolean dropNullCols;
    protected ByteArrayOutputStream bo;
    protected UserInfo userInfo;
    protected MXLogger integrationLogger = MicUtil.INTEGRATIONLOGGER;

    public StAXStructure(boolean dropNullCols, boolean retainMbos) throws MXException
    {
        this.dropNullCols = dropNullCols;
        this.retainMbos = retainMbos;
    }

    /** The object as a document; null when its rules skip it. */
    public byte[] serializeMbo(MboRemote mbo) throws MXException, RemoteException
    {
        init(mbo, null, null);
        return createXML(mbo, false);
    }

    /** Up to max objects of the set from the index start (max 0 or less: all) as one document. */
    public byte[] serializeMboSet(MboSetRemote set, int start, int max) throws MXException, RemoteException
    {
        userInfo = set.getUserInfo();
        init(set.getMbo(start < 0 ? 0 : start), null, null);
        return createXML(new MboIterator(set), start, max);
    }

    /** Writes the set into the caller's writer, which the caller closes. */
    public void serializeMboSet(MboSetRemote set, int start, int max, XMLStreamWriter writer, Map<String, String> externalPrefixNSMap)
        throws MXException, RemoteException
    {
        userInfo = set.getUserInfo();
        init(set.getMbo(start < 0 ? 0 : start), writer, externalPrefixNSMap);
        createXML(new MboIterator(set), start, max);
    }

    protected void init(MboRemote mbo, XMLStreamWriter writer, Map<String, String> externalPrefixNSMap) throws MXException, RemoteException
    {
        init(mbo, writer);
    }

    /** Takes the caller's writer, or writes UTF-8 into bo. */
    protected void init(MboRemote mbo, XMLStreamWriter writer) throws MXException, RemoteException
    {
        if (mbo != null)
            userInfo = mbo.getUserInfo();
        externalWriter = writer != null;
        if (externalWriter)
        {
            this.writer = writer;
            return;
        }
        bo = new ByteArrayOutputStream();
        try
        {
            this.writer = XMLOutputFactory.newInstance().createXMLStreamWriter(bo, "UTF-8");
        }
        catch (XMLStreamException e)
        {
            throw new MXSystemException("iface", "createxmlerror", e);
        }
    }

    protected void setDefaultNS() throws XMLStreamException
    {
        writer.setDefaultNamespace(MOS_NAMESPACE);
    }

    protected void setXSINS() throws XMLStreamException
    {
        writer.setPrefix("xsi", XSI_NAMESPACE);
    }

    protected void writeDefaultNS() throws XMLStreamException
    {
        writer.writeDefaultNamespace(MOS_NAMESPACE);
    }

    protected void writeXSINS() throws XMLStreamException
    {
        writer.writeNamespace("xsi", XSI_NAMESPACE);
    }

    /**
     * Writes the column's element with its value in the locale-neutral form, or the override
     * value when there is one. A null value gives an empty element, or none with dropNullCols.
     */
    protected void setMboColumnElement(String column, MboRemote mbo, Object override, boolean hasOverride)
        throws RemoteException, MXException, XMLStreamException
    {
        String value;
        if (hasOverride)
            value = override == null ? null : override instanceof Date ? ConversionUtil.dateToString((Date) override) : override.toString();
        else
            value = ConversionUtil.toXMLValue(mbo.getMboValueData(column));
        if (value == null)
        {
            if (!dropNullCols)
                writer.writeEmptyElement(column);
            return;
        }
        writer.writeStartElement(column);
        writer.writeCharacters(value);
        writer.writeEndElement();
    }

    protected abstract int createStructure(MboRemote mbo, MosDetailInfo info, boolean headerObject) throws MXException, RemoteException;

    protected abstract byte[] createXML(MboRemote mbo, boolean asSet) throws MXException, RemoteException;

    protected abstract byte[] createXML(MboIterator mboSet, int startIndex, int maxCount) throws MXException, RemoteException;
}
