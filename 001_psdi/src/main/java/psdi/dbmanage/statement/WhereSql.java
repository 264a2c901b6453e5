package psdi.dbmanage.statement;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds "col = value and ..." from column values. Text is quoted, with single quotes doubled.
 */
public class WhereSql
{
    protected List<String> columns = new ArrayList<String>();
    protected List<String> values = new ArrayList<String>();

    static String literal(Object value)
    {
        if (value == null)
            return "null";
        if (value instanceof Boolean)
            return ((Boolean) value).booleanValue() ? "1" : "0";
        if (value instanceof Number)
            return value.toString();
        return "'" + value.toString().replace("'", "''") + "'";
    }

    public void addColumnStringValue(String column, String value)
    {
        addColumnValue(column, value);
    }

    /** A Boolean goes in as 1 or 0, a number as it is. */
    public void addColumnValue(String column, Object value)
    {
        columns.add(column);
        values.add(literal(value));
    }

    public String generateWhereSql()
    {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < columns.size(); i++)
        {
            if (i > 0)
                sb.append(" and ");
            sb.append(columns.get(i)).append(values.get(i).equals("null") ? " is null" : " = " + values.get(i));
        }
        return sb.toString();
    }
}
