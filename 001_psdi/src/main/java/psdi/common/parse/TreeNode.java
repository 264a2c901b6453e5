package psdi.common.parse;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.Vector;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

/**
 * A node of a parsed expression. Its data type is 0 boolean, 1 string, 2 double, 3 date or -1
 * unknown; its value is read against a business object.
 */
public interface TreeNode
{
    public boolean getBoolean(MboRemote mbo) throws MXException, RemoteException;

    public Date getDate(MboRemote mbo) throws MXException, RemoteException;

    public String getString(MboRemote mbo) throws MXException, RemoteException;

    public double getDouble(MboRemote mbo) throws MXException, RemoteException;

    public int getInt(MboRemote mbo) throws MXException, RemoteException;

    /** The type as far as it is known without a business object. */
    public int getNodeDataType();

    public int getNodeDataType(MboRemote mbo) throws MXException, RemoteException;

    public void validate(MboRemote mbo) throws MXException, RemoteException;

    public void setOperands(MboRemote mbo, Vector operands) throws MXException, RemoteException;
}
