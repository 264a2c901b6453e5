/*
 * Carries a table's rows through a temporary copy. copyToTemp creates the temporary table with the
 * new column list and copies the old columns into it, and fillRequiredColumns fills in defaults
 * for nulls. copyFromTempRows then copies every new column back, and dropTemporaryTable removes
 * the copy. Nothing here empties or recreates the original table between copying out and copying
 * back.
 */
package psdi.dbmanage.statement;

import java.util.ArrayList;
import java.util.List;

import psdi.dbmanage.connection.DatabaseConnection;

/**
 * Carries a table's rows through a temporary table while the table is rebuilt.
 */
public class TempTableModel
{
    private DatabaseConnection dc;
    private String table;
    private String tempTable;
    private List<AttributeInformation> oldAttributes;
    private List<AttributeInformation> newAttributes = new ArrayList<AttributeInformation>();

    public TempTableModel(DatabaseConnection dc, String table, List<AttributeInformation> attributes,
            AttributeInformation newAttribute, List<AttributeInformation> relatedAttributes)
    {
        this.dc = dc;
        this.table = table;
        this.oldAttributes = attributes;
        // The new list holds the old attributes, then the added one, then any related ones, and
        // the temporary table's columns follow that order.
        newAttributes.addAll(attributes);
        if (newAttribute != null)
            newAttributes.add(newAttribute);
        if (relatedAttributes != null)
            newAttributes.addAll(relatedAttributes);
        tempTable = dc.getTemporaryTableName(table);
    }

    private String columns(List<AttributeInformation> attrs)
    {
        StringBuffer sb = new StringBuffer();
        for (AttributeInformation a : attrs)
        {
            // Only persistent attributes become columns, so the others are neither copied nor
            // filled.
            if (a.getBoolean("persistent"))
                sb.append(sb.length() > 0 ? ", " : "").append(a.getString("attributename"));
        }
        return sb.toString();
    }

    public void copyToTemp() throws Exception
    {
        dc.doCreateTable(tempTable, true, newAttributes, null, null, null, null);
        String cols = columns(oldAttributes);
        // Only the old columns are copied, so added columns start out null in the temporary table.
        dc.doSql("insert into " + tempTable + " (" + cols + ") select " + cols + " from " + table);
    }

    /** Sets each required column that is still null to its default insert value. */
    public void fillRequiredColumns() throws Exception
    {
        for (AttributeInformation a : newAttributes)
        {
            String value = dc.getDatabaseTypeDefault(a);
            // A null default means no update for that column; with default 0 on qty, the statement
            // is "update <temp> set qty = 0 where qty is null".
            if (value != null && a.getBoolean("persistent"))
                dc.doSql("update " + tempTable + " set " + a.getString("attributename") + " = " + value + " where "
                        + a.getString("attributename") + " is null");
        }
    }

    public void copyFromTempRows() throws Exception
    {
        String cols = columns(newAttributes);
        // Every persistent new column is copied back, so the target table must already have all of
        // them.
        dc.doSql("insert into " + table + " (" + cols + ") select " + cols + " from " + tempTable);
    }

    public void dropTemporaryTable() throws Exception
    {
        // The rows exist only in the temporary table until they are copied back, so this call must
        // come after copyFromTempRows.
        dc.doSql("drop table " + tempTable);
    }
}
