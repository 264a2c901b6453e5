package psdi.xlate;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

public class TDTAddLanguage
{
	private TDTDBHandler DBhandler;
	private String addLang = "SV";
	private boolean systemExit = false;
	private int updatedRecords = 0;
	private boolean maxMessFix, changeQuotes, tableInDoNotTranslateList, tableInDoNotTranslateList_Maxdemo;
	private String Version = "None", PMPName = "CORE";
	private ArrayList<String> translatableColumnsForTable = null;
	private HashMap<String, ArrayList<String>> doNotTranslateList = null, doNotTranslateList_Maxdemo = null;
	private String localeForDomain;
	private String GreatestVersion;


	/**
	 * This class handles the adding of a language to a database from XLIFF files.
	 * 
	 * @param myDBHandler
	 *            An instance of TDTDBHandler.
	 * @param addLang
	 *            Language to be added.
	 * @param systemExit
	 *            if the program should use System exit.
	 * @param maxMessFix
	 *            if MAXMESSAGES.xliff should be imported with fix for special chars.
	 * @param localeForDomain
	 *            locale to be used in DB for ALNDOMAIN and SYNONYMDOMAIN.
	 * @param version
	 *            version used to determine what records should be added.
	 */
	public TDTAddLanguage(TDTDBHandler myDBHandler, String addLang, boolean systemExit, boolean maxMessFix, String localeForDomain, String version)
	{
		DBhandler = myDBHandler;
		this.addLang = addLang;
		this.systemExit = systemExit;
		this.maxMessFix = maxMessFix;
		this.localeForDomain = localeForDomain;
		this.Version = version;
	}

	public void setPMPName(String pmpName)
	{
		this.PMPName = pmpName;
	}

	public void setaddLang(String newAddLang)
	{
		this.addLang = newAddLang;
	}

	/**
	 * This method will add a new language to a Multi-Language Maximo database.
	 */
	public void addLanguage()
	{
		int matchCount = 0;
		boolean found = true;
		String forLangFile = "";
		String match = "";
		String quotedText = "";
		String tableName = "";
		String parentTable = "";

		ArrayList<String> keyList = null;
		ArrayList<String> keyListMaxdemo = null;
		String addedLang = addLang;
		if (!DBhandler.isLangValid(addedLang))
		{
			DBhandler.writeToLog("Invalid Language code, " + addedLang);
			return;
		}
		else
			addedLang = DBhandler.getValidLangcode(addedLang);

		if (DBhandler.getBaseLang().equalsIgnoreCase(addedLang))
		{
			DBhandler.writeToLog("Cannot add a secondary language that is the same as the base language.");
			return;
		}
		
		GreatestVersion = "None";
		// If the version was not given on the command line it will be read from the database.
		if (Version.equals("None"))
		{
			Version = DBhandler.getXLIFFVersion(PMPName, addedLang);
			if (Version.equals("Insert_Version_Here"))
			{
				Version = "None";
				DBhandler.writeToLog("No version found in the database, importing all records.");
			}
			else
			{
				DBhandler.writeToLog("Updating from version " + Version + ".");
				GreatestVersion = Version;
			}
		}
		else
			DBhandler.writeToLog("Using version " + Version + " from the command line.");
		

		// The domains in non-CORE PMPs lives in their own PMP directory, not in the CORE directory, so the ALNDOMAIN.xliff will be read from
		// the PMP.
		String domainPath = "";
		if (this.PMPName.equals("CORE"))
			domainPath = TDTConstants.getMultiLangDir(addedLang.toLowerCase()) + File.separator + "ALNDOMAIN" + ".xliff";
		else
			domainPath = TDTConstants.getPMPDir(addedLang.toLowerCase(), PMPName) + File.separator + "ALNDOMAIN" + ".xliff";

		File xliffFile = new File(domainPath);
		ArrayList<String> duplicates = new ArrayList<String>();


		if (xliffFile.exists())
		{
			HashMap<String, TDTXLIFFData> domainMap = TDTDBHandler.readXLIFF(xliffFile.getPath(), true);
			domainMap.remove("HEADER");
			duplicates.addAll(DBhandler.getDomainDuplicatesInXLIFF(domainMap, "ALN"));
		}

		// The domains in non-CORE PMPs lives in their own PMP directory, not in the CORE directory, so the SYNONYMDOMAIN.xliff will be read
		// from the PMP.
		if (this.PMPName.equals("CORE"))
			domainPath = TDTConstants.getMultiLangDir(addedLang.toLowerCase()) + File.separator + "SYNONYMDOMAIN" + ".xliff";
		else
			domainPath = TDTConstants.getPMPDir(addedLang.toLowerCase(), PMPName) + File.separator + "SYNONYMDOMAIN" + ".xliff";

		xliffFile = new File(domainPath);

		if (xliffFile.exists())
		{
			HashMap<String, TDTXLIFFData> domainMap = TDTDBHandler.readXLIFF(xliffFile.getPath(), true);
			domainMap.remove("HEADER");
			duplicates.addAll(DBhandler.getDomainDuplicatesInXLIFF(domainMap, "SYNONYM"));
		}

		DBhandler.writeToLog("Import of " + addedLang + " started.");

		if (doNotTranslateList == null)
			doNotTranslateList = DBhandler.readDefaultDoNotTranslateFile();

		if (doNotTranslateList_Maxdemo == null)
			doNotTranslateList_Maxdemo = DBhandler.readMaxdemoDoNotTranslateFile(this.PMPName);

		ArrayList<String> tables = DBhandler.getMLInUseTables();
		tables.add("LONGDESCRIPTION");

		// Loop through all the tables.
		for (String table : tables)
		{
			DBhandler.writeToLog("Procesing " + table + ".");
			changeQuotes = false;
			if (maxMessFix && table.toUpperCase().equals("MAXMESSAGES"))
				changeQuotes = true;

			tableInDoNotTranslateList = doNotTranslateList.containsKey(table.toUpperCase());
			// preparing a list which column/IDs should not be translated.
			if (tableInDoNotTranslateList)
			{
				DBhandler.writeToLog("Getting records for the do not translate list.");
				keyList = doNotTranslateList.get(table.toUpperCase());
			}

			tableInDoNotTranslateList_Maxdemo = doNotTranslateList_Maxdemo.containsKey(table.toUpperCase());
			// preparing a list which column/IDs should not be translated for maxdemo.
			if (tableInDoNotTranslateList_Maxdemo)
			{
				DBhandler.writeToLog("Getting records for the do not translate list for Maxdemo.");
				keyListMaxdemo = doNotTranslateList_Maxdemo.get(table.toUpperCase());
			}

			// The CORE files are read from the multi-language directory of the target language.
			// The non-CORE PMPs are read from their own PMP directory for the target language.
			String path = "";
			if (this.PMPName.equals("CORE"))
				path = TDTConstants.getMultiLangDir(addedLang.toLowerCase()) + File.separator + table + ".xliff";
			else
				path = TDTConstants.getPMPDir(addedLang.toLowerCase(), PMPName) + File.separator + table + ".xliff";

			xliffFile = new File(path);
			Connection con = DBhandler.getConnection();

			// Check if the XLIFF file for the current table exists.
			if (xliffFile.exists())
			{
				// Different treatment of longdescription table.
				if (table.equals("LONGDESCRIPTION"))
				{
					DBhandler.writeToLog("Reading " + table + ".xliff");
					// Create a Hashmap using the XLIFF file as import.
					HashMap<String, TDTXLIFFData> map = TDTDBHandler.readXLIFF(path, maxMessFix);
					// get the metadata for the XLIFF file.
					TDTXLIFFData headerData = map.get("HEADER");
					map.remove("HEADER");
					// Get the table name.
					String dbTable = headerData.getDatabaseTable();
					String dbColumn = headerData.getDatabaseIDColumn();
					// Get the name for a unique column for the current table.
					String unique = "", langTable = "LONGDESCRIPTION", uniqueColumnName = "CONTENTUID";
					// fetch the Maximo work sequence name.
					String wsName = DBhandler.getSequenceName(langTable);
					long sequence = 0;
					if (DBhandler.isSQLServer())
					{
						sequence = DBhandler.getMaxSequenceNext("LONGDESCRIPTION", "LONGDESCRIPTIONID");
					}

					String sql = "";

					ArrayList<String> usedKeys = new ArrayList<String>();

					HashSet<String> longDescOwner = DBhandler.getMLInUseLongDescription();
					for (TDTXLIFFData currXliff : map.values())
					{
						String tmpTable = currXliff.getDatabaseColumn();
						String ldKey = "", ldOwnerTable = "", ldOwnerCol = "";
						boolean isLater = false;

						if (Version.equals("None"))
						{
							isLater = TDToolkit.checkVersion(currXliff.getDatabaseVersion());
							if (!isLater)
								DBhandler.writeToLog("Invalid version number for Translation unit: " + currXliff.getTransUnitID() + ". Version: " + currXliff.getDatabaseVersion());
						}
						else
						{
							String currXliffVer = currXliff.getDatabaseVersion();
							if (TDToolkit.checkVersion(currXliffVer))
								isLater = TDTConstants.isLater(currXliffVer, Version);
							else
							{
								DBhandler.writeToLog("Invalid version number for Translation unit: " + currXliff.getTransUnitID() + ". Version: " + currXliffVer);
								isLater = false;
							}
						}

						found = false;

						// If a record is a deleted or translatable=no record it will be ignored.
						if (!currXliff.isDeleted() && currXliff.isTranslatable() && isLater)
						{
							if (GreatestVersion.equals("None"))
								GreatestVersion = currXliff.getDatabaseVersion();
							else if (TDTConstants.isLater(currXliff.getDatabaseVersion(), GreatestVersion))
									GreatestVersion = currXliff.getDatabaseVersion();
								
							// Statement for fetching the key data of the longdescription record.
							sql = "Select ldkey, ldownertable, ldownercol from longdescription " + DBhandler.whereClauseFromXliff(dbTable, dbColumn, currXliff);

							Statement stmt = null;
							try
							{
								// Get the key data from the database for the current record.
								stmt = con.createStatement();
								ResultSet rs = stmt.executeQuery(sql);
								// The record is only used if its owner is in use for multi-language.
								if (rs.next())
								{
									ldKey = rs.getString(1);
									ldOwnerTable = rs.getString(2);
									ldOwnerCol = rs.getString(3);
									forLangFile = ldKey + " " + ldOwnerCol + " " + ldOwnerTable;

									String lookFor = ldOwnerTable + ":" + ldOwnerCol;
									if (longDescOwner.contains(lookFor))
										found = true;
								}
								else
									found = false;

								// Close the statement.
								stmt.close();
							}
							catch (SQLException e)
							{
								TDTDBHandler.closeStatement(stmt);
								for (SQLException exception = e; exception != null; exception = exception.getNextException())
								{
									DBhandler.writeToLog("SQL Error " + exception.getErrorCode());
									DBhandler.writeToLog("Error message: " + exception.getMessage());
									DBhandler.writeToLog("SQL: " + sql);
								}
								if (systemExit)
								{
									if (updatedRecords == 0)
									{
										DBhandler.setErrorCode(1);
									}
									else
									{
										DBhandler.setErrorCode(2);
									}
								}
							}

							if (found && !usedKeys.contains(forLangFile))
							{
								// Replace the longdescription record for the language by deleting and inserting it.
								String sqlDelLD = "delete from " + langTable.toLowerCase() + " where ldkey = " + ldKey + " and ldownertable = '" + ldOwnerTable + "' and ldownercol = '" + ldOwnerCol + "' and langcode = '" + addedLang + "'";
								String longDescSql = "insert into longdescription(ldkey, ldownertable,ldownercol, ldtext, langcode, longdescriptionid, contentuid) values (" + ldKey + ", '" + ldOwnerTable + "', '" + ldOwnerCol + "', ?, '" + addedLang + "',";
								if (DBhandler.isOracle())
									longDescSql += wsName + ".nextval, " + wsName + ".nextval)";
								else if (DBhandler.isDB2())
									longDescSql += "nextval for " + wsName + ", char(nextval for " + wsName + "))";
								else if (DBhandler.isSQLServer())
								{
									longDescSql += sequence + "," + sequence + ")";
									sequence++;
								}

								usedKeys.add(forLangFile);

								PreparedStatement pstmt = null;
								try
								{
									// Prepare SQL statements
									stmt = con.createStatement();
									pstmt = con.prepareStatement(longDescSql);

									stmt.execute(sqlDelLD);
									updatedRecords++;

									pstmt.setString(1, currXliff.getTargetString());

									pstmt.execute();
									updatedRecords++;

									stmt.close();
									pstmt.close();
								}
								catch (SQLException e)
								{
									TDTDBHandler.closeStatement(stmt);
									TDTDBHandler.closeStatement(pstmt);
									for (SQLException exception = e; exception != null; exception = exception.getNextException())
									{
										DBhandler.writeToLog("SQL Error " + exception.getErrorCode());
										DBhandler.writeToLog("Error message: " + exception.getMessage());
										DBhandler.writeToLog("SQL: " + sqlDelLD);
										DBhandler.writeToLog("SQL: " + longDescSql);
									}
									if (systemExit)
									{
										if (updatedRecords == 0)
										{
											DBhandler.setErrorCode(1);
										}
										else
										{
											DBhandler.setErrorCode(2);
										}
									}
								}
							}
						}
					}

					DBhandler.updateMaxSequence("LONGDESCRIPTION", "LONGDESCRIPTIONID");
					DBhandler.enableLang(addedLang);
					if (DBhandler.getRecordCountWhere("maxtable", "langtablename is not null") > 0)
						DBhandler.enableMultiLang();
				}
				// The treatment for all other tables.
				else
				{
					DBhandler.writeToLog("Reading " + table + ".xliff");
					// Create a Hashmap using the XLIFF file as import.
					HashMap<String, TDTXLIFFData> map = TDTDBHandler.readXLIFF(path, maxMessFix);

					if ((table.equalsIgnoreCase("ALNDOMAIN") || table.equalsIgnoreCase("SYNONYMDOMAIN")))
						map = DBhandler.fixDomainCase(map, table.toUpperCase(), localeForDomain);

					// get the metadata for the XLIFF file.
					TDTXLIFFData headerData = map.get("HEADER");
					map.remove("HEADER");
					// Get the table name.
					String dbTable = headerData.getDatabaseTable();
					String dbColumn = headerData.getDatabaseIDColumn();
					// Get the name for a unique column for the current table.
					String unique = DBhandler.getUniqueColumnName(dbTable);
					String langTable = DBhandler.getLangTableName(dbTable);
					String uniqueColumnName = DBhandler.getUniqueColumnName(langTable);
					// fetch the Maximo work sequence name.
					String wsName = DBhandler.getSequenceName(langTable);
					// Fetch the columns that should be translated for the current table.
					translatableColumnsForTable = DBhandler.getXMLcolumns(dbTable.toUpperCase());
					// Fetch records from the database related to the current table.
					DBhandler.writeToLog("Buffering data from database.");

					// Setting up the XML table for the data extraction done in the next step.
					ArrayList<String> list = DBhandler.getXMLcolumns(dbTable.toUpperCase());
					ArrayList<String> keyColumns = new ArrayList<String>();
					for (String data : list)
					{
						if (data.endsWith(" K"))
							keyColumns.add(data);
					}
					keyColumns.add(unique.toUpperCase() + " E");
					HashMap<String, ArrayList<String>> xmlTables = DBhandler.getXMLtables();
					xmlTables.put(dbTable.toUpperCase(), keyColumns);
					HashMap<String, TDTXLIFFData> tableData = DBhandler.XLIFFFromTable(dbTable.toUpperCase(), "EN", "EN", false, "CORE", false, true, null);
					HashMap<String, TDTXLIFFData> fetchedData = new HashMap<String, TDTXLIFFData>();
					xmlTables.put(dbTable.toUpperCase(), list);

					// Index the fetched records by their database ID.
					if (tableData != null)
					{
						for (TDTXLIFFData data : tableData.values())
							fetchedData.put(data.getDatabaseID(), data);
					}

					DBhandler.writeToLog("Updating Language table.");

					long sequence = 0;
					if (DBhandler.isSQLServer())
					{
						sequence = DBhandler.getMaxSequenceNext(langTable, uniqueColumnName);
					}

					ArrayList<String> columns = DBhandler.getMLInUseCols(dbTable);

					// get all the owner ids for the current table that exist for the current language.
					ArrayList<String> ownerIDs = DBhandler.getOwnerIDsFromLangTable(langTable, addedLang);
					String tmpTable, ownerID = "";
					// Iterate through the HashMap and make one line inserts into the Language table.
					for (TDTXLIFFData currXliff : map.values())
					{
						if (tableData != null)
						{
							tmpTable = currXliff.getDatabaseColumn();

							if (tableInDoNotTranslateList)
							{
								String currID = currXliff.getDatabaseID();
								if (keyList.contains(currID))
									currXliff.setDoNotTranslate(true);
								if (keyList.contains(currXliff.getDatabaseColumn() + "." + currID))
									currXliff.setDoNotTranslate(true);
							}

							if (tableInDoNotTranslateList_Maxdemo)
							{
								String currID = currXliff.getDatabaseID();
								if (keyListMaxdemo.contains(currID))
									currXliff.setDoNotTranslate(true);
								if (keyListMaxdemo.contains(currXliff.getDatabaseColumn() + "." + currID))
									currXliff.setDoNotTranslate(true);
							}

							if (!translatableColumnsForTable.contains(currXliff.getDatabaseColumn() + " E"))
								currXliff.setDoNotTranslate(true);

							boolean isLater = false;

							if (Version.equals("None"))
							{
								isLater = TDToolkit.checkVersion(currXliff.getDatabaseVersion());
								if (!isLater)
									DBhandler.writeToLog("Invalid version number for Translation unit: " + currXliff.getTransUnitID() + ". Version: " + currXliff.getDatabaseVersion());
							}
							else
							{
								String currXliffVer = currXliff.getDatabaseVersion();
								if (TDToolkit.checkVersion(currXliffVer))
									isLater = TDTConstants.isLater(currXliffVer, Version);
								else
								{
									DBhandler.writeToLog("Invalid version number for Translation unit: " + currXliff.getTransUnitID() + ". Version: " + currXliffVer);
									isLater = false;
								}
							}

							// If the current XLIFF data contains translatable data and if the Column exists in the database it will update
							// the Language table.
							if (columns.contains(tmpTable) && !currXliff.isDeleted() && currXliff.isTranslatable() && isLater)
							{
								// Get the source in order to get the correct owner ID.
								found = false;
								TDTXLIFFData fetched = fetchedData.get(currXliff.getDatabaseID());
								if (fetched != null)
								{
									ownerID = fetched.getSourceString();
									// Triggering the boolean that a record was found.
									found = true;
								}

								// Update the Language table for the current row.
								if (found)
								{
									if (GreatestVersion.equals("None"))
										GreatestVersion = currXliff.getDatabaseVersion();
									else if (TDTConstants.isLater(currXliff.getDatabaseVersion(), GreatestVersion))
											GreatestVersion = currXliff.getDatabaseVersion();
										
									// For MAXMESSAGES.xliff the quotes are doubled and text longer than the max length of the message is
									// truncated.
									if (changeQuotes)
									{
										quotedText = currXliff.getTargetString().replaceAll("\'", "\'\'");
										if (quotedText.length() > currXliff.getMaxLen())
										{
											quotedText = quotedText.substring(0, currXliff.getMaxLen());
											DBhandler.writeToLog("Message " + currXliff.getDatabaseMessageID() + " have been truncated.");
										}
										currXliff.setTargetString(quotedText);
									}
									
									// Update the existing row for the owner, otherwise replace it with a new one.
									if (ownerIDs.contains(ownerID))
									{
										String sqlLangTable = "update " + langTable.toLowerCase() + " set " + tmpTable + " = '" + DBhandler.SQLit(currXliff.getTargetString()) +
												"' " + "where ownerid = " + ownerID.toLowerCase() + " and langcode = '" + addedLang + "'";

										Statement stmt = null;
										try
										{
											// Prepare SQL update statement
											stmt = con.createStatement();

											// Set target value -
											// tmpTable == the name of the column that the XLIFF-data corresponds to
											stmt.execute(sqlLangTable);

											stmt.close();
											updatedRecords++;
										}
										catch (SQLException e)
										{
											TDTDBHandler.closeStatement(stmt);
											for (SQLException exception = e; exception != null; exception = exception.getNextException())
											{
												DBhandler.writeToLog("SQL Error " + exception.getErrorCode());
												DBhandler.writeToLog("Error message: " + exception.getMessage());
												DBhandler.writeToLog("SQL: " + sqlLangTable);
											}
											if (systemExit)
											{
												if (updatedRecords == 0)
												{
													DBhandler.setErrorCode(1);
												}
												else
												{
													DBhandler.setErrorCode(2);
												}
											}
										}
									}
									else
									{
										String sqlDelMT = "delete from " + langTable.toLowerCase() + " where ownerid = " + ownerID + " and langcode = '" + addedLang + "'";
										String msgtextSql = "insert into " + langTable.toLowerCase() + " (ownerid, langcode, " + tmpTable.toLowerCase() + ", " + uniqueColumnName.toLowerCase() + ") values ( " + ownerID + "," + " '" + addedLang + "', " + "'" + DBhandler.SQLit(currXliff.getTargetString()) + "'," + "";
										if (DBhandler.isOracle())
											msgtextSql += wsName + ".nextval)";
										else if (DBhandler.isDB2())
											msgtextSql += "nextval for " + wsName + ")";
										else if (DBhandler.isSQLServer())
										{
											msgtextSql += sequence + ")";
											sequence++;
										}

										ownerIDs.add(ownerID);

										Statement stmt = null;
										try
										{
											// Prepare SQL statements
											stmt = con.createStatement();

											// Set target value -
											// tmpTable == the name of the column that the XLIFF-data corresponds to
											stmt.execute(sqlDelMT);
											updatedRecords++;
											stmt.execute(msgtextSql);
											updatedRecords++;

											stmt.close();
										}
										catch (SQLException e)
										{
											TDTDBHandler.closeStatement(stmt);
											for (SQLException exception = e; exception != null; exception = exception.getNextException())
											{
												DBhandler.writeToLog("SQL Error " + exception.getErrorCode());
												DBhandler.writeToLog("Error message: " + exception.getMessage());
												DBhandler.writeToLog("SQL: " + sqlDelMT);
												DBhandler.writeToLog("SQL: " + msgtextSql);
											}
											if (systemExit)
											{
												if (updatedRecords == 0)
												{
													DBhandler.setErrorCode(1);
												}
												else
												{
													DBhandler.setErrorCode(2);
												}
											}
										}
									}

									if (changeQuotes)
										currXliff.setTargetString("");
								}
							}
						}
					}

					// Remove rows from the Language table whose owner no longer exists in the base table.
					String removeRogueData = "delete from " + langTable.toLowerCase() + " where ownerid not in (select " + unique.toLowerCase() + " from " + dbTable.toLowerCase() + ")";

					Statement stmt = null;
					try
					{
						// Prepare SQL delete statement
						stmt = con.createStatement();

						stmt.execute(removeRogueData);
						updatedRecords++;

						stmt.close();
					}
					catch (SQLException e)
					{
						TDTDBHandler.closeStatement(stmt);
						for (SQLException exception = e; exception != null; exception = exception.getNextException())
						{
							DBhandler.writeToLog("SQL Error " + exception.getErrorCode());
							DBhandler.writeToLog("Error message: " + exception.getMessage());
							DBhandler.writeToLog("SQL: " + removeRogueData);
						}
						if (systemExit)
						{
							if (updatedRecords == 0)
							{
								DBhandler.setErrorCode(1);
							}
							else
							{
								DBhandler.setErrorCode(2);
							}
						}
					}

					// Updating the max sequence.

					DBhandler.updateMaxSequence(langTable, uniqueColumnName);
					DBhandler.enableLang(addedLang);
					if (DBhandler.getRecordCountWhere("maxtable", "langtablename is not null") > 0)
						DBhandler.enableMultiLang();
				}
			}
			else
				DBhandler.writeToLog("Table " + table + " have either no data that need translation or the XLIFF file is missing.");
		}

		DBhandler.setXLIFFVersion(PMPName, addedLang, GreatestVersion);

		if (DBhandler.isDatabaseMaxdemo())
		{
		}

		// Update the text search indexes.
		DBhandler.updateTextSearchIndex();

		DBhandler.writeToLog("Done.");
	}

}
