/*
 * Holds one script's SQL strings and change statements, together with the connection and
 * development flag that its statements read at run time. createFromSQLScript fills the SQL list,
 * and ScriptRun.readScript fills the statement list.
 */
package psdi.dbmanage.statement;

import java.util.ArrayList;
import java.util.List;

import psdi.dbmanage.connection.DatabaseConnection;

/**
 * A change script: either plain SQL statements or change statements read from a .dbc file, run
 * by ScriptRun on one connection.
 */
public class Script
{
    private String name;
    private List<String> sqlStatements = new ArrayList<String>();
    private List<ChangeStatement> statements = new ArrayList<ChangeStatement>();
    private DatabaseConnection connection;
    private boolean developmentMode = false;

    public Script(String name)
    {
        this.name = name;
    }

    /**
     * Splits the text into statements at each ";" that ends a line, or at a line holding only "/"
     * or "go". Lines starting with "--" are comments.
     */
    public static Script createFromSQLScript(String name, String sqlText)
    {
        Script script = new Script(name);
        StringBuffer current = new StringBuffer();
        // For example, "select 1", "/", "update t set a=1;" gives two statements: "select 1" and
        // "update t set a=1".
        for (String line : sqlText.split("\r?\n"))
        {
            String t = line.trim();
            // Comment lines are always dropped; blank lines before a statement are dropped, but
            // blank lines inside a statement are kept.
            if (t.startsWith("--") || (t.length() == 0 && current.length() == 0))
                continue;
            // A terminator line ends the statement without being added to its text.
            boolean end = t.equals("/") || t.equalsIgnoreCase("go");
            if (!end)
            {
                end = t.endsWith(";");
                // The line is cut at its last semicolon, so "drop table t;" becomes "drop table
                // t"; a semicolon in mid-line does not split.
                current.append(end ? line.substring(0, line.lastIndexOf(';')) : line).append('\n');
            }
            if (end)
                script.addSql(current.toString());
            if (end)
                current.setLength(0);
        }
        // This flushes a final statement that had no terminator, and addSql drops it if it is
        // blank.
        script.addSql(current.toString());
        return script;
    }

    private void addSql(String sql)
    {
        // Statements are stored trimmed, and blank ones are never added.
        if (sql.trim().length() > 0)
            sqlStatements.add(sql.trim());
    }

    public void addStatement(ChangeStatement statement)
    {
        statements.add(statement);
    }

    public List<String> getSqlStatements()
    {
        // Returns the list itself, not a copy.
        return sqlStatements;
    }

    public List<ChangeStatement> getStatements()
    {
        return statements;
    }

    public DatabaseConnection getConnection()
    {
        return connection;
    }

    public void setConnection(DatabaseConnection connection)
    {
        this.connection = connection;
    }

    public boolean isDevelopmentMode()
    {
        return developmentMode;
    }

    public void setDevelopmentMode(boolean developmentMode)
    {
        this.developmentMode = developmentMode;
    }

    public String toString()
    {
        return name;
    }
}
