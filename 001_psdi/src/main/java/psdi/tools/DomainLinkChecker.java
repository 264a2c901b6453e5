package psdi.tools;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Finds the persistent columns whose values come from a domain, so that a changed domain value
 * can be changed in them too.
 */
public class DomainLinkChecker
{
	/**
	 * The columns linked to each domain, keyed by domain id.
	 */
	public static HashMap<String, ArrayList<ColumnLinkToDomain>> getAllColumnDomainLinks(Connection con) throws SQLException
	{
		HashMap<String, ArrayList<ColumnLinkToDomain>> links = new HashMap<String, ArrayList<ColumnLinkToDomain>>();
		Statement stmt = con.createStatement();
		try
		{
			ResultSet rset = stmt.executeQuery("select domainid, entityname, columnname from maxattribute where domainid is not null and persistent = 1 and entityname is not null");
			while (rset.next())
			{
				String domainID = rset.getString(1).toUpperCase();
				ArrayList<ColumnLinkToDomain> columns = links.get(domainID);
				if (columns == null)
				{
					columns = new ArrayList<ColumnLinkToDomain>();
					links.put(domainID, columns);
				}
				columns.add(new ColumnLinkToDomain(rset.getString(2), rset.getString(3), null));
			}
		}
		finally
		{
			stmt.close();
		}
		return links;
	}

	/**
	 * The link's where clause with :domainid bound to the domain.
	 */
	public static String getActualWhere(String updateWhere, String domainId)
	{
		return updateWhere.replaceAll("(?i):domainid", "'" + domainId.replaceAll("'", "''") + "'");
	}
}
