/*
 * Adds the JDBC 4.2 `SQLType`-based `setObject` overloads and the long-valued "large" batch,
 * update-count and max-rows methods to the prepared statement inherited from
 * `S41PreparedStatement`. The setters wrap the `SQLType` in a `SqlTypeWrapper` and hand the real
 * work to a shared static setter object through a `NonStreamSetter` callback given to
 * `setNonStream`. The large-count methods delegate to the parent's `executeAnyUpdate`,
 * `getAnyUpdateCount`, `setAnyMaxRows` and batch helpers. The `executeLargeUpdate` overloads that
 * take a SQL string always throw once the open check has run, as JDBC requires of prepared
 * statements. Every overridden method is synchronized on the statement, so concurrent calls on one
 * instance run one at a time.
 */
package com.amazon.jdbc.jdbc42.future;

import com.amazon.dsi.core.interfaces.IStatement;
import com.amazon.dsi.dataengine.utilities.SqlTypeWrapper;
import com.amazon.exceptions.ExceptionConverter;
import com.amazon.exceptions.JDBCMessageKey;
import com.amazon.jdbc.common.BaseStatement;
import com.amazon.jdbc.common.SConnection;
import com.amazon.jdbc.jdbc41.future.S41PreparedStatement;
import com.amazon.support.LogUtilities;
import com.amazon.support.exceptions.ExceptionType;
import com.amazon.utilities.JDBCVersion;

import java.sql.BatchUpdateException;
import java.sql.SQLException;
import java.sql.SQLType;
import java.util.Collections;

public class S42PreparedStatement extends S41PreparedStatement
{
    /**
     * The constructor creates a prepared statement to query on the given database connection.
     *
     * @param sql
     *            The SQL string for the prepared statement.
     * @param driverPreparedStatement
     *            The internal prepared statement object provided by the driver.
     * @param connection
     *            The connection object on which to create the prepared statement.
     * @param queryTimeoutProperty
     *            The identifier of the application property specifying the query timeout in seconds.
     * @throws SQLException
     *                      If an error occurs while creating the prepared statement.
     */

    public S42PreparedStatement(String sql, IStatement driverPreparedStatement, SConnection connection,
            int queryTimeoutProperty) throws SQLException
    {
        // Defaults the version to `JDBC42`; the five-argument constructor below accepts any other
        // `JDBCVersion` and passes it unchanged to the parent.
        this(sql, driverPreparedStatement, connection, queryTimeoutProperty, JDBCVersion.JDBC42);
    }

    public S42PreparedStatement(String sql, IStatement driverPreparedStatement, SConnection connection,
            int queryTimeoutProperty, JDBCVersion jdbcVersion) throws SQLException
    {
        super(sql, driverPreparedStatement, connection, queryTimeoutProperty, jdbcVersion);
    }

    @Override
    synchronized public void setObject(final int parameterIndex, final Object x, final SQLType targetSqlType)
            throws SQLException
    {
        LogUtilities.logFunctionEntranceOneLong(m_logger, parameterIndex);
        // The anonymous callback captures the final parameters; `setNonStream` receives it
        // together with the index and decides when `set()` runs.
        setNonStream(parameterIndex, new NonStreamSetter() {
            public void set() throws SQLException
            {
                s_objectSetterWithSQLType.set(S42PreparedStatement.this, parameterIndex, x,
                    new SqlTypeWrapper(targetSqlType));
            }
        });
    }

    @Override
    public synchronized void setObject(final int parameterIndex, final Object x, final SQLType targetSqlType,
            final int scaleOrLength) throws SQLException
    {
        LogUtilities.logFunctionEntranceOneLong(m_logger, parameterIndex);
        setNonStream(parameterIndex, new NonStreamSetter() {
            public void set() throws SQLException
            {
                // The scale or length is not an argument of the set call below, so it reaches the
                // setter only through `m_tempPrimitiveStorage`; this write must stay before the
                // call or a stale value from an earlier call would be used.
                m_tempPrimitiveStorage = scaleOrLength;
                s_objectSetterWithSQLTypeAndScale.set(S42PreparedStatement.this, parameterIndex, x,
                    new SqlTypeWrapper(targetSqlType));
            }
        });
    }

    @Override
    public synchronized long[] executeLargeBatch() throws SQLException, BatchUpdateException
    {
        try
        {
            BatchExecResult execResult = executePreparedAnyBatch();
            // No batches queued gives an empty array, and success gives the per-set counts with an
            // empty error list. Any other enum value throws a `RuntimeException`, which the catch
            // below turns into a `SQLException`.
            switch(execResult)
            {
                case BATCH_EXEC_NO_BATCHES:
                    return new long[0];
                case BATCH_EXEC_SUCCEEDED:
                    return processLargeBatchResults(getResultsIterator(), Collections.<SQLException> emptyList(),
                        BaseStatement.BaseBatchType.MULTI_PARAM_SET);
                default:
                    throw new RuntimeException("Invalid enum value: " + execResult.name());
            }
        }
        catch (Exception e)
        {
            // Every failure, including the `RuntimeException` above and any
            // `BatchUpdateException`, passes through `ExceptionConverter` with the warning
            // listener and logger, so callers see only the `SQLException` it returns.
            throw ExceptionConverter.getInstance().toSQLException(e, m_warningListener, m_logger);
        }
    }

    @Override
    synchronized public long executeLargeUpdate() throws SQLException
    {
        // Logging and the open check are left to `executeAnyUpdate`; this override only exposes
        // its long result.
        return executeAnyUpdate();
    }

    @Override
    synchronized public long executeLargeUpdate(String sql) throws SQLException
    {
        try
        {
            LogUtilities.logFunctionEntrance(m_logger, sql);
            // Runs before the rejection so that the outcome of the open check comes first on a
            // closed statement.
            checkIfOpen();
            // The thrown exception is caught by the block below and passed through the converter a
            // second time.
            throw ExceptionConverter.getInstance().toSQLException(
                    JDBCMessageKey.INVALID_STMT_ACTION, m_warningListener, ExceptionType.NON_TRANSIENT);
        }
        catch (Exception ex)
        {
            throw ExceptionConverter.getInstance().toSQLException(ex, m_warningListener, m_logger);
        }
    }

    @Override
    synchronized public long executeLargeUpdate(String sql, int autoGeneratedKeys) throws SQLException
    {
        try
        {
            LogUtilities.logFunctionEntrance(m_logger, sql, autoGeneratedKeys);
            checkIfOpen();
            throw ExceptionConverter.getInstance().toSQLException(
                    JDBCMessageKey.INVALID_STMT_ACTION, m_warningListener, ExceptionType.NON_TRANSIENT);
        }
        catch (Exception ex)
        {
            throw ExceptionConverter.getInstance().toSQLException(ex, m_warningListener, m_logger);
        }
    }

    @Override
    synchronized public long executeLargeUpdate(String sql, int[] columnIndexes) throws SQLException
    {
        try
        {
            // Same rejection as the other SQL-string overloads; `columnIndexes` is only logged,
            // never read.
            LogUtilities.logFunctionEntrance(m_logger, sql, columnIndexes);
            checkIfOpen();
            throw ExceptionConverter.getInstance().toSQLException(
                    JDBCMessageKey.INVALID_STMT_ACTION,m_warningListener, ExceptionType.NON_TRANSIENT);
        }
        catch (Exception ex)
        {
            throw ExceptionConverter.getInstance().toSQLException(ex, m_warningListener, m_logger);
        }
    }

    @Override
    synchronized public long executeLargeUpdate(String sql, String[] columnNames) throws SQLException
    {
        try
        {
            // Same rejection again; `columnNames` is only logged.
            LogUtilities.logFunctionEntrance(m_logger, sql, columnNames);
            checkIfOpen();
            throw ExceptionConverter.getInstance().toSQLException(
                    JDBCMessageKey.INVALID_STMT_ACTION, m_warningListener, ExceptionType.NON_TRANSIENT);
        }
        catch (Exception ex)
        {
            throw ExceptionConverter.getInstance().toSQLException(ex, m_warningListener, m_logger);
        }
    }

    @Override
    synchronized public long getLargeUpdateCount() throws SQLException
    {
        // Returns the parent's shared count unchanged as a long.
        return getAnyUpdateCount();
    }

    @Override
    synchronized public long getLargeMaxRows() throws SQLException
    {
        try
        {
            LogUtilities.logFunctionEntrance(m_logger);
            // The open check precedes the property read, so a closed statement fails before the
            // driver statement is touched.
            checkIfOpen();
            // Property 2 holds the maximum row count.
            return m_statement.getProperty(2).getLong();
        }
        catch (Exception ex)
        {
            throw ExceptionConverter.getInstance().toSQLException(ex, m_warningListener, m_logger);
        }
    }

    @Override
    synchronized public void setLargeMaxRows(long maxRows) throws SQLException
    {
        // Passes the full long to `setAnyMaxRows`; no narrowing happens in this method.
        setAnyMaxRows(maxRows);
    }
}
