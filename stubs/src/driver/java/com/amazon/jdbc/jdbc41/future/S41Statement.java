/*
 * Statement in which every run starts with clearResults, which closes the cached JDBC result set
 * and each executor opened by prepareExecutor and resets the kept results and update count; run
 * executes an executor over the contexts built by contextsOf and copies all its results into
 * m_resultSets. executeAnyBatch prepares each queued SQL text in order, records the first failure
 * as an error result and stops there. processLargeBatchResults maps each result to a row count or
 * EXECUTE_FAILED and throws BatchUpdateException with the counts once a result set, an error
 * result or a passed-in error is seen. updateCountOfResults rejects any non-count result and keeps
 * the last count. getResultSet wraps the first result set once through the connection's object
 * factory and returns that object until the next clearResults. onResultSetClosed does nothing,
 * getCursorName gives null, and every JDBC 4.2 Large member throws
 * SQLFeatureNotSupportedException.
 */
package com.amazon.jdbc.jdbc41.future;

import com.amazon.dsi.core.interfaces.IStatement;
import com.amazon.dsi.core.utilities.Variant;
import com.amazon.dsi.dataengine.interfaces.IDataEngine;
import com.amazon.dsi.dataengine.interfaces.IErrorResult;
import com.amazon.dsi.dataengine.interfaces.IQueryExecutor;
import com.amazon.dsi.dataengine.interfaces.IResultSet;
import com.amazon.dsi.dataengine.utilities.ExecutionContext;
import com.amazon.dsi.dataengine.utilities.ExecutionContexts;
import com.amazon.dsi.dataengine.utilities.ExecutionResult;
import com.amazon.dsi.dataengine.utilities.ExecutionResultType;
import com.amazon.dsi.dataengine.utilities.ExecutionResults;
import com.amazon.dsi.dataengine.utilities.ParameterInputValue;
import com.amazon.dsi.dataengine.utilities.ParameterMetadata;
import com.amazon.exceptions.ExceptionConverter;
import com.amazon.jdbc.common.BaseStatement;
import com.amazon.jdbc.common.SConnection;
import com.amazon.jdbc.interfaces.IJDBCObjectFactory;
import com.amazon.jdbc.interfaces.IResultSetParent;
import com.amazon.support.exceptions.ErrorException;
import com.amazon.utilities.JDBCVersion;

import java.sql.BatchUpdateException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Stand-in for the driver framework's (future) S41Statement: the JDBC 4.1 statement. SQL is
 * prepared by the driver statement's data engine and run by its query executor; the results of
 * the last run are kept (m_resultSets) for update counts, batch counts and result sets. The
 * JDBC 4.2 long-valued members are declared here for the JDBC 4.2 subclass and refused.
 */
public class S41Statement extends BaseStatement implements IResultSetParent
{
    protected final JDBCVersion m_jdbcVersion;
    protected final int m_queryTimeoutProperty;

    /**
     * Results of the last execution, in order; null before any.
     */
    protected List<ExecutionResult> m_resultSets;

    private final List<String> m_batch = new ArrayList<String>();
    private final List<IQueryExecutor> m_openExecutors = new ArrayList<IQueryExecutor>();
    private long m_updateCount = -1;
    private ResultSet m_currentResultSet;

    public S41Statement(IStatement statement, SConnection connection, int queryTimeoutProperty,
        JDBCVersion jdbcVersion) throws SQLException
    {
        super(statement, connection);
        m_queryTimeoutProperty = queryTimeoutProperty;
        m_jdbcVersion = jdbcVersion;
    }

    /**
     * An error result of one statement of a batch.
     */
    private static final class ErrorResult implements IErrorResult
    {
        private final ErrorException m_error;

        ErrorResult(ErrorException error)
        {
            m_error = error;
        }

        @Override
        public ErrorException getError()
        {
            return m_error;
        }
    }

    /**
     * Prepares SQL text with a new data engine of the driver statement.
     */
    protected IQueryExecutor prepareExecutor(String sql) throws ErrorException
    {
        IDataEngine engine = m_statement.createDataEngine();
        IQueryExecutor executor = engine.prepare(sql);
        m_openExecutors.add(executor);
        return executor;
    }

    /**
     * Runs an executor with the given parameter sets and collects all its results.
     */
    protected List<ExecutionResult> run(IQueryExecutor executor, ExecutionContexts contexts) throws ErrorException
    {
        executor.execute(contexts, m_warningListener);
        List<ExecutionResult> results = new ArrayList<ExecutionResult>();
        ExecutionResults executionResults = executor.getResults();
        if (null != executionResults)
        {
            for (Iterator<ExecutionResult> it = executionResults.getResultItr(); it.hasNext();)
            {
                results.add(it.next());
            }
        }
        return results;
    }

    protected static ExecutionContexts contextsOf(List<ParameterMetadata> metadata, List<List<ParameterInputValue>> rows)
    {
        ExecutionContexts contexts = new ExecutionContexts(metadata);
        for (List<ParameterInputValue> row : rows)
        {
            contexts.addContext(new ExecutionContext(row));
        }
        return contexts;
    }

    /**
     * Starts a new execution: closes what the previous one left open.
     */
    protected void clearResults()
    {
        if (null != m_currentResultSet)
        {
            try
            {
                m_currentResultSet.close();
            }
            catch (SQLException e)
            {
                // closing a finished cursor
            }
            m_currentResultSet = null;
        }
        for (IQueryExecutor executor : m_openExecutors)
        {
            executor.close();
        }
        m_openExecutors.clear();
        m_resultSets = null;
        m_updateCount = -1;
    }

    public void addBatch(String sql) throws SQLException
    {
        checkIfOpen();
        m_batch.add(sql);
    }

    /**
     * Runs each SQL text of the batch in order, stopping at the first that fails (its error is
     * kept as an error result). Returns false if the batch was empty.
     */
    protected boolean executeAnyBatch() throws SQLException
    {
        checkIfOpen();
        clearResults();
        List<ExecutionResult> results = new ArrayList<ExecutionResult>();
        m_resultSets = results;
        List<String> batch = new ArrayList<String>(m_batch);
        m_batch.clear();
        List<List<ParameterInputValue>> noParameters = new ArrayList<List<ParameterInputValue>>();
        noParameters.add(Collections.<ParameterInputValue> emptyList());
        for (String sql : batch)
        {
            try
            {
                IQueryExecutor executor = prepareExecutor(sql);
                results.addAll(run(executor, contextsOf(Collections.<ParameterMetadata> emptyList(), noParameters)));
            }
            catch (ErrorException e)
            {
                results.add(new ExecutionResult(new ErrorResult(e), false));
                break;
            }
        }
        return !batch.isEmpty();
    }

    protected Iterator<ExecutionResult> getResultsIterator()
    {
        List<ExecutionResult> results = m_resultSets;
        return (null == results) ? Collections.<ExecutionResult> emptyIterator() : results.iterator();
    }

    /**
     * One count per result: its row count, or EXECUTE_FAILED for an error. A result set, an error,
     * or an error passed in ends in a BatchUpdateException carrying the counts so far.
     */
    protected long[] processLargeBatchResults(Iterator<ExecutionResult> results, List<SQLException> errors,
        BaseBatchType batchType) throws SQLException, BatchUpdateException
    {
        List<Long> counts = new ArrayList<Long>();
        SQLException failure = errors.isEmpty() ? null : errors.get(0);
        while (results.hasNext())
        {
            ExecutionResult result = results.next();
            try
            {
                switch (result.getType())
                {
                    case ROW_COUNT:
                        counts.add(result.getRowCount());
                        break;
                    case RESULT_SET:
                        counts.add((long) Statement.EXECUTE_FAILED);
                        if (null == failure)
                        {
                            failure = new SQLException("A statement of the batch (" + batchType
                                + ") returned a result set", "HY000");
                        }
                        break;
                    default:
                        counts.add((long) Statement.EXECUTE_FAILED);
                        if (null == failure)
                        {
                            failure = ExceptionConverter.getInstance().toSQLException(
                                ((IErrorResult) result.getResult()).getError(), m_warningListener);
                        }
                        break;
                }
            }
            catch (ErrorException e)
            {
                throw ExceptionConverter.getInstance().toSQLException(e, m_warningListener);
            }
        }
        long[] countArray = new long[counts.size()];
        for (int i = 0; i < countArray.length; i++)
        {
            countArray[i] = counts.get(i);
        }
        if (null != failure)
        {
            throw new BatchUpdateException(failure.getMessage(), failure.getSQLState(), failure.getErrorCode(),
                countArray, failure);
        }
        return countArray;
    }

    /**
     * Runs SQL that must not return a result set; returns (and keeps) its update count.
     */
    protected long executeAnyUpdate(String sql) throws SQLException
    {
        checkIfOpen();
        clearResults();
        try
        {
            List<List<ParameterInputValue>> noParameters = new ArrayList<List<ParameterInputValue>>();
            noParameters.add(Collections.<ParameterInputValue> emptyList());
            m_resultSets = run(prepareExecutor(sql), contextsOf(Collections.<ParameterMetadata> emptyList(), noParameters));
        }
        catch (ErrorException e)
        {
            throw ExceptionConverter.getInstance().toSQLException(e, m_warningListener);
        }
        return updateCountOfResults();
    }

    protected long updateCountOfResults() throws SQLException
    {
        long count = 0;
        for (ExecutionResult result : m_resultSets)
        {
            try
            {
                if (ExecutionResultType.ROW_COUNT != result.getType())
                {
                    throw new SQLException("The statement returned a result set, not an update count", "HY000");
                }
                count = result.getRowCount();
            }
            catch (ErrorException e)
            {
                throw ExceptionConverter.getInstance().toSQLException(e, m_warningListener);
            }
        }
        m_updateCount = count;
        return count;
    }

    protected long getAnyUpdateCount() throws SQLException
    {
        checkIfOpen();
        return m_updateCount;
    }

    protected void setAnyMaxRows(long maxRows) throws SQLException
    {
        checkIfOpen();
        if (maxRows < 0)
        {
            throw new SQLException("The maximum row count must not be negative: " + maxRows, "HY024");
        }
        try
        {
            m_statement.setProperty(2, new Variant(Variant.TYPE_INT64, maxRows));
        }
        catch (Exception e)
        {
            throw ExceptionConverter.getInstance().toSQLException(e, m_warningListener, m_logger);
        }
    }

    /**
     * True if the SQL text (after leading blanks, comments and parentheses) starts with INSERT.
     */
    protected boolean isInsertStatement(String sql)
    {
        String text = sql;
        while (true)
        {
            text = text.trim();
            if (text.startsWith("--"))
            {
                int end = text.indexOf('\n');
                text = (end < 0) ? "" : text.substring(end + 1);
            }
            else if (text.startsWith("/*"))
            {
                int end = text.indexOf("*/");
                text = (end < 0) ? "" : text.substring(end + 2);
            }
            else if (text.startsWith("("))
            {
                text = text.substring(1);
            }
            else
            {
                break;
            }
        }
        return text.regionMatches(true, 0, "insert", 0, 6)
            && (text.length() == 6 || !Character.isLetterOrDigit(text.charAt(6)));
    }

    /**
     * The first result set of the last execution, as a forward-only JDBC result set (the same
     * object on each call); null if it returned none.
     */
    public ResultSet getResultSet() throws SQLException
    {
        checkIfOpen();
        if (null == m_currentResultSet && null != m_resultSets)
        {
            for (ExecutionResult result : m_resultSets)
            {
                if (ExecutionResultType.RESULT_SET == result.getType() && result.getResult() instanceof IResultSet)
                {
                    m_currentResultSet = getObjectFactory().newResultSet(this, (IResultSet) result.getResult(), true,
                        m_logger);
                    break;
                }
            }
        }
        return m_currentResultSet;
    }

    @Override
    public void close() throws SQLException
    {
        clearResults();
        super.close();
    }

    @Override
    public void onResultSetClosed(ResultSet resultSet) throws SQLException
    {
    }

    @Override
    public String getCursorName(ResultSet resultSet) throws SQLException
    {
        return null;
    }

    @Override
    public SConnection getJDBCConnection()
    {
        return m_parentConnection;
    }

    @Override
    public IJDBCObjectFactory getObjectFactory()
    {
        return m_parentConnection.getJDBCObjectFactory();
    }

    private static SQLException notInJdbc41(String method)
    {
        return new SQLFeatureNotSupportedException(method + " needs JDBC 4.2");
    }

    public long[] executeLargeBatch() throws SQLException, BatchUpdateException
    {
        throw notInJdbc41("executeLargeBatch");
    }

    public long executeLargeUpdate(String sql) throws SQLException
    {
        throw notInJdbc41("executeLargeUpdate");
    }

    public long executeLargeUpdate(String sql, int autoGeneratedKeys) throws SQLException
    {
        throw notInJdbc41("executeLargeUpdate");
    }

    public long executeLargeUpdate(String sql, int[] columnIndexes) throws SQLException
    {
        throw notInJdbc41("executeLargeUpdate");
    }

    public long executeLargeUpdate(String sql, String[] columnNames) throws SQLException
    {
        throw notInJdbc41("executeLargeUpdate");
    }

    public long getLargeMaxRows() throws SQLException
    {
        throw notInJdbc41("getLargeMaxRows");
    }

    public long getLargeUpdateCount() throws SQLException
    {
        throw notInJdbc41("getLargeUpdateCount");
    }

    public void setLargeMaxRows(long maxRows) throws SQLException
    {
        throw notInJdbc41("setLargeMaxRows");
    }
}
