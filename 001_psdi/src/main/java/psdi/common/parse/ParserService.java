/*
 * Evaluates expressions by parsing each one with ParseExpression over a StringStream into a
 * TreeNode, then asking that tree for a typed value against an mbo. The parse and getBoolean
 * methods fall back on SQL when parsing or evaluation throws. SqlFormat turns the expression into
 * a where clause, which is run first against DUMMY_TABLE and then against the mbo's own table, and
 * a rewrite warning is logged when the second attempt succeeds. Every evaluator parses the
 * expression again on each call, and no tree is kept.
 */
package psdi.common.parse;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.Properties;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.server.AppService;
import psdi.server.MXServer;
import psdi.server.Service;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXSystemException;
import psdi.util.StringStream;
import psdi.util.logging.MXLogger;

/**
 * This class performs some basic services to support parsing of SQL
 * expressions.  Clients should use this class instead of using
 * the ParseExpression class directly.
 * 
 */
public class ParserService extends AppService implements Service,
        ParserServiceRemote {

    /**
     * Stays null until setURL is called, and within this class only getURL reads it.
     */
    protected String url = null;

    /**
     * Constructor.
     */

    public ParserService(MXServer mxServer) throws RemoteException {
        this.mxServer = mxServer;
    }

    public ParserService(String serviceName, MXServer mxServer)
            throws RemoteException {
        this.mxServer = mxServer;
    }

    /** Configures the service. */

    public void configure(Properties properties) {
        // Nothing to do
    }

    /**
     * Checks an expression without returning its value: it evaluates the tree by the type the tree
     * reports, so any type or field error surfaces as an exception.
     */
    public void parse(String expression, MboRemote mbo) throws MXException,
            RemoteException {
        try {
            TreeNode treeNode = parseExpression(expression);
            int type = treeNode.getNodeDataType(mbo);
            switch (type) {
            case 0:
                treeNode.getBoolean(mbo);
                break;
            case 1:
                treeNode.getString(mbo);
                break;
            case 2:
                treeNode.getDouble(mbo);
                break;
            case 3:
                treeNode.getDate(mbo);
                break;
            // The ParseException thrown here is caught below, so an untyped expression still gets
            // the SQL checks; a type outside 0 to 3 and -1 matches no case and passes without
            // error.
            case -1:
                throw new ParseException("parse", "unknownType");
            }
        }
        catch (Throwable e) {
            // Any Throwable from parsing or evaluation leads here, and validateFormat builds the
            // where clause used by both attempts.
            SqlFormat sqf = new SqlFormat(mbo, expression);
            try { // try as an expression in a raw sqlstatement
                // System.nanoTime gives each attempt its own set name, and count() forces the
                // query to run so a bad clause throws.
                MboSetRemote mboSet = mbo.getMboSet("$SqlStmt" + System.nanoTime(), "DUMMY_TABLE",
                        sqf.validateFormat());
                mboSet.count();
            }
            catch (Exception ee) {
                // maybe it is a query - try it against the mbo's own table
                try {
                    // The second attempt queries the mbo's own table; isEmpty runs the query, and
                    // success still logs a warning naming the expression.
                    MboSetRemote mboSet = mbo.getMboSet("$SqlStmt_"
                            + System.nanoTime(), mbo.getName(), sqf
                            .validateFormat());
                    mboSet.isEmpty();
                    MXLogger myLogger = getServiceLogger();
                    myLogger.warn((new MXApplicationException("parse",
                            "RewriteExpression", new Object[] { expression }))
                            .getMessage());
                }
                catch (Exception eee) {
                    // When both attempts fail, the cause is the error from the DUMMY_TABLE
                    // attempt, not the later one.
                    throw new MXSystemException("parse", "parseError", ee);
                }
            }
        }
    }

    /**
     * Logs every expression at info level before parsing; input() returns the root of the parsed
     * tree.
     */
    private TreeNode parseExpression(String expression) throws MXException,
            RemoteException {
        MXLogger myLogger = getServiceLogger();
        myLogger.info(new MXApplicationException("parse", "TestingExpression",
                new Object[] { expression }).getMessage());
        StringStream stream = new StringStream(expression);
        ParseExpression parser = new ParseExpression(stream);
        TreeNode treeNode = parser.input();
        return treeNode;
    }

    // note: quite a number of pass throughs - need to refine parser to build
    // tree once
    public int getNodeDataType(String expression) throws MXException,
            RemoteException {
        // ensures the syntax is right even if a mbo is not supplied

        TreeNode top = parseExpression(expression);
        // Without an mbo the tree can only report a type that does not depend on field values; a
        // SumNode, for example, gives 1 for || and -1 for + or -.
        return top.getNodeDataType();
    }

    public int getNodeDataType(String expression, MboRemote mbo)
            throws MXException, RemoteException {
        TreeNode top = parseExpression(expression);
        return top.getNodeDataType(mbo);
    }

    /**
     * Unlike parse, the fallback calls format() and checks getEncounteredError first, so a
     * formatting problem throws parseError before any query runs.
     */
    public boolean getBoolean(String expression, MboRemote mbo)
            throws MXException, RemoteException {
        boolean retVal = false;
        try { // try as an expression
            TreeNode top = parseExpression(expression);
            retVal = top.getBoolean(mbo);
            return retVal;
        }
        catch (Throwable e) {
            SqlFormat sqf = new SqlFormat(mbo, expression);
            String where = sqf.format();
            Exception ex = sqf.getEncounteredError();
            if (ex != null)
                throw new MXSystemException("parse", "parseError", ex);
            try { // try as an expression in a raw sqlstatement
                MboSetRemote dummySet = mbo.getMboSet("$SqlStmt"
                        + System.nanoTime(), "DUMMY_TABLE",
                        where);
                // True when the where clause selects at least one DUMMY_TABLE row.
                return dummySet.count() > 0 ? true : false;
            }
            catch (Exception me) {
                // maybe it is a query - true if it selects any row
                MboSetRemote mboSet = mbo.getMboSet("$SqlStmt_"
                        + System.nanoTime(), mbo.getName(), sqf.format());
                // The second query is not wrapped in a try, so its failure reaches the caller; the
                // result is true if any row of the mbo's table matches.
                retVal = !mboSet.isEmpty();
                MXLogger myLogger = getServiceLogger();
                myLogger.warn((new MXApplicationException("parse",
                        "RewriteExpression", new Object[] { expression }))
                        .getMessage());
                return retVal;
            }
        }
    }

    /** Returns the string value of the expression. */
    public String getString(String expression, MboRemote mbo)
            throws MXException, RemoteException {
        // getString, getDouble, getInt and getDate have no SQL fallback, so parse and type errors
        // go straight to the caller.
        TreeNode top = parseExpression(expression);
        return top.getString(mbo);
    }

    /**
     * Returns the double value of the expression.
     */
    public double getDouble(String expression, MboRemote mbo)
            throws MXException, RemoteException {
        TreeNode top = parseExpression(expression);
        return top.getDouble(mbo);
    }

    /**
     * Returns the int value of the expression.
     */
    public int getInt(String expression, MboRemote mbo) throws MXException,
            RemoteException {
        TreeNode top = parseExpression(expression);
        return top.getInt(mbo);
    }

    /**
     * Returns the date value of the expression.
     */
    public Date getDate(String expression, MboRemote mbo) throws MXException,
            RemoteException {
        TreeNode top = parseExpression(expression);
        return top.getDate(mbo);
    }

    public String nodeString(String expression) throws MXException,
            RemoteException {
        TreeNode top = parseExpression(expression);
        // Returns the tree's own description, which for a SumNode is its operator summary followed
        // by its two operands.
        return top.toString();
    }

    public String getURL() {
        return url;
    }

    public void setURL(String url) {
        this.url = url;
    }

    public boolean isAppService() {
        return false;
    }

    /**
     * destroy and restart are empty, so the url value survives a restart.
     */
    public void destroy() {
    }

    public void restart() throws RemoteException {
    }

    public boolean isSingletonService() {
        return false;
    }
}
