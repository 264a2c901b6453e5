/*
 * Marks the NETDEVICE object and its DESCRIPTION attribute as changed with flag 'A' in the
 * configuration tables. It commits those updates and then runs the inherited configuration
 * restore-and-drop step.
 */
package psdi.script.en;

import java.io.PrintStream;
import java.sql.Connection;
import java.util.HashMap;

import psdi.configure.UpgConstants;
import psdi.script.AutoUpgradeTemplate;

public class V7116_174 extends AutoUpgradeTemplate implements UpgConstants 
{
    public V7116_174(Connection con) throws Exception 
	{
        super(con);
    }

    public V7116_174(Connection con, PrintStream out) throws Exception
    {
        super(con, out);
    }

    public V7116_174(Connection con, HashMap htTemplatePreferences, PrintStream out) throws Exception
    {
        super(con, htTemplatePreferences, out);
    }

    protected void init() throws Exception 
	{
        scriptFileName = "V7116_174";
    }
    
  
    protected void process() throws Exception 
  {
        executeSql("update maxobjectcfg set changed='A' where objectname='NETDEVICE'");
        executeSql("update maxattributecfg set changed = 'A' where objectname = 'NETDEVICE' and attributename = 'DESCRIPTION'");
        // Sent as SQL so both flag updates are committed before runConfigRestoreAndDrop runs.
        executeSql("Commit");
        runConfigRestoreAndDrop();
    }
        
}
