/*
 * Moves translation data between a relational database and XLIFF files. It opens one JDBC
 * connection, from the properties file or from explicit parameters, and detects the vendor. It
 * then caches in XMLtables, for each table with localizable columns and at least one key column,
 * its export and key columns. XLIFFFromTable turns a table's rows into a map of trans-unit ID to
 * TDTXLIFFData plus a "HEADER" entry; writeXLIFF writes such a map to one or more numbered files,
 * and readXLIFF reads them back into the same shape. The domain methods push translated ALN and
 * synonym domain values into the columns linked to each domain, using buffered database values, an
 * ordering that moves colliding values last, and temporary stub values when two value IDs exchange
 * texts. Calls must come in order: a connect method before any query, bufferDomains before
 * findSwapInDomain and phase B, findSwapInDomain before swapFix and updateDomainSwap, and
 * readTDTUpgradeFile before fixUpgradeIDs.
 */
package psdi.xlate;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.zip.CRC32;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

import psdi.server.VersionXML;
import psdi.tools.ColumnLinkToDomain;
import psdi.tools.DomainLinkChecker;
import psdi.tools.UpdateTextIndex;
import psdi.util.MXProperties;

/**
 * One instance owns one connection and several caches that later calls depend on. Most query
 * helpers do not throw SQLException: they log each chained exception and fall back to a default
 * result, so callers have to test for sentinels such as "None", "none" or -1.
 */
public class TDTDBHandler
{

	//The global connection...
	private Connection con = null;
	/**
	 * Vendor code chosen by initAfterConnect from the database product name. It stays DB_UNKNOWN
	 * until a connection is initialised, and whereClauseFromXliff and setXLIFFVersion build
	 * vendor-specific SQL only for the three known codes.
	 */
	private int Database_Vendor = 0;
	/**
	 * Name of the SQL function that replaces a null with a fallback; it is spliced into the query
	 * of getTranslatableColumns. initAfterConnect sets NVL, COALESCE or ISNULL by vendor, and an
	 * unknown vendor keeps NVL.
	 */
	private String Database_NullValue = "NVL";

	/**
	 * Vendor codes compared against Database_Vendor; DB_UNKNOWN equals the field's initial value,
	 * so isUnknown is true before any connection.
	 */
	private final static int DB_UNKNOWN = 0;
	private final static int DB_ORACLE = 1;
	private final static int DB_SQLSERVER = 2;
	private final static int DB_DB2 = 3;


	//Read the properties file
	private String propertiesFile = ".." + File.separator + ".." + File.separator + "applications" + File.separator + "maximo" + File.separator + "properties" + File.separator + "maximo.properties";
	/**
	 * Keys that getProperties looks up in the properties file. Each lookup there supplies a
	 * built-in default when the key is absent, and the schema key falls back to the user name.
	 */
	private static String dbDriverProperties = "mxe.db.driver";
	private static String dbURLProperties = "mxe.db.url";
	private static String dbUserProperties = "mxe.db.user";
	private static String dbPasswordProperties = "mxe.db.password";
	private static String dbSchemaProperties = "mxe.db.schemaowner";

	/**
	 * Connection settings, filled either by getProperties or by the parameters of
	 * connectToDatabase. initAfterConnect applies dbSchema to the session, and getURL returns
	 * dbURL.
	 */
	private String dbDriver;
	private String dbURL;
	private String dbUser;
	private String dbPassword;
	private String dbSchema;


	//Hashmap to hold all the translatable tables and columns so there is no need to query the maxattribute table all the time
	private HashMap<String, ArrayList<String>> XMLtables = null;

	// locations of the Log file
	private String logDir = "." + File.separator + "log";
	/**
	 * Current log file and its writer. The writer is null until initLogFile succeeds and again
	 * after closeLog; writeToLog then prints to the console only.
	 */
	private File logFile;
	private FileWriter logFileWriter;

	/**
	 * Status value held for callers through setErrorCode and getErrorCode; no other method of the
	 * class reads or changes it.
	 */
	private int errorCode = 0;

	//HashMap to hold the Domainlinks and the buffered domains
	private HashMap<String, ArrayList<ColumnLinkToDomain>> domainLinks = null;
	/**
	 * Domain rows exported from the database by bufferDomains, keyed by "databaseID:column" and
	 * holding only translatable, non-deleted units. They stay null until bufferDomains runs, so
	 * phase B, findSwapInDomain and getValueFromBufferedALNDomainUsingValueID need bufferDomains
	 * called first.
	 */
	private HashMap<String, TDTXLIFFData> synonymDomainBuffer = null;
	private HashMap<String, TDTXLIFFData> alnDomainBuffer = null;

	/**
	 * Do-not-translate list files, given relative to the working directory.
	 * readDefaultDoNotTranslateFile reads the first and readMaxdemoDoNotTranslateFile the second;
	 * a missing file yields an empty map.
	 */
	private String doNotTranslateFile = "classes" + File.separator + "psdi" + File.separator + "xlate" + File.separator + "TDTDoNotTranslate.xml";
	private String doNotTranslateFileMaxdemo = "classes" + File.separator + "psdi" + File.separator + "xlate" + File.separator + "DemoOnly.xml";

	/**
	 * Folder whose XML files getInstalledPMPs inspects to find which products are installed in the
	 * database.
	 */
	private String productDir = ".." + File.separator + ".." + File.separator + "applications" + File.separator + "maximo" + File.separator + "properties" + File.separator + "product";

	/**
	 * Per table, a map from an old database ID to its replacement. readTDTUpgradeFile fills it and
	 * fixUpgradeIDs reads it; it is null until an upgrade file has been parsed.
	 */
	private HashMap<String, HashMap<String, String>> lookupListPerTable;

	/**
	 * Line end appended after each log entry written to the file.
	 */
	private String newLine = "\r\n";
	/**
	 * Every "domainid:value" pair from alndomain and from synonymdomain, loaded by
	 * sortRecordsForDomain on first use. The sets are never cleared, so later calls sort against
	 * the values read the first time; an empty table or a failed load causes a new query on each
	 * call.
	 */
	HashSet<String> alnDomainDatabaseRecordsForSorting = new HashSet<String>();
	HashSet<String> synonymDomainDatabaseRecordsForSorting = new HashSet<String>();
	/**
	 * Keys "domainid:value" that sortRecordsForDomain collects for targets whose source and target
	 * texts both already exist in the domain. updateDomainsFromHashMapAndBufferedValues skips a
	 * unit whose domain ID and current value form a key in these sets.
	 */
	HashSet<String> alnDomainDoNotUpdate = new HashSet<String>();
	HashSet<String> synonymDomainDoNotUpdate = new HashSet<String>();
	/**
	 * Upper-cased names of tables whose do-not-translate SQL clause is "1=1".
	 * addDoNotTranslateKeysFromSQLWhereClause fills the list and getNonTranslatableTables hands it
	 * out.
	 */
	ArrayList<String> doNotTranslateTables = new ArrayList<String>();

	/**
	 * Swap plans built by findSwapInDomain, keyed by the value ID from the XLIFF file. The To maps
	 * give the temporary stub value and the From maps the text the value should finally hold.
	 * swapFix writes the stubs into file data and updateDomainSwap writes the final texts; all
	 * four maps are null until findSwapInDomain runs.
	 */
	private HashMap<String, String> ALNSwapTo;
	private HashMap<String, String> ALNSwapFrom;
	private HashMap<String, String> SynonymSwapTo;
	private HashMap<String, String> SynonymSwapFrom;


	/**
	 * Does no work: initLogFile opens the log, and a connect method sets the connection, vendor
	 * and column cache.
	 */
	public TDTDBHandler()
	{
	}

	/**
	 * Makes sure the log folder exists, then opens a new file named TDToolkit plus a 14-digit
	 * yyyyMMddHHmmss stamp and ".log", so runs started in different seconds get separate files.
	 * Returns false when the writer cannot be created; logging then goes to the console only.
	 */
	public boolean initLogFile()
	{
		boolean success = true;
		Date right_now = new Date(System.currentTimeMillis());
		SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMddHHmmss");

		//Check if the dir exists
		File checkLogDir = new File(logDir);
		if (!checkLogDir.exists())
		{
			// A failed mkdirs is only reported; the FileWriter below then fails as well and the
			// method returns false.
			if (!checkLogDir.mkdirs())
			{
				System.out.println("Unable to create " + logDir);
			}
		}

		String fileName = logDir + File.separator + "TDToolkit" + fmt.format(right_now) + ".log";
		logFile = new File(fileName);
		try
		{
			logFileWriter = new FileWriter(logFile);
		}
		catch (Exception e)
		{
			success = false;
			logFileWriter = null;
		}
		return success;
	}

	/**
	 * Each message goes to standard output. The file copy is flushed line by line, so the log is
	 * complete up to the last message even if the process stops abruptly. A write error is
	 * reported on the console and does not reach the caller.
	 */
	public void writeToLog(String s)
	{
		System.out.println(s);
		try
		{
			if (logFileWriter != null)
			{
				logFileWriter.write(s + newLine);
				logFileWriter.flush();
			}
		}
		catch (Exception e)
		{
			System.out.println("Unable to write to log file...");
		}
	}

	/**
	 * Closes the writer and clears it, so a second call does nothing and later writeToLog calls
	 * reach the console only; a close error is ignored.
	 */
	public void closeLog()
	{
		try
		{
			if (logFileWriter != null)
			{
				logFileWriter.close();
				logFileWriter = null;
			}
		}
		catch (Exception e)
		{
		}
	}

	public String getLogDir()
	{
		return logDir;
	}

	/**
	 * Returns the cached map itself rather than a copy, so changes a caller makes affect every
	 * later lookup.
	 */
	public HashMap<String, ArrayList<String>> getXMLtables()
	{
		return XMLtables;
	}

	/**
	 * Returns the "NAME TYPE" entries cached for a table, for example "DESCRIPTION E" for an
	 * export column and "ITEMNUM K" for a key column. The name must match the cache key exactly,
	 * which is why several callers upper-case it first. An unknown table gives null, and the cache
	 * exists only after initAfterConnect.
	 */
	public ArrayList<String> getXMLcolumns(String table)
	{
		return (XMLtables.get(table));
	}

	/**
	 * Extract the database connection info from maximo.properties
	 * Check that the file exists
	 *
	 * @return boolean if the file could be read
	 */
	private boolean getProperties(String fileName)
	{
		// Returns false when the file is missing or cannot be loaded. On success all five
		// connection fields are set, from the file or from defaults.
		boolean success = true;
		try
		{
			FileInputStream p = null;
			File file = new File(fileName);
			// The default path is relative to the working directory, so the folder the tool is
			// started from decides which file is found.
			if (file.exists())
			{
				Properties prop = MXProperties.loadProperties(new FileInputStream(file), false);
				// Each lookup falls back to a built-in default, so a file that lacks these keys
				// still counts as success and leads to a connection attempt with the defaults.
				dbDriver = prop.getProperty(dbDriverProperties, "oracle.jdbc.OracleDriver");
				dbURL = prop.getProperty(dbURLProperties, "jdbc:oracle:thin:@localhost:1521:max1");
				dbUser = prop.getProperty(dbUserProperties, "maximo");
				dbPassword = prop.getProperty(dbPasswordProperties, "maximo");
				dbSchema = prop.getProperty(dbSchemaProperties, dbUser);
			}
			else
			{
				writeToLog("Unable to find maximo.properties, you will have to connect to the database manually.");
				success = false;
			}
		}
		catch (IOException e)
		{
			e.printStackTrace(System.out);
			success = false;
		}
		catch (Exception ex)
		{
			ex.printStackTrace(System.out);
			success = false;
		}
		return success;
	}

	/**
	 * Connect to the Maximo database...
	 *
	 * @return true if connected, false if unable to connect.
	 */
	public boolean connectToMaximoDatabase()
	{
		// Reads the settings, loads the driver class and opens the connection. A missing
		// properties file returns false before any connection attempt.
		boolean success = true;

		// Get the Connection parameters
		if (!getProperties(propertiesFile))
		{
			return false;
		}

		try
		{
			// Load the JDBC driver
			Class.forName(dbDriver);

			// Create a new connection to the database

			con = DriverManager.getConnection(dbURL, dbUser, dbPassword);

		}
		catch (ClassNotFoundException e)
		{
			// The driver class could not be loaded, so the connection is left null and false is
			// returned.
			e.printStackTrace(System.out);
			success = false;
			con = null;
		}

		catch (SQLException ex)
		{
			// Walks the chain of SQLExceptions so that each chained error code and message reaches
			// the log.
			SQLException e = ex;
			while (e != null)
			{
				writeToLog("SQL Error " + e.getErrorCode());
				writeToLog("Error message: " + e.getMessage());

				e = e.getNextException();
			}
			success = false;
			con = null;
		}

		writeToLog("Connected to " + dbURL);

		// initAfterConnect does nothing when con is null; otherwise it detects the vendor, sets
		// the schema and builds XMLtables. The returned flag covers only driver loading and
		// connecting, not errors inside initAfterConnect.
		initAfterConnect(con);

		return success;
	}

	/**
	 * Connect with the given connection parameters
	 *
	 * @return true if connected, false if unable to connect.
	 */
	public boolean connectToDatabase(String dbUser, String dbPassword, String dbURL, String dbDriver, String dbSchema)
	{
		// Same flow as connectToMaximoDatabase, but with caller-supplied settings. They are stored
		// in the fields first, so getURL and the schema step in initAfterConnect use them.
		boolean success = true;

		this.dbDriver = dbDriver;
		this.dbURL = dbURL;
		this.dbUser = dbUser;
		this.dbPassword = dbPassword;
		this.dbSchema = dbSchema;

		try
		{
			// Load the JDBC driver
			Class.forName(this.dbDriver);

			// Create a new connection to the database
			con = DriverManager.getConnection(this.dbURL, this.dbUser, this.dbPassword);

		}
		catch (ClassNotFoundException e)
		{
			e.printStackTrace(System.out);
			success = false;
			con = null;
		}

		catch (SQLException ex)
		{
			SQLException e = ex;
			while (e != null)
			{
				writeToLog("SQL Error " + e.getErrorCode());
				writeToLog("Error message: " + e.getMessage());

				e = e.getNextException();
			}
			success = false;
			con = null;
		}

		writeToLog("Connected to " + this.dbURL);

		initAfterConnect(con);


		return success;
	}

	public Connection getConnection()
	{
		return con;
	}

	/**
	 * Runs once per new connection. It detects the vendor from the product name, fixes the
	 * null-function name and the session schema, then builds the XMLtables cache. An SQLException
	 * in the metadata or schema step jumps past the cache build and leaves XMLtables as it was.
	 */
	private void initAfterConnect(Connection con)
	{
		if (con != null)
		{
			String sql = "";
			try
			{
				// The product name is upper-cased and tested for three vendor substrings in a
				// fixed order, so the first match decides; a name containing none of them gives
				// DB_UNKNOWN.
				String dbVendor = con.getMetaData().getDatabaseProductName().toUpperCase();

				if (dbVendor.indexOf("ORACLE") > -1)
				{
					Database_Vendor = DB_ORACLE;
					writeToLog("Database platform is Oracle.");
				}
				else
				{
					if (dbVendor.indexOf("MICROSOFT") > -1)
					{
						Database_Vendor = DB_SQLSERVER;
						writeToLog("Database platform is SQLServer.");
					}
					else
					{
						if (dbVendor.indexOf("DB2") > -1)
						{
							Database_Vendor = DB_DB2;
							writeToLog("Database platform is DB2.");
						}
						else
						{
							Database_Vendor = DB_UNKNOWN;
							writeToLog("Database platform is UNKNOWN.");
						}
					}
				}

				// Setting the current schema makes the unqualified table names in later statements
				// resolve in dbSchema, which may differ from the login user.
				if (Database_Vendor == DB_ORACLE)
				{
					Database_NullValue = "NVL";
					// Create a statement
					Statement stmt1 = con.createStatement();


					// Execute a query
					sql = "alter session set current_schema = " + dbSchema;
					stmt1.execute(sql);
					stmt1.close();
				}

				// Same as the DB_ORACLE branch, with the statement form and COALESCE function used
				// for DB_DB2.
				if (Database_Vendor == DB_DB2)
				{
					Database_NullValue = "COALESCE";
					// Create a statement
					Statement stmt1 = con.createStatement();


					// Execute a query
					sql = "set current schema " + dbSchema;
					stmt1.execute(sql);
					stmt1.close();
				}

				// No schema statement is issued for DB_SQLSERVER; only the null function changes.
				if (Database_Vendor == DB_SQLSERVER)
				{
					Database_NullValue = "ISNULL";
				}

				// Built after the vendor is known, because its query embeds Database_NullValue.
				XMLtables = getTranslatableColumns();
			}
			catch (SQLException ex)
			{
				SQLException e = ex;
				while (e != null)
				{
					writeToLog("SQL Error " + e.getErrorCode());
					writeToLog("Error message: " + e.getMessage());
					writeToLog("SQL: " + sql);

					e = e.getNextException();
				}
			}
		}
	}

	public boolean isOracle()
	{
		return Database_Vendor == DB_ORACLE;
	}

	public boolean isDB2()
	{
		return Database_Vendor == DB_DB2;
	}

	public boolean isSQLServer()
	{
		return Database_Vendor == DB_SQLSERVER;
	}

	/**
	 * Also true before any connection, since DB_UNKNOWN is the initial value.
	 */
	public boolean isUnknown()
	{
		return Database_Vendor == DB_UNKNOWN;
	}

	public String getURL()
	{
		return dbURL;
	}

	/**
	 * Replaces the connection without calling initAfterConnect, so the vendor, the null function
	 * and XMLtables keep the values of any earlier connection.
	 */
	public void setConnection(Connection con)
	{
		this.con = con;
	}

	/**
	 * Close the connection to the database.
	 */
	/** Closes the statement, and with it its result set; an error in closing is of no further use. */
	static void closeStatement(Statement stmt)
	{
		// A null statement is ignored, so callers can pass a statement whose creation failed.
		if (stmt == null)
			return;
		try
		{
			stmt.close();
		}
		catch (SQLException e)
		{
		}
	}

	/**
	 * The field is cleared even when close fails, so getConnection returns null afterwards in both
	 * cases.
	 */
	public void closeConnection()
	{

		if (con != null)
		{
			try
			{
				con.close();
			}
			catch (SQLException ex)
			{
				SQLException e = ex;
				while (e != null)
				{
					writeToLog("SQL Error " + e.getErrorCode());
					writeToLog("Error message: " + e.getMessage());

					e = e.getNextException();
				}
			}
		}

		con = null;
	}

	/**
	 * Extract all the key columns for a specific table from the database
	 * Check if maxtable contains the keynames, else use the PrimaryKeyColSeq information from maxattribute
	 *
	 * @param table
	 *            The tablename
	 * @param columns
	 *            The current array of columns in the table
	 */
	public int addKeyColumns(String table, ArrayList<String> columns)
	{
		// Appends the table's key columns to the given list with the suffix " K" and returns a
		// count that callers only test for being above zero.
		String sql = "";

		// If exactly one maxtable row for the table has a contentattribute, that attribute is the
		// single key; otherwise the primary key columns are read in primarykeycolseq order. The
		// count starts at this row count. A contentattribute table returns 2 after its one key is
		// added, a table with two primary key columns returns 2, and a table with neither returns
		// 0 and is dropped by getTranslatableColumns.
		int keyCount = getRecordCountWhere("maxtable", "tablename = '" + table.toUpperCase() + "' and contentattribute is not null");
		if (keyCount == 1)
		{
			sql = "select contentattribute from maxtable where tablename = '" + table.toUpperCase() + "'";
		}
		else
		{
			sql = "select columnname from maxattribute where entityname = '" + table.toUpperCase() + "' and primarykeycolseq is not null order by primarykeycolseq";
		}

		try
		{
			// Create a statement
			Statement stmt1 = con.createStatement();

			// Execute a query
			ResultSet rset1 = stmt1.executeQuery(sql);

			while (rset1.next())
			{
				String column = rset1.getString(1);
				// The text after the space marks the entry's role. Callers split each entry at its
				// first space, so a column name cannot contain a space.
				columns.add(column + " K");
				keyCount++;
			}
			stmt1.close();
		}
		catch (SQLException ex)
		{
			SQLException e = ex;
			while (e != null)
			{
				writeToLog("SQL Error " + e.getErrorCode());
				writeToLog("Error message: " + e.getMessage());
				writeToLog("SQL: " + sql);

				e = e.getNextException();
			}
		}
		return keyCount;
	}

	/**
	 * Extract all the translatable columns from the database
	 *
	 */
	public HashMap<String, ArrayList<String>> getTranslatableColumns()
	{
		// Groups the rows of a query ordered by table name into one list per table, then appends
		// each table's key columns; only tables for which keys are found are kept.
		ArrayList<String> entityColumns = null;
		// The Key is the tablename, the value of the Hashmap is the new Arraylist
		HashMap<String, ArrayList<String>> entityColumnDef = new HashMap<String, ArrayList<String>>();
		// "*" marks that no table has been seen yet, so the first row opens the first group.
		String currEntity = "*";
		String entity;
		String column;

		if (con == null)
		{
			return null;
		}
		// Selects localizable, persistent attributes. For a view column, the outer join to
		// maxviewcolumn substitutes the underlying table and column through the null function, so
		// rows are reported under base tables. DISTINCT drops duplicates when several views expose
		// the same base column, and ORDER BY keeps each table's rows together, which the grouping
		// loop relies on.
		String sql = "select distinct " + Database_NullValue + "(v.tablename, a.entityname) tbname, " + Database_NullValue + "(v.tablecolumnname, a.columnname) tbcolumnname " + "from maxattribute a left outer join maxviewcolumn v on a.entityname=v.viewname and a.columnname=v.viewcolumnname " + "where a.localizable=1 and a.persistent=1 order by tbname";
		try
		{
			// Create a statement
			Statement stmt1 = con.createStatement();

			// Execute a query
			ResultSet rset1 = stmt1.executeQuery(sql);

			while (rset1.next())
			{
				entity = rset1.getString(1);
				column = rset1.getString(2);

				if (currEntity.equals("*"))
				{
					entityColumns = new ArrayList<String>();
					currEntity = entity;
				}

				// Within one table, each localizable column is added with the suffix " E".
				if (currEntity.equals(entity))
				{
					//E for Export
					entityColumns.add(column + " E");
				}
				else
				{
					//Add the keys for every table in the loop
					if (addKeyColumns(currEntity, entityColumns) > 0)
					{
						// A change of table closes the previous group, which is stored only if
						// addKeyColumns found keys. For rows (A,X), (A,Y), (B,Z), table A is
						// stored with "X E", "Y E" and its keys when B is reached.
						entityColumnDef.put(currEntity, entityColumns);
					}
					else
					{
						writeToLog("Warning, table " + currEntity + " has no PrimaryKeyColSeq defined.");
					}
					entityColumns = new ArrayList<String>();
					currEntity = entity;
					entityColumns.add(column + " E");
				}
			}
			//Also get the keys for the last table in the loop
			if (addKeyColumns(currEntity, entityColumns) > 0)
			{
				// Stored under the same rule as inside the loop: without keys the table only
				// produces a warning.
				entityColumnDef.put(currEntity, entityColumns);
			}
			else
			{
				writeToLog("Warning, table " + currEntity + " has no PrimaryKeyColSeq defined.");
			}
			stmt1.close();
		}
		catch (SQLException ex)
		{
			SQLException e = ex;
			while (e != null)
			{
				writeToLog("SQL Error " + e.getErrorCode());
				writeToLog("Error message: " + e.getMessage());
				writeToLog("SQL: " + sql);

				e = e.getNextException();
			}
		}

		return entityColumnDef;

	}

	/**
	 * Find all the Multilanguage in-used tables in the database.
	 */
	public ArrayList<String> getMLInUseTables()
	{
		// Returns each entity that has at least one attribute with mlinuse = 1, without
		// duplicates; an error leaves the list empty or partly filled.
		ArrayList<String> tables = new ArrayList<String>();

		String sql = "select distinct(entityname) from maxattribute where mlinuse = 1 and entityname is not null";

		try
		{
			// Create a statement
			Statement stmt1 = con.createStatement();

			// Execute a query
			ResultSet rset1 = stmt1.executeQuery(sql);

			while (rset1.next())
			{
				tables.add(rset1.getString(1));
			}

			stmt1.close();
		}
		catch (SQLException ex)
		{
			SQLException e = ex;
			while (e != null)
			{
				writeToLog("SQL Error " + e.getErrorCode());
				writeToLog("Error message: " + e.getMessage());
				writeToLog("SQL: " + sql);

				e = e.getNextException();
			}
		}

		return tables;
	}

	public HashSet<String> getMLInUseLongDescription()
	{
		// Collects "objectname:attributename", for example "OBJ:ATTR", for each attribute that is
		// both in multilanguage use and owns a long description; the set is empty on error.
		String sql = "select objectname, attributename from maxattribute where mlinuse = 1 and isldowner = 1";
		String objectName = "";
		String attributeName = "";
		HashSet<String> returnSet = new HashSet<String>();
		try
		{
			// Create a statement
			Statement stmt1 = con.createStatement();

			// Execute a query
			ResultSet rset1 = stmt1.executeQuery(sql);

			while (rset1.next())
			{
				objectName = rset1.getString("objectname");
				attributeName = rset1.getString("attributename");

				returnSet.add(objectName + ":" + attributeName);
			}
			stmt1.close();
		}
		catch (SQLException ex)
		{
			SQLException e = ex;
			while (e != null)
			{
				writeToLog("SQL Error " + e.getErrorCode());
				writeToLog("Error message: " + e.getMessage());
				writeToLog("SQL: " + sql);

				e = e.getNextException();
			}
		}
		return (returnSet);
	}

	public ArrayList<String> getLanguagesEnabled()
	{
		ArrayList<String> langEnabled = new ArrayList<String>();

		// Returns the codes exactly as stored, in whatever order the database returns them.
		String sql = "select maxlangcode from language where enabled = 1";

		try
		{
			// Create a statement
			Statement stmt1 = con.createStatement();

			// Execute a query
			ResultSet rset1 = stmt1.executeQuery(sql);

			while (rset1.next())
			{
				langEnabled.add(rset1.getString(1));
			}

			stmt1.close();
		}
		catch (SQLException ex)
		{
			SQLException e = ex;
			while (e != null)
			{
				writeToLog("SQL Error " + e.getErrorCode());
				writeToLog("Error message: " + e.getMessage());
				writeToLog("SQL: " + sql);

				e = e.getNextException();
			}
		}

		return langEnabled;
	}

	/**
	 * Find all the Multilanguage in-used columns for a table in the database.
	 *
	 * @param table
	 *            The tablename
	 * @return ArrayList<String> Arraylist with all the ML in-used columns
	 */
	public ArrayList<String> getMLInUseCols(String table)
	{
		ArrayList<String> mlCols = new ArrayList<String>();
		// The table name is used as given, not upper-cased as in many lookups here, so the caller
		// must pass the stored case.
		String sql = "select columnname from maxattribute where entityname = '" + table + "' and mlinuse = 1";

		try
		{
			// Create a statement
			Statement stmt1 = con.createStatement();

			// Execute a query
			ResultSet rset1 = stmt1.executeQuery(sql);

			while (rset1.next())
			{
				mlCols.add(rset1.getString(1));
			}

			stmt1.close();
		}
		catch (SQLException ex)
		{
			SQLException e = ex;
			while (e != null)
			{
				writeToLog("SQL Error " + e.getErrorCode());
				writeToLog("Error message: " + e.getMessage());
				writeToLog("SQL: " + sql);

				e = e.getNextException();
			}
		}

		return mlCols;
	}

	public String getUniqueColumnName(String table)
	{
		// Reads the first row without testing next(). With no matching table the getter runs with
		// no current row; if that raises an SQLException, it is logged and "None" is returned.
		String sql = "select uniquecolumnname from maxtable where tablename = '" + table.toUpperCase() + "'";
		String uniqueColumnName = "None";

		try
		{
			// Create a statement
			Statement stmt1 = con.createStatement();

			// Execute a query
			ResultSet rset1 = stmt1.executeQuery(sql);

			//there should be only one row...
			rset1.next();
			uniqueColumnName = rset1.getString("uniquecolumnname");

			stmt1.close();
		}
		catch (SQLException ex)
		{
			SQLException e = ex;
			while (e != null)
			{
				writeToLog("SQL Error " + e.getErrorCode());
				writeToLog("Error message: " + e.getMessage());
				writeToLog("SQL: " + sql);

				e = e.getNextException();
			}
		}
		return uniqueColumnName;
	}

	public String getSequenceName(String table)
	{
		// The table name is compared as given against tbname; setXLIFFVersion passes the
		// upper-case name. With no row the unchecked first-row read can fail, and then "None" is
		// returned.
		String sql = "select sequencename from maxsequence " + "where tbname='" + table + "'";
		String sequence = "None";

		try
		{
			// Create a statement
			Statement stmt1 = con.createStatement();

			// Execute a query
			ResultSet rset1 = stmt1.executeQuery(sql);

			//there should be only one row...
			rset1.next();
			sequence = rset1.getString("sequencename");

			stmt1.close();
		}
		catch (SQLException ex)
		{
			SQLException e = ex;
			while (e != null)
			{
				writeToLog("SQL Error " + e.getErrorCode());
				writeToLog("Error message: " + e.getMessage());
				writeToLog("SQL: " + sql);

				e = e.getNextException();
			}
		}
		return sequence;
	}

	public String getBaseLang()
	{
		// Reads the BASELANGUAGE variable and returns "None" when the query fails;
		// updateAllDomains uses this value when no language is given.
		String sql = "select varvalue from maxvars where varname = 'BASELANGUAGE'";
		String baseLang = "None";

		try
		{
			// Create a statement
			Statement stmt1 = con.createStatement();

			// Execute a query
			ResultSet rset1 = stmt1.executeQuery(sql);

			//there should be only one row...
			rset1.next();
			baseLang = rset1.getString("varvalue");

			stmt1.close();
		}
		catch (SQLException ex)
		{
			SQLException e = ex;
			while (e != null)
			{
				writeToLog("SQL Error " + e.getErrorCode());
				writeToLog("Error message: " + e.getMessage());
				writeToLog("SQL: " + sql);

				e = e.getNextException();
			}
		}
		return baseLang;
	}

	public String getMaxVarValue(String name)
	{
		// Unlike several lookups above, next() is checked, so a missing variable simply yields
		// "None"; getInstalledPMPs treats "None" as not installed.
		String sql = "select varvalue from maxvars where varname = '" + name + "'";
		String varValue = "None";

		try
		{
			// Create a statement
			Statement stmt1 = con.createStatement();

			// Execute a query
			ResultSet rset1 = stmt1.executeQuery(sql);

			//there should be only one row...
			if (rset1.next())
			{
				varValue = rset1.getString("varvalue");
			}

			stmt1.close();
		}
		catch (SQLException ex)
		{
			SQLException e = ex;
			while (e != null)
			{
				writeToLog("SQL Error " + e.getErrorCode());
				writeToLog("Error message: " + e.getMessage());
				writeToLog("SQL: " + sql);

				e = e.getNextException();
			}
		}
		return varValue;

	}

	public boolean isDatabaseMaxdemo()
	{
		// True only when the ISDEMO variable reads exactly "1"; a missing row, any other value or
		// a failed query all mean false.
		String sql = "select varvalue from maxvars where varname = 'ISDEMO'";
		String varValue = "None";
		String product = "";

		try
		{
			// Create a statement
			Statement stmt1 = con.createStatement();

			// Execute a query
			ResultSet rset1 = stmt1.executeQuery(sql);

			//there should be only one row...
			if (rset1.next())
			{
				varValue = rset1.getString("varvalue");
			}

			if (varValue.equals("1"))
			{
				product = "MAXDEMO";
			}
			else
			{
				product = "MAXIMO";
			}

			stmt1.close();
		}
		catch (SQLException ex)
		{
			product = "MAXIMO";
		}
		return (product.equals("MAXDEMO"));
	}

	public boolean isLangValid(String lang)
	{
		boolean isValid = false;
		// Matches the code in all-lower or all-upper form and counts as valid only when exactly
		// one row matches. "de" finds a row stored as "DE"; if both "de" and "DE" existed, the
		// count of 2 would make it invalid, and a failed count of -1 is invalid as well.
		String whereClause = "maxlangcode = '" + lang.toLowerCase() + "' or maxlangcode = '" + lang.toUpperCase() + "'";
		if (getRecordCountWhere("language", whereClause) == 1)
		{
			isValid = true;
		}
		return isValid;
	}

	public String getValidLangcode(String lang)
	{
		String isValid = "None";
		// Returns the spelling the database actually stores, so later statements can use the exact
		// case. The first row wins if both spellings exist, and "None" comes back when the lookup
		// fails.
		String sql = "select maxlangcode from language where maxlangcode = '" + lang.toUpperCase() + "' or maxlangcode = '" + lang.toLowerCase() + "'";
		try
		{
			// Create a statement
			Statement stmt1 = con.createStatement();
			ResultSet rset1 = stmt1.executeQuery(sql);
			// there should be only one row...
			rset1.next();
			isValid = rset1.getString("maxlangcode");
			stmt1.close();
		}
		catch (SQLException ex)
		{
			SQLException e = ex;
			while (e != null)
			{
				writeToLog("SQL Error " + e.getErrorCode());
				writeToLog("Error message: " + e.getMessage());
				writeToLog("SQL: " + sql);
				e = e.getNextException();
			}
		}
		return isValid;

	}

	public String getLangTableName(String table)
	{
		// Gives the name of the table holding this table's per-language rows; removeLang uses it
		// to find where to delete.
		String sql = "select langtablename from maxtable where tablename = '" + table.toUpperCase() + "'";
		String langTable = "None";

		try
		{
			// Create a statement
			Statement stmt1 = con.createStatement();

			// Execute a query
			ResultSet rset1 = stmt1.executeQuery(sql);

			//there should be only one row...
			rset1.next();
			langTable = rset1.getString("langtablename");

			stmt1.close();
		}
		catch (SQLException ex)
		{
			SQLException e = ex;
			while (e != null)
			{
				writeToLog("SQL Error " + e.getErrorCode());
				writeToLog("Error message: " + e.getMessage());
				writeToLog("SQL: " + sql);

				e = e.getNextException();
			}
		}
		return langTable;
	}

	public String getLangColumnName(String table)
	{
		// next() is checked, so a table without a maxtable row gives "None". A row whose
		// langcolumnname is null gives null, and updateSpecialLangcodeColumns tests for both
		// cases.
		String sql = "select langcolumnname from maxtable where tablename = '" + table.toUpperCase() + "'";
		String langCol = "None";

		try
		{
			// Create a statement
			Statement stmt1 = con.createStatement();

			// Execute a query
			ResultSet rset1 = stmt1.executeQuery(sql);

			//there should be only one row...
			if (rset1.next())
			{
				langCol = rset1.getString("langcolumnname");
			}

			stmt1.close();
		}
		catch (SQLException ex)
		{
			SQLException e = ex;
			while (e != null)
			{
				writeToLog("SQL Error " + e.getErrorCode());
				writeToLog("Error message: " + e.getMessage());
				writeToLog("SQL: " + sql);

				e = e.getNextException();
			}
		}
		return langCol;
	}

	public int getMaxLength(String table, String column)
	{
		// -1 signals that the length could not be read.
		String sql = "select length from maxattribute where entityname = '" + table.toUpperCase() + "' and columnname = '" + column.toUpperCase() + "'";
		int maxLen = -1;

		try
		{
			// Create a statement
			Statement stmt1 = con.createStatement();

			// Execute a query
			ResultSet rset1 = stmt1.executeQuery(sql);

			//there should be only one row...
			rset1.next();
			maxLen = rset1.getInt("length");

			stmt1.close();
		}
		catch (SQLException ex)
		{
			SQLException e = ex;
			while (e != null)
			{
				writeToLog("SQL Error " + e.getErrorCode());
				writeToLog("Error message: " + e.getMessage());
				writeToLog("SQL: " + sql);

				e = e.getNextException();
			}
		}
		return maxLen;
	}

	public boolean getMLSupported(String table, String column)
	{
		// The flag is read as text and counts as true when it ends in "1", so "1" gives true and
		// "0" gives false; a failed query keeps "0" and gives false.
		String sql = "select mlsupported from maxattribute where entityname = '" + table.toUpperCase() + "' and columnname = '" + column.toUpperCase() + "'";
		String mlsupported = "0";
		boolean returnBoolean = false;

		try
		{
			// Create a statement
			Statement stmt1 = con.createStatement();

			// Execute a query
			ResultSet rset1 = stmt1.executeQuery(sql);

			//there should be only one row...
			rset1.next();
			mlsupported = rset1.getString("mlsupported");

			stmt1.close();
		}
		catch (SQLException ex)
		{
			SQLException e = ex;
			while (e != null)
			{
				writeToLog("SQL Error " + e.getErrorCode());
				writeToLog("Error message: " + e.getMessage());
				writeToLog("SQL: " + sql);

				e = e.getNextException();
			}
		}

		if (mlsupported.endsWith("1"))
		{
			returnBoolean = true;
		}
		else
		{
			returnBoolean = false;
		}
		return returnBoolean;
	}

	public boolean getMLInUse(String table, String column)
	{
		// Same reading rule as getMLSupported, applied to the mlinuse flag.
		String sql = "select mlinuse from maxattribute where entityname = '" + table.toUpperCase() + "' and columnname = '" + column.toUpperCase() + "'";
		String mlinuse = "0";
		boolean returnBoolean = false;

		try
		{
			// Create a statement
			Statement stmt1 = con.createStatement();

			// Execute a query
			ResultSet rset1 = stmt1.executeQuery(sql);

			//there should be only one row...
			rset1.next();
			mlinuse = rset1.getString("mlinuse");

			stmt1.close();
		}
		catch (SQLException ex)
		{
			SQLException e = ex;
			while (e != null)
			{
				writeToLog("SQL Error " + e.getErrorCode());
				writeToLog("Error message: " + e.getMessage());
				writeToLog("SQL: " + sql);

				e = e.getNextException();
			}
		}

		if (mlinuse.endsWith("1"))
		{
			returnBoolean = true;
		}
		else
		{
			returnBoolean = false;
		}

		return returnBoolean;
	}

	private String getMaxType(String table, String column)
	{
		// "None" means the attribute is not defined for the table. checkKeyCols uses that to
		// reject unknown key columns, and the type tests below compare the whole returned string.
		String sql = "select maxtype from maxattribute where entityname = '" + table.toUpperCase() + "' and columnname = '" + column.toUpperCase() + "'";
		String maxType = "None";

		try
		{
			// Create a statement
			Statement stmt1 = con.createStatement();

			// Execute a query
			ResultSet rset1 = stmt1.executeQuery(sql);

			//there should be only one row...

			if (rset1.next())
			{
				maxType = rset1.getString("maxtype");
			}

			stmt1.close();
		}
		catch (SQLException ex)
		{
			SQLException e = ex;
			while (e != null)
			{
				writeToLog("SQL Error " + e.getErrorCode());
				writeToLog("Error message: " + e.getMessage());
				writeToLog("SQL: " + sql);

				e = e.getNextException();
			}
		}
		return maxType;

	}

	public boolean isColumnDateFormat(String table, String column)
	{
		// Costs one database query per call. XLIFFFromTable calls the type tests once per key
		// column, and whereClauseFromXliff once per key column each time it builds a clause.
		String maxType = getMaxType(table, column);
		boolean returnBoolean = false;

		if (maxType.equals("DATE"))
		{
			returnBoolean = true;
		}
		else
		{
			returnBoolean = false;
		}

		return returnBoolean;
	}

	public boolean isColumnDateTimeFormat(String table, String column)
	{
		String maxType = getMaxType(table, column);
		boolean returnBoolean = false;

		if (maxType.equals("DATETIME"))
		{
			returnBoolean = true;
		}
		else
		{
			returnBoolean = false;
		}

		return returnBoolean;
	}

	public boolean isColumnDecimalFormat(String table, String column)
	{
		String maxType = getMaxType(table, column);
		boolean returnBoolean = false;

		// All four types are written without quotes in generated WHERE clauses and are read with
		// getInt when they form a key in XLIFFFromTable.
		if (maxType.equals("DECIMAL") || maxType.equals("INTEGER") || maxType.equals("SMALLINT") || maxType.equals("YORN"))
		{
			returnBoolean = true;
		}
		else
		{
			returnBoolean = false;
		}

		return returnBoolean;
	}

	/**
	 * Extract the MaxRowStamp from the database from the selected table if there is a record.
	 *
	 * @param table
	 *            The tablename
	 * @return String the MaxRowStamp or 0 if there was no set.
	 */
	public String getMaxRowStamp(String table)
	{
		// Counting first avoids reading a result without rows. When the table has no maxrowstamp
		// row, "0" is returned, which turns the incremental filter into "rowstamp > 0".
		String sqlCount = "select count(*) from maxrowstamp where tablename = '" + table.toUpperCase() + "'";
		String sql = "select curmaxrowstamp from maxrowstamp where tablename = '" + table.toUpperCase() + "'";
		String maxRowStamp = "0";
		int count = 0;

		try
		{
			// Create a statement
			Statement stmt1 = con.createStatement();

			// Execute a query
			ResultSet rset1 = stmt1.executeQuery(sqlCount);

			//there should be only one row...
			rset1.next();
			count = rset1.getInt(1);
			if (count > 0)
			{
				// Running the second query on the same Statement closes rset1, as JDBC does when a
				// statement is re-executed; rset1 has already been read, so nothing is lost.
				ResultSet rset2 = stmt1.executeQuery(sql);
				rset2.next();
				maxRowStamp = rset2.getString("curmaxrowstamp");
			}
			else
			{
				maxRowStamp = "0";
			}
			stmt1.close();
		}
		catch (SQLException ex)
		{
			SQLException e = ex;
			while (e != null)
			{
				writeToLog("SQL Error " + e.getErrorCode());
				writeToLog("Error message: " + e.getMessage());
				writeToLog("SQL1: " + sqlCount);
				writeToLog("SQL2: " + sql);

				e = e.getNextException();
			}
		}
		return maxRowStamp;
	}

	public int getDomainMaxLength(String domainTable, String whereClause)
	{
		String sql = "";
		int maxLen = -1;

		if (domainTable.equals("ALNDOMAIN"))
		{
			// The where clause is appended right after the table name, so it must start with "
			// where", as the clauses from whereClauseFromXliff do. Any table name other than
			// "ALNDOMAIN" selects synonymdomain. Only the first row counts, and -1 means no domain
			// was found or the query failed.
			sql = "select length from maxdomain where domainid in ( select domainid from alndomain " + whereClause + ")";
		}
		else
		{
			sql = "select length from maxdomain where domainid in ( select domainid from synonymdomain  " + whereClause + ")";
		}

		try
		{
			// Create a statement
			Statement stmt1 = con.createStatement();

			// Execute a query
			ResultSet rset1 = stmt1.executeQuery(sql);

			//there should be only one row...
			if (rset1.next())
			{
				maxLen = rset1.getInt("length");
			}
			else
			{
				writeToLog("No such domain: " + whereClause);
			}
			stmt1.close();
		}
		catch (SQLException ex)
		{
			SQLException e = ex;
			while (e != null)
			{
				writeToLog("SQL Error " + e.getErrorCode());
				writeToLog("Error message: " + e.getMessage());
				writeToLog("SQL: " + sql);

				e = e.getNextException();
			}
		}
		return maxLen;
	}

	public int getDomainInternal(String domainTable, String whereClause)
	{
		String sql = "";
		// Same lookup as getDomainMaxLength, for the internal flag. -1 means not found or failed,
		// and XLIFFFromTable treats any value other than 0, including -1, as internal.
		int internal = -1;

		if (domainTable.equals("ALNDOMAIN"))
		{
			sql = "select internal from maxdomain where domainid in ( select domainid from alndomain " + whereClause + ")";
		}
		else
		{
			sql = "select internal from maxdomain where domainid in ( select domainid from synonymdomain  " + whereClause + ")";
		}

		try
		{
			// Create a statement
			Statement stmt1 = con.createStatement();

			// Execute a query
			ResultSet rset1 = stmt1.executeQuery(sql);

			//there should be only one row...
			if (rset1.next())
			{
				internal = rset1.getInt("internal");
			}
			else
			{
				writeToLog("No such domain: " + whereClause);
			}
			stmt1.close();
		}
		catch (SQLException ex)
		{
			SQLException e = ex;
			while (e != null)
			{
				writeToLog("SQL Error " + e.getErrorCode());
				writeToLog("Error message: " + e.getMessage());
				writeToLog("SQL: " + sql);

				e = e.getNextException();
			}
		}
		return internal;
	}

	public int getDomainInternalBydomainID(String domainid)
	{
		// Unlike getDomainInternal, the domain ID is bound as a parameter. A query error leaves
		// -1, which fixDomainCase (testing for 1) does not treat as internal and the update
		// methods (testing for 0) do not treat as updatable.
		String sql = "select internal from maxdomain where domainid = ?";
		int internal = -1;

		try
		{
			// Create a statement
			PreparedStatement stmt1 = con.prepareStatement(sql);
			stmt1.setString(1, domainid);

			// Execute a query
			ResultSet rset1 = stmt1.executeQuery();

			//there should be only one row...
			if (rset1.next())
			{
				internal = rset1.getInt("internal");
			}
			else
			{
				// No record in maxdomain: treat the domain as internal
				internal = 1;
			}
			stmt1.close();
		}
		catch (SQLException ex)
		{
			SQLException e = ex;
			while (e != null)
			{
				writeToLog("SQL Error " + e.getErrorCode());
				writeToLog("Error message: " + e.getMessage());
				writeToLog("SQL: " + sql);

				e = e.getNextException();
			}
		}
		return internal;
	}

	public String getValueFromBufferedALNDomainUsingValueID(String valueid)
	{
		// Scans each buffered ALN unit in map order and returns the target text of the first VALUE
		// unit whose database ID, in its stored XLIFF form, equals valueid; "None found"
		// otherwise. bufferDomains must have run, since the buffer is null before.
		String domainValue = "None found";
		boolean go = true;
		for (Iterator<String> i = alnDomainBuffer.keySet().iterator(); go && i.hasNext();)
		{
			String key = i.next();
			TDTXLIFFData r = alnDomainBuffer.get(key);
			String dbId = r.getDatabaseID();

			if (dbId != null)
			{
				if (dbId.equals(valueid))
				{
					// only take the VALUE column
					if (r.getDatabaseColumn().equals("VALUE"))
					{
						domainValue = r.getTargetString();
						go = false;
					}
				}
			}
		}
		return domainValue;
	}

	public String getDomainMaxtypeBydomainID(String domainid)
	{
		String maxType = "None";
		// Returns the domain's maxtype, or "None" when the domain has no maxdomain row;
		// fixDomainCase acts only on "UPPER" and "LOWER".
		String sql = "select maxtype from maxdomain where domainid = ?";

		try
		{
			// Create a statement
			PreparedStatement stmt1 = con.prepareStatement(sql);
			stmt1.setString(1, domainid);

			// Execute a query
			ResultSet rset1 = stmt1.executeQuery();

			//there should be only one row...
			if (rset1.next())
			{
				maxType = rset1.getString("maxtype");
			}
			else
			{
				maxType = "None";
			}
			stmt1.close();
		}
		catch (SQLException ex)
		{
			SQLException e = ex;
			while (e != null)
			{
				writeToLog("SQL Error " + e.getErrorCode());
				writeToLog("Error message: " + e.getMessage());
				writeToLog("SQL: " + sql);

				e = e.getNextException();
			}
		}
		return maxType;
	}

	public ArrayList<String> getDomainDuplicatesInXLIFF(HashMap<String, TDTXLIFFData> xliffData, String domainTable)
	{
		// Lists VALUE units that give the same text to two values of one domain. Each unit's key
		// is "domainId:target"; the first occurrence is remembered and each later one is reported
		// as "domainId:target:databaseID". For two units in domain D with target X and IDs 5 and
		// 9, one entry "D:X:5" or "D:X:9" is returned, depending on map iteration order. Each
		// VALUE unit costs one database lookup.
		ArrayList<String> returnList = new ArrayList<String>();
		ArrayList<String> temp = new ArrayList<String>();

		Collection<TDTXLIFFData> c = xliffData.values();

		String id = "";
		String domainId = "";
		String value = "";
		String uniquekey = "";

		for (Iterator<TDTXLIFFData> i = c.iterator(); i.hasNext();)
		{
			TDTXLIFFData r = i.next();
			if (r.getDatabaseColumn().equals("VALUE"))
			{
				// The XLIFF-form ID is converted back before the lookup, while the reported entry
				// keeps the ID as it appears in the map.
				id = TDTXLIFFData.convertFromXLiff(r.getDatabaseID());
				domainId = getDomainIDFromValueID(id, domainTable);
				value = r.getTargetString();

				uniquekey = domainId + ":" + value;

				if (temp.contains(uniquekey))
				{
					returnList.add(uniquekey + ":" + r.getDatabaseID());
				}
				else
				{
					temp.add(uniquekey);
				}
			}
		}
		return returnList;
	}

	public String getDomainIDFromValueID(String id, String domainTable)
	{
		// Lower-case "none" is returned when no row matches or the query fails; findSwapInDomain
		// tests for that spelling, unlike the "None" of other lookups. "ALN" selects alndomain and
		// any other value selects synonymdomain.
		String domainID = "none";
		String sql = "";

		if (domainTable.equals("ALN"))
		{
			sql = "select domainid from alndomain" + " where valueid = ?";
		}
		else
		{
			sql = "select domainid from synonymdomain" + " where valueid = ?";
		}
		try
		{
			// Create a statement
			PreparedStatement stmt1 = con.prepareStatement(sql);
			stmt1.setString(1, id);

			// Execute a query
			ResultSet rset1 = stmt1.executeQuery();

			//Take the first one
			if (rset1.next())
			{
				domainID = rset1.getString("domainid");
			}

			stmt1.close();
		}
		catch (SQLException ex)
		{
			SQLException e = ex;
			while (e != null)
			{
				writeToLog("SQL Error " + e.getErrorCode());
				writeToLog("Error message: " + e.getMessage());
				writeToLog("SQL: " + sql);

				e = e.getNextException();
			}
		}
		return domainID;

	}

	public String getMessageIDandPrefix(String whereClause)
	{
		String messageID = "None";
		String preFix = "None";
		// The clause is appended after the table name and must start with " where". The result
		// joins msgid and prefix with ':' and is "None:None" when no row matches. XLIFFFromTable
		// splits at the last ':', so a msgid containing ':' survives: "A:B:p" yields msgid "A:B"
		// and prefix "p".
		String sql = "select msgid,prefix from maxmessages " + whereClause;

		try
		{
			// Create a statement
			Statement stmt1 = con.createStatement();

			// Execute a query
			ResultSet rset1 = stmt1.executeQuery(sql);

			if (rset1.next())
			{
				messageID = rset1.getString("msgid");
				preFix = rset1.getString("prefix");
			}
			else
			{
				writeToLog("MessageID not found: " + whereClause);
			}

			stmt1.close();
		}
		catch (SQLException ex)
		{
			SQLException e = ex;
			while (e != null)
			{
				writeToLog("SQL Error " + e.getErrorCode());
				writeToLog("Error message: " + e.getMessage());
				writeToLog("SQL: " + sql);

				e = e.getNextException();
			}
		}
		return messageID + ":" + preFix;

	}

	public String getResourcename(String whereClause)
	{
		String resourceName = "None";
		// Same pattern for reportlabel: the clause must start with " where", and "None" is
		// returned when no row matches.
		String sql = "select resourcename from reportlabel " + whereClause;

		try
		{
			// Create a statement
			Statement stmt1 = con.createStatement();

			// Execute a query
			ResultSet rset1 = stmt1.executeQuery(sql);

			if (rset1.next())
			{
				resourceName = rset1.getString("resourcename");
			}
			else
			{
				writeToLog("ResourceName not found: " + whereClause);
			}

			stmt1.close();
		}
		catch (SQLException ex)
		{
			SQLException e = ex;
			while (e != null)
			{
				writeToLog("SQL Error " + e.getErrorCode());
				writeToLog("Error message: " + e.getMessage());
				writeToLog("SQL: " + sql);

				e = e.getNextException();
			}
		}
		return resourceName;

	}

	/**
	 * Get the number of records in the table
	 *
	 * @param table
	 *            The tablename to get the count from
	 */
	public int getRecordCount(String table)
	{
		// "1=1" matches every row. The count is -1 when the query fails, and XLIFFFromTable does
		// not treat -1 as empty.
		return getRecordCountWhere(table, "1=1");
	}

	/**
	 * Get the number of records in the table based on the where clause
	 *
	 * @param table
	 *            The tablename to get the count from
	 * @param where
	 *            The where clause to limit the count
	 */
	public int getRecordCountWhere(String table, String where)
	{
		// The table name is lower-cased and the where text is inserted unchanged; -1 reports a
		// failure, distinct from a real count of 0.
		int count = -1;

		String sql = "select count(*) from " + table.toLowerCase() + " where " + where;
		try
		{
			// Create a statement
			Statement stmt = con.createStatement();
			ResultSet rset = stmt.executeQuery(sql);
			rset.next();
			count = rset.getInt(1);
			stmt.close();
		}
		catch (SQLException ex)
		{
			SQLException e = ex;
			while (e != null)
			{
				writeToLog("SQL Error " + e.getErrorCode());
				writeToLog("Error message: " + e.getMessage());
				writeToLog("SQL: " + sql);

				e = e.getNextException();
			}
		}

		return count;
	}

	/**
	 * Extract all the Multilanguage in-used tables and delete this language
	 *
	 * @param language
	 */
	public void removeLang(String language)
	{
		ArrayList<String> mlTables;
		String sql = "";

		// For each base table with multilanguage columns, the matching language table named in
		// maxtable is cleared of that language's rows.
		mlTables = getMLInUseTables();
		for (String table : mlTables)
		{
			removeLangFromTable(getLangTableName(table), language);
		}
	}

	/**
	 * Delete the language from the selected ML table
	 *
	 * @param mlTable
	 *            The Multilanguage in-used table
	 * @param language
	 */
	public void removeLangFromTable(String mlTable, String language)
	{
		String sql = "";

		// Deletes rows whose langcode is the all-lower or all-upper form: "De" removes "de" and
		// "DE" rows but not a stored "De".
		sql = "delete from " + mlTable.toLowerCase() + " where langcode = '" + language.toLowerCase() + "' or langcode='" + language.toUpperCase() + "'";
		try
		{
			// Create a statement
			Statement stmt = con.createStatement();
			stmt.execute(sql);
			stmt.close();
		}
		catch (SQLException ex)
		{
			SQLException e = ex;
			while (e != null)
			{
				writeToLog("SQL Error " + e.getErrorCode());
				writeToLog("Error message: " + e.getMessage());
				writeToLog("SQL: " + sql);

				e = e.getNextException();
			}
		}
	}

	/**
	 * Set baselanguage
	 *
	 * @param language
	 */
	public void setBaseLang(String language)
	{
		// The value is stored exactly as passed, with no case change.
		String sql = "update maxvars set varvalue='" + language + "' where varname='BASELANGUAGE'";
		try
		{
			// Create a statement
			Statement stmt = con.createStatement();
			stmt.execute(sql);
			stmt.close();
		}
		catch (SQLException ex)
		{
			SQLException e = ex;
			while (e != null)
			{
				writeToLog("SQL Error " + e.getErrorCode());
				writeToLog("Error message: " + e.getMessage());
				writeToLog("SQL: " + sql);

				e = e.getNextException();
			}
		}
	}

	/**
	 * Get the highest value for the select table on the set column
	 *
	 * @param table
	 * @param column
	 */
	public long getMaxSequenceNext(String table, String column)
	{
		// Returns the highest value plus one: a maximum of 41 gives 42. An empty table, a null
		// maximum or a failed query give 1, because the value starts at 0 and getLong yields 0 for
		// SQL NULL.
		String sql = "select max(" + column.toLowerCase() + ") from " + table.toLowerCase();
		long next = 0;

		try
		{
			// Create a statement
			Statement stmt = con.createStatement();

			// Execute a query
			ResultSet rset = stmt.executeQuery(sql);

			rset.next();
			if (rset.wasNull())
			{
				next = 0;
			}
			else
			{
				next = rset.getLong(1);
			}

			stmt.close();
		}
		catch (SQLException ex)
		{
			SQLException e = ex;
			while (e != null)
			{
				writeToLog("SQL Error " + e.getErrorCode());
				writeToLog("Error message: " + e.getMessage());
				writeToLog("SQL: " + sql);

				e = e.getNextException();
			}
		}
		next = next + 1;
		return next;

	}

	public void updateMaxSequence(String table, String column)
	{

		// Sets maxreserved to the current highest value of the column. It is skipped for an empty
		// table or a failed count, where the subquery would have no maximum to give.
		String sql = "update maxsequence set maxreserved=" + "(select max(" + column.toLowerCase() + ") " + "from " + table.toLowerCase() + " ) " + "where tbname='" + table.toUpperCase() + "' and name='" + column.toUpperCase() + "'";

		if (getRecordCount(table) > 0)
		{
			try
			{
				// Create a statement
				Statement stmt = con.createStatement();

				// Execute a query
				stmt.execute(sql);

				stmt.close();
			}
			catch (SQLException ex)
			{
				SQLException e = ex;
				while (e != null)
				{
					writeToLog("SQL Error " + e.getErrorCode());
					writeToLog("Error message: " + e.getMessage());
					writeToLog("SQL: " + sql);

					e = e.getNextException();
				}
			}

		}
	}

	/**
	 * Disable the lang by setting Enabled to 0 in the database
	 *
	 * @param lang
	 */
	public void disableLang(String lang)
	{
		// Both case forms of the code are matched, as in removeLangFromTable.
		String sql = "update language set enabled = 0 where maxlangcode = '" + lang.toUpperCase() + "'or maxlangcode='" + lang.toLowerCase() + "'";
		try
		{
			// Create a statement
			Statement stmt = con.createStatement();
			stmt.execute(sql);
			stmt.close();
		}
		catch (SQLException ex)
		{
			SQLException e = ex;
			while (e != null)
			{
				writeToLog("SQL Error " + e.getErrorCode());
				writeToLog("Error message: " + e.getMessage());
				writeToLog("SQL: " + sql);

				e = e.getNextException();
			}
		}
	}

	/**
	 * Enable the lang by setting Enabled to 1 in the database
	 *
	 * @param lang
	 */
	public void enableLang(String lang)
	{
		// Mirrors disableLang, setting the flag to 1 for either case form of the code.
		String sql = "update language set enabled = 1 where maxlangcode = '" + lang.toUpperCase() + "'or maxlangcode='" + lang.toLowerCase() + "'";
		try
		{
			// Create a statement
			Statement stmt = con.createStatement();
			stmt.execute(sql);
			stmt.close();
		}
		catch (SQLException ex)
		{
			SQLException e = ex;
			while (e != null)
			{
				writeToLog("SQL Error " + e.getErrorCode());
				writeToLog("Error message: " + e.getMessage());
				writeToLog("SQL: " + sql);

				e = e.getNextException();
			}
		}
	}

	public void enableMultiLang()
	{
		// Sets both the current value and the default of MLSUPPORTED to '1' in separate
		// statements, so a failure in the first does not stop the second.
		String sql = "update maxvars set varvalue = '1' where varname = 'MLSUPPORTED'";

		try
		{
			// Create a statement
			Statement stmt = con.createStatement();
			stmt.execute(sql);
			stmt.close();
		}
		catch (SQLException ex)
		{
			SQLException e = ex;
			while (e != null)
			{
				writeToLog("SQL Error " + e.getErrorCode());
				writeToLog("Error message: " + e.getMessage());
				writeToLog("SQL: " + sql);

				e = e.getNextException();
			}
		}

		String sql1 = "update maxvartype set defaultvalue = '1' where varname = 'MLSUPPORTED'";
		try
		{
			// Create a statement
			Statement stmt = con.createStatement();
			stmt.execute(sql1);
			stmt.close();
		}
		catch (SQLException ex)
		{
			SQLException e = ex;
			while (e != null)
			{
				writeToLog("SQL Error " + e.getErrorCode());
				writeToLog("Error message: " + e.getMessage());
				writeToLog("SQL: " + sql1);

				e = e.getNextException();
			}
		}
	}

	public boolean runScriptURL(URL fileURL)
	{
		// success starts true, so the script always runs; the note is logged only when runScript
		// reports success.
		boolean success = true;

		if (success)
		{
			success = runScript(fileURL);
		}

		if (success)
		{
			writeToLog("Note: Using " + fileURL + " file. This is normal.");
		}
		return success;
	}

	/**
	 * Runs the script only when the file exists, converting the path to a URL for runScript; a
	 * missing file returns false without logging.
	 */
	public boolean runScriptFile(String fileName)
	{
		File testFile = new File(fileName);
		URL fileURL = null;
		boolean success = true;

		try
		{
			if (testFile.exists())
			{
				fileURL = testFile.toURL();
			}
			else
			{
				success = false;
			}
		}
		catch (Exception e)
		{
			success = false;
		}

		if (success)
		{
			success = runScript(fileURL);
		}

		if (success)
		{
			writeToLog("Note: Using external " + fileName + " file. This might be an update or a custom file.");
		}

		return success;
	}

	private boolean runScript(URL fileURL)
	{
		boolean success = true;

		try
		{
			// Reads the script line by line. A statement ends at the first line whose text ends
			// with ';', and continuation lines are joined with one space, so "update t" followed
			// by "set c = 1;" runs as "update t set c = 1". A ';' inside a line does not split
			// statements, and an empty line is joined to whatever follows.
			InputStream is = fileURL.openStream();
			// wrap it in an InputStreamReader
			InputStreamReader isr = new InputStreamReader(is);
			// wrap it in BufferedReader
			BufferedReader br = new BufferedReader(isr);

			String line = br.readLine();
			StringBuffer buffer;

			// run through all statements in the script
			while (line != null)
			{
				buffer = new StringBuffer();
				buffer.append(line);
				while (line != null && !line.endsWith(";"))
				{
					// this statement spans multiple lines, so read
					// until the last line is reached
					line = br.readLine();
					buffer.append(" " + line);

				}
				SQLException ex;
				String statement = buffer.toString();
				// Drops the last character, the ';' that ended the statement, so the terminator is
				// not sent to the driver.
				statement = statement.substring(0, statement.length() - 1);
				try
				{
					// Execute the statement
					Statement stmt = con.createStatement();
					stmt.execute(statement);

					stmt.close();
				}
				// If an error occurs, print it and the SQL
				catch (SQLException ex1)
				{
					ex = ex1;
					while (ex != null)
					{
						writeToLog("SQL Error " + ex.getErrorCode());
						writeToLog("Error message: " + ex.getMessage());
						writeToLog("SQL: " + statement);

						ex = ex.getNextException();
					}
					// A failing statement is logged and marks the run as failed, but the following
					// statements still run.
					success = false;
				}
				line = br.readLine();
			}
			br.close();
		}
		catch (Exception e)
		{
			e.printStackTrace(System.out);
		}
		return success;
	}

	/**
	 * Update the XLIFFData class from the database for the table if the XMLtables Hashmap contains the table.
	 *
	 * @param table
	 * @param baseLang
	 * @param langCode
	 * @return XLIFFDATA
	 */
	public HashMap<String, TDTXLIFFData> XLIFFFromTable(String table, String baseLang, String langCode, boolean incremental, String pmp, boolean removeEscape, boolean useUnknownVersion, String databaseReleaseDate)
	{
		// Exports one table. Each non-null export column of each selected row becomes one
		// TDTXLIFFData unit whose database ID is the row's serialized key, plus a "HEADER" entry.
		// At the end the units are renumbered from 100000 in "databaseID:column" order. The table
		// must be a key of XMLtables.
		TDTXLIFFData xliffData = null;
		// Temporary trans-unit IDs start at 100000 and grow only for non-null values; the final
		// resequencing replaces them.
		int globalValue = 100000;
		String sql = "Select ";
		String where = "";
		String keyCols = "";
		String keyColsCommaSep = "";
		String keyColFieldNums = "";
		String keyColOrderBy = "";
		ArrayList<String> columns = null;
		int max = 0;
		int noTranslationColumns = 0;
		String type;

		// Doubled single quotes are collapsed only for MAXMESSAGES, and only when removeEscape is
		// set.
		boolean removeDoubleSingleQuotes = removeEscape && table.toUpperCase().equals("MAXMESSAGES");

		// null signals an empty table, which writeXLIFF treats as nothing to write; a failed count
		// of -1 does not stop the export.
		if (getRecordCount(table) == 0)
		{
			return null;
		}

		// Used to identify the records in the original file..
		String databaseVersion;
		// The version string stored in each unit comes from the core or product version;
		// databaseReleaseDate overrides it when given.
		if (pmp.toUpperCase().equals("CORE"))
		{
			databaseVersion = TDTConstants.getCoreDBVersionString(this.getConnection());
		}
		else
		{
			databaseVersion = TDTConstants.getPMPDBVersionString(this.getConnection(), pmp);
		}

		if (databaseReleaseDate != null)
		{
			databaseVersion = databaseReleaseDate;
		}

		HashMap<String, TDTXLIFFData> xliffDataMap = new HashMap<String, TDTXLIFFData>();

		columns = getXMLcolumns(table);
		String columnName = "";

		String ml = "";
		StringBuffer columnIndexBuffer = new StringBuffer();
		int columnIndex = 0;
		StringBuffer columnNamesBuffer = new StringBuffer();
		StringBuffer fieldNumsBuffer = new StringBuffer();

		// First pass: each entry "NAME TYPE" is split at the first space. Key columns are
		// collected in list order for the header, the select list and the ORDER BY positions, and
		// export columns are counted to size the arrays.
		for (int i = 0; i < columns.size(); i++)
		{
			ml = "" + columns.get(i);
			type = ml.substring(ml.indexOf(" ") + 1, ml.length());
			columnName = ml.substring(0, ml.indexOf(" "));

			if (type.indexOf("K") > -1)
			{
				noTranslationColumns++;
				columnNamesBuffer.append(columnName);
				columnNamesBuffer.append(":");
				columnIndexBuffer.append(columnName.toLowerCase());
				columnIndexBuffer.append(",");
				columnIndex++;
				// Key columns are selected first, so their positions in the select are 1..n and
				// can serve as ORDER BY ordinals. Keys ORGID and ITEMNUM give keyCols
				// "ORGID:ITEMNUM", select part "orgid,itemnum" and order "1,2".
				fieldNumsBuffer.append(columnIndex);
				fieldNumsBuffer.append(",");
			}
			if (type.indexOf("E") > -1)
			{
				max++;
			}
		}

		keyCols = keyCols + columnNamesBuffer.toString();
		keyColsCommaSep = keyColsCommaSep + columnIndexBuffer.toString();
		keyColFieldNums = keyColFieldNums + fieldNumsBuffer.toString();

		// Removes the trailing separator from each list. At least one K entry is needed here;
		// getTranslatableColumns drops tables whose addKeyColumns count is zero or less.
		keyColsCommaSep = keyColsCommaSep.substring(0, keyColsCommaSep.length() - 1);
		keyColFieldNums = keyColFieldNums.substring(0, keyColFieldNums.length() - 1);
		keyCols = keyCols.substring(0, keyCols.length() - 1);

		// order by the position of the key columns in the select
		keyColOrderBy = keyColFieldNums;
		sql = sql + keyColsCommaSep + ",";

		// Export-column arrays are indexed by export position and key arrays by key position,
		// matching the column order of the select.
		String[] colNames = new String[max];
		String[] xliffColNames = new String[max];
		int[] maxLen = new int[max];
		boolean[] mlSupported = new boolean[max];
		boolean[] mlInUse = new boolean[max];
		boolean[] keyIsDate = new boolean[noTranslationColumns]; // Is the key column a date field.. Need special format for the db query!
		boolean[] keyIsNumber = new boolean[noTranslationColumns]; // Is the key column a number field.. Need special format for the db query!
		TDTXLIFFData[] xliff = new TDTXLIFFData[max];

		columnIndexBuffer = new StringBuffer();
		int exportIndex = 0;
		int keyIndex = 0;

		// Second pass. For each export column, the length and both multilanguage flags are read
		// from maxattribute. For each key column, the code records whether it is a date or numeric
		// type, which decides how its value becomes key text.
		for (int i = 0; i < columns.size(); i++)
		{
			ml = "" + columns.get(i);
			type = ml.substring(ml.indexOf(" ") + 1, ml.length());
			columnName = ml.substring(0, ml.indexOf(" "));

			if (type.indexOf("E") > -1)
			{
				colNames[exportIndex] = columnName;
				xliffColNames[exportIndex] = type;
				maxLen[exportIndex] = getMaxLength(table, columnName);
				mlSupported[exportIndex] = getMLSupported(table, columnName);
				mlInUse[exportIndex] = getMLInUse(table, columnName);

				columnIndexBuffer.append(columnName.toLowerCase());
				columnIndexBuffer.append(",");
				exportIndex++;
			}

			if (type.indexOf("K") > -1)
			{
				if (isColumnDateFormat(table, columnName) || isColumnDateTimeFormat(table, columnName))
				{
					keyIsDate[keyIndex] = true;
				}
				else
				{
					keyIsDate[keyIndex] = false;
				}

				if (isColumnDecimalFormat(table, columnName))
				{
					keyIsNumber[keyIndex] = true;
				}
				else
				{
					keyIsNumber[keyIndex] = false;
				}
				keyIndex++;
			}
		}

		// The select lists key columns, then export columns, with the trailing comma removed, for
		// example "Select orgid,itemnum,description from item order by 1,2".
		sql = sql + columnIndexBuffer.toString();
		sql = sql.substring(0, sql.length() - 1);

		// An incremental export reads only rows whose rowstamp is above the value stored in
		// maxrowstamp, or each row with a positive rowstamp when none is stored.
		if (incremental)
		{
			where = " where rowstamp > " + getMaxRowStamp(table);
		}
		sql = sql + " from " + table.toLowerCase() + where + " order by " + keyColOrderBy;

		String key = "";

		// add the header information for each table
		key = "HEADER";
		// The header carries the languages, the table name and the colon-joined key column names;
		// keyCols is also the keys argument passed to whereClauseFromXliff below.
		xliffData = new TDTXLIFFData(baseLang, langCode, table, keyCols);
		xliffDataMap.put(key, xliffData);

		// Create a new statement
		try
		{
			Statement stmt = getConnection().createStatement();

			// Execute a query
			ResultSet rset = stmt.executeQuery(sql);
			// Any rows?
			int loop = 0;

			while (rset.next())
			{
				loop++;
				// Loop through the column values.
				key = "";
				columnIndexBuffer = new StringBuffer();
				// Builds the row's database ID by joining key values with ':'. Dates become
				// "yyyy-MM-dd HH-mm-ss", with hyphens in the time so no ':' appears; numbers are
				// read with getInt; SQL NULL becomes "{null}"; and any ':' inside a text value
				// becomes "{*}". Keys "A:B" and 7 give "A{*}B:7", which whereClauseFromXliff
				// splits and decodes again.
				for (int i = 0; i < noTranslationColumns; i++)
				{
					if (keyIsDate[i])
					{
						Timestamp timestamp = rset.getTimestamp(i + 1);
						Date tsDate = new Date(timestamp.getTime());
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss");
						columnName = sdf.format(tsDate);
					}
					else if (keyIsNumber[i])
					{
						int temp = rset.getInt(i + 1);
						columnName = temp + "";
					}
					else
					{
						columnName = rset.getString(i + 1);
					}

					// wasNull reports on the getter just called for this key column.
					if (rset.wasNull())
					{
						columnName = "{null}";
					}
					else
					{
						while (columnName.indexOf(":") > -1)
						{
							columnName = columnName.substring(0, columnName.indexOf(":")) + "{*}" + columnName.substring(columnName.indexOf(":") + 1, columnName.length());
						}
					}
					columnIndexBuffer.append(columnName);
					columnIndexBuffer.append(":");
				}
				key = key + columnIndexBuffer.toString();
				key = key.substring(0, key.length() - 1);

				// to convert if needed
				key = TDTXLIFFData.convertToXLiff(key);

				// Get the values for the rest in the array list columns. (and don't get overwritten by the loop)
				String logicalDesc = "";

				for (int i = 0; i < max; i++)
				{
					// Export column i sits after the key columns, at select position
					// noTranslationColumns + i + 1.
					columnName = rset.getString(i + noTranslationColumns + 1);

					if (rset.wasNull())
					{
						columnName = null;
					}

					// Replace the stored control characters by quotes
					String replaceThis = "\u0019";
					// The three stored control characters held in replaceThis are mapped back to
					// quote characters, the first to a single quote and the other two to a double
					// quote, one occurrence at a time until none is left.
					String replaceWith = "'";
					int replaceThisPos = columnName == null ? -1 : columnName.indexOf(replaceThis);
					int replaceThisLength = replaceThis.length();
					int columnLength = columnName == null ? 0 : columnName.length();
					while (replaceThisPos > -1)
					{
						columnName = columnName.substring(0, replaceThisPos) + replaceWith + columnName.substring(replaceThisPos + replaceThisLength, columnLength);
						replaceThisPos = columnName.indexOf(replaceThis);
					}

					replaceThis = "\u001c";
					replaceWith = "\"";
					replaceThisPos = columnName == null ? -1 : columnName.indexOf(replaceThis);
					replaceThisLength = replaceThis.length();
					columnLength = columnName == null ? 0 : columnName.length();
					while (replaceThisPos > -1)
					{
						columnName = columnName.substring(0, replaceThisPos) + replaceWith + columnName.substring(replaceThisPos + replaceThisLength, columnLength);
						replaceThisPos = columnName.indexOf(replaceThis);
					}

					replaceThis = "\u001d";
					replaceWith = "\"";
					replaceThisPos = columnName == null ? -1 : columnName.indexOf(replaceThis);
					replaceThisLength = replaceThis.length();
					columnLength = columnName == null ? 0 : columnName.length();
					while (replaceThisPos > -1)
					{
						columnName = columnName.substring(0, replaceThisPos) + replaceWith + columnName.substring(replaceThisPos + replaceThisLength, columnLength);
						replaceThisPos = columnName.indexOf(replaceThis);
					}

					// For MAXMESSAGES exports with removeEscape, doubled single quotes are
					// collapsed: "it''s" becomes "it's".
					if (columnName != null)
					{
						if (removeDoubleSingleQuotes)
						{
							columnName = columnName.replaceAll("''", "'");
						}
					}

					// Source and target start out equal, since the export writes the database text
					// as both.
					xliff[i] = new TDTXLIFFData();
					xliff[i].setSourceString(columnName);
					xliff[i].setTargetString(columnName);

					// For domain VALUE columns the maximum length comes from the domain
					// definition. A domain whose internal flag is not 0, including -1 when no
					// domain was found, gets a null source, so the unit is dropped when units are
					// stored below.
					if (colNames[i].equals("VALUE") && (table.equals("ALNDOMAIN") || table.equals("SYNONYMDOMAIN")))
					{
						xliff[i].setMaxLen(getDomainMaxLength(table, whereClauseFromXliff(table, keyCols, key)));

						if (getDomainInternal(table, whereClauseFromXliff(table, keyCols, key)) != 0)
						{
							xliff[i].setSourceString(null);
							xliff[i].setTargetString(null);
						}
					}
					else
					{
						xliff[i].setMaxLen(maxLen[i]);
					}

					xliff[i].setDatabaseColumn(colNames[i]);
					xliff[i].setDatabaseID(key);
					// The unit takes the current counter, which advances only after a non-null
					// value. A null value therefore shares its number with the next unit, but
					// units without a source are never stored, so no two stored units collide.
					xliff[i].setTransUnitID(globalValue);
					xliff[i].setMLSupported(mlSupported[i]);
					xliff[i].setMLInUse(mlInUse[i]);
					xliff[i].setDatabaseVersion(databaseVersion);

					// With useUnknownVersion, MAXMESSAGES units also carry msgid and prefix, and
					// REPORTLABEL units carry the resourcename, each found by one extra query per
					// column per row.
					if (useUnknownVersion)
					{
						// Set the database table info into the object.
						if (table.equals("MAXMESSAGES"))
						{
							String tempMessage = getMessageIDandPrefix(whereClauseFromXliff(table, keyCols, key));
							String msgkey = tempMessage.substring(0, tempMessage.lastIndexOf(":"));
							String prefix = tempMessage.substring(tempMessage.lastIndexOf(":") + 1, tempMessage.length());

							xliff[i].setDatabaseMessageID(msgkey);
							xliff[i].setDatabaseMessagePreFix(prefix);
						}
						if (table.equals("REPORTLABEL"))
						{
							String resourcename = getResourcename(whereClauseFromXliff(table, keyCols, key));

							xliff[i].setResourceName(resourcename);
						}
					}

					if (columnName != null)
					{
						// Check if we need to escape the var in the string
						boolean noEscape = !(TDTXLIFFData.convertFromXLiff(columnName).equals(columnName));

						// The unit is flagged not to be escaped when TDTXLIFFData.convertFromXLiff
						// would change its text.
						xliff[i].setDoNotEscape(noEscape);

						globalValue++;
					}

					// The last export column whose upper-cased name contains DESCRIPTION supplies
					// the text used in the comment of each unit of this row.
					if (colNames[i].toUpperCase().indexOf("DESCRIPTION") > -1)
					{
						logicalDesc = columnName;
					}

				}
				// the display value of the description or shortdesc longdesc
				// colNames.length == number of columns in table shown
				for (int i = 0; i < colNames.length; i++)
				{
					// A description longer than one character is put in front of the comment; both
					// comment forms carry the current time from the local calendar.
					if (logicalDesc != null && logicalDesc.length() > 1)
					{
						xliff[i].setComment(logicalDesc + " - Record added: " + new GregorianCalendar().getTime());
					}
					else
					{
						xliff[i].setComment("Record added: " + new GregorianCalendar().getTime());
					}

					// Only units with a source text are stored, keyed by their trans-unit ID; this
					// is where null values and internal domain values leave the export.
					if (xliff[i].getSourceString() != null)
					{
						xliffDataMap.put(xliff[i].getTransUnitID() + "", xliff[i]);
					}
				}
			}
			rset.close();
			stmt.close();
		}
		catch (SQLException ex)
		{
			SQLException e = ex;
			while (e != null)
			{
				writeToLog("SQL Error " + e.getErrorCode());
				writeToLog("Error message: " + e.getMessage());
				writeToLog("SQL: " + sql);

				e = e.getNextException();
			}
		}

		// Sort records before you output them....
		HashMap<String, TDTXLIFFData> recordsSorted = new HashMap<String, TDTXLIFFData>();

		// Resequencing. The header is taken out so it is not sorted; units are keyed by
		// "databaseID:column", sorted as strings and numbered from 100000. String order puts
		// "10:DESCRIPTION" before "2:DESCRIPTION", so numeric IDs do not sort numerically.
		xliffData = xliffDataMap.get("HEADER");
		xliffDataMap.remove("HEADER");

		for (Iterator<TDTXLIFFData> it = xliffDataMap.values().iterator(); it.hasNext();)
		{
			TDTXLIFFData r = it.next();
			recordsSorted.put(r.getDatabaseID() + ":" + r.getDatabaseColumn(), r);
		}

		// Sort
		ArrayList<String> sorted = new ArrayList<String>(recordsSorted.keySet());
		Collections.sort(sorted);

		// Resequence....
		HashMap<String, TDTXLIFFData> xliffDataMapSorted = new HashMap<String, TDTXLIFFData>();
		int countRec = 100000;

		for (Iterator<String> i = sorted.iterator(); i.hasNext();)
		{
			String uniqueKey = i.next();
			TDTXLIFFData r = recordsSorted.get(uniqueKey);
			r.setTransUnitID(countRec);
			xliffDataMapSorted.put(countRec + "", r);
			countRec++;
		}
		// put the header back in...
		xliffDataMapSorted.put("HEADER", xliffData);
		return xliffDataMapSorted;
	}

	public static void writeXLIFF(String file, HashMap<String, TDTXLIFFData> xliffDataMap, String defaultLanguage, int maxRecordsIboPerFile, boolean unescapeVar)
	{
		// Writes the units in key order into a file with header and footer, starting a new
		// numbered file after every maxRecordsIboPerFile units.
		int countRec = 0;
		FileOutputStream fileOut;
		OutputStreamWriter fileWriter;
		int countFiles = 0;
		String inc = "";
		String index = "";

		// A null map, or one holding only the header, produces no file.
		if (xliffDataMap == null || xliffDataMap.size() <= 1)
		{
			// no data to process
			return;
		}

		// The header is removed from the caller's map and is not put back, so the map passed in
		// has no "HEADER" entry after the call.
		TDTXLIFFData xliffData = xliffDataMap.get("HEADER");
		xliffDataMap.remove("HEADER");

		try
		{
			fileOut = new FileOutputStream(file);
			fileWriter = new OutputStreamWriter(fileOut, "UTF-8");

			// write out the header informtion
			xliffData.writeTransHeader(fileWriter);

			// Sort the keys so the records are written in order
			ArrayList<String> temp = new ArrayList<String>(xliffDataMap.keySet());
			// Keys are sorted as strings; for the six-digit IDs produced by the resequencing loops
			// this matches numeric order.
			Collections.sort(temp);

			// Records left before the next file is started
			countRec = maxRecordsIboPerFile;
			// countRec counts down the units left for the current file. When it reaches 0 the file
			// is closed and a new part opened, and a limit of 0 or less opens a new part after
			// every unit.
			for (Iterator<String> i = temp.iterator(); i.hasNext();)
			{
				TDTXLIFFData r = xliffDataMap.get(i.next());

				// Convert to the XLIFF format before writing
				r.convertInternalStringToXliff();
				// The unit is converted to XLIFF form only for writing and converted back
				// afterwards, so the objects in the map keep their internal form after the call.
				r.convertInternalVariableToXliff(unescapeVar);

				r.writeTransUnit(fileWriter, defaultLanguage);

				// put back...
				r.convertInternalStringFromXliff();
				r.convertInternalVariableFromXliff();

				countRec--;
				// A part closes right after its last unit even when no unit follows, so a total
				// that is an exact multiple of the limit leaves a final part holding only header
				// and footer.
				if (countRec <= 0)
				{
					countRec = maxRecordsIboPerFile;
					countFiles++;

					// Write the foot
					TDTXLIFFData.writeTransFooter(fileWriter);

					// Close the stream
					fileWriter.close();
					fileOut.close();

					//Create a new one.
					String leftstring = file.substring(0, file.length() - 6);
					// The part name drops the last six characters of the file name, its ".xliff",
					// and appends a four-digit index. Part 1 of "ITEM.xliff" is "ITEM_0001.xliff",
					// and part 12 gives "00012", whose last four characters are "0012".
					inc = "000" + countFiles;
					index = inc.substring(inc.length() - 4, inc.length());
					String nextFile = leftstring + "_" + index + ".xliff";
					fileOut = new FileOutputStream(nextFile);
					fileWriter = new OutputStreamWriter(fileOut, "UTF-8");

					// write out the header informtion
					xliffData.writeTransHeader(fileWriter);

				}
			}
			// write the footer.
			TDTXLIFFData.writeTransFooter(fileWriter);

			// Close the stream
			fileWriter.close();
			fileOut.close();

		}

		catch (Exception ex)
		{
			// Errors are printed, and files already written stay on disk.
			ex.printStackTrace(System.out);
		}
	}

	public static HashMap<String, TDTXLIFFData> readXLIFF(String file, boolean unescapeQuotes)
	{
		// Reads the base file and then, for "ITEM.xliff", ITEM_0001.xliff, ITEM_0002.xliff and so
		// on, stopping at the first missing index, so a gap hides every later part. putAll lets a
		// later part replace entries with the same key, including "HEADER", which each part
		// carries.
		int fileIndex = 1;
		String fileName = "";
		String inc = "";
		String index = "";

		HashMap<String, TDTXLIFFData> xliffData = readXLIFFFile(file, unescapeQuotes);

		// Check if next exists......
		String leftstring = file.substring(0, file.length() - 6);

		inc = "000" + fileIndex;
		index = inc.substring(inc.length() - 4, inc.length());
		fileName = leftstring + "_" + index + ".xliff";
		File testFile = new File(fileName);

		while (testFile.exists())
		{
			xliffData.putAll(readXLIFFFile(fileName, unescapeQuotes));
			//Refresh the object
			fileIndex++;
			leftstring = file.substring(0, file.length() - 6);
			inc = "000" + fileIndex;
			index = inc.substring(inc.length() - 4, inc.length());
			fileName = leftstring + "_" + index + ".xliff";
			testFile = new File(fileName);

		}

		return xliffData;
	}

	private static HashMap<String, TDTXLIFFData> readXLIFFFile(String file, boolean unescapeQuotes)
	{
		// Parses the file line by line with indexOf tests rather than an XML parser, so each
		// recognised tag must start on a line of its own, while element text may run over several
		// lines through getElement. Values read for one unit, such as column, database ID, comment
		// and the flags, carry over to the next unit unless that unit sets them again; only
		// message ID, prefix and resource name are reset after use.
		boolean removeDoubleSingleQuotes = false;
		HashMap<String, TDTXLIFFData> dataList = new HashMap<String, TDTXLIFFData>();
		try
		{
			String line = "";
			String sources = "";
			String targets = "";

			String databaseVersion = "0.0";
			String dataBaseMsgID = null;
			String dataBasePreFix = null;
			String databaseResourceName = null;

			String dataBaseColumn = "";
			String dataBaseID = "";
			String comment = "";
			boolean doNotTranslate = false;
			boolean doNotEscape = false;
			boolean isUpdateTool = false;

			boolean mlSupportedS = false;
			boolean mlInUseS = false;

			int transUnitID = 0;
			int maxLen = 0;

			// Collects the header fields: languages, table and key column names.
			TDTXLIFFData elem = new TDTXLIFFData();

			FileInputStream fInput = new FileInputStream(file);
			// wrap it in an InputStreamReader
			InputStreamReader isr = new InputStreamReader(fInput, "UTF-8");
			// wrap it in BufferedReader
			BufferedReader configDataRead = new BufferedReader(isr);

			line = configDataRead.readLine();

			while (line != null)
			{
				if (line.indexOf("<file") > -1)
				{
					String sourceLanguage = getAttribute(line, "source-language");
					String targetLanguage = getAttribute(line, "target-language");
					elem.setSourceLanguage(sourceLanguage);
					elem.setTargetLanguage(targetLanguage);
				}

				if (line.indexOf("<sup:Table>") > -1)
				{
					String table = getElement(line, "<sup:Table>", configDataRead);
					elem.setDatabaseTable(table);

					// Doubled single quotes are collapsed for MAXMESSAGES only when unescapeQuotes
					// is set; the flag follows the most recent table element.
					if (unescapeQuotes && table.toUpperCase().equals("MAXMESSAGES"))
					{
						removeDoubleSingleQuotes = true;
					}
					else
					{
						removeDoubleSingleQuotes = false;

					}

				}
				if (line.indexOf("<sup:ID-col>") > -1)
				{
					String idCol = getElement(line, "<sup:ID-col>", configDataRead);
					elem.setDatabaseIDColumn(idCol);
				}

				if (line.indexOf("<trans-unit") > -1)
				{
					String transID = getAttribute(line, "id");
					try
					{
						// An unparsable id becomes 0. A missing maxwidth, which getAttribute
						// returns as "", becomes 0 after a printed stack trace. Several units with
						// id 0 would overwrite one another in the map.
						transUnitID = Integer.parseInt(transID);
					}
					catch (NumberFormatException e)
					{
						e.printStackTrace(System.out);
						transUnitID = 0;
					}

					String maximum = getAttribute(line, "maxwidth");
					try
					{
						maxLen = Integer.parseInt(maximum);
					}
					catch (NumberFormatException e)
					{
						e.printStackTrace(System.out);
						maxLen = 0;
					}

				}
				if (line.indexOf("<source>") > -1)
				{
					sources = getElement(line, "<source>", configDataRead);
				}
				if (line.indexOf("<target>") > -1)
				{
					targets = getElement(line, "<target>", configDataRead);
				}

				if (line.indexOf("<sup:Reference Type") > -1)
				{
					// Reference types are matched by substring of the Type attribute, and the
					// element text is read through getElement, which may consume following lines.
					String refType = getAttribute(line, "Type");

					if (refType.indexOf("Column") > -1)
					{
						dataBaseColumn = getElement(line, "<sup:Reference Type", configDataRead);
					}

					if (refType.indexOf("DatabaseID") > -1)
					{
						dataBaseID = getElement(line, "<sup:Reference Type", configDataRead);
					}

					if (refType.indexOf("Comment") > -1)
					{
						comment = getElement(line, "<sup:Reference Type", configDataRead);
					}

					if (refType.indexOf("NotEscape") > -1)
					{
						String tempString = getElement(line, "<sup:Reference Type", configDataRead);
						if (tempString.equals("1"))
						{
							doNotEscape = true;
						}
						else
						{
							doNotEscape = false;
						}
					}

					if (refType.indexOf("MLSupported") > -1)
					{
						String tempString = getElement(line, "<sup:Reference Type", configDataRead);
						if (tempString.equals("1"))
						{
							mlSupportedS = true;
						}
						else
						{
							mlSupportedS = false;
						}
					}

					if (refType.indexOf("MLInUse") > -1)
					{
						String tempString = getElement(line, "<sup:Reference Type", configDataRead);
						if (tempString.equals("1"))
						{
							mlInUseS = true;
						}
						else
						{
							mlInUseS = false;
						}
					}

					if (refType.indexOf("Version") > -1)
					{
						String tempString = getElement(line, "<sup:Reference Type", configDataRead);

						// Exactly the value "7100-001" gets a "V" prefix; any other version text
						// is kept as read.
						if (tempString.equals("7100-001"))
						{
							tempString = "V" + tempString;
						}

						databaseVersion = tempString;
					}

					if (refType.indexOf("MessageID") > -1)
					{
						dataBaseMsgID = getElement(line, "<sup:Reference Type", configDataRead);
					}

					if (refType.indexOf("MessagePreFix") > -1)
					{
						dataBasePreFix = getElement(line, "<sup:Reference Type", configDataRead);
					}

					if (refType.indexOf("ResourceName") > -1)
					{
						databaseResourceName = getElement(line, "<sup:Reference Type", configDataRead);
					}
				}

				// Units between the START and END NON-TRANSLATABLE markers are flagged
				// doNotTranslate.
				if (line.indexOf("<!-- START NON-TRANSLATABLE -->") > -1)
				{
					doNotTranslate = true;
				}

				if (line.indexOf("<!-- END NON-TRANSLATABLE -->") > -1)
				{
					doNotTranslate = false;
				}

				// Any other comment start sets isUpdateTool until a line with "-->" that is not a
				// NON-TRANSLATABLE marker. Because the end test runs after the start test, a
				// one-line comment such as "<!-- note -->" sets and clears the flag on the same
				// line, so the flagged units are those ending inside a multi-line comment.
				if (line.indexOf("<!--") > -1)
				{
					if (line.indexOf("NON-TRANSLATABLE") == -1)
					{
						isUpdateTool = true;
					}
				}

				if (line.indexOf("-->") > -1)
				{
					if (line.indexOf("NON-TRANSLATABLE") == -1)
					{
						isUpdateTool = false;
					}
				}

				if (line.indexOf("</trans-unit") > -1)
				{
					// At a unit's end the collected values become one TDTXLIFFData; for
					// MAXMESSAGES, doubled single quotes are collapsed first.
					if (removeDoubleSingleQuotes)
					{
						sources = sources.replaceAll("''", "'");
						targets = targets.replaceAll("''", "'");
					}

					TDTXLIFFData xData = new TDTXLIFFData(transUnitID, maxLen, sources, targets, dataBaseColumn, dataBaseID, comment, isUpdateTool, doNotEscape, doNotTranslate, mlSupportedS, mlInUseS, databaseVersion);

					if (dataBaseMsgID != null)
					{
						xData.setDatabaseMessageID(dataBaseMsgID);
						dataBaseMsgID = null;
					}
					if (dataBasePreFix != null)
					{
						xData.setDatabaseMessagePreFix(dataBasePreFix);
						dataBasePreFix = null;
					}
					if (databaseResourceName != null)
					{
						xData.setResourceName(databaseResourceName);
						databaseResourceName = null;
					}

					// Make sure that the string stored in the XLIFFData object is a local copy
					if (!doNotEscape)
					{
						// The string is converted from XLIFF form unless the unit is marked not to
						// be escaped, while variables are converted in both cases.
						xData.convertInternalStringFromXliff();
					}
					xData.convertInternalVariableFromXliff();
					// Units are keyed by their trans-unit ID as text, so a later unit with the
					// same ID replaces the earlier one.
					dataList.put(transUnitID + "", xData);
				}

				line = configDataRead.readLine();

			} // end while

			configDataRead.close();
			isr.close();
			fInput.close();
			// The header is added only after the whole file was read. A missing or unreadable file
			// returns a map without "HEADER", and for a missing file that map is empty.
			dataList.put("HEADER", elem);
		}
		catch (FileNotFoundException e)
		{
			System.out.println("Unable to find file " + file);
		}
		catch (IOException ioe)
		{
			System.out.println("Unable to read file " + file);
		}

		return dataList;
	}

	public HashMap<String, ArrayList<String>> readDefaultDoNotTranslateFile()
	{
		return (readDoNotTranslateFile(doNotTranslateFile));
	}

	public HashMap<String, ArrayList<String>> readMaxdemoDoNotTranslateFile(String pmpName)
	{
		// Returns an empty map for a demo database or for any product other than CORE; otherwise
		// reads the demo-only list and warns when it yields nothing.
		HashMap<String, ArrayList<String>> doNotTransMaxdemo = new HashMap<String, ArrayList<String>>();

		if (!isDatabaseMaxdemo() && pmpName.equals("CORE"))
		{
			doNotTransMaxdemo = readDoNotTranslateFile(doNotTranslateFileMaxdemo);

			if (doNotTransMaxdemo.size() == 0)
			{
				writeToLog("Warning, the TDToolkit detected a Maximo database but no Maxdemo Do Not Translate list was found.");
			}
		}
		return doNotTransMaxdemo;
	}

	/**
	 * Returns the list itself, which grows as do-not-translate files are read.
	 */
	public ArrayList<String> getNonTranslatableTables()
	{
		return (doNotTranslateTables);
	}

	public HashMap<String, ArrayList<String>> readDoNotTranslateFile(String doNotTranslateFile)
	{
		// Reads the list line by line. A <table name="..."> line sets the current table, <key>
		// lines add literal keys, <sql> lines add the keys of rows matching a where clause, and
		// </table> files the collected keys under the table name before any '.'. A name such as
		// "T.x" prefixes each key with "X.", so <key>5</key> is stored under "T" as "X.5".
		HashMap<String, ArrayList<String>> translateKeysPerTable = new HashMap<String, ArrayList<String>>();

		File doNotTrFile = new File(doNotTranslateFile);

		// A missing file gives an empty map.
		if (!doNotTrFile.exists())
		{
			return translateKeysPerTable;
		}

		try
		{
			String line = "";
			String table = "";
			String keysCommaSep = "";
			String databaseTableName = "";
			String prefix = "";
			ArrayList<String> doNotTranslateKeys = new ArrayList<String>();

			FileInputStream fInput = new FileInputStream(doNotTranslateFile);
			// wrap it in an InputStreamReader
			InputStreamReader isr = new InputStreamReader(fInput, "UTF-8");
			// wrap it in BufferedReader
			BufferedReader configDataRead = new BufferedReader(isr);

			line = configDataRead.readLine();

			while (line != null)
			{
				if (line.indexOf("<table") > -1)
				{
					table = getAttribute(line, "name");

					if (table.indexOf(".") > -1)
					{
						// create dbName in uppercase to avoid problems when comparing with columnname from database.
						prefix = table.substring(table.indexOf(".") + 1, table.length()).toUpperCase() + ".";
					}
					else
					{
						prefix = "";
					}
				}
				if (line.indexOf("<key>") > -1)
				{
					keysCommaSep = getElement(line, "<key>", configDataRead);
					doNotTranslateKeys.add((prefix + keysCommaSep));
				}
				if (line.indexOf("<sql>") > -1)
				{
					String whereClause = getElement(line, "<sql>", configDataRead);
					addDoNotTranslateKeysFromSQLWhereClause(table, whereClause, doNotTranslateKeys);
				}
				if (line.indexOf("</table>") > -1)
				{
					if (table.indexOf(".") > -1)
					{
						databaseTableName = table.substring(0, table.indexOf("."));
					}
					else
					{
						databaseTableName = table;
					}

					// Several table elements for the same base table are merged into one list.
					if (translateKeysPerTable.containsKey(databaseTableName))
					{
						ArrayList<String> temp = translateKeysPerTable.get(databaseTableName);
						temp.addAll(doNotTranslateKeys);
						translateKeysPerTable.put(databaseTableName, temp);
					}
					else
					{
						translateKeysPerTable.put(databaseTableName, doNotTranslateKeys);
					}
					// A fresh list is started so the one just filed is not shared with the next
					// table.
					doNotTranslateKeys = new ArrayList<String>();
				}
				line = configDataRead.readLine();
			} // end while

			configDataRead.close();
			isr.close();
			fInput.close();
		}
		catch (IOException ioe)
		{
			writeToLog("Unable to read file " + doNotTranslateFile);
		}

		return (translateKeysPerTable);
	}

	private void addDoNotTranslateKeysFromSQLWhereClause(String table, String whereClause, ArrayList<String> doNotTranslateKeys)
	{
		String columnName = "";
		String prefix = "";
		int keyCount = 0;

		// A clause of "1=1" marks the whole table. Its name is added in upper case with any suffix
		// still attached, for example "T.X", and no keys are collected.
		if (whereClause.trim().equalsIgnoreCase("1=1"))
		{
			if (!doNotTranslateTables.contains(table.toUpperCase()))
			{
				doNotTranslateTables.add(table.toUpperCase());
			}
			return;
		}

		if (table.indexOf(".") > -1)
		{
			prefix = table.substring(table.indexOf(".") + 1, table.length()).toUpperCase() + ".";
			table = table.substring(0, table.indexOf("."));
		}

		// The key columns come from XMLtables in the same order XLIFFFromTable uses; a table
		// missing from the cache adds nothing.
		ArrayList<String> columns = getXMLcolumns(table.toUpperCase());
		StringBuffer columnNames;
		if (columns != null)
		{
			columnNames = new StringBuffer();
			for (int i = 0; i < columns.size(); i++)
			{
				String mlCol = "" + columns.get(i);
				String type = mlCol.substring(mlCol.indexOf(" ") + 1, mlCol.length());
				String columnNamePlusType = mlCol.substring(0, mlCol.indexOf(" "));
				if (type.indexOf("K") > -1)
				{
					keyCount++;
					columnNames.append(columnNamePlusType.toLowerCase() + ",");
				}
			}
			String keyParts = columnNames.toString();
			keyParts = keyParts.substring(0, keyParts.length() - 1);
			String sql = "select " + keyParts + " from " + table.toLowerCase() + " where " + whereClause;

			try
			{
				// Create a statement
				Statement stmt1 = con.createStatement();

				// Execute a query
				ResultSet rset1 = stmt1.executeQuery(sql);

				while (rset1.next())
				{
					columnName = "";
					StringBuffer temp = new StringBuffer();
					// Key values are read with getString and joined with ':' as they are, then
					// prefixed: a row (A, 7) gives "A:7", or "X.A:7" for a "T.x" table.
					for (int i = 0; i < keyCount; i++)
					{
						temp.append(rset1.getString(i + 1) + ":");
					}
					columnName = columnName + temp.toString();
					doNotTranslateKeys.add(prefix + columnName.substring(0, columnName.length() - 1));
				}
				stmt1.close();
			}
			catch (SQLException ex)
			{
				SQLException e = ex;
				while (e != null)
				{
					writeToLog("SQL Error " + e.getErrorCode());
					writeToLog("Error message: " + e.getMessage());
					writeToLog("SQL: " + sql);

					e = e.getNextException();
				}
			}
		}
	}

	/**
	 * Finds the first occurrence of the attribute name anywhere in the line, then the first '='
	 * after it, then whichever quote character comes first, and returns the text up to the next
	 * matching quote. For <trans-unit id="100001" maxwidth='50'> and "maxwidth" this gives "50". A
	 * missing name, or no quote at all, prints a note and returns "".
	 */
	public static String getAttribute(String line, String attributeName)
	{
		// Values based on a string, then find the xml attribute from that string.
		String result = "";

		int startQuote = 0;
		int endQuote = 0;
		int singleQuotePos = 0;
		int doubleQuotePos = 0;

		int xmlAttribute = line.indexOf(attributeName);

		// check the keyword, should be found in the string...
		if (xmlAttribute > -1)
		{
			startQuote = line.indexOf("=", xmlAttribute);

			// if quote or double quote.
			singleQuotePos = line.indexOf("'", startQuote);
			doubleQuotePos = line.indexOf("\"", startQuote);

			// set them to the length if not found, so i can really do a strict compare.
			if (singleQuotePos < 0)
			{
				singleQuotePos = line.length();
			}
			if (doubleQuotePos < 0)
			{
				doubleQuotePos = line.length();
			}

			// Both positions equal the line length only when neither quote occurs after the '='.
			if (singleQuotePos == doubleQuotePos)
			{
				// error, should always be one of the quotes found...
				System.out.println("No quotes found...");
				return "";
			}

			if (singleQuotePos < doubleQuotePos)
			{
				startQuote = singleQuotePos + 1;
				endQuote = line.indexOf("'", startQuote);
				result = line.substring(startQuote, endQuote);

			}
			else
			{
				startQuote = doubleQuotePos + 1;
				endQuote = line.indexOf("\"", startQuote);
				result = line.substring(startQuote, endQuote);
			}
		}
		else
		{
			System.out.println("No attributes found...");
			return "";
		}
		return (result);
	}

	/**
	 * Builds the close tag from the open tag, cut at its first space: "<source>" gives "</source>"
	 * and "<sup:Reference Type" gives "</sup:Reference>". Text starts after the first '>'
	 * following the open tag. If the close tag is not on that line, further lines are read,
	 * trimmed and joined with single spaces until it appears, and everything before it is
	 * returned. Lines read here are consumed, so the caller's loop never inspects them for other
	 * tags.
	 */
	public static String getElement(String openHtml, String openTag, BufferedReader configDataRead)
	{
		// Read the element text after the open tag, continuing on the next lines until the close tag is found.

		// Make a new element for this key.
		String closeTag = "</" + openTag.substring(1);

		if (closeTag.indexOf(" ") > 0)
		{
			closeTag = closeTag.substring(0, closeTag.indexOf(" ")) + ">";
		}

		String firstLine = openHtml.substring(openHtml.indexOf(">", openHtml.indexOf(openTag)) + 1, openHtml.length());

		String check = firstLine;

		StringBuffer buffer = new StringBuffer();
		while (check != null && check.indexOf(closeTag) < 0)
		{
			try
			{
				check = configDataRead.readLine();
				if (check != null)
				{
					check = check.trim();
					buffer.append(" " + check);
				}
			}
			catch (Exception c)
			{
				c.printStackTrace(System.out);
				// An I/O error ends the loop by treating the close tag as found.
				check = closeTag;
			}
		}

		String line = firstLine + buffer.toString();
		return (line.substring(0, line.indexOf(closeTag)));
	}

	/**
	 * Doubles each single quote so the text can sit inside a quoted SQL literal: "it's" becomes
	 * "it''s". The search resumes two characters after each hit, skipping the inserted pair, so
	 * "''" becomes "''''" instead of looping; null becomes "".
	 */
	public String SQLit(String input)
	{
		// Just replace all the ' by two ' and return the sql string
		String find = "'";
		int findLen = 1;
		int start = 0;
		int position = 0;

		String pattern = "''";
		String original = input;

		if (original == null)
		{
			return ("");
		}

		position = original.indexOf(find, start);
		while (position > -1)
		{
			original = original.substring(0, position) + pattern + original.substring(position + findLen, original.length());
			start = position + 2;

			position = original.indexOf(find, start);
		}
		return original;
	}

	public String whereClauseFromXliff(String table, String keys, TDTXLIFFData row)
	{
		// Uses the unit's database ID as the key data.
		return whereClauseFromXliff(table, keys, row.getDatabaseID());
	}

	/**
	 * Turns a serialized key back into a WHERE clause. The ID is converted from XLIFF form and
	 * split on ':' when there are several key columns; "{null}" becomes IS NULL and "{*}" becomes
	 * ':'. Each key's maxattribute type chooses the literal: a vendor date function for DATE and
	 * DATETIME, a bare number for numeric types, otherwise a quoted SQLit string. Keys
	 * "ORGID:ITEMNUM" with text columns and ID "A{*}1:7" give " where orgid = 'A:1' and itemnum =
	 * '7'".
	 */
	public String whereClauseFromXliff(String table, String keys, String dataBaseColumnData)
	{

		String whereClause = "";
		String columnName = "";
		String columnData = "";

		String intxliffKey = TDTXLIFFData.convertFromXLiff(dataBaseColumnData);

		if (keys.indexOf(":") == -1)
		{
			if (intxliffKey.equals("{null}"))
			{
				whereClause = " where " + keys.toLowerCase() + " is null";
			}
			else
			{
				while (intxliffKey.indexOf("{*}") > -1)
				{
					intxliffKey = intxliffKey.substring(0, intxliffKey.indexOf("{*}")) + ":" + intxliffKey.substring(intxliffKey.indexOf("{*}") + 3, intxliffKey.length());
				}

				// Date keys were exported with hyphens in the time, so dateFormatter restores the
				// colons before the vendor function parses the text.
				if (isColumnDateFormat(table, keys))
				{
					if (Database_Vendor == DB_DB2)
					{
						whereClause = " where " + keys + " = date('" + dateFormatter(intxliffKey) + "')";
					}
					if (Database_Vendor == DB_ORACLE)
					{
						whereClause = " where " + keys + " = to_date('" + dateFormatter(intxliffKey) + "', 'YYYY-MM-DD HH24:MI:SS')";
					}
					if (Database_Vendor == DB_SQLSERVER)
					{
						whereClause = " where " + keys.toLowerCase() + " = convert ( varchar , '" + dateFormatter(intxliffKey) + "'" + " , 20 )";
					}
				}
				else if (isColumnDateTimeFormat(table, keys))
				{
					if (Database_Vendor == DB_DB2)
					{
						whereClause = " where " + keys + " = timestamp('" + dateFormatter(intxliffKey) + "')";
					}
					if (Database_Vendor == DB_ORACLE)
					{
						whereClause = " where " + keys + " = to_date('" + dateFormatter(intxliffKey) + "', 'YYYY-MM-DD HH24:MI:SS')";
					}
					if (Database_Vendor == DB_SQLSERVER)
					{
						whereClause = " where " + keys.toLowerCase() + " = convert ( varchar , '" + dateFormatter(intxliffKey) + "'" + " , 20 )";
					}
				}
				else if (isColumnDecimalFormat(table, keys))
				{
					if (Database_Vendor == DB_DB2)
					{
						whereClause = " where " + keys + " = " + intxliffKey + " ";
					}
					if (Database_Vendor == DB_ORACLE)
					{
						whereClause = " where " + keys + " = " + intxliffKey + " ";
					}
					if (Database_Vendor == DB_SQLSERVER)
					{
						whereClause = " where " + keys.toLowerCase() + " = " + intxliffKey + " ";
					}
				}
				else
				{
					// MAXLABELS IDs are compared with upper() on both sides, so the match ignores
					// case.
					if (table.equalsIgnoreCase("MAXLABELS") && keys.equalsIgnoreCase("ID"))
					{
						whereClause = " where " + "upper(" + keys.toLowerCase() + ") = upper(" + "'" + SQLit(intxliffKey) + "')";
					}
					else
					{
						whereClause = " where " + keys.toLowerCase() + " = '" + SQLit(intxliffKey) + "'";
					}
				}
			}
		}
		else
		{
			// Key names and values are split in parallel. Each key contributes "column = literal
			// and ", and the final five characters, " and ", are cut off at the end.
			StringTokenizer keyTokens = new StringTokenizer(keys, ":");
			StringTokenizer idTokens = new StringTokenizer(intxliffKey, ":");

			while (keyTokens.hasMoreTokens())
			{
				columnName = keyTokens.nextToken();
				if (table.equalsIgnoreCase("MAXLABELS") && columnName.equalsIgnoreCase("ID"))
				{
					whereClause = whereClause + " upper(" + columnName.toLowerCase() + ")";
				}
				else
				{
					whereClause = whereClause + " " + columnName.toLowerCase();
				}

				columnData = idTokens.nextToken();
				if (columnData.equals("{null}"))
				{
					whereClause = whereClause + " is null" + " and ";
				}

				else
				{
					while (columnData.indexOf("{*}") > -1)
					{
						columnData = columnData.substring(0, columnData.indexOf("{*}")) + ":" + columnData.substring(columnData.indexOf("{*}") + 3, columnData.length());
					}

					if (isColumnDateFormat(table, columnName))
					{
						if (Database_Vendor == DB_DB2)
						{
							whereClause = whereClause + " = date(" + "'" + dateFormatter(columnData) + "'" + ")" + " and ";
						}
						if (Database_Vendor == DB_ORACLE)
						{
							whereClause = whereClause + " = to_date(" + "'" + dateFormatter(columnData) + "'" + ", 'YYYY-MM-DD HH24:MI:SS')" + " and ";
						}
						if (Database_Vendor == DB_SQLSERVER)
						{
							whereClause = whereClause + " = convert ( varchar , " + "'" + dateFormatter(columnData) + "'" + " , 20 )" + " and ";
						}
					}

					else if (isColumnDateTimeFormat(table, columnName))
					{
						if (Database_Vendor == DB_DB2)
						{
							whereClause = whereClause + " = timestamp(" + "'" + dateFormatter(columnData) + "'" + ")" + " and ";
						}
						if (Database_Vendor == DB_ORACLE)
						{
							whereClause = whereClause + " = to_date(" + "'" + dateFormatter(columnData) + "'" + ", 'YYYY-MM-DD HH24:MI:SS')" + " and ";
						}
						if (Database_Vendor == DB_SQLSERVER)
						{
							whereClause = whereClause + " = convert ( varchar , " + "'" + dateFormatter(columnData) + "'" + " , 20 )" + " and ";
						}
					}

					else if (isColumnDecimalFormat(table, columnName))
					{
						if (Database_Vendor == DB_DB2)
						{
							whereClause = whereClause + " = " + columnData + " and ";
						}
						if (Database_Vendor == DB_ORACLE)
						{
							whereClause = whereClause + " = " + columnData + " and ";
						}
						if (Database_Vendor == DB_SQLSERVER)
						{
							whereClause = whereClause + " = " + columnData + " and ";
						}
					}

					else
					{
						if (table.equalsIgnoreCase("MAXLABELS") && columnName.equalsIgnoreCase("ID"))
						{
							whereClause = whereClause + " = upper(" + "'" + SQLit(columnData) + "')" + " and ";
						}
						else
						{
							whereClause = whereClause + " = " + "'" + SQLit(columnData) + "'" + " and ";
						}
					}
				} // end else
			}
			whereClause = " where " + whereClause.substring(0, whereClause.length() - 5);
		}
		return whereClause;
	}

	/**
	 * Replaces the last two hyphens with colons, turning "yyyy-MM-dd HH-mm-ss" text into
	 * "yyyy-MM-dd HH:mm:ss". The input needs at least two hyphens, since a missing one makes
	 * lastIndexOf return -1 and the substring call throw.
	 */
	private String dateFormatter(String inputTimeStamp)
	{
		int lastPos = 0;

		lastPos = inputTimeStamp.lastIndexOf("-");
		inputTimeStamp = inputTimeStamp.substring(0, lastPos) + ":" + inputTimeStamp.substring(lastPos + 1, inputTimeStamp.length());

		lastPos = inputTimeStamp.lastIndexOf("-");
		inputTimeStamp = inputTimeStamp.substring(0, lastPos) + ":" + inputTimeStamp.substring(lastPos + 1, inputTimeStamp.length());

		return inputTimeStamp;
	}

	public void setErrorCode(int error)
	{
		this.errorCode = error;
	}

	public int getErrorCode()
	{
		return errorCode;
	}

	/**
	 * Computes a CRC32 over the whole file, reading 1 MiB (1048576 bytes) at a time. -1 means the
	 * file is missing or an error occurred before the value was taken; any other result is the
	 * unsigned 32-bit CRC held in a long.
	 */
	public long getChecksumFromFile(String file)
	{
		long checkSum = -1;
		final int ONEMEG = 1048576;

		// 1 MEG at a time....
		byte buffer[] = new byte[ONEMEG];
		int buffSize = 0;

		CRC32 checkCRC = new CRC32();
		checkCRC.reset();

		File xliff = new File(file);
		if (xliff.exists())
		{
			try
			{
				FileInputStream fileStream = new FileInputStream(xliff);
				buffSize = fileStream.read(buffer);

				// read returns -1 at end of file, which ends the loop.
				while (buffSize > 0)
				{
					checkCRC.update(buffer, 0, buffSize);

					// Get the next bit
					buffSize = fileStream.read(buffer);
				}

				checkSum = checkCRC.getValue();
				fileStream.close();

			}
			catch (Exception e)
			{
				e.printStackTrace(System.out);
			}
		}
		return checkSum;
	}

	/*
	 * Delete all the records from the start center tables
	 */
	public void resetStartCenter()
	{
		// Delete all
		String tempTables = "SCCONFIG, LAYOUT, RSCONFIG, INBXCONFIG, FACONFIG, KPILCONFIG, KPIGCONFIG, ACTIONSCFG";
		// Deletes each row of each listed table through one statement. Tokens keep the space after
		// each comma, which SQL ignores. The first failing delete stops the remaining ones,
		// because the catch sits outside the loop.
		StringTokenizer st = new StringTokenizer(tempTables, ",");
		String table = "";
		String sql = "";

		try
		{
			// Create a statement
			Statement delState = con.createStatement();

			while (st.hasMoreTokens())
			{
				table = st.nextToken();
				sql = "delete from " + table.toLowerCase();
				delState.execute(sql);
			}
			delState.close();
		}
		catch (SQLException ex)
		{
			SQLException e = ex;
			while (e != null)
			{
				writeToLog("SQL Error " + e.getErrorCode());
				writeToLog("Error message: " + e.getMessage());
				writeToLog("SQL: " + sql);

				e = e.getNextException();
			}
		}
	}

	public HashMap<String, TDTXLIFFData> removeXLIFFrecords(String table, String defaultImport, HashMap<String, TDTXLIFFData> oldVersionTranslationMap, boolean bufferAdd, boolean unEscapeVar)
	{
		// Removes from the given map each unit whose database ID, column and source text also
		// appear in the base file defaultImport/<table>.xliff, leaving units whose source changed
		// or that the file lacks. Without that file the map is returned untouched.
		String baseFile = defaultImport + File.separator + table + ".xliff";
		File testFile = new File(baseFile);

		if (testFile.exists())
		{
			// The file is read with quote unescaping on, and its header is dropped so that only
			// units are compared.
			HashMap<String, TDTXLIFFData> stats = readXLIFF(baseFile, true);

			HashMap<String, TDTXLIFFData> tempMap = new HashMap<String, TDTXLIFFData>();
			HashMap<String, TDTXLIFFData> enMap = new HashMap<String, TDTXLIFFData>();
			String keyFileID = "";

			TDTXLIFFData xliffHeader = oldVersionTranslationMap.get("HEADER");
			oldVersionTranslationMap.remove("HEADER");
			stats.remove("HEADER");

			// Add all old records to tempMap
			Collection<TDTXLIFFData> c1 = oldVersionTranslationMap.values();
			for (Iterator<TDTXLIFFData> i = c1.iterator(); i.hasNext();)
			{
				TDTXLIFFData removeRecord = i.next();

				// Check if vars in the String are valid.
				String temp = removeRecord.getSourceString();

				if (temp != null)
				{
					// Check the format of the string..
					String escaped = temp;
					// Both sides pass their source through escapeVariables and then
					// unEscapeVariables before the key is built, so variables compare in one form;
					// the normalized text is also written back into the record.
					escaped = TDTXLIFFData.escapeVariables(escaped, unEscapeVar);
					escaped = TDTXLIFFData.unEscapeVariables(escaped);

					removeRecord.setSourceString(escaped);
				}

				// The comparison key is "databaseID*column*source". Two old units with the same
				// key collapse into one entry, and only that one can be removed.
				keyFileID = removeRecord.getDatabaseID() + "*" + removeRecord.getDatabaseColumn() + "*" + removeRecord.getSourceString();
				tempMap.put(keyFileID, removeRecord);
			}

			// Add all records from the file to enMap
			c1 = stats.values();
			for (Iterator<TDTXLIFFData> i = c1.iterator(); i.hasNext();)
			{
				TDTXLIFFData newRecord = i.next();

				// Check if vars in the String are valid.
				String temp = newRecord.getSourceString();

				if (temp != null)
				{
					// Check the format of the string..
					String escaped = temp;
					escaped = TDTXLIFFData.escapeVariables(escaped, unEscapeVar);
					escaped = TDTXLIFFData.unEscapeVariables(escaped);

					newRecord.setSourceString(escaped);
				}

				keyFileID = newRecord.getDatabaseID() + "*" + newRecord.getDatabaseColumn() + "*" + newRecord.getSourceString();
				enMap.put(keyFileID, newRecord);
			}

			for (Iterator<String> i = enMap.keySet().iterator(); i.hasNext();)
			{
				keyFileID = i.next();
				if (tempMap.containsKey(keyFileID))
				{
					TDTXLIFFData removeRecord = tempMap.get(keyFileID);
					// Removal uses the record's trans-unit ID, which must equal its key in the
					// map, as it does in maps built by readXLIFF and XLIFFFromTable.
					oldVersionTranslationMap.remove(removeRecord.getTransUnitID() + "");
				}
			}

			// put the header back....
			oldVersionTranslationMap.put("HEADER", xliffHeader);

			// Re-sequence everything if add to the buffer...
			if (bufferAdd)
			{
				// With bufferAdd, the remaining units are renumbered from 100000 in
				// "databaseID:column" string order, as at the end of XLIFFFromTable, and a new map
				// is returned instead of the one passed in.
				TDTXLIFFData xliffData;

				HashMap<String, TDTXLIFFData> recordsSorted = new HashMap<String, TDTXLIFFData>();

				xliffData = oldVersionTranslationMap.get("HEADER");
				oldVersionTranslationMap.remove("HEADER");

				// Sort the records...
				for (Iterator<String> it = oldVersionTranslationMap.keySet().iterator(); it.hasNext();)
				{
					String key = it.next();
					TDTXLIFFData r = oldVersionTranslationMap.get(key);
					recordsSorted.put(r.getDatabaseID() + ":" + r.getDatabaseColumn(), r);
				}

				// Sort
				ArrayList<String> sorted = new ArrayList<String>(recordsSorted.keySet());
				Collections.sort(sorted);

				// Resequence....
				oldVersionTranslationMap = new HashMap<String, TDTXLIFFData>();
				int countRec = 100000;

				for (Iterator<String> i = sorted.iterator(); i.hasNext();)
				{
					String uniqueKey = i.next();
					TDTXLIFFData r = recordsSorted.get(uniqueKey);
					r.setTransUnitID(countRec);

					oldVersionTranslationMap.put(countRec + "", r);
					countRec++;
				}
				oldVersionTranslationMap.put("HEADER", xliffData);
			}
		}
		return oldVersionTranslationMap;
	}

	public void updateAllDomains(boolean isMaxdemo, String pmpName, String lang, String localeLanguage, HashMap<String, ArrayList<String>> doNotTranslateTablePerTable)
	{
		// Without a language the base language is used; English with a non-demo database needs no
		// domain update.
		if (lang == null)
		{
			lang = getBaseLang();
		}

		if (lang.equals("EN") && !isMaxdemo)
		{
			writeToLog("No need to update English domains.");
		}
		else
		{
			writeToLog("Updating domains, phase A.");

			// Phase A applies the domain files of the default import folder and then of each
			// installed product, comparing each file's source and target texts. Phase B applies
			// only the chosen product's files and takes the old text from the buffered database
			// values. Phase B and the swapFix calls need bufferDomains and findSwapInDomain to
			// have run.
			String defaultImportDir = TDTConstants.getDefaultImportDir(lang);
			updateDomainsFromDirPhaseA(defaultImportDir, localeLanguage, doNotTranslateTablePerTable);
			for (String pmp : getInstalledPMPs())
			{
				String path = TDTConstants.getPMPDir(lang, pmp);

				updateDomainsFromDirPhaseA(path, localeLanguage, doNotTranslateTablePerTable);
			}
			writeToLog("Updating domains, phase B.");

			if (pmpName.equals("CORE"))
			{
				updateDomainsFromDirPhaseB(defaultImportDir, localeLanguage, doNotTranslateTablePerTable);
			}
			else
			{
				updateDomainsFromDirPhaseB(TDTConstants.getPMPDir(lang, pmpName), localeLanguage, doNotTranslateTablePerTable);
			}
		}

	}

	/**
	 * For each domain file it reads the file, adjusts case and internal flags with fixDomainCase,
	 * and replaces swapped values by their stubs with swapFix. It then pushes changed values into
	 * linked columns; a missing file is only logged.
	 */
	public void updateDomainsFromDirPhaseA(String dir, String localeLanguage, HashMap<String, ArrayList<String>> doNotTranslateTablePerTable)
	{
		HashMap<String, TDTXLIFFData> domain;

		String alnDomain = dir + File.separator + "ALNDOMAIN.xliff";
		File alnfile = new File(alnDomain);

		// ******************************ALNDOMAIN*******************************
		if (alnfile.exists())
		{
			domain = readXLIFF(alnDomain, false);
			domain = fixDomainCase(domain, "ALNDOMAIN", localeLanguage);
			swapFix(domain, "ALNDOMAIN");

			writeToLog("Updating domains from " + alnDomain);
			updateDomainsFromHashMap(domain, "ALN", doNotTranslateTablePerTable);

		}
		else
		{
			writeToLog("Domain file " + alnDomain + " not found.");
		}

		// ******************************SYNONYMDOMAIN*******************************
		alnDomain = dir + File.separator + "SYNONYMDOMAIN.xliff";
		alnfile = new File(alnDomain);

		if (alnfile.exists())
		{
			domain = readXLIFF(alnDomain, false);
			domain = fixDomainCase(domain, "SYNONYMDOMAIN", localeLanguage);
			swapFix(domain, "SYNONYMDOMAIN");

			writeToLog("Updating domains from " + alnDomain);
			updateDomainsFromHashMap(domain, "SYNONYM", doNotTranslateTablePerTable);
		}
		else
		{
			writeToLog("Domain file " + alnDomain + " not found.");
		}
	}

	/**
	 * Same steps as phase A, but the update compares against the buffered database values in
	 * alnDomainBuffer or synonymDomainBuffer.
	 */
	public void updateDomainsFromDirPhaseB(String dir, String localeLanguage, HashMap<String, ArrayList<String>> doNotTranslateTablePerTable)
	{
		HashMap<String, TDTXLIFFData> domain;

		String alnDomain = dir + File.separator + "ALNDOMAIN.xliff";
		File alnfile = new File(alnDomain);

		// ******************************ALNDOMAIN*******************************
		if (alnfile.exists())
		{
			domain = readXLIFF(alnDomain, false);
			domain = fixDomainCase(domain, "ALNDOMAIN", localeLanguage);
			swapFix(domain, "ALNDOMAIN");

			writeToLog("Updating domains from " + alnDomain);
			updateDomainsFromHashMapAndBufferedValues(domain, alnDomainBuffer, "ALN", doNotTranslateTablePerTable);
		}
		else
		{
			writeToLog("Domain file " + alnDomain + " not found.");
		}

		// ******************************SYNONYMDOMAIN*******************************
		alnDomain = dir + File.separator + "SYNONYMDOMAIN.xliff";
		alnfile = new File(alnDomain);

		if (alnfile.exists())
		{
			domain = readXLIFF(alnDomain, false);
			domain = fixDomainCase(domain, "SYNONYMDOMAIN", localeLanguage);
			swapFix(domain, "SYNONYMDOMAIN");

			writeToLog("Updating domains from " + alnDomain);
			updateDomainsFromHashMapAndBufferedValues(domain, synonymDomainBuffer, "SYNONYM", doNotTranslateTablePerTable);
		}
		else
		{
			writeToLog("Domain file " + alnDomain + " not found.");
		}
	}

	/**
	 * For each translatable, non-deleted VALUE unit of a non-internal domain whose target differs
	 * from its source, rewrites the old text to the new one in each column linked to that domain,
	 * for example "update t set c = 'B' where c = 'A'".
	 */
	private void updateDomainsFromHashMap(HashMap<String, TDTXLIFFData> domain, String domainTable, HashMap<String, ArrayList<String>> doNotTranslateTablePerTable)
	{
		TDTXLIFFData xliffData;
		String columnName = "";
		String databaseID = "";
		boolean shouldUpdateDatabase = true;
		String sql = "";
		ArrayList<ColumnLinkToDomain> domainLinkedToTable;

		domain.remove("HEADER");

		// The column-to-domain links are loaded on first use and reused by later domain updates.
		// If loading fails they stay null, no linked column is updated, and a later call tries
		// again.
		if (domainLinks == null)
		{
			//Try to get the domainLinks
			try
			{
				domainLinks = DomainLinkChecker.getAllColumnDomainLinks(getConnection());
			}
			catch (SQLException e)
			{
				SQLException sq = e;
				while (sq != null)
				{
					writeToLog("Unable to get the DomainLinks.");
					writeToLog("SQL Error " + sq.getErrorCode());
					writeToLog("Error message: " + sq.getMessage());

					sq = sq.getNextException();
				}
			}

		}

		try
		{
			// A do-not-translate list under "ALNDOMAIN" or "SYNONYMDOMAIN" switches on filtering:
			// units whose converted ID is on that list are left alone.
			boolean duringDVDUpdate = doNotTranslateTablePerTable.containsKey(domainTable + "DOMAIN");
			ArrayList<String> doNotTranslateIDs = null;

			if (duringDVDUpdate)
			{
				writeToLog("Getting records for the Maxdemo do not translate list.");
				doNotTranslateIDs = doNotTranslateTablePerTable.get(domainTable + "DOMAIN");
			}

			// Create a statement
			Statement stmt1 = getConnection().createStatement();
			// loop through the sorted records..
			ArrayList<String> sortedKeys = sortRecordsForDomain(domain, domainTable);

			String xliffValue = "";
			String actualValue = "";
			String domainID = "";

			// Units are processed in sortRecordsForDomain order, which puts units whose new text
			// already exists in the domain after the others.
			for (Iterator<String> i = sortedKeys.iterator(); i.hasNext();)
			{
				xliffData = (TDTXLIFFData) domain.get(i.next());
				columnName = xliffData.getDatabaseColumn();
				// Both texts are escaped with SQLit because they are spliced into quoted literals
				// below.
				xliffValue = SQLit(xliffData.getTargetString());
				actualValue = SQLit(xliffData.getSourceString());

				databaseID = TDTXLIFFData.convertFromXLiff(xliffData.getDatabaseID());

				shouldUpdateDatabase = xliffData.isTranslatable() && !xliffData.isDeleted();

				// filter on the do not translate items
				if (duringDVDUpdate && doNotTranslateIDs.contains(databaseID))
				{
					shouldUpdateDatabase = false;
				}

				// Sometimes the key contains a : like 10:12
				// Now is should be 10{*}12...
				// so change it back to 10:12
				while (databaseID.indexOf("{*}") > -1)
				{
					databaseID = databaseID.substring(0, databaseID.indexOf("{*}")) + ":" + databaseID.substring(databaseID.indexOf("{*}") + 3, databaseID.length());
				}

				if (columnName.equals("VALUE") && shouldUpdateDatabase)
				{
					// The domain is found through the value ID. getDomainInternalBydomainID
					// returns 1 for a domain without a maxdomain row, including the "none" result
					// of a failed lookup, so such values are skipped.
					domainID = getDomainIDFromValueID(databaseID, domainTable);
					// Only update the values of non-internal domains
					if (getDomainInternalBydomainID(domainID) == 0)
					{
						if (!xliffValue.equals(actualValue))
						{
							// update all the columns linked to this domain
							domainLinkedToTable = (domainLinks==null?null:domainLinks.get(domainID));
							for (int j = 0; domainLinkedToTable != null && j < domainLinkedToTable.size(); j++)
							{
								ColumnLinkToDomain link = domainLinkedToTable.get(j);
								// Make sure the table name en column name is not null
								if (link.getColumnName() != null && link.getTableName() != null)
								{
									// Rows still holding the old text are set to the new text. A
									// link's extra condition, with the domain ID filled in by
									// DomainLinkChecker.getActualWhere, narrows the rows further.
									// A failing update is logged and the loop continues with the
									// next link.
									sql = "update " + link.getTableName().toLowerCase() + " set " + link.getColumnName().toLowerCase() + " = '" + xliffValue + "' where " + link.getColumnName().toLowerCase() + " = '" + actualValue + "'";

									// Add the extra where clause if there is one
									if (link.getUpdateWhere() != null && !link.getUpdateWhere().equalsIgnoreCase(""))
									{
										sql = sql + " and (" + DomainLinkChecker.getActualWhere(link.getUpdateWhere(), domainID) + ")";
									}

									try
									{
										stmt1.executeUpdate(sql);
									}
									catch (SQLException ex)
									{
										SQLException e = ex;
										while (e != null)
										{
											writeToLog("SQL Error " + e.getErrorCode());
											writeToLog("Error message: " + e.getMessage());
											writeToLog("SQL: " + sql);

											e = e.getNextException();
										}
									}
								}
							}
						}
					}
				}
			}
			stmt1.close();
		}
		catch (SQLException ex)
		{
			SQLException e = ex;
			while (e != null)
			{
				writeToLog("SQL Error " + e.getErrorCode());
				writeToLog("Error message: " + e.getMessage());
				writeToLog("SQL: " + sql);

				e = e.getNextException();
			}
		}
	}

	/**
	 * Differs from updateDomainsFromHashMap in two ways. The old text comes from the buffered
	 * database unit with the same "databaseID:column" key when there is one, so the update matches
	 * what the database holds rather than the file's source text. Units whose domain ID and old
	 * text form a key in the do-not-update sets from sortRecordsForDomain are skipped.
	 */
	private void updateDomainsFromHashMapAndBufferedValues(HashMap<String, TDTXLIFFData> domain, HashMap<String, TDTXLIFFData> domainBuffer, String domainTable, HashMap<String, ArrayList<String>> doNotTranslateTablePerTable)
	{
		TDTXLIFFData xliffData;
		String columnName = "";
		String databaseID = "";
		boolean shouldUpdateDatabase = true;
		String sql = "";
		ArrayList<ColumnLinkToDomain> domainLinkedToTable;

		domain.remove("HEADER");

		if (domainLinks == null)
		{
			//Try to get the domainLinks
			try
			{
				domainLinks = DomainLinkChecker.getAllColumnDomainLinks(getConnection());
			}
			catch (SQLException e)
			{
				SQLException sq = e;
				while (sq != null)
				{
					writeToLog("Unable to get the DomainLinks.");
					writeToLog("SQL Error " + sq.getErrorCode());
					writeToLog("Error message: " + sq.getMessage());

					sq = sq.getNextException();
				}
			}

		}

		try
		{
			boolean duringDVDUpdate = doNotTranslateTablePerTable.containsKey(domainTable + "DOMAIN");
			ArrayList<String> doNotTranslateIDs = null;

			if (duringDVDUpdate)
			{
				writeToLog("Getting records for the Maxdemo do not translate list.");
				doNotTranslateIDs = doNotTranslateTablePerTable.get(domainTable + "DOMAIN");
			}

			// Create a statement
			Statement stmt1 = getConnection().createStatement();
			// loop through the sorted records..
			ArrayList<String> sortedKeys = sortRecordsForDomain(domain, domainTable);

			String xliffValue = "";
			String actualValue = "";
			String domainID = "";
			String bufferKey = "";

			for (Iterator<String> i = sortedKeys.iterator(); i.hasNext();)
			{
				xliffData = (TDTXLIFFData) domain.get(i.next());
				columnName = xliffData.getDatabaseColumn();
				xliffValue = SQLit(xliffData.getTargetString());
				actualValue = SQLit(xliffData.getSourceString());

				databaseID = xliffData.getDatabaseID();
				shouldUpdateDatabase = xliffData.isTranslatable() && !xliffData.isDeleted();

				// The buffer key uses the raw XLIFF-form ID, matching how bufferDomains built its
				// keys.
				bufferKey = databaseID + ":" + columnName;
				TDTXLIFFData temp = domainBuffer.get(bufferKey);

				// Sometimes the key contains a : like 10:12
				// Now is should be 10{*}12...
				// so change it back to 10:12
				while (databaseID.indexOf("{*}") > -1)
				{
					databaseID = databaseID.substring(0, databaseID.indexOf("{*}")) + ":" + databaseID.substring(databaseID.indexOf("{*}") + 3, databaseID.length());
				}
				if (temp != null)
				{
					actualValue = SQLit(temp.getSourceString());
				}

				// Sometimes the key contains a : like 10:12
				// Now is should be 10{*}12...
				// so change it back to 10:12
				databaseID = TDTXLIFFData.convertFromXLiff(xliffData.getDatabaseID());
				while (databaseID.indexOf("{*}") > -1)
				{
					databaseID = databaseID.substring(0, databaseID.indexOf("{*}")) + ":" + databaseID.substring(databaseID.indexOf("{*}") + 3, databaseID.length());
				}

				// filter on the do not translate items
				if (duringDVDUpdate && doNotTranslateIDs.contains(databaseID))
				{
					shouldUpdateDatabase = false;
				}

				domainID = getDomainIDFromValueID(databaseID, domainTable);

				// skip the values that were marked as not to be updated while sorting
				if (columnName.equals("VALUE") && domainTable.equals("ALN"))
				{
					// ALN VALUE units are checked against alnDomainDoNotUpdate; every other unit,
					// whatever its column or table, is checked against synonymDomainDoNotUpdate.
					if (alnDomainDoNotUpdate.contains(domainID + ":" + actualValue))
					{
						shouldUpdateDatabase = false;
					}
				}
				else
				{
					if (synonymDomainDoNotUpdate.contains(domainID + ":" + actualValue))
					{
						shouldUpdateDatabase = false;
					}
				}

				if (columnName.equals("VALUE") && shouldUpdateDatabase)
				{
					// Only update the values of non-internal domains
					if (getDomainInternalBydomainID(domainID) == 0)
					{
						if (!xliffValue.equals(actualValue))
						{
							// update all the columns linked to this domain
							domainLinkedToTable = (domainLinks==null?null:domainLinks.get(domainID));
							for (int j = 0; domainLinkedToTable != null && j < domainLinkedToTable.size(); j++)
							{
								ColumnLinkToDomain link = domainLinkedToTable.get(j);
								// Make sure the table name en column name is not null
								if (link.getColumnName() != null && link.getTableName() != null)
								{
									sql = "update " + link.getTableName().toLowerCase() + " set " + link.getColumnName().toLowerCase() + " = '" + xliffValue + "' where " + link.getColumnName().toLowerCase() + " = '" + actualValue + "'";

									// Add the extra where clause if there is one
									if (link.getUpdateWhere() != null && !link.getUpdateWhere().equalsIgnoreCase(""))
									{
										sql = sql + " and (" + DomainLinkChecker.getActualWhere(link.getUpdateWhere(), domainID) + ")";
									}

									try
									{
										stmt1.executeUpdate(sql);
									}
									catch (SQLException ex)
									{
										SQLException e = ex;
										while (e != null)
										{
											writeToLog("SQL Error " + e.getErrorCode());
											writeToLog("Error message: " + e.getMessage());
											writeToLog("SQL: " + sql);

											e = e.getNextException();
										}
									}
								}
							}
						}
					}
				}
			}
			stmt1.close();
		}
		catch (SQLException ex)
		{
			SQLException e = ex;
			while (e != null)
			{
				writeToLog("SQL Error " + e.getErrorCode());
				writeToLog("Error message: " + e.getMessage());
				writeToLog("SQL: " + sql);

				e = e.getNextException();
			}
		}
	}

	/**
	 * Orders the keys of a domain map. A VALUE unit whose target differs from its source and
	 * already exists as a value of the same domain goes to the end; everything else keeps map
	 * order in front. When both the target and source texts already exist in the domain, the
	 * target key is added to the do-not-update set. For domain D holding A and B, a unit changing
	 * A to B is moved last and D:B is marked.
	 */
	public ArrayList<String> sortRecordsForDomain(HashMap<String, TDTXLIFFData> domain, String table)
	{
		ArrayList<String> sortedRecords = new ArrayList<String>();
		ArrayList<String> recordsToBeUpdatedLast = new ArrayList<String>();
		String domainID = "None";
		String value = "None";
		String sql = "";

		writeToLog("Sorting domain records for " + table + "DOMAIN.");
		TDTXLIFFData xliffData;

		// Prepare the full result set
		if (table.equals("ALN"))
		{
			// The database values are loaded once and kept in the field, so later calls do not see
			// changes made since.
			if (alnDomainDatabaseRecordsForSorting.size() == 0)
			{
				sql = "select domainid, value from alndomain";
				try
				{
					// Create a statement
					Statement stmt1 = con.createStatement();

					// Execute a query
					ResultSet rset1 = stmt1.executeQuery(sql);

					while (rset1.next())
					{
						domainID = rset1.getString("domainid");
						value = rset1.getString("value");

						alnDomainDatabaseRecordsForSorting.add(domainID + ":" + value);
					}
					stmt1.close();
				}
				catch (SQLException ex)
				{
					SQLException e = ex;
					while (e != null)
					{
						writeToLog("SQL Error " + e.getErrorCode());
						writeToLog("Error message: " + e.getMessage());
						writeToLog("SQL: " + sql);

						e = e.getNextException();
					}
				}
			}

			for (Map.Entry<String, TDTXLIFFData> curRec : domain.entrySet())
			{

				String key = (String) curRec.getKey();
				xliffData = (TDTXLIFFData) curRec.getValue();

				if (xliffData.getDatabaseColumn().equals("VALUE"))
				{
					// Each VALUE unit costs one lookup to find its domain, and the key
					// "domainID:target" is tested against the loaded database values.
					domainID = getDomainIDFromValueID(TDTXLIFFData.convertFromXLiff(xliffData.getDatabaseID()), table);
					value = domainID + ":" + xliffData.getTargetString();

					// check duplicates..
					if (!xliffData.getTargetString().equals(xliffData.getSourceString()))
					{
						if (alnDomainDatabaseRecordsForSorting.contains(value))
						{
							recordsToBeUpdatedLast.add(key);
						}
						else
						{
							sortedRecords.add(key);
						}
					}
					else
					{
						sortedRecords.add(key);
					}

					if (alnDomainDatabaseRecordsForSorting.contains(value))
					{
						String doNotUpdateKey = domainID + ":" + xliffData.getSourceString();
						if (alnDomainDatabaseRecordsForSorting.contains(doNotUpdateKey))
						{
							value = domainID + ":" + xliffData.getTargetString();
							alnDomainDoNotUpdate.add(value);
						}
					}
				}
				else
				{
					sortedRecords.add(key);
				}
			}
		}
		else
		{
			// The synonym branch repeats the ALN logic against synonymdomain and its own sets.
			if (synonymDomainDatabaseRecordsForSorting.size() == 0)
			{
				sql = "select domainid, value from synonymdomain";
				try
				{
					// Create a statement
					Statement stmt1 = con.createStatement();

					// Execute a query
					ResultSet rset1 = stmt1.executeQuery(sql);

					while (rset1.next())
					{
						domainID = rset1.getString("domainid");
						value = rset1.getString("value");

						synonymDomainDatabaseRecordsForSorting.add(domainID + ":" + value);
					}
					stmt1.close();
				}
				catch (SQLException ex)
				{
					SQLException e = ex;
					while (e != null)
					{
						writeToLog("SQL Error " + e.getErrorCode());
						writeToLog("Error message: " + e.getMessage());
						writeToLog("SQL: " + sql);

						e = e.getNextException();
					}
				}

			}

			for (Iterator<Map.Entry<String, TDTXLIFFData>> c2 = domain.entrySet().iterator(); c2.hasNext();)
			{
				Map.Entry<String, TDTXLIFFData> curRec = (Map.Entry<String, TDTXLIFFData>) c2.next();
				String key = (String) curRec.getKey();
				xliffData = (TDTXLIFFData) curRec.getValue();

				if (xliffData.getDatabaseColumn().equals("VALUE"))
				{
					domainID = getDomainIDFromValueID(TDTXLIFFData.convertFromXLiff(xliffData.getDatabaseID()), table);
					value = domainID + ":" + xliffData.getTargetString();

					// check duplicates..
					if (!xliffData.getTargetString().equals(xliffData.getSourceString()))
					{
						if (synonymDomainDatabaseRecordsForSorting.contains(value))
						{
							recordsToBeUpdatedLast.add(key);
						}
						else
						{
							sortedRecords.add(key);
						}
					}
					else
					{
						sortedRecords.add(key);
					}

					if (synonymDomainDatabaseRecordsForSorting.contains(value))
					{
						String doNotUpdateKey = domainID + ":" + xliffData.getSourceString();
						if (synonymDomainDatabaseRecordsForSorting.contains(doNotUpdateKey))
						{
							value = domainID + ":" + xliffData.getTargetString();
							synonymDomainDoNotUpdate.add(value);
						}
					}
				}
				else
				{
					sortedRecords.add(key);
				}
			}
		}
		// Deferred keys are appended after all others, keeping their relative order.
		sortedRecords.addAll(recordsToBeUpdatedLast);
		return sortedRecords;
	}

	public ArrayList<String> getInstalledPMPs()
	{
		// A product counts as installed when its XML file in productDir names a dbmaxvarname and
		// that variable exists in maxvars. The returned name is the file name up to its first '.',
		// so "abc.xml" gives "abc". A file that fails to read is printed and skipped.
		ArrayList<String> foundPMPs = new ArrayList<String>();

		File productDirFolder = new File(productDir);
		String pmpName;
		String maxVarName;

		if (productDirFolder.isDirectory())
		{
			File[] files = productDirFolder.listFiles();
			for (int i = 0; i < files.length; i++)
			{
				pmpName = "None";
				maxVarName = "None";

				if (files[i].getName().toUpperCase().endsWith(".XML"))
				{
					// Get the name and check if pmp is install in the database from the version info
					try
					{
						FileInputStream pid = new FileInputStream(files[i]);
						HashMap<String, String> prodInfo = VersionXML.isOKToGo(pid);
						if (prodInfo.containsKey("dbmaxvarname"))
						{
							maxVarName = getMaxVarValue((String) prodInfo.get("dbmaxvarname"));
						}
						else
						{
							pmpName = "None";
							maxVarName = "None";
						}

						if (!maxVarName.equals("None"))
						{
							pmpName = files[i].getName();
							foundPMPs.add(pmpName.substring(0, pmpName.indexOf(".")));
						}
						pid.close();
					}
					catch (Exception e)
					{
						e.printStackTrace(System.out);
					}

				}

			}
		}

		return foundPMPs;
	}

	/**
	 * Checks the keycolumn from a table and verifies if the database contains senseful answers for the given table:(id or colgroup:id)
	 *
	 * @param table
	 *            The tablename
	 * @param keycolumn
	 * @return boolean if all keycolumns are found in the database
	 */
	public boolean checkKeyCols(String table, String keycolumn)
	{
		// True only when each colon-separated key column is defined for the table in maxattribute:
		// "A:B" with B undefined gives false. Each column costs one query.
		boolean keyColsOk = true;
		String maxtype = "None";

		String keycol = "";

		if (keycolumn.indexOf(":") == -1)
		{
			maxtype = getMaxType(table, keycolumn);
			if (maxtype.equals("None"))
			{
				keyColsOk = false;
			}
		}
		else
		{
			StringTokenizer t = new StringTokenizer(keycolumn, ":");

			while (t.hasMoreTokens())
			{
				maxtype = getMaxType(table, t.nextToken());
				if (maxtype.equals("None"))
				{
					keyColsOk = false;
				}
			}
		}

		return keyColsOk;
	}

	public void updateTextSearchIndex()
	{
		// Delegates to UpdateTextIndex with the connection and the log folder; any exception is
		// reduced to one log line.
		try
		{
			UpdateTextIndex uti = new UpdateTextIndex();
			uti.updateSSTextIndex(getConnection(), getLogDir());
			writeToLog("Calling UpdateTextIndex class.........");
		}
		catch (Exception e)
		{
			writeToLog("Unable to update language column for sql server text search index.");
		}

	}

	public void updateSpecialLangcodeColumns(String newLangcode, String oldLangCode)
	{
		// Update : Person.Language

		// Select all tables and columns that need to be updated with a new langcode.
		String sql = "select tablename, langcolumnname from maxtable t where langcolumnname is not null and not exists (select 1 from maxattribute a where a.entityname=t.tablename and localizable=1) and t.islangtable=0 and t.isaudittable=0";
		// Changes a language code wherever it is stored as data. This covers tables that have a
		// language column but no localizable attributes and are neither language nor audit tables,
		// each cached translatable table that has a language column, and person.language.
		ArrayList<String> allUpdateStatements = new ArrayList<String>();

		try
		{
			// Create a statement
			Statement stmt1 = getConnection().createStatement();

			// Execute a query
			ResultSet rset1 = stmt1.executeQuery(sql);

			// All rows are read into the list before the same Statement runs the updates, since
			// re-executing a Statement closes its open result set.
			while (rset1.next())
			{
				String nonLocalizableTable = rset1.getString(1);
				String nonLocalizableColumn = rset1.getString(2);

				allUpdateStatements.add("update " + nonLocalizableTable.toLowerCase() + " set " + nonLocalizableColumn.toLowerCase() + " = '" + newLangcode + "' where " + nonLocalizableColumn.toLowerCase() + " = '" + oldLangCode + "'");
			}

			// add all other translatable tables
			HashMap<String, ArrayList<String>> details = this.getXMLtables();

			for (String table : details.keySet())
			{
				String langColumnName = getLangColumnName(table);

				if (langColumnName != null && !langColumnName.equals("None"))
				{
					// For translatable tables, only rows whose export columns are all null are
					// updated, through one "is null" condition per E column. Columns DESCRIPTION
					// and NAME add " and description is null and name is null".
					String otherUpdate = "update " + table.toLowerCase() + " set " + langColumnName.toLowerCase() + " = '" + newLangcode + "' where " + langColumnName.toLowerCase() + " = '" + oldLangCode + "'";
					ArrayList<String> columns = getXMLcolumns(table.toUpperCase());

					StringBuffer keyColumnBuffers = new StringBuffer();
					for (int i = 0; i < columns.size(); i++)
					{
						String mlCol = "" + columns.get(i);
						String type = mlCol.substring(mlCol.indexOf(" ") + 1, mlCol.length());
						String columnName = mlCol.substring(0, mlCol.indexOf(" "));

						if (type.indexOf("E") > -1)
						{
							keyColumnBuffers.append(" and ");
							keyColumnBuffers.append(columnName.toLowerCase());
							keyColumnBuffers.append(" is null");
						}
					}

					otherUpdate = otherUpdate + keyColumnBuffers.toString();
					allUpdateStatements.add(otherUpdate);
				}
			}

			// add the special cases...
			allUpdateStatements.add("update person set language = '" + newLangcode + "' where language = '" + oldLangCode + "'");

			for (Iterator<String> i = allUpdateStatements.iterator(); i.hasNext();)
			{
				String updateStatement = i.next();
				// One Statement runs the updates in turn, so the first failure skips the rest,
				// including the tdtversion delete, and only a generic message is logged.
				stmt1.executeUpdate(updateStatement);
			}
			// delete the core version info of the old langcode
			stmt1.execute("delete from tdtversion where pmpname = 'CORE' and language = '" + oldLangCode + "'");


			rset1.close();
			stmt1.close();
		}
		catch (SQLException ex)
		{
			writeToLog("Unable to update language column for special tables.");
		}

	}

	public void bufferDomains()
	{
		// Exports both domain tables from the database as EN-to-EN units and keeps the
		// translatable, non-deleted ones keyed by "databaseID:column", replacing any earlier
		// buffers. The MAXMESSAGES and REPORTLABEL lookups that useUnknownVersion enables do not
		// apply to these tables.
		writeToLog("Buffering Domains.");
		boolean incremental = false;

		HashMap<String, TDTXLIFFData> synonymFromDatabase = XLIFFFromTable("SYNONYMDOMAIN", "EN", "EN", incremental, "CORE", false, true, null);
		HashMap<String, TDTXLIFFData> alnFromDatabase = XLIFFFromTable("ALNDOMAIN", "EN", "EN", incremental, "CORE", false, true, null);

		String key;
		writeToLog("Creating indexes on the buffered Domains.");

		// for performance
		synonymDomainBuffer = new HashMap<String, TDTXLIFFData>();
		alnDomainBuffer = new HashMap<String, TDTXLIFFData>();

		for (Iterator<TDTXLIFFData> it = synonymFromDatabase.values().iterator(); it.hasNext();)
		{
			TDTXLIFFData data = it.next();
			key = data.getDatabaseID() + ":" + data.getDatabaseColumn();
			if (data.isTranslatable() && !data.isDeleted())
			{
				synonymDomainBuffer.put(key, data);
			}
		}

		for (Iterator<TDTXLIFFData> it = alnFromDatabase.values().iterator(); it.hasNext();)
		{
			TDTXLIFFData data = it.next();
			key = data.getDatabaseID() + ":" + data.getDatabaseColumn();
			if (data.isTranslatable() && !data.isDeleted())
			{
				alnDomainBuffer.put(key, data);
			}
		}
	}

	/*
	 * For the domain received fix the case of the words
	 */
	public HashMap<String, TDTXLIFFData> fixDomainCase(HashMap<String, TDTXLIFFData> data, String domainTable, String language)
	{
		// Returns a copied map. In it, VALUE units of internal domains are marked
		// do-not-translate, and targets of UPPER or LOWER domains are case-converted with the
		// rules of the given language's Locale, which matter for letters such as the dotted and
		// dotless i. Records are copied first, so the units of the input map are unchanged.
		HashMap<String, TDTXLIFFData> returnMap = new HashMap<String, TDTXLIFFData>();

		String key = "";
		String domainID = "";

		TDTXLIFFData header = data.get("HEADER");
		// The header is set aside so the loop sees units only; it is then put back into the input
		// and copied into the result.
		data.remove("HEADER");

		for (Iterator<Map.Entry<String, TDTXLIFFData>> c2 = data.entrySet().iterator(); c2.hasNext();)
		{
			Map.Entry<String, TDTXLIFFData> curRec = (Map.Entry<String, TDTXLIFFData>) c2.next();
			key = (String) curRec.getKey();
			TDTXLIFFData xliffData = new TDTXLIFFData((TDTXLIFFData) curRec.getValue());

			if (xliffData.getDatabaseColumn().equals("VALUE"))
			{
				domainID = TDTXLIFFData.convertFromXLiff(xliffData.getDatabaseID());
				// Sometimes the key contains a : like 10:12
				// Now is should be 10{*}12...
				// so change it back to 10:12
				while (domainID.indexOf("{*}") > -1)
				{
					domainID = domainID.substring(0, domainID.indexOf("{*}")) + ":" + domainID.substring(domainID.indexOf("{*}") + 3, domainID.length());
				}

				if (domainTable.toUpperCase().equals("ALNDOMAIN"))
				{
					domainID = getDomainIDFromValueID(domainID, "ALN");
				}
				else
				{
					domainID = getDomainIDFromValueID(domainID, "SYNONYM");
				}

				// Exactly 1 marks the domain internal; a lookup error (-1) leaves the unit
				// translatable.
				if (getDomainInternalBydomainID(domainID) == 1)
				{
					xliffData.setDoNotTranslate(true);
				}

				String maxType = getDomainMaxtypeBydomainID(domainID);

				if (maxType.equals("UPPER"))
				{
					xliffData.setTargetString(xliffData.getTargetString().toUpperCase(new Locale(language)));
				}
				if (maxType.equals("LOWER"))
				{
					xliffData.setTargetString(xliffData.getTargetString().toLowerCase(new Locale(language)));
				}
			}
			returnMap.put(key, xliffData);
		}

		// add the header to the returnMap and the data hashmap...(so it is not lost for later use)
		data.put("HEADER", header);
		returnMap.put("HEADER", new TDTXLIFFData(header));
		return returnMap;
	}

	/*
	 * For the table received replace IDs that have been upgraded, using the lookup list read from the upgrade file.
	 */
	public HashMap<String, TDTXLIFFData> fixUpgradeIDs(HashMap<String, TDTXLIFFData> data, String table)
	{
		// Rewrites each unit's database ID through the upgrade lookup for the table, changing the
		// units in place; the returned map holds the same objects under the same keys.
		// readTDTUpgradeFile must have loaded a lookup for this table first.
		HashMap<String, TDTXLIFFData> returnMap = new HashMap<String, TDTXLIFFData>();

		HashMap<String, String> translationID = lookupListPerTable.get(table);
		String key = "";

		for (Iterator<Map.Entry<String, TDTXLIFFData>> c2 = data.entrySet().iterator(); c2.hasNext();)
		{
			Map.Entry<String, TDTXLIFFData> curRec = (Map.Entry<String, TDTXLIFFData>) c2.next();
			key = (String) curRec.getKey();
			TDTXLIFFData xliffData = (TDTXLIFFData) curRec.getValue();

			// check if there should be a replace....
			if (translationID.containsKey(xliffData.getDatabaseID()))
			{
				// do the replace...
				xliffData.setDatabaseID(translationID.get(xliffData.getDatabaseID()));
			}
			returnMap.put(key, xliffData);
		}
		return returnMap;
	}

	public ArrayList<String> readTDTUpgradeFile(String pmpName)
	{
		// Parses the upgrade file for the core or a product with SAX, with external entities
		// disabled. It returns the file's table list and keeps its ID lookups in
		// lookupListPerTable; an absent file returns an empty list and leaves the lookups as they
		// were.
		String tdUpgradeFile = "";
		ArrayList<String> temp = new ArrayList<String>();

		// from the XLIFF root folder..../en/xliff/TDTUpgrade.xml
		if (pmpName.toUpperCase().equals("CORE"))
		{
			tdUpgradeFile = TDTConstants.PMP_XLIFF_ROOT + File.separator + "en" + File.separator + "xliff" + File.separator + "TDTUpgrade" + ".xml";
		}
		else
		{
			tdUpgradeFile = TDTConstants.PMP_XLIFF_ROOT + File.separator + "en" + File.separator + "xliff" + File.separator + pmpName + File.separator + "TDTUpgrade" + ".xml";
		}

		File tdUpgrade = new File(tdUpgradeFile);
		if (tdUpgrade.exists())
		{
			writeToLog("Found Upgrade file" + tdUpgradeFile);

			try
			{
				SAXParserFactory factory = SAXParserFactory.newInstance();
				// Do not resolve external entities
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				SAXParser saxParser;
				saxParser = factory.newSAXParser();
				TDTUpgradeXMLParserHandler handler = new TDTUpgradeXMLParserHandler();
				saxParser.parse(tdUpgradeFile, handler);
				temp = handler.getTableList();

				// Get the list containing the lookup...per table..
				lookupListPerTable = handler.getLookupList();
			}
			catch (IOException e)
			{
				writeToLog("Unable to open the " + tdUpgradeFile + " file.");
			}
			catch (SAXException e)
			{
				writeToLog("Unable to parse the " + tdUpgradeFile + " file.");
			}
			catch (ParserConfigurationException e)
			{
				writeToLog("Unable to parse the " + tdUpgradeFile + " file.");
			}

			// Rename the file so it is not processed again.
			Date right_now = new Date(System.currentTimeMillis());
			SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMddHHmmss");

			// The rename inserts "_" and a 14-digit yyyyMMddHHmmss stamp before ".xml", and it
			// happens even when parsing failed.
			String newName = tdUpgradeFile.substring(0, tdUpgradeFile.toLowerCase().indexOf(".xml")) + "_" + fmt.format(right_now) + ".xml";
			if (!tdUpgrade.renameTo(new File(newName)))
			{
				writeToLog("Unable to rename the upgrade file to " + newName + ".");
			}
		}
		return temp;
	}

	public String getXLIFFVersion(String pmpName, String lang)
	{
		// "Insert_Version_Here" is returned when no row exists for the product and language, and
		// setXLIFFVersion uses exactly that text to choose insert over update. A failed count of
		// -1 falls through to the select.
		String version = "None";
		int found = getRecordCountWhere("tdtversion", " pmpname = '" + pmpName.toUpperCase() + "' and language = '" + lang.toUpperCase() + "'");

		String sql = "select version from tdtversion where pmpname = '" + pmpName.toUpperCase() + "' and language = '" + lang.toUpperCase() + "'";

		if (found == 0)
		{
			version = "Insert_Version_Here";
		}
		else
		{
			//retrieve version
			try
			{
				// Create a statement
				Statement stmt1 = con.createStatement();

				// Execute a query
				ResultSet rset1 = stmt1.executeQuery(sql);

				if (rset1.next())
				{
					version = rset1.getString("version");
				}
				stmt1.close();
			}
			catch (SQLException ex)
			{
				SQLException e = ex;
				while (e != null)
				{
					writeToLog("SQL Error " + e.getErrorCode());
					writeToLog("Error message: " + e.getMessage());
					writeToLog("SQL: " + sql);

					e = e.getNextException();
				}
			}
		}
		return (version);
	}

	public void setXLIFFVersion(String pmpName, String lang, String version)
	{
		// A new row gets its ID from the sequence for DB_ORACLE and DB_DB2, and from the highest
		// existing ID plus one for DB_SQLSERVER. Afterwards maxreserved in maxsequence is set to
		// the highest ID.
		if (getXLIFFVersion(pmpName, lang).equals("Insert_Version_Here"))
		{
			// Insert
			long nextNumber = 0;

			if (isSQLServer())
			{
				nextNumber = getMaxSequenceNext("TDTVERSION", "TDTVERSIONID");
			}

			String sequenceName = getSequenceName("TDTVERSION");
			// Version, language and product are spliced in as quoted text, the last two
			// upper-cased.
			String sql = "insert into tdtversion (version, language, pmpname, tdtversionid) values ('" + version + "', '" + lang.toUpperCase() + "', '" + pmpName.toUpperCase() + "', ";

			if (isOracle())
			{
				sql = sql + sequenceName + ".nextval)";
			}
			else if (isDB2())
			{
				sql = sql + "nextval for " + sequenceName + ")";
			}
			else if (isSQLServer())
			{
				sql = sql + nextNumber + ")";
				nextNumber++;
			}

			try
			{
				// Create a statement
				Statement stmt1 = con.createStatement();
				// Execute a query
				stmt1.execute(sql);
				stmt1.close();
			}
			catch (SQLException ex)
			{
				SQLException e = ex;
				while (e != null)
				{
					writeToLog("SQL Error " + e.getErrorCode());
					writeToLog("Error message: " + e.getMessage());
					writeToLog("SQL: " + sql);

					e = e.getNextException();
				}
			}

			updateMaxSequence("TDTVERSION", "TDTVERSIONID");


		}
		else
		{
			// For an existing row only the version is replaced.
			String sql = "update tdtversion set version =  '" + version + "' where pmpname = '" + pmpName.toUpperCase() + "' and language = '" + lang.toUpperCase() + "'";

			try
			{
				// Create a statement
				Statement stmt = con.createStatement();

				stmt.executeUpdate(sql);
				stmt.close();
			}
			catch (SQLException ex)
			{
				SQLException e = ex;
				while (e != null)
				{
					writeToLog("SQL Error " + e.getErrorCode());
					writeToLog("Error message: " + e.getMessage());
					writeToLog("SQL: " + sql);

					e = e.getNextException();
				}
			}
		}
	}

	public void findSwapInDomain(String alnDomain, String synonymDomain)
	{
		// Detects value IDs to which a domain file gives a text currently held by a different ID
		// of the same domain, and picks a temporary stub for each. If D holds X under ID 1 and Y
		// under ID 2 and the file swaps them, both IDs need stubs. The first one handled gets the
		// character with code 48 if D has no such value, the next gets code 49, and so on.
		// bufferDomains must run first, since the current texts come from its buffers.
		String domainID = "";
		char nChar = 48;
		String endName = "";
		String startName = "";
		boolean found = false;

		// The four swap maps are recreated on each call, dropping any earlier plan.
		ALNSwapTo = new HashMap<String, String>();
		ALNSwapFrom = new HashMap<String, String>();

		SynonymSwapTo = new HashMap<String, String>();
		SynonymSwapFrom = new HashMap<String, String>();

		writeToLog("Checking domains for swapped values that will cause problems during update.");
		// ############################################################ ALN ############################################################
		writeToLog("Checking ALN Domains.");
		// Check that different ids are not mixed up....

		HashSet<String> checkIDValue = new HashSet<String>();
		HashMap<String, String> checkIDValueIDMap = new HashMap<String, String>();

		HashMap<String, String> checkIDValueIDMapNew = new HashMap<String, String>();
		//Fill ALN....with actual values
		for (Iterator<TDTXLIFFData> it = alnDomainBuffer.values().iterator(); it.hasNext();)
		{
			TDTXLIFFData data = it.next();
			domainID = getDomainIDFromValueID(data.getDatabaseID(), "ALN");

			// Keys "domainID*text" map each current text to the ID holding it; lookups that find
			// no domain ("none") and non-VALUE units are skipped.
			if (!domainID.equals("none") && data.getDatabaseColumn() != null && data.getDatabaseColumn().equals("VALUE"))
			{
				checkIDValueIDMap.put(domainID + "*" + data.getTargetString(), data.getDatabaseID());
				checkIDValue.add(domainID + "*" + data.getTargetString());
			}
		}

		// Fill ALN....with suggested values
		HashMap<String, TDTXLIFFData> tempDomain = readXLIFF(alnDomain, true);
		// The same keys are built from the file, mapping each wanted text to the ID that should
		// hold it.
		for (Iterator<TDTXLIFFData> it = tempDomain.values().iterator(); it.hasNext();)
		{
			TDTXLIFFData data = it.next();
			domainID = getDomainIDFromValueID(data.getDatabaseID(), "ALN");

			if (!domainID.equals("none") && data.getDatabaseColumn() != null && data.getDatabaseColumn().equals("VALUE"))
			{
				checkIDValueIDMapNew.put(domainID + "*" + data.getTargetString(), data.getDatabaseID());
			}
		}

		for (Iterator<Map.Entry<String, String>> ittemp = checkIDValueIDMap.entrySet().iterator(); ittemp.hasNext();)
		{
			Map.Entry<String, String> newDValue = (Map.Entry<String, String>) ittemp.next();
			String val1Check = (String) newDValue.getKey();
			String sqlID = (String) newDValue.getValue();

			// Check if the new value is in the list...alt least in the ID list
			if (checkIDValueIDMapNew.containsKey(val1Check))
			{
				String newID = (String) checkIDValueIDMapNew.get(val1Check);

				// If the IDs are different, than there is a swap issue!!
				if (!sqlID.equals(newID))
				{
					// newValue is the file's value ID, not a text. The To map gets its stub and
					// the From map the text it should end with, startName being the text after the
					// last '*'.
					String newValue = checkIDValueIDMapNew.get(val1Check);
					nChar = 48;
					found = false;
					startName = val1Check.substring(val1Check.lastIndexOf("*") + 1, val1Check.length());
					endName = val1Check.substring(0, val1Check.lastIndexOf("*"));

					//Find the first free value
					while (!found)
					{
						// So if the new value is free in the list... use that as stub
						if (!checkIDValue.contains(endName + "*" + nChar))
						{
							// The chosen stub is added to checkIDValue so the next swap in the
							// same domain cannot reuse it.
							found = true;
							checkIDValue.add(endName + "*" + nChar);

							// add the info for the update...
							ALNSwapTo.put(newValue, nChar + "");
							ALNSwapFrom.put(newValue, startName + "");
						}
						nChar++;
					}
				}
			}
		}

		// ############################################################ SYNONYM ############################################################
		writeToLog("Checking Synonym Domains.");

		// Check that different ids are not mixed up....
		checkIDValue = new HashSet<String>();
		// The synonym pass repeats the same steps with fresh sets and the synonym buffer.
		checkIDValueIDMap = new HashMap<String, String>();
		checkIDValueIDMapNew = new HashMap<String, String>();

		//Fill Synonym....with actual values
		for (Iterator<TDTXLIFFData> it = synonymDomainBuffer.values().iterator(); it.hasNext();)
		{
			TDTXLIFFData data = it.next();
			domainID = getDomainIDFromValueID(data.getDatabaseID(), "SYNONYM");

			if (!domainID.equals("none") && data.getDatabaseColumn() != null && data.getDatabaseColumn().equals("VALUE"))
			{
				checkIDValueIDMap.put(domainID + "*" + data.getTargetString(), data.getDatabaseID());
				checkIDValue.add(domainID + "*" + data.getTargetString());
			}
		}

		// Fill Synonym....with suggested values
		tempDomain = readXLIFF(synonymDomain, true);
		for (Iterator<TDTXLIFFData> it = tempDomain.values().iterator(); it.hasNext();)
		{
			TDTXLIFFData data = it.next();
			domainID = getDomainIDFromValueID(data.getDatabaseID(), "SYNONYM");

			if (!domainID.equals("none") && data.getDatabaseColumn() != null && data.getDatabaseColumn().equals("VALUE"))
			{
				checkIDValueIDMapNew.put(domainID + "*" + data.getTargetString(), data.getDatabaseID());
			}
		}

		for (Iterator<Map.Entry<String, String>> ittemp = checkIDValueIDMap.entrySet().iterator(); ittemp.hasNext();)
		{
			Map.Entry<String, String> newDValue = (Map.Entry<String, String>) ittemp.next();
			String val1Check = (String) newDValue.getKey();
			String sqlID = (String) newDValue.getValue();

			// Check if the new value is in the list...alt least in the ID list
			if (checkIDValueIDMapNew.containsKey(val1Check))
			{
				String newID = (String) checkIDValueIDMapNew.get(val1Check);

				// If the IDs are different, than there is a swap issue!!
				if (!sqlID.equals(newID))
				{
					String newValue = checkIDValueIDMapNew.get(val1Check);
					nChar = 48;
					found = false;
					startName = val1Check.substring(val1Check.lastIndexOf("*") + 1, val1Check.length());
					endName = val1Check.substring(0, val1Check.lastIndexOf("*"));

					//Find the first free value
					while (!found)
					{
						// So if the new value is free in the list... use that as stub
						if (!checkIDValue.contains(endName + "*" + nChar))
						{
							found = true;
							checkIDValue.add(endName + "*" + nChar);

							// add the info for the update...
							SynonymSwapTo.put(newValue, nChar + "");
							SynonymSwapFrom.put(newValue, startName + "");
						}
						nChar++;
					}

				}
			}
		}
	}

	public void swapFix(HashMap<String, TDTXLIFFData> domain, String domainTable)
	{
		// Sets the target of each VALUE unit listed in the To map to its stub, changing the units
		// in the given map. Any table name other than "ALNDOMAIN" uses the synonym maps, and
		// findSwapInDomain must have created them.
		String key = "";
		TDTXLIFFData tempLine;

		if (domainTable.equals("ALNDOMAIN"))
		{
			if (ALNSwapTo.size() > 0)
			{
				for (Iterator<TDTXLIFFData> it = domain.values().iterator(); it.hasNext();)
				{
					tempLine = it.next();
					key = tempLine.getDatabaseID();

					if (ALNSwapTo.containsKey(key))
					{
						//Only change the value NOT the comment!!!
						if (tempLine.getDatabaseColumn().equals("VALUE"))
						{
							tempLine.setTargetString(ALNSwapTo.get(key));
						}
					}
				}
			}
		}
		else
		{
			//SynonymDomain
			if (SynonymSwapTo.size() > 0)
			{
				for (Iterator<TDTXLIFFData> it = domain.values().iterator(); it.hasNext();)
				{
					tempLine = it.next();
					key = tempLine.getDatabaseID();

					if (SynonymSwapTo.containsKey(key))
					{
						if (tempLine.getDatabaseColumn().equals("VALUE"))
						{
							//Only change the value NOT the comment!!!
							tempLine.setTargetString(SynonymSwapTo.get(key));
						}
					}
				}
			}
		}
	}

	public void updateDomainSwap(boolean update, String pmpName, String lang, String qaDirectory, HashMap<String, ArrayList<String>> doNotTranslateTablePerTable)
	{
		// Completes a swap after the stub pass. Each swapped value ID first gets its final text
		// written directly into the domain table. The domain file is then re-read, and its VALUE
		// units for those IDs get the stub as source and the final text as target, so
		// updateDomainsFromHashMap rewrites linked columns from stub to final text.
		String sql = "";
		String key = "";
		String value = "";
		TDTXLIFFData temp;
		String defaultImportDir = "";
		TDTXLIFFData header;

		//##############################################  ALNDOMAIN  ##############################################
		if (pmpName.equals("CORE"))
		{
			defaultImportDir = TDTConstants.getDefaultImportDir(lang);
		}
		else
		{
			defaultImportDir = TDTConstants.getPMPDir(lang, pmpName);
		}

		if (ALNSwapFrom.size() > 0)
		{
			// Update directly ALNDOMAIN
			for (Iterator<String> it = ALNSwapFrom.keySet().iterator(); it.hasNext();)
			{
				key = it.next();
				value = ALNSwapFrom.get(key);
				// The text and the value ID are bound as parameters; the ID is the one from the
				// file, in its stored form.
				sql = "update alndomain set value = ? where valueid = ?";

				try
				{
					PreparedStatement stmt = con.prepareStatement(sql);
					stmt.setString(1, value);
					stmt.setString(2, key);
					stmt.executeUpdate();
					stmt.close();
				}
				catch (SQLException ex)
				{
					SQLException e = ex;
					while (e != null)
					{
						writeToLog("SQL Error " + e.getErrorCode());
						writeToLog("Error message: " + e.getMessage());
						writeToLog("SQL: " + sql);

						e = e.getNextException();
					}
				}
			}

			HashMap<String, TDTXLIFFData> alndomainRepare = new HashMap<String, TDTXLIFFData>();
			HashMap<String, TDTXLIFFData> tempDomain = readXLIFF(defaultImportDir + File.separator + "ALNDOMAIN.xliff", true);
			header = tempDomain.get("HEADER");
			for (Iterator<Map.Entry<String, TDTXLIFFData>> c1 = tempDomain.entrySet().iterator(); c1.hasNext();)
			{
				Map.Entry<String, TDTXLIFFData> curRec = c1.next();
				key = curRec.getKey();
				temp = curRec.getValue();

				String databaseID = temp.getDatabaseID();
				if (ALNSwapFrom.containsKey(databaseID))
				{
					//Only change the value NOT the comment!!!
					if (temp.getDatabaseColumn().equals("VALUE"))
					{
						// Make sure the correct text is in the targetlanguage during the update.
						temp.setSourceString(ALNSwapTo.get(databaseID));
						temp.setTargetString(ALNSwapFrom.get(databaseID));
						alndomainRepare.put(key, temp);
					}
				}
			}
			// Only VALUE units of swapped IDs take part in this pass; other units of the file are
			// ignored.
			updateDomainsFromHashMap(alndomainRepare, "ALN", doNotTranslateTablePerTable);
		}
		// The synonym half repeats the same steps on synonymdomain.
		if (SynonymSwapFrom.size() > 0)
		{
			// Update directly
			for (Iterator<String> it = SynonymSwapFrom.keySet().iterator(); it.hasNext();)
			{
				key = it.next();
				value = SynonymSwapFrom.get(key);
				sql = "update synonymdomain set value = ? where valueid = ?";

				try
				{
					PreparedStatement stmt = con.prepareStatement(sql);
					stmt.setString(1, value);
					stmt.setString(2, key);
					stmt.executeUpdate();
					stmt.close();
				}
				catch (SQLException ex)
				{
					SQLException e = ex;
					while (e != null)
					{
						writeToLog("SQL Error " + e.getErrorCode());
						writeToLog("Error message: " + e.getMessage());
						writeToLog("SQL: " + sql);

						e = e.getNextException();
					}
				}
			}

			HashMap<String, TDTXLIFFData> synonymDomainRepare = new HashMap<String, TDTXLIFFData>();
			HashMap<String, TDTXLIFFData> tempDomain = readXLIFF(defaultImportDir + File.separator + "SYNONYMDOMAIN.xliff", true);
			header = tempDomain.get("HEADER");
			for (Iterator<Map.Entry<String, TDTXLIFFData>> c1 = tempDomain.entrySet().iterator(); c1.hasNext();)
			{
				Map.Entry<String, TDTXLIFFData> curRec = c1.next();
				key = curRec.getKey();
				temp = curRec.getValue();

				String databaseID = temp.getDatabaseID();
				if (SynonymSwapFrom.containsKey(databaseID))
				{
					//Only change the value NOT the comment!!!
					if (temp.getDatabaseColumn().equals("VALUE"))
					{
						temp.setSourceString(SynonymSwapTo.get(databaseID));
						temp.setTargetString(SynonymSwapFrom.get(databaseID));
						synonymDomainRepare.put(key, temp);
					}
				}
			}

			updateDomainsFromHashMap(synonymDomainRepare, "SYNONYM", doNotTranslateTablePerTable);
		}
	}

	/**
	 * Returns the ownerid of each row in the given language table whose langcode equals lang
	 * exactly, without the case variants used by removeLangFromTable.
	 */
	public ArrayList<String> getOwnerIDsFromLangTable(String table, String lang)
	{
		String domainID = "None";
		int num = 0;
		ArrayList<String> ownerID = new ArrayList<String>();

		String sql = "select ownerid from " + table.toLowerCase() + " where langcode = '" + lang + "'";
		try
		{
			// Create a statement
			Statement stmt1 = con.createStatement();

			// Execute a query
			ResultSet rset1 = stmt1.executeQuery(sql);

			//Take all of them
			while (rset1.next())
			{
				ownerID.add(rset1.getString("ownerid"));
				num++;
			}

			stmt1.close();
		}
		catch (SQLException ex)
		{
			SQLException e = ex;
			while (e != null)
			{
				writeToLog("SQL Error " + e.getErrorCode());
				writeToLog("Error message: " + e.getMessage());
				writeToLog("SQL: " + sql);

				e = e.getNextException();
			}
		}
		return ownerID;
	}

}
