/*
 * Declares the Java RMI contract through which a client reads, writes and manages one business
 * object held on the other side of the call. Typed reads and writes address a field by attribute
 * name, and most writes come in pairs whose second form adds a long access modifier. The owner,
 * the containing set and related sets come back through interface types, so a client can move from
 * object to object by calls alone. Every method declares RemoteException, since any call can fail
 * in transport; many also declare MXException.
 */
package psdi.mbo;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Date;

import psdi.security.UserInfo;
import psdi.util.MXException;

/**
 * Remote side of one business object.
 */
public interface MboRemote extends Remote
{
    public String getName() throws RemoteException;

    public MboRemote getOwner() throws RemoteException;

    public MboSetRemote getThisMboSet() throws RemoteException;

    public UserInfo getUserInfo() throws RemoteException;

    public boolean isBasedOn(String objectName) throws RemoteException;

    public String getString(String attribute) throws MXException, RemoteException;

    public int getInt(String attribute) throws MXException, RemoteException;

    public long getLong(String attribute) throws MXException, RemoteException;

    public double getDouble(String attribute) throws MXException, RemoteException;

    public float getFloat(String attribute) throws MXException, RemoteException;

    public boolean getBoolean(String attribute) throws MXException, RemoteException;

    /**
     * When called through an RMI stub, the Date comes back as a serialized copy, so changing it
     * leaves the object unchanged; write it back with setValue.
     */
    public Date getDate(String attribute) throws MXException, RemoteException;

    /**
     * A primitive getter such as getInt cannot return null, so checking isNull first is how a
     * caller tells an empty field from a zero.
     */
    public boolean isNull(String attribute) throws MXException, RemoteException;

    /**
     * Each setValue type has a twin that adds a long accessModifier; what those bits change is
     * decided by the implementing class.
     */
    public void setValue(String attribute, String value) throws MXException, RemoteException;

    public void setValue(String attribute, String value, long accessModifier) throws MXException, RemoteException;

    public void setValue(String attribute, boolean value) throws MXException, RemoteException;

    public void setValue(String attribute, boolean value, long accessModifier) throws MXException, RemoteException;

    public void setValue(String attribute, int value) throws MXException, RemoteException;

    public void setValue(String attribute, int value, long accessModifier) throws MXException, RemoteException;

    public void setValue(String attribute, long value) throws MXException, RemoteException;

    public void setValue(String attribute, long value, long accessModifier) throws MXException, RemoteException;

    public void setValue(String attribute, double value) throws MXException, RemoteException;

    public void setValue(String attribute, double value, long accessModifier) throws MXException, RemoteException;

    public void setValue(String attribute, Date value) throws MXException, RemoteException;

    public void setValue(String attribute, Date value, long accessModifier) throws MXException, RemoteException;

    /**
     * For int, long, double and boolean fields this is the only way to write an empty value, since
     * those overloads cannot carry null.
     */
    public void setValueNull(String attribute) throws MXException, RemoteException;

    public void setValueNull(String attribute, long accessModifier) throws MXException, RemoteException;

    /**
     * getMboSet has three overloads: by relationship here, by name, objectName and where clause
     * next, and by name and objectName near the end.
     */
    public MboSetRemote getMboSet(String relationship) throws MXException, RemoteException;

    public MboSetRemote getMboSet(String name, String objectName, String where) throws MXException, RemoteException;

    public MboSetRemote getList(String attribute) throws MXException, RemoteException;

    public MboValueData getMboValueData(String attribute) throws MXException, RemoteException;

    public MboValueInfoStatic getMboValueInfoStatic(String attribute) throws MXException, RemoteException;

    public long getUniqueIDValue() throws MXException, RemoteException;

    /**
     * These status checks declare only RemoteException, so a caller needs no MXException handling
     * around them.
     */
    public boolean toBeAdded() throws RemoteException;

    public boolean toBeDeleted() throws RemoteException;

    public boolean toBeUpdated() throws RemoteException;

    public boolean isModified() throws RemoteException;

    /**
     * The Vector is raw, so callers must cast its elements themselves.
     */
    public java.util.Vector getDeleteForInsertList() throws RemoteException;

    public void delete() throws MXException, RemoteException;

    public boolean sigopGranted(String optionname) throws MXException, RemoteException;

    public void delete(long accessModifier) throws MXException, RemoteException;

    /**
     * setFlag turns a flag on or off according to state, and isFlagSet reads it back.
     */
    public void setFlag(long flag, boolean state) throws RemoteException;

    public boolean isFlagSet(long flag) throws RemoteException;

    public void setFieldFlag(String attribute, long flag, boolean state) throws RemoteException;

    /**
     * The array form takes several attribute names with a single flag and state.
     */
    public void setFieldFlag(String[] attributes, long flag, boolean state) throws RemoteException;

    public MboRemote copy(MboSetRemote target) throws MXException, RemoteException;

    public void generateAutoKey() throws MXException, RemoteException;

    public String getInsertItemSetId() throws MXException, RemoteException;

    public boolean isSelected() throws RemoteException;

    public void select() throws RemoteException;

    public boolean isZombie() throws RemoteException;

    public boolean toBeSaved() throws RemoteException;

    public void undelete() throws MXException, RemoteException;

    /**
     * Through a stub the byte array is serialized both ways, so editing the returned array does
     * nothing until it is passed back to setValue.
     */
    public byte[] getBytes(String attribute) throws MXException, RemoteException;

    public void setValue(String attribute, byte[] value) throws MXException, RemoteException;

    public MboSetRemote getMboSet(String name, String objectName) throws MXException, RemoteException;

    public MboRemote blindCopy(MboSetRemote mboSet) throws MXException, RemoteException;

    public void validate() throws MXException, RemoteException;

    public String getUniqueIDName() throws RemoteException;
}
