package psdi.common.parse;

import java.rmi.RemoteException;
import java.util.Vector;

import psdi.mbo.MboRemote;
import psdi.util.MXException;
import psdi.util.MXSystemException;

/*******************************************************************************
 * <p>
 * A TreeNode containing the sum or difference of two other TreeNodes, or the
 * concatenation of two strings.
 * </p>
 */
public class SumNode extends TreeNodeAdapter {
    /** Operand 1. */
    private TreeNode operand1;
    /** Operand 2. */
    private TreeNode operand2;
    /** Operator. */
    private String operator;
    /** The type of this sum. */
    private int sumType = -1; // not valid until validate() is invoked

    /**
     * Creates a SumNode with given operands and operator.
     */
    public SumNode(TreeNode oper1, String operator, TreeNode oper2) {
        operand1 = oper1;
        this.operator = operator;
        operand2 = oper2;
    }

    /*--------------------------------------------------------------------------*
     * Public methods *
     *--------------------------------------------------------------------------*/

    /**
     * Determines the type of this sum from the operator and the operand types.
     * 
     * @param mbo
     *            a reference to an MboRemote object.
     * @exception MXException
     *                a validation error occurred.
     */
    public void validate(MboRemote mbo) throws MXException, RemoteException {
        // The rules are as follows. "||" is always a string (1), and number op number is a number
        // (2). Date op number is a date (3), and date minus date is a number of days (2). Any
        // other combination leaves sumType as it was, which is -1 on the first call.
        if (operator.equals("||"))
            sumType = 1;
        else {
            int type1 = operand1.getNodeDataType(mbo);
            int type2 = operand2.getNodeDataType(mbo);
            if (type1 == 2 && type2 == 2)
                sumType = 2;
            else if (type1 == 3 && type2 == 2)
                sumType = 3;
            else if (operator.equals("-") && type1 == 3
                    && type2 == 3)
                sumType = 2;
        }
    }

    /** Not relevant. */
    public boolean getBoolean(MboRemote mbo) throws MXException,
            RemoteException {
        // A sum or concatenation never produces a boolean.
        throw new MXSystemException("parse", "invalidType",
                new Object[] { "Boolean" });
    }

    /** Returns the date value of this node. */
    public java.util.Date getDate(MboRemote mbo) throws MXException,
            RemoteException {
        validate(mbo);
        if (sumType == 3) {
            java.util.Calendar temp = new java.util.GregorianCalendar();
            temp.setTime(operand1.getDate(mbo));
            // Days become seconds, so 1.5 days gives 129600. The int cast drops fractions of a
            // second and clamps at Integer.MAX_VALUE, which is about 24855 days.
            int secondsAdj = (int) (operand2.getDouble(mbo) * 24 * 60 * 60);
            if (operator.equals("-"))
                secondsAdj = -secondsAdj;
            temp.add(java.util.Calendar.SECOND, secondsAdj);
            return temp.getTime();
        }
        throw new MXSystemException("parse", "invalidType",
                new Object[] { "Date" });
    }

    /** Returns the string value of this node. */
    public String getString(MboRemote mbo) throws MXException, RemoteException {
        validate(mbo);
        if (sumType == 1)
            return operand1.getString(mbo) + operand2.getString(mbo);
        if (sumType == 2) {
            // A numeric result is rendered by Double.toString, so 2 + 1 gives "3.0".
            return Double.toString(getDouble(mbo));
        }
        if (sumType == 3)
            return (getDate(mbo)).toString();
        throw new MXSystemException("parse", "invalidType",
                new Object[] { "String" });
    }

    /**
     * Returns the double value of this node. The double is a days count if
     * both operands are dates.
     */
    public double getDouble(MboRemote mbo) throws MXException, RemoteException {
        validate(mbo);
        if (sumType == 2) {
            if (operator.equals("+"))
                return operand1.getDouble(mbo) + operand2.getDouble(mbo);
            else if (operand1.getNodeDataType(mbo) == 3
                    && operand2.getNodeDataType(mbo) == 3) {
                // The result is a day count. A difference of 129,600,000 ms divided by 86,400,000
                // ms gives 1.5.
                java.util.Date date1 = operand1.getDate(mbo);
                java.util.Date date2 = operand2.getDate(mbo);
                // A null date counts as time 0.
                long time1 = date1 == null ? 0 : date1.getTime();
                long time2 = date2 == null ? 0 : date2.getTime();
                // milliseconds per day
                return (time1 - time2) / 8.64E07;
            }
            else
                return operand1.getDouble(mbo) - operand2.getDouble(mbo);
        }
        throw new MXSystemException("parse", "invalidType",
                new Object[] { "Double" });
    }

    /** Returns the int value of this node. */
    public int getInt(MboRemote mbo) throws MXException, RemoteException {
        // The cast truncates toward zero, so -1.7 gives -1.
        return (int) getDouble(mbo);
    }

    /**
     * Without an mbo, only concatenation has a known type. Everything else reports -1.
     */
    public int getNodeDataType() {
        if (operator.equals("||"))
            return 1;
        else
            return -1;
    }

    /** Gets the data type. */
    public int getNodeDataType(MboRemote mbo) throws MXException,
            RemoteException {

        // The type is recomputed from the operands on every call.
        validate(mbo);
        return sumType;

    }

    /** Returns brief information about this node. */
    protected String parentInfoString() {
        if (operator.equals("||"))
            return "SUM of string || string";
        else if (operator.equals("+"))
            return "SUM of <oper> + <oper>";
        else
            return "SUM of <oper> - <oper>";
    }

    /** Returns brief information about this node's children. */
    protected String childrenInfoString() {

        // Each operand is rendered on its own line.
        return (operand1.toString() + "\n" + operand2.toString());
    }

    /** Not relevant. */
    public void setOperands(MboRemote mbo, Vector operands) throws MXException,
            RemoteException {
    }
}
