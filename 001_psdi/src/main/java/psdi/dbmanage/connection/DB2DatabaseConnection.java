/*
 * Adapts the generic database connection to DB2. The constructor can switch the current schema,
 * then checks that maxobject can be read and has a row. The overrides rewrite SQL, build DDL from
 * text templates and choose tablespaces. Insert statements have "seq.nextval" rewritten to DB2's
 * "NEXTVAL FOR seq" before the base doSql runs them, and every statement here goes through doSql.
 * Table creation picks a data space and an index space through the DB2Spaces cache and adds
 * rowstamp triggers. While rebuildTable runs, the rebuildIndexSpace field carries the saved unique
 * index space to getUidIndexSpace, and a finally block clears it.
 */
package psdi.dbmanage.connection;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Iterator;
import java.util.List;

import psdi.dbmanage.DBChangeException;
import psdi.dbmanage.FrameworkData;
import psdi.dbmanage.ServerType;
import psdi.dbmanage.TextLogger;
import psdi.dbmanage.UpperCaseString;
import psdi.dbmanage.Utility;
import psdi.dbmanage.statement.AttributeClass;
import psdi.dbmanage.statement.AttributeInformation;
import psdi.dbmanage.statement.AttributeStorage;
import psdi.dbmanage.statement.AttributeStorageDefinition;
import psdi.dbmanage.statement.InsertSql;
import psdi.dbmanage.statement.Script;
import psdi.dbmanage.statement.UpdateSql;
import psdi.dbmanage.statement.WhereSql;
import psdi.util.MXException;

class DB2DatabaseConnection extends DatabaseConnection implements Connection {

    private static final String alterTableTemplate = "alter table <object> add <attr> <datatype> ";

    /**
     * The insert and update triggers differ only in their event and in the T or U suffix after
     * <trigroot>. Both set ROWSTAMP from the MAXSEQ sequence before the row is written, so any
     * rowstamp value a statement supplies is replaced.
     */
    private static final String INSERT_TRIGGER = "CREATE TRIGGER <trigroot>T NO CASCADE BEFORE INSERT ON <table> "
            + "REFERENCING NEW AS N FOR EACH ROW MODE DB2SQL SET N.ROWSTAMP = NEXTVAL FOR MAXSEQ";

    private static final String UPDATE_TRIGGER = "CREATE TRIGGER <trigroot>U NO CASCADE BEFORE UPDATE ON <table> "
            + "REFERENCING NEW AS N FOR EACH ROW MODE DB2SQL SET N.ROWSTAMP = NEXTVAL FOR MAXSEQ";

    /**
     * Last-resort lookup in getUniqueIndexSpace: the storage partition already recorded in
     * maxsysindexes for a unique index of the table, with null partitions left out.
     */
    private static final String INDEXSPACEQUERY = "select storagepartition from maxsysindexes"
            + " where tbname = '<tbname>' and uniquerule = 'U' and storagepartition is not null";
    /**
     * Column layout for reading one maxsysindexes row in buildIndex; clusterrule is read as a
     * Boolean, so it can directly pick the "cluster" keyword.
     */
    private static final AttributeStorageDefinition IndexData = new AttributeStorageDefinition(new String[] { "tbname",
            "uniquerule", "clusterrule" }, new AttributeClass[] { AttributeClass.String, AttributeClass.String,
                    AttributeClass.Boolean });
    private static final AttributeStorageDefinition IndexKeyData = new AttributeStorageDefinition(
            new String[] { "colname", "ordering" },
            new AttributeClass[] { AttributeClass.String, AttributeClass.String });
    /**
     * Finds unique index entries whose first key column is the unique-ID column and that have no
     * second key column, that is, single-column unique indexes on that column. rebuildTable uses
     * it.
     */
    private static final String UNIQUEINDEXQUERY = "select name, storagepartition from maxsysindexes where tbname = '<tbname>'"
            + " and uniquerule = 'U' "
            + " and name in (select ixname from maxsyskeys where colname = '<uniqueKeyCol>' and colseq = 1 and ixname = maxsysindexes.name)"
            + " and name not in (select ixname from maxsyskeys where colseq = 2 and ixname = maxsysindexes.name)";

    /**
     * Per-connection cache of tablespace lookups, shared by getValidTableSpace,
     * getUniqueIndexSpace and isValidSpaces, and emptied by unrulyStart.
     */
    private DB2Spaces spaces;

    /**
     * Non-null only inside rebuildTable, which resets it in a finally block; while set,
     * getUidIndexSpace returns it instead of asking the base class.
     */
    private String rebuildIndexSpace = null;

    public DB2DatabaseConnection(Connection conn, TextLogger logger) throws MXException {
        this(conn, logger, null);
    }

    /**
     * Order matters: the schema switch runs first, so the maxobject probe is made in the requested
     * schema. A failed switch is reported as SetSchema with the schema name. A missing, unreadable
     * or empty maxobject table is reported as Schema.
     */
    public DB2DatabaseConnection(Connection conn, TextLogger logger, String schema) throws MXException {
        super(conn, logger);
        setServerType(ServerType.DB2);
        spaces = new DB2Spaces(this);
        if (schema != null) {
            // switch to the requested schema
            Statement stmt = null;
            try {
                stmt = createStatement();
                stmt.execute("set current schema " + schema);
                stmt.close();
            } catch (Exception e) {
                if (stmt != null) {
                    try {
                        stmt.close();
                    } catch (SQLException closeEx) {
                        // the schema error below is the one reported
                    }
                }
                throw new DBChangeException("scriptrun", "SetSchema", new Object[] { schema });
            }
        }
        // make sure the schema holds the maxobject table
        boolean foundMaxobject;
        Statement stmt = null;
        try {
            stmt = createStatement();
            // If the table is missing the query throws, which the catch turns into a Schema error.
            // If the table exists but is empty, next() returns false and the check after the
            // finally block reports the same error.
            ResultSet rs = stmt.executeQuery("select 1 from maxobject");
            foundMaxobject = rs.next();
        } catch (Exception e) {
            throw new DBChangeException("scriptrun", "Schema");
        } finally {
            // Closing the statement also closes its result set (JDBC rule), so the result set
            // needs no close of its own.
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (SQLException e) {
                    throw new DBChangeException("scriptrun", "Schema", e);
                }
            }
        }
        if (!foundMaxobject) {
            throw new DBChangeException("scriptrun", "Schema");
        }
    }

    @Override
    public int doSql(String sql, boolean ignoreException) throws MXException {
        // fix sysdate
        sql = Utility.fixSysDate(sql, "current timestamp");
        String checkSql = sql.trim().substring(0, 6);
        // Only statements whose first six non-blank characters spell "insert", in any case, are
        // rewritten; all others go to the base class with only the sysdate change.
        if (checkSql.equalsIgnoreCase("insert")) {
            int nextvalIndex = sql.toLowerCase().indexOf(".nextval");
            // The search starts again from the beginning after each replacement. This ends because
            // the inserted "NEXTVAL FOR" text holds no ".nextval". Example: "insert into t (id)
            // values (myseq.nextval)" becomes "insert into t (id) values (NEXTVAL FOR MYSEQ)".
            while (nextvalIndex != -1) {
                // convert to getSequenceNextValue
                // need to find start of seq name
                int nextIndex = nextvalIndex - 1;
                char curChar = sql.charAt(nextIndex);
                // Walks left from the dot until it meets a comma, parenthesis or space, which
                // marks where the sequence name starts.
                while ((curChar != ',') && (curChar != ')') && (curChar != ' ') && (curChar != '(')) {
                    nextIndex--;
                    curChar = sql.charAt(nextIndex);
                }
                // nextindex is the index of the char before the name of the seq
                String seqName = sql.substring(nextIndex + 1, nextvalIndex).trim().toUpperCase();
                StringBuffer newSql = new StringBuffer();
                newSql.append(sql.substring(0, nextIndex + 1));
                newSql.append(getSequenceNextValue(seqName));
                // Skips the eight characters of ".nextval", keeping everything after it.
                newSql.append(sql.substring(nextvalIndex + 8));
                sql = newSql.toString();
                nextvalIndex = sql.toLowerCase().indexOf(".nextval");
            }
        }
        return super.doSql(sql, ignoreException);
    }

    @Override
    public boolean addTableColumn(AttributeInformation aInfo) throws Exception {
        // required columns are not added here
        boolean isRequired = aInfo.getBoolean("required");

        // Returns false for required attributes without touching the table, so the caller must add
        // those columns some other way.
        if (isRequired) {
            return false;
        }
        boolean success = true;
        try {
            // toLowerCase runs after <object> and <attr> are filled but before <datatype>, so the
            // type text from getDatabaseType keeps its own case. Any exception from building or
            // running the statement turns into false.
            String mysql = alterTableTemplate.replaceAll("<object>", aInfo.getString("objectname").toLowerCase())
                    .replaceAll("<attr>", aInfo.getString("attributename")).toLowerCase()
                    .replaceAll("<datatype>", getDatabaseType(aInfo));

            doSql(mysql);
        } catch (Exception ex) {
            success = false;
        }
        return success;
    }

    @Override
    public void buildIndex(String indexName) throws MXException {
        // Rebuilds a DB2 index from its recorded metadata. Key columns come from maxsyskeys in
        // colseq order, and "unique" and "cluster" are added from uniquerule U and clusterrule.
        // Example: index ABC_NDX1 on table TBL with keys COL1, COL2, uniquerule U and no
        // clustering gives "create unique index abc_ndx1 on tbl (col1, col2) ".
        FrameworkData fw = getFrameworkData();
        String query = "select tbname, uniquerule, clusterrule from maxsysindexes where name = '"
                + indexName.toUpperCase() + "' ";
        AttributeStorage ixInfo = fw.selectFirst(query, IndexData);
        String tableName = ixInfo.getString("tbname");

        String query2 = "select colname, ordering from maxsyskeys where ixname = '" + indexName.toUpperCase()
                + "' order by colseq";
        List<AttributeStorage> ixKeyInfo = fw.selectAll(query2, IndexKeyData);
        String unique = "";
        String cluster = "";
        Iterator<AttributeStorage> it = ixKeyInfo.iterator();
        // The first key is read before the loop so that commas go only between names. The index
        // must have at least one key row.
        StringBuffer keyDef = new StringBuffer(it.next().getString("colname"));
        while (it.hasNext()) {
            keyDef.append(", ").append(it.next().getString("colname"));
        }
        if ("U".equals(ixInfo.getString("uniquerule"))) {
            unique = "unique";
        }
        if (ixInfo.getBoolean("clusterrule")) {
            cluster = "cluster";
        }

        String createIx = "create <unique> index <ixname> on <tbname> (<keyDef>) <cluster>"
                .replaceAll("<ixname>", indexName.toLowerCase()).replaceAll("<tbname>", tableName.toLowerCase())
                .replaceAll("<keyDef>", keyDef.toString().toLowerCase()).replaceAll("<unique>", unique)
                .replaceAll("<cluster>", cluster);
        doSql(createIx);
    }

    @Override
    public void dropIndex(String ixname, String table) throws Exception {
        // DB2 drops an index by name alone, so the table argument is not needed.
        doSql("drop index " + ixname);
    }

    @Override
    public boolean dropTableColumn(String object, String attr) {
        // Issues no SQL and returns false on every call.
        return false;
    }

    @Override
    protected int _getMaxVarCharLength() {
        return 32672;
    }

    @Override
    public String getNativeDateDefault() {
        return "current timestamp";
    }

    @Override
    public String getRowstampDefinition() {
        // NOT NULL is safe for permanent tables because their triggers fill rowstamp on each
        // insert and update. Temporary tables get no triggers and use the nullable form from
        // getTemporaryRowstampDefinition.
        return "rowstamp integer not null";
    }

    @Override
    public void doSqlCreateTable(String tableName, String uniqueIDColumn, boolean temporary, String[] columnNames,
            String[] dataTypes, Integer[] lengths, Integer[] scales, boolean[] notNulls, String storagePartition,
            String indexPartition, String uniqueTriggerName) throws MXException {
        // Builds one CREATE TABLE statement. Example: columns ID and NAME, with "id" as the unique
        // column, give "create table t (\n\tid integer not null PRIMARY KEY,\n\tname <type> not
        // null,\n\trowstamp integer not null\n)". The unique column's datatype, length, scale and
        // notNull entries are ignored. For a temporary table the unique column is a plain integer
        // and the rowstamp is nullable.
        if (uniqueIDColumn != null) {
            uniqueIDColumn = uniqueIDColumn.toLowerCase();
        }
        String lowerTableName = tableName.toLowerCase();
        StringBuffer createSql = new StringBuffer("create table ");
        createSql.append(lowerTableName.toLowerCase()).append(" (\n");
        int length = columnNames.length;
        for (int i = 0; i < length; i++) {
            if (i > 0) {
                createSql.append(",\n"); // new line after first column
            }
            createSql.append("\t");
            String lowerColumnName = columnNames[i].toLowerCase();
            // Both names are lowercased, so the unique column matches regardless of case. A null
            // uniqueIDColumn matches no column.
            if (lowerColumnName.equals(uniqueIDColumn)) {
                createSql.append(lowerColumnName).append(this.getUniqueColumnDefinition(temporary));
            } else {
                String colDef = getDatabaseType(dataTypes[i], lengths[i], scales[i]);
                createSql.append(lowerColumnName).append(" ").append(colDef);
                if (notNulls[i]) {
                    createSql.append(" not null");
                }
            }
        }
        if (temporary) {
            createSql.append(",\n\t").append(this.getTemporaryRowstampDefinition()).append("\n)");
        } else {
            createSql.append(",\n\t").append(this.getRowstampDefinition()).append("\n)");
        }

        // add storagepartition - add indexpartition value

        UpperCaseString validSP = getValidTableSpace(UpperCaseString.create(storagePartition));
        // The space clause is added only when a valid space or a default exists. The unique index
        // space is chosen against that table space, because isValidSpaces rejects mixing
        // system-managed spaces with other spaces.
        if (validSP != null) {
            String uxSpace = getUniqueIndexSpace(indexPartition, lowerTableName, validSP.toString()).toString();
            createSql.append(" in ").append(validSP.toString()).append(" index in ").append(uxSpace);
        }
        doSql(createSql.toString());

        // Triggers are created only after the table exists, and only for permanent tables.
        if (!temporary) {
            uniqueTriggerName = Utility.getTriggerNameBase(uniqueTriggerName, 18);
            // create triggers
            doSql(INSERT_TRIGGER.replaceAll("<table>", lowerTableName.toUpperCase()).replaceAll("<trigroot>",
                    uniqueTriggerName));
            doSql(UPDATE_TRIGGER.replaceAll("<table>", lowerTableName.toUpperCase()).replaceAll("<trigroot>",
                    uniqueTriggerName));
        }
    }

    /**
     * Returns the requested space if syscat.tablespaces lists it, found through the cache.
     * Otherwise it falls back to the default storage partition, so a misspelled space name quietly
     * turns into the default.
     */
    private UpperCaseString getValidTableSpace(UpperCaseString tableSpace) throws MXException {
        if (tableSpace != null) {
            if (spaces.isSpace(tableSpace)) {
                return tableSpace;
            }
        }
        UpperCaseString defaultSpace = UpperCaseString.create(getDefaultStoragePartition());
        return defaultSpace;
    }

    private UpperCaseString getUniqueIndexSpace(String specifiedIndexSpace, String tablename, String tablespace)
            throws MXException {
        return getUniqueIndexSpace(UpperCaseString.create(specifiedIndexSpace), UpperCaseString.create(tablename),
                UpperCaseString.create(tablespace));
    }

    /**
     * Candidates are tried in order, and the first one isValidSpaces accepts wins. The order is
     * the specified index space, then the table space itself when it is system managed, then the
     * partition recorded in maxsysindexes, then the default index partition, and finally the table
     * space when the default is null. Example: for a table in system-managed space SMS1 with index
     * space DMS1 requested, isValidSpaces(SMS1, DMS1) is false, so SMS1 is returned.
     */
    private UpperCaseString getUniqueIndexSpace(UpperCaseString specifiedIndexSpace, UpperCaseString tablename,
            UpperCaseString tablespace) throws MXException {
        // if user specified a index partition, use it.
        if (specifiedIndexSpace != null) {
            if (isValidSpaces(tablespace, specifiedIndexSpace)) {
                return specifiedIndexSpace;
            }
        }
        if (spaces.isSystemManaged(tablespace)) {
            // as the table space specified is system managed, index space has to be the same.
            if (isValidSpaces(tablespace, tablespace)) {
                return tablespace;
            }
        }
        // get the computed index partition. May have been determined during update db
        String query = INDEXSPACEQUERY.replaceAll("<tbname>", tablename.toString());
        UpperCaseString computedIndexSpace = UpperCaseString
                .create(getFrameworkData().selectFirstString(query));
        if (computedIndexSpace != null && !computedIndexSpace.toString().trim().equals("")) {
            if (isValidSpaces(tablespace, computedIndexSpace)) {
                return computedIndexSpace;
            }
        }
        computedIndexSpace = UpperCaseString.create(getDefaultIndexPartition());
        if (computedIndexSpace != null && !computedIndexSpace.toString().trim().equals("")) {
            if (isValidSpaces(tablespace, computedIndexSpace)) {
                return computedIndexSpace;
            }
        }
        // Reached only when the default index partition gives null. If it was non-blank but
        // rejected, the method returns null instead.
        if (computedIndexSpace == null) {
            if (isValidSpaces(tablespace, tablespace)) {
                return tablespace;
            }
        }
        return null;
    }

    private boolean isValidSpaces(UpperCaseString fromSpace, UpperCaseString toSpace) throws MXException {
        // Rules for a table space paired with an index space: no table space allows only no index
        // space; the index space must exist; the same space is always allowed; two different
        // spaces are allowed only if neither is system managed.
        if (fromSpace == null) {
            return toSpace == null;
        }
        if (spaces.isSpace(toSpace)) {
            if (fromSpace.equals(toSpace)) {
                return true;
            }
            if (spaces.isSystemManaged(fromSpace)) {
                // from space is system managed and the to space is not the same - so is bad
                return false;
            }
            if (spaces.isSystemManaged(toSpace)) {
                return false;
            }
            return true;
        }
        return false;
    }

    @Override
    public String getUniqueColumnDefinition(boolean temporary) {
        // A temporary table's unique column gets no NOT NULL and no primary key. For a permanent
        // table, the primary key creates the catalog index that createUniqueAttrIndex later
        // records.
        if (temporary) {
            return " integer";
        }
        return " integer not null PRIMARY KEY";
    }

    @Override
    public void createSequence(AttributeStorage seqInfo) throws Exception {
        String seqName = seqInfo.getString("sequencename").toLowerCase();
        String createSql = "create sequence <seq> nocycle nomaxvalue order start with <reserved>";
        // Starts one past maxreserved, so values up to maxreserved are not handed out again.
        // Example: maxreserved 500 gives "start with 501".
        String reserved = Integer.toString(seqInfo.getInt("maxreserved") + 1);
        createSql = createSql.replaceAll("<seq>", seqName).replaceAll("<reserved>", reserved);
        try {
            doSql(createSql);
        } catch (Exception e) {
            getLogger().println("LIST",
                    "Unexpected error when creating sequence - will try to drop and recreate the sequence.");
            // try to drop
            String dropSql = "drop sequence <seq>".replaceAll("<seq>", seqName);
            doSql(dropSql);
            // retry create sequence
            doSql(createSql);
        }
    }

    @Override
    public boolean alterTableColumn(String object, String column, String newDatatype, Integer newLength,
            Integer newScale, Boolean nullable) {
        try {
            // Any failure returns false. If the alter succeeds but the reorg fails, the column
            // type is already changed even though false is returned.
            object = object.toLowerCase();
            column = column.toLowerCase();
            String alterTable = "alter table <object> alter column <attr> set data type <datatype> "
                    .replaceAll("<object>", object).replaceAll("<attr>", column).replaceAll("<datatype>",
                            getDatabaseType(newDatatype, newLength, newScale));
            doSql(alterTable);
            // needed to reorg the table
            doSql("CALL ADMIN_CMD('reorg table <object>')".replaceAll("<object>", object));
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    @Override
    public void dropTableSequences(String table) throws MXException {
        String sequenceQuery = "select sequencename from maxsequence where tbname = '" + table.toUpperCase() + "' ";
        // Sequence names are read before super.dropTableSequences runs. Each drop ignores errors,
        // so one missing sequence does not stop the rest.
        String[] sequenceNames = getFrameworkData().selectAllStrings(sequenceQuery);
        for (int i = 0; i < sequenceNames.length; i++) {
            doSql("drop sequence " + sequenceNames[i], true); // ignore errors if sequence doesn't exist
        }
        super.dropTableSequences(table);
    }

    @Override
    public void createUniqueAttrIndex(Script errorScript, String tableName, String columnName) throws Exception {
        // look for primary key constraint
        if (columnName == null) {
            return;
        }
        String uniqueQuery = "select syscat.indexes.indname, syscat.tablespaces.tbspace"
                + " from syscat.indexes, syscat.tablespaces"
                + " where syscat.indexes.tbspaceid = syscat.tablespaces.tbspaceid"
                + " and syscat.indexes.tabname = '<tableName>'" + " and syscat.indexes.uniquerule = 'P' ";
        uniqueQuery = uniqueQuery.replaceAll("<tableName>", tableName.toUpperCase());
        AttributeStorage keyInfo = getFrameworkData().selectFirst(uniqueQuery,
                new AttributeStorageDefinition(new String[] { "indname", "tbspace" },
                        new AttributeClass[] { AttributeClass.String, AttributeClass.String }));
        // insert the index entry
        InsertSql ix = new InsertSql("MAXSYSIndexes", this);
        ix.addColumnStringValue("name", keyInfo.getString("indname"));
        ix.addColumnStringValue("tbname", tableName.toUpperCase());
        ix.addColumnStringValue("uniquerule", "U");
        ix.addColumnStringValue("storagepartition", keyInfo.getString("tbspace"));
        ix.addColumnStringValue("changed", "N");
        ix.addColumnValue("required", Boolean.TRUE);
        ix.addColumnValue("textsearch", Boolean.FALSE);
        ix.addColumnValue("clusterrule", Boolean.FALSE);
        doSql(ix.generateInsertSql());
        // and the key entry
        InsertSql key = new InsertSql("MAXSYSKEYS", this);
        key.addColumnStringValue("ixname", keyInfo.getString("indname"));
        key.addColumnStringValue("colname", columnName.toUpperCase());
        key.addColumnValue("colseq", 1);
        key.addColumnStringValue("ordering", "A");
        key.addColumnStringValue("changed", "N");
        doSql(key.generateInsertSql());
    }

    @Override
    public void rebuildTable(String tableName, List<AttributeInformation> newAttrsList,
            AttributeInformation objectInformation, List<AttributeInformation> oldAttributesList) throws Exception {
        // Tables without a unique-ID column use the base rebuild unchanged.
        String uniqueID = getFrameworkData().getUniqueIDColumn(tableName);
        if (uniqueID == null) {
            // just do default
            super.rebuildTable(tableName, newAttrsList, objectInformation, oldAttributesList);
        } else {
            // need to save copy of index to create in post-process
            AttributeStorageDefinition def = new AttributeStorageDefinition("tbname", "storagepartition");
            String uniqueIndexQuery = UNIQUEINDEXQUERY.replaceAll("<tbname>", tableName.toUpperCase()).replaceAll("<uniqueKeyCol>",
                    uniqueID.toUpperCase());
            // The rows of the single-column unique index on the unique-ID column are deleted
            // before the rebuild. Its partition is kept in rebuildIndexSpace, which
            // getUidIndexSpace returns during the rebuild. Afterwards createUniqueAttrIndex
            // records the index again from the primary key in the DB2 catalog.
            AttributeStorage ixInfo = getFrameworkData().selectFirst(uniqueIndexQuery, def);
            if (ixInfo != null) {
                // delete index entry
                String ixName = ixInfo.getString("tbname");
                rebuildIndexSpace = ixInfo.getString("storagepartition");
                doSql("delete from maxsysindexes where name = '<ixname>' ".replaceAll("<ixname>", ixName));
                doSql("delete from maxsyskeys where ixname = '<ixname>' ".replaceAll("<ixname>", ixName));
            }
            try {
                super.rebuildTable(tableName, newAttrsList, objectInformation, oldAttributesList);
                // now create the index record
                createUniqueAttrIndex(null, tableName, uniqueID);
            } finally {
                // Cleared even when the rebuild throws, so later getUidIndexSpace calls go back to
                // the base lookup.
                rebuildIndexSpace = null;
            }
        }

    }

    @Override
    public String getUidIndexSpace(String tableName, String uniqueID) throws MXException {
        if (rebuildIndexSpace != null) {
            return rebuildIndexSpace;
        }
        return super.getUidIndexSpace(tableName, uniqueID);
    }

    @Override
    protected String fetchDefaultStoragePartition() throws MXException {
        // Four queries are tried in order, and the first non-null result wins: the custom query
        // limited to the DBSTORAGEPARTITION domain, the custom query alone, the IBMDEFAULTGROUP
        // query limited to that domain, and the IBMDEFAULTGROUP query alone. Null is returned when
        // none finds a space.
        String customQuery = "select tbspace from syscat.tablespaces where datatype = 'A' and bufferpoolid != 1";
        String filterClause = " and tbspace in (select value from alndomain where domainid = 'DBSTORAGEPARTITION')";
        String defaultQuery = "select tbspace from syscat.tablespaces where datatype = 'A' and tbspaceid > 0 and dbpgname = 'IBMDEFAULTGROUP'";
        String defaultSpace = getFrameworkData().selectFirstString(customQuery + filterClause);
        if (defaultSpace == null) {
            defaultSpace = getFrameworkData().selectFirstString(customQuery);
        }
        if (defaultSpace == null) {
            defaultSpace = getFrameworkData().selectFirstString(defaultQuery + filterClause);
        }
        if (defaultSpace == null) {
            defaultSpace = getFrameworkData().selectFirstString(defaultQuery);
        }
        return defaultSpace;
    }

    @Override
    public void createTable(AttributeStorage oldTable, AttributeStorage newTable) {
        // nothing to do here
    }

    @Override
    public boolean rebuildViewsOnTableRebuild() {
        return true;
    }

    @Override
    public void createTextSearch(Script errors, String tableName, String columnName) throws Exception {
        // The index name is the table's first letter, "XI", the column's first letter, and one
        // more than the number of text indexes in the current schema. Example: table ASSET, column
        // DESCRIPTION and 4 existing indexes give AXID5. The name is stored as handlecolumnname in
        // maxattribute and maxattributecfg for the persistent attribute before the DB2 text index
        // is created.
        tableName = tableName.toUpperCase();
        columnName = columnName.toUpperCase();
        String currentSchema = getFrameworkData().selectFirstString("select current schema from syscat.tables ");
        Integer existingTxtCount = getFrameworkData().selectFirstInteger(
                "select count(*) from db2ext.textindexes where tabschema = '" + currentSchema.toUpperCase() + "' ");
        String indexName = tableName.substring(0, 1) + "XI" + columnName.substring(0, 1) + (existingTxtCount + 1);
        WhereSql where = new WhereSql();
        where.addColumnStringValue("entityname", tableName);
        where.addColumnStringValue("columnname", columnName);
        where.addColumnValue("persistent", Boolean.TRUE);
        UpdateSql update = new UpdateSql("update maxattribute set ");
        update.addColumnStringValue("handlecolumnname", indexName);
        doSql(update.generateUpdateSql() + " where " + where.generateWhereSql());
        update.setPrefix("update maxattributecfg set ");
        doSql(update.generateUpdateSql() + " where " + where.generateWhereSql());
        // create db2 text index
        String sql = "db2text create index " + indexName + " for text on " + currentSchema + "." + tableName + "("
                + columnName + ") ";
        // want to force unicode version
        if (getFrameworkData().selectFirstBoolean("select varvalue from maxvars where varname = 'MLSUPPORTED' ")) {
            sql += " ccsid 1208 ";
        }
        doSql(sql);
        // alter schedule so not same timing
        // have random starting hour
        int randHour = (int) Math.round(Math.random() * 2);
        // update every 3 hours
        String hours = randHour + "," + (randHour + 3) + "," + (randHour + 6) + "," + (randHour + 9) + ","
                + (randHour + 12) + "," + (randHour + 15) + "," + (randHour + 18) + "," + (randHour + 21);
        sql = "db2text alter index " + indexName + " for text UPDATE FREQUENCY  D(*) H(" + hours + ") M(0) "
                + "update minimum 1 ";
        doSql(sql);
    }

    @Override
    public boolean isTextSearchEnabled() throws Exception {
        // True when the catalog has a TEXTINDEXES entry of type T or N in the current schema.
        String textCheck = "select tabname from syscat.tables  where tabname = 'TEXTINDEXES' "
                + "and type in ('T','N')  and tabschema = current schema";
        return getFrameworkData().exists(textCheck);
    }

    @Override
    public boolean isInsertMissingRequired(String sql, MXException mxe) {
        // Matches only statements that begin with "insert " in any case and that failed with error
        // group "sql" and key "-407".
        return sql.toLowerCase().startsWith("insert ") && mxe.getErrorGroup().equals("sql")
                && mxe.getErrorKey().equals("-407");
    }

    @Override
    public String getSequenceNextValue(String seqName) throws MXException {
        // The DB2 form that doSql puts in place of "seq.nextval" in inserts.
        return "NEXTVAL FOR " + seqName;
    }

    @Override
    public String getTemporaryRowstampDefinition() {
        return "rowstamp integer";
    }

    @Override
    public void unrulyStart() {
        // Emptying the cache makes space lookups during unruly mode go to the catalog. DB2Spaces
        // does not store new entries while the unruly flag is set.
        super.unrulyStart();
        spaces.clear();
    }
}
