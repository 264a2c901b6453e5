/*
 * Parse tree leaf holding a constant. Each constructor fixes the type, the typed getters return
 * the value only for a matching type and otherwise throw parse/invalidType, and the business
 * object argument is never used.
 */
package psdi.common.parse;

import java.util.Date;
import java.util.Vector;

import psdi.mbo.MboRemote;
import psdi.util.MXException;
import psdi.util.MXSystemException;

/**
 * A TreeNode holding a constant: a string (type 1), a number (type 2) or a date (type 3).
 */
public class LiteralNode extends TreeNodeAdapter
{
    /** The constant. */
    private Object value;
    /** Its type. */
    private int type;

    public LiteralNode(String value)
    {
        this.value = value;
        type = 1;
    }

    public LiteralNode(double value)
    {
        this.value = new Double(value);
        type = 2;
    }

    public LiteralNode(Date value)
    {
        this.value = value;
        type = 3;
    }

    /** Not relevant. */
    public boolean getBoolean(MboRemote mbo) throws MXException
    {
        // A literal is never boolean, so this always throws.
        throw new MXSystemException("parse", "invalidType", new Object[] { "Boolean" });
    }

    public Date getDate(MboRemote mbo) throws MXException
    {
        if (type == 3)
            return (Date) value;
        throw new MXSystemException("parse", "invalidType", new Object[] { "Date" });
    }

    /** The string, or a number or date in its Java form, like SumNode. */
    public String getString(MboRemote mbo)
    {
        // For example, the number 5 gives "5.0", since a Double prints with a decimal point.
        return value.toString();
    }

    public double getDouble(MboRemote mbo) throws MXException
    {
        if (type == 2)
            return ((Double) value).doubleValue();
        throw new MXSystemException("parse", "invalidType", new Object[] { "Double" });
    }

    public int getInt(MboRemote mbo) throws MXException
    {
        // Truncates toward zero, so 2.9 gives 2 and -2.9 gives -2; a string or date literal throws
        // from getDouble.
        return (int) getDouble(mbo);
    }

    public int getNodeDataType()
    {
        return type;
    }

    /**
     * Same as the no-argument form, because a literal's type does not depend on the business
     * object.
     */
    public int getNodeDataType(MboRemote mbo)
    {
        return type;
    }

    /** Not relevant. */
    public void validate(MboRemote mbo)
    {
    }

    /** Not relevant. */
    public void setOperands(MboRemote mbo, Vector operands)
    {
    }

    protected String parentInfoString()
    {
        if (type == 1)
            return "STRING '" + value + "'";
        // For example, the number 3 shows as NUMBER 3.0, and a date shows in its Date toString
        // form.
        return (type == 2 ? "NUMBER " : "DATE ") + value;
    }

    protected String childrenInfoString()
    {
        return "";
    }
}
