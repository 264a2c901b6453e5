/*
 * Runs queries over one DatabaseConnection and returns their rows as AttributeStorage objects,
 * typing each column by the AttributeClass a definition gives it. Every public reader goes through
 * select: the single-column helpers wrap it through selectColumn, the first-row forms stop after
 * one row and return null when none comes back, and exists asks for no columns. The two metadata
 * lookups at the end are built on selectFirstString.
 */
package psdi.dbmanage;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import psdi.dbmanage.connection.DatabaseConnection;
import psdi.dbmanage.statement.AttributeClass;
import psdi.dbmanage.statement.AttributeStorage;
import psdi.dbmanage.statement.AttributeStorageDefinition;
import psdi.util.MXException;

/**
 * Reads the metadata the change framework works from over one connection. Columns of a query are
 * taken by position; an SQL error is thrown as DBChangeException.
 */
public class FrameworkData
{
    private DatabaseConnection dc;

    public FrameworkData(DatabaseConnection dc)
    {
        this.dc = dc;
    }

    /** The first column of each row, each as its storage class reads it. */
    private List<Object> selectColumn(String sql, AttributeClass cl, boolean firstOnly) throws MXException
    {
        List<Object> values = new ArrayList<Object>();
        // The definition names its lone column c, so each row's value is read back under that
        // name.
        for (AttributeStorage row : select(sql, new AttributeStorageDefinition(new String[] { "c" }, new AttributeClass[] { cl }), firstOnly))
            values.add(row.get("c"));
        return values;
    }

    private List<AttributeStorage> select(String sql, AttributeStorageDefinition def, boolean firstOnly) throws MXException
    {
        List<AttributeStorage> rows = new ArrayList<AttributeStorage>();
        Statement st = null;
        try
        {
            st = dc.createStatement();
            ResultSet rs = st.executeQuery(sql);
            String[] names = def.getNames();
            AttributeClass[] classes = def.getClasses();
            while (rs.next())
            {
                AttributeStorage row = new AttributeStorage();
                for (int i = 0; i < names.length; i++)
                {
                    // Definition entry i is read from result column i + 1; the names are only
                    // keys, so the query's column order must match the definition.
                    String v = rs.getString(i + 1);
                    // A SQL null sets nothing, so the row has no entry under that name.
                    if (v == null)
                        continue;
                    if (classes[i] == AttributeClass.Boolean)
                        row.set(names[i], Boolean.valueOf(v.equals("1") || v.equalsIgnoreCase("Y") || v.equalsIgnoreCase("true")));
                    else if (classes[i] == AttributeClass.Integer)
                        row.set(names[i], Integer.valueOf(v.trim()));
                    else
                        row.set(names[i], v);
                }
                rows.add(row);
                // The first-row forms stop here, so later rows are never fetched.
                if (firstOnly)
                    break;
            }
            rs.close();
        }
        catch (SQLException e)
        {
            // The vendor error code becomes the key: code 942 gives group sql and key 942, with
            // the SQLException kept for the message.
            throw new DBChangeException("sql", Integer.toString(e.getErrorCode()), e);
        }
        finally
        {
            // A failure to close is ignored, so it cannot replace the result or the exception
            // already under way.
            try
            {
                if (st != null)
                    st.close();
            }
            catch (SQLException e)
            {
            }
        }
        return rows;
    }

    public String selectFirstString(String sql) throws MXException
    {
        List<Object> v = selectColumn(sql, AttributeClass.String, true);
        return v.isEmpty() ? null : (String) v.get(0);
    }

    public Boolean selectFirstBoolean(String sql) throws MXException
    {
        List<Object> v = selectColumn(sql, AttributeClass.Boolean, true);
        return v.isEmpty() ? null : (Boolean) v.get(0);
    }

    public Integer selectFirstInteger(String sql) throws MXException
    {
        List<Object> v = selectColumn(sql, AttributeClass.Integer, true);
        return v.isEmpty() ? null : (Integer) v.get(0);
    }

    public boolean exists(String sql) throws MXException
    {
        // With no columns defined, nothing is read from a row; the result only tells whether a
        // first row came back.
        return !select(sql, new AttributeStorageDefinition(new String[0], new AttributeClass[0]), true).isEmpty();
    }

    public AttributeStorage selectFirst(String sql, AttributeStorageDefinition def) throws MXException
    {
        List<AttributeStorage> rows = select(sql, def, true);
        return rows.isEmpty() ? null : rows.get(0);
    }

    public List<AttributeStorage> selectAll(String sql, AttributeStorageDefinition def) throws MXException
    {
        return select(sql, def, false);
    }

    public List<Object> listAllStrings(String sql) throws MXException
    {
        return selectColumn(sql, AttributeClass.String, false);
    }

    public String[] selectAllStrings(String sql) throws MXException
    {
        return listAllStrings(sql).toArray(new String[0]);
    }

    /**
     * The default value of the domain's synonym for the internal value, or null.
     */
    public String getDefaultSynonym(String domain, String value) throws MXException
    {
        // Both values are upper-cased and quoted into the SQL; only a synonym flagged defaults = 1
        // counts, and the first such row wins.
        return selectFirstString("select value from synonymdomain where domainid = '" + domain.toUpperCase()
                + "' and maxvalue = '" + value.toUpperCase() + "' and defaults = 1");
    }

    /**
     * The table's unique id column as maxsequence records it, or null.
     */
    public String getUniqueIDColumn(String table) throws MXException
    {
        // The table name is upper-cased to match tbname; if several rows match, the first one
        // returned wins.
        return selectFirstString("select name from maxsequence where tbname = '" + table.toUpperCase() + "'");
    }
}
