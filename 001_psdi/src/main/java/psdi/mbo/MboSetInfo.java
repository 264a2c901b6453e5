/*
 * Holds one object's data dictionary entry: its table name, class, service and unique id
 * attribute, its attributes and its relationships, each keyed by name. Lookups by attribute or
 * relationship name upper-case the given name before reading the maps, so they find only keys
 * stored in upper case. The fields are package-private, so the entry is filled from within the
 * package and read through the getters.
 */
package psdi.mbo;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The data dictionary's description of one object: its table, classes, attributes and
 * relationships.
 */
public class MboSetInfo implements Serializable
{
    String name;
    String entityName;
    String className;
    String serviceName;
    String uniqueIDName;
    boolean persistent;
    /**
     * Insertion order is kept, so getAttributes lists the attributes in the order they were added.
     */
    LinkedHashMap<String, MboValueInfo> attributes = new LinkedHashMap<String, MboValueInfo>();
    HashMap<String, RelationInfo> relations = new HashMap<String, RelationInfo>();
    Entity entity = new Entity(this);

    public String getName()
    {
        return name;
    }

    public String getEntityName()
    {
        return entityName;
    }

    public String getClassName()
    {
        return className;
    }

    public String getServiceName()
    {
        return serviceName;
    }

    public String getUniqueIDName()
    {
        return uniqueIDName;
    }

    public boolean isPersistent()
    {
        return persistent;
    }

    public boolean isView()
    {
        return false;
    }

    public Entity getEntity()
    {
        return entity;
    }

    /** The attribute of the name in any case, or null. */
    /** The attributes by name. */
    public HashMap getAttributeDetails()
    {
        // Returns a copy, so changing the returned map leaves this entry's attributes alone.
        // Because the copy is a plain HashMap, it does not keep the attribute order.
        return new HashMap<String, MboValueInfo>(attributes);
    }

    public MboValueInfo getMboValueInfo(String attribute)
    {
        return attributes.get(attribute.toUpperCase());
    }

    public MboValueInfo getAttribute(String attribute)
    {
        return getMboValueInfo(attribute);
    }

    public Collection<MboValueInfo> getAttributes()
    {
        return attributes.values();
    }

    public RelationInfo getRelationInfo(String name)
    {
        return relations.get(name.toUpperCase());
    }

    /** The language tables of multi-language attributes; none here. */
    public Map getLangTableNames() throws RemoteException
    {
        return new HashMap();
    }

    public String[] getTableAndColumn(String attribute)
    {
        MboValueInfo mvi = getMboValueInfo(attribute);
        // When no attribute matches, the column falls back to the given name as it was passed. For
        // example, an unknown "descr" gives {entityName, "descr"}.
        return new String[] { entityName, mvi == null ? attribute : mvi.getEntityColumnName() };
    }
}
