/*
 * Serves object-structure definitions from a shared cache and turns inbound object-structure XML
 * into records. Both entry points find the structure by name and call process, which reads every
 * primary object into a StructureObject tree, instantiates the structure's processing class
 * (MicSetIn by default) and passes it each record in document order. processObjectStructureService
 * answers with the key values of the processed objects, while loadData returns nothing and hands
 * the caller's transaction to the processor. A stateful processor also gets a key-narrowed set
 * built by keySet.
 */
package psdi.iface.mic;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;

import psdi.iface.mos.ConversionUtil;
import psdi.iface.mos.MosDetailInfo;
import psdi.iface.mos.MosInfo;
import psdi.iface.mos.ObjectStructureCache;
import psdi.iface.mos.StAXStructure;
import psdi.iface.util.XMLUtils;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.BasicService;
import psdi.server.MXServer;
import psdi.txn.MXTransaction;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * The integration service (MIC): answers object-structure definitions and processes inbound
 * object-structure messages through the structure's processing class.
 */
public class MicService extends BasicService implements MicServiceRemote
{
    public MicService(MXServer mxServer) throws RemoteException
    {
        super(mxServer);
    }

    public MosInfo getObjectStructureInfo(String mosName) throws MXException, RemoteException
    {
        return ObjectStructureCache.getInstance().getMosInfo(mosName);
    }

    /**
     * Answers with a root named message type plus structure name plus Response, holding one
     * element per processed primary object with only its key columns; type Create on structure
     * ORDERS gives CreateORDERSResponse wrapping ORDERSSet. Records the processor returns as null
     * are left out.
     */
    public byte[] processObjectStructureService(byte[] data, String mosName, String messageType, UserInfo userInfo, String ifaceName)
        throws MXException, RemoteException
    {
        MosInfo mosInfo = getObjectStructureInfo(mosName);
        if (mosInfo == null)
            throw new MXApplicationException("iface", "osresourcenotfound", new Object[] { mosName });
        List<MboRemote> processed = process(mosInfo, XMLUtils.convertBytesToDocument(data), messageType, userInfo, null);
        MosDetailInfo primary = mosInfo.getPrimaryMosDetailInfo();
        Namespace ns = Namespace.getNamespace(StAXStructure.MOS_NAMESPACE);
        Element setElement = new Element(mosName + "Set", ns);
        for (MboRemote mbo : processed)
        {
            Element objElement = new Element(primary.getObjectName(), ns);
            for (String key : primary.getKeys())
                objElement.addContent(new Element(key, ns).setText(ConversionUtil.toXMLValue(mbo.getMboValueData(key))));
            setElement.addContent(objElement);
        }
        Element root = new Element(messageType + mosName + "Response", ns);
        root.addContent(setElement);
        return XMLUtils.convertDocumentToBytes(new Document(root));
    }

    /** The structure is the one whose Set element the document holds; the operation is the rest of the root's name. */
    public void loadData(byte[] data, UserInfo userInfo, String ifaceName, Object defaultValues) throws MXException, RemoteException
    {
        loadData(data, userInfo, null);
    }

    /** Loads the message into the transaction, which the caller saves or rolls back; none: each object is saved. */
    public void loadData(byte[] data, UserInfo userInfo, MXTransaction txn) throws MXException, RemoteException
    {
        Document doc = XMLUtils.convertBytesToDocument(data);
        Element root = doc.getRootElement();
        // The structure name is the first child's name minus its Set suffix, and the operation is
        // the root's name minus that structure name: root SyncORDERS with child ORDERSSet gives
        // structure ORDERS and operation Sync.
        String setName = ((Element) root.getChildren().get(0)).getName();
        String mosName = setName.substring(0, setName.length() - 3);
        MosInfo mosInfo = getObjectStructureInfo(mosName);
        // A root that does not end with the structure name fails with the same error as an unknown
        // structure.
        if (mosInfo == null || !root.getName().endsWith(mosName))
            throw new MXApplicationException("iface", "osresourcenotfound", new Object[] { setName });
        process(mosInfo, doc, root.getName().substring(0, root.getName().length() - mosName.length()), userInfo, txn);
    }

    private List<MboRemote> process(MosInfo mosInfo, Document doc, String messageType, UserInfo userInfo, MXTransaction txn) throws MXException, RemoteException
    {
        List<StructureObject> records = new ArrayList<StructureObject>();
        Element setElement = (Element) doc.getRootElement().getChildren().get(0);
        for (Object child : setElement.getChildren())
            read((Element) child, mosInfo, mosInfo.getPrimaryMosDetailInfo(), records);
        // A configured processing class replaces MicSetIn; it needs an accessible no-argument
        // constructor and must be a MicSetIn, and any failure to create it is reported as
        // instclass.
        String className = mosInfo.getProcessClass() == null ? MicSetIn.class.getName() : mosInfo.getProcessClass();
        MicSetIn processor;
        try
        {
            processor = (MicSetIn) Class.forName(className).newInstance();
        }
        catch (Exception e)
        {
            throw new MXApplicationException("iface", "instclass", e);
        }
        processor.setup(mosInfo, userInfo, this);
        // The transaction is set after setup, so setup runs before it is assigned.
        processor.txn = txn;
        StructureObject[] all = records.toArray(new StructureObject[0]);
        // A stateful processor gets the existing records matching the batch's keys before the
        // first record is processed, and that set is processed once more after the last record.
        if (processor instanceof StatefulMicSetIn)
            ((StatefulMicSetIn) processor).setStatefulSet(keySet(mosInfo.getPrimaryMosDetailInfo(), all, userInfo));
        // Only Create, in any letter case, gives the default action Add; every other message type
        // gives AddChange.
        String defaultAction = messageType.equalsIgnoreCase("Create") ? "Add" : "AddChange";
        List<MboRemote> processed = new ArrayList<MboRemote>();
        for (StructureObject record : all)
        {
            MboRemote mbo = processor.process(record, defaultAction);
            if (mbo != null)
                processed.add(mbo);
        }
        if (processor instanceof StatefulMicSetIn)
            ((StatefulMicSetIn) processor).processStatefulSet(((StatefulMicSetIn) processor).set);
        processor.afterProcess();
        return processed;
    }

    /**
     * Reads an object's element: elements of child objects become children, the others column
     * values (a VALUE element holds the value). In a self-referencing structure an object's
     * elements of its own object are further primary objects.
     */
    private void read(Element element, MosInfo mosInfo, MosDetailInfo info, List<StructureObject> primaries)
    {
        // The action is null when the element has no action attribute; the object joins the list
        // before its children are read, so a self-referenced primary follows its parent.
        StructureObject data = new StructureObject(info.getObjectName(), element.getAttributeValue("action"));
        primaries.add(data);
        for (Object o : element.getChildren())
        {
            Element child = (Element) o;
            MosDetailInfo childInfo = info.getChild(child.getName());
            if (childInfo != null)
            {
                List<StructureObject> list = new ArrayList<StructureObject>();
                // The child element is read into a list of its own and attached under this object
                // rather than added to the primaries.
                read(child, mosInfo, childInfo, list);
                for (StructureObject c : list)
                    data.addChild(c);
            }
            else if (info.isPrimaryTable() && mosInfo.isSelfReferencing() && child.getName().equals(info.getObjectName()))
                read(child, mosInfo, info, primaries);
            else
            {
                // VALUE is looked up in the column element's own namespace; without it the
                // column's text is used.
                Element value = child.getChild("VALUE", child.getNamespace());
                data.setCurrentData(child.getName(), value == null ? child.getText() : value.getText());
            }
        }
    }

    /**
     * The set of the object narrowed to the records' key values; empty when no key is given for
     * every record.
     */
    static MboSetRemote keySet(MosDetailInfo info, StructureObject[] records, UserInfo userInfo) throws MXException, RemoteException
    {
        MboSetRemote set = MXServer.getMXServer().getMboSet(info.getObjectName(), userInfo);
        boolean narrowed = false;
        for (String key : info.getKeys())
        {
            StringBuffer qbe = new StringBuffer();
            // With zero records no key is applied, so the 1 = 0 clause leaves the set empty.
            boolean all = records.length > 0;
            for (int i = 0; all && i < records.length; i++)
            {
                String value = records[i].getCurrentData(key);
                all = value != null && value.length() > 0;
                if (all)
                    qbe.append(qbe.length() > 0 ? "," : "").append("=").append(value);
            }
            if (all)
            {
                set.setQbe(key, qbe.toString());
                narrowed = true;
            }
        }
        if (!narrowed)
            set.setWhere("1 = 0");
        return set;
    }
}
