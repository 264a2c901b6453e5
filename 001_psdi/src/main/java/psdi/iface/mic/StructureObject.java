package psdi.iface.mic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One object of an inbound message: its action, its column values as the message gives them,
 * and its child objects by object name.
 */
public class StructureObject
{
    private String objectName;
    private String action;
    private LinkedHashMap<String, String> currentData = new LinkedHashMap<String, String>();
    private HashMap<String, List<StructureObject>> children = new HashMap<String, List<StructureObject>>();

    public StructureObject(String objectName, String action)
    {
        this.objectName = objectName;
        this.action = action;
    }

    public String getObjectName()
    {
        return objectName;
    }

    public String getAction()
    {
        return action;
    }

    public boolean isInCurrentData(String column)
    {
        return currentData.containsKey(column);
    }

    public String getCurrentData(String column)
    {
        return currentData.get(column);
    }

    public int getCurrentDataAsInt(String column)
    {
        return Integer.parseInt(currentData.get(column).trim());
    }

    public void setCurrentData(String column, String value)
    {
        currentData.put(column, value);
    }

    Map<String, String> getCurrentData()
    {
        return currentData;
    }

    /** The child objects of the name; an empty list when the message has none. */
    public List<StructureObject> getChildrenData(String objectName)
    {
        List<StructureObject> list = children.get(objectName);
        return list == null ? new ArrayList<StructureObject>() : list;
    }

    void addChild(StructureObject child)
    {
        List<StructureObject> list = children.get(child.getObjectName());
        if (list == null)
        {
            list = new ArrayList<StructureObject>();
            children.put(child.getObjectName(), list);
        }
        list.add(child);
    }
}
