/*
 * Adds a maxvar definition: one row in maxvartype, then value rows in maxvars whose shape depends
 * on vartype. In development mode, run first deletes any existing rows for the name in both
 * tables, so a rerun replaces them rather than adding more. The name is upper-cased in every path,
 * so the delete and the inserts match the same key.
 */
package psdi.dbmanage.statement;

import org.jdom.Element;

import psdi.dbmanage.UpperCaseString;

public class AddMaxvarStatement extends ChangeStatement
{
    public static final String NODENAME="add_maxvar";

    public AddMaxvarStatement(Script script, Element statementElement) throws Exception {
        super(NODENAME, script, statementElement);
    }

    /**
     * Falls back to "<null>" so that describing a statement with no varname does not fail on
     * toUpperCase.
     */
    public String toString() {
        String s = getString("varname");

        if(s == null)
            s = "<null>";

        return "Add Maxvar " + s.toUpperCase();
    }

    public void validate() throws Exception {
    }

    public void run() throws Exception {
        // delete existing if we're in development mode
        if (isDevelopmentMode()) {
            // One where clause serves both deletes and matches the upper-cased name that the
            // inserts below write.
            WhereSql deleteSql = new WhereSql();
            deleteSql.addColumnStringValue("varname", getString("varname").toUpperCase());
            doSql("delete from maxvartype where " + deleteSql.generateWhereSql());
            doSql("delete from maxvars where " + deleteSql.generateWhereSql());
        }

        // insert the maxvartype row
        InsertSql insertSql = new InsertSql("maxvartype", getConnection());
        UpperCaseString varname = UpperCaseString.create(getString("varname"));
        insertSql.addColumnStringValue("varname", varname.toString());
        insertSql.addColumnStringValue("vartype", getString("vartype"));
        insertSql.addColumnStringValue("defaultvalue", getString("defaultvalue"));
        insertSql.addColumnStringValue("description", getString("description"));
        doSql(insertSql.generateInsertSql());

        // insert maxvars row(s)
        if (getString("vartype").equals("SYSTEM")) {
            InsertSql viewSql = new InsertSql("maxvars", getConnection());
            viewSql.addColumnStringValue("varname", varname.toString());
            viewSql.addColumnStringValue("varvalue", getString("defaultvalue"));
            doSql(viewSql.generateInsertSql());
        } else if (getString("vartype").equals("ORG")) {
            // The name is quoted by doubling its single quotes, so O'X becomes 'O''X'; the default
            // value goes through WhereSql.literal instead.
            doSql("insert into maxvars(varname,varvalue,orgid,maxvarsid) select '" + 
                escapeLiteral(varname.toString()) + "'," + WhereSql.literal(getString("defaultvalue")) + ",orgid,maxvarsseq.nextval from organization");
        } else if (getString("vartype").equals("SITE")) {
            doSql("insert into maxvars(varname,varvalue,siteid,maxvarsid) select '" + 
                escapeLiteral(varname.toString()) + "'," + WhereSql.literal(getString("defaultvalue")) + ",siteid,maxvarsseq.nextval from site");
        }

        // Only these two names lead to the unrulyStart and unrulyStop calls on the connection,
        // made in that order.
        if (varname.in( new String[] { "MAXINSTTABLEPART", "MAXINSTINDEXPART" } )) {
            getConnection().unrulyStart();
            getConnection().unrulyStop();
        }
    }

    /**
     * Null passes through unchanged.
     */
    private static String escapeLiteral(String value) {
        return value == null ? null : value.replace("'", "''");
    }
}
