/*
 * Command-line tool that reads translated report labels from a database and writes them into
 * per-language properties files under the report libraries folder. main turns each argument into a
 * two-character flag and its value, setup fills the connection and path fields from those flags
 * and from a loaded properties file, and getConnection opens the JDBC connection.
 * loadReportProperties then runs two queries, one for base labels and one for child-table
 * translations, and hands each result, grouped by target file, to writePropertiesFile. The log
 * stream opened by setupLogfile lives in the fo and out fields, is printed to during writing, and
 * is closed when the top-level load ends.
 */
package psdi.tools;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.net.URL;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;

import psdi.util.DBConnect;
import psdi.util.MXProperties;

/**
 * Pulls the report labels from the database and updates report properties files.
 */

public class WriteReportProperties 
{
	/**
	 * msFile marks whether the log has been opened; fo and out are the log stream that both load
	 * and write methods print to.
	 */
	File				 msFile				= null;
	FileOutputStream	 fo					= null;
	PrintStream			 out				= null;
	Properties			 properties 		= null;
	String				 propfile 			= null;
	String				 propDir 			= null;
	/**
	 * Set from the -u, -p and -a flags; setup falls back to the database entries of the loaded
	 * properties file for any that are blank.
	 */
	String				 user 				= null;
	String				 password 			= null;
	String				 dbUrl 				= null;
	String				 rootDir			= null;

	/**
	 * Load all of the reportlabels from the DB
	 * @throws Exception
	 */
	public void loadReportProperties(Connection con) throws Exception {
		try
		{
			// rootDir (the -r flag) is needed first because both the log path and the output
			// folder are built from it.
			if(rootDir==null){
				throw new Exception("Maximo root folder name must be specified.");
			}
			// Opens the log only if no earlier call has opened it.
			if(msFile==null){
				setupLogfile();
			}
			String sqlString = "select labelkey,labelvalue,langcode,resourcename"
				+ "   from reportlabel a,language c where a.langcode = c.maxlangcode and c.enabled = 1";
			loadReportProperties(con, sqlString);

			// Child rows take their value and language from l_reportlabel but their key and
			// resource name from the parent row joined through ownerid.
			String sqlChildString = "select labelkey,b.labelvalue,b.langcode,resourcename"
					+ "   from reportlabel a,l_reportlabel b,language c where b.ownerid = a.reportlabelid"
					+" and b.langcode = c.maxlangcode and c.enabled = 1";
			loadReportProperties(con, sqlChildString);

			System.out.println("Writereportprop process ends : successful");
		}

		catch (Exception e) {
			System.out.println("Writereportprop process ends : error");
			System.out.println("Please check the log file.");
			System.out.println(e);
			// The full stack trace goes only to the log file; the console gets the message, and
			// the rethrow lets main exit with status 1.
			ByteArrayOutputStream err = new ByteArrayOutputStream();		
			e.printStackTrace(new PrintWriter(err,true));
			if(out!=null){
				out.println(err.toString());
			}
			throw(e);
		}
		finally {
			// Runs on success and failure alike and closes the log fields, not the locals of
			// writePropertiesFile.
			if(fo!=null){
				fo.flush();
				fo.close();
			}
			if(out!=null){
				out.flush();
				out.close();
			}
		}
	
	}

	/**
	 * Columns are read by position as key, value, language code and resource name, so any query
	 * passed here must select them in that order. Nothing runs when con is null.
	 */
	public void loadReportProperties(Connection con, String sqlString) throws Exception {
		Statement st = null; ResultSet rs = null;
		String labelKey=null,labelValue=null,langCode=null,resourceName=null;
		
		try{
			if(con!=null){
				st = con.createStatement();
				rs = st.executeQuery(sqlString);
				HashMap<String,Properties> hm = new HashMap<String,Properties>();
				while(rs.next()){
					labelKey=rs.getString(1);
					labelValue=rs.getString(2);
					// Rows without a value, rows for English and rows without a resource name are
					// skipped, so English labels are never written.
					if(labelValue==null){
						continue;
					}
					langCode=rs.getString(3);
					resourceName=rs.getString(4); 
					if(langCode!=null && langCode.equalsIgnoreCase("EN")){
						continue;
					}
					if(resourceName==null){
						continue;
					}
					// Example: resource name 'asset/labels.properties' with langcode 'DE' gives
					// file key 'asset/labels_de.properties'. Resource names without '.properties'
					// are dropped.
					int indx = resourceName.indexOf(".properties");
					if(indx>-1){
						
						String propdir = resourceName.substring(0,indx)+"_"+langCode.toLowerCase()+".properties";
						// Labels bound for the same file collect in one Properties; a repeated key
						// keeps the value of the last row read.
						if(hm.containsKey(propdir)){
							Properties a_p = hm.get(propdir);
							if(a_p!=null){
								a_p.put(labelKey, labelValue);
							}
						}else{
							Properties a_p = new Properties();
							a_p.put(labelKey, labelValue);
							hm.put(propdir, a_p);
						}
					}
				}
				writePropertiesFile(hm);
			}
		}catch(Exception err){
			// A failed rollback is swallowed so that the original error is the one that
			// propagates.
			try{
				if(con!=null){
					con.rollback();
				}
			}catch(Exception e){
			}		
			throw err;
		}finally{
			try{if(rs!=null) rs.close();}catch(Exception e){}
			try{if(st!=null) st.close();}catch(Exception e){}		
		}
	}

	/**
	 * Write out all the report properties per language per resourcename to the respective directory.
	 * @throws Exception
	 */
	public void writePropertiesFile(HashMap<String,Properties> hWriteProps) throws Exception {
	
		String reports = null;
		//properties files are located with their respective rpt file
		
		//write and overwrite the properties in the report libraries folder of maximo
		reports = rootDir+File.separator+"reports"+File.separator+"birt"+File.separator+"libraries";
		Iterator it = hWriteProps.keySet().iterator();
		while(it!=null && it.hasNext()){
			String keyStr = (String)it.next();
			// Only the first '/' splits the key into subfolder and file name, e.g.
			// 'asset/labels_de.properties' becomes libraries/asset/labels_de.properties. The
			// subfolder is not created here, so FileOutputStream throws if it does not exist.
			int indx = keyStr.indexOf("/");
			File f = null;
			if(indx>-1){
				String dir = keyStr.substring(0,indx);
				String fname = keyStr.substring(indx+1);
				f = new File(reports+File.separator+dir+File.separator+fname);
			}else{
				f = new File(reports+File.separator+keyStr);
			}

			// Needs the out stream opened by setupLogfile.
			out.println("Writing properties file: "+keyStr);
			FileInputStream fi=null;FileOutputStream fo=null;
			try{
				Properties ps = hWriteProps.get(keyStr);
				// A missing file is created with just these labels; an existing one is read and
				// then rewritten.
				if(f==null || !f.exists()){
					fo = new FileOutputStream(f);
					Properties nps = new Properties();
					nps.putAll(ps);
					nps.store(fo, null);
				}else{
					fi = new FileInputStream(f);
					if(fi!=null){
						Properties nps = new Properties();
						nps.load(fi);
						// Clearing right after the load drops every existing entry, so the
						// rewritten file holds exactly the labels in ps.
						nps.clear();
						nps.putAll(ps);
						fo = new FileOutputStream(f);
						nps.store(fo, null);
					}
				}
			}catch(Exception err){
				// Rethrowing stops the loop, so files after a failing one are not written.
				throw err;
			}finally{
				if(fo!=null){fo.flush();fo.close();}
				if(fi!=null){fi.close();}
			}
		}//end of while per resource name
	}

	/**
	 * Return a DB connection using JDBC
	 * 
	 * @return	con
	 * @exception	Exception
	 */
	public Connection getConnection() throws Exception 
	{
		Connection conn = null;
		try
		{
			
			// The driver class is read from the loaded properties, so setup must run before this;
			// DBConnect also receives the schema owner from mxe.db.schemaowner.
			DriverManager.registerDriver((Driver)
                Class.forName(properties.getProperty("mxe.db.driver", "sun.jdbc.odbc.JdbcOdbcDriver")).newInstance());
			System.out.println("Connecting to database "+dbUrl);			
            conn = DBConnect.getConnection(dbUrl, user, password, properties.getProperty("mxe.db.schemaowner", "MAXIMO")
            		);
		}
		catch (Exception e1)
		{
			throw(e1);
		}
		return conn;
	}

	/**
	 * Sets up the logfile used for recording the progress.
	 * @throws Exception
	 */
	public void setupLogfile() throws Exception {
		try { 
			// The log directory is built under rootDir's tools folder.
			String msFileDir = rootDir+File.separator+"tools"+File.separator+"maximo"+File.separator+"log";
			File f =new File(msFileDir);
			// mkdir creates only the last level; the second check only reports failure, after
			// which the FileOutputStream below throws.
			if(!f.exists() || !f.isDirectory()){
				f.mkdir();  // create the log directory
			}
			if(!f.exists() || !f.isDirectory()){
				System.out.println("Could not create log directory "+msFileDir);
			}
			String logFileName  = getErrorFileName();
			msFileDir += File.separator+logFileName;
			msFile = new File(msFileDir);
			// Opened with append off, so it truncates; the timestamped name keeps runs in
			// different seconds apart.
			fo = new FileOutputStream(msFileDir,false);
			out = new PrintStream(fo);
			System.out.println("Log File: "+logFileName);
		} 
		catch (Exception e) {
			System.out.println("Could not create log file "+e);
			throw(e);
		}
	}

	/**
	 * Create the log file name based on the current timestamp
	 * @return	String			logFileName
	 */
	public String getErrorFileName() throws Exception
	{
		String oErrorFile = null;
		try
		{
			GregorianCalendar gCal = new GregorianCalendar ();

			oErrorFile= "writereportproperties";
			oErrorFile += gCal.get(GregorianCalendar.YEAR);
			// MONTH is zero-based, hence the +1; each part below 10 gets a leading zero, so month
			// index 2 becomes '03' and day 5 becomes '05', giving writereportproperties followed
			// by year, month, day, hour, minute and second.
			oErrorFile += ((new Integer(gCal.get(GregorianCalendar.MONTH))).intValue() + 1) < 10 ?  "0" + (new Integer (gCal.get (GregorianCalendar.MONTH) + 1)) : "" + (new Integer (gCal.get (GregorianCalendar.MONTH) + 1));
			oErrorFile += (new Integer (gCal.get (GregorianCalendar.DAY_OF_MONTH))).intValue() < 10 ?  "0" + gCal.get (GregorianCalendar.DAY_OF_MONTH) : "" + gCal.get (GregorianCalendar.DAY_OF_MONTH);
			oErrorFile += (new Integer (gCal.get (GregorianCalendar.HOUR_OF_DAY))).intValue() < 10 ?  "0" + gCal.get (GregorianCalendar.HOUR_OF_DAY) : "" + gCal.get (GregorianCalendar.HOUR_OF_DAY);
			oErrorFile += (new Integer (gCal.get (GregorianCalendar.MINUTE))).intValue() < 10 ?  "0" + gCal.get (GregorianCalendar.MINUTE) : "" + gCal.get (GregorianCalendar.MINUTE);
			oErrorFile += (new Integer (gCal.get (GregorianCalendar.SECOND))).intValue() < 10 ?  "0" + gCal.get (GregorianCalendar.SECOND) : "" + gCal.get (GregorianCalendar.SECOND);
			oErrorFile += ".log";
		}
		catch (Exception e)
		{
			throw(e);
		}
		return oErrorFile;
	}

	/**
	 * Get the property file location if none was passed in as input parameter.
	 * @return
	 * @throws Exception
	 */
	public String getMaximoPropDirectory() throws Exception {
		String s=null;
		try
		{
			// get maximo property file location
			URL url = this.getClass().getResource("/"+propfile);
			if(url!=null){
				s = url.getPath();
				// Only the encoded space is decoded; other URL escapes stay as they are.
				s = s.replaceAll("%20", " ");
			}
			if (s != null)
			{
				// Strips the file name and the separator before it, e.g.
				// '/opt/app/maximo.properties' becomes '/opt/app'.
				int x = s.lastIndexOf(propfile);
				if (x > 0)
				{
					s = s.substring(0, x - 1);
				}
			}
		}
		catch (Exception err)
		{
			throw err;
		}
		
		return s;
	}

	/**
	 * Sets the fields of this class using the parameters passed as input.
	 * @param uhm
	 * @throws Exception
	 */
	public void setup(HashMap uhm) throws Exception {
	
		// Keys are the lowercased two-character flags built by main; unknown flags are ignored and
		// an empty value for a known flag throws.
		Iterator i = uhm.keySet().iterator();
		while(i.hasNext()){
			String par_type = (String)i.next();
			String par_val  = (String)uhm.get(par_type);
			if (par_type.equalsIgnoreCase("-f"))
			{
				if (par_val.equals(""))
				{
					throw new Exception("-f parameter was specified but no properties filename was provided.");
				}
				propfile = par_val;
				continue;
			}
			if (par_type.equalsIgnoreCase("-k"))
			{
				if (par_val.equals(""))
				{
					throw new Exception("-k parameter was specified but no properties directory was provided.");
				}
			    propDir = par_val;
			    continue;
			}
			if (par_type.equalsIgnoreCase("-u"))
			{
				if (par_val.equals(""))
				{
					throw new Exception("-u parameter was specified but no username was provided.");
				}
			    user = par_val;
			    continue;
			}
			if (par_type.equalsIgnoreCase("-p"))
			{
				if (par_val.equals(""))
				{
				    throw new Exception("-p parameter was specified but no password was provided.");
				}
			    password = par_val;
			    continue;
			}
			if (par_type.equalsIgnoreCase("-a"))
			{
				if (par_val.equals(""))
				{
				    throw new Exception("-a parameter was specified but no database alias was provided.");
				}
			    dbUrl = par_val;
			    continue;
			}
			if (par_type.equalsIgnoreCase("-r"))
			{
				if (par_val.equals(""))
				{
				    throw new Exception("-r parameter was specified but no maximo root directory was provided.");
				}
			    rootDir = par_val;
			    continue;
			}
		}
		if (propfile == null || propfile.trim().equals(""))
		{
			propfile = "maximo.properties";
		}
		if (propDir == null || propDir.trim().equals("")) {
		    propDir = getMaximoPropDirectory();
		}
		// The properties file must exist at propDir/propfile; its database entries fill whichever
		// connection values were not given on the command line.
		properties = MXProperties.loadProperties(new FileInputStream(propDir + File.separator + propfile), false);
		
		if (dbUrl == null || dbUrl.trim().equals("")) {
		    dbUrl = properties.getProperty("mxe.db.url", "");
		}
		if (user == null || user.trim().equals("")) {
		    user = properties.getProperty("mxe.db.user", "maximo");
		}
		if (password == null || password.trim().equals("")) {
		    password = properties.getProperty("mxe.db.password", "maximo");
		}
	}

	public static void main(String[] args){
	
		Connection conn = null; 
		String key=null,value=null;
		HashMap uhm = new HashMap();
		
		try{	
			for (int i=0; i < args.length; i++ )
			{
				// Each argument splits into its first two characters and the rest, so '-uadmin'
				// gives key '-u' and value 'admin'; an argument shorter than two characters throws
				// and ends in exit status 1.
				key = args[i].substring(0,2);
				value= args[i].substring(2);
				if ( value==null || value.length() <=0 ) 
				{
				    value = "";
				}
				if( key.equalsIgnoreCase("-h") || key.equalsIgnoreCase("-help") ) 
				{
					System.out.println("Usage : -f<properties filename> -a<db alias> -u<username> -p<password>  -r<maximo root folder> -h<help>\n");  
					System.exit(0);
				}
				// A repeated flag replaces the earlier value.
				uhm.put(key.toLowerCase(),value);
			}
			// create a WriteReportProperties object and start the process  
			WriteReportProperties obj = new WriteReportProperties();
			try
			{
			    obj.setup(uhm);
			}
			catch (Exception err)
			{
			    System.out.println(err);
			    System.exit(1);
			}
			try
			{
			    conn = obj.getConnection();
			}
			catch (Exception err)
			{
			    err.printStackTrace();
			    System.out.println("Error getting connection from the database.");
		        System.exit(1);
			}
			obj.loadReportProperties(conn);		
		}catch(Exception e){
			// Details were already printed and logged by loadReportProperties.
			System.exit(1);
		}
		System.exit(0);
	}
}
