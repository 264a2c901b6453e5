package psdi.iface.mic;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.List;
import java.util.Map;

import psdi.iface.mos.ConversionUtil;
import psdi.iface.mos.MosDetailInfo;
import psdi.iface.mos.MosInfo;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueData;
import psdi.security.UserInfo;
import psdi.txn.MXTransaction;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.logging.FixedLoggers;

/**
 * The inbound processing class of an object structure: applies one primary object of a message
 * and its children to the business objects, and calls the hooks a subclass overrides. Each primary
 * object is saved on its own. Actions: Add, Change, Delete, Replace, AddChange (the default of a
 * Sync; Add for a Create). Return codes of checkBusinessRules: 1 go on, 2 skip the transaction,
 * 3 skip the object.
 */
public class MicSetIn implements FixedLoggers
{
    /** The object being processed. */
    protected MboRemote mbo;

    /** The message's data of the object being processed. */
    protected StructureObject struc;

    private MosInfo mosInfo;
    private UserInfo userInfo;
    private MboServerInterface mboServer;

    /** The transaction the processed sets join instead of being saved; null: each is saved. */
    MXTransaction txn;

    public MicSetIn() throws MXException, RemoteException
    {
    }

    void setup(MosInfo mosInfo, UserInfo userInfo, MboServerInterface mboServer)
    {
        this.mosInfo = mosInfo;
        this.userInfo = userInfo;
        this.mboServer = mboServer;
    }

    public MboServerInterface getMboServer()
    {
        return mboServer;
    }

    public UserInfo getUserInfo()
    {
        return userInfo;
    }

    /** Hook: rules for the whole primary object, before anything is looked up. */
    public int checkBusinessRules() throws MXException, RemoteException
    {
        return 1;
    }

    /** Hook: rules for one object (primary or child) against the set it goes into. */
    public int checkBusinessRules(MboSetRemote mboSet, String tableName) throws MXException, RemoteException
    {
        return 1;
    }

    /** Hook: after the message's values are set on the object. */
    public void setAdditionalData(MboSetRemote mboSet, String objectName) throws MXException, RemoteException
    {
    }

    /**
     * Hook: after the object and its children are processed, before the save. Validates the
     * columns the message set, which were set without validation.
     */
    public void checkValidateErrors() throws MXException, RemoteException
    {
        for (String column : struc.getCurrentData().keySet())
            if (((Mbo) mbo).getMboSetInfo().getMboValueInfo(column) != null)
                ((Mbo) mbo).getMboValue(column).validate();
    }

    /** Hook: a Replace deletes the children of the set before the message's children are added. */
    public void deleteAll(MboRemote owner, MboSetRemote mboSet) throws MXException, RemoteException
    {
        mboSet.deleteAll();
    }

    /** Hook: for each child a Replace has added again. */
    public void afterReplace(MboRemote child) throws MXException, RemoteException
    {
    }

    /** Hook: after the whole message. */
    public void afterProcess() throws MXException, RemoteException
    {
    }

    /** The set the primary object goes into: the objects of the object with its key values. */
    MboSetRemote getPrimarySet(StructureObject primary) throws MXException, RemoteException
    {
        return MicService.keySet(mosInfo.getPrimaryMosDetailInfo(), new StructureObject[] { primary }, userInfo);
    }

    /** Applies one primary object; the set is saved unless a subclass keeps it. Null when skipped. */
    MboRemote process(StructureObject primary, String defaultAction) throws MXException, RemoteException
    {
        struc = primary;
        mbo = null;
        int code = checkBusinessRules();
        if (code == 2 || code == 3)
            return null;
        MboSetRemote set = getPrimarySet(primary);
        MboRemote result = processObject(set, mosInfo.getPrimaryMosDetailInfo(), primary, defaultAction);
        if (result != null)
            saveProcessed(set);
        return result;
    }

    void saveProcessed(MboSetRemote set) throws MXException, RemoteException
    {
        if (txn != null)
            txn.add((MboSet) set);
        else
            set.save();
    }

    private MboRemote processObject(MboSetRemote set, MosDetailInfo info, StructureObject data, String defaultAction)
        throws MXException, RemoteException
    {
        struc = data;
        String action = data.getAction() == null ? defaultAction : data.getAction();
        if (checkBusinessRules(set, info.getObjectName()) == 3)
            return null;
        MboRemote target = findByKeys(set, info, data);
        if (action.equalsIgnoreCase("Delete"))
        {
            if (target != null)
                target.delete();
            return target;
        }
        if (target == null)
        {
            if (action.equalsIgnoreCase("Change"))
                throw new MXApplicationException("iface", "noupdate", new Object[] { info.getObjectName() });
            target = set.addAtEnd();
        }
        else if (action.equalsIgnoreCase("Add"))
            throw new MXApplicationException("iface", "alreadyexists", new Object[] { info.getObjectName() });
        mbo = target;
        String uniqueId = target.getThisMboSet().getMboSetInfo().getUniqueIDName();
        for (Map.Entry<String, String> col : data.getCurrentData().entrySet())
            if (!col.getKey().equals(uniqueId) && info.getColumns().containsKey(col.getKey()))
                setColumnValue(target, col.getKey(), col.getValue());
        setAdditionalData(set, info.getObjectName());
        for (MosDetailInfo childInfo : info.getChildren())
        {
            MboSetRemote childSet = target.getMboSet(childInfo.getRelation());
            boolean replace = action.equalsIgnoreCase("Replace") && !target.toBeAdded();
            if (replace)
                deleteAll(target, childSet);
            List<StructureObject> children = data.getChildrenData(childInfo.getObjectName());
            for (StructureObject child : children)
            {
                MboRemote childMbo = processObject(childSet, childInfo, child, replace ? "Add" : "AddChange");
                if (replace && childMbo != null)
                    afterReplace(childMbo);
            }
        }
        mbo = target;
        struc = data;
        checkValidateErrors();
        return target;
    }

    /**
     * The object of the set with the message's key values; null if there is none. A key the
     * message leaves out takes the object's default; null if it has none.
     */
    static MboRemote findByKeys(MboSetRemote set, MosDetailInfo info, StructureObject data) throws MXException, RemoteException
    {
        String[] keys = info.getKeys();
        for (String key : keys)
        {
            if (data.getCurrentData(key) == null)
            {
                String defaultValue = set.getDefaultValue(key);
                if (defaultValue == null)
                    return null;
                data.setCurrentData(key, defaultValue);
            }
            if (data.getCurrentData(key) == null)
                return null;
        }
        for (int i = 0; set.getMbo(i) != null; i++)
        {
            MboRemote candidate = set.getMbo(i);
            boolean match = !candidate.toBeDeleted();
            for (int k = 0; match && k < keys.length; k++)
                match = data.getCurrentData(keys[k]).equals(ConversionUtil.toXMLValue(candidate.getMboValueData(keys[k])));
            if (match)
                return candidate;
        }
        return null;
    }

    /** Sets a column from its locale-neutral message value, without validation: checkValidateErrors validates it. */
    private void setColumnValue(MboRemote target, String column, String value) throws MXException, RemoteException
    {
        int type = target.getMboValueData(column).getTypeAsInt();
        if (value == null || value.length() == 0)
            target.setValueNull(column, 3L);
        else if (type == 3 || type == 4 || type == 5)
            target.setValue(column, ConversionUtil.stringToDate(value), 3L);
        else if (type == 6 || type == 7 || type == 18)
            target.setValue(column, Long.parseLong(value.trim()), 3L);
        else if (type >= 8 && type <= 11)
            target.setValue(column, Double.parseDouble(value.trim()), 3L);
        else if (type == 12)
            target.setValue(column, ConversionUtil.stringToBoolean(value), 3L);
        else
            target.setValue(column, value, 3L);
    }
}
