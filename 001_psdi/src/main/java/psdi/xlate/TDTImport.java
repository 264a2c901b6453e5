/*
 * Imports translated XLIFF files from a directory into the database reached through a
 * TDTDBHandler, one file per XML table the handler reports. The constructor only stores the
 * settings; importDatabase then runs every stage in a fixed order. It validates the language and
 * picks a version baseline, checks the domain files for duplicates, and applies each table's
 * translation units as SQL updates, with domain tables first. It then records the greatest applied
 * version and finishes the domains. Last, it rewrites the LDAP user-mapping XML, may switch the
 * base language, and refreshes the text search index. State shared between stages (counters,
 * flags, do-not-translate lists) lives in instance fields.
 */
package psdi.xlate;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

/**
 * Import class for the TDToolkit tool contains only importDatabase().
 */

public class TDTImport {
  /**
   * Nothing is validated or read here; every argument is only checked when importDatabase runs.
   * Passing "None" as version makes importDatabase look up the stored version for this PMP name
   * and language.
   */
  public TDTImport(final TDTDBHandler handler, final String importDir, final String targetLang, final String version,
      final boolean systemExit, final boolean maxMessFix,
      final boolean overrideEN, final String pmpName, final String localeForDomain, final boolean exitOnDomainErrors) {
    this.DBhandler = handler;
    this.ImportDir = importDir;
    this.TargetLang = targetLang;
    this.Version = version;
    this.systemExit = systemExit;
    this.maxMessFix = maxMessFix;
    this.overrideEN = overrideEN;
    this.PMPName = pmpName;
    this.localeForDomain = localeForDomain;
    this.exitOnDomainErrors = exitOnDomainErrors;
  }

  /**
   * Goes through the import directory and imports each of the XLIFF files into the DB
   * specified in DBHandler.
   */
  public void importDatabase() {
    // Progress and errors go to the handler's log and error code, never to the caller, so the
    // method always returns normally. The early returns happen before any table is written.
    final String noVersionMessage = "No version found in the database, importing all records.";

    String sql = "";
    String tmpTargetString = "";
    ArrayList doNotTranslate = null;
    ArrayList maxdemo_doNotTranslate = null;

    if (!DBhandler.isLangValid(TargetLang)) {
      DBhandler.writeToLog("Language code not found, please specify a valid language code.");
      return;
    }

    // From here on the normalised code is used everywhere: in the stored version, in every
    // language-column assignment and in the base-language switch.
    TargetLang = DBhandler.getValidLangcode(TargetLang);

    // Starts as the "None" marker and, on each applied unit, is replaced by that unit's version
    // when nothing is held yet or when TDTConstants.isLater prefers it. It is written back after
    // the table loop even when nothing was applied.
    GreatestVersion = "None";

    // If user did not supply version on the command line.
    if (Version.equals("None")) {
      // The stored version is looked up per PMP name and target language. The returned marker
      // string is what signals that no earlier import was recorded.
      Version = DBhandler.getXLIFFVersion(this.PMPName, TargetLang);
      if (Version.equals("Insert_Version_Here")) {
        // No previous version in db

        Version = "None";
        DBhandler.writeToLog(noVersionMessage);

      } else {
        DBhandler.writeToLog("Updating from version " + Version + ".");
        // Seeding GreatestVersion with the stored version means the version written back at the
        // end can only be this value or one that isLater placed above it.
        GreatestVersion = Version;
      }
    } else {
      DBhandler.writeToLog("Using version " + Version + " from the command line.");
    }

    // If translation language and base language is the same and the override
    // flag not set don't update the database.
    if ((TargetLang.equalsIgnoreCase("EN")) && (DBhandler.getBaseLang().equalsIgnoreCase(TargetLang)) &&
        (!overrideEN)) {

      // This check runs after the version lookup but before any file is read, so returning here
      // leaves the database untouched.
      DBhandler.writeToLog("No need to import English since it is your base language.");
      DBhandler.writeToLog("Specify -OVERRIDEEN if you want to force an import.");
      return;
    }

    // Tables named in this list get DBhandler.fixUpgradeIDs applied to their records before any
    // SQL is built.
    upgradeTablesList = DBhandler.readTDTUpgradeFile(PMPName);

    String IDir;
    // Only one trailing separator is removed, e.g. "/data/xliff/" becomes "/data/xliff" and
    // "/data//" becomes "/data/". Without this, the paths built below would contain a doubled
    // separator.
    if (ImportDir.endsWith(File.separator)) {
      IDir = ImportDir.substring(0, ImportDir.lastIndexOf(File.separator));
    } else {
      IDir = ImportDir;
    }

    // Get all available XML tables.
    HashMap xmltables = DBhandler.getXMLtables();

    Iterator ii = xmltables.keySet().iterator();

    // The array is sized to the number of keys and fully filled by the loop below, since every key
    // lands in exactly one slot.
    int noTables = xmltables.keySet().size();

    int noTable = 0;
    int noDomains = 0;
    int noDomainChanges = 0;
    String[] xmltablekeys = new String[noTables];

    // Domain tables are moved to the front of the list.
    while (ii.hasNext()) {
      String xml = (String) ii.next();

      // A domain key is swapped into the next front slot and the non-domain key that held it moves
      // to the end. Keys A, ALNDOMAIN, B, SYNONYMDOMAIN give [A], then [ALNDOMAIN, A], then
      // [ALNDOMAIN, A, B], then [ALNDOMAIN, SYNONYMDOMAIN, B, A]. Processing domains first lets
      // the do-not-translate lists be regenerated before any other table is written.
      if ((xml.equals("ALNDOMAIN")) || (xml.equals("SYNONYMDOMAIN"))) {
        // If we have only read domains so far.
        if (noDomains == noTable) {
          xmltablekeys[noDomains] = xml;
          noTable++;
          noDomains++;
        } else {
          xmltablekeys[noTable] = xmltablekeys[noDomains];
          xmltablekeys[noDomains] = xml;
          noTable++;
          noDomains++;
        }
      } else {
        xmltablekeys[noTable] = xml;
        noTable++;
      }
    }

    //Check that there are no duplicates in the domain files themselfs.
    ArrayList duplicateProblems = new ArrayList();
    // Only the two domain files are checked, and only when they exist. Missing files add no
    // problems.
    File aln = new File(IDir + File.separator + "ALNDOMAIN" + ".xliff");
    HashMap aCC;

    if (aln.exists()) {
      aCC = TDTDBHandler.readXLIFF(aln.getPath(), true);

      // The header entry is not a translation unit, so it is removed before the records are
      // compared.
      aCC.remove("HEADER");

      duplicateProblems.addAll(DBhandler.getDomainDuplicatesInXLIFF(aCC, "ALN"));
    }

    aln = new File(IDir + File.separator + "SYNONYMDOMAIN" + ".xliff");

    if (aln.exists()) {

      aCC = TDTDBHandler.readXLIFF(aln.getPath(), true);

      aCC.remove("HEADER");

      duplicateProblems.addAll(DBhandler.getDomainDuplicatesInXLIFF(aCC, "SYNONYM"));
    }

    // With exitOnDomainErrors set, the method returns with error code 2 before any domain
    // buffering or table update has happened. Otherwise the duplicates are only reported and the
    // import continues.
    if (duplicateProblems.size() > 0) {
      DBhandler.writeToLog("Duplicates found in the domain XLIFF files.");
      DBhandler.writeToLog("[Domain]:[Value]:[DatabaseID]");
      Iterator jj = duplicateProblems.iterator();

      while (jj.hasNext()) {
        DBhandler.writeToLog((String) jj.next());
      }

      if (exitOnDomainErrors) {
        DBhandler.writeToLog("Please fix the duplicates and try again.");
        // This code is set regardless of systemExit, unlike the SQL error paths below.
        DBhandler.setErrorCode(2);
        return;
      } else {
        DBhandler.writeToLog("These duplicates will cause SQL Errors during the update of the Database.");
        DBhandler.writeToLog("To fix these errors do the following,");
        DBhandler.writeToLog(
            "Fix the XLIFF files by going through the list and make sure each value is unique per domain.");
        DBhandler.writeToLog("Set up your database as it was just before you ran TDToolkit.");
        DBhandler.writeToLog("Run the TDToolkit again with the same parameters.");
      }

    }

    // The lists live in fields and are loaded only while null. A second importDatabase call on the
    // same instance reuses, and keeps extending, the lists built by the first call.
    if (doNotTranslateList == null) {
      doNotTranslateList = DBhandler.readDefaultDoNotTranslateFile();
    }

    if (maxdemo_doNotTranslateList == null) {
      maxdemo_doNotTranslateList = DBhandler.readMaxdemoDoNotTranslateFile(PMPName);
    }
    // Both calls run once, after the duplicate check and before the first table is processed. The
    // swap lookup receives the two domain file paths whether or not the files exist.
    DBhandler.bufferDomains();
    DBhandler.findSwapInDomain(IDir + File.separator + "ALNDOMAIN.xliff",
        IDir + File.separator + "SYNONYMDOMAIN.xliff");

    // For each of the XMLimportTables we have data types for
    // in the DB import the corresponding XLIFF file.

    for (int idx = 0; idx < xmltablekeys.length; idx++) {
      // noDomainChanges is set to 1 after a domain table is processed, so this block runs at the
      // start of the next table. Because domains come first, the lists are rebuilt before the
      // first non-domain table.
      if (noDomainChanges != 0) {
        DBhandler.writeToLog("Regenerating the do not translate lists since the domains changed.");
        // Reread the default do not translate list and merge in new records.
        doNotTranslateList_Add = DBhandler.readDefaultDoNotTranslateFile();
        Set keys = doNotTranslateList.keySet();
        Iterator jj = keys.iterator();
        while (jj.hasNext()) {

          String key = (String) jj.next();
          ArrayList toAdd = doNotTranslateList_Add.get(key);
          ArrayList origData = doNotTranslateList.get(key);

          TreeSet tset = new TreeSet();
          tset.addAll(origData);

          for (int i = 0; i < toAdd.size(); i++) {
            if (!(tset.contains(toAdd.get(i)))) {
              origData.add(toAdd.get(i));
            }
          }

        }

        // Same merge as above for the Maxdemo list, keyed by the existing Maxdemo list's tables.
        doNotTranslateList_Add_Maxdemo = DBhandler.readMaxdemoDoNotTranslateFile(PMPName);
        Set mkeys = maxdemo_doNotTranslateList.keySet();
        Iterator mii = mkeys.iterator();
        while (mii.hasNext()) {
          String key = (String) mii.next();
          ArrayList toAdd = doNotTranslateList_Add_Maxdemo.get(key);
          ArrayList origData = maxdemo_doNotTranslateList.get(key);

          TreeSet tset = new TreeSet();
          tset.addAll(origData);

          for (int i = 0; i < toAdd.size(); i++) {
            if (!(tset.contains(toAdd.get(i)))) {
              origData.add(toAdd.get(i));
            }
          }
        }

        // Resetting here means a rebuild only follows another domain table.
        noDomainChanges = 0;
      }

      String token = xmltablekeys[idx];
      DBhandler.writeToLog("Processing " + token);
      File xliffFile = new File(IDir + File.separator + token + ".xliff");

      // Quote doubling and truncation apply only to the MAXMESSAGES table, and only when
      // maxMessFix was requested.
      changeQuotes = ((this.maxMessFix) && (token.toUpperCase().equals("MAXMESSAGES")));

      // List keys are matched in upper case. When the table has no entry, doNotTranslate keeps its
      // previous value but is not consulted, because the flag gates every use.
      tableInDoNotTranslateList = doNotTranslateList.containsKey(token.toUpperCase());

      if (tableInDoNotTranslateList) {
        DBhandler.writeToLog("Getting records for the do not translate list.");
        //Get a ArrayList for this table
        doNotTranslate = doNotTranslateList.get(token.toUpperCase());
      }

      tableInDoNotTranslateList_Maxdemo = maxdemo_doNotTranslateList.containsKey(token.toUpperCase());

      if (tableInDoNotTranslateList_Maxdemo) {
        DBhandler.writeToLog("Getting records for the Maxdemo do not translate list.");
        //Get a ArrayList for this table
        maxdemo_doNotTranslate = maxdemo_doNotTranslateList.get(token.toUpperCase());
      }

      // The non-translatable table set is fetched again for every table and stored in the field.
      this.doNotTranslateTables = DBhandler.getNonTranslatableTables();

      if (this.doNotTranslateTables.contains(token.toUpperCase())) {
        DBhandler.writeToLog("Skipping MAXDEMO table " + token.toUpperCase());
      }

      // A table is skipped when its file is absent, when it is SCTEMPLATE_XML, or when it appears
      // in the non-translatable set. Each case only writes the log line below.
      if ((!xliffFile.exists()) || (token.equals("SCTEMPLATE_XML")) ||
          (doNotTranslateTables.contains(token.toUpperCase()))) {
        DBhandler.writeToLog("Table " + token +
            " have either no data that need translation or the XLIFF file is missing.");
      } else {
        // Entries in this list are "<column> E" strings. The unit loop uses them to decide which
        // columns may be written.
        translatableColumnsForTable = DBhandler.getXMLcolumns(token);
        try {
          DBhandler.writeToLog("Reading translated file " + IDir + File.separator + token + ".xliff");
          // The maxMessFix flag is passed through to the reader for every table, not only
          // MAXMESSAGES.
          HashMap ht2 = TDTDBHandler.readXLIFF(IDir + File.separator + token + ".xliff", this.maxMessFix);

          if (upgradeTablesList.contains(token.toUpperCase())) {
            DBhandler.writeToLog("Applying fixes from TDTUpgrade.xml");
            ht2 = DBhandler.fixUpgradeIDs(ht2, token.toUpperCase());
          }

          DBhandler.writeToLog("Updating database.");

          if (token.equalsIgnoreCase("ALNDOMAIN") || (token.equalsIgnoreCase("SYNONYMDOMAIN"))) {
            DBhandler.writeToLog("Making sure Domains are Upper/Lower case according to DomainType.");
            ht2 = DBhandler.fixDomainCase(ht2, token.toUpperCase(), this.localeForDomain);
          }

          if (token.equals("ALNDOMAIN") || token.equals("SYNONYMDOMAIN")) {
            // Setting this flag triggers the do-not-translate regeneration at the top of the next
            // iteration.
            noDomainChanges = 1;
            DBhandler.swapFix(ht2, token);
          } else if (token.equalsIgnoreCase("MAXLABELS")) {
            DBhandler.writeToLog("MAXLABELS.ID is updated case insensitive.");
          }

          // The header is read before the key-column check, so dbTable and keycol stay available
          // even when the records are cleared below.
          TDTXLIFFData hdr = (TDTXLIFFData) ht2.get("HEADER");

          String dbTable = hdr.getDatabaseTable();

          String keycol = hdr.getDatabaseIDColumn();

          // Check that the table in question has a valid keycol defined in the
          // database.

          if (!(DBhandler.checkKeyCols(dbTable, keycol))) {
            DBhandler.writeToLog("Table " + dbTable +
                " does not have a valid key column or combination thereof.");
            // Clearing the map leaves no units for the loops below. The table then produces no
            // SQL, and processing moves on to the next table.
            ht2.clear();
          }

          TDTXLIFFData data;

          ht2.remove("HEADER");

          // A null result means the table has no language column. The SQL built below then leaves
          // the language out and, in the batched path, strips the trailing comma instead.
          String langcol = DBhandler.getLangColumnName(dbTable);

          String metaKey;
          Statement tmpstmt;
          int rn;

          HashMap targetHash = new HashMap();

          // This one statement executes every batched update for the table. It is closed after the
          // second pass, or, if an exception escapes, not at all.
          tmpstmt = DBhandler.getConnection().createStatement();

          rn = 1;
          Iterator aIterator;

          // Domain units are visited in the handler's sort order. Other tables follow the
          // HashMap's unspecified key order.
          if (token.equalsIgnoreCase("ALNDOMAIN")) {
            aIterator = DBhandler.sortRecordsForDomain(ht2, "ALN").iterator();
          } else if (token.equalsIgnoreCase("SYNONYMDOMAIN")) {
            aIterator = DBhandler.sortRecordsForDomain(ht2, "SYNONYM").iterator();
          } else {
            aIterator = ht2.keySet().iterator();
          }

          while (aIterator.hasNext()) {

            metaKey = (String) aIterator.next();

            data = (TDTXLIFFData) ht2.get(metaKey);

            // A list entry matches either the bare database ID or "COLUMN.ID" with the column
            // upper-cased. A unit in column description with ID 1234 is blocked by "1234" or by
            // "DESCRIPTION.1234".
            if (tableInDoNotTranslateList) {
              String dbid = data.getDatabaseID();

              if (doNotTranslate.contains(dbid)) {
                data.setDoNotTranslate(true);
              }
              String dbcol = data.getDatabaseColumn();
              if (doNotTranslate.contains(dbcol.toUpperCase() + "." + dbid)) {
                data.setDoNotTranslate(true);
              }
            }

            if (tableInDoNotTranslateList_Maxdemo) {
              String dbid = data.getDatabaseID();

              if (maxdemo_doNotTranslate.contains(dbid)) {
                data.setDoNotTranslate(true);
              }
              String dbcol = data.getDatabaseColumn();
              if (maxdemo_doNotTranslate.contains(dbcol.toUpperCase() + "." + dbid)) {
                data.setDoNotTranslate(true);
              }
            }

            //Get the version of this Translation unit
            boolean editme;

            // With no baseline version, every unit whose version passes TDToolkit.checkVersion is
            // applied. With a baseline, a unit is applied only when TDTConstants.isLater accepts
            // its version against the baseline. Units with an invalid version are logged and
            // skipped in both cases.
            if (Version.equals("None")) {
              String currentVersion = data.getDatabaseVersion();
              editme = TDToolkit.checkVersion(currentVersion);
              if (!editme) {
                DBhandler.writeToLog("Invalid version number for Translation unit: " + data.getTransUnitID() +
                    ". Version: " + currentVersion);
              }

            } else {
              String currentVersion = data.getDatabaseVersion();
              boolean validVersion = TDToolkit.checkVersion(currentVersion);
              if (validVersion) {
                editme = TDTConstants.isLater(currentVersion, Version);
              } else {
                DBhandler.writeToLog("Invalid version number for Translation unit: " + data.getTransUnitID() +
                    ". Version: " + currentVersion);
                editme = false;
              }
            }

            // Only columns listed with the E tag are translatable.
            if (!(translatableColumnsForTable.contains(data.getDatabaseColumn() + " " + "E"))) {
              // Any column without a matching "<column> E" entry is blocked, even when it is
              // absent from both do-not-translate lists.
              data.setDoNotTranslate(true);
            }

            // Deleted, non-translatable and out-of-version units produce no SQL and do not affect
            // GreatestVersion.
            if ((!data.isDeleted()) && (data.isTranslatable()) && (editme)) {
              if (this.changeQuotes) {
                // Save away the ORIGINAL TargetString
                tmpTargetString = data.getTargetString();

                // Quote all '
                String fix = data.getTargetString().replaceAll("'", "''");

                // Truncate if necessary
                if (fix.length() > data.getMaxLen()) {
                  // Truncation cuts the string after the quotes have been doubled. A maxLen of 5
                  // turns "it's long" into "it''s long" and then "it''s".
                  fix = fix.substring(0, data.getMaxLen());
                  DBhandler.writeToLog("Message " + data.getDatabaseMessageID() + " have been truncated.");
                }

                // Set the newly quoted targetstring
                data.setTargetString(fix);

              }

              // Only units that passed the filters reach here, so GreatestVersion reflects applied
              // units only.
              if (GreatestVersion.equals("None")) {
                GreatestVersion = data.getDatabaseVersion();
              } else {
                if (TDTConstants.isLater(data.getDatabaseVersion(), GreatestVersion)) {
                  GreatestVersion = data.getDatabaseVersion();
                }
              }

              // LONGDESCRIPTION rows are updated one unit at a time through a bound parameter,
              // instead of being batched per ID like other tables.
              if (dbTable.equals("LONGDESCRIPTION")) {
                sql = "update " + dbTable.toLowerCase() + " set " + data.getDatabaseColumn().toLowerCase() +
                    " = ? ";

                if (langcol != null) {
                  sql = sql + ", " + langcol.toLowerCase() + " = '" + TargetLang + "' ";
                }

                sql = sql + DBhandler.whereClauseFromXliff(dbTable, keycol, data.getDatabaseID());

                PreparedStatement pstmt = null;
                int cnt = 0;

                try {
                  pstmt = DBhandler.getConnection().prepareStatement(sql);

                  pstmt.setString(1, data.getTargetString());

                  cnt = pstmt.executeUpdate();
                  // A count other than 1 is only logged, and updatedRecords still grows by exactly
                  // one per successful statement, whatever the count.
                  if (cnt != 1) {
                    DBhandler.writeToLog("Warning, the SQL below updated " + cnt + " records.");
                    DBhandler.writeToLog(sql);
                    DBhandler.writeToLog("? = " + data.getTargetString());
                  }

                  pstmt.close();
                  this.updatedRecords++;
                } catch (SQLException sqle) {
                  SQLException se = sqle;
                  while (se != null) {
                    DBhandler.writeToLog("SQL Error " + se.getErrorCode());
                    DBhandler.writeToLog("Error message: " + se.getMessage());
                    DBhandler.writeToLog("SQL: " + sql);
                    se = se.getNextException();
                  }
                  // Each SQL error path follows one rule: error code 1 when nothing has been
                  // updated yet, 2 when some records already were. This happens only when
                  // systemExit is set.
                  if (systemExit) {
                    if (updatedRecords == 0) {
                      DBhandler.setErrorCode(1);
                    } else {
                      DBhandler.setErrorCode(2);
                    }
                  }
                } finally {
                  TDTDBHandler.closeStatement(pstmt);
                }
              } else {

                // Column assignments for the same database ID accumulate into one fragment, each
                // ending in a comma. ID X with description "a" and title "b" becomes " description
                // = 'a', title = 'b',", which the second pass turns into a single UPDATE.
                if (targetHash.containsKey(data.getDatabaseID())) {
                  sql = (String) targetHash.get(data.getDatabaseID());
                  sql = sql + " " + data.getDatabaseColumn().toLowerCase() + " = '" +
                      DBhandler.SQLit(data.getTargetString()) + "',";
                  targetHash.put(data.getDatabaseID(), sql);
                } else {
                  sql = " " + data.getDatabaseColumn().toLowerCase() + " = '" +
                      DBhandler.SQLit(data.getTargetString()) + "',";
                  targetHash.put(data.getDatabaseID(), sql);
                }
              }

              if (changeQuotes) {
                // The unquoted text is put back into the in-memory record after the SQL has been
                // built, so only the SQL carries the doubled quotes.
                data.setTargetString(tmpTargetString);
              }
            }
          }

          Iterator aaIterator;

          // For domains, the update order is the sorted record order reduced to one entry per ID,
          // each ID kept at its last position. IDs A, B, A give [A], then [A, B], then [B, A].
          if (token.equalsIgnoreCase("ALNDOMAIN")) {
            final ArrayList sortedRecords =
                DBhandler.sortRecordsForDomain(ht2, "ALN");
            final ArrayList sortedIDs = new ArrayList();
            metaKey = "";

            for (int i = 0; i < sortedRecords.size(); i++) {
              data = (TDTXLIFFData) ht2.get(sortedRecords.get(i));
              String databaseID = data.getDatabaseID();
              if (sortedIDs.contains(databaseID)) {
                // Remove the ID and add it again to put it last in the list.
                sortedIDs.remove(databaseID);
                sortedIDs.add(databaseID);
              } else {
                sortedIDs.add(databaseID);
              }
            }
            aaIterator = sortedIDs.iterator();
          } else if (token.equalsIgnoreCase("SYNONYMDOMAIN")) {
            final ArrayList sortedRecords =
                DBhandler.sortRecordsForDomain(ht2, "SYNONYM");
            final ArrayList sortedIDs = new ArrayList();
            metaKey = "";

            for (int i = 0; i < sortedRecords.size(); i++) {
              data = (TDTXLIFFData) ht2.get(sortedRecords.get(i));
              String databaseID = data.getDatabaseID();
              if (sortedIDs.contains(databaseID)) {
                // Remove the ID and add it again to put it last in the list.
                sortedIDs.remove(databaseID);
                sortedIDs.add(databaseID);
              } else {
                sortedIDs.add(databaseID);
              }
            }
            aaIterator = sortedIDs.iterator();
          } else {
            // Other tables update in the HashMap's unspecified ID order.
            aaIterator = targetHash.keySet().iterator();
          }

          metaKey = "";

          while (aaIterator.hasNext()) {

            metaKey = (String) aaIterator.next();
            sql = (String) targetHash.get(metaKey);

            // Domain IDs come from every record, including ones that produced no SQL, so an ID
            // without a fragment is skipped here.
            if (sql == null) {
              continue;
            }

            // With a language column, its assignment follows the trailing comma. Without one, the
            // comma is removed. " description = 'a'," thus becomes either " description = 'a',
            // <langcol> = 'DE'" or " description = 'a'".
            if (langcol != null) {
              sql = sql + " " + langcol.toLowerCase() + " = '" + TargetLang + "'";
            } else {
              sql = sql.substring(0, sql.length() - 1);
            }

            sql = "update " + dbTable.toLowerCase() + " set " + sql + " ";

            sql = sql + DBhandler.whereClauseFromXliff(dbTable, keycol, metaKey);
            // This flag is set only here, so units applied solely through the LONGDESCRIPTION path
            // leave it false. That skips the locale, LDAP and base-language stages below.
            this.databaseUpdated = true;

            int cnt = 0;
            try {
              cnt = tmpstmt.executeUpdate(sql);
              if (cnt != 1) {
                DBhandler.writeToLog("Warning, the SQL below updated " + cnt + " records.");
                DBhandler.writeToLog(sql);
              }
              // Unlike the LONGDESCRIPTION path, the actual row count is added here.
              this.updatedRecords = this.updatedRecords + cnt;
            } catch (SQLException sqle) {
              SQLException se = sqle;
              while (se != null) {

                DBhandler.writeToLog("SQL Error " + se.getErrorCode());
                DBhandler.writeToLog("Error message: " + se.getMessage());
                DBhandler.writeToLog("SQL: " + sql);
                se = se.getNextException();
              }
              if (systemExit) {
                if (updatedRecords == 0) {
                  DBhandler.setErrorCode(1);
                } else {
                  DBhandler.setErrorCode(2);
                }
              }
            } // catch SQLE
          }

          // The outer catch logs whatever sql held last, which may be a built statement from an
          // earlier unit rather than the failing one.
          tmpstmt.close();
        } // catch
        catch (SQLException sqle) {
          SQLException se = sqle;
          while (se != null) {

            DBhandler.writeToLog("SQL Error " + se.getErrorCode());
            DBhandler.writeToLog("Error message: " + se.getMessage());
            DBhandler.writeToLog("SQL: " + sql);
            se = se.getNextException();
          }
          if (systemExit) {
            if (updatedRecords == 0) {
              DBhandler.setErrorCode(1);
            } else {
              DBhandler.setErrorCode(2);
            }
          }
        }
      }

    }

    // Update the version number for this DB
    DBhandler.setXLIFFVersion(this.PMPName, TargetLang, GreatestVersion);

    DBhandler.writeToLog("Updating domains, second stage.");
    // This second domain stage runs only after all tables have been written. It receives the
    // Maxdemo do-not-translate list as merged during the loop.
    DBhandler.updateAllDomains(true, PMPName, TargetLang.toLowerCase(), localeForDomain,
        maxdemo_doNotTranslateList);
    DBhandler.updateDomainSwap(true, PMPName, TargetLang.toLowerCase(), localeForDomain,
        maxdemo_doNotTranslateList);

    Statement stmt = null;
    ResultSet rs;

    String metaSQL = "";
    String metaValue = null;
    Connection conn = DBhandler.getConnection();

    String newBaseLang = TargetLang;
    String revertToBase = null;

    try {

      // The language name for the target code becomes the LOCAL_LANGUAGE value if a base-language
      // switch happens. No matching row leaves it null, and then no switch is made.
      stmt = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,
          ResultSet.CONCUR_READ_ONLY);

      metaSQL = "select languagename from language where maxlangcode = '" + newBaseLang + "'";

      rs = stmt.executeQuery(metaSQL);

      if (rs.next()) {
        revertToBase = rs.getString(1);
      }

      rs.close();
      stmt.close();

    }
    catch (SQLException sqle) {
      SQLException se = sqle;
      while (se != null) {
        DBhandler.writeToLog("SQL Error " + se.getErrorCode());
        DBhandler.writeToLog("Error message: " + se.getMessage());
        DBhandler.writeToLog("SQL: " + metaSQL);
        se = se.getNextException();
      }
      if (systemExit) {
        if (updatedRecords == 0) {
          DBhandler.setErrorCode(1);
        } else {
          DBhandler.setErrorCode(2);
        }
      }
    } finally {
      TDTDBHandler.closeStatement(stmt);
    }

    // No base language switch is needed when the target language already is
    // the base language.
    if ((DBhandler.getBaseLang().equals(newBaseLang)) && (this.databaseUpdated)) {
      // When the target code equals the stored base language, no switch is needed, so revertToBase
      // is cleared.
      revertToBase = null;
    }

    // The locale fix, the LDAP rewrite and the base-language switch all depend on at least one
    // batched update having been made.
    if (this.databaseUpdated) {
      try {

        stmt = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,
            ResultSet.CONCUR_READ_ONLY);

        metaSQL = "update synonymdomain set value = 'en' where valueid ='LOCALE|en'";

        stmt.execute(metaSQL);

        // Counted as one record regardless of how many rows the statement affected.
        this.updatedRecords++;

        stmt.close();

      }
      catch (SQLException sqle) {
        SQLException se = sqle;
        while (se != null) {
          DBhandler.writeToLog("SQL Error " + se.getErrorCode());
          DBhandler.writeToLog("Error message: " + se.getMessage());
          DBhandler.writeToLog("SQL: " + metaSQL);
          se = se.getNextException();
        }
        if (systemExit) {
          if (updatedRecords == 0) {
            DBhandler.setErrorCode(1);
          } else {
            DBhandler.setErrorCode(2);
          }
        }
      } finally {
        TDTDBHandler.closeStatement(stmt);
      }
      // Here we need to ensure that
      // LDAP XML contains identical values to the translated domain values
      DBhandler.writeToLog("Handling special case for LDAP XML.");
      // The defaults mean that, when no translation is found, each marker is replaced by itself
      // and the XML keeps the same text.
      String workPhone = "WORK";
      String homePhone = "HOME";
      String workEmail = "WORK";

      String workPhoneTrans = "WORK";
      String homeTrans = "HOME";
      String workEmailTrans = "WORK";

      File fname = new File(IDir + File.separator + "ALNDOMAIN" + ".xliff");

      if (fname.exists()) {
        DBhandler.writeToLog("Reading ALNDomain and getting data.");

        // Only the VALUE column of three fixed domain IDs is read. When an ID appears more than
        // once, the last record visited wins.
        HashMap CC = TDTDBHandler.readXLIFF(fname.getPath(), true);

        CC.remove("HEADER");

        Iterator itr = CC.keySet().iterator();

        while (itr.hasNext()) {

          String key = (String) itr.next();
          TDTXLIFFData data = (TDTXLIFFData) CC.get(key);

          String ad = data.getDatabaseID();

          // Translated work email type
          if ((ad.equals("EMAILTYPE|WORK")) && (data.getDatabaseColumn().equals("VALUE"))) {
            workEmailTrans = data.getTargetString();
          }

          // Translated home phone type
          if ((ad.equals("PHONETYPE|HOME")) && (data.getDatabaseColumn().equals("VALUE"))) {
            homeTrans = data.getTargetString();
          }

          // Translated work phone type
          if ((ad.equals("PHONETYPE|WORK")) && (data.getDatabaseColumn().equals("VALUE"))) {
            workPhoneTrans = data.getTargetString();
          }

        }

      }

      // The updates are collected first and executed only after the result set has been fully
      // read. Executing on the same Statement would close its open ResultSet under JDBC rules.
      ArrayList updateCrontaskparam = new ArrayList();

      try {

        int i = 0;
        stmt = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,
            ResultSet.CONCUR_READ_ONLY);

        metaValue = "";

        metaSQL = "select crontaskname, instancename, parameter, value from crontaskparam where crontaskname in ('LAPSYNC','VMMSYNC') and parameter = 'UserMapping'";

        rs = stmt.executeQuery(metaSQL);

        while (rs.next()) {
          // Replace the phone and email types in the user mapping XML
          // with their translations.
          String cname = rs.getString("crontaskname");
          String iname = rs.getString("instancename");
          String pname = rs.getString("parameter");
          String val = rs.getString("value");

          // Replace the work phone type
          int pt = val.indexOf("type=\"UPPER\">{" + workPhone + "}");
          int start = -1;
          if (pt > -1) {
            start = pt;
            String toth = "type=\"UPPER\">{" + workPhone + "}";
            String torp = "type=\"UPPER\">{" + workPhoneTrans + "}";

            start = val.indexOf(toth, start);
            if (start > -1) {

              val = val.substring(0, start) + torp +
                  val.substring(start + toth.length(), val.length());

            }

          }

          String toth2;
          String torp2;

          pt = val.indexOf("type=\"UPPER\">{" + homePhone + "}");
          start = -1;
          if (pt > -1) {
            start = pt;
            toth2 = "type=\"UPPER\">{" + homePhone + "}";
            torp2 = "type=\"UPPER\">{" + homeTrans + "}";
            start = val.indexOf(toth2, start);
            if (start > -1) {

              val = val.substring(0, start) + torp2 +
                  val.substring(start + toth2.length(), val.length());

            }

          }

          // Work phone and work email share the same marker text. When the work phone translation
          // equals the default, the first marker was left unchanged, so the search starts one
          // character past it. Otherwise the search starts at 0, because the first marker now
          // holds the translation.
          pt = val.indexOf("type=\"UPPER\">{" + workEmail + "}", workPhoneTrans.equals(workPhone) ? val.indexOf("type=\"UPPER\">{" + workPhone + "}") + 1 : 0);

          if (pt > -1) {
            start = pt;
            toth2 = "type=\"UPPER\">{" + workEmail + "}";

            torp2 = "type=\"UPPER\">{" + workEmailTrans + "}";
            start = val.indexOf(toth2, start);
            if (start > -1) {
              val = val.substring(0, start) + torp2 +
                  val.substring(start + toth2.length(), val.length());

            }

          }

          metaValue = val;

          // Each row is updated by its full crontaskname, instancename and parameter, so one
          // statement is built per row read.
          metaSQL = "update crontaskparam set value = '" + DBhandler.SQLit(metaValue) +
              "' where crontaskname = '" + DBhandler.SQLit(cname) + "' and instancename = '" +
              DBhandler.SQLit(iname) + "' and parameter = '" + DBhandler.SQLit(pname) + "'";
          updateCrontaskparam.add(metaSQL);

        }

        DBhandler.writeToLog("Updating LDAP XML.");

        Iterator c = updateCrontaskparam.iterator();
        while (c.hasNext()) {
          metaSQL = (String) c.next();
          stmt.execute(metaSQL);
          // Each executed statement counts as one record regardless of the rows it affected.
          this.updatedRecords++;
        }

        rs.close();

        stmt.close();

      }
      catch (SQLException sqle) {
        SQLException se = sqle;
        while (se != null) {
          DBhandler.writeToLog("SQL Error " + se.getErrorCode());
          DBhandler.writeToLog("Error message: " + se.getMessage());
          DBhandler.writeToLog("SQL: " + metaSQL);
          se = se.getNextException();
        }
        if (systemExit) {
          if (updatedRecords == 0) {
            DBhandler.setErrorCode(1);
          } else {
            DBhandler.setErrorCode(2);
          }
        }
      } finally {
        TDTDBHandler.closeStatement(stmt);
      }

    }

    // Requires both a language name from the lookup above and at least one batched update.
    // Otherwise the base language stays as it was.
    if ((revertToBase != null) && (this.databaseUpdated)) {

      DBhandler.writeToLog("Updating Base Language.");

      try {

        stmt = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,
            ResultSet.CONCUR_READ_ONLY);

        // Read before any of the updates below, so it holds the base language that is being
        // replaced.
        String oldBaseLang = DBhandler.getBaseLang();

        // The old base code is disabled and the new one enabled. Then the base code and the
        // language name are written to both maxvars and the maxvartype defaults, each statement
        // counting as one update.
        metaSQL = "update language set enabled = 0 where maxlangcode ='" + oldBaseLang + "'";

        stmt.execute(metaSQL);

        this.updatedRecords++;

        metaSQL = "update language set enabled = 1 where maxlangcode ='" + newBaseLang + "'";

        stmt.execute(metaSQL);

        this.updatedRecords++;

        metaSQL = "update maxvars set varvalue ='" + newBaseLang +
            "' where varname = 'BASELANGUAGE'";

        stmt.execute(metaSQL);

        this.updatedRecords++;

        metaSQL = "update maxvars set varvalue ='" + DBhandler.SQLit(revertToBase) +
            "' where varname = 'LOCAL_LANGUAGE'";

        stmt.execute(metaSQL);

        this.updatedRecords++;

        metaSQL = "update maxvartype set defaultvalue ='" + DBhandler.SQLit(revertToBase) +
            "' where varname = 'LOCAL_LANGUAGE'";

        stmt.execute(metaSQL);

        this.updatedRecords++;

        metaSQL = "update maxvartype set defaultvalue ='" + (newBaseLang) +
            "' where varname = 'BASELANGUAGE'";

        stmt.execute(metaSQL);

        this.updatedRecords++;

        stmt.close();

        DBhandler.writeToLog("Updating special cases for switching Base Language.");

        // Runs only if all six updates above succeeded, since any SQLException jumps straight to
        // the catch.
        DBhandler.updateSpecialLangcodeColumns(newBaseLang, oldBaseLang);

      }
      catch (SQLException sqle) {
        SQLException se = sqle;
        while (se != null) {
          DBhandler.writeToLog("SQL Error " + se.getErrorCode());
          DBhandler.writeToLog("Error message: " + se.getMessage());
          DBhandler.writeToLog("SQL: " + metaSQL);
          se = se.getNextException();
        }
        if (systemExit) {
          if (updatedRecords == 0) {
            DBhandler.setErrorCode(1);
          } else {
            DBhandler.setErrorCode(2);
          }
        }
      } finally {
        TDTDBHandler.closeStatement(stmt);
      }

    }

    if (DBhandler.isDatabaseMaxdemo()) {
    }

    // Runs at the end of every import that gets past the early returns, whether or not anything
    // was updated.
    DBhandler.updateTextSearchIndex();

    DBhandler.writeToLog("Import finished.");
  }

  /**
   * Gates the locale fix, the LDAP XML rewrite and the base-language switch. It stays false unless
   * a batched, non-LONGDESCRIPTION update was executed.
   */
  private boolean databaseUpdated = false; /* Set to true when updating */

  private boolean systemExit = false; /* Set to true if error codes should be set on SQL errors */

  private boolean overrideEN = false; /* Should we override even when the basedb is EN */

  /**
   * Decides between error code 1 (zero) and 2 (non-zero) on SQL errors. It keeps counting across
   * calls on the same instance.
   */
  private int updatedRecords = 0; /* Number of records updated in database */

  private boolean maxMessFix;

  /**
   * Recomputed per table and also read when restoring the original target string after a unit is
   * applied.
   */
  private boolean changeQuotes;

  /**
   * Per-table flag, valid only for the table currently in the loop.
   */
  private boolean tableInDoNotTranslateList;

  private boolean tableInDoNotTranslateList_Maxdemo;

  private TDTDBHandler DBhandler;

  private String ImportDir;

  private String Version;

  private String TargetLang;

  /**
   * Reloaded per table from DBhandler.getXMLcolumns before any unit of that table is checked.
   */
  private ArrayList translatableColumnsForTable = null;

  private String GreatestVersion; /* This is the greatest version we have update with regards to the

   NEW version set in the database */

  private HashMap<String, ArrayList<String>> doNotTranslateList = null;
  /**
   * Holds the freshly reread default list during regeneration, used only as the source of entries
   * to append.
   */
  private HashMap<String, ArrayList<String>> doNotTranslateList_Add = null;
  /**
   * Loaded once while null, extended in place during regeneration, and passed to both second-stage
   * domain updates.
   */
  private HashMap<String, ArrayList<String>> maxdemo_doNotTranslateList = null;

  /**
   * Holds the freshly reread Maxdemo list during regeneration, used only as the source of entries
   * to append.
   */
  private HashMap<String, ArrayList<String>> doNotTranslateList_Add_Maxdemo = null;

  private String PMPName;

  private String localeForDomain; // The locale to use for the domain to fix

  // Upper and lower cases

  private ArrayList upgradeTablesList;

  /**
   * Checked only after duplicates are found in the domain XLIFF files.
   */
  private boolean exitOnDomainErrors; // Import stops very soon if there is a

  // problem with a domain (before any data is

  // commited to db).

  /* Array containing all the non translatable tables in a database */
  ArrayList doNotTranslateTables = new ArrayList();
}
