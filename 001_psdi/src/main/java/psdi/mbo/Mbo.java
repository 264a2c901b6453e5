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

    /** Hook: sets the flags of the attribute when the object is loaded or added. */
    public void initFieldFlagsOnMbo(String attribute) throws MXException
    {
    }

    /** Hook: called when a related set of the object is made. */
    public void initRelationship(String relationshipName, MboSetRemote relatedSet) throws MXException, RemoteException
    {
    }

    /** Hook: called on the first change of a loaded object. */
    public void modify() throws MXException, RemoteException
    {
    }

    /** Hook: sets the object's autokeyed attributes. */
    public void generateAutoKey() throws MXException, RemoteException
    {
    }

    /** Hook: the key attribute changed; related keys follow. */
    public void propagateKeyValue(String keyName, String keyValue) throws MXException, RemoteException
    {
    }

    /** The attributes validated first at save, in order. */
    public String[] getValidateOrder()
    {
        return new String[0];
    }

    /** Hook: true when the attribute is not copied by copy(). */
    protected boolean skipCopyField(MboValueInfo mvi) throws RemoteException, MXException
    {
        return false;
    }

    /** A copy of this object added to its own set. */
    public MboRemote copy() throws MXException, RemoteException
    {
        return copy(thisSet);
    }

    /** A copy of this object added at the end of the set (so copies keep their order): each persistent attribute but the keys; a related set's owner keeps its keys. */
    public MboRemote copy(MboSetRemote target) throws MXException, RemoteException
    {
        target = (MboSetRemote) MXServer.localObject(target);
        Mbo copy = (Mbo) target.addAtEnd();
        for (MboValue mv : values.values())
        {
            MboValueInfo mvi = mv.getMboValueInfo();
            if (!mvi.isPersistent() || mvi.getName().equals(getMboSetInfo().getUniqueIDName()) || mvi.autoKeyName != null
                || skipCopyField(mvi) || copy.getMboSetInfo().getMboValueInfo(mvi.getName()) == null)
                continue;
            copy.getMboValue(mvi.getName()).setObject(mv.getObject(), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
        }
        if (target instanceof MboSet)
            ((MboSet) target).setRelationshipKeys(copy);
        return copy;
    }

    public MboRemote duplicate() throws MXException, RemoteException
    {
        return copy();
    }

    /** Sets each empty attribute that has a default in the data dictionary to its default. */
    public void setDefaultValue() throws MXException, RemoteException
    {
        for (MboValue mv : values.values())
            if (mv.getMboValueInfo().getDefaultValue() != null && mv.isNull())
                mv.setObject(mv.toObject(mv.getMboValueInfo().getDefaultValue()), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
    }

    public void setAppDefaultValue() throws MXException, RemoteException
    {
    }

    /** The organization or site of the system variable's scope; null for a system-wide one. */
    public String getOrgSiteForMaxvar(String varName) throws MXException, RemoteException
    {
        String type = ((psdi.server.MaxVarService) getMboServer().getMaxVar()).getMaxVarType(varName);
        if ("ORG".equalsIgnoreCase(type) || "ORGANIZATION".equalsIgnoreCase(type))
            return getString("orgid");
        if ("SITE".equalsIgnoreCase(type))
            return getString("siteid");
        return null;
    }

    public java.util.Locale getClientLocale()
    {
        return getUserInfo().getLocale();
    }

    public java.util.TimeZone getClientTimeZone()
    {
        return getUserInfo().getTimeZone();
    }

    public psdi.security.ProfileRemote getProfile() throws MXException, RemoteException
    {
        return ((psdi.security.SecurityServiceRemote) MXServer.getMXServer().lookup("SECURITY")).getProfile(getUserInfo());
    }

    /** The item set of the organization objects are added in: the insert organization's. */
    public String getInsertItemSetId() throws MXException, RemoteException
    {
        Object v = MXServer.getMXServer().getDBManager().queryValue("select itemsetid from organization where orgid = ?", getProfile().getInsertOrg());
        return v == null ? null : v.toString();
    }

    /** Throws when the user may not use the signature option of the object's application; no option is restricted here. */
    public void sigOptionAccessAuthorized(String optionName) throws MXException, RemoteException
    {
    }

    public boolean isSelected()
    {
        return selected;
    }

    public void select()
    {
        selected = true;
    }

    /** A zombie is an object of no set, made only to run its rules; none here. */
    public boolean isZombie()
    {
        return false;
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
        RelationInfo ri = getMboSetInfo().getRelationInfo(relationship);
        if (set != null && (ri == null || set.getRelationship().equals(new SqlFormat(this, ri.getSqlExpr()).format())
            || set.followOwnerKeys(new SqlFormat(this, ri.getSqlExpr()).format())))
            return set;
        if (ri == null)
            throw new MXApplicationException("system", "norelationship", new Object[] { relationship });
        return relatedSet(relationship, ri.getDest(), ri.getSqlExpr());
    }

    /** The new objects of the related sets take this object's current key values. */
    void followKeys() throws MXException, RemoteException
    {
        for (java.util.Map.Entry<String, MboSet> e : relatedSets.entrySet())
        {
            RelationInfo ri = getMboSetInfo().getRelationInfo(e.getKey());
            if (ri != null)
                e.getValue().followOwnerKeys(new SqlFormat(this, ri.getSqlExpr()).format());
        }
    }

    /** A set of the object by the where clause, kept under the name like a relationship's; another object or clause gives a new set. */
    public MboSetRemote getMboSet(String name, String objectName, String where) throws MXException, RemoteException
    {
        MboSet set = relatedSets.get(name.toUpperCase());
        if (set == null || !set.getName().equalsIgnoreCase(objectName) || !set.getRelationship().equals(new SqlFormat(this, where).format()))
            set = relatedSet(name, objectName, where);
        return set;
    }

    private MboSet relatedSet(String name, String objectName, String where) throws MXException, RemoteException
    {
        MboSet set = (MboSet) MXServer.getMXServer().getMboSet(objectName, getUserInfo());
        set.setOwner(this);
        set.setRelationship(new SqlFormat(this, where).format());
        set.setRelationshipKeys(where);
        set.joinTransaction(thisSet.getMXTransaction());
        relatedSets.put(name.toUpperCase(), set);
        initRelationship(name, set);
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

    public boolean toBeSaved()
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

    /** Whether one of the user's security groups is granted the option (APPLICATIONAUTH). */
    public boolean sigopGranted(String optionname) throws MXException, RemoteException
    {
        return MXServer.getMXServer().getDBManager().queryValue("select 1 from applicationauth where optionname = ? and groupname in "
            + "(select groupname from groupuser where userid = ?)", optionname, getUserInfo().getUserName()) != null;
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

    public void setFieldFlag(String[] attributes, long flag, boolean state)
    {
        for (int i = 0; i < attributes.length; i++)
            setFieldFlag(attributes[i], flag, state);
    }

    public MboSetRemote getMboSet(String name, String objectName) throws MXException, RemoteException
    {
        return getMboSet(name, objectName, "");
    }

    public void setFieldFlag(String attribute, long flag, boolean state)
    {
        MboValue mv = values.get(attribute.toUpperCase());
        if (mv != null)
            mv.setFlag(flag, state);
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

    /** Whether the condition of the number holds for this object; no conditions are defined here, so none does. */
    public boolean evaluateCondition(String condNum) throws MXException, RemoteException
    {
        return false;
    }
}
