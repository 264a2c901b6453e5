package psdi.tools;

import java.sql.Connection;

/**
 * Brings the SQL Server full-text index in line after the language of the texts has changed. The
 * other databases keep no such index, so there it has nothing to do.
 */
public class UpdateTextIndex
{
	public UpdateTextIndex()
	{
	}

	public void updateSSTextIndex(Connection con, String logDir) throws Exception
	{
		if (con.getMetaData().getDatabaseProductName().toUpperCase().indexOf("MICROSOFT") < 0)
			return;
		throw new Exception("The SQL Server text index is not kept by this build.");
	}
}
