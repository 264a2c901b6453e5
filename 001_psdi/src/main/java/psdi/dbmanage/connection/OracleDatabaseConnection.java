/*
 * Supplies the Oracle forms of the SQL that DatabaseConnection issues: column and rowstamp
 * definitions, alter and create table, index and sequence DDL, and the error and sequence-value
 * checks. Every statement goes through the inherited doSql. buildIndex reads index definitions
 * back from maxsysindexes and maxsyskeys through getFrameworkData. Text search is reported as off
 * in this dialect.
 */
package psdi.dbmanage.connection;

import java.sql.Connection;
import java.util.Iterator;
import java.util.List;

import psdi.dbmanage.ServerType;
import psdi.dbmanage.TextLogger;
import psdi.dbmanage.statement.AttributeInformation;
import psdi.dbmanage.statement.AttributeStorage;
import psdi.dbmanage.statement.AttributeStorageDefinition;
import psdi.dbmanage.statement.Script;
import psdi.util.MXException;

/**
 * The Oracle dialect of the database connection.
 */
class OracleDatabaseConnection extends DatabaseConnection
{
    public OracleDatabaseConnection(Connection conn, TextLogger logger) throws MXException
    {
        super(conn, logger);
        // The server type is set once, right after the base constructor.
        setServerType(ServerType.Oracle);
    }

    public String getRowstampDefinition()
    {
        return "rowstamp number not null";
    }

    /**
     * The temporary variant leaves out not null, so a temporary table accepts rows inserted
     * without a rowstamp.
     */
    public String getTemporaryRowstampDefinition()
    {
        return "rowstamp number";
    }

    /**
     * required=true gives "number not null"; false gives "number".
     */
    public String getUniqueColumnDefinition(boolean required)
    {
        return "number" + (required ? " not null" : "");
    }

    public boolean addTableColumn(AttributeInformation a) throws Exception
    {
        // Names are lower-cased; a failing doSql throws here instead of returning false, unlike
        // the drop and alter methods.
        doSql("alter table " + a.getString("objectname").toLowerCase() + " add " + a.getString("attributename").toLowerCase()
                + " " + getDatabaseType(a));
        return true;
    }

    public boolean dropTableColumn(String tableName, String attribute)
    {
        try
        {
            doSql("alter table " + tableName.toLowerCase() + " drop column " + attribute.toLowerCase());
            return true;
        }
        catch (MXException e)
        {
            // The failure is swallowed and reported as false, so callers must check the result.
            return false;
        }
    }

    public boolean alterTableColumn(String columnName, String tableName, String maxType, Integer length, Integer scale,
            Boolean nullable)
    {
        try
        {
            // A null nullable leaves nullability as it is; TRUE appends null and FALSE appends not
            // null.
            doSql("alter table " + tableName.toLowerCase() + " modify " + columnName.toLowerCase() + " "
                    + getDatabaseType(maxType, length, scale)
                    + (nullable == null ? "" : nullable.booleanValue() ? " null" : " not null"));
            return true;
        }
        catch (MXException e)
        {
            return false;
        }
    }

    protected void doSqlCreateTable(String newTableName, String uniqueID, boolean temp, String[] attrNames,
            String[] maxTypes, Integer[] length, Integer[] scale, boolean[] required, String tablespace,
            String indexSpace, String trigroot) throws MXException
    {
        // The table name is used as given, while column names are lower-cased.
        StringBuffer sql = new StringBuffer("create table ").append(newTableName).append(" (");
        for (int i = 0; i < attrNames.length; i++)
        {
            sql.append(i > 0 ? ", " : "").append(attrNames[i].toLowerCase()).append(" ")
                    .append(getDatabaseType(maxTypes[i], length[i], scale[i])).append(required[i] ? " not null" : "");
        }
        // The rowstamp column always comes last, after the attribute columns, in its temporary or
        // normal form.
        sql.append(", ").append(temp ? getTemporaryRowstampDefinition() : getRowstampDefinition()).append(")");
        // Without a tablespace, the table goes to the schema's default.
        if (tablespace != null)
            sql.append(" tablespace ").append(tablespace);
        doSql(sql.toString());
    }

    public String getNativeDateDefault()
    {
        return "sysdate";
    }

    public void dropIndex(String indexName, String tableName) throws Exception
    {
        // Only the index name is needed, since Oracle index names are unique within a schema.
        doSql("drop index " + indexName);
    }

    /**
     * Creates the index as maxsysindexes and maxsyskeys record it.
     */
    public void buildIndex(String strIdxName) throws MXException
    {
        // The index name is upper-cased for the lookup in maxsysindexes.
        AttributeStorage ix = getFrameworkData().selectFirst(
                "select tbname, uniquerule from maxsysindexes where name = '" + strIdxName.toUpperCase() + "'",
                new AttributeStorageDefinition("tbname", "uniquerule"));
        // Keys come back in colseq order, which sets the column order of the created index.
        List<AttributeStorage> keys = getFrameworkData().selectAll(
                "select colname, ordering from maxsyskeys where ixname = '" + strIdxName.toUpperCase() + "' order by colseq",
                new AttributeStorageDefinition("colname", "ordering"));
        StringBuffer keyDef = new StringBuffer();
        for (Iterator<AttributeStorage> it = keys.iterator(); it.hasNext();)
        {
            AttributeStorage key = it.next();
            // Only an ordering of DESC, in any case, adds desc; anything else, including null,
            // stays ascending. For example, (ASSETNUM, ASC) and (SITEID, DESC) give "ASSETNUM,
            // SITEID desc".
            keyDef.append(keyDef.length() > 0 ? ", " : "").append(key.getString("colname"))
                    .append("DESC".equalsIgnoreCase(key.getString("ordering")) ? " desc" : "");
        }
        // A uniquerule of U makes the index unique; the table name is lower-cased, but the index
        // name keeps the case it was given.
        doSql("create " + ("U".equals(ix.getString("uniquerule")) ? "unique " : "") + "index " + strIdxName + " on "
                + ix.getString("tbname").toLowerCase() + " (" + keyDef + ")");
    }

    public void createSequence(AttributeStorage attribute) throws Exception
    {
        // The sequence starts one past maxreserved: 41 gives "start with 42", and an unset
        // maxreserved reads as 0, giving "start with 1".
        doSql("create sequence " + attribute.getString("sequencename") + " start with "
                + (attribute.getInt("maxreserved") + 1));
    }

    /**
     * Upper bound for varchar column lengths in this dialect.
     */
    protected int _getMaxVarCharLength()
    {
        return 4000;
    }

    /**
     * None: tables go to the user's default tablespace.
     */
    protected String fetchDefaultStoragePartition() throws MXException
    {
        // A null result leaves out any tablespace clause.
        return null;
    }

    public void createTable(AttributeStorage attributes, AttributeStorage maxTypes)
    {
    }

    public void createTextSearch(Script script, String tableName, String colName) throws Exception
    {
    }

    public boolean isTextSearchEnabled() throws Exception
    {
        return false;
    }

    /**
     * ORA-01400: cannot insert NULL into the column.
     */
    public boolean isInsertMissingRequired(String col, MXException e)
    {
        // The error key alone decides the result; col is not consulted, so any missing required
        // column matches.
        return "1400".equals(e.getErrorKey());
    }

    public String getSequenceNextValue(String strTbName) throws MXException
    {
        // InsertSql passes the sequence name from maxsequence here, so ASSETSEQ yields
        // "ASSETSEQ.nextval".
        return strTbName + ".nextval";
    }
}
