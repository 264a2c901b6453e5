/*
 * Declares what a client can call on a set of business objects of one object. It reads the set's
 * dictionary entry, owner and user, fetches and navigates members, and counts and aggregates them.
 * It also adds, deletes and saves members, and builds the query from where clauses, order and
 * query-by-example values. Because the interface extends java.rmi.Remote, every method declares
 * RemoteException, and any call may fail in transport as well as in the business rules.
 */
package psdi.mbo;

import java.rmi.Remote;
import java.rmi.RemoteException;

import psdi.security.UserInfo;
import psdi.util.MXException;

/**
 * Remote side of a set of business objects of one object.
 */
public interface MboSetRemote extends Remote
{
    public String getName() throws RemoteException;

    /**
     * Gives the dictionary entry that describes the object this set's members belong to, including
     * its attributes and relationships.
     */
    public MboSetInfo getMboSetInfo() throws RemoteException;

    public MboRemote getOwner() throws RemoteException;

    public UserInfo getUserInfo() throws RemoteException;

    public void setQueryTimeout(int seconds) throws RemoteException;

    /**
     * MboSetEnumeration stops at the first index for which this returns null, so that null marks
     * the end of a walk.
     */
    public MboRemote getMbo(int index) throws MXException, RemoteException;

    public MboRemote getMbo() throws RemoteException;

    public MboRemote getMboForUniqueId(long id) throws MXException, RemoteException;

    public int count() throws MXException, RemoteException;

    public int count(int type) throws MXException, RemoteException;

    public double max(String attribute) throws MXException, RemoteException;

    public int getSize() throws RemoteException;

    public boolean isEmpty() throws MXException, RemoteException;

    public MboRemote moveFirst() throws MXException, RemoteException;

    public MboRemote moveNext() throws MXException, RemoteException;

    public MboRemote add() throws MXException, RemoteException;

    public MboRemote addAtEnd() throws MXException, RemoteException;

    public void deleteAll() throws MXException, RemoteException;

    public void deleteAll(long accessModifier) throws MXException, RemoteException;

    public void save() throws MXException, RemoteException;

    public void save(long flags) throws MXException, RemoteException;

    public void setWhere(String where) throws MXException, RemoteException;

    public String getWhere() throws MXException, RemoteException;

    public void setOrderBy(String orderBy) throws MXException, RemoteException;

    public void setQbe(String attribute, String value) throws MXException, RemoteException;

    public String[] getQbe(String[] attributes) throws MXException, RemoteException;

    public void setQueryBySiteQbe() throws MXException, RemoteException;

    public void setQbeExactMatch(boolean exactMatch) throws RemoteException;

    public boolean toBeSaved() throws RemoteException;

    public void reset() throws MXException, RemoteException;

    public void close() throws MXException, RemoteException;

    public void setFlag(long flag, boolean state) throws RemoteException;

    public void setValue(String attribute, String value) throws MXException, RemoteException;

    public MboRemote add(long accessModifier) throws MXException, RemoteException;

    public MXException[] getWarnings() throws RemoteException;

    public psdi.txn.MXTransaction getMXTransaction() throws RemoteException;

    public String getRelationship() throws RemoteException;

    public void setRelationship(String relationship) throws RemoteException;

    public double sum(String attribute) throws MXException, RemoteException;

    public void copy(MboSetRemote target) throws MXException, RemoteException;

    public void copy(MboSetRemote target, String[] sourceAttributes, String[] targetAttributes) throws MXException, RemoteException;

    public String getDefaultValue(String attribute) throws RemoteException;

    public java.util.Vector getSelection() throws MXException, RemoteException;

    public void remove(int index) throws MXException, RemoteException;

    public void remove(MboRemote mbo) throws MXException, RemoteException;

    public void remove() throws MXException, RemoteException;

    public void resetQbe() throws MXException, RemoteException;

    public void resetWithSelection() throws MXException, RemoteException;

    public boolean setAutoKeyFlag(boolean autoKey) throws RemoteException;

    public void undeleteAll() throws MXException, RemoteException;

    /**
     * Each MboValueData carries one attribute's display string and typed value, as
     * MboValue.getMboValueData builds them.
     */
    public MboValueData[][] getMboValueData(int first, int count, String[] attributes) throws MXException, RemoteException;

    public String getMessage(MXException e) throws RemoteException;

    public boolean verifyESig(String loginId, String password, String reason) throws MXException, RemoteException;

    public void logESigVerification(String loginId, String reason, boolean isAuthenticated) throws MXException, RemoteException;
    public void setDMDeploySet(boolean dmDeploySet) throws RemoteException;

    public void clear() throws MXException, RemoteException;

    /**
     * This is the array form of setQbe(String, String), taking the attributes and their values as
     * two arrays.
     */
    public void setQbe(String[] attributes, String[] values) throws MXException, RemoteException;

    public psdi.security.ProfileRemote getProfile() throws MXException, RemoteException;

    public void setApp(String app) throws RemoteException;

    public String getCompleteWhere() throws MXException, RemoteException;

    public void setOwner(MboRemote owner) throws MXException, RemoteException;
}
