package psdi.mbo;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Vector;

import psdi.security.ConnectionKey;
import psdi.security.ProfileRemote;
import psdi.security.SecurityServiceRemote;
import psdi.security.UserInfo;
import psdi.server.DBManager;
import psdi.server.MXServer;
import psdi.txn.MXTransaction;
import psdi.util.MXException;
import psdi.util.MXSystemException;

/**
 * A set of business objects of one object. It loads its rows with
 * select * from table where (relationship) and (where) and (query by example) order by ...,
 * the first time one is asked for, and again after reset().
 */
public abstract class MboSet implements MboSetRemote, MboConstants
{
    private MboServerInterface mboServer;
    private MboSetInfo info;
    private UserInfo userInfo;
    private Mbo owner;
    private String relationship = "";
    private String where = "";
    private String orderBy = null;
    private MboQbe qbe;
    /** Where clauses of query values on related objects' attributes, by REL.ATTRIBUTE. */
    private LinkedHashMap<String, String> relatedQbe = new LinkedHashMap<String, String>();
    /** The query values as given, by upper-case attribute (REL.ATTRIBUTE for related ones). */
    private LinkedHashMap<String, String> qbeValues = new LinkedHashMap<String, String>();
    private Vector<Mbo> mbos = new Vector<Mbo>();
    private boolean loaded = false;
    private boolean dmDeploySet = false;
    private int current = -1;
    private int queryTimeout = 0;
    private long flags = 0;
    private MXTransaction txn;
    private String app;

    public MboSet(MboServerInterface ms) throws RemoteException
    {
        MXServer.exportIfRemote(this);
        mboServer = ms;
    }

    /** Creates one business object of this set. */
    protected abstract Mbo getMboInstance(MboSet ms) throws MXException, RemoteException;

    /** A new set of the object, of the set class the data dictionary names. */
    public static MboSet create(MboSetInfo info, MboServerInterface service, UserInfo userInfo) throws MXException
    {
        MboSet set;
        try
        {
            set = (MboSet) Class.forName(info.getClassName()).getConstructor(MboServerInterface.class).newInstance(service);
        }
        catch (Exception e)
        {
            throw new MXSystemException("system", "major", e);
        }
        set.info = info;
        set.userInfo = userInfo;
        set.qbe = new MboQbe(info, userInfo);
        return set;
    }

    void setOwner(Mbo owner)
    {
        this.owner = owner;
    }

    public void setOwner(MboRemote owner)
    {
        this.owner = (Mbo) owner;
    }

    public void setRelationship(String relationship)
    {
        this.relationship = relationship == null ? "" : relationship;
    }

    public String getName()
    {
        return info.getName();
    }

    public MboSetInfo getMboSetInfo()
    {
        return info;
    }

    public MboServerInterface getMboServer()
    {
        return mboServer;
    }

    public UserInfo getUserInfo()
    {
        return userInfo;
    }

    public MboRemote getOwner()
    {
        return owner;
    }

    public MXTransaction getMXTransaction()
    {
        if (txn == null)
            txn = new MXTransaction();
        return txn;
    }

    public void setWhere(String where)
    {
        this.where = where == null ? "" : where;
    }

    /** The where clause of the set's load: relationship, where and query by example joined. */
    public String getWhere() throws MXException
    {
        StringBuffer buf = new StringBuffer();
        String[] parts = { relationship, where, qbe.getWhere(), String.join(" and ", relatedQbe.values()) };
        for (int i = 0; i < parts.length; i++)
        {
            if (parts[i].trim().length() == 0)
                continue;
            if (buf.length() > 0)
                buf.append(" and ");
            buf.append("(").append(parts[i]).append(")");
        }
        return buf.toString();
    }

    /** Seconds the set's load may take; 0 for no limit. */
    public void setQueryTimeout(int seconds)
    {
        queryTimeout = seconds;
    }

    public void setOrderBy(String orderBy)
    {
        this.orderBy = orderBy;
    }

    public void setQbe(String attribute, String value) throws MXException
    {
        if (value == null || value.trim().length() == 0)
            qbeValues.remove(attribute.toUpperCase());
        else
            qbeValues.put(attribute.toUpperCase(), value);
        int dot = attribute.indexOf('.');
        if (dot > 0)
        {
            setRelatedQbe(attribute.substring(0, dot), attribute.substring(dot + 1), value);
            return;
        }
        qbe.setQbe(attribute, value);
    }

    /** The query values of the attributes, "" where none is set. */
    public String[] getQbe(String[] attributes)
    {
        String[] values = new String[attributes.length];
        for (int i = 0; i < attributes.length; i++)
            values[i] = qbeValues.containsKey(attributes[i].toUpperCase()) ? qbeValues.get(attributes[i].toUpperCase()) : "";
        return values;
    }

    /** Query by site: every site is queried here, so nothing is added to the query. */
    public void setQueryBySiteQbe()
    {
    }

    public void setQbeExactMatch(boolean exactMatch)
    {
        qbe.setQbeExactMatch(exactMatch);
    }

    /** Whether this set, or a set its objects reached through relationships, holds a change to save. */
    public boolean toBeSaved()
    {
        ArrayList<MboSet> sets = new ArrayList<MboSet>();
        collectSets(sets);
        for (MboSet set : sets)
            for (Mbo mbo : set.mbos)
                if (mbo.toBeSaved())
                    return true;
        return false;
    }

    /**
     * The query value of an attribute of the objects of a relationship (REL.ATTRIBUTE): the set
     * keeps the objects that have a related object matching it.
     */
    private void setRelatedQbe(String relationName, String attribute, String value) throws MXException
    {
        String key = (relationName + "." + attribute).toUpperCase();
        if (value == null || value.trim().length() == 0)
        {
            relatedQbe.remove(key);
            return;
        }
        RelationInfo ri = info.getRelationInfo(relationName);
        if (ri == null)
            throw new MXSystemException("system", "norelationship", new Object[] { relationName });
        MboSetInfo childInfo;
        try
        {
            childInfo = MXServer.getMXServer().getMaximoDD().getMboSetInfo(ri.getDest());
        }
        catch (RemoteException e)
        {
            throw new MXSystemException("system", "major", e);
        }
        MboQbe childQbe = new MboQbe(childInfo, userInfo);
        childQbe.setQbe(attribute, value);
        String join = ri.getSqlExpr().replaceAll(":(\\w+)", info.getEntityName() + ".$1");
        relatedQbe.put(key, "exists (select 1 from " + childInfo.getEntityName() + " where " + join + " and " + childQbe.getWhere() + ")");
    }

    /** Drops the loaded objects; the next access loads them again. */
    public void reset()
    {
        mbos.clear();
        loaded = false;
        current = -1;
    }

    /** Releases the loaded objects; a set holding changes not yet saved keeps them for the save. */
    public void close()
    {
        for (Mbo mbo : mbos)
            if (mbo.toBeSaved())
                return;
        reset();
    }

    private void load() throws MXException, RemoteException
    {
        if (loaded)
            return;
        loaded = true;
        if (!info.isPersistent())
            return;
        String sql = "select * from " + info.getEntityName();
        String w = getWhere();
        if (w.length() > 0)
            sql += " where " + w;
        if (orderBy != null && orderBy.trim().length() > 0)
            sql += " order by " + orderBy;
        DBManager dbm = MXServer.getMXServer().getDBManager();
        ConnectionKey key = userInfo.getConnectionKey();
        Connection con = dbm.getConnection(key);
        try
        {
            Statement st = con.createStatement();
            try
            {
                st.setQueryTimeout(queryTimeout);
                ResultSet rs = st.executeQuery(sql);
                while (rs.next())
                {
                    Mbo mbo = getMboInstance(this);
                    mbo.createValues();
                    for (MboValue mv : mbo.getValues().values())
                        if (mv.getMboValueInfo().isPersistent())
                            mv.setObject(rs.getObject(mv.getMboValueInfo().getEntityColumnName()));
                    mbos.add(mbo);
                    mbo.init();
                    initFieldFlags(mbo);
                }
            }
            finally
            {
                st.close();
            }
        }
        catch (SQLException e)
        {
            throw new MXSystemException("system", "sql", new Object[] { e.getMessage() + " (" + sql + ")" }, e);
        }
        finally
        {
            dbm.freeConnection(key);
        }
        if (!mbos.isEmpty())
            current = 0;
    }

    Vector<Mbo> getMbos() throws MXException, RemoteException
    {
        load();
        return mbos;
    }

    /** The object at the index, which becomes the current one; null past the end. */
    public MboRemote getMbo(int index) throws MXException, RemoteException
    {
        load();
        if (index < 0 || index >= mbos.size())
            return null;
        current = index;
        return mbos.get(index);
    }

    public MboRemote getMbo()
    {
        return current >= 0 && current < mbos.size() ? mbos.get(current) : null;
    }

    public MboRemote getMboForUniqueId(long id) throws MXException, RemoteException
    {
        for (Mbo mbo : getMbos())
            if (mbo.getUniqueIDValue() == id)
                return mbo;
        return null;
    }

    public int count() throws MXException, RemoteException
    {
        return getMbos().size();
    }

    /** The number of objects; with 16, only those not marked for deletion. */
    public int count(int type) throws MXException, RemoteException
    {
        if ((type & 16) == 0)
            return count();
        int n = 0;
        for (Mbo mbo : getMbos())
            if (!mbo.toBeDeleted())
                n++;
        return n;
    }

    /** The largest value of the attribute over the objects not marked for deletion; 0 when none. */
    public double max(String attribute) throws MXException, RemoteException
    {
        double max = 0;
        for (Mbo mbo : getMbos())
            if (!mbo.toBeDeleted() && !mbo.isNull(attribute))
                max = Math.max(max, mbo.getDouble(attribute));
        return max;
    }

    public int getSize()
    {
        return mbos.size();
    }

    public boolean isEmpty() throws MXException, RemoteException
    {
        return count() == 0;
    }

    public MboRemote moveFirst() throws MXException, RemoteException
    {
        return getMbo(0);
    }

    public MboRemote moveNext() throws MXException, RemoteException
    {
        return getMbo(current + 1);
    }

    public MboRemote add() throws MXException, RemoteException
    {
        return add(0);
    }

    public MboRemote addAtEnd() throws MXException, RemoteException
    {
        return add(getMbos().size());
    }

    /**
     * A new object: its defaults, its unique id and autokeys, then its add() and init().
     */
    private Mbo add(int index) throws MXException, RemoteException
    {
        load();
        Mbo mbo = getMboInstance(this);
        mbo.createValues();
        mbo.setToBeAdded(true);
        for (MboValue mv : mbo.getValues().values())
        {
            MboValueInfo mvi = mv.getMboValueInfo();
            if (mvi.getDefaultValue() != null)
                mv.setObject(mv.toObject(mvi.getDefaultValue()));
            if (mvi.autoKeyName != null && autoKey)
                mv.setObject(nextAutoKey(mvi));
        }
        if (info.getUniqueIDName() != null && info.isPersistent())
            mbo.getMboValue(info.getUniqueIDName()).setObject(Long.valueOf(nextSequence(info.getEntityName() + "seq")));
        setRelationshipKeys(mbo);
        mbos.add(index, mbo);
        current = index;
        mbo.add();
        mbo.init();
        initFieldFlags(mbo);
        return mbo;
    }

    private void initFieldFlags(Mbo mbo) throws MXException
    {
        for (String attribute : mbo.getValues().keySet())
            mbo.initFieldFlagsOnMbo(attribute);
    }

    /** A new object; the access modifier is the caller's, the add is the same. */
    public MboRemote add(long accessModifier) throws MXException, RemoteException
    {
        return add(0);
    }

    private ArrayList<MXException> warnings = new ArrayList<MXException>();

    /** A message for the user about the last operation, that does not stop it. */
    public void addWarning(MXException e)
    {
        warnings.add(e);
    }

    /** The warnings added since the last call; they are then cleared. */
    public MXException[] getWarnings()
    {
        MXException[] w = warnings.toArray(new MXException[0]);
        warnings.clear();
        return w;
    }

    /** A set of the object by the where clause, of this set's user. */
    /** A set of the object for this set's transaction: its changes are saved with this set. */
    public MboSetRemote getSharedMboSet(String objectName, String where) throws MXException, RemoteException
    {
        MboSet set = (MboSet) MXServer.getMXServer().getMboSet(objectName, userInfo);
        set.setWhere(where);
        set.joinTransaction(getMXTransaction());
        return set;
    }

    public String getRelationship()
    {
        return relationship;
    }

    /** The sum of the attribute, or of the product of attributes joined by *, over the objects not marked for deletion. */
    public double sum(String attribute) throws MXException, RemoteException
    {
        String[] factors = attribute.split("\\*");
        double total = 0;
        for (Mbo mbo : getMbos())
        {
            if (mbo.toBeDeleted())
                continue;
            double v = 1;
            for (int i = 0; i < factors.length; i++)
                v *= mbo.getDouble(factors[i].trim());
            total = psdi.util.MXMath.add(total, v);
        }
        return total;
    }

    /** Copies each object not marked for deletion into the target set. */
    public void copy(MboSetRemote target) throws MXException, RemoteException
    {
        for (Mbo mbo : new ArrayList<Mbo>(getMbos()))
            if (!mbo.toBeDeleted())
                mbo.copy(target);
    }

    /** Copies the listed attributes of each object into a new object of the target set. */
    public void copy(MboSetRemote target, String[] sourceAttributes, String[] targetAttributes) throws MXException, RemoteException
    {
        for (Mbo mbo : new ArrayList<Mbo>(getMbos()))
        {
            if (mbo.toBeDeleted())
                continue;
            MboRemote copy = target.addAtEnd();
            for (int i = 0; i < sourceAttributes.length; i++)
                copy.setValue(targetAttributes[i], mbo.getString(sourceAttributes[i]), NOACCESSCHECK);
        }
    }

    /** The data dictionary default of the attribute. */
    public String getDefaultValue(String attribute)
    {
        MboValueInfo mvi = info.getMboValueInfo(attribute);
        return mvi == null ? null : mvi.getDefaultValue();
    }

    /** The objects the user selected. */
    public Vector getSelection() throws MXException, RemoteException
    {
        Vector<Mbo> selection = new Vector<Mbo>();
        for (Mbo mbo : getMbos())
            if (mbo.isSelected())
                selection.add(mbo);
        return selection;
    }

    /** Takes the pending object out of the set without any SQL. */
    public void remove(int index) throws MXException, RemoteException
    {
        getMbos().remove(index);
        if (current >= mbos.size())
            current = mbos.size() - 1;
    }

    public void remove(MboRemote mbo) throws MXException, RemoteException
    {
        remove(getMbos().indexOf(mbo));
    }

    public void remove() throws MXException, RemoteException
    {
        remove(current);
    }

    public void resetQbe() throws MXException
    {
        qbe = new MboQbe(info, userInfo);
        relatedQbe.clear();
        qbeValues.clear();
    }

    /** Loads the set again holding only the selected objects, which stay selected. */
    public void resetWithSelection() throws MXException, RemoteException
    {
        StringBuffer ids = new StringBuffer();
        for (Mbo mbo : getMbos())
            if (mbo.isSelected())
                ids.append(ids.length() > 0 ? ", " : "").append(mbo.getLong(info.getUniqueIDName()));
        setWhere((where.length() > 0 ? "(" + where + ") and " : "") + info.getUniqueIDName() + " in (" + (ids.length() > 0 ? ids : "null") + ")");
        reset();
        for (Mbo mbo : getMbos())
            mbo.select();
    }

    private boolean autoKey = true;

    /** Turns autokeys of new objects on or off; returns the previous setting. */
    public boolean setAutoKeyFlag(boolean autoKey)
    {
        boolean previous = this.autoKey;
        this.autoKey = autoKey;
        return previous;
    }

    public void undeleteAll() throws MXException, RemoteException
    {
        for (Mbo mbo : getMbos())
            if (mbo.toBeDeleted())
                mbo.undelete();
    }

    /** A related set saves in the transaction of its owner's set. */
    void joinTransaction(MXTransaction transaction)
    {
        txn = transaction;
        txn.add(this);
    }

    private String relationshipKeys = null;

    /** The where clause of the relationship before binding: its "attribute = :ownerattribute" parts key new objects. */
    void setRelationshipKeys(String where)
    {
        relationshipKeys = where;
    }

    /**
     * The owner's keys changed: a set that holds only new objects keeps them under the new
     * relationship, with the owner's new key values (and so on down); false for any other set.
     */
    boolean followOwnerKeys(String relationship) throws MXException, RemoteException
    {
        if (mbos.isEmpty())
            return false;
        for (Mbo mbo : mbos)
            if (!mbo.toBeAdded())
                return false;
        if (!relationship.equals(this.relationship))
        {
            this.relationship = relationship;
            for (Mbo mbo : mbos)
            {
                setRelationshipKeys(mbo);
                mbo.followKeys();
            }
        }
        return true;
    }

    /** Gives a new object of a related set the owner's values of the relationship's keys, where the owner has one. */
    void setRelationshipKeys(Mbo mbo) throws MXException, RemoteException
    {
        if (owner == null || relationshipKeys == null)
            return;
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("(?i)\\b(\\w+)\\s*=\\s*:(\\w+)").matcher(relationshipKeys);
        while (m.find())
        {
            if (info.getMboValueInfo(m.group(1)) == null || owner.getMboSetInfo().getMboValueInfo(m.group(2)) == null
                || owner.getMboValue(m.group(2)).isNull())
                continue;
            mbo.getMboValue(m.group(1)).setObject(owner.getMboValue(m.group(2)).getObject(), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
        }
    }

    private long nextSequence(String sequence) throws MXException, RemoteException
    {
        Object v = MXServer.getMXServer().getDBManager().queryValue("select " + sequence + ".nextval from dual");
        return ((Number) v).longValue();
    }

    /** The autokey's prefix and seed, taken by AutoKey on a connection of its own. */
    private String nextAutoKey(MboValueInfo mvi) throws MXException, RemoteException
    {
        DBManager dbm = MXServer.getMXServer().getDBManager();
        ConnectionKey key = new ConnectionKey();
        Connection con = dbm.getConnection(key);
        try
        {
            return new AutoKey(con, mvi, null, null, null).nextValue();
        }
        finally
        {
            dbm.freeConnection(key);
        }
    }

    public void deleteAll() throws MXException, RemoteException
    {
        deleteAll(0L);
    }

    public void deleteAll(long accessModifier) throws MXException, RemoteException
    {
        for (Mbo mbo : getMbos())
            mbo.delete(accessModifier);
    }

    /** Marks the set as one a migration deployment loads. */
    public void setDMDeploySet(boolean dmDeploySet)
    {
        this.dmDeploySet = dmDeploySet;
    }

    public void setFlag(long flag, boolean state)
    {
        flags = state ? (flags | flag) : (flags & ~flag);
    }

    public boolean isFlagSet(long flag)
    {
        return (flags & flag) == flag;
    }

    /** Sets the value on the current object. */
    public void setValue(String attribute, String value) throws MXException, RemoteException
    {
        load();
        Mbo mbo = (Mbo) getMbo();
        if (mbo != null)
            mbo.setValue(attribute, value);
    }

    public MboValueData[][] getMboValueData(int first, int count, String[] attributes) throws MXException, RemoteException
    {
        ArrayList<MboValueData[]> rows = new ArrayList<MboValueData[]>();
        for (int i = first; i < first + count; i++)
        {
            Mbo mbo = (Mbo) getMbo(i);
            if (mbo == null)
                break;
            MboValueData[] row = new MboValueData[attributes.length];
            for (int j = 0; j < attributes.length; j++)
                row[j] = mbo.getMboValueData(attributes[j]);
            rows.add(row);
        }
        return rows.toArray(new MboValueData[0][]);
    }

    public void save() throws MXException, RemoteException
    {
        save(0L);
    }

    /** Saves this set and the sets its objects reached through relationships, in one transaction. */
    public void save(long flags) throws MXException, RemoteException
    {
        MXTransaction t = getMXTransaction();
        t.add(this);
        t.save();
    }

    /** For MXTransaction: this set, its objects' related sets, and theirs. */
    public void collectSets(ArrayList<MboSet> sets)
    {
        if (sets.contains(this))
            return;
        sets.add(this);
        for (Mbo mbo : mbos)
            for (MboSet related : mbo.getRelatedSets().values())
                related.collectSets(sets);
    }

    /** Runs each changed object's appValidate() and save() hook. */
    public void validateAndSaveHooks() throws MXException, RemoteException
    {
        for (Mbo mbo : new ArrayList<Mbo>(mbos))
            if (mbo.toBeSaved() && !mbo.toBeDeleted())
                mbo.appValidate();
        for (Mbo mbo : new ArrayList<Mbo>(mbos))
            if (mbo.toBeSaved())
                mbo.save();
    }

    /** Writes each changed object's insert, update or delete on the connection. */
    public void writeSql(Connection con) throws SQLException, MXException
    {
        if (!info.isPersistent())
            return;
        String table = info.getEntityName();
        String idCol = info.getUniqueIDName();
        for (Mbo mbo : mbos)
        {
            if (!mbo.toBeSaved() || (mbo.toBeAdded() && mbo.toBeDeleted()))
                continue;
            ArrayList<MboValue> cols = new ArrayList<MboValue>();
            for (MboValue mv : mbo.getValues().values())
                if (mv.getMboValueInfo().isPersistent() && (mbo.toBeAdded() || mv.isModified()))
                    cols.add(mv);
            String sql;
            if (mbo.toBeDeleted())
                sql = "delete from " + table + " where " + idCol + " = ?";
            else if (mbo.toBeAdded())
            {
                StringBuffer names = new StringBuffer();
                StringBuffer marks = new StringBuffer();
                for (MboValue mv : cols)
                {
                    names.append(names.length() > 0 ? ", " : "").append(mv.getMboValueInfo().getEntityColumnName());
                    marks.append(marks.length() > 0 ? ", ?" : "?");
                }
                sql = "insert into " + table + " (" + names + ") values (" + marks + ")";
            }
            else
            {
                if (cols.isEmpty())
                    continue;
                StringBuffer sets = new StringBuffer();
                for (MboValue mv : cols)
                    sets.append(sets.length() > 0 ? ", " : "").append(mv.getMboValueInfo().getEntityColumnName()).append(" = ?");
                sql = "update " + table + " set " + sets + " where " + idCol + " = ?";
            }
            PreparedStatement ps = con.prepareStatement(sql);
            try
            {
                int n = 1;
                if (!mbo.toBeDeleted())
                    for (MboValue mv : cols)
                        ps.setObject(n++, mv.getSqlObject());
                if (!mbo.toBeAdded())
                    ps.setLong(n, mbo.getUniqueIDValue());
                ps.executeUpdate();
            }
            finally
            {
                ps.close();
            }
        }
    }

    /** After the commit: deleted objects leave the set, the others are clean again. */
    public void committed()
    {
        for (Mbo mbo : new ArrayList<Mbo>(mbos))
        {
            if (mbo.toBeDeleted())
            {
                mbos.remove(mbo);
                continue;
            }
            mbo.setToBeAdded(false);
            mbo.setModified(false);
            for (MboValue mv : mbo.getValues().values())
                mv.setModified(false);
        }
        if (current >= mbos.size())
            current = mbos.size() - 1;
    }

    public Translate getTranslator()
    {
        return Translate.getTranslator();
    }

    /** Drops all objects from the set, new ones too, until it is reset; nothing is deleted. */
    public void clear()
    {
        mbos.clear();
        loaded = true;
        current = -1;
    }

    public void setQbe(String[] attributes, String[] values) throws MXException
    {
        for (int i = 0; i < attributes.length; i++)
            setQbe(attributes[i], values[i]);
    }

    public ProfileRemote getProfile() throws MXException, RemoteException
    {
        return ((SecurityServiceRemote) MXServer.getMXServer().lookup("SECURITY")).getProfile(userInfo);
    }

    /** The app the set is used in; no app restricts the rows here. */
    public void setApp(String app)
    {
        this.app = app;
    }

    /** The where clause with the app's restrictions, of which there are none here. */
    public String getCompleteWhere() throws MXException
    {
        return getWhere();
    }

    public String getMessage(MXException e)
    {
        return e.getMessage();
    }

    /** Checks the user's password for an electronic signature and logs the attempt. */
    public boolean verifyESig(String loginId, String password, String reason) throws MXException, RemoteException
    {
        SecurityServiceRemote security = (SecurityServiceRemote) MXServer.getMXServer().lookup("SECURITY");
        boolean ok = security.isUser(userInfo, loginId, password);
        logESigVerification(loginId, reason, ok);
        return ok;
    }

    /** Writes a signature attempt to LOGINTRACKING. */
    public void logESigVerification(String loginId, String reason, boolean isAuthenticated) throws MXException, RemoteException
    {
        DBManager dbm = MXServer.getMXServer().getDBManager();
        ConnectionKey key = dbm.getSystemConnectionKey();
        try
        {
            Connection con = dbm.getConnection(key);
            PreparedStatement ps = con.prepareStatement(
                "insert into logintracking (loginid, attemptdate, attemptresult, reason, objectname) values (?, ?, ?, ?, ?)");
            try
            {
                ps.setString(1, loginId);
                ps.setTimestamp(2, new java.sql.Timestamp(System.currentTimeMillis()));
                ps.setString(3, isAuthenticated ? "ESIGSUCCESS" : "ESIGFAIL");
                ps.setString(4, reason);
                ps.setString(5, getName());
                ps.executeUpdate();
            }
            finally
            {
                ps.close();
            }
            con.commit();
        }
        catch (SQLException e)
        {
            throw new MXSystemException("system", "sql", new Object[] { e.getMessage() }, e);
        }
        finally
        {
            dbm.freeConnection(key);
        }
    }
}
