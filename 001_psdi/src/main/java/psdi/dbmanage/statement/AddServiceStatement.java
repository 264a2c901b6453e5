/*
 * Registers a service in maxservice under its upper-cased name, with its class name and
 * description. In development mode any existing row is deleted and then replaced. Otherwise an
 * existing row is left as it is, a ServiceExists message is logged, and nothing is inserted.
 */
package psdi.dbmanage.statement;

import org.jdom.Element;

import psdi.dbmanage.UpperCaseString;

public class AddServiceStatement extends ChangeStatement
{
    public static final String NODENAME="add_service";

    public AddServiceStatement(Script script, Element statementElement) throws Exception {
        super(NODENAME, script, statementElement);
    }

    public String toString() {
        String s = getString("servicename");

        if(s == null)
            s = "<null>";

        return NODENAME + " " + s.toUpperCase();
    }


    public void validate() throws Exception {

    }

    public void run() throws Exception {
        // Upper-cased here so the existence check, the delete and the insert all use the same key.
        UpperCaseString servicename = UpperCaseString.create(getString("servicename").toUpperCase());
        WhereSql whereSql = new WhereSql();

        whereSql.addColumnStringValue("servicename", servicename.toString());

        if(isDevelopmentMode()) {
            doSql("delete from maxservice where " + whereSql.generateWhereSql());
        } else {
            if(getConnection().getFrameworkData().exists("select 1 from maxservice where " + whereSql.generateWhereSql())) {
                log("ServiceExists", new Object[] { servicename });
                return;
            }
        }

        InsertSql insertSql = new InsertSql("maxservice", getConnection());

        insertSql.addColumnStringValue("servicename", servicename.toString());
        insertSql.addColumnStringValue("classname", getString("classname"));
        insertSql.addColumnStringValue("description", getString("description"));

        doSql(insertSql.generateInsertSql());
    }
}
