package psdi.dbmanage.connection;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Savepoint;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import psdi.dbmanage.DBChangeException;
import psdi.dbmanage.DatabaseType;
import psdi.dbmanage.FrameworkData;
import psdi.dbmanage.MaximoDatabaseInfo;
import psdi.dbmanage.MaximoMessage;
import psdi.dbmanage.ServerType;
import psdi.dbmanage.TextLogger;
import psdi.dbmanage.Utility;
import psdi.dbmanage.statement.AttributeClass;
import psdi.dbmanage.statement.AttributeInformation;
import psdi.dbmanage.statement.AttributeStorage;
import psdi.dbmanage.statement.AttributeStorageDefinition;
import psdi.dbmanage.statement.ChangeStatement;
import psdi.dbmanage.statement.Script;
import psdi.dbmanage.statement.SpecifyIndexStatement;
import psdi.dbmanage.statement.StatementElement;
import psdi.dbmanage.statement.TempTableModel;
import psdi.util.MXException;

/**
 * Wraps a {@link Connection}, logging SQL errors, and adds database
 * management functions common to all server types.
 */
public abstract class DatabaseConnection implements Connection, UnrulyListener
{
    /**
     * Runs the statement with noExcept false, so any SQL error reaches the caller as a
     * DBChangeException.
     */
    public final int doSql(final String sql) throws MXException
    {
        return this.doSql(sql, false);
    }

    /** The current connection that this object wraps. */
    private Connection connection = null;
    /** The textual logger output for all connection functions. */
    private TextLogger logger = null;
    /** When set this will close the connection when finalized. */
    boolean closeOnFinalized = false;
    /** The default storage partition for the current SQL connection. */
    private String defaultStoragePartition = null;
    /** The default index partition for the current SQL connection. */
    private String defaultIndexPartition = null;
    /** The type of database server this connection talks to. */
    private ServerType serverType;
    /**
     * Tracks the unruly phase, during which the default partitions are not
     * cached.
     */
    protected Unruly unruly;
    /** The framework data object associated with this connection. */
    private FrameworkData frameworkData;

    /**
     * Adapter that lets DatabaseType read this connection's settings. Each method delegates to the
     * enclosing connection, except getSysConfig, which returns 4 for every property name.
     */
    private MaximoDatabaseInfo mdi = new MaximoDatabaseInfo()
    {
        @Override
        public String fetchDefaultStoragePartition() throws MXException
        {
            return getDefaultStoragePartition();
        }

        @Override
        public int getSysConfig(String propName)
        {
            return 4;
        }

        @Override
        public boolean getUseVarGraphic() throws MXException
        {
            return DatabaseConnection.this.getUseVarGraphic();
        }

        @Override
        protected int _getMaxVarCharLength()
        {
            return DatabaseConnection.this._getMaxVarCharLength();
        }

        @Override
        public int getVarCharMultiple() throws MXException
        {
            return DatabaseConnection.this.getVarCharMultiple();
        }

    };

    /**
     * Basic constructor.
     *
     * @param connection
     *            the {@link Connection} real connection to the database
     * @param logger
     *            the {@link TextLogger} to log to
     * @throws MXException
     *             an exception if anything goes wrong during setup
     */
    public DatabaseConnection(Connection connection, TextLogger logger)
            throws MXException
    {
        // The three-argument constructor already creates an Unruly tracker and registers this
        // connection with it. This assignment replaces that tracker with a fresh one before any
        // caller can reach it.
        this(connection, logger, null);
        unruly = new Unruly();
        unruly.addListener(this);
    }

    /**
     * Same as {@link #DatabaseConnection(Connection, TextLogger)}; the third
     * argument is not used. Wrapping another {@link DatabaseConnection} is
     * rejected.
     *
     * @param connection
     *            the {@link Connection} real connection to the database
     * @param logger
     *            the {@link TextLogger} to log to
     * @param flags
     *            unused
     * @throws MXException
     *             an exception if anything goes wrong during setup
     */
    public DatabaseConnection(Connection connection, TextLogger logger, final String flags)
            throws MXException
    {
        this.logger = logger;
        unruly = new Unruly();
        unruly.addListener(this);
        // Wrapping another DatabaseConnection would log every SQL error twice and stack two Unruly
        // trackers, so it fails before the connection is stored.
        if (connection instanceof DatabaseConnection)
        {
            throw new RuntimeException("XXXXXXX");
        }
        this.connection = connection;
        // This call runs before any subclass constructor body. Any subclass work it reaches, such
        // as fetchDefaultStoragePartition, sees unset subclass fields and a null server type. If
        // the tracker is not unruly, the result is cached.
        getDefaultStoragePartition();
    }

    /**
     * @throws SQLException
     * @see Connection#createStatement()
     */
    @Override
    public Statement createStatement() throws SQLException
    {
        try
        {
            return this.connection.createStatement();
        } catch (final SQLException e)
        {
            this.logger.println("SQL", e);
            throw e;
        }
    }

    /**
     * @throws SQLException
     * @see Connection#prepareStatement(String)
     */
    @Override
    public PreparedStatement prepareStatement(final String sql) throws SQLException
    {
        try
        {
            return this.connection.prepareStatement(sql);
        } catch (final SQLException e)
        {
            this.logger.println("SQL", e);
            throw e;
        }
    }

    /**
     * @throws SQLException
     * @see Connection#prepareCall(String)
     */
    @Override
    public CallableStatement prepareCall(final String sql) throws SQLException
    {
        try
        {
            return this.connection.prepareCall(sql);
        } catch (final SQLException e)
        {
            this.logger.println("SQL", e);
            throw e;
        }
    }

    /**
     * @throws SQLException
     * @see Connection#nativeSQL(String)
     */
    @Override
    public String nativeSQL(final String sql) throws SQLException
    {
        try
        {
            return this.connection.nativeSQL(sql);
        } catch (final SQLException e)
        {
            this.logger.println("SQL", e);
            throw e;
        }
    }

    /**
     * @throws SQLException
     * @see Connection#setAutoCommit(boolean)
     */
    @Override
    public void setAutoCommit(final boolean autoCommit) throws SQLException
    {
        try
        {
            this.connection.setAutoCommit(autoCommit);
        } catch (final SQLException e)
        {
            this.logger.println("SQL", e);
            throw e;
        }
    }

    /**
     * @throws SQLException
     * @see Connection#getAutoCommit()
     */
    @Override
    public boolean getAutoCommit() throws SQLException
    {
        try
        {
            return this.connection.getAutoCommit();
        } catch (final SQLException e)
        {
            this.logger.println("SQL", e);
            throw e;
        }
    }

    /**
     * @throws SQLException
     * @see Connection#commit()
     */
    @Override
    public void commit() throws SQLException
    {
        try
        {
            // The log line is written before the commit, so it appears even when the commit then
            // fails.
            this.logger.println("SQL", "commit");
            this.connection.commit();
        } catch (final SQLException e)
        {
            this.logger.println("SQL", e);
            throw e;
        }
    }

    /**
     * @throws SQLException
     * @see Connection#rollback()
     */
    @Override
    public void rollback() throws SQLException
    {
        try
        {
            this.connection.rollback();
        } catch (final SQLException e)
        {
            this.logger.println("SQL", e);
            throw e;
        }
    }

    /**
     * @throws SQLException
     * @see Connection#close()
     */
    @Override
    public void close() throws SQLException
    {
        try
        {
            // A wrapper whose connection was never set closes as a no-op instead of throwing
            // NullPointerException.
            if (this.connection != null)
            {
                this.connection.close();
            }
        } catch (final SQLException e)
        {
            this.logger.println("SQL", e);
            throw e;
        }
    }

    /**
     * @throws SQLException
     * @see Connection#isClosed()
     */
    @Override
    public boolean isClosed() throws SQLException
    {
        try
        {
            // A missing wrapped connection counts as closed.
            if (this.connection == null)
            {
                return true;
            }
            return this.connection.isClosed();
        } catch (final SQLException e)
        {
            this.logger.println("SQL", e);
            throw e;
        }
    }

    /**
     * @throws SQLException
     * @see Connection#getMetaData()
     */
    @Override
    public DatabaseMetaData getMetaData() throws SQLException
    {
        try
        {
            return this.connection.getMetaData();
        } catch (final SQLException e)
        {
            this.logger.println("SQL", e);
            throw e;
        }
    }

    /**
     * @throws SQLException
     * @see Connection#setReadOnly(boolean)
     */
    @Override
    public void setReadOnly(final boolean readOnly) throws SQLException
    {
        try
        {
            this.connection.setReadOnly(readOnly);
        } catch (final SQLException e)
        {
            this.logger.println("SQL", e);
            throw e;
        }
    }

    /**
     * @throws SQLException
     * @see Connection#isReadOnly()
     */
    @Override
    public boolean isReadOnly() throws SQLException
    {
        try
        {
            return this.connection.isReadOnly();
        } catch (final SQLException e)
        {
            this.logger.println("SQL", e);
            throw e;
        }
    }

    /**
     * @throws SQLException
     * @see Connection#setCatalog(String)
     */
    @Override
    public void setCatalog(final String catalog) throws SQLException
    {
        try
        {
            this.connection.setCatalog(catalog);
        } catch (final SQLException e)
        {
            this.logger.println("SQL", e);
            throw e;
        }
    }

    /**
     * @throws SQLException
     * @see Connection#getCatalog()
     */
    @Override
    public String getCatalog() throws SQLException
    {
        try
        {
            return this.connection.getCatalog();
        } catch (final SQLException e)
        {
            this.logger.println("SQL", e);
            throw e;
        }
    }

    /**
     * @throws SQLException
     * @see Connection#setTransactionIsolation(int)
     */
    @Override
    public void setTransactionIsolation(final int level) throws SQLException
    {
        try
        {
            this.connection.setTransactionIsolation(level);
        } catch (final SQLException e)
        {
            this.logger.println("SQL", e);
            throw e;
        }
    }

    /**
     * @throws SQLException
     * @see Connection#getTransactionIsolation()
     */
    @Override
    public int getTransactionIsolation() throws SQLException
    {
        try
        {
            return this.connection.getTransactionIsolation();
        } catch (final SQLException e)
        {
            this.logger.println("SQL", e);
            throw e;
        }
    }

    /**
     * @throws SQLException
     * @see Connection#getWarnings()
     */
    @Override
    public SQLWarning getWarnings() throws SQLException
    {
        try
        {
            return this.connection.getWarnings();
        } catch (final SQLException e)
        {
            this.logger.println("SQL", e);
            throw e;
        }
    }

    /**
     * @throws SQLException
     * @see Connection#clearWarnings()
     */
    @Override
    public void clearWarnings() throws SQLException
    {
        try
        {
            this.connection.clearWarnings();
        } catch (final SQLException e)
        {
            this.logger.println("SQL", e);
            throw e;
        }
    }

    /**
     * @throws SQLException
     * @see Connection#createStatement(int, int)
     */
    @Override
    public Statement createStatement(final int resultSetType, final int resultSetConcurrency)
            throws SQLException
    {
        try
        {
            return this.connection.createStatement(resultSetType, resultSetConcurrency);
        } catch (final SQLException e)
        {
            this.logger.println("SQL", e);
            throw e;
        }
    }

    /**
     * @throws SQLException
     * @see Connection#prepareStatement(String, int, int)
     */
    @Override
    public PreparedStatement prepareStatement(final String sql,
            final int resultSetType, final int resultSetConcurrency)
            throws SQLException
    {
        try
        {
            return this.connection.prepareStatement(sql, resultSetType,
                    resultSetConcurrency);
        } catch (final SQLException e)
        {
            this.logger.println("SQL", e);
            throw e;
        }
    }

    /**
     * @throws SQLException
     * @see Connection#prepareCall(String, int, int)
     */
    @Override
    public CallableStatement prepareCall(final String sql, final int resultSetType,
            final int resultSetConcurrency) throws SQLException
    {
        try
        {
            return this.connection.prepareCall(sql, resultSetType, resultSetConcurrency);
        } catch (final SQLException e)
        {
            this.logger.println("SQL", e);
            throw e;
        }
    }

    /**
     * @throws SQLException
     * @see Connection#getTypeMap()
     */
    @Override
    public Map<String, Class<?>> getTypeMap() throws SQLException
    {
        try
        {
            return this.connection.getTypeMap();
        } catch (final SQLException e)
        {
            this.logger.println("SQL", e);
            throw e;
        }
    }

    /**
     * @throws SQLException
     * @see Connection#setTypeMap(Map)
     */
    @Override
    public void setTypeMap(final Map<String, Class<?>> typeMap) throws SQLException
    {
        try
        {
            this.connection.setTypeMap(typeMap);
        } catch (final SQLException e)
        {
            this.logger.println("SQL", e);
            throw e;
        }
    }

    /**
     * @throws SQLException
     * @see Connection#setHoldability(int)
     */
    @Override
    public void setHoldability(final int holdability) throws SQLException
    {
        try
        {
            this.connection.setHoldability(holdability);
        } catch (final SQLException e)
        {
            this.logger.println("SQL", e);
            throw e;
        }
    }

    /**
     * @throws SQLException
     * @see Connection#getHoldability()
     */
    @Override
    public int getHoldability() throws SQLException
    {
        try
        {
            return this.connection.getHoldability();
        } catch (final SQLException e)
        {
            this.logger.println("SQL", e);
            throw e;
        }
    }

    /**
     * @throws SQLException
     * @see Connection#setSavepoint()
     */
    @Override
    public Savepoint setSavepoint() throws SQLException
    {
        try
        {
            return this.connection.setSavepoint();
        } catch (final SQLException e)
        {
            this.logger.println("SQL", e);
            throw e;
        }
    }

    /**
     * @throws SQLException
     * @see Connection#setSavepoint(String)
     */
    @Override
    public Savepoint setSavepoint(final String name) throws SQLException
    {
        try
        {
            return this.connection.setSavepoint(name);
        } catch (final SQLException e)
        {
            this.logger.println("SQL", e);
            throw e;
        }
    }

    /**
     * @throws SQLException
     * @see Connection#rollback(Savepoint)
     */
    @Override
    public void rollback(final Savepoint savepoint) throws SQLException
    {
        try
        {
            this.connection.rollback(savepoint);
        } catch (final SQLException e)
        {
            this.logger.println("SQL", e);
            throw e;
        }
    }

    /**
     * @throws SQLException
     * @see Connection#releaseSavepoint(Savepoint)
     */
    @Override
    public void releaseSavepoint(final Savepoint savepoint) throws SQLException
    {
        try
        {
            this.connection.releaseSavepoint(savepoint);
        } catch (final SQLException e)
        {
            this.logger.println("SQL", e);
            throw e;
        }
    }

    /**
     * @throws SQLException
     * @see Connection#createStatement(int, int, int)
     */
    @Override
    public Statement createStatement(final int resultSetType,
            final int resultSetConcurrency, final int resultSetHoldability)
            throws SQLException
    {
        try
        {
            return this.connection.createStatement(resultSetType, resultSetConcurrency,
                    resultSetHoldability);
        } catch (final SQLException e)
        {
            this.logger.println("SQL", e);
            throw e;
        }
    }

    /**
     * @throws SQLException
     * @see Connection#prepareStatement(String, int, int, int)
     */
    @Override
    public PreparedStatement prepareStatement(final String sql, final int resultSetType,
            final int resultSetConcurrency, final int resultSetHoldability)
            throws SQLException
    {
        try
        {
            return this.connection.prepareStatement(sql, resultSetType,
                    resultSetConcurrency, resultSetHoldability);
        } catch (final SQLException e)
        {
            this.logger.println("SQL", e);
            throw e;
        }
    }

    /**
     * @throws SQLException
     * @see Connection#prepareCall(String, int, int, int)
     */
    @Override
    public CallableStatement prepareCall(final String sql, final int resultSetType,
            final int resultSetConcurrency, final int resultSetHoldability)
            throws SQLException
    {
        try
        {
            return this.connection.prepareCall(sql, resultSetType, resultSetConcurrency,
                    resultSetHoldability);
        } catch (final SQLException e)
        {
            this.logger.println("SQL", e);
            throw e;
        }
    }

    /**
     * @throws SQLException
     * @see Connection#prepareStatement(String, int)
     */
    @Override
    public PreparedStatement prepareStatement(final String sql, final int autoGeneratedKeys)
            throws SQLException
    {
        try
        {
            return this.connection.prepareStatement(sql, autoGeneratedKeys);
        } catch (final SQLException e)
        {
            this.logger.println("SQL", e);
            throw e;
        }
    }

    /**
     * @throws SQLException
     * @see Connection#prepareStatement(String, int[])
     */
    @Override
    public PreparedStatement prepareStatement(final String sql, final int[] columnIndexes)
            throws SQLException
    {
        try
        {
            return this.connection.prepareStatement(sql, columnIndexes);
        } catch (final SQLException e)
        {
            this.logger.println("SQL", e);
            throw e;
        }
    }

    /**
     * @throws SQLException
     * @see Connection#prepareStatement(String, String[])
     */
    @Override
    public PreparedStatement prepareStatement(final String sql, final String[] columnNames)
            throws SQLException
    {
        try
        {
            return this.connection.prepareStatement(sql, columnNames);
        } catch (final SQLException e)
        {
            this.logger.println("SQL", e);
            throw e;
        }
    }

    public java.sql.Clob createClob() throws SQLException
    {
        return this.connection.createClob();
    }

    public java.sql.Blob createBlob() throws SQLException
    {
        return this.connection.createBlob();
    }

    public java.sql.NClob createNClob() throws SQLException
    {
        return this.connection.createNClob();
    }

    public java.sql.SQLXML createSQLXML() throws SQLException
    {
        return this.connection.createSQLXML();
    }

    public boolean isValid(int timeout) throws SQLException
    {
        return this.connection.isValid(timeout);
    }

    public void setClientInfo(String name, String value) throws java.sql.SQLClientInfoException
    {
        this.connection.setClientInfo(name, value);
    }

    public void setClientInfo(java.util.Properties properties) throws java.sql.SQLClientInfoException
    {
        this.connection.setClientInfo(properties);
    }

    public String getClientInfo(String name) throws SQLException
    {
        return this.connection.getClientInfo(name);
    }

    public java.util.Properties getClientInfo() throws SQLException
    {
        return this.connection.getClientInfo();
    }

    public java.sql.Array createArrayOf(String typeName, Object[] elements) throws SQLException
    {
        return this.connection.createArrayOf(typeName, elements);
    }

    public java.sql.Struct createStruct(String typeName, Object[] attributes) throws SQLException
    {
        return this.connection.createStruct(typeName, attributes);
    }

    public void setSchema(String schema) throws SQLException
    {
        this.connection.setSchema(schema);
    }

    public String getSchema() throws SQLException
    {
        return this.connection.getSchema();
    }

    public void abort(java.util.concurrent.Executor executor) throws SQLException
    {
        this.connection.abort(executor);
    }

    public void setNetworkTimeout(java.util.concurrent.Executor executor, int milliseconds) throws SQLException
    {
        this.connection.setNetworkTimeout(executor, milliseconds);
    }

    public int getNetworkTimeout() throws SQLException
    {
        return this.connection.getNetworkTimeout();
    }

    public <T> T unwrap(Class<T> iface) throws SQLException
    {
        return this.connection.unwrap(iface);
    }

    public boolean isWrapperFor(Class<?> iface) throws SQLException
    {
        return this.connection.isWrapperFor(iface);
    }

    /**
     * @return the {@link ServerType} of this connection
     */
    public ServerType getServerType()
    {
        return this.serverType;
    }

    /**
     * Closes the wrapped connection on finalization when close on finalized
     * is set.
     *
     * @throws Throwable
     *             possible error if any of the closing function calls cause an
     *             error
     */
    @Override
    protected void finalize() throws Throwable
    {
        // Closes the raw connection directly, so a close failure here is not written to the
        // logger.
        super.finalize();
        if (this.closeOnFinalized && this.connection != null)
            this.connection.close();
    }

    /**
     * Executes one SQL statement, commits it and logs the affected row count for insert, update
     * and delete. Returns the JDBC update count, which is -1 for a statement that produced a
     * result set. With noExcept set, an SQL error is logged and 0 is returned instead of throwing.
     */
    public int doSql(String sql, boolean noExcept) throws MXException
    {
        Statement stmt = null;
        int rowCount = 0;
        try
        {
            // The statement comes from the logging wrapper, so a failure to create it is also
            // logged under "SQL".
            stmt = this.createStatement();
            this.logger.println("SQL", sql);
            stmt.execute(sql);
            // The count must be read before the commit. For example, a delete that removes 3 rows
            // logs "Deleted 3 records.".
            rowCount = stmt.getUpdateCount();
            // The commit goes to the wrapped connection directly, so the wrapper's "commit" log
            // line is not written for statements run through doSql.
            this.connection.commit();
            String message = null;
            // The prefix test ignores case but not leading whitespace, so " insert ..." executes
            // normally but logs no count.
            if (sql.toLowerCase().startsWith("insert"))
            {
                message = "Inserted " + rowCount + " records.";
                this.logger.println("RESULT", message);
            } else if (sql.toLowerCase().startsWith("update"))
            {
                message = "Updated " + rowCount + " records.";
                this.logger.println("RESULT", message);
            }
            if (sql.toLowerCase().startsWith("delete"))
            {
                message = "Deleted " + rowCount + " records.";
                this.logger.println("RESULT", message);
            }
        } catch (SQLException e)
        {
            // the error is only logged when noExcept is set
            this.logger.println("RESULT", e);
            // The error has already been logged in every case; noExcept only decides whether it is
            // rethrown.
            if (!noExcept)
            {
                throw new DBChangeException("sql", Integer.toString(e.getErrorCode()), e);
            }
        } finally
        {
            try
            {
                if (stmt != null)
                {
                    stmt.close();
                }
            } catch (SQLException e)
            {
                // A failure closing the statement is thrown even when noExcept is set. Because it
                // is thrown from finally, it replaces any exception raised in the try block.
                throw new DBChangeException("sql", Integer.toString(e.getErrorCode()), e);
            }
        }
        return rowCount;
    }

    /**
     * Returns the framework data instance attached to this connection to the
     * database, creating it on first use.
     *
     * @return the FrameworkData object attached to this connection
     */
    public FrameworkData getFrameworkData()
    {
        // Created on first use and then reused, so every caller shares one FrameworkData bound to
        // this connection.
        if (this.frameworkData == null)
        {
            this.frameworkData = new FrameworkData(this);
        }
        return this.frameworkData;
    }

    /**
     * Maps a max type with its length and scale to this server's column type. Server-specific
     * limits come through the mdi adapter.
     */
    public String getDatabaseType(String maxType, Integer length, Integer scale) throws MXException
    {
        return DatabaseType.getDatabaseType(maxType, length, scale, mdi);
    }

    /**
     * A missing length or scale is passed on as null rather than as zero.
     */
    public final String getDatabaseType(StatementElement attrInfo) throws MXException
    {
        String maxType = attrInfo.getString("maxtype");
        Integer length = attrInfo.getIntegerObject("length");
        Integer scale = attrInfo.getIntegerObject("scale");
        return getDatabaseType(maxType, length, scale);
    }

    public final String getDatabaseType(AttributeInformation attributeInformation) throws MXException
    {
        String maxType = attributeInformation.getString("maxtype");
        Integer length = attributeInformation.getIntegerObject("length");
        Integer scale = attributeInformation.getIntegerObject("scale");
        return getDatabaseType(maxType, length, scale);
    }

    public abstract String getRowstampDefinition();

    public abstract String getTemporaryRowstampDefinition();

    public abstract String getUniqueColumnDefinition(boolean required);

    public TextLogger getLogger()
    {
        return this.logger;
    }

    public void setLogger(TextLogger textLogger)
    {
        this.logger = textLogger;
    }

    /**
     * Adds an {@link AttributeInformation} column to an existing table.
     *
     * @param tabAttrInfo
     *            the {@link AttributeInformation} meta-data for the column to add
     * @return true if successful, false if failure
     * @throws Exception
     */
    public abstract boolean addTableColumn(AttributeInformation tabAttrInfo)
            throws Exception;

    /**
     * Drops a database column from a table, and either succeeds or fails.
     *
     * @param tableName
     *            the name of the table to drop column from
     * @param attribute
     *            the name of the attribute (column) to drop
     * @return true if successful, false if failure
     */
    public abstract boolean dropTableColumn(String tableName, String attribute);

    public abstract boolean alterTableColumn(String columnName,
            String tableName, String maxType, Integer length, Integer scale,
            Boolean nullable);

    /**
     * Creates a table with the create table statement appropriate to the
     * given database server.
     *
     * @param newTableName
     *            the name of the table to create
     * @param uniqueID
     *            the unique identifier column name
     * @param temp
     *            temporary table flag
     * @param attrNames
     *            array of attributes to set in table definition
     * @param maxTypes
     *            maxtypes determine database types
     * @param length
     *            length required for type determination
     * @param scale
     *            scale required for type determination
     * @param required
     *            not null flags of the columns
     * @param tablespace
     *            physical table storage location
     * @param indexSpace
     *            physical index storage location
     * @param trigroot
     *            root of the generated trigger names
     * @throws MXException
     *             possible error during the database operation
     */
    protected abstract void doSqlCreateTable(final String newTableName,
            final String uniqueID, final boolean temp, final String[] attrNames,
            final String[] maxTypes, final Integer[] length,
            final Integer[] scale, final boolean[] required,
            final String tablespace, final String indexSpace,
            final String trigroot) throws MXException;

    /**
     * Returns the date default "now" for this database server. 
     *
     * @return the server specific native now date call
     */
    public abstract String getNativeDateDefault();

    /**
     * Map from max type to the default value inserted for it.
     *
     * @see #getDatabaseTypeDefault(String)
     */
    private HashMap<String, String> DEFAULT_INSERT_VALUE = null;

    /**
     * Returns the default insert value map for the given database connection.
     * If this is uninitialized, initialize it as well.
     *
     * @return the default value for insertion mapped into a hash map
     * @see #getDatabaseTypeDefault(String)
     */
    private HashMap<String, String> getDefaultInsertValue()
    {
        // Built lazily on first use rather than in the constructor, because getNativeDateDefault
        // is implemented by the subclass. Values are SQL literals: text is quoted, numbers are
        // bare, and dates use the server's native expression unquoted.
        if (DEFAULT_INSERT_VALUE == null)
        {
            DEFAULT_INSERT_VALUE = new HashMap<String, String>();
            DEFAULT_INSERT_VALUE.put("ALN", "'X'");
            DEFAULT_INSERT_VALUE.put("UPPER", "'X'");
            DEFAULT_INSERT_VALUE.put("LOWER", "'x'");
            DEFAULT_INSERT_VALUE.put("INTEGER", "0");
            DEFAULT_INSERT_VALUE.put("SMALLINT", "0");
            DEFAULT_INSERT_VALUE.put("YORN", "0");
            DEFAULT_INSERT_VALUE.put("DECIMAL", "0");
            DEFAULT_INSERT_VALUE.put("AMOUNT", "0");
            DEFAULT_INSERT_VALUE.put("FLOAT", "0");
            DEFAULT_INSERT_VALUE.put("DURATION", "0");
            DEFAULT_INSERT_VALUE.put("INTEGER", "0");
            DEFAULT_INSERT_VALUE.put("DATETIME", getNativeDateDefault());
            DEFAULT_INSERT_VALUE.put("DATE", getNativeDateDefault());
            DEFAULT_INSERT_VALUE.put("TIME", getNativeDateDefault());
            DEFAULT_INSERT_VALUE.put("CLOB", "'text'");
        }
        return DEFAULT_INSERT_VALUE;
    }

    /**
     * For inserted data into a non-existent column gives the value to be
     * inserted into the column.
     *
     * @param maxType
     *            the maxtype for the particular type column
     * @throws MXException
     *             possible error for unknown maxtype
     * @return a string default value suitable for database insertion
     */
    public String getDatabaseTypeDefault(String maxType) throws MXException
    {
        // Lookup is by exact key, so "aln" or an unknown type throws UnkMaxType rather than
        // returning null.
        String typeValue = getDefaultInsertValue().get(maxType);
        if (typeValue == null)
        {
            throw new DBChangeException("scriptrun", "UnkMaxType",
                    new Object[] { maxType });
        }
        return typeValue;
    }

    /**
     * For inserted data into a non-existent column gives the value to be
     * inserted into the column, or <code>null</code> if the column is not
     * required.
     *
     * @param attributeInformation
     *            the attribute meta-data to base inserted value on
     * @throws MXException
     *             possible error for unknown maxtype
     * @return a string default value suitable for database insertion
     */
    public String getDatabaseTypeDefault(AttributeInformation attributeInformation)
            throws MXException
    {
        // Optional columns get no default; the null return means no value is supplied for them.
        if (!attributeInformation.getBoolean("required"))
        {
            return null;
        }
        String maxType = attributeInformation.getString("maxtype");
        String defaultAttrValue = null;
        String defaultValue = null;
        // Each branch falls back to a fixed value when the attribute has no usable default. An
        // &AUTOKEY& default also ends in the fallback, since getDefaultValue turns it into null.
        if (maxType.equals("ALN"))
        {
            defaultAttrValue = getDefaultValue(attributeInformation);
            defaultValue = defaultAttrValue != null ? defaultAttrValue : "X";
            return "'" + defaultValue + "'";
        }
        if (maxType.equals("UPPER"))
        {
            defaultAttrValue = getDefaultValue(attributeInformation);
            defaultValue = defaultAttrValue != null ? defaultAttrValue : "X";
            // Case conversion applies to the attribute's own default as well. For example, a
            // default of "abc" becomes 'ABC'.
            return "'" + defaultValue.toUpperCase() + "'";
        }
        if (maxType.equals("LOWER"))
        {
            defaultAttrValue = getDefaultValue(attributeInformation);
            defaultValue = defaultAttrValue != null ? defaultAttrValue : "x";
            return "'" + defaultValue.toLowerCase() + "'";
        }
        if (maxType.equals("INTEGER") || maxType.equals("YORN"))
        {
            defaultAttrValue = getDefaultValue(attributeInformation);
            defaultValue = defaultAttrValue != null ? defaultAttrValue : "0";
            return defaultValue;
        }
        // Date values are returned without quotes, so a configured default must already be a valid
        // SQL expression for this server.
        if (maxType.equals("DATETIME") || maxType.equals("DATE")
                || maxType.equals("TIME"))
        {
            defaultAttrValue = getDefaultValue(attributeInformation);
            defaultValue = defaultAttrValue != null ? defaultAttrValue : getNativeDateDefault();
            return defaultValue;
        }
        if (maxType.equals("CLOB"))
        {
            defaultAttrValue = getDefaultValue(attributeInformation);
            defaultValue = defaultAttrValue != null ? defaultAttrValue : "text";
            return "'" + defaultValue + "'";
        }
        if (maxType.equals("DECIMAL") || maxType.equals("AMOUNT")
                || maxType.equals("FLOAT"))
        {
            defaultAttrValue = getDefaultValue(attributeInformation);
            defaultValue = defaultAttrValue != null ? defaultAttrValue : "0";
            return defaultValue;
        }
        // Max types not listed above end here, including ones the map in getDefaultInsertValue
        // accepts, such as SMALLINT and DURATION.
        throw new DBChangeException("scriptrun", "UnkMaxType",
                new Object[] { maxType });
    }

    /**
     * Resolves the default value of the attribute: a <code>!value!</code>
     * default becomes the domain's default synonym, <code>&USERNAME&</code>
     * becomes MAXIMO, <code>&SYSDATE&</code> the native date default and
     * <code>&AUTOKEY&</code> <code>null</code>.
     *
     * @param attrInfo
     *            the {@link AttributeInformation} attribute meta-data
     * @return the default value as a string
     * @throws MXException
     */
    private String getDefaultValue(AttributeInformation attrInfo) throws MXException
    {
        String attrDefaultValue = null;
        if (attrInfo.isSet("defaultvalue"))
        {
            attrDefaultValue = attrInfo.getString("defaultvalue");
            // For example, "!ACTIVE!" on an attribute with a domain becomes
            // getDefaultSynonym(domain, "ACTIVE"). Without a domain, the value is returned
            // unchanged, bang characters included.
            if (attrDefaultValue.startsWith("!") && attrDefaultValue.endsWith("!"))
            {
                if ((attrInfo.isSet("domain")))
                {
                    String synonymValue = attrDefaultValue.substring(1,
                            attrDefaultValue.length() - 1);
                    attrDefaultValue = getFrameworkData().getDefaultSynonym(attrInfo.getString("domain"),
                            synonymValue);
                }
            } else if (attrDefaultValue.equalsIgnoreCase("&USERNAME&"))
            {
                attrDefaultValue = "MAXIMO";
            } else if (attrDefaultValue.equalsIgnoreCase("&SYSDATE&"))
            {
                attrDefaultValue = getNativeDateDefault();
            } else if (attrDefaultValue.equalsIgnoreCase("&AUTOKEY&"))
            {
                attrDefaultValue = null;
            }
        }
        return attrDefaultValue;
    }

    /**
     * Drops and recreates the table with the given attributes, copying
     * existing rows through a temporary table, then rebuilds its indexes and
     * text searching.
     *
     * @param strTbName
     *            the name of the table to rebuild
     * @param attrsPerformRebuild
     *            the attributes of the table
     * @param uniqueAttribute
     *            an additional attribute, may be <code>null</code>
     * @param relatedAttributes
     *            further attributes, may be <code>null</code>
     * @throws Exception
     *             possible errors thrown during this procedure
     */
    public void rebuildTable(String strTbName,
            List<AttributeInformation> attrsPerformRebuild,
            AttributeInformation uniqueAttribute,
            List<AttributeInformation> relatedAttributes) throws Exception
    {
        // Attribute numbers decide column order in the recreated table, and non-persistent
        // attributes never become columns.
        List<AttributeInformation> lstAttributes = orderAttributes(
                attrsPerformRebuild, uniqueAttribute, relatedAttributes);
        String tableSpace = getTableSpace(strTbName);
        // The lower-case name is used in generated SQL; upper-case copies are used where the
        // maxtable and maxsysindexes rows are matched.
        String tableName = strTbName.toLowerCase();
        String triggerNameRoot = Utility.getTriggerNameRoot(strTbName
                .toLowerCase());
        String uniqueIDAttrName = null;
        // Only when maxtable has a TRIGROOT attribute are the unique column and trigger root read
        // from it. Otherwise the unique column comes from FrameworkData and the trigger root stays
        // the one Utility derives.
        if (getFrameworkData()
                .exists("select 1 from maxattribute where attributename = 'TRIGROOT' and objectname = 'MAXTABLE' "))
        {
            /* select trigger root */
            String tableQuery = "select uniquecolumnname, trigroot from maxtable where tablename = '<tbname>' ";
            // replaceAll treats the table name as a replacement pattern, so names must not contain
            // '$' or '\'.
            tableQuery = tableQuery.replaceAll("<tbname>", tableName.toUpperCase());
            AttributeStorage paramsInfo = getFrameworkData().selectFirst(tableQuery,
                    new AttributeStorageDefinition(
                            new String[] { "uniquecolumnname", "trigroot" },
                            new AttributeClass[] { AttributeClass.String,
                                    AttributeClass.String }));

            uniqueIDAttrName = paramsInfo.getString("uniquecolumnname");
            // An unset trigroot keeps the root derived from the table name.
            if (paramsInfo.isSet("trigroot"))
            {
                triggerNameRoot = paramsInfo.getString("trigroot");
            }
        } else
        {
            uniqueIDAttrName = getFrameworkData().getUniqueIDColumn(tableName);
        }
        // Read before the table is dropped, because recreating the table rebuilds the unique index
        // in the same partition.
        String uniqueIDIndexSpace = getUidIndexSpace(tableName, uniqueIDAttrName);
        /*
         * if there are any rows in the table, perform the upgrade operation
         * using temporary model
         */
        String existingRowsQuery = "select 1 from <table>".replaceAll("<table>",
                tableName);
        // Rows are carried over only when the table has any. An empty table is simply dropped and
        // recreated.
        if (getFrameworkData().exists(existingRowsQuery))
        {
            TempTableModel tempTableModel = new TempTableModel(this, tableName,
                    attrsPerformRebuild, uniqueAttribute, relatedAttributes);
            // The order matters: rows are copied out and required columns filled before the drop,
            // and the temporary table is removed only after the rows are back. A failure between
            // the drop and copyFromTempRows leaves the data only in the temporary table.
            tempTableModel.copyToTemp();
            tempTableModel.fillRequiredColumns();
            doSql("drop table " + tableName);
            // Creates the table as a permanent table, so required columns become NOT NULL. The
            // temporary model must have filled them first.
            doCreateTable(tableName, false, lstAttributes, uniqueIDAttrName,
                    tableSpace, uniqueIDIndexSpace, triggerNameRoot);
            tempTableModel.copyFromTempRows();
            tempTableModel.dropTemporaryTable();
        } else
        {
            doSql("drop table " + tableName);
            doCreateTable(tableName, false, lstAttributes, uniqueIDAttrName,
                    tableSpace, uniqueIDIndexSpace, triggerNameRoot);
        }
        /* remake all indexes on the table following creation */
        String indexesQuery = "select name from maxsysindexes where tbname = '"
                + tableName.toUpperCase() + "' ";
        // Dropping the table removed its indexes, so every index still recorded in maxsysindexes
        // for it is rebuilt here.
        for (String indexName : (List<String>) (List<?>) getFrameworkData().listAllStrings(indexesQuery))
        {
            buildIndex(indexName);
        }
        /* set up text searching on non-Oracle servers */
        if (this.serverType != ServerType.Oracle)
        {
            List<String> attrsForTextSearch = new ArrayList<String>();
            for (AttributeInformation attrSpec : lstAttributes)
            {
                if (attrSpec.getString("searchtype").equals("TEXT"))
                {
                    attrsForTextSearch.add(attrSpec.getString("attributename"));
                }
            }
            if (!attrsForTextSearch.isEmpty())
            {
                setupTextSearchingOnTable(tableName, attrsForTextSearch, null);
            }
        }
    }

    /**
     * Orders the given attributes by attribute number, keeping only the
     * persistent ones.
     *
     * @param attributes
     *            the list of attributes to order
     * @param newAttribute
     *            an additional attribute, may be <code>null</code>
     * @param relatedAttributes
     *            further attributes, may be <code>null</code>
     * @return a new ordered list of the persistent attributes
     */
    private List<AttributeInformation> orderAttributes(
            List<AttributeInformation> attributes,
            AttributeInformation newAttribute,
            List<AttributeInformation> relatedAttributes)
    {
        // order by attribute number
        TreeMap<Integer, AttributeInformation> map = new TreeMap<Integer, AttributeInformation>();
        // Later entries with the same attribute number replace earlier ones. relatedAttributes
        // override newAttribute, which overrides attributes. For example, numbers 3 and 1 plus a
        // new 2 come out as 1, 2, 3.
        for (AttributeInformation attrInfo : attributes)
        {
            map.put(attrInfo.getInt("attributeno"), attrInfo);
        }
        if (newAttribute != null)
        {
            map.put(newAttribute.getInt("attributeno"), newAttribute);
        }
        if (relatedAttributes != null)
        {
            for (AttributeInformation attrInfo : relatedAttributes)
            {
                map.put(attrInfo.getInt("attributeno"), attrInfo);
            }
        }

        List<AttributeInformation> lstAttributes = new ArrayList<AttributeInformation>();
        for (AttributeInformation attrInfo : map.values())
        {
            // Filtering happens after merging, so a non-persistent entry still displaces a
            // persistent one with the same number.
            if (attrInfo.getBoolean("persistent"))
                lstAttributes.add(attrInfo);
        }
        return lstAttributes;
    }

    /**
     * Returns the table tablespace for the given table. If no override exists
     * then <code>null</code> is returned.
     *
     * @param strTbName
     *            the name of the table overriding a tablespace
     * @return <code>null</code> or the tablespace, valid SQL text
     */
    protected String getTableSpace(String strTbName) throws MXException
    {
        // Select StoragePartition
        String tableQuery = "select storagepartition from maxtable where tablename = '<tbname>' ";
        tableQuery = tableQuery.replaceAll("<tbname>", strTbName.toUpperCase());
        String tableSpace = getFrameworkData().selectFirstString(tableQuery);
        // A blank or whitespace-only storage partition counts as no override, so the table goes to
        // the default partition.
        if (tableSpace != null && tableSpace.trim().equals(""))
        {
            tableSpace = null;
        }
        return tableSpace;
    }

    /**
     * Returns the storage partition of the index on the unique identifier
     * column alone, or <code>null</code> if there is none.
     *
     * @param strTbName
     *            the name of the table
     * @param uidAttrName
     *            the unique identifier column name, or <code>null</code> if
     *            no uid column is used
     * @return <code>null</code> or the tablespace, valid SQL text
     */
    public String getUidIndexSpace(String strTbName, String uidAttrName)
            throws MXException
    {
        // Tables without a unique identifier column have no such index, so there is nothing to
        // look up.
        if (uidAttrName == null)
        {
            return null;
        }
        // Matches only an index whose first key column is the unique column and which has no
        // second key column, that is, the single-column index on it.
        String indexQuery = "select storagepartition from maxsysindexes where tbname = '<tbname>' and name in (select ixname from maxsyskeys where ixname = maxsysindexes.name and colseq = 1 and colname = '<uniqueIDattr>') "
                + "and name not in (select ixname from maxsyskeys where ixname = maxsysindexes.name and colseq = 2) ";
        indexQuery = indexQuery.replaceAll("<tbname>", strTbName.toUpperCase());
        indexQuery = indexQuery.replaceAll("<uniqueIDattr>", uidAttrName.toUpperCase());
        String indexSpace = getFrameworkData().selectFirstString(indexQuery);
        // A blank partition is treated like none, as in getTableSpace.
        if (indexSpace != null && indexSpace.trim().equals(""))
        {
            indexSpace = null;
        }
        return indexSpace;
    }

    /**
     * Collects the persistent attributes and creates the table through
     * {@link #doSqlCreateTable}.
     *
     * @param tableName
     *            the table's name to create.
     * @param temp
     *            temporary table flag
     * @param lstAttrs
     *            table column attributes
     * @param uniqueIDAttrName
     *            unique identifier column name
     * @param tableSpace
     *            the table's tablespace
     * @param indexSpace
     *            the unique index's tablespace
     * @param triggerNameRoot
     *            the trigger name root name
     * @throws MXException
     *             possible error during the database operation
     */
    public final void doCreateTable(String tableName, boolean temp,
            List<AttributeInformation> lstAttrs, String uniqueIDAttrName,
            String tableSpace, String indexSpace, String triggerNameRoot)
            throws MXException
    {
        // Repeats the persistence filter so callers may pass an unfiltered list.
        List<AttributeInformation> lstAttrs2 = new LinkedList<AttributeInformation>();
        for (AttributeInformation attrInfo : lstAttrs)
        {
            if (attrInfo.getBoolean("persistent"))
            {
                lstAttrs2.add(attrInfo);
            }
        }

        int size = lstAttrs2.size();
        String[] attrNames = new String[size];
        String[] attrMaxTypes = new String[size];
        Integer[] attrLengths = new Integer[size];
        Integer[] attrScales = new Integer[size];
        boolean[] attrRequired = new boolean[size];
        int i = 0;
        for (AttributeInformation attrInfo : lstAttrs2)
        {
            attrNames[i] = attrInfo.getString("attribute");
            attrMaxTypes[i] = attrInfo.getString("maxtype");
            // Lengths and scales are read as ints, so each array slot holds a boxed value, never
            // null.
            attrLengths[i] = attrInfo.getInt("length");
            attrScales[i] = attrInfo.getInt("scale");
            // A temporary table never gets NOT NULL columns, whatever the attribute says.
            attrRequired[i] = !temp && attrInfo.getBoolean("required");
            i++;
        }
        doSqlCreateTable(tableName, uniqueIDAttrName, temp, attrNames, attrMaxTypes,
                attrLengths, attrScales, attrRequired, tableSpace, indexSpace,
                triggerNameRoot);
    }

    /**
     * Drops the index <code>indexName</code> from <code>table</code>.
     *
     * @param indexName
     *            the name of the index to drop
     * @param tableName
     *            the name of the table to drop the index from
     * @throws Exception
     *             possible error if any of the parameters are not usable.
     */
    public abstract void dropIndex(String indexName, String tableName)
            throws Exception;

    /**
     * Recreates the given index from its definition.
     *
     * @param strIdxName
     *            the index name
     * @throws MXException
     *             possible error during the database operation
     */
    public abstract void buildIndex(String strIdxName) throws MXException;

    /**
     * Returns a temporary table name for this current connection.
     *
     * @param strTbName
     *            the name of the table to construct temporary name from
     * @return the temporary table name with a naming convention
     */
    public String getTemporaryTableName(String strTbName)
    {
        // Tries "xx" + name first, then "x0" + name, "x1" + name and so on. For "asset", that is
        // xxasset, x0asset, x1asset.
        String tempTableName = "xx" + strTbName;
        int seq = 0;
        // Any failure of the probe query counts as "does not exist", so a name whose probe fails
        // for another reason is returned as free.
        while (tableExists(tempTableName))
        {
            tempTableName = "x" + seq + strTbName;
            seq++;
        }
        return tempTableName;
    }

    /**
     * Tests to see if the table <code>strTbName</code> exists.
     *
     * @param strTbName
     *            the table name to test
     * @return <code>true</code> if the table exists,
     *         <code>false</code> otherwise.
     */
    protected boolean tableExists(String strTbName)
    {
        Statement s = null;
        try
        {
            s = createStatement();
            // Reads at most one row; the query only has to run without error.
            s.executeQuery("select 1 from " + strTbName).next();
            return true;
        } catch (SQLException e)
        {
            return false;
        } finally
        {
            try
            {
                if (s != null)
                {
                    s.close();
                }
            } catch (SQLException e)
            {
                // close failures are ignored
            }
        }
    }

    /**
     * Drops any table sequences pertaining to <code>strTbName</code>.
     *
     * @param strTbName
     *            the name of the table for which to drop sequences
     * @throws MXException
     *             possible error during the SQL deletion
     */
    public void dropTableSequences(String strTbName) throws MXException
    {
        // Goes through doSql, so the deletion is committed immediately and an SQL error is thrown
        // as DBChangeException.
        doSql("delete from maxsequence where tbname = '"
                + strTbName.toUpperCase() + "' ");
    }

    /**
     * Sets the behavior to close this connection when finalized (usually by
     * garbage collection.)
     * <p/>
     * Note: See also {@link #finalize()}.
     *
     * @param b
     *            the new state to the close on finalized object.
     */
    void setCloseOnFinalized(boolean b)
    {
        // Package-private so that only code in this package decides whether finalization may close
        // the wrapped connection.
        this.closeOnFinalized = b;
    }

    protected void setServerType(ServerType serverType)
    {
        this.serverType = serverType;
    }

    /**
     * Creates the sequence for the given attribute, as appropriate for the
     * server type.
     *
     * @param attribute
     * @throws Exception
     *             possible error during sequence creation
     */
    public abstract void createSequence(AttributeStorage attribute)
            throws Exception;

    /**
     * Method for creating the unique identifier index for a table.
     *
     * @param script
     *            script to contain this statement
     * @param strTbName
     *            table name to add UID index
     * @param uniqueIDAttrName
     *            column name to add the unique index for
     * @throws Exception
     *             possible error during database insertion
     */
    public void createUniqueAttrIndex(Script script, String strTbName,
            String uniqueIDAttrName) throws Exception
    {
        // set index data types
        SpecifyIndexStatement index = new SpecifyIndexStatement(script, null);
        index.set("object", strTbName);
        // Keeps at most 14 characters of the table name. For example, a 20-character name gives an
        // 18-character index name ending in "_NDX". Tables sharing their first 14 characters get
        // the same index name.
        int nameLen = Math.min(14, strTbName.length());
        index.set("name", strTbName.substring(0, nameLen) + "_NDX");
        // A unique, non-primary, non-clustered index on the single unique identifier column,
        // without text search.
        index.set("primary", Boolean.FALSE);
        index.set("unique", Boolean.TRUE);
        index.set("clustered", Boolean.FALSE);
        index.set("required", Boolean.TRUE);
        index.set("textsearch", Boolean.FALSE);
        index.set("keydef", uniqueIDAttrName);
        // create the unique identifier index
        index.run();
    }

    /**
     * Boolean value of the <code>USEVARGRAPHIC</code> variable in the
     * <code>maxvars</code> table. If that variable is not set, VarGraphics
     * are not used. The value is cached.
     *
     * @return whether <code>USEVARGRAPHIC</code> is set
     */
    protected boolean getUseVarGraphic() throws MXException
    {
        // Looked up once per connection; a missing maxvars row is cached as false, so the query is
        // not repeated.
        if (useVarGraphic == null)
        {
            useVarGraphic = getFrameworkData().selectFirstBoolean("select varvalue from maxvars where varname = 'USEVARGRAPHIC' ");
            if (useVarGraphic == null)
            {
                useVarGraphic = false;
            }
        }
        return useVarGraphic;
    }

    private Boolean useVarGraphic = null;

    /**
     * Returns the <code>VARCHARMULTIPLE</code> value from the
     * <code>maxvars</code> table, the multiple applied to VARCHAR lengths;
     * 1 if unset or below 1.
     *
     * @return multiple value for VARCHAR length values
     * @throws MXException
     *             possible error during retrieving value from the database
     */
    protected int getVarCharMultiple() throws MXException
    {
        if (varCharMultiple == null)
        {
            // A missing, zero or negative value becomes 1. For example, 0 gives 1, while 3 is
            // kept, and the result is cached.
            varCharMultiple = getFrameworkData().selectFirstInteger("select varvalue from maxvars where varname = 'VARCHARMULTIPLE' ");
            if (varCharMultiple == null || varCharMultiple < 1)
            {
                varCharMultiple = 1;
            }
        }
        return varCharMultiple;
    }

    private Integer varCharMultiple = null;

    /**
     * Returns the maximum VARCHAR length for the database server.
     *
     * @return maximum VARCHAR length
     */
    protected abstract int _getMaxVarCharLength();

    /**
     * Fetches the server's default storage partition, used when none is
     * configured in <code>maxvars</code>.
     *
     * @return the server's default storage partition
     */
    protected abstract String fetchDefaultStoragePartition() throws MXException;

    /**
     * Returns the default storage partition (tablespace): the
     * <code>MAXINSTTABLEPART</code> value from <code>maxvars</code>, or else
     * the server's default. The value is cached outside the unruly phase.
     *
     * @return the default storage partition
     */
    public final String getDefaultStoragePartition() throws MXException
    {
        // Lookup order is the cached value, then MAXINSTTABLEPART from maxvars, then the server's
        // own default.
        String def = this.defaultStoragePartition;
        if (def == null)
        {
            def = getFrameworkData().selectFirstString("select varvalue from maxvars where varname = 'MAXINSTTABLEPART' ");
        }
        if (def == null)
        {
            def = fetchDefaultStoragePartition();
        }
        // During the unruly phase nothing is written back. Since unrulyStart clears the cache,
        // every call in that phase queries again.
        if (!this.unruly.isUnruly())
        {
            this.defaultStoragePartition = def;
        }
        return def;
    }

    /**
     * Returns the default index partition (tablespace): the
     * <code>MAXINSTINDEXPART</code> value from <code>maxvars</code>, or else
     * the default storage partition. The value is cached outside the unruly
     * phase.
     *
     * @return the default index partition
     */
    public String getDefaultIndexPartition() throws MXException
    {
        String def = this.defaultIndexPartition;
        if (def == null)
        {
            def = getFrameworkData().selectFirstString("select varvalue from maxvars where varname = 'MAXINSTINDEXPART' ");
        }
        if (def == null)
        {
            // Without MAXINSTINDEXPART, indexes use the same partition as tables.
            def = getDefaultStoragePartition();
        }
        // Same caching rule as the storage partition: the value is stored only outside the unruly
        // phase.
        if (!this.unruly.isUnruly())
        {
            this.defaultIndexPartition = def;
        }
        return def;
    }

    /**
     * Creates a table from the given specification.
     *
     * @param attributes
     *            the {@link AttributeStorage} for the table creation
     * @param maxTypes
     *            the attribute definition of the server types
     */
    public abstract void createTable(AttributeStorage attributes,
            final AttributeStorage maxTypes);

    /**
     * Returns <code>true</code> if on a table rebuild all dependent views
     * should be rebuilt.
     *
     * @return <code>true</code> to temporarily drop and rebuild all dependent
     *         views on a table rebuild, <code>false</code> to not rebuild
     *         dependent views.
     */
    public boolean rebuildViewsOnTableRebuild()
    {
        // The base class keeps dependent views during a rebuild; servers that need them rebuilt
        // override this.
        return false;
    }

    /**
     * Enables text searching on a table; this implementation always
     * succeeds.
     *
     * @param tableName
     *            the {@link String} name of the database table
     * @param _true
     *            whether to enable text searching
     * @return <code>true</code> if text searching is enabled on the table
     * @throws Exception
     *             possible error during enabling
     */
    public boolean enableTextSearch(String tableName, boolean _true) throws Exception
    {
        // Always reports success, so setupTextSearchingOnTable goes on to create the text indexes.
        return true;
    }

    /**
     * Activates text searching on a table; this implementation does nothing.
     *
     * @param tableName
     *            the name of the table to activate
     * @throws Exception
     *             possible error during text search activation
     */
    public void activateTextSearch(String tableName) throws Exception
    {
    }

    /**
     * Creates a database text index based upon the table name <code>
     * tableName</code> using the column specified in the <code>
     * colName</code>
     * parameter.
     *
     * @param script
     *            the script being run, may be <code>null</code>
     * @param tableName
     *            the name of the table to index
     * @param colName
     *            the column name to generate text search from
     * @throws Exception
     *             possible error from the database
     */
    public abstract void createTextSearch(Script script, String tableName, String colName)
            throws Exception;

    /**
     * Returns <code>true</code> if text searching is enabled.
     *
     * @return <code>true</code> if text searching is enabled
     * @throws Exception
     *             possible error thrown during retrieval
     */
    public abstract boolean isTextSearchEnabled() throws Exception;

    /**
     * Programmatically set up text searching on a specific table.
     *
     * @param tableName
     *            the name of the table for the text search
     * @param columnsList
     *            the {@link List} of columns to text search
     * @param changeStatement
     *            the {@link ChangeStatement} whose script is used, may be
     *            <code>null</code>
     * @throws Exception
     *             possible error during insertion and creation into the db
     */
    public void setupTextSearchingOnTable(String tableName, List<String> columnsList, ChangeStatement changeStatement) throws Exception
    {
        // Nothing is done when the server reports text searching as disabled.
        if (isTextSearchEnabled())
        {
            // The table name is upper-cased before it reaches the server-specific text search
            // methods.
            String strTbName = Utility.upperCaseString(tableName);
            if (enableTextSearch(strTbName, true))
            {
                for (String strColName : columnsList)
                {
                    Script script = null;
                    // Without a change statement, each text index is created with a null script.
                    if (changeStatement != null)
                    {
                        script = changeStatement.getScript();
                    }
                    createTextSearch(script, strTbName, strColName);
                }
                // Activation comes once, after every column's text index has been created.
                activateTextSearch(strTbName);
            } else
            {
                // When enabling fails, no column gets a text index and only a message is logged.
                log("NoEnableTextSearch", strTbName);
            }
        }
    }

    /**
     * Logs the message for <code>key</code> with the given
     * <code>args</code>, using {@link MaximoMessage} for the text.
     *
     * @param key
     *            the message key for use by the {@link MaximoMessage} access
     *            methods
     * @param args
     *            the arguments to use for replacement
     * @see psdi.dbmanage.MaximoMessage#getMessage
     */
    public void log(String key, Object... args)
    {
        // Messages come from the "scriptrun" group and are always logged under the "LIST"
        // category.
        String message = MaximoMessage.getMessage("scriptrun", key, args);
        this.getLogger().println("LIST", message);
    }

    /**
     * Returns <code>true</code> if the exception reports a missing required
     * value for the column.
     *
     * @param col
     *            the name of the column (attribute)
     * @param e
     *            the exception thrown by the database connection
     * @return <code>true</code> if the error is a missing required value
     */
    public abstract boolean isInsertMissingRequired(String col, MXException e);

    /**
     * Returns the server-specific expression for the next value of the
     * sequence named <code>strTbName</code>.
     *
     * @param strTbName
     *            the name of the sequence
     * @return string {@link String} value of the next value
     */
    public abstract String getSequenceNextValue(String strTbName)
            throws MXException;

    public Unruly getUnruly()
    {
        return unruly;
    }

    @Override
    public void unrulyStart()
    {
        // Clears both cached partitions so the values are read again during and after the unruly
        // phase.
        this.defaultStoragePartition = null;
        this.defaultIndexPartition = null;
    }

    @Override
    public void unrulyStop()
    {
    }


}
