package psdi.xlate;

import java.io.OutputStreamWriter;

/**
 * Class that contains the XLIFF information
 */

public class TDTXLIFFData
{
        /**
         * Static and not final, so a change applies to every instance. Source and target text
         * longer than this is wrapped by writeTransUnit.
         */
        private static int MAX_STRING_LENGTH = 1000;
	private int maxLen;		//Maximum length of the allowable translation
	private int transUnitID;	//Unique identifier for this entity
	private String SourceLanguage;	//Source language to translate
	private String TargetLanguage;	//Language for the translation
	private String SourceString;	//Strings that need to be translated
	private String TargetString;	//TargetString translation
	private String DatabaseColumn;	//Database column information
	private String comment;		//Comment meta data
	private String DatabaseTable;	//Database table information
	private String DatabaseID;		//Database ID of application
	private String DatabaseIDColumn;	//Database column for the DatabaseID of application
	private String DatabaseMessageID = null;	//Database column MESSAGEID value
	private String DatabaseMessagePreFix = null; //Database MESSAGEPREFIX value
	private boolean deletedRecord = false;		//True if the record has been deleted from the database
	private boolean doNotEscape = false;			//Written out as the NotEscape reference
	private boolean doNotTranslate = false; //If true, do not allow the string to get translated
	private boolean MLSupported = false;		//True if the column is supported.
	private boolean MLInUse = false;			//Written out as the MLInUse reference
	private String DatabaseVersion;			//Version of the column
	private String ResourceName;		//Name of the resource the strings belong to

	/**
	 * Every written line ends with CRLF, whatever the platform.
	 */
	private static String	newLine = "\r\n";
	//List of special characters to be replace for their XLIFF data
	private static String[] searchFor = {"<", ">", "&", "\"", "'", "\n", "\r"};
	/**
	 * Parallel to searchFor: entry i replaces searchFor[i], and convertFromXLiff maps it back the
	 * same way, so both arrays must keep the same order and length.
	 */
	private static String[] replaceWith = {"&lt;", "&gt;", "&amp;", "&quot;", "&apos;", "&#xA;", "&#xD;"};
	/**
	 * Constructor of creating a TDTXLIFFData entity
	 */
	public TDTXLIFFData()
	{

	}

	/**
	 * Constructor of creating a TDTXLIFFData entity
	 */
	public TDTXLIFFData(String NewSourceLanguage, String TargetLanguages, String NewDatabaseTable, String NewDatabaseIDColumn)
	{
		DatabaseTable = NewDatabaseTable;
		SourceLanguage = NewSourceLanguage;
		TargetLanguage = TargetLanguages;
		DatabaseIDColumn = NewDatabaseIDColumn;
	}

	/**
	 * Constructor of creating a TDTXLIFFData entity
	 */

	public TDTXLIFFData(int NewTransUnitID, int NewmaxLen, String NewSourceString, String NewTargetString, String NewDatabaseColumn, String NewDatabaseID, String NewComment, boolean NewDeletedRecord, boolean NewDoNotEscape, boolean NewDoNotTranslate, boolean NewMLSupported, boolean NewMLInUse, String NewDatabaseVersion)
	{
		// This constructor leaves the languages, table, ID column, message fields and resource
		// name null.
		transUnitID = NewTransUnitID;
		maxLen = NewmaxLen;
		SourceString = NewSourceString;
		TargetString = NewTargetString;
		DatabaseColumn = NewDatabaseColumn;
		DatabaseID = NewDatabaseID;
		comment = NewComment;
		deletedRecord = NewDeletedRecord;
		doNotEscape = NewDoNotEscape;
		doNotTranslate = NewDoNotTranslate;
		MLSupported = NewMLSupported;
		MLInUse = NewMLInUse;
		DatabaseVersion = NewDatabaseVersion;
	}
	/**
	 * Copy constructor of making a copy of the TDTXLIFFData entity
	 */

	public TDTXLIFFData(TDTXLIFFData srcData)
	{
		// Copies every field, including those only set through setters: message ID, prefix and
		// resource name. The String fields share the same objects as srcData.
		maxLen = srcData.getMaxLen();
		transUnitID = srcData.getTransUnitID();
		SourceLanguage = srcData.getSourceLanguage();
		TargetLanguage = srcData.getTargetLanguage();
		SourceString = srcData.getSourceString();
		TargetString = srcData.getTargetString();
		DatabaseColumn = srcData.getDatabaseColumn();
		comment = srcData.getComment();
		DatabaseTable = srcData.getDatabaseTable();
		DatabaseID = srcData.getDatabaseID();
		DatabaseIDColumn = srcData.getDatabaseIDColumn();
		DatabaseMessageID = srcData.getDatabaseMessageID();
		DatabaseMessagePreFix = srcData.getDatabaseMessagePreFix();
		deletedRecord = srcData.getDeletedRecord();
		doNotEscape = srcData.getDoNotEscape();
		doNotTranslate = srcData.getDoNotTranslate();
		MLSupported = srcData.getMLSupported();
		MLInUse = srcData.getMLInUse();
		DatabaseVersion = srcData.getDatabaseVersion();
		ResourceName = srcData.getResourceName();
	}

	/**
	 * Updates the transUnitID field
	 */
	public void setTransUnitID(int NewTransUnitID)
	{
		transUnitID = NewTransUnitID;
	}
	
	/**
	 * Updates the maximum length field
	 */
	public void setMaxLen(int NewmaxLen)
	{
		maxLen = NewmaxLen;
	}
	
	/**
	 * Updates the SourceLanguage field
	 */
	public void setSourceLanguage(String NewSourceLanguage)
	{
		SourceLanguage = NewSourceLanguage;
	}

	/**
	 * Updates the TargetLanguage field
	 */
	public void setTargetLanguage(String NewTargetLanguage)
	{
		TargetLanguage = NewTargetLanguage;
	}

	/**
	 * Updates the SourceString field
	 */
	public void setSourceString(String NewSourceString)
	{
		SourceString = NewSourceString;
	}

	/**
	 * Updates the TargetString field
	 */
	public void setTargetString(String NewTargetString)
	{
		TargetString = NewTargetString;
	}

	/**
	 * Updates the DatabaseTable field
	 */
	public void setDatabaseTable(String NewDatabaseTable)
	{
		DatabaseTable = NewDatabaseTable;
	}
	/**
	 * Updates the DatabaseColumn field
	 */
	public void setDatabaseColumn(String NewDatabaseColumn)
	{
		DatabaseColumn = NewDatabaseColumn;
	}
	/**
	 * Updates the DatabaseID field
	 */
	public void setDatabaseID(String NewDatabaseID)
	{
		DatabaseID = NewDatabaseID;
	}
	/**
	 * Updates the DatabaseIDColumn field
	 */
	public void setDatabaseIDColumn(String NewDatabaseIDColumn)
	{
		DatabaseIDColumn = NewDatabaseIDColumn;
	}

	/**
	 * Updates the DatabaseMessageID field
	 */
	public void setDatabaseMessageID(String NewDatabaseMessageID)
	{
		DatabaseMessageID = NewDatabaseMessageID;
	}
	/**
	 * Updates the DatabaseMessagePreFix field
	 */
	public void setDatabaseMessagePreFix(String NewDatabaseMessagePreFix)
	{
		DatabaseMessagePreFix = NewDatabaseMessagePreFix;
	}
	/**
	 * Updates the Comment field
	 */
	public void setComment(String NewComment)
	{
		comment = NewComment;
	}

	/**
	 * Updates the deletedRecord field
	 */
	public void setDeletedRecord(boolean NewDeletedRecord)
	{
		deletedRecord = NewDeletedRecord;
	}
	/**
	 * Updates the doNotEscape field
	 */
	public void setDoNotEscape(boolean NewDoNotEscape)
	{
		doNotEscape = NewDoNotEscape;
	}
	/**
	 * Updates the doNotTranslate field
	 */
	public void setDoNotTranslate(boolean NewDoNotTranslate)
	{
		doNotTranslate = NewDoNotTranslate;
	}
	/**
	 * Updates the MLSupported field
	 */
	public void setMLSupported(boolean NewMLSupported)
	{
		MLSupported = NewMLSupported;
	}
	/**
	 * Updates the MLInUse field
	 */
	public void setMLInUse(boolean NewMLInUse)
	{
		MLInUse = NewMLInUse;
	}
	/**
	 * Updates the DatabaseVersion field
	 */
	public void setDatabaseVersion(String NewDatabaseVersion)
	{
		DatabaseVersion = NewDatabaseVersion;
	}
	/**
	 * Updates the ResourceName field
	 */
	public void setResourceName(String NewResourceName)
	{
		ResourceName = NewResourceName;
	}
	/*** Getters ******************************************************************************/
	/**
	 * Retrieves transUnitID
	 */
	public int getTransUnitID()
	{
		return transUnitID;
	}
	/**
	 * Retrieves maxLen
	 */
	public int getMaxLen()
	{
		return maxLen;
	}
	/**
	 * Retrieves SourceLanguage
	 */
	public String getSourceLanguage()
	{
		return SourceLanguage;
	}
	/**
	 * Retrieves TargetLanguage
	 */
	public String getTargetLanguage()
	{
		return TargetLanguage;
	}
	/**
	 * Retrieves SourceString
	 */
	public String getSourceString()
	{
		return SourceString;
	}
	/**
	 * Retrieves TargetString
	 */
	public String getTargetString()
	{
		return TargetString;
	}
	/**
	 * Retrieves DatabaseColumn
	 */
	public String getDatabaseColumn()
	{
		return DatabaseColumn;
	}
	/**
	 * Retrieves Comment
	 */
	public String getComment()
	{
		return comment;
	}
	/**
	 * Retrieves DatabaseTable
	 */
	public String getDatabaseTable()
	{
		return DatabaseTable;
	}
	/**
	 * Retrieves DatabaseID
	 */
	public String getDatabaseID()
	{
		return DatabaseID;
	}
	/**
	 * Retrieves DatabaseIDColumn
	 */
	public String getDatabaseIDColumn()
	{
		return DatabaseIDColumn;
	}
	/**
	 * Retrieves DatabaseMessageID
	 */
	public String getDatabaseMessageID()
	{
		return DatabaseMessageID;
	}
	/**
	 * Retrieves DatabaseMessagePreFix
	 */
	public String getDatabaseMessagePreFix()
	{
		return DatabaseMessagePreFix;
	}
	/**
	 * Retrieves deletedRecord
	 */
	public boolean getDeletedRecord()
	{
		return deletedRecord;
	}
	/**
	 * Retrieves doNotEscape
	 */
	public boolean getDoNotEscape()
	{
		return doNotEscape;
	}
	/**
	 * Retrieves doNotTranslate
	 */
	public boolean getDoNotTranslate()
	{
		return doNotTranslate;
	}
	/**
	 * Retrieves MLSupported
	 */
	public boolean getMLSupported()
	{
		return MLSupported;
	}
	/**
	 * Retrieves MLInUse
	 */
	public boolean getMLInUse()
	{
		return MLInUse;
	}
	/**
	 * Retrieves DatabaseVersion
	 */
	public String getDatabaseVersion()
	{
		return DatabaseVersion;
	}
	/**
	 * Returns true if the record is suppose to be deleted from the database.
	 */
	public boolean isDeleted()
	{
		return deletedRecord;
	}
	/**
	 * Returns true if the string needs to be translation.
	 */
	public boolean isTranslatable()
	{
		// Always the inverse of doNotTranslate, just as isDeleted always equals getDeletedRecord.
		return !doNotTranslate;
	}
	/**
	 * Returns the resource name which the string belongs to
	 */
	public String getResourceName()
	{
		return ResourceName;
	}
	/**
	 * Writes out the TransUnit Header
	 */

	public boolean writeTransHeader(OutputStreamWriter transFile)
	{
		boolean writeOK = true;

		try
		{
			// The header opens xliff, file and group, which writeTransFooter closes. The header
			// must be written once before any unit and the footer once after the last.
			transFile.write("<?xml version=\"1.0\" encoding='UTF-8'?>" + newLine);
			transFile.write("<xliff version='1.1' xmlns='urn:oasis:names:tc:xliff:document:1.1' xmlns:sup='maximo'>" + newLine);
			transFile.write(" <file original='" + DatabaseTable + ".xliff' source-language='" + SourceLanguage + "' target-language='" + TargetLanguage + "' datatype='plaintext'>" + newLine);
			transFile.write("  <group>" + newLine);
			transFile.write("   <sup:SourceInfo>" + newLine);
			transFile.write("    <sup:Table>" + DatabaseTable + "</sup:Table>" + newLine);
			transFile.write("    <sup:ID-col>" + DatabaseIDColumn + "</sup:ID-col>" + newLine);
			transFile.write("   </sup:SourceInfo>" + newLine);
			transFile.flush();
		}
		catch (Exception e)
		{
			// On any exception false is returned and the stack trace goes to standard output.
			// Lines written before the failure remain.
			writeOK = false;
			e.printStackTrace(System.out);
		}
		return writeOK;
	}
	
	/**
	 * Writes out one trans-unit; sizeUnit is written as its size-unit attribute
	 */

	public int writeTransUnit(OutputStreamWriter transFile, String sizeUnit)
	{
		
		int writeCount = 0;
		int notEscape = 0;
		int ML = 0;
		int MLInUseInXLIFF = 0;
		String newSourceString = "";
		String newTargetString = "";

		// The flags are written as 0 or 1 in the sup:Reference elements.
		if (doNotEscape)
		{
			notEscape = 1;
		}
		
		if (MLSupported)
		{
			ML = 1;
		}
		if (MLInUse)
		{
			MLInUseInXLIFF = 1;
		}

		// A null comment is replaced in the field itself, so getComment returns the default text
		// after this call.
		if (comment == null)
			comment = "No comment found.";

		// With a null SourceString nothing is written and 0 is returned. 1 is returned only after
		// the whole unit was written and flushed.
		if (SourceString != null)
		{
			try
			{
				// A deleted record is written inside an XML comment, so the unit is still in the
				// file but a reader of the XLIFF ignores it.
				if (deletedRecord)
				{
					/* In other words, write out a comment instead of the real record - 
					 * no real translation will occur on this record...
					 */
					transFile.write("<!--" + newLine);
				}
				transFile.write("   <trans-unit id='" + transUnitID + "' size-unit='" + sizeUnit + "' maxwidth='" + maxLen + "'>" + newLine);
	        // Note: allow up to MAX_STRING_LENGTH characters per line
				newSourceString = "";
				boolean bFoundCarriageReturn = false;
				StringBuffer newSourceStringBuff = new StringBuffer();
				while (SourceString.length() > MAX_STRING_LENGTH)
				{
		        // search for the next blank after MAX_STRING_LENGTH
		        int  nCarriageReturnLocation = SourceString.indexOf(" ", MAX_STRING_LENGTH); // substring from 0 to nCarriageReturnLocation
		        
		        if (nCarriageReturnLocation > -1)
		        {
		      	  // skip over consecutive ' ' characters
		      	  while (SourceString.substring(nCarriageReturnLocation, nCarriageReturnLocation + 1).equals(" "))
		      	  {
		      		  nCarriageReturnLocation += 1;
		      	  }
		        // After a run of blanks is skipped, stepping back one leaves the cut on the last
		        // blank of the run. The earlier blanks stay at the end of the chunk, and the last
		        // one is dropped by the +1 below.
		        nCarriageReturnLocation -= 1;
		        } else
		        {
		      	  // set 'nCarriageReturnLocation' to the maximum string length allowed
		      	  nCarriageReturnLocation = MAX_STRING_LENGTH;
		        }

		        newSourceStringBuff.append(SourceString.substring(0, nCarriageReturnLocation));
		        newSourceStringBuff.append(newLine);
		        newSourceStringBuff.append("    ");
		        // The wrapped text is written back into the field, so calling this method again on
		        // the same object works on text that already holds the inserted line breaks.
		        SourceString = SourceString.substring(nCarriageReturnLocation + 1, SourceString.length());
						
						bFoundCarriageReturn = true;
				}
				newSourceString = newSourceStringBuff.toString();
				if (bFoundCarriageReturn)
				{
					// Without a cut the field keeps its value. With cuts, each chunk is followed
					// by CRLF and four blanks of indentation.
					SourceString = newSourceString + SourceString;
				}
				
		        newTargetString = "";
				bFoundCarriageReturn = false;
		        StringBuffer newTargetStringBuff = new StringBuffer();
				// TargetString has no null check. When it is null, the exception is caught below
				// and 0 is returned, but the lines already passed to transFile are not taken back.
				while (TargetString.length() > MAX_STRING_LENGTH)
				{
		         // search for the next blank after MAX_STRING_LENGTH
		         int  nCarriageReturnLocation = TargetString.indexOf(" ", MAX_STRING_LENGTH);
		        
		         if (nCarriageReturnLocation > -1)
		         {
		      	   // skip over consecutive ' ' characters
					   while (TargetString.substring(nCarriageReturnLocation, nCarriageReturnLocation + 1).equals(" "))
					   {
						 nCarriageReturnLocation += 1;
					   }
				  nCarriageReturnLocation -= 1;
				 } else
				 {
		      	  // set 'nCarriageReturnLocation' to the maximum string length allowed
				   nCarriageReturnLocation = MAX_STRING_LENGTH;
				 }

				 newTargetStringBuff.append(TargetString.substring(0, nCarriageReturnLocation));
				 newTargetStringBuff.append(newLine);
				 newTargetStringBuff.append("    ");
				 TargetString = TargetString.substring(nCarriageReturnLocation + 1, TargetString.length());
	
				 bFoundCarriageReturn = true;
				}
				newTargetString = newTargetStringBuff.toString();
				if (bFoundCarriageReturn)
				{
				 TargetString = newTargetString + TargetString;
				}
				
				// The markers enclose only the source and target elements.
				if (doNotTranslate)
				{
					transFile.write("    <!-- START NON-TRANSLATABLE -->" + newLine);
				}
				transFile.write("    <source>" + SourceString + "</source>" + newLine);
				transFile.write("    <target>" + TargetString + "</target>" + newLine);
				if (doNotTranslate)
				{
					transFile.write("    <!-- END NON-TRANSLATABLE -->" + newLine);
				}
				transFile.write("    <sup:Reference Type='Column'>" + DatabaseColumn + "</sup:Reference>" + newLine);
				transFile.write("    <sup:Reference Type='DatabaseID'>" + DatabaseID + "</sup:Reference>" + newLine);
				transFile.write("    <sup:Reference Type='Comment'>" + comment + "</sup:Reference>" + newLine);    
				transFile.write("    <sup:Reference Type='NotEscape'>" + notEscape + "</sup:Reference>" + newLine);
				transFile.write("    <sup:Reference Type='MLSupported'>" + ML + "</sup:Reference>" + newLine);
				transFile.write("    <sup:Reference Type='MLInUse'>" + MLInUseInXLIFF + "</sup:Reference>" + newLine);
				transFile.write("    <sup:Reference Type='Version'>" + DatabaseVersion + "</sup:Reference>" + newLine);
				// These three references are written only when set, so a reader must treat them as
				// optional.
				if (DatabaseMessageID != null)
				{
					transFile.write("    <sup:Reference Type='MessageID'>" + DatabaseMessageID + "</sup:Reference>" + newLine);
				}
				if (DatabaseMessagePreFix != null)
				{
					transFile.write("    <sup:Reference Type='MessagePreFix'>" + DatabaseMessagePreFix + "</sup:Reference>" + newLine);
				}
				if (ResourceName != null)
				{
					transFile.write("    <sup:Reference Type='ResourceName'>" + ResourceName + "</sup:Reference>" + newLine);
				}
				transFile.write("   </trans-unit>" + newLine);
				if (deletedRecord)
				{
					transFile.write("-->" + newLine);
				}
				
				transFile.flush();
				writeCount += 1;
			}
			catch (Exception e)
			{
				e.printStackTrace(System.out);
			}
		}
		return writeCount;
	}
	/**
	 * Writes out the TransUnit finishing comments
	 */

	public static boolean writeTransFooter(OutputStreamWriter transFile)
	{
		boolean writeOK = true;

		try
		{
			transFile.write("  </group>" + newLine);
			transFile.write(" </file>" + newLine);
			transFile.write("</xliff>" + newLine);
			transFile.flush();
		}
		catch (Exception e)
		{
			writeOK = false;
			e.printStackTrace(System.out);
		}
		return writeOK;
	}
	/**
	 * Convert the internal string that is normal into the translation with
	 * proper XLIFF standards.
	 */
	public void convertInternalStringToXliff()
	{
		// convertToXLiff leaves existing entities as they are, so calling this twice does not
		// escape twice.
		SourceString = convertToXLiff(SourceString);
		TargetString = convertToXLiff(TargetString);
		comment = convertToXLiff(comment);
	}
	/**
	 * Convert the internal string to normal text from the XLIFF file.
	 */
	public void convertInternalStringFromXliff()
	{
		SourceString = convertFromXLiff(SourceString);
		TargetString = convertFromXLiff(TargetString);
		comment = convertFromXLiff(comment);
	}
	/**
	 * Convert the internal string that is normal into the translation with
	 * proper XLIFF standards.
	 */
	public void convertInternalVariableToXliff(boolean forTrans)
	{
		// Only source and target are converted here. With forTrans false only brace variables
		// become placeholders.
		SourceString = escapeVariables(SourceString,forTrans);
		TargetString = escapeVariables(TargetString,forTrans);
	}
	/**
	 * Convert the internal string to normal text from the XLIFF file.
	 */
	public void convertInternalVariableFromXliff()
	{
		SourceString = unEscapeVariables(SourceString);
		TargetString = unEscapeVariables(TargetString);
		comment = unEscapeVariables(comment);
		DatabaseID = unEscapeVariables(DatabaseID);
	}
	/**
	 * Convert special characters to XLIFF format.
	 */
	public static String convertToXLiff(String orgData)
	{
		if (orgData == null)
		{
			return null;
		}
		int lastLoc = 0, found = 0, maxWidthReplacement = 0;
		String returnString = orgData;
		try
		{
			for (int i = 0; i < searchFor.length; i++)
			{
				lastLoc = 0;
				lastLoc = orgData.indexOf(searchFor[i], lastLoc);
				while (lastLoc > -1)
				{
					found = 0;
					maxWidthReplacement = 0;
					// skip characters that already start an escaped entity
					for (int x = 0; x < replaceWith.length; x++)
					{
						// Every entity in replaceWith starts with '&', so this match can only
						// succeed while searching for "&". An '&' that already begins an entity is
						// stepped over by the longest matching entity instead of becoming "&amp;".
						// Example: "a<b &amp; c" becomes "a&lt;b &amp; c".
						if (lastLoc == orgData.indexOf(replaceWith[x], lastLoc))
						{
							found = 1;
							if (replaceWith[x].length() > maxWidthReplacement)
							{
								maxWidthReplacement = replaceWith[x].length();
							}
						}
					}
					if (found == 0)
					{
						returnString = orgData.substring(0, lastLoc) + replaceWith[i] + orgData.substring(lastLoc + searchFor[i].length(), orgData.length());
						// Resume after the inserted entity so its own '&' is not matched again.
						lastLoc += replaceWith[i].length();
						orgData = returnString;
					}
					else
					{
						lastLoc += maxWidthReplacement;
					}
					lastLoc = orgData.indexOf(searchFor[i], lastLoc);
				}
			}
		}
		catch (Exception e)
		{
			// On an exception the text converted so far is returned and the line is printed to
			// standard output.
			System.out.println("Unable to escape the following line to proper XLIFF standard:");
			System.out.println(orgData);
		}
		return returnString;
	}
	/**
	 * Convert special characters from XLIFF to the internal normal format.
	 */
	public static String convertFromXLiff(String orgData)
	{
		if (orgData == null)
		{
			return null;
		}
		int lastLoc = 0;
		String returnString = orgData;
		// Entities are decoded in array order, one pass each. Example: "&amp;lt;" holds no "&lt;"
		// during the first pass and only becomes "&lt;" in the "&amp;" pass, so it is returned as
		// "&lt;" and not "<".
		for (int i = 0; i < replaceWith.length; i++)
		{
			lastLoc = 0;
			lastLoc = orgData.indexOf(replaceWith[i], lastLoc);
			while (lastLoc > -1)
			{
				returnString = orgData.substring(0, lastLoc) + searchFor[i] + orgData.substring(lastLoc + replaceWith[i].length(), orgData.length());
				lastLoc += searchFor[i].length();
				orgData = returnString;
				lastLoc = orgData.indexOf(replaceWith[i], lastLoc);
			}
		}
		return returnString;
	}
	/**
	 * Convert the variables to the XLIFF file.  For example, WELCOME BACK {USER}
	 * @param orgData String data to be check and incorporated into XLIFF format
	 * @param forTrans true if this file is to be translated, false otherwise
	 * @return orgData in XLIFF format.
	 */
	public static String escapeVariables(String orgData, boolean forTrans)
	{
		String returnString = "";
		if (orgData == null)
		{
			return null;
		}
		int lastLoc = 0;
		String CopyData = "";
		try
		{
			/* check to see if the location string contains a {} escaped string */
			lastLoc = orgData.indexOf("{", lastLoc);
			String dataID;
			String replacementString;
			while (lastLoc > -1)
			{
				// A "{" with no "}" after it makes indexOf return -1 and substring throw. The
				// IndexOutOfBoundsException is caught below, and orgData is returned as far as it
				// was converted.
				dataID = orgData.substring(lastLoc + 1, orgData.indexOf("}", lastLoc));
				replacementString = "<ph id=\"" + dataID + "\">{" + dataID + "}</ph>";
				returnString = orgData.substring(0, lastLoc) + replacementString + orgData.substring(orgData.indexOf("}", lastLoc) + 1, orgData.length());
				// The placeholder still contains "{dataID}", so the search must resume past its
				// end or the same brace would be found again and again.
				lastLoc += replacementString.length();
				orgData = returnString;
				lastLoc = orgData.indexOf("{", lastLoc);
			}
	
			/* check to see if the location string contains a :variable reference */
			if (forTrans)
			{
				String dataID2 = "";
				// The brace loop only ends with lastLoc at -1, and indexOf treats a negative start
				// as 0, so the colon search covers the whole string.
				lastLoc = orgData.indexOf(":", lastLoc);
				while (lastLoc > -1)
				{
					if (lastLoc == (orgData.length() - 1) || lastLoc == -1)
					{
						lastLoc = -1;
					}
					else if (orgData.charAt(lastLoc + 1) == ' ')
					{
						lastLoc = orgData.indexOf(":", lastLoc + 1);
					}
					else if ((orgData.charAt(lastLoc + 1) < 'A' || orgData.charAt(lastLoc + 1) > 'Z') && (orgData.charAt(lastLoc + 1) < 'a' || orgData.charAt(lastLoc + 1) > 'z'))
					{
						lastLoc = orgData.indexOf(":", lastLoc + 1);
					}
					else
					{
						int beginLocation = lastLoc;
						// The token runs from the colon up to the first line feed after it. Only
						// if there is none does it stop at the first blank, and failing that at
						// the end of the string.
						int endLocation = orgData.indexOf("\n", lastLoc);
						if (endLocation == -1)
						{
							endLocation = orgData.indexOf(" ", lastLoc);
						}
						if (endLocation == -1)
						{
							endLocation = orgData.length();
						}
						dataID = orgData.substring(beginLocation, endLocation);
						// The four characters before the colon are upper-cased. If they end with "
						// RE" or "[XSD", the token is treated like ":MM" and left as plain text.
						if (lastLoc > 4)
						{
							CopyData = orgData.substring(lastLoc-4,lastLoc).toUpperCase();
							if (CopyData.endsWith(" RE"))
							{ /* check to see if the location string contains a date format used in a regular expression */
								dataID = ":MM";
							}
							if (CopyData.endsWith("[XSD"))
							{ /* check if the location string is a pattern used in an Xmeta Definition */
								dataID = ":MM";
							}
						}
						// The exact tokens checked below, and any token holding "/", "\" or "-",
						// are left as plain text. Clearing dataID2 means a skipped token at the
						// end of the string gets no trailing blank.
						if (dataID.equals(":MM"))
						{
							lastLoc = orgData.indexOf(":", lastLoc + 1);
							dataID2 = "";
							continue;
						}
						if (dataID.equals(":MM)"))
						{
							lastLoc = orgData.indexOf(":", lastLoc + 1);
							dataID2 = "";
							continue;
						}
						if (dataID.equals(":MM:SS)"))
						{
							lastLoc = orgData.indexOf(":", lastLoc + 1);
							dataID2 = "";
							continue;
						}
						if (dataID.equals(":MM:SS"))
						{
							lastLoc = orgData.indexOf(":", lastLoc + 1);
							dataID2 = "";
							continue;
						}
						if (dataID.equals(":SS)"))
						{
							lastLoc = orgData.indexOf(":", lastLoc + 1);
							dataID2 = "";
							continue;
						}
						if (dataID.equals(":SS"))
						{
							lastLoc = orgData.indexOf(":", lastLoc + 1);
							dataID2 = "";
							continue;
						}
						if (dataID.equals(":N"))
						{
							lastLoc = orgData.indexOf(":", lastLoc + 1);
							dataID2 = "";
							continue;
						}
						if (dataID.indexOf("/") > -1)
						{ /* check to see if the location string is a date */
							lastLoc = orgData.indexOf(":", lastLoc + 1);
							dataID2 = "";
							continue;
						}
						if (dataID.indexOf("\\") > -1)
						{ /* check to see if the location string is a date */
							lastLoc = orgData.indexOf(":", lastLoc + 1);
							dataID2 = "";
							continue;
						}
						if (dataID.indexOf("-") > -1)
						{ /* check to see if the location string is a date */
							lastLoc = orgData.indexOf(":", lastLoc + 1);
							dataID2 = "";
							continue;
						}
						// Example: with forTrans, "Hello :name" becomes "Hello <ph
						// id=":name">:name</ph>" followed by one blank added below.
						dataID2 = "<ph id=\"" + dataID + "\">" + dataID + "</ph>";
						returnString = orgData.substring(0, beginLocation) + dataID2 + orgData.substring(endLocation, orgData.length());
						// lastLoc is still the colon's position, so adding the placeholder length
						// resumes the search after the placeholder, whose text repeats the colon.
						lastLoc += dataID2.length();
						orgData = returnString;
						lastLoc = orgData.indexOf(":", lastLoc);
					}
				}
				// The blank is added only when the last converted placeholder ends the string.
				// unEscapeVariables does not remove it.
				if (!dataID2.equals(""))
				{
					if (orgData.endsWith(dataID2))
					{ /* if the last placeholder ends the string, then force a space here.*/
						orgData += " ";
					}
				}
			}
		}
		catch (IndexOutOfBoundsException e)
		{
			System.out.println("Unable to escape the following line to proper XLIFF standard:");
			System.out.println(orgData);
		}
		return orgData;
	}
	/**
	 * Convert the variables from the XLIFF file.  For example, WELCOME BACK {USER}
	 * @param orgData String in XLIFF data to turn into regular text.
	 * @return orgData in regular text format.
	 */
	public static String unEscapeVariables(String orgData)
	{
		if (orgData == null)
		{
			return null;
		}
		String returnString;
		int lastLoc = 0;
		/* check to see if the location string contains a <ph> placeholder */
		lastLoc = orgData.indexOf("<ph", lastLoc);
		while (lastLoc > -1)
		{
			// Keeps only the text between the first "\">" and the first "</ph>" after "<ph". So
			// "<ph id=":name">:name</ph>" becomes ":name", and a brace placeholder becomes "{X}"
			// again. A "<ph" without a later "</ph>" makes substring throw, and nothing here
			// catches it.
			String dataID = orgData.substring(orgData.indexOf("\">", lastLoc) + 2, orgData.indexOf("</ph>", lastLoc));
			returnString = orgData.substring(0, lastLoc) + dataID + orgData.substring(orgData.indexOf("</ph>", lastLoc) + 5, orgData.length());
			orgData = returnString;
			// The restored text replaces the placeholder at lastLoc, so the search resumes from
			// the same position.
			lastLoc = orgData.indexOf("<ph", lastLoc);
		}
		return orgData;
	}
}
