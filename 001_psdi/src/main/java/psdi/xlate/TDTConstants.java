package psdi.xlate;

import java.io.File;
import java.io.FileInputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.StringTokenizer;

import psdi.server.VersionXML;

/**
 * Folders and version strings of the translation toolkit. The XLIFF files of a language live in
 * PMP_XLIFF_ROOT/<lang>/xliff, those of an add-on product in a folder named after it below that.
 */
public class TDTConstants
{
	public static final String PMP_XLIFF_ROOT = "." + File.separator + "xliff";

	private static final String PRODUCT_DIR = ".." + File.separator + ".." + File.separator + "applications" + File.separator + "maximo" + File.separator + "properties" + File.separator + "product";

	public static String getMultiLangDir(String lang)
	{
		return PMP_XLIFF_ROOT + File.separator + lang + File.separator + "xliff";
	}

	public static String getPMPDir(String lang, String pmpName)
	{
		return getMultiLangDir(lang) + File.separator + pmpName;
	}

	public static String getDefaultImportDir(String lang)
	{
		return getMultiLangDir(lang);
	}

	/**
	 * True if version v1 is later than v2. Versions read Vmmmm-bbb, e.g. V7116-173.
	 */
	public static boolean isLater(String v1, String v2)
	{
		long[] a = versionParts(v1);
		long[] b = versionParts(v2);
		if (a[0] != b[0])
			return a[0] > b[0];
		return a[1] > b[1];
	}

	private static long[] versionParts(String version)
	{
		long[] parts = new long[2];
		StringTokenizer t = new StringTokenizer(version.substring(1), "-");
		for (int i = 0; i < 2 && t.hasMoreTokens(); i++)
			parts[i] = Long.parseLong(t.nextToken());
		return parts;
	}

	/**
	 * The database level of the base product, from the MAXUPG system variable; null if not found.
	 */
	public static String getCoreDBVersionString(Connection con)
	{
		return getMaxVar(con, "MAXUPG");
	}

	/**
	 * The database level of an add-on product, from the system variable its product file names;
	 * null if not found.
	 */
	public static String getPMPDBVersionString(Connection con, String pmpName)
	{
		try
		{
			HashMap<String, String> prodInfo = VersionXML.isOKToGo(new FileInputStream(PRODUCT_DIR + File.separator + pmpName + ".xml"));
			if (prodInfo == null || prodInfo.get("dbmaxvarname") == null)
				return null;
			return getMaxVar(con, prodInfo.get("dbmaxvarname"));
		}
		catch (Exception e)
		{
			return null;
		}
	}

	private static String getMaxVar(Connection con, String varName)
	{
		String value = null;
		try
		{
			PreparedStatement stmt = con.prepareStatement("select varvalue from maxvars where varname = ?");
			stmt.setString(1, varName);
			ResultSet rset = stmt.executeQuery();
			if (rset.next())
				value = rset.getString(1);
			stmt.close();
		}
		catch (Exception e)
		{
			value = null;
		}
		return value;
	}
}
