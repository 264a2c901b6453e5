package psdi.dbmanage.statement;

/**
 * Builds "<prefix> col = value, ..." from column values, e.g. with prefix "update t set ".
 */
public class UpdateSql extends WhereSql
{
    private String prefix;

    public UpdateSql(String prefix)
    {
        this.prefix = prefix;
    }

    public void setPrefix(String prefix)
    {
        this.prefix = prefix;
    }

    public String generateUpdateSql()
    {
        StringBuffer sb = new StringBuffer(prefix);
        for (int i = 0; i < columns.size(); i++)
        {
            if (i > 0)
                sb.append(", ");
            sb.append(columns.get(i)).append(" = ").append(values.get(i));
        }
        return sb.toString();
    }
}
