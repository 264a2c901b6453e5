package psdi.upgrade.V600;

import java.io.File;
import java.sql.Statement;
import java.util.ArrayList;

import org.jdom.Element;
import org.jdom.input.SAXBuilder;

import psdi.configure.CommonShell;
import psdi.configure.UpgConstants;
import psdi.configure.Util;

/**
 * An upgrade step that reads its records from an XML file in the shell's work folder and applies
 * them. readFile() says whether the file is to be read; process() does the work.
 */
public abstract class DuplicatesPreValidate implements UpgConstants
{
    protected CommonShell shell;
    protected File upgInputFile;
    protected Element upgroot;

    public DuplicatesPreValidate(CommonShell shell, String xmlFileName) throws Exception
    {
        this.shell = shell;
        upgInputFile = new File(shell.getWorkDirectory(), xmlFileName);
    }

    public abstract boolean process() throws Exception;

    public abstract boolean readFile() throws Exception;

    protected void openUpgXML() throws Exception
    {
        upgroot = new SAXBuilder().build(upgInputFile).getRootElement();
    }

    protected void closeUpgXML()
    {
        upgroot = null;
    }

    public Util getUtil()
    {
        return shell.getUtil();
    }

    /**
     * Runs the statements in order and commits them together.
     */
    public void doSql(ArrayList<String> sqls) throws Exception
    {
        Statement st = getUtil().createStatement();
        try
        {
            for (String sql : sqls)
                st.executeUpdate(sql);
            st.getConnection().commit();
        }
        finally
        {
            st.close();
        }
    }
}
