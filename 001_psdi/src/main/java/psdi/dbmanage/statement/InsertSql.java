package psdi.dbmanage.statement;

import psdi.dbmanage.connection.DatabaseConnection;
import psdi.util.MXException;

/**
 * Builds an insert of column values into a table. When maxsequence names a unique id column for
 * the table and no value is given for it, the id comes from its sequence.
 */
public class InsertSql extends WhereSql
{
    private String table;
    private DatabaseConnection dc;

    public InsertSql(String table, DatabaseConnection dc)
    {
        this.table = table;
        this.dc = dc;
    }

    public String generateInsertSql() throws MXException
    {
        StringBuffer cols = new StringBuffer();
        StringBuffer vals = new StringBuffer();
        for (int i = 0; i < columns.size(); i++)
        {
            cols.append(i > 0 ? ", " : "").append(columns.get(i));
            vals.append(i > 0 ? ", " : "").append(values.get(i));
        }
        String idCol = dc.getFrameworkData().getUniqueIDColumn(table);
        if (idCol != null && !columns.contains(idCol.toLowerCase()) && !columns.contains(idCol.toUpperCase()))
        {
            String seq = dc.getFrameworkData().selectFirstString("select sequencename from maxsequence where tbname = '"
                    + table.toUpperCase() + "' and name = '" + idCol.toUpperCase() + "'");
            cols.append(", ").append(idCol.toLowerCase());
            vals.append(", ").append(dc.getSequenceNextValue(seq));
        }
        return "insert into " + table + " (" + cols + ") values (" + vals + ")";
    }
}
