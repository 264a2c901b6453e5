package psdi.tools;

/**
 * A column whose values come from a domain, with an optional extra where clause that limits the
 * rows it holds for that domain.
 */
public class ColumnLinkToDomain
{
	private String tableName;
	private String columnName;
	private String updateWhere;

	public ColumnLinkToDomain(String tableName, String columnName, String updateWhere)
	{
		this.tableName = tableName;
		this.columnName = columnName;
		this.updateWhere = updateWhere;
	}

	public String getTableName()
	{
		return tableName;
	}

	public String getColumnName()
	{
		return columnName;
	}

	public String getUpdateWhere()
	{
		return updateWhere;
	}
}
