/*
 * Base of each script statement. It takes its element's attributes through StatementElement,
 * checks the element name, and reaches the connection and development flag through its Script.
 * ScriptRun calls validate and then run.
 */
package psdi.dbmanage.statement;

import org.jdom.Element;

import psdi.dbmanage.DBChangeException;
import psdi.dbmanage.connection.DatabaseConnection;

/**
 * A statement of a change script, run on the script's connection.
 */
public abstract class ChangeStatement extends StatementElement
{
    private Script script;

    public ChangeStatement(String nodeName, Script script, Element element) throws Exception
    {
        super(element);
        // A null element skips the name check; a mismatched name throws, with the element name and
        // the script's name.
        if (element != null && !element.getName().equals(nodeName))
            throw new DBChangeException("scriptrun", "UnkStatement", new Object[] { element.getName(), script });
        this.script = script;
    }

    public abstract void validate() throws Exception;

    public abstract void run() throws Exception;

    public Script getScript()
    {
        return script;
    }

    public DatabaseConnection getConnection()
    {
        // This gives null until the script's connection is set, which ScriptRun does before any
        // statement runs.
        return script.getConnection();
    }

    public boolean isDevelopmentMode()
    {
        return script.isDevelopmentMode();
    }

    /**
     * Returns whatever count the connection's doSql returns.
     */
    public int doSql(String sql) throws Exception
    {
        return getConnection().doSql(sql);
    }

    public void log(String key, Object... args)
    {
        getConnection().log(key, args);
    }
}
