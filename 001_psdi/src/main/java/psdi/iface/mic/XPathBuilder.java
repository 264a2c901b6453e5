package psdi.iface.mic;

import java.util.HashMap;
import java.util.Map;

import psdi.iface.mos.MosInfo;
import psdi.iface.mos.ObjectStructureCache;
import psdi.iface.mos.StAXStructure;

/**
 * The path of the primary objects in an object-structure message of an operation, e.g.
 * /mos:SyncMXWO/mos:MXWOSet/mos:WORKORDER, with the namespace of its prefix.
 */
public class XPathBuilder
{
    private String path;
    private Map<String, String> namespaces = new HashMap<String, String>();

    public XPathBuilder(String operation, String mosName)
    {
        namespaces.put("mos", StAXStructure.MOS_NAMESPACE);
        MosInfo info = ObjectStructureCache.getInstance().getMosInfo(mosName);
        path = "/mos:" + operation + mosName + "/mos:" + mosName + "Set/mos:"
            + (info == null ? "*" : info.getPrimaryMosDetailInfo().getObjectName());
    }

    public Map<String, String> getNamespaces()
    {
        return namespaces;
    }

    public String getPath()
    {
        return path;
    }
}
