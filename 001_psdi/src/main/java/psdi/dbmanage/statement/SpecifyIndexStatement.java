package psdi.dbmanage.statement;

import org.jdom.Element;

/**
 * The statement <specify_index object name unique keydef/>: creates the index on the object's
 * table over the comma separated key columns.
 */
public class SpecifyIndexStatement extends ChangeStatement
{
    public static final String NODENAME = "specify_index";

    public SpecifyIndexStatement(Script script, Element element) throws Exception
    {
        super(NODENAME, script, element);
    }

    public void validate() throws Exception
    {
    }

    public void run() throws Exception
    {
        doSql("create " + (getBoolean("unique") ? "unique " : "") + "index " + getString("name") + " on "
                + getString("object").toLowerCase() + " (" + getString("keydef") + ")");
    }

    public String toString()
    {
        return "Specify index " + getString("name");
    }
}
