package psdi.iface.mos;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One object of an object structure: its business object, the relationship from its parent
 * object, its key attributes, its columns in order, and its child objects.
 */
public class MosDetailInfo implements Serializable
{
    private String objectName;
    private String relation;
    private boolean primaryTable;
    private String[] keys;
    private LinkedHashMap<String, IfaceColumnInfo> columns = new LinkedHashMap<String, IfaceColumnInfo>();
    private List<MosDetailInfo> children = new ArrayList<MosDetailInfo>();
    private int objectId;
    private int parentObjId;
    private String parentObjName;

    public MosDetailInfo(String objectName, String relation, boolean primaryTable, String[] keys)
    {
        this.objectName = objectName;
        this.relation = relation;
        this.primaryTable = primaryTable;
        this.keys = keys;
    }

    public String getObjectName()
    {
        return objectName;
    }

    /** The object's number in the structure. */
    public int getObjectId()
    {
        return objectId;
    }

    /** The parent object's number; 0 for the primary object. */
    public int getParentObjId()
    {
        return parentObjId;
    }

    /** The parent object's name; null for the primary object. */
    public String getParentObjName()
    {
        return parentObjName;
    }

    void setIds(int objectId, int parentObjId, String parentObjName)
    {
        this.objectId = objectId;
        this.parentObjId = parentObjId;
        this.parentObjName = parentObjName;
    }

    /** The relationship from the parent object; for the primary object of a self-referencing structure, the one to its children. */
    public String getRelation()
    {
        return relation;
    }

    public boolean isPrimaryTable()
    {
        return primaryTable;
    }

    public String[] getKeys()
    {
        return keys;
    }

    public Map<String, IfaceColumnInfo> getColumns()
    {
        return columns;
    }

    public List<MosDetailInfo> getChildren()
    {
        return children;
    }

    /** The child object of the name, or null. */
    public MosDetailInfo getChild(String name)
    {
        for (MosDetailInfo child : children)
            if (child.getObjectName().equals(name))
                return child;
        return null;
    }
}
