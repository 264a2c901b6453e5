package psdi.mbo;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;

import psdi.security.ProfileRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.txn.MXTransaction;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

/**
 * One business object: a row of its object's table, one MboValue an attribute. A remote object,
 * so a client works on it as the server does.
 */
public abstract class Mbo implements MboRemote, MboConstants
{
    private MboSet thisSet;
    private LinkedHashMap<String, MboValue> values = new LinkedHashMap<String, MboValue>();
    private HashMap<String, MboSet> relatedSets = new HashMap<String, MboSet>();
    private long flags = 0;
    private boolean toBeAdded = false;
    private boolean toBeDeleted = false;
    private boolean selected = false;
    private boolean modified = false;

    public Mbo(MboSet ms) throws RemoteException
    {
        MXServer.exportIfRemote(this);
        thisSet = ms;
    }

    /** Creates the values of the object's attributes. */
    void createValues() throws MXException
    {
        for (MboValueInfo mvi : getMboSetInfo().getAttributes())
            values.put(mvi.getName(), new MboValue(this, mvi));
    }

    /** Hook: called after the object is loaded or added. */
    public void init() throws MXException
    {
    }

    /** Hook: called when a new object is added to its set, after its defaults. */
    public void add() throws MXException, RemoteException
    {
    }

    /** Hook: checks before the object is saved; by default each required attribute has a value. */
    public void appValidate() throws MXException, RemoteException
    {
        if (toBeDeleted)
            return;
        for (MboValue mv : values.values())
            if (mv.isRequired() && mv.isNull())
                throw new MXApplicationException("system", "null", new Object[] { mv.getMboValueInfo().getTitle() });
    }

    /** Hook: runs in the save transaction before the object's SQL. */
    protected void save() throws MXException, RemoteException
    {
    }

    /** Hook: throws when the object may not be deleted. */
    public void canDelete() throws MXException, RemoteException
    {
    }

    public String getName()
    {
        return thisSet.getName();
    }

    public MboSetInfo getMboSetInfo()
    {
        return thisSet.getMboSetInfo();
    }

    /** True when the object is the named one or is stored in the named object's table. */
    public boolean isBasedOn(String objectName)
    {
        return getName().equalsIgnoreCase(objectName) || objectName.equalsIgnoreCase(getMboSetInfo().getEntityName());
    }

    public MboSetRemote getThisMboSet()
    {
        return thisSet;
    }

    MboSet getThisSet()
    {
        return thisSet;
    }

    public MboRemote getOwner()
    {
        return thisSet.getOwner();
    }

    public UserInfo getUserInfo()
    {
        return thisSet.getUserInfo();
    }

    public MboServerInterface getMboServer()
    {
        return thisSet.getMboServer();
    }

    public MXTransaction getMXTransaction()
    {
        return thisSet.getMXTransaction();
    }

    public MXLogger getMboLogger()
    {
        return MXLoggerFactory.getLogger("maximo.mbo." + getName());
    }

    public Translate getTranslator()
    {
        return Translate.getTranslator();
    }

    public MboValue getMboValue(String attribute) throws MXException
    {
        MboValue mv = values.get(attribute.toUpperCase());
        if (mv == null)
            throw new MXApplicationException("system", "noattribute", new Object[] { attribute });
        return mv;
    }

    LinkedHashMap<String, MboValue> getValues()
    {
        return values;
    }

    HashMap<String, MboSet> getRelatedSets()
    {
        return relatedSets;
    }

    public String getString(String attribute) throws MXException
    {
        return getMboValue(attribute).getString();
    }

    public int getInt(String attribute) throws MXException
    {
        return getMboValue(attribute).getInt();
    }

    public long getLong(String attribute) throws MXException
    {
        return getMboValue(attribute).getLong();
    }

    public double getDouble(String attribute) throws MXException
    {
        return getMboValue(attribute).getDouble();
    }

    public float getFloat(String attribute) throws MXException
    {
        return (float) getMboValue(attribute).getDouble();
    }

    public boolean getBoolean(String attribute) throws MXException
    {
        return getMboValue(attribute).getBoolean();
    }

    public Date getDate(String attribute) throws MXException
    {
        return getMboValue(attribute).getDate();
    }

    public boolean isNull(String attribute) throws MXException
    {
        return getMboValue(attribute).isNull();
    }

    public void setValue(String attribute, String value) throws MXException, RemoteException
    {
        setValue(attribute, value, 0L);
    }

    public void setValue(String attribute, String value, long accessModifier) throws MXException, RemoteException
    {
        getMboValue(attribute).setValue(value, accessModifier);
    }

    public void setValue(String attribute, boolean value) throws MXException, RemoteException
    {
        setValue(attribute, value, 0L);
    }

    public void setValue(String attribute, boolean value, long accessModifier) throws MXException, RemoteException
    {
        getMboValue(attribute).setObject(Boolean.valueOf(value), accessModifier);
    }

    public void setValue(String attribute, int value) throws MXException, RemoteException
    {
        setValue(attribute, (long) value, 0L);
    }

    public void setValue(String attribute, int value, long accessModifier) throws MXException, RemoteException
    {
        setValue(attribute, (long) value, accessModifier);
    }

    public void setValue(String attribute, long value) throws MXException, RemoteException
    {
        setValue(attribute, value, 0L);
    }

    public void setValue(String attribute, long value, long accessModifier) throws MXException, RemoteException
    {
        MboValue mv = getMboValue(attribute);
        mv.setObject(mv.toObject(Long.toString(value)), accessModifier);
    }

    public void setValue(String attribute, double value) throws MXException, RemoteException
    {
        setValue(attribute, value, 0L);
    }

    public void setValue(String attribute, double value, long accessModifier) throws MXException, RemoteException
    {
        getMboValue(attribute).setObject(Double.valueOf(value), accessModifier);
    }

    public void setValue(String attribute, Date value) throws MXException, RemoteException
    {
        setValue(attribute, value, 0L);
    }

    public void setValue(String attribute, Date value, long accessModifier) throws MXException, RemoteException
    {
        getMboValue(attribute).setObject(value, accessModifier);
    }

    /** The bytes of a binary attribute; null when it holds none. */
    public byte[] getBytes(String attribute) throws MXException
    {
        Object v = getMboValue(attribute).getObject();
        return v instanceof byte[] ? (byte[]) v : null;
    }

    public void setValue(String attribute, byte[] value) throws MXException, RemoteException
    {
        getMboValue(attribute).setObject(value, 0L);
    }

    /** Copies this object's persistent values, less its unique id, into a new row of the set. */
    public MboRemote copy(MboSetRemote mboSet) throws MXException, RemoteException
    {
        Mbo copy = (Mbo) mboSet.add();
        String id = getMboSetInfo().getUniqueIDName();
        for (MboValue mv : values.values())
        {
            String name = mv.getName();
            if (mv.getMboValueInfo().isPersistent() && !name.equalsIgnoreCase(id) && copy.getMboSetInfo().getMboValueInfo(name) != null)
                copy.getMboValue(name).setObject(mv.getObject(), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
        }
        return copy;
    }

    public void setValueNull(String attribute) throws MXException, RemoteException
    {
        setValueNull(attribute, 0L);
    }

    public void setValueNull(String attribute, long accessModifier) throws MXException, RemoteException
    {
        getMboValue(attribute).setObject(null, accessModifier);
    }

    /**
     * The set of the relationship, its where clause bound to this object's values; the same set
     * each time it is asked.
     */
    public MboSetRemote getMboSet(String relationship) throws MXException, RemoteException
    {
        MboSet set = relatedSets.get(relationship.toUpperCase());
        if (set == null)
        {
            RelationInfo ri = getMboSetInfo().getRelationInfo(relationship);
            if (ri == null)
                throw new MXApplicationException("system", "norelationship", new Object[] { relationship });
            set = relatedSet(relationship, ri.getDest(), ri.getSqlExpr());
        }
        return set;
    }

    /** A set of the object by the where clause, kept under the name like a relationship's. */
    public MboSetRemote getMboSet(String name, String objectName, String where) throws MXException, RemoteException
    {
        MboSet set = relatedSets.get(name.toUpperCase());
        if (set == null)
            set = relatedSet(name, objectName, where);
        return set;
    }

    private MboSet relatedSet(String name, String objectName, String where) throws MXException, RemoteException
    {
        MboSet set = (MboSet) MXServer.getMXServer().getMboSet(objectName, getUserInfo());
        set.setOwner(this);
        set.setRelationship(new SqlFormat(this, where).format());
        set.setRelationshipBinding(where);
        relatedSets.put(name.toUpperCase(), set);
        return set;
    }

    /** The values the attribute may take: its field class's list, else its domain. */
    public MboSetRemote getList(String attribute) throws MXException, RemoteException
    {
        MboValue mv = getMboValue(attribute);
        if (mv.getFieldClass() != null)
            return mv.getFieldClass().getList();
        return getDomainList(mv.getMboValueInfo());
    }

    MboSetRemote getDomainList(MboValueInfo mvi) throws MXException, RemoteException
    {
        if (mvi.getDomainId() == null)
            return null;
        String where = "domainid = '" + SqlFormat.getSQLString(mvi.getDomainId()) + "'";
        MboSetRemote alnSet = getMboSet("$ALN" + mvi.getName(), "ALNDOMAIN", where);
        if (!alnSet.isEmpty())
            return alnSet;
        return getMboSet("$SYN" + mvi.getName(), "SYNONYMDOMAIN", where);
    }

    public MboValueData getMboValueData(String attribute) throws MXException
    {
        return getMboValue(attribute).getMboValueData();
    }

    public MboValueInfoStatic getMboValueInfoStatic(String attribute) throws MXException
    {
        return new MboValueInfoStatic(getMboValue(attribute).getMboValueInfo());
    }

    public long getUniqueIDValue() throws MXException
    {
        return getLong(getMboSetInfo().getUniqueIDName());
    }

    public boolean toBeAdded()
    {
        return toBeAdded;
    }

    void setToBeAdded(boolean toBeAdded)
    {
        this.toBeAdded = toBeAdded;
    }

    public boolean toBeDeleted()
    {
        return toBeDeleted;
    }

    /** Marks the object as chosen in its set, as a list's selection does. */
    public void select()
    {
        selected = true;
    }

    public boolean isSelected()
    {
        return selected;
    }

    public boolean toBeUpdated()
    {
        return modified && !toBeAdded && !toBeDeleted;
    }

    public boolean isModified()
    {
        return modified;
    }

    /** The names of the child objects to delete before the object's children are inserted; none here. */
    public java.util.Vector getDeleteForInsertList()
    {
        return null;
    }

    void setModified(boolean modified)
    {
        this.modified = modified;
    }

    boolean toBeSaved()
    {
        return toBeAdded || toBeDeleted || modified;
    }

    public void delete() throws MXException, RemoteException
    {
        delete(0L);
    }

    /** Marks the object to be deleted when its set is saved. */
    public void delete(long accessModifier) throws MXException, RemoteException
    {
        if ((accessModifier & NOACCESSCHECK) == 0)
            canDelete();
        toBeDeleted = true;
    }

    public void undelete() throws MXException, RemoteException
    {
        toBeDeleted = false;
    }

    public void setFlag(long flag, boolean state)
    {
        flags = state ? (flags | flag) : (flags & ~flag);
    }

    public boolean isFlagSet(long flag)
    {
        return (flags & flag) == flag;
    }

    public void setFieldFlag(String attribute, long flag, boolean state)
    {
        MboValue mv = values.get(attribute.toUpperCase());
        if (mv != null)
            mv.setFlag(flag, state);
    }

    public void setFieldFlag(String[] attributes, long flag, boolean state)
    {
        for (int i = 0; i < attributes.length; i++)
            setFieldFlag(attributes[i], flag, state);
    }

    /** A set of all rows of the object, kept under the name like a relationship's. */
    public MboSetRemote getMboSet(String name, String objectName) throws MXException, RemoteException
    {
        return getMboSet(name, objectName, "");
    }

    /** Copies all this object's values, unchecked, into a new row of the set. */
    public MboRemote blindCopy(MboSetRemote mboSet) throws MXException, RemoteException
    {
        Mbo copy = (Mbo) mboSet.add();
        for (MboValue mv : values.values())
            if (copy.getMboSetInfo().getMboValueInfo(mv.getName()) != null)
                copy.getMboValue(mv.getName()).setObject(mv.getObject(), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
        return copy;
    }

    /** Checks the object as a save would. */
    public void validate() throws MXException, RemoteException
    {
        appValidate();
    }

    public String getUniqueIDName()
    {
        return getMboSetInfo().getUniqueIDName();
    }

    public String getUserName()
    {
        return getUserInfo().getUserName();
    }

    public ProfileRemote getProfile() throws MXException, RemoteException
    {
        return thisSet.getProfile();
    }

    /** Whether the user may use the app option on this object; every option by default. */
    public boolean sigopGranted(String optionName) throws MXException, RemoteException
    {
        return true;
    }

    /** Whether the condition of the number holds for this object; no conditions are defined here, so none does. */
    public boolean evaluateCondition(String condNum) throws MXException, RemoteException
    {
        return false;
    }
}
