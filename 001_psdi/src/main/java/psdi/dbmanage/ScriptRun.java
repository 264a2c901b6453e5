/*
 * Runs a change script on a JDBC connection. The setters gather the settings, and run then wraps
 * the connection with DatabaseConnectionFactory. If no Script was given, run reads one from the
 * file path, then executes its plain SQL strings before its change statements. The Script receives
 * the wrapped connection and the development flag before any statement runs, because each
 * ChangeStatement reaches both through its script. readScript turns the XML children into
 * statements by element name.
 */
package psdi.dbmanage;

import java.io.File;
import java.io.PrintStream;
import java.sql.Connection;
import java.util.Iterator;

import org.jdom.Element;
import org.jdom.input.SAXBuilder;

import psdi.dbmanage.connection.DatabaseConnection;
import psdi.dbmanage.connection.DatabaseConnectionFactory;
import psdi.dbmanage.statement.AddMaxvarStatement;
import psdi.dbmanage.statement.AddServiceStatement;
import psdi.dbmanage.statement.ChangeStatement;
import psdi.dbmanage.statement.Script;
import psdi.dbmanage.statement.SpecifyIndexStatement;

/**
 * Runs a change script on a connection: the statements of an SQL script, or those of a .dbc file
 * (<script><statements><add_maxvar .../>...</statements></script>). Each statement is logged to the
 * output stream and committed; the first failure stops the run.
 */
public class ScriptRun
{
    private PrintStream out = null;
    private Connection connection = null;
    private String scriptFile = null;
    private Script script = null;
    private boolean developmentMode = false;
    private boolean install = false;

    public void setOutputStream(PrintStream out)
    {
        this.out = out;
    }

    public void setConnection(Connection connection)
    {
        this.connection = connection;
    }

    public void giveScriptFile(String path)
    {
        this.scriptFile = path;
    }

    public void setScript(Script script)
    {
        this.script = script;
    }

    public void setDevelopmentMode(boolean developmentMode)
    {
        this.developmentMode = developmentMode;
    }

    public void setInstall(boolean install)
    {
        this.install = install;
    }

    public void run() throws Exception
    {
        TextLogger logger = new TextLogger();
        logger.addDefaultStream(out);
        DatabaseConnection dc = DatabaseConnectionFactory.getDatabaseConnection(connection, logger, null);
        // A script passed through setScript takes precedence; the file is read only when no script
        // was set.
        if (script == null && scriptFile != null)
            script = readScript(new File(scriptFile));
        if (script == null)
            throw new DBChangeException("scriptrun", "NoScript");
        // This must come before both loops, because statements call doSql through
        // script.getConnection(), which is null until it is set here.
        script.setConnection(dc);
        script.setDevelopmentMode(developmentMode);
        // Plain SQL runs first, in list order; a script built by readScript has no SQL strings, so
        // only the statement loop does work for .dbc files.
        for (String sql : script.getSqlStatements())
            dc.doSql(sql);
        for (ChangeStatement statement : script.getStatements())
        {
            // Each statement is listed before it is validated, so the last line in the log names
            // the statement that failed.
            logger.println("LIST", statement.toString());
            statement.validate();
            statement.run();
        }
    }

    private Script readScript(File file) throws Exception
    {
        Script s = new Script(file.getName());
        Element root = new SAXBuilder().build(file).getRootElement();
        // Statements may sit under a statements child or, when there is none, directly under the
        // root.
        Element statements = root.getChild("statements");
        for (Iterator it = (statements == null ? root : statements).getChildren().iterator(); it.hasNext();)
        {
            Element e = (Element) it.next();
            // Description elements are skipped, and any other unknown name aborts the whole read,
            // so nothing from a file with an unknown element runs.
            if (e.getName().equals(AddMaxvarStatement.NODENAME))
                s.addStatement(new AddMaxvarStatement(s, e));
            else if (e.getName().equals(AddServiceStatement.NODENAME))
                s.addStatement(new AddServiceStatement(s, e));
            else if (e.getName().equals(SpecifyIndexStatement.NODENAME))
                s.addStatement(new SpecifyIndexStatement(s, e));
            else if (!e.getName().equals("description"))
                throw new DBChangeException("scriptrun", "UnkStatement", new Object[] { e.getName(), file.getName() });
        }
        return s;
    }
}
