/*
 * Wraps a JDBC Connection so that several holders can share one physical connection by reference
 * count, with per-platform tuning of statements and a uniform error once the connection is gone.
 * Before delegating, every method checks the held connection. If it is null, the method throws an
 * SQLException whose text comes from the server's message cache, with a built-in fallback. Most
 * delegating methods send a driver SQLException to invalidateConnection before rethrowing it. For
 * platform 2, the constructor reads the platform code and the cursor type, server-cursor and fetch
 * settings from DBManager, and the option-less createStatement, prepareStatement(String) and
 * prepareCall(String) apply them. A per-instance id, the reference count and a lazily cached SPID
 * link each instance to DbConnectionWatchDog, and static synchronized counters keep ids and cursor
 * names distinct across all instances.
 */
package psdi.server;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Savepoint;
import java.sql.Statement;
import java.util.Map;

import oracle.jdbc.pool.OracleOCIConnectionPool;

/**
 * Not synchronized itself: the reference count and the connection field are plain fields, so
 * callers sharing an instance across threads must coordinate access themselves.
 */
public class ConRef implements Connection {

    /**
     * Fallback text for the closed-connection error, used when the message cache lookup of the
     * "system"/"conref01" message throws or yields null.
     */
    private static final String errorMsg_original = "BMXAA6353E - The connection to the database has been closed.";

    /**
     * Number of holders sharing this wrapper; starts at the constructor's ref argument (0 for
     * system connections). Once decrementRefCount brings it to 0 or below, the wrapped connection
     * is dropped.
     */
    private int refCount = 0;
    /**
     * The wrapped physical connection; null means this wrapper is closed, and nearly every method
     * then throws the closed message. decrementRefCount, a failed isValid() and
     * invalidateConnection set it to null.
     */
    private Connection con = null;

    /**
     * True only for instances built by the constructors that take no ref count; only these lose
     * their connection in invalidateConnection.
     */
    private boolean systemConnection = false;
    /**
     * Platform code from DBManager.getDBPlatform. It stays 999 if that lookup throws, and 999
     * matches neither 1 nor 2, so statements get driver defaults and no error code invalidates the
     * connection.
     */
    private int database = 999;

    /**
     * Shared by all instances and bumped under the class lock, so each generated server cursor
     * name is distinct; the first name issued is "cursor1".
     */
    private static int cursorCount = 0;
    /**
     * Defaults used unless platform 2 settings load. Server cursor names are off by default, and
     * type 8 selects driver type 1002 in the statement factories.
     */
    boolean disableServerCursor = true;
    int resultSetType = 8;

    /**
     * SPID cached by getSPID on first use or copied in by copySPID; null until then.
     */
    private String spidStr = null;

    /**
     * When true, platform 2 statements get fetchSize (default 40 rows) as a fetch size hint.
     */
    boolean fetchUse = true;
    int fetchSize = 40;

    /**
     * Pool this connection came from, if any; only stored and returned here, never used to close
     * or return the connection.
     */
    private OracleOCIConnectionPool pool = null;

    /**
     * Class-wide id source, starting at 0; conRefId below is this instance's final id, used as the
     * watchdog key.
     */
    private static int nextConRefId = 0;
    private final int conRefId;

    /**
     * Reference-counted wrapper that also records its pool; the pool is set after the main
     * constructor has loaded settings and taken an id.
     */
    ConRef(Connection con, int ref, OracleOCIConnectionPool p) {
        this(con, ref);
        this.pool = p;
    }

    /**
     * Main constructor. It stores the connection and initial count, loads platform settings, then
     * takes a unique id.
     */
    ConRef(Connection con, int ref) {
        this.con = con;
        this.refCount = ref;
        int dbtest;
        try {
            // Chained assignment: if getDBPlatform throws, database keeps 999 and none of the
            // platform 2 settings are read.
            dbtest = database = DBManager.getDBPlatform();
            if (dbtest == 2) {
                try {
                    // Settings are read in order inside one try block. If one read throws, the
                    // settings before it keep their loaded values and the ones after it keep their
                    // defaults.
                    disableServerCursor = DBManager.getSSDisableCursor();
                    fetchUse = DBManager.getSSFetchUse();
                    fetchSize = DBManager.getSSFetchSize();
                    resultSetType = DBManager.getSSCursorType();
                } catch (Exception ex3) {
                }
            }
        } catch (Exception ex) {
        }
        // Taken after both try blocks, so every instance gets an id even when all lookups fail.
        this.conRefId = takeNextConRefId();
    }

    /**
     * System-connection constructor: the count starts at 0 and the flag lets invalidateConnection
     * drop the connection on the listed fatal error codes.
     */
    ConRef(Connection con) {
        this(con, 0);
        systemConnection = true;
    }

    /**
     * System connection that also records its pool; note that systemConnection is set before the
     * pool.
     */
    ConRef(Connection con, OracleOCIConnectionPool p) {
        this(con);
        this.pool = p;
    }

    /**
     * Returns the new count, e.g. 1 becomes 2 and 2 is returned; a caller can pass this value to
     * notifyDBConnectionWatchDog.
     */
    public int incrementRefCount() {
        refCount++;
        return refCount;
    }

    /**
     * Notify DBConnectionWatchDog to add or delete whether this database
     * connection reference should be monitored or not.
     * 
     * @param refCount the current reference count
     */
    void notifyDBConnectionWatchDog(int refCount) {
        // Only a count of exactly 1 registers the id with its SPID, so for counts 1, 2, 0 the
        // calls are add, nothing, close. Calling this with 1 again re-adds the same id.
        if (refCount == 1) {
            DbConnectionWatchDog.addConnection(conRefId, getSPID());
        }
        else if (refCount <= 0) {
            DbConnectionWatchDog.closeConnection(conRefId);
        }
    }

    /**
     * Returns the new count. At 0 or below, the physical connection is only forgotten, not closed,
     * so closing it is left to whoever else holds it; after that, calls on this wrapper throw the
     * closed message.
     */
    int decrementRefCount() {
        refCount--;
        if (refCount <= 0) {
            con = null;
        }
        return refCount;
    }

    /**
     * Current holder count; can be 0 or negative after extra decrements.
     */
    int getReferenceCount() {
        return refCount;
    }

    /**
     * Raw wrapped connection, bypassing the closed checks; null once released or invalidated.
     */
    Connection getDatabaseConnection() {
        return con;
    }

    /**
     * Probes the connection by committing, so any open transaction on it is committed as part of
     * the check. On failure the connection is forgotten without being closed and false is
     * returned; an already released wrapper also returns false.
     */
    public boolean isValid() {
        if (con != null) {
            try {
                con.commit();
                return true;
            } catch (SQLException ex) {
            }
            con = null;
        }
        return false;
    }

    /**
     * Decides whether a driver error means the physical connection is dead. For system connections
     * it closes and drops the connection on specific error codes, so later calls fail fast with
     * the closed message.
     */
    private void invalidateConnection(SQLException ex) {
        //If we are not a system connection then we don't care if connection is invalidated
        if (!systemConnection) {
            // For reference-counted connections, the connection stays in place whatever the error.
            return;
        }
        int errCode = ex.getErrorCode();
        // Platform 1 matches only the five listed vendor codes, while platform 2 matches only code
        // 0. Any other platform, including the 999 default, never invalidates.
        if ((database == 1 && (errCode == 1012 || errCode == 1041 || errCode == 3114 || errCode == 3113 || errCode == 17002)) || (database == 2 && errCode == 0)) {
            try {
                // Close errors are ignored because the connection is being discarded anyway; con
                // is nulled either way.
                con.close();
            } catch (Exception c) {
            }
            con = null;
        }
    }

    /**
     * Creates a plain statement tuned for the platform. On platform 2, the configured cursor type,
     * an optional unique cursor name and the fetch size hint are applied; other platforms use the
     * driver default.
     */
    public Statement createStatement() throws SQLException {
        if (con == null) {
            // Closed message: the tagged cache text is preferred, and the constant is used if the
            // lookup throws or returns null. The same block recurs in most methods below and
            // matches closedMessage().
            String errorMsg = errorMsg_original;

            try {
                errorMsg = MXServer.getMXServer().getMaxMessageCache().getTaggedMessage("system", "conref01").getMessage();
                if (errorMsg == null) {
                    errorMsg = errorMsg_original;
                }
            } catch (Exception msge) {
                errorMsg = errorMsg_original;
            }
            throw new SQLException(errorMsg);
        }

        Statement stmt = null;
        try {
            if (database == 2) {
                // For SQL Server use the configured cursor type (1006 and 1002 are driver-specific types)
                if (resultSetType == 4) {
                    // Cursor type 4 is mapped explicitly to forward-only here and in prepareCall;
                    // prepareStatement(String) reaches the same result through its else branch.
                    stmt = con.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
                }
                else if (resultSetType == 5) {
                    stmt = con.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
                }
                else if (resultSetType == 6) {
                    stmt = con.createStatement(ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
                }
                else if (resultSetType == 7) {
                    stmt = con.createStatement(1006, ResultSet.CONCUR_READ_ONLY);
                }
                else if (resultSetType == 8) {
                    stmt = con.createStatement(1002, ResultSet.CONCUR_READ_ONLY);
                }
                else {
                    // Any unlisted cursor type setting, e.g. 0 or 9, falls back to forward-only,
                    // read-only.
                    stmt = con.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
                }
                // Each statement gets its own name from the shared counter, e.g. "cursor7" then
                // "cursor8", so names never repeat across instances or across the three factories.
                if (!disableServerCursor) {
                    String cursorStr = "cursor" + incrementCursorCount();
                    stmt.setCursorName(cursorStr);
                }
                // The fetch size is applied after the statement exists; it is a hint and does not
                // limit the rows returned.
                if (fetchUse) {
                    stmt.setFetchSize(fetchSize);
                }
                return stmt;
            }
            else {
                // Other platforms get the driver defaults, with no cursor name and no fetch size.
                stmt = con.createStatement();
                return stmt;
            }
        } catch (SQLException ex) {
            // Invalidation runs before the same exception is rethrown, so a fatal error on a
            // system connection leaves this wrapper closed for the next call.
            invalidateConnection(ex);
            throw ex;
        }
    }

    /**
     * As in createStatement and prepareCall, any cursor type setting outside 5 to 8, including 4,
     * falls back to forward-only here.
     */
    public PreparedStatement prepareStatement(String sql) throws SQLException {
        if (con == null) {
            String errorMsg = errorMsg_original;

            try {
                errorMsg = MXServer.getMXServer().getMaxMessageCache().getTaggedMessage("system", "conref01").getMessage();
                if (errorMsg == null) {
                    errorMsg = errorMsg_original;
                }
            } catch (Exception msge) {
                errorMsg = errorMsg_original;
            }
            throw new SQLException(errorMsg);
        }
        // Statement variable is declared outside the try so the catch shares the same invalidation
        // path as the other factories.
        PreparedStatement stmt = null;
        try {
            if (database == 2) {
                //For SQL Server use the configured cursor type; any other setting is forward-only
                if (resultSetType == 5) {
                    stmt = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
                }
                else if (resultSetType == 6) {
                    stmt = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
                }
                else if (resultSetType == 7) {
                    stmt = con.prepareStatement(sql, 1006, ResultSet.CONCUR_READ_ONLY);
                }
                else if (resultSetType == 8) {
                    stmt = con.prepareStatement(sql, 1002, ResultSet.CONCUR_READ_ONLY);
                }
                else {
                    stmt = con.prepareStatement(sql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
                }
                // Uses the same counter as createStatement and prepareCall, so cursor names stay
                // unique across all three.
                if (!disableServerCursor) {
                    String cursorStr = "cursor" + incrementCursorCount();
                    stmt.setCursorName(cursorStr);
                }
                if (fetchUse) {
                    // The same fetchSize value applies to all three tuned factories; there is no
                    // per-statement override here.
                    stmt.setFetchSize(fetchSize);
                }
                return stmt;
            }
            else {
                // Non-platform-2 connections prepare with driver defaults only.
                stmt = con.prepareStatement(sql);
                return stmt;
            }
        } catch (SQLException ex) {
            // The SQL text is not inspected; any preparation error goes through the same
            // invalidation rule.
            invalidateConnection(ex);
            throw ex;
        }
    }

    /**
     * Callable version of the tuned factory; its cursor type mapping matches createStatement,
     * including the explicit case for 4.
     */
    public CallableStatement prepareCall(String sql) throws SQLException {
        if (con == null) {
            String errorMsg = errorMsg_original;

            try {
                errorMsg = MXServer.getMXServer().getMaxMessageCache().getTaggedMessage("system", "conref01").getMessage();
                if (errorMsg == null) {
                    errorMsg = errorMsg_original;
                }
            } catch (Exception msge) {
                errorMsg = errorMsg_original;
            }
            throw new SQLException(errorMsg);
        }
        CallableStatement stmt = null;
        try {
            if (database == 2) {
                //For SQL Server use the configured cursor type
                if (resultSetType == 4) {
                    stmt = con.prepareCall(sql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
                }
                else if (resultSetType == 5) {
                    stmt = con.prepareCall(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
                }
                else if (resultSetType == 6) {
                    stmt = con.prepareCall(sql, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
                }
                else if (resultSetType == 7) {
                    stmt = con.prepareCall(sql, 1006, ResultSet.CONCUR_READ_ONLY);
                }
                else if (resultSetType == 8) {
                    stmt = con.prepareCall(sql, 1002, ResultSet.CONCUR_READ_ONLY);
                }
                else {
                    stmt = con.prepareCall(sql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
                }
                // Cursor naming applies to stored procedure calls too, drawing from the shared
                // counter.
                if (!disableServerCursor) {
                    String cursorStr = "cursor" + incrementCursorCount();
                    stmt.setCursorName(cursorStr);
                }
                if (fetchUse) {
                    stmt.setFetchSize(fetchSize);
                }
                return stmt;
            }
            else {
                // Other platforms use the driver's default callable statement.
                stmt = con.prepareCall(sql);
                return stmt;
            }
        } catch (SQLException ex) {
            invalidateConnection(ex);
            throw ex;
        }
    }

    /**
     * Driver SQL translation, passed through with the usual closed check and invalidation.
     */
    public String nativeSQL(String sql) throws SQLException {
        if (con == null) {
            String errorMsg = errorMsg_original;

            try {
                errorMsg = MXServer.getMXServer().getMaxMessageCache().getTaggedMessage("system", "conref01").getMessage();
                if (errorMsg == null) {
                    errorMsg = errorMsg_original;
                }
            } catch (Exception msge) {
                errorMsg = errorMsg_original;
            }
            throw new SQLException(errorMsg);
        }
        try {
            return con.nativeSQL(sql);
        } catch (SQLException ex) {
            invalidateConnection(ex);
            throw ex;
        }
    }

    /**
     * Sets auto-commit on the physical connection; since holders share it, the change is seen by
     * all of them.
     */
    public void setAutoCommit(boolean autoCommit) throws SQLException {
        if (con == null) {
            String errorMsg = errorMsg_original;

            try {
                errorMsg = MXServer.getMXServer().getMaxMessageCache().getTaggedMessage("system", "conref01").getMessage();
                if (errorMsg == null) {
                    errorMsg = errorMsg_original;
                }
            } catch (Exception msge) {
                errorMsg = errorMsg_original;
            }
            throw new SQLException(errorMsg);
        }
        try {
            // Shared connection: the new mode stays in effect until some holder changes it back.
            con.setAutoCommit(autoCommit);
        } catch (SQLException ex) {
            invalidateConnection(ex);
            throw ex;
        }
    }

    /**
     * Reads auto-commit; a released wrapper throws instead of answering.
     */
    public boolean getAutoCommit() throws SQLException {
        if (con == null) {
            String errorMsg = errorMsg_original;

            try {
                errorMsg = MXServer.getMXServer().getMaxMessageCache().getTaggedMessage("system", "conref01").getMessage();
                if (errorMsg == null) {
                    errorMsg = errorMsg_original;
                }
            } catch (Exception msge) {
                errorMsg = errorMsg_original;
            }
            throw new SQLException(errorMsg);
        }
        try {
            return con.getAutoCommit();
        } catch (SQLException ex) {
            invalidateConnection(ex);
            throw ex;
        }
    }

    /**
     * Commits on the shared physical connection. If a system connection fails with a listed code,
     * the next call gets the closed message rather than another driver error.
     */
    public void commit() throws SQLException {
        if (con == null) {
            String errorMsg = errorMsg_original;

            try {
                errorMsg = MXServer.getMXServer().getMaxMessageCache().getTaggedMessage("system", "conref01").getMessage();
                if (errorMsg == null) {
                    errorMsg = errorMsg_original;
                }
            } catch (Exception msge) {
                errorMsg = errorMsg_original;
            }
            throw new SQLException(errorMsg);
        }

        try {
            con.commit();
        } catch (SQLException ex) {
            invalidateConnection(ex);
            throw ex;
        }
    }

    /**
     * Rolls back the shared connection's current transaction, with the same invalidation rule on
     * failure.
     */
    public void rollback() throws SQLException {
        if (con == null) {
            String errorMsg = errorMsg_original;

            try {
                errorMsg = MXServer.getMXServer().getMaxMessageCache().getTaggedMessage("system", "conref01").getMessage();
                if (errorMsg == null) {
                    errorMsg = errorMsg_original;
                }
            } catch (Exception msge) {
                errorMsg = errorMsg_original;
            }
            throw new SQLException(errorMsg);
        }
        try {
            con.rollback();
        } catch (SQLException ex) {
            invalidateConnection(ex);
            throw ex;
        }
    }

    /**
     * Closes the connection; commits first if the close attempt fails.
     */
    public void close() throws SQLException {
        // Plain close chooses commit as the fallback step for a failed close attempt.
        close(true);
    }

    /**
     * Closes the physical connection. If the close attempt fails, a commit or a rollback
     * is issued and the connection is closed again.
     * @param commit - true if commit, false if rollback before closing again
     * @throws SQLException
     */
    void close(boolean commit) throws SQLException {
        // Throws the closed message if already released, so closing twice after invalidation
        // raises an error rather than returning quietly.
        if (con == null) {
            String errorMsg = errorMsg_original;

            try {
                errorMsg = MXServer.getMXServer().getMaxMessageCache().getTaggedMessage("system", "conref01").getMessage();
                if (errorMsg == null) {
                    errorMsg = errorMsg_original;
                }
            } catch (Exception msge) {
                errorMsg = errorMsg_original;
            }
            throw new SQLException(errorMsg);
        }

        try {
            // A successful close does not null con, so later calls reach the driver's closed
            // connection rather than the closed message.
            con.close();
        } catch (SQLException ex) {
            // For a system connection with a listed code, invalidateConnection has already closed
            // and nulled con. The retry below is then skipped and the original exception is not
            // rethrown.
            invalidateConnection(ex);
            // The retry path runs for every reference-counted connection and for system
            // connections whose error code did not match.
            if (con != null) {
                //Close failed: issue a commit or rollback, then close again
                try {
                    if (commit) {
                        // The commit or rollback settles the open transaction before the second
                        // close attempt.
                        con.commit();
                    }
                    else {
                        con.rollback();
                    }
                    con.close();
                } catch (SQLException ex2) {
                    // Only the retry's failure is rethrown; if the retry succeeds, the first close
                    // error is dropped and close returns normally.
                    throw ex2;
                }
            }
        }
    }

    /**
     * A released wrapper throws the closed message rather than returning true, so callers cannot
     * use this to probe a released wrapper.
     */
    public boolean isClosed() throws SQLException {
        if (con == null) {
            String errorMsg = errorMsg_original;

            try {
                errorMsg = MXServer.getMXServer().getMaxMessageCache().getTaggedMessage("system", "conref01").getMessage();
                if (errorMsg == null) {
                    errorMsg = errorMsg_original;
                }
            } catch (Exception msge) {
                errorMsg = errorMsg_original;
            }
            throw new SQLException(errorMsg);
        }

        try {
            // Reports the driver's view, which is true after a successful close() since con is
            // kept.
            return con.isClosed();
        } catch (SQLException ex) {
            invalidateConnection(ex);
            throw ex;
        }
    }

    /**
     * Metadata comes straight from the driver, tied to the shared physical connection.
     */
    public DatabaseMetaData getMetaData() throws SQLException {
        if (con == null) {
            String errorMsg = errorMsg_original;

            try {
                errorMsg = MXServer.getMXServer().getMaxMessageCache().getTaggedMessage("system", "conref01").getMessage();
                if (errorMsg == null) {
                    errorMsg = errorMsg_original;
                }
            } catch (Exception msge) {
                errorMsg = errorMsg_original;
            }
            throw new SQLException(errorMsg);

        }
        try {
            return con.getMetaData();
        } catch (SQLException ex) {
            invalidateConnection(ex);
            throw ex;
        }
    }

    /**
     * Read-only mode is set on the shared connection, so it affects every holder.
     */
    public void setReadOnly(boolean readOnly) throws SQLException {
        if (con == null) {
            String errorMsg = errorMsg_original;

            try {
                errorMsg = MXServer.getMXServer().getMaxMessageCache().getTaggedMessage("system", "conref01").getMessage();
                if (errorMsg == null) {
                    errorMsg = errorMsg_original;
                }
            } catch (Exception msge) {
                errorMsg = errorMsg_original;
            }
            throw new SQLException(errorMsg);
        }
        try {
            con.setReadOnly(readOnly);
        } catch (SQLException ex) {
            invalidateConnection(ex);
            throw ex;
        }
    }

    /**
     * Reads the driver's read-only flag with the usual closed check.
     */
    public boolean isReadOnly() throws SQLException {
        if (con == null) {
            String errorMsg = errorMsg_original;

            try {
                errorMsg = MXServer.getMXServer().getMaxMessageCache().getTaggedMessage("system", "conref01").getMessage();
                if (errorMsg == null) {
                    errorMsg = errorMsg_original;
                }
            } catch (Exception msge) {
                errorMsg = errorMsg_original;
            }
            throw new SQLException(errorMsg);
        }

        try {
            return con.isReadOnly();
        } catch (SQLException ex) {
            invalidateConnection(ex);
            throw ex;
        }
    }

    /**
     * Catalog changes apply to the shared physical connection.
     */
    public void setCatalog(String catalog) throws SQLException {
        if (con == null) {
            String errorMsg = errorMsg_original;

            try {
                errorMsg = MXServer.getMXServer().getMaxMessageCache().getTaggedMessage("system", "conref01").getMessage();
                if (errorMsg == null) {
                    errorMsg = errorMsg_original;
                }
            } catch (Exception msge) {
                errorMsg = errorMsg_original;
            }
            throw new SQLException(errorMsg);

        }
        try {
            con.setCatalog(catalog);
        } catch (SQLException ex) {
            invalidateConnection(ex);
            throw ex;
        }
    }

    /**
     * Returns the driver's current catalog; the closed check comes first.
     */
    public String getCatalog() throws SQLException {
        if (con == null) {
            String errorMsg = errorMsg_original;

            try {
                errorMsg = MXServer.getMXServer().getMaxMessageCache().getTaggedMessage("system", "conref01").getMessage();
                if (errorMsg == null) {
                    errorMsg = errorMsg_original;
                }
            } catch (Exception msge) {
                errorMsg = errorMsg_original;
            }
            throw new SQLException(errorMsg);
        }
        try {
            return con.getCatalog();
        } catch (SQLException ex) {
            invalidateConnection(ex);
            throw ex;
        }
    }

    /**
     * Isolation level is set on the shared connection; the argument is passed through unchecked.
     */
    public void setTransactionIsolation(int level) throws SQLException {
        if (con == null) {
            String errorMsg = errorMsg_original;

            try {
                errorMsg = MXServer.getMXServer().getMaxMessageCache().getTaggedMessage("system", "conref01").getMessage();
                if (errorMsg == null) {
                    errorMsg = errorMsg_original;
                }
            } catch (Exception msge) {
                errorMsg = errorMsg_original;
            }
            throw new SQLException(errorMsg);
        }
        try {
            con.setTransactionIsolation(level);
        } catch (SQLException ex) {
            invalidateConnection(ex);
            throw ex;
        }
    }

    /**
     * Returns the driver's isolation level as reported.
     */
    public int getTransactionIsolation() throws SQLException {
        if (con == null) {
            String errorMsg = errorMsg_original;

            try {
                errorMsg = MXServer.getMXServer().getMaxMessageCache().getTaggedMessage("system", "conref01").getMessage();
                if (errorMsg == null) {
                    errorMsg = errorMsg_original;
                }
            } catch (Exception msge) {
                errorMsg = errorMsg_original;
            }
            throw new SQLException(errorMsg);
        }
        try {
            return con.getTransactionIsolation();
        } catch (SQLException ex) {
            invalidateConnection(ex);
            throw ex;
        }
    }

    /**
     * Warnings are those of the physical connection, which may include ones raised for other
     * holders.
     */
    public SQLWarning getWarnings() throws SQLException {
        if (con == null) {
            String errorMsg = errorMsg_original;

            try {
                errorMsg = MXServer.getMXServer().getMaxMessageCache().getTaggedMessage("system", "conref01").getMessage();
                if (errorMsg == null) {
                    errorMsg = errorMsg_original;
                }
            } catch (Exception msge) {
                errorMsg = errorMsg_original;
            }
            throw new SQLException(errorMsg);
        }
        try {
            return con.getWarnings();
        } catch (SQLException ex) {
            invalidateConnection(ex);
            throw ex;
        }
    }

    /**
     * Clearing affects the shared connection's warning chain.
     */
    public void clearWarnings() throws SQLException {
        if (con == null) {
            String errorMsg = errorMsg_original;

            try {
                errorMsg = MXServer.getMXServer().getMaxMessageCache().getTaggedMessage("system", "conref01").getMessage();
                if (errorMsg == null) {
                    errorMsg = errorMsg_original;
                }
            } catch (Exception msge) {
                errorMsg = errorMsg_original;
            }
            throw new SQLException(errorMsg);
        }
        try {
            con.clearWarnings();
        } catch (SQLException ex) {
            invalidateConnection(ex);
            throw ex;
        }
    }

    /**
     * Raw Map types as declared by this class; the driver's map is returned unchanged.
     */
    public Map getTypeMap() throws SQLException {
        if (con == null) {
            String errorMsg = errorMsg_original;

            try {
                errorMsg = MXServer.getMXServer().getMaxMessageCache().getTaggedMessage("system", "conref01").getMessage();
                if (errorMsg == null) {
                    errorMsg = errorMsg_original;
                }
            } catch (Exception msge) {
                errorMsg = errorMsg_original;
            }
            throw new SQLException(errorMsg);
        }
        try {
            return con.getTypeMap();
        } catch (SQLException ex) {
            invalidateConnection(ex);
            throw ex;
        }
    }

    /**
     * Installs a type map on the shared connection.
     */
    public void setTypeMap(Map map) throws SQLException {
        if (con == null) {
            String errorMsg = errorMsg_original;

            try {
                errorMsg = MXServer.getMXServer().getMaxMessageCache().getTaggedMessage("system", "conref01").getMessage();
                if (errorMsg == null) {
                    errorMsg = errorMsg_original;
                }
            } catch (Exception msge) {
                errorMsg = errorMsg_original;
            }
            throw new SQLException(errorMsg);
        }
        try {
            con.setTypeMap(map);
        } catch (SQLException ex) {
            invalidateConnection(ex);
            throw ex;
        }
    }

    /**
     * Caller-chosen result set type and concurrency are passed straight through, with no cursor
     * name or fetch size even on platform 2.
     */
    public Statement createStatement(int resultSetType, int resultSetConcurrency) throws SQLException {
        if (con == null) {
            String errorMsg = errorMsg_original;

            try {
                errorMsg = MXServer.getMXServer().getMaxMessageCache().getTaggedMessage("system", "conref01").getMessage();
                if (errorMsg == null) {
                    errorMsg = errorMsg_original;
                }
            } catch (Exception msge) {
                errorMsg = errorMsg_original;
            }
            throw new SQLException(errorMsg);
        }

        try {
            return con.createStatement(resultSetType, resultSetConcurrency);
        } catch (SQLException ex) {
            invalidateConnection(ex);
            throw ex;
        }
    }

    /**
     * Explicit-type prepare: no platform tuning, only the closed check and invalidation.
     */
    public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency) throws SQLException {
        if (con == null) {
            String errorMsg = errorMsg_original;

            try {
                errorMsg = MXServer.getMXServer().getMaxMessageCache().getTaggedMessage("system", "conref01").getMessage();
                if (errorMsg == null) {
                    errorMsg = errorMsg_original;
                }
            } catch (Exception msge) {
                errorMsg = errorMsg_original;
            }
            throw new SQLException(errorMsg);
        }
        try {
            return con.prepareStatement(sql, resultSetType, resultSetConcurrency);
        } catch (SQLException ex) {
            invalidateConnection(ex);
            throw ex;
        }
    }

    /**
     * Explicit-type callable: the caller's arguments reach the driver unchanged.
     */
    public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency) throws SQLException {
        if (con == null) {
            String errorMsg = errorMsg_original;

            try {
                errorMsg = MXServer.getMXServer().getMaxMessageCache().getTaggedMessage("system", "conref01").getMessage();
                if (errorMsg == null) {
                    errorMsg = errorMsg_original;
                }
            } catch (Exception msge) {
                errorMsg = errorMsg_original;
            }
            throw new SQLException(errorMsg);
        }
        try {
            return con.prepareCall(sql, resultSetType, resultSetConcurrency);
        } catch (SQLException ex) {
            invalidateConnection(ex);
            throw ex;
        }
    }

    /**
     * Non-final instance fields with the same names and values as the Connection constants; inside
     * this class, unqualified uses of these names resolve to these fields.
     */
    public int TRANSACTION_NONE = 0;
    public int TRANSACTION_READ_UNCOMMITTED = 1;
    public int TRANSACTION_READ_COMMITTED = 2;
    public int TRANSACTION_REPEATABLE_READ = 4;
    public int TRANSACTION_SERIALIZABLE = 8;

    /**
     * Holdability is set on the shared connection and passed through unchecked.
     */
    public void setHoldability(int holdability) throws SQLException {
        if (con == null) {
            String errorMsg = errorMsg_original;

            try {
                errorMsg = MXServer.getMXServer().getMaxMessageCache().getTaggedMessage("system", "conref01").getMessage();
                if (errorMsg == null) {
                    errorMsg = errorMsg_original;
                }
            } catch (Exception msge) {
                errorMsg = errorMsg_original;
            }
            throw new SQLException(errorMsg);
        }
        try {
            con.setHoldability(holdability);
        } catch (SQLException ex) {
            invalidateConnection(ex);
            throw ex;
        }
    }

    /**
     * Returns the driver's holdability.
     */
    public int getHoldability() throws SQLException {
        if (con == null) {
            String errorMsg = errorMsg_original;

            try {
                errorMsg = MXServer.getMXServer().getMaxMessageCache().getTaggedMessage("system", "conref01").getMessage();
                if (errorMsg == null) {
                    errorMsg = errorMsg_original;
                }
            } catch (Exception msge) {
                errorMsg = errorMsg_original;
            }
            throw new SQLException(errorMsg);
        }
        try {
            return con.getHoldability();
        } catch (SQLException ex) {
            invalidateConnection(ex);
            throw ex;
        }
    }

    /**
     * Anonymous savepoint on the shared connection's current transaction.
     */
    public Savepoint setSavepoint() throws SQLException {
        if (con == null) {
            String errorMsg = errorMsg_original;

            try {
                errorMsg = MXServer.getMXServer().getMaxMessageCache().getTaggedMessage("system", "conref01").getMessage();
                if (errorMsg == null) {
                    errorMsg = errorMsg_original;
                }
            } catch (Exception msge) {
                errorMsg = errorMsg_original;
            }
            throw new SQLException(errorMsg);
        }
        try {
            return con.setSavepoint();
        } catch (SQLException ex) {
            invalidateConnection(ex);
            throw ex;
        }
    }

    /**
     * Named savepoint; the name is passed to the driver as given.
     */
    public Savepoint setSavepoint(String name) throws SQLException {
        if (con == null) {
            String errorMsg = errorMsg_original;

            try {
                errorMsg = MXServer.getMXServer().getMaxMessageCache().getTaggedMessage("system", "conref01").getMessage();
                if (errorMsg == null) {
                    errorMsg = errorMsg_original;
                }
            } catch (Exception msge) {
                errorMsg = errorMsg_original;
            }
            throw new SQLException(errorMsg);
        }

        try {
            return con.setSavepoint(name);
        } catch (SQLException ex) {
            invalidateConnection(ex);
            throw ex;
        }
    }

    /**
     * Rolls back to the savepoint on the physical connection, with the usual invalidation on
     * failure.
     */
    public void rollback(Savepoint savepoint) throws SQLException {
        if (con == null) {
            String errorMsg = errorMsg_original;

            try {
                errorMsg = MXServer.getMXServer().getMaxMessageCache().getTaggedMessage("system", "conref01").getMessage();
                if (errorMsg == null) {
                    errorMsg = errorMsg_original;
                }
            } catch (Exception msge) {
                errorMsg = errorMsg_original;
            }
            throw new SQLException(errorMsg);
        }
        try {
            con.rollback(savepoint);
        } catch (SQLException ex) {
            invalidateConnection(ex);
            throw ex;
        }
    }

    /**
     * Releases a savepoint on the shared connection.
     */
    public void releaseSavepoint(Savepoint savepoint) throws SQLException {
        if (con == null) {
            String errorMsg = errorMsg_original;

            try {
                errorMsg = MXServer.getMXServer().getMaxMessageCache().getTaggedMessage("system", "conref01").getMessage();
                if (errorMsg == null) {
                    errorMsg = errorMsg_original;
                }
            } catch (Exception msge) {
                errorMsg = errorMsg_original;
            }
            throw new SQLException(errorMsg);
        }
        try {
            con.releaseSavepoint(savepoint);
        } catch (SQLException ex) {
            invalidateConnection(ex);
            throw ex;
        }
    }

    /**
     * Three-argument createStatement, passed through without platform tuning.
     */
    public Statement createStatement(int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
        if (con == null) {
            String errorMsg = errorMsg_original;

            try {
                errorMsg = MXServer.getMXServer().getMaxMessageCache().getTaggedMessage("system", "conref01").getMessage();
                if (errorMsg == null) {
                    errorMsg = errorMsg_original;
                }
            } catch (Exception msge) {
                errorMsg = errorMsg_original;
            }
            throw new SQLException(errorMsg);
        }

        try {
            return con.createStatement(resultSetType, resultSetConcurrency, resultSetHoldability);
        } catch (SQLException ex) {
            invalidateConnection(ex);
            throw ex;
        }
    }

    /**
     * Prepare with type, concurrency and holdability passed through unchanged.
     */
    public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
        if (con == null) {
            String errorMsg = errorMsg_original;

            try {
                errorMsg = MXServer.getMXServer().getMaxMessageCache().getTaggedMessage("system", "conref01").getMessage();
                if (errorMsg == null) {
                    errorMsg = errorMsg_original;
                }
            } catch (Exception msge) {
                errorMsg = errorMsg_original;
            }
            throw new SQLException(errorMsg);
        }
        try {
            return con.prepareStatement(sql, resultSetType, resultSetConcurrency, resultSetHoldability);
        } catch (SQLException ex) {
            invalidateConnection(ex);
            throw ex;
        }
    }

    /**
     * Callable with full options, passed through without platform tuning.
     */
    public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
        if (con == null) {
            String errorMsg = errorMsg_original;

            try {
                errorMsg = MXServer.getMXServer().getMaxMessageCache().getTaggedMessage("system", "conref01").getMessage();
                if (errorMsg == null) {
                    errorMsg = errorMsg_original;
                }
            } catch (Exception msge) {
                errorMsg = errorMsg_original;
            }
            throw new SQLException(errorMsg);
        }
        try {
            return con.prepareCall(sql, resultSetType, resultSetConcurrency, resultSetHoldability);
        } catch (SQLException ex) {
            invalidateConnection(ex);
            throw ex;
        }
    }

    public PreparedStatement prepareStatement(String sql, int autoGeneratedKeys) throws SQLException {
        if (con == null) {
            String errorMsg = errorMsg_original;

            try {
                errorMsg = MXServer.getMXServer().getMaxMessageCache().getTaggedMessage("system", "conref01").getMessage();
                if (errorMsg == null) {
                    errorMsg = errorMsg_original;
                }
            } catch (Exception msge) {
                errorMsg = errorMsg_original;
            }
            throw new SQLException(errorMsg);
        }
        try {
            return con.prepareStatement(sql, autoGeneratedKeys);
        } catch (SQLException ex) {
            invalidateConnection(ex);
            throw ex;
        }
    }

    /**
     * Key columns chosen by index are passed through; the array is handed over as is.
     */
    public PreparedStatement prepareStatement(String sql, int[] columnIndexes) throws SQLException {
        if (con == null) {
            String errorMsg = errorMsg_original;

            try {
                errorMsg = MXServer.getMXServer().getMaxMessageCache().getTaggedMessage("system", "conref01").getMessage();
                if (errorMsg == null) {
                    errorMsg = errorMsg_original;
                }
            } catch (Exception msge) {
                errorMsg = errorMsg_original;
            }
            throw new SQLException(errorMsg);
        }
        try {
            return con.prepareStatement(sql, columnIndexes);
        } catch (SQLException ex) {
            invalidateConnection(ex);
            throw ex;
        }
    }

    /**
     * Key columns chosen by name are passed through without platform tuning.
     */
    public PreparedStatement prepareStatement(String sql, String[] columnNames) throws SQLException {
        if (con == null) {
            String errorMsg = errorMsg_original;

            try {
                errorMsg = MXServer.getMXServer().getMaxMessageCache().getTaggedMessage("system", "conref01").getMessage();
                if (errorMsg == null) {
                    errorMsg = errorMsg_original;
                }
            } catch (Exception msge) {
                errorMsg = errorMsg_original;
            }
            throw new SQLException(errorMsg);
        }

        try {
            return con.prepareStatement(sql, columnNames);
        } catch (SQLException ex) {
            invalidateConnection(ex);
            throw ex;
        }
    }

    /**
     * Pre-increment: the first call returns 1. Past Integer.MAX_VALUE the value wraps to negative
     * numbers, giving names such as "cursor-2147483648".
     */
    private static synchronized int incrementCursorCount() {
        return ++cursorCount;
    }

    /**
     * Post-increment: the first instance gets id 0, the next 1, and so on, under the class lock.
     */
    private static synchronized int takeNextConRefId() {
        return nextConRefId++;
    }

    /**
     * Set the Connection Pool that this connection provided by
     * 
     * @param p The connection pool
     */
    public void setConnectionPool(OracleOCIConnectionPool p) {
        // Replaces the recorded pool; null is accepted and makes getConnectionPool return null.
        this.pool = p;
    }

    /**
     * Get the Connection Pool that this connection provided from
     * 
     * @return The connection pool of this connection, or null if none
     */
    public OracleOCIConnectionPool getConnectionPool() {
        // Returns whichever pool was last recorded by a constructor or setConnectionPool.
        return this.pool;
    }

    /**
     * If SPID is not yet initialized, this service routine will initialize it.
     *  
     * @return The SPID
     */
    public String getSPID() {
        // Computed once from the current connection and cached. Later calls, even after release,
        // return the cached value without touching the driver.
        if (spidStr == null) {
            spidStr = DBManager.getSPID(con);
        }
        return spidStr;
    }

    /**
     * Copy the SPID from the old ConRef if this one has none yet.
     * 
     * @param old the old ConRef
     */
    public void copySPID(ConRef old) {
        // An SPID this instance already holds is kept; the old one is copied only to fill a gap.
        if (spidStr == null && old.spidStr != null) {
            spidStr = old.spidStr;
        }
    }

    /**
     * Same lookup as the inline blocks: the cached "conref01" text if available, otherwise the
     * constant.
     */
    private String closedMessage() {
        String errorMsg = errorMsg_original;
        try {
            errorMsg = MXServer.getMXServer().getMaxMessageCache().getTaggedMessage("system", "conref01").getMessage();
            if (errorMsg == null) {
                errorMsg = errorMsg_original;
            }
        } catch (Exception msge) {
            errorMsg = errorMsg_original;
        }
        return errorMsg;
    }

    /**
     * The methods from here on delegate without invalidateConnection, so a driver error in them
     * never drops the connection.
     */
    public java.sql.Clob createClob() throws SQLException {
        if (con == null) {
            throw new SQLException(closedMessage());
        }
        return con.createClob();
    }

    /**
     * Blob creation uses the same closed check as the Clob factory above.
     */
    public java.sql.Blob createBlob() throws SQLException {
        if (con == null) {
            throw new SQLException(closedMessage());
        }
        return con.createBlob();
    }

    /**
     * NClob creation is passed to the driver after the closed check.
     */
    public java.sql.NClob createNClob() throws SQLException {
        if (con == null) {
            throw new SQLException(closedMessage());
        }
        return con.createNClob();
    }

    /**
     * SQLXML creation with only the closed check.
     */
    public java.sql.SQLXML createSQLXML() throws SQLException {
        if (con == null) {
            throw new SQLException(closedMessage());
        }
        return con.createSQLXML();
    }

    public boolean isValid(int timeout) throws SQLException {
        // Unlike isValid(), this does not commit and does not null con; a released wrapper gives
        // false instead of throwing.
        return con != null && con.isValid(timeout);
    }

    public void setClientInfo(String name, String value) throws java.sql.SQLClientInfoException {
        if (con == null) {
            // Client info setters must throw SQLClientInfoException, so the closed message is
            // wrapped with a null map of failed properties.
            throw new java.sql.SQLClientInfoException(closedMessage(), null);
        }
        con.setClientInfo(name, value);
    }

    public void setClientInfo(java.util.Properties properties) throws java.sql.SQLClientInfoException {
        if (con == null) {
            throw new java.sql.SQLClientInfoException(closedMessage(), null);
        }
        // The whole property set goes to the shared connection.
        con.setClientInfo(properties);
    }

    public String getClientInfo(String name) throws SQLException {
        if (con == null) {
            throw new SQLException(closedMessage());
        }
        // Looks up one client info value after the closed check.
        return con.getClientInfo(name);
    }

    public java.util.Properties getClientInfo() throws SQLException {
        if (con == null) {
            throw new SQLException(closedMessage());
        }
        // Returns all client info from the driver.
        return con.getClientInfo();
    }

    public java.sql.Array createArrayOf(String typeName, Object[] elements) throws SQLException {
        if (con == null) {
            throw new SQLException(closedMessage());
        }
        // Array creation is passed through; the element array is handed to the driver as given.
        return con.createArrayOf(typeName, elements);
    }

    public java.sql.Struct createStruct(String typeName, Object[] attributes) throws SQLException {
        if (con == null) {
            throw new SQLException(closedMessage());
        }
        // Struct creation with the attributes passed through.
        return con.createStruct(typeName, attributes);
    }

    public void setSchema(String schema) throws SQLException {
        if (con == null) {
            throw new SQLException(closedMessage());
        }
        // Schema changes apply to the shared connection.
        con.setSchema(schema);
    }

    public String getSchema() throws SQLException {
        if (con == null) {
            throw new SQLException(closedMessage());
        }
        // Returns the driver's current schema.
        return con.getSchema();
    }

    public void abort(java.util.concurrent.Executor executor) throws SQLException {
        if (con == null) {
            // Aborting a released wrapper returns silently rather than throwing, unlike the other
            // methods here.
            return;
        }
        con.abort(executor);
    }

    public void setNetworkTimeout(java.util.concurrent.Executor executor, int milliseconds) throws SQLException {
        if (con == null) {
            throw new SQLException(closedMessage());
        }
        // The timeout is set on the shared connection and passed through unchecked.
        con.setNetworkTimeout(executor, milliseconds);
    }

    public int getNetworkTimeout() throws SQLException {
        if (con == null) {
            throw new SQLException(closedMessage());
        }
        // Returns the driver's network timeout.
        return con.getNetworkTimeout();
    }

    public <T> T unwrap(Class<T> iface) throws SQLException {
        if (con == null) {
            throw new SQLException(closedMessage());
        }
        // Only the wrapped driver connection is asked, so unwrapping to this wrapper's own type
        // depends on the driver, not on this class.
        return con.unwrap(iface);
    }

    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        if (con == null) {
            throw new SQLException(closedMessage());
        }
        // Answers for the driver connection alone; this wrapper's own type is not checked.
        return con.isWrapperFor(iface);
    }

}
