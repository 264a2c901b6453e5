/*
 * Adds an ISFILEEXTRACT cron task parameter with value "0" to each FLATFILECONSUMER or
 * XMLFILECONSUMER instance that lacks one. process walks the instances and probes crontaskparam
 * for each one. For every instance without the parameter it builds an insert, which doSafeInsert
 * completes with the defaults of required columns from maxattribute before running it. process and
 * doSafeInsert log through the logger that init creates, so init has to run first. main reads
 * database settings from a properties file found relative to the working directory and builds the
 * script from its arguments.
 */
package psdi.script.en;

import java.io.File;
import java.io.FileInputStream;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

import psdi.configure.UpgConstants;
import psdi.dbmanage.TextLogger;
import psdi.dbmanage.connection.DatabaseConnection;
import psdi.dbmanage.connection.DatabaseConnectionFactory;
import psdi.script.AutoUpgradeTemplate;
import psdi.util.MXProperties;

public class V7115_28 extends AutoUpgradeTemplate implements UpgConstants
{
    /**
     * Null until init runs; once created it is handed to every log call and to the database
     * connection factory.
     */
    private TextLogger logger;

    public V7115_28(Connection con) throws Exception 
	{
        super(con);
    }

    public V7115_28(Connection con, PrintStream out) throws Exception
    {
        super(con, out);
    }

    public V7115_28(Connection con, HashMap htTemplatePreferences, PrintStream out) throws Exception
    {
        super(con, htTemplatePreferences, out);
    }
    
    public void init() throws Exception
    {
        scriptFileName = "V7115_28"; // current script's filename
        
        logger = new TextLogger();
        logger.addDefaultStream(out);
    }
    
    
    protected void process() throws Exception 
	{
        Statement s = null;
        PreparedStatement checkStmt = null;
        try {
	        // Wraps the raw connection so statements are created through the factory's
	        // DatabaseConnection, which logs to the same logger.
	        DatabaseConnection connection = DatabaseConnectionFactory.getDatabaseConnection(con, logger, null);
	        
	        s = connection.createStatement();
	        
	        // Prepared once outside the loop and rebound for each cron instance; only the task
	        // name and instance name vary, and the parameter name is fixed in the SQL.
	        checkStmt = connection.prepareStatement("select 1 from crontaskparam where crontaskname = ? and instancename = ? and parameter = 'ISFILEEXTRACT'");
	        // Column 1 is the cron task name and column 2 the instance name, and the loop below
	        // reads them by those positions.
	        ResultSet selectCron = s.executeQuery("select crontaskname, instancename from crontaskinstance where crontaskname in ('FLATFILECONSUMER','XMLFILECONSUMER')");
	        
	        while (selectCron.next())
	        {
	        	logger.println("Checking for ISFILEEXTRACT parameter in cron task " + selectCron.getString(1) + "/" + selectCron.getString(2));
	        	checkStmt.setString(1, selectCron.getString(1));
	        	checkStmt.setString(2, selectCron.getString(2));
	        	
	        	checkStmt.execute();
	        	// An empty result means the instance has no ISFILEEXTRACT row, so only then is an
	        	// insert built; instances that already have it are left unchanged.
	        	if (!checkStmt.getResultSet().next())
	        	{
		        	logger.println("ISFILEEXTRACT parameter not found for cron task " + selectCron.getString(1) + "/" + selectCron.getString(2));
		        	
		        	InsertStatementHolder insert = new InsertStatementHolder("crontaskparam");
		        	insert.add("crontaskname", selectCron.getString(1));
		        	insert.add("instancename", selectCron.getString(2));
		        	insert.add("parameter", "ISFILEEXTRACT");
		        	insert.add("value", "0");
		        	// Added as-is rather than as a value, so the sequence expression goes into the
		        	// SQL unquoted and the database generates the id.
		        	insert.addAsIs("crontaskparamid", "crontaskparamseq.nextval");
		        	
		        	// Other required columns of crontaskparam that have defaults are filled in
		        	// here before the insert runs.
		        	doSafeInsert(insert);
	        	}
	        }
        } 
        finally 
        {
        	// Closed in finally so both statements are released even if a query or insert throws;
        	// the null checks cover a failure before either one was created.
        	if (s != null)
        		s.close();
        	
        	if (checkStmt != null)
        		checkStmt.close();
        }
    }
    
	/**
	 * Looks up the required columns of the target table, adds any defaults the caller did not set,
	 * renders the SQL, logs it and runs it through a new DatabaseConnection for the same
	 * connection.
	 */
	public void doSafeInsert(InsertStatementHolder insert) throws Exception
	{
        String targetTable = insert.getTargetTable();
        List<DefaultValueHolder> requiredWithDefaults = findRequiredWithDefaultAttributes(targetTable);
        insertMissingDefaultValues(insert, requiredWithDefaults);
        String sql = insert.toSql();
        logger.println("Insert statement, with default non-null values added: " + sql);
        DatabaseConnectionFactory.getDatabaseConnection(con, logger, null).doSql(sql, false);
	}

	/**
	 * Values the caller already set win: for example, if metadata lists a required default for
	 * VALUE, it is skipped because process set value to "0". A required column missing from the
	 * insert gets its default appended as raw SQL text.
	 */
	protected void insertMissingDefaultValues(InsertStatementHolder insert, List<DefaultValueHolder> requiredWithDefaults)
	{
		for (DefaultValueHolder required : requiredWithDefaults) {
		    if (!insert.containsAtrribute(required.getAttributeName())) {
		        logger.println("Adding missing default value to statement: " + required.getAttributeName() + ": " + required.getDefaultValue());
		        insert.addAsIs(required.getAttributeName(), required.getDefaultValue());
		    }
		}
	}

	/**
	 * Returns an empty list when the table has no required column with a non-null default; each
	 * holder keeps the name, default and maxtype of one column.
	 */
	protected List<DefaultValueHolder> findRequiredWithDefaultAttributes(String targetTable) throws SQLException
	{
		List<DefaultValueHolder> retList = new ArrayList<DefaultValueHolder>();

        String selectRequiredNullAttributes = "select attributename, defaultvalue, maxtype from maxattribute where objectname=? and required=1 and defaultvalue is not null";

        PreparedStatement s = null;
        ResultSet rs = null;
        try {
        	s = con.prepareStatement(selectRequiredNullAttributes);
        	// The object name is matched in upper case, so "crontaskparam" is looked up as
        	// "CRONTASKPARAM".
        	s.setString(1, targetTable.toUpperCase());
        	rs = s.executeQuery();

        	while (rs.next())
        	{
        		retList.add(new DefaultValueHolder(rs.getString("attributename"), rs.getObject("defaultvalue"), rs.getString("maxtype")));
        	}
        } 
        finally 
        {
        	if (rs != null)
        		rs.close();
        	if (s != null)
        		s.close();
        }
        return retList;
	}
    
    
    /**
     * Each argument is split after its second character, so "-uadmin" becomes key "-u" with value
     * "admin". An argument shorter than two characters makes substring throw, and that lands in
     * the catch below.
     */
    public static void main(String[] args) {
        HashMap ht = new HashMap();
        Connection con = null;
        try {
            for (int i = 0; i < args.length; i++) {
                String key = args[i].substring(0,2);
                String value = args[i].substring(2);
                if ( (value == null) || (value.length() <= 0) ) {
                    value = "";
                }

                ht.put(key, value);
            }
            // Guarantees a "-t" entry, empty when it was not passed.
            if (!ht.containsKey("-t")) {
                ht.put("-t", "");
            }

            // obtain connection info from maximo.properties
            Properties prop = MXProperties.loadProperties(new FileInputStream
                            ( ".." + File.separator + ".." + File.separator +
                              "applications" + File.separator + "maximo" + File.separator +
                              "properties" + File.separator + "maximo.properties" ), false);
            // Each setting falls back to the given default when the properties file lacks the key.
            String url = prop.getProperty("mxe.db.url", "");
            String user = prop.getProperty("mxe.db.user", "maximo");
            String password = prop.getProperty("mxe.db.password", "maximo");
            String driver = prop.getProperty("mxe.db.driver", "sun.jdbc.odbc.JdbcOdbcDriver");

            // Loads the driver class named in the properties and registers an instance before the
            // connection is requested.
            DriverManager.registerDriver
                ((Driver) Class.forName(driver).newInstance());
            con = DriverManager.getConnection(url, user, password);
            // With auto-commit off, statements on this connection stay in one transaction until
            // something commits.
            con.setAutoCommit(false);
            // Built with the parsed arguments and no output stream; main calls nothing else on the
            // script.
            new V7115_28(con, ht, null);
            

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Exits with status 0 even after a stack trace has been printed.
        System.exit(0);
    }
    
}
