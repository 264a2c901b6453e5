/*
 * Exports translatable database table text to XLIFF files, either as fresh files or merged into
 * existing reference files. Each of the three public entry points sets `mode` and calls
 * `export_update`, which resolves the product version, loads the do-not-translate list, and then
 * handles each table from `DBhandler.getXMLtables()`. In update mode, a table that has a reference
 * file is merged: reference and database records are matched by database ID and column, and the
 * result is written and then compared against the reference by `cleanUpDuplicates`. Any other
 * table is written fresh through `exportDatabaseTable`. The change counters and `mode` are
 * instance fields that every call shares, and summary lines are sorted and logged after all tables
 * are done.
 */
package psdi.xlate;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class TDTExport 
{
	/**
	 * Supplies the connection, the logging, the XLIFF read/write helpers and the table list; every
	 * step of the export goes through it.
	 */
	private TDTDBHandler DBhandler;
	private String ExportDir;
	private String ReferenceDir;
	private String SourceLang;
	private String TargetLang;
	/**
	 * Compared with "1" and passed to `XLIFFFromTable` as a boolean; `useExclude` is read the same
	 * way.
	 */
	private String useMRS;
	private String productName;
	private String sizeUnit;
	/**
	 * Passed unchanged to both reading and building XLIFF data; this class never looks at its
	 * value.
	 */
	private boolean maxMessFix;
	
	/**
	 * Reset to zero for each merged table in update mode and then reported in that table's summary
	 * line; fresh exports never touch these counters.
	 */
	private int countAdded;
	private int countChanged;
	private int countDeleted;
	
	private int maxRecords;
	
	private String ExcludeDir;
	private String useExclude;
	
	/**
	 * When not null, replaces the version read from the database, but only after that lookup has
	 * succeeded, so a database with no version still stops the run.
	 */
	private String overRideVersion = null;
	
	private static final int MODE_EXPORT = 0; // Do a full export
  	private static final int MODE_UPDATE = 1; // Update the xliff files found in the reference folder
  	private static final int MODE_BATCHDONE = 2; // Set once a run has finished
  	private static final int MODE_EXCLUDEEXPORT = 3; // Do a full export to be used as the exclusion files
  	
	/**
	 * Chooses the branch taken for every table in `export_update`; the public entry points set it
	 * before each run.
	 */
	private int mode = MODE_EXPORT;
	
	// records that must not be translated, by table name
 	private HashMap<String, ArrayList<String>> doNotTranslateList = null;
 	/**
 	 * The value "NONE" is replaced by the base language on the first run, and the replacement
 	 * stays in the field for later runs on the same instance.
 	 */
 	private String localeForDomain;
 	
 	/**
 	 * When true, source strings are normalized before comparison, and merged tables are rewritten
 	 * even when no record changed.
 	 */
 	private boolean escapeVariables;

    public TDTExport(TDTDBHandler DBhandler, String ExportDir, String ReferenceDir, String SourceLang, String TargetLang, String useMRS, String productName, String sizeUnit, boolean maxMessFix, int maxRecords, String ExcludeDir, String useExclude, String overRideVersion, String locale, boolean escapeVariables)
    {
        this.DBhandler = DBhandler;
        this.ExportDir = ExportDir;
        this.ReferenceDir = ReferenceDir;
        this.SourceLang = SourceLang;
        this.TargetLang = TargetLang;
        this.useMRS = useMRS;
        this.productName = productName;
        this.sizeUnit = sizeUnit;
        this.maxMessFix = maxMessFix;
        this.maxRecords = maxRecords;
        this.ExcludeDir = ExcludeDir;
        this.useExclude = useExclude;
        this.overRideVersion = overRideVersion;
        this.localeForDomain = locale;
        this.escapeVariables = escapeVariables;
    }

    /**
     * Runs one pass over every table in the mode currently set. It returns early, writing no
     * files, when no product version can be found.
     */
    public void export_update()
    {    	
    	String productVersionID = null;
    	String localExportDir = ExportDir;
    	String localReferenceDir = ReferenceDir; 
    	String localServerLocale = SourceLang;
    	String localUserLocale = TargetLang;
    	
    	// Drops one trailing separator so that the later `dir + File.separator + name` joins do
    	// not double it; for example "out/" becomes "out".
    	if(localExportDir.endsWith(File.separator))
        	localExportDir = localExportDir.substring(0,localExportDir.lastIndexOf(File.separator));
        
        if(localReferenceDir.endsWith(File.separator))
        	localReferenceDir = localReferenceDir.substring(0,localReferenceDir.lastIndexOf(File.separator));
        
        // The product name is matched case-insensitively, so "core" also takes the core-version
        // lookup.
        if(productName.toUpperCase().equals("CORE"))
        {
        	productVersionID = TDTConstants.getCoreDBVersionString(DBhandler.getConnection());

            if (productVersionID == null)
            {
                DBhandler.writeToLog("Unable to find a valid database version, unable to finish the export.");
                return;
            }   
        }
		else
		{
			productVersionID = TDTConstants.getPMPDBVersionString(DBhandler.getConnection(), productName);

            if (productVersionID == null)
            {
                DBhandler.writeToLog("Unable to find a valid PMP version, unable to finish the export.");
                return;
            }
		}
        
        if (localeForDomain.equals("NONE"))
        {
        	localeForDomain = DBhandler.getBaseLang();
        }
        
        if(overRideVersion!= null)
		{
			productVersionID = overRideVersion;
		}
		
		// The list is loaded only once per instance and reused by later runs. It is keyed by
		// upper-cased table name, which is why lookups call `toUpperCase()`.
		if(doNotTranslateList == null)
		{
			doNotTranslateList = DBhandler.readDefaultDoNotTranslateFile(); 
		}
        
        DBhandler.writeToLog("Export started.");
        
        // Get the tables to process.
        Iterator<String> tableNames = DBhandler.getXMLtables().keySet().iterator();
        ArrayList<String> bsLog = new ArrayList<String>();
        
        while(tableNames.hasNext())
        {
        	String tableName = (String)tableNames.next();
        	String line;
        	
        	DBhandler.writeToLog("Processing " + tableName);
        	
        	// In update mode, only tables that have a reference file are merged; a table without
        	// one is exported as a new file, just as in a full export.
        	if(mode == MODE_UPDATE)
        	{
        		// Check to see if there is a file to update from.
	        	if(new File(localReferenceDir + File.separator + tableName + ".xliff").exists())
	        	{
	        		countAdded = 0;
	        	    countChanged = 0;
	        	    countDeleted = 0;
	        	    
	        		int changesMade = 0;
	        		
	        		// First get each xliff file as a hash table.
	        		line = localReferenceDir + File.separator + tableName + ".xliff";
	        		DBhandler.writeToLog("Reading reference file, " + line);
	                
	                HashMap<String, TDTXLIFFData> OLD_records = TDTDBHandler.readXLIFF(line, maxMessFix);
	                
	                DBhandler.writeToLog("Getting records from Database.");
					// Do-not-translate records are removed first, which also renumbers the
					// remaining records; the exclusion-folder filter below then works on that
					// filtered map.
					HashMap<String, TDTXLIFFData> NEW_records = removeDoNotTranslateRecords(DBhandler.XLIFFFromTable(tableName, localServerLocale, localUserLocale, useMRS.equals("1"), productName, maxMessFix, true, productVersionID), doNotTranslateList.get(tableName.toUpperCase()));
	                
	                if(useExclude.equals("1"))
	                {
						NEW_records = DBhandler.removeXLIFFrecords(tableName, ExcludeDir, NEW_records, true, this.escapeVariables);	                	
	                }
	                
	                // to store records by databaseid*databasecolumn
	    			HashMap<String, TDTXLIFFData> OLD_recordsByDatabase = new HashMap<String, TDTXLIFFData>();
	    			HashMap<String, TDTXLIFFData> NEW_recordsByDatabase = new HashMap<String, TDTXLIFFData>();
	    			    			
	    			int highTransID = 0;
	    			int max_id = 0;
	    			
	    			// Message-number and prefix comparisons are done only for the MAXMESSAGES
	    			// table (matched case-insensitively); for every other table, the comparison
	    			// chain ends after the escape flag.
	    			boolean CheckReferenceMessageNumber = tableName.toUpperCase().equals("MAXMESSAGES");
	    			
	    			//to see if the database has been emptied.
	    			if(NEW_records == null)
	    			{
	    				DBhandler.writeToLog("Database table " + tableName + " is now empty.");
						bsLog.add("Database table " + tableName + " is now empty.");
						
						//build the database id column list from the key columns of the table
						ArrayList<String> dbasecolumns = new ArrayList<String>();
	    				DBhandler.addKeyColumns(tableName, dbasecolumns);
						
						String databaseColumns = "";
						StringBuffer colBuffer = new StringBuffer();
						
						// Each entry is split at its first space. Names whose second part contains
						// "K" are joined with colons. For example, "ITEMNUM K" and "ORGID K" give
						// "ITEMNUM:ORGID" once the trailing colon is trimmed.
						for(int d = 0; d < dbasecolumns.size(); d++)
						{
							String datacolDefinition = dbasecolumns.get(d) + "";
							
							int split = datacolDefinition.indexOf(" ");
							String key = datacolDefinition.substring(split+1,datacolDefinition.length());
							String dataType = datacolDefinition.substring(0,datacolDefinition.indexOf(" "));
							
							if(key.indexOf("K") > -1)
							{
								colBuffer.append(dataType).append(":");
							}
						}
						
						databaseColumns = colBuffer.toString();
						
						colBuffer = null;
						
						databaseColumns = databaseColumns.substring(0,databaseColumns.length() -1);
	    				
						NEW_records = new HashMap<String, TDTXLIFFData>();		
						NEW_records.put("HEADER", new TDTXLIFFData("EN","EN", tableName, databaseColumns));
	    			}
	    			
	    			// Both headers are taken out before indexing, so the loops below see only
	    			// trans-unit records; the database header is put back before writing.
	    			TDTXLIFFData rHeader = (TDTXLIFFData)OLD_records.get("HEADER");
	    			TDTXLIFFData dHeader = (TDTXLIFFData)NEW_records.get("HEADER");

	    			//remove the HEADER
	                OLD_records.remove("HEADER");
	                NEW_records.remove("HEADER");
	                
	                // A different ID-column list counts as a change, so the file is rewritten even
	                // when no record differs.
	                if(!rHeader.getDatabaseIDColumn().equals(dHeader.getDatabaseIDColumn()))
	                {
	                	DBhandler.writeToLog("Database ID changed for table " + tableName + ".");
						bsLog.add("Database ID changed for table " + tableName + ".");
	                	changesMade = 1;
	                }

	                // index the reference records by database id and column, and find the highest trans-unit id.
	    			Iterator<String> itrX = OLD_records.keySet().iterator();
	    				    			
	    			// One pass does two things: it finds the largest numeric key, so new records
	    			// can be numbered after it, and it indexes the live reference records under
	    			// "databaseID*column".
	    			while(itrX.hasNext())
	    			{
	    				int transID = 0;
	    				
	    				String x = (String)itrX.next();
	    				
	    				try
	    				{
	    					// A key that does not parse counts as 0 and so never raises
	    					// `highTransID`; a stack trace is printed unless the key starts with
	    					// "HEADER".
	    					transID = Integer.parseInt(x);
	    				}
	    				catch(NumberFormatException e)
	    				{
	    					if(x.indexOf("HEADER") != 0)
	    						e.printStackTrace(System.out);
	    				}	    			
	    				
	    				if(transID > highTransID)
	    					highTransID = transID;
	    										
	    				TDTXLIFFData roc = (TDTXLIFFData)OLD_records.get(x);
	    				String newkey = roc.getDatabaseID() + "*" + roc.getDatabaseColumn();
	    				
	    				// Records already marked deleted are left out of the index. A database row
	    				// that matches one of them is therefore treated as new below and gets a
	    				// fresh trans-unit ID, while the deleted entry stays in `OLD_records`.
	    				if(!roc.isDeleted())
	    					OLD_recordsByDatabase.put(newkey, roc);
	    			}

	    			// index the database records the same way.
	    			Iterator<String> itrY = NEW_records.keySet().iterator();

	
	    			while(itrY.hasNext())
	    			{	    				
	    				String y = (String)itrY.next();
	    	
	    				TDTXLIFFData roc = (TDTXLIFFData)NEW_records.get(y);
	    				String newkey = roc.getDatabaseID() + "*" + roc.getDatabaseColumn();
	    				
	    				NEW_recordsByDatabase.put(newkey, roc);
	    			}

	                // find records that are in the REFERENCE that are no longer in the Database, these are deleted records.
					DBhandler.writeToLog("Comparing.");
	    			
	    			// Reference records with no database counterpart are flagged rather than
	    			// removed, so they stay in the written file with a dated comment.
	    			Iterator<String> DIA = OLD_recordsByDatabase.keySet().iterator();
	    			while(DIA.hasNext())
	    			{
	    				String t = (String)DIA.next() + "";
	    				TDTXLIFFData roc2 = (TDTXLIFFData)NEW_recordsByDatabase.get(t);
	    				
	    				if(roc2 == null)
	    				{
	    					TDTXLIFFData roc = (TDTXLIFFData)OLD_recordsByDatabase.get(t);
	    					// A record whose deleted-record flag is already set is neither stamped
	    					// again nor counted a second time.
	    					if(!roc.getDeletedRecord())
	    					{
	    						roc.setDeletedRecord(true);
	    						if(roc.getComment() != null && roc.getComment().length()>1)
	    							roc.setComment(roc.getComment() + " - Record deleted: " + new GregorianCalendar().getTime());
	    						else
	    							roc.setComment("Record deleted: " + new GregorianCalendar().getTime());
	    						
	    						changesMade = 1;
	    						countDeleted = countDeleted + 1;
	    						//an update is required to write the xliff file.
	    					}
	    				}
	    			}
	    			
	    			// if they are in the Database but not in the REFERENCE, they are new records.
	                DIA = NEW_recordsByDatabase.keySet().iterator();
	    			String targetStringValue = "";
	    			while(DIA.hasNext())
	    			{
	    				String t = (String)DIA.next() + "";
	    				TDTXLIFFData roc = (TDTXLIFFData)OLD_recordsByDatabase.get(t);
	    				
	    				// New database records are numbered after the highest reference ID. If the
	    				// reference tops out at 100057, the first new record becomes 100058, then
	    				// 100059, and so on.
	    				if(roc == null)
	    				{
	    					roc = (TDTXLIFFData)NEW_recordsByDatabase.get(t);
	    					highTransID = highTransID + 1;
	    					roc.setTransUnitID(highTransID);
	    					OLD_records.put(highTransID + "", roc);
	    					countAdded = countAdded + 1;
	    					//an update is required to write the xliff file.
	    					changesMade = 1;
	    				}
	    				else
	    				{
	    					TDTXLIFFData newRecord = (TDTXLIFFData)NEW_recordsByDatabase.get(t);
	    					TDTXLIFFData oldRecord = (TDTXLIFFData) OLD_recordsByDatabase.get(t);
	    					
	    					// Escaping and then unescaping the database string puts it into the
	    					// same form the reference was written in, so a change in formatting
	    					// alone does not look like a changed source.
	    					if ((this.escapeVariables) && (newRecord != null) && (newRecord.getSourceString() != null))
							{
	    						// escape and unescape the database value so it compares with the reference in the same form
								String orig = newRecord.getSourceString();
								String unescaped = TDTXLIFFData.unEscapeVariables(TDTXLIFFData.escapeVariables(orig, this.escapeVariables));
								newRecord.setSourceString(unescaped);
								
							}
	    					
	    					
	    					// The checks form a single else-if chain, so each record counts as
	    					// changed at most once for source, length or escape differences. Only
	    					// the first difference found is applied; for example, a source change
	    					// does not also copy `maxLen`.
	    					if(oldRecord.getSourceString() == null)
	    					{
		    					if(newRecord.getSourceString() != null)
		    					{
		    						// copy the reference values to the database record
		    						newRecord.setDatabaseVersion(oldRecord.getDatabaseVersion());
		    						newRecord.setDatabaseMessageID(oldRecord.getDatabaseMessageID());
		    						newRecord.setDoNotEscape(oldRecord.getDoNotEscape());
		    						
									if(newRecord.getComment() != null && newRecord.getComment().length()>1)
										newRecord.setComment(newRecord.getComment() + " - Record updated: " + new GregorianCalendar().getTime());
									else
										newRecord.setComment("Record updated: " + new GregorianCalendar().getTime());
										
									countChanged = countChanged + 1;
	    							changesMade = 1;
	    							
		    					}
	    					}
		    				else if (!oldRecord.getSourceString().equals(newRecord.getSourceString()))	
		    				{
		    					oldRecord.setSourceString(newRecord.getSourceString());
		    					oldRecord.setTargetString(newRecord.getTargetString());
		    					oldRecord.setDatabaseVersion(newRecord.getDatabaseVersion());
	    						oldRecord.setDatabaseMessageID(newRecord.getDatabaseMessageID());
	    						oldRecord.setDoNotEscape(newRecord.getDoNotEscape());
	    						
	                			if(oldRecord.getComment() != null && oldRecord.getComment().length()>1)
	    							oldRecord.setComment(oldRecord.getComment() + " - Record updated: " + new GregorianCalendar().getTime());
	    						else
	    							oldRecord.setComment("Record updated: " + new GregorianCalendar().getTime());
	    						countChanged = countChanged + 1;
	    						changesMade = 1;
		    				}
		    				else if(oldRecord.getMaxLen() != newRecord.getMaxLen() )
		    				{
		    					oldRecord.setMaxLen(newRecord.getMaxLen());
		    					oldRecord.setDatabaseVersion(newRecord.getDatabaseVersion());
	    						oldRecord.setDatabaseMessageID(newRecord.getDatabaseMessageID());
	    						oldRecord.setDoNotEscape(newRecord.getDoNotEscape());
	    						
	                			if(oldRecord.getComment() != null && oldRecord.getComment().length()>1)
	    							oldRecord.setComment(oldRecord.getComment() + " - Record updated: " + new GregorianCalendar().getTime());
	    						else
	    							oldRecord.setComment("Record updated: " + new GregorianCalendar().getTime());
	    						countChanged = countChanged + 1;
	    						changesMade = 1;
		    				}
		    				else if(oldRecord.getDoNotEscape() != newRecord.getDoNotEscape())
		    				{
								oldRecord.setDoNotEscape(newRecord.getDoNotEscape());
	    						oldRecord.setDatabaseVersion(newRecord.getDatabaseVersion());
	    						oldRecord.setDatabaseMessageID(newRecord.getDatabaseMessageID());
	    						
	                			if(oldRecord.getComment() != null && oldRecord.getComment().length()>1)
	    							oldRecord.setComment(oldRecord.getComment() + " - Record updated: " + new GregorianCalendar().getTime());
	    						else
	    							oldRecord.setComment("Record updated: " + new GregorianCalendar().getTime());
								countChanged = countChanged + 1;
	    						changesMade = 1;
		    				}
		    				else if(CheckReferenceMessageNumber)
		    				{
		    					//go on to check the reference message number info.
		    					if(oldRecord.getDatabaseMessageID() == null)
		    					{
		    						//check to see if the database contains a message number.
		    						if(newRecord.getDatabaseMessageID() != null)
		    						{
		    							//copy the reference version to the database record and force an update on the reference.
		    							newRecord.setDatabaseVersion(oldRecord.getDatabaseVersion());
		    							
		                    			if(newRecord.getComment() != null && newRecord.getComment().length()>1)
		    	    						newRecord.setComment(newRecord.getComment() + " - Record updated: " + new GregorianCalendar().getTime());
		    	    					else
		    	    						newRecord.setComment("Record updated: " + new GregorianCalendar().getTime());
										countChanged = countChanged + 1;
	    								changesMade = 1;
		    						}
		    					}
		    					else if(!oldRecord.getDatabaseMessageID().equals(newRecord.getDatabaseMessageID()))
		    					{
		    						 oldRecord.setDatabaseMessageID(newRecord.getDatabaseMessageID());
									 oldRecord.setDatabaseVersion(newRecord.getDatabaseVersion());
                    				 
	                    			 if(oldRecord.getComment() != null && oldRecord.getComment().length()>1)
	    								oldRecord.setComment(oldRecord.getComment() + " - Record updated: " + new GregorianCalendar().getTime());
	    							 else
	    								oldRecord.setComment("Record updated: " + new GregorianCalendar().getTime());
									countChanged = countChanged + 1;
	    							changesMade = 1;
		    					}
		    					
		    					if(oldRecord.getDatabaseMessagePreFix() == null)
		    					{
		    						//check to see if the database contains a message prefix.
		    						if(newRecord.getDatabaseMessagePreFix() != null)
		    						{
		    							//copy the reference version to the database record and force an update on the reference.
		    							newRecord.setDatabaseVersion(oldRecord.getDatabaseVersion());
		    							
		                    			if(newRecord.getComment() != null && newRecord.getComment().length()>1)
		    	    						newRecord.setComment(newRecord.getComment() + " - Record updated: " + new GregorianCalendar().getTime());
		    	    					else
		    	    						newRecord.setComment("Record updated: " + new GregorianCalendar().getTime());
										countChanged = countChanged + 1;
	    								changesMade = 1;
		    						}
		    					}
		    					else if(!oldRecord.getDatabaseMessagePreFix().equals(newRecord.getDatabaseMessagePreFix()))
		    					{
		    						 oldRecord.setDatabaseMessagePreFix(newRecord.getDatabaseMessagePreFix());
									 oldRecord.setDatabaseVersion(newRecord.getDatabaseVersion());
                    				 
	                    			 if(oldRecord.getComment() != null && oldRecord.getComment().length()>1)
	    								oldRecord.setComment(oldRecord.getComment() + " - Record updated: " + new GregorianCalendar().getTime());
	    							 else
	    								oldRecord.setComment("Record updated: " + new GregorianCalendar().getTime());
									countChanged = countChanged + 1;
	    							changesMade = 1;
		    					}
		    				}	    					
	    				}
	    			}
	    			
	    			// With escaping on, the file is rewritten even when nothing changed.
	    			// `cleanUpDuplicates` then removes any output identical to the reference.
	    			if (changesMade == 0 && (escapeVariables == false))
					{
						DBhandler.writeToLog("No changes in " + localReferenceDir + File.separator + tableName + ".xliff");
					}
					else
					{
						// Write or Re-write the xliff file,
			            // Write here because there are changes to the reference, extra records could have been added or records removed
			            // or there have been changes to "exisiting" records in the reference.
			            // So Original may not match any tables in the database.
			            OLD_records.put("HEADER", dHeader);
						DBhandler.writeToLog("Writing " + localExportDir + File.separator + tableName + ".xliff");
						TDTDBHandler.writeXLIFF(localExportDir + File.separator + tableName + ".xliff", OLD_records, sizeUnit, maxRecords, this.escapeVariables);
						
						if(changesMade != 0)
							bsLog.add("Table " + tableName + " has " + countAdded + " new records, " + countChanged + " changed records and " + countDeleted + " deleted records.");
						
						// The result is true when some output file was not deleted as a duplicate.
						// Combined with no record changes, that means only the escaping rewrite
						// altered the file.
						boolean removedUnwanted = cleanUpDuplicates(tableName, localReferenceDir, localExportDir); 
						
						if(removedUnwanted && changesMade == 0 && this.escapeVariables == true)
						{
							bsLog.add("Table " + tableName + " has the new <ph> tag added to the records.");
						}
					}
	    			
	    			// The per-table maps are dropped before the next table is loaded.
	    			DIA = null;
	    			
	    			OLD_recordsByDatabase = null;
	    			OLD_records = null;
	                NEW_recordsByDatabase = null;
	    			NEW_records = null;
	        	} 
	        	else
	        	{	
	        		int firstLP = 0;
	          		//This tableName doesn't exist in the REFERENCE, therefore process the table.
	          		// Export to xliff.
	                if((firstLP = exportDatabaseTable(localExportDir, tableName, localServerLocale, localUserLocale, true, productVersionID, doNotTranslateList)) > 1)
	          			bsLog.add("Created new file " + tableName + ".xliff with " + (firstLP - 1) + " records.");
	        	}    		
        	}
        	else if(mode == MODE_EXPORT)
        	{
				int lp = 0;
	          	// Full Export, export all tables.
	            // Export to xliff.
	            if((lp = exportDatabaseTable(localExportDir, tableName, localServerLocale, localUserLocale, true, productVersionID, doNotTranslateList)) > 1)
	          		bsLog.add("Created new file " + tableName + ".xliff with " + (lp - 1) + " records.");
        	}
			else if(mode == MODE_EXCLUDEEXPORT)
			{
				// Exclusion exports write to `ExcludeDir` and add nothing to the summary.
				exportDatabaseTable(ExcludeDir, tableName, localServerLocale, localUserLocale, true, productVersionID, doNotTranslateList);
			}
        }
        
        DBhandler.writeToLog("Export finished.");
        
        if(bsLog.size() > 0)
        {
        	DBhandler.writeToLog("Summary:");
        	
        	// Summary lines are sorted alphabetically, not in processing order.
        	Collections.sort(bsLog);
        	Iterator<String> itrbs = bsLog.iterator();
        	
        	while(itrbs.hasNext())
        	{
        		DBhandler.writeToLog((String)itrbs.next());
        	}
        }
        
        // After a run, `mode` matches none of the table branches, so a direct second call to
        // `export_update` only logs without exporting; the public entry points reset the mode
        // first.
        mode = MODE_BATCHDONE;
        
        DBhandler.updateTextSearchIndex();
    }
    
    /**
     * Removes records listed for this table and renumbers the rest. When either argument is null,
     * the map is returned as is, with no renumbering.
     */
    private HashMap<String, TDTXLIFFData> removeDoNotTranslateRecords(HashMap<String, TDTXLIFFData> values, ArrayList<String> doNotTranslateList)
	{
		if(doNotTranslateList == null || values == null) return values;
		
		DBhandler.writeToLog("Removing DoNotTranslate records.");
		
		ArrayList<String> matches = new ArrayList<String>();
		
		// look at all the records before sorting
		Iterator<Map.Entry<String, TDTXLIFFData>> iRecords = values.entrySet().iterator();
		// A list entry matches either a bare database ID or "column.databaseID". A record that
		// matches both forms is added twice, and the second removal has no effect.
		while (iRecords.hasNext()) {
		    Map.Entry<String,TDTXLIFFData> entry = (Map.Entry<String,TDTXLIFFData>)iRecords.next();
		    String key = (String)entry.getKey();
		    TDTXLIFFData record = (TDTXLIFFData)entry.getValue();
		    String dbid = record.getDatabaseID();
		    
		    //remove the entry if a DBID matches the one on the list
			if(doNotTranslateList.contains(dbid))
			{
				matches.add(key);
			}
			
		    //remove the entry if a DBColumn.DBID matches the one on the list
			String tryThis1 = record.getDatabaseColumn() + "." + dbid;
			if(doNotTranslateList.contains(tryThis1))
			{
				matches.add(key);
			}
		}
		
		// remove records to be removed because of the do not translate list.
		for (String match : matches) 
		{
			// Removals are applied to the caller's map itself; the map returned afterwards is a
			// new one.
			values.remove(match);		
		}

		HashMap<String, TDTXLIFFData> filtered = new HashMap<String, TDTXLIFFData>();
		
		// copy the header to a tmp store
		TDTXLIFFData myHeader = (TDTXLIFFData) values.get("HEADER");
		values.remove("HEADER");
		
		// copy the remaining records into a new hashmap
		Iterator<Map.Entry<String, TDTXLIFFData>> iRecords1 = values.entrySet().iterator();
		while (iRecords1.hasNext()) {
			Map.Entry<String, TDTXLIFFData> entry = (Map.Entry<String, TDTXLIFFData>) iRecords1.next();
			filtered.put((String) entry.getKey(), (TDTXLIFFData) entry.getValue());
		}

		// sort the remaining keys
		ArrayList<String> sortedtmp = new ArrayList<String>(filtered.keySet());
		// Keys are sorted as strings, so "10" comes before "9". The new trans-unit IDs follow that
		// lexicographic order, not the numeric one.
		Collections.sort(sortedtmp);

		values = new HashMap<String, TDTXLIFFData>();

		// re-write these records with a new key
		int newkey = 100000;

		for (String sortedtmp1 : sortedtmp) 
		{
			TDTXLIFFData record = (TDTXLIFFData) filtered.get(sortedtmp1);

			record.setTransUnitID(newkey);

			values.put(newkey + "", record);

			newkey += 1;
		}

		//re-add the header to the hashmap
		values.put("HEADER", myHeader);
		
		return values;
	}
    
    // Deletes exported files that are identical to the reference files; returns true if any exported file differs.
    private boolean cleanUpDuplicates(String tablename, String refDir, String destDir)
    {
    	// Compares the base file first and then the numbered parts `<table>_0001.xliff`,
    	// `<table>_0002.xliff` and so on, stopping at the first part number that has no reference
    	// file.
    	String file2 = "";
    	String extra = "0001";
    	String nfAdd = "";
    	int nfIndex = 1;
    	int duplicateCount = 0;
    	int deleteCount = 0;
    	String fileExt = ".xliff";
    	String filebase = tablename + "_";
    	long sum_Reference = 0;
    	long sum_Export = 0;
    	
    	sum_Reference = DBhandler.getChecksumFromFile(refDir + File.separator + tablename + fileExt);
    	sum_Export = DBhandler.getChecksumFromFile(destDir + File.separator + tablename + fileExt);
    	
    	// Files with equal checksums are treated as identical, and the exported copy is deleted. A
    	// failed deletion is logged and also makes the method return true.
    	if(sum_Reference == sum_Export)
    	{
    		duplicateCount++;
    		if(!new File(destDir + File.separator + tablename + fileExt).delete())
    		{
    			DBhandler.writeToLog("Unable to delete file " + destDir + File.separator + tablename + fileExt);
    		}
    		else
    		{
    			deleteCount++;
    		}
    	}
    	
    	// Left-pads the part index to four digits with zeros: 1 becomes "0001" and 12 becomes
    	// "0012".
    	nfAdd = nfIndex + "";
		nfAdd = "000" + nfAdd;
		nfAdd = nfAdd.substring(nfAdd.length() - 4,nfAdd.length());
    	
		file2 = filebase + nfAdd + fileExt;
		
    	while(new File(refDir + File.separator + file2).exists())
    	{
    		// Every existing reference part is counted here, whether or not it matches. A part
    		// that differs therefore leaves `duplicateCount` above `deleteCount`.
    		duplicateCount++;
    		
        	sum_Reference = DBhandler.getChecksumFromFile(refDir + File.separator + file2);
        	sum_Export = DBhandler.getChecksumFromFile(destDir + File.separator + file2);
        	
        	if(sum_Reference == sum_Export)
        	{
        		
        		if(!new File(destDir + File.separator + file2).delete())
        		{
        			DBhandler.writeToLog("Unable to delete file " + destDir + File.separator + file2);
        		}
        		else
        		{
        			deleteCount++;
        		}
        	}
    		
        	nfIndex++;
        	
        	nfAdd = nfIndex + "";
			nfAdd = "000" + nfAdd;
			nfAdd = nfAdd.substring(nfAdd.length() - 4,nfAdd.length());
    	
			file2 = filebase + nfAdd + fileExt;
    	}
    	
    	// The result is true when at least one compared file was not deleted, because it differed
    	// or its deletion failed.
    	return !(duplicateCount == deleteCount);
    }
    
    /**
     * Builds one table's records, applies both filters, and writes the file only when more than
     * the header is left. It returns the record count including the header, or 0 when nothing was
     * written.
     */
    private int exportDatabaseTable(String exportDir, String tablename, String sourceLocale, String targetLocale, boolean updateIndex, String productVersionID, HashMap<String, ArrayList<String>> excludeList)
    {
    	int rCount = 0;
        DBhandler.writeToLog("Creating new file " + exportDir + File.separator + tablename + ".xliff");
		// `excludeList` is the do-not-translate map; the exclusion-folder filter comes next and is
		// controlled only by `useExclude`.
		HashMap<String, TDTXLIFFData> records = removeDoNotTranslateRecords(DBhandler.XLIFFFromTable(tablename, sourceLocale, targetLocale, useMRS.equals("1"), productName, maxMessFix, updateIndex, productVersionID), excludeList.get(tablename.toUpperCase()));
		
		if(useExclude.equals("1"))
        {
			records = DBhandler.removeXLIFFrecords(tablename, ExcludeDir, records, true, this.escapeVariables);
			
        }
        
        // Get the xliff from the database and export it.
        if(records != null && records.size() > 1)
        {
    		rCount = records.size();
    		TDTDBHandler.writeXLIFF(exportDir + File.separator + tablename + ".xliff", records, sizeUnit, maxRecords ,this.escapeVariables);
        }
        else
        {
        	DBhandler.writeToLog("Nothing to export.");
        }
        records = null;
        return rCount;
    }
        
    /**
     * Runs a merge pass and then reports reference files for tables that are not in the current
     * table list.
     */
    public void updateXliff()
    {    	
    	mode = MODE_UPDATE;
        export_update();
        
        // As every table has been checked and updated, check the Reference for tables that
    	// don't have any translatable fields.
        
        HashMap tmpTables = DBhandler.getXMLtables();
        
        String rTable = "";
        String rRecord = "";
        
        File refDir = new File(ReferenceDir);
        if (refDir.exists() && refDir.isDirectory()) 
        {
    		File[] xLlist = refDir.listFiles();
    		
    		for(int i = 0; i < xLlist.length; i++)
    		{
    			rTable = xLlist[i].getName();
    			
    			//only look at the base file
    			if(rTable.indexOf("_") == -1)
    			{
    				// Removes the six-character ".xliff" extension and upper-cases the rest to
    				// match the table keys; for example, "asset.xliff" becomes "ASSET".
    				rTable = rTable.substring(0, rTable.length() - 6).toUpperCase();

    				if(!tmpTables.containsKey(rTable))
    				{
    					//write this to the log.
    					DBhandler.writeToLog("There are XLIFF files for " + rTable + ", however this table does not have any translatable columns.");
    				}
    			}
    		}
    	}
    }
    
    /**
     * Writes every table as a new file in the export folder and ignores any reference files.
     */
    public void exportXliff()
    {
    	mode = MODE_EXPORT;
    	export_update();
    }
    
    /**
     * Every table is written to `ExcludeDir`, where later exports and updates read it when
     * `useExclude` is "1".
     */
    public void excludeExportXliff()
    {
		//export the whole database as per the tables file, but write all the files to the exclusion folder.
    	mode = MODE_EXCLUDEEXPORT;
    	export_update();
    }        
}
