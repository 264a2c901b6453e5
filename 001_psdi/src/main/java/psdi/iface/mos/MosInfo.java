/*
 * Holds one object structure as read from its definition: its name, the class names used for
 * outbound definition and inbound processing, whether it refers to itself, and the tree of objects
 * rooted at the primary MosDetailInfo.
 */
package psdi.iface.mos;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * An object structure: its name, its outbound definition class, its inbound processing class and
 * its primary object.
 */
public class MosInfo implements Serializable
{
    private String name;
    private String defClass;
    private String processClass;
    private boolean selfReferencing;
    private MosDetailInfo primary;

    public MosInfo(String name, String defClass, String processClass, boolean selfReferencing, MosDetailInfo primary)
    {
        this.name = name;
        this.defClass = defClass;
        this.processClass = processClass;
        this.selfReferencing = selfReferencing;
        this.primary = primary;
    }

    public String getName()
    {
        return name;
    }

    public String getDefClass()
    {
        return defClass;
    }

    public String getProcessClass()
    {
        return processClass;
    }

    public boolean isSelfReferencing()
    {
        return selfReferencing;
    }

    public MosDetailInfo getPrimaryMosDetailInfo()
    {
        return primary;
    }

    /** All objects of the structure, each parent before its children. */
    public List<MosDetailInfo> getMosDetailList()
    {
        List<MosDetailInfo> list = new ArrayList<MosDetailInfo>();
        if (primary != null)
            list.add(primary);
        // The list grows while it is walked, so each object's children are appended after it and
        // the loop ends once no newly appended object has children; for example, primary P with
        // children A and B, where A has child C, gives P, A, B, C. Without a primary the list is
        // empty.
        for (int i = 0; i < list.size(); i++)
            list.addAll(list.get(i).getChildren());
        return list;
    }
}
