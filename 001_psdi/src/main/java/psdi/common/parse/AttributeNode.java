package psdi.common.parse;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.Vector;

import psdi.mbo.MboRemote;
import psdi.util.MXException;
import psdi.util.MXSystemException;

/**
 * A TreeNode naming an attribute of the business object; its type follows the attribute's type.
 */
public class AttributeNode extends TreeNodeAdapter
{
    /** The attribute's name. */
    private String attribute;

    public AttributeNode(String attribute)
    {
        this.attribute = attribute;
    }

    public boolean getBoolean(MboRemote mbo) throws MXException, RemoteException
    {
        if (getNodeDataType(mbo) == 0)
            return mbo.getBoolean(attribute);
        throw new MXSystemException("parse", "invalidType", new Object[] { "Boolean" });
    }

    public Date getDate(MboRemote mbo) throws MXException, RemoteException
    {
        if (getNodeDataType(mbo) == 3)
            return mbo.getDate(attribute);
        throw new MXSystemException("parse", "invalidType", new Object[] { "Date" });
    }

    /** The value as the business object gives it as text. */
    public String getString(MboRemote mbo) throws MXException, RemoteException
    {
        return mbo.getString(attribute);
    }

    public double getDouble(MboRemote mbo) throws MXException, RemoteException
    {
        if (getNodeDataType(mbo) == 2)
            return mbo.getDouble(attribute);
        throw new MXSystemException("parse", "invalidType", new Object[] { "Double" });
    }

    public int getInt(MboRemote mbo) throws MXException, RemoteException
    {
        return (int) getDouble(mbo);
    }

    /** Without a business object the attribute's type is unknown. */
    public int getNodeDataType()
    {
        return -1;
    }

    /**
     * The attribute's type: YORN is boolean, DATE, DATETIME and TIME are dates, INTEGER through
     * AMOUNT and BIGINT are numbers, the others strings.
     */
    public int getNodeDataType(MboRemote mbo) throws MXException, RemoteException
    {
        int maxType = mbo.getMboValueInfoStatic(attribute).getTypeAsInt();
        if (maxType == 12)
            return 0;
        if (maxType >= 3 && maxType <= 5)
            return 3;
        if ((maxType >= 6 && maxType <= 11) || maxType == 18)
            return 2;
        return 1;
    }

    /** Fails when the business object has no such attribute. */
    public void validate(MboRemote mbo) throws MXException, RemoteException
    {
        mbo.getMboValueInfoStatic(attribute);
    }

    /** Not relevant. */
    public void setOperands(MboRemote mbo, Vector operands)
    {
    }

    protected String parentInfoString()
    {
        return "ATTRIBUTE " + attribute;
    }

    protected String childrenInfoString()
    {
        return "";
    }
}
