/*
 * Prepared statement whose constructor prepares the SQL once and reads the parameter count and
 * metadata; each setter passes through setNonStream (open and index checks) to setParameter, which
 * wraps the value in a DataWrapper typed by sqlTypeOf (null gives NULL, an unlisted class gives
 * VARCHAR) and stores it in that parameter's slot. currentParameterSet turns the slots into one
 * row, skipping OUTPUT and RETURN_VALUE parameters and failing with SQLState 07002 when an input
 * slot is empty; slots are kept after execution, so values carry over to the next run. addBatch
 * queues rows and executePreparedAnyBatch runs all queued rows in one execution, while execute
 * runs only the current row. The SQLType setObject overloads and executeLargeUpdate throw
 * SQLFeatureNotSupportedException.
 */
package com.amazon.jdbc.jdbc41.future;

import com.amazon.dsi.core.interfaces.IStatement;
import com.amazon.dsi.dataengine.interfaces.IQueryExecutor;
import com.amazon.dsi.dataengine.utilities.DataWrapper;
import com.amazon.dsi.dataengine.utilities.ExecutionResult;
import com.amazon.dsi.dataengine.utilities.ExecutionResultType;
import com.amazon.dsi.dataengine.utilities.ParameterInputValue;
import com.amazon.dsi.dataengine.utilities.ParameterMetadata;
import com.amazon.dsi.dataengine.utilities.ParameterType;
import com.amazon.dsi.dataengine.utilities.SqlTypeWrapper;
import com.amazon.dsi.exceptions.IncorrectTypeException;
import com.amazon.exceptions.ExceptionConverter;
import com.amazon.exceptions.JDBCMessageKey;
import com.amazon.jdbc.common.SConnection;
import com.amazon.jdbc.interfaces.IJDBCPreparedStatement;
import com.amazon.support.exceptions.ErrorException;
import com.amazon.support.exceptions.ExceptionType;
import com.amazon.utilities.JDBCVersion;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLType;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the driver framework's (future) S41PreparedStatement: SQL prepared once by the
 * driver statement's data engine; parameter values are kept as DataWrappers tagged with their
 * SQL type, added to a batch row by row, and run by the query executor (one parameter set per
 * execution context). Output-only parameters take no input value.
 */
public class S41PreparedStatement extends S41Statement implements IJDBCPreparedStatement
{
    /**
     * Sets one parameter value; run by setNonStream after the index is checked.
     */
    protected interface NonStreamSetter
    {
        void set() throws SQLException;
    }

    /**
     * Stores an object as a parameter value under a given SQL type.
     */
    protected interface ObjectSetter
    {
        void set(S41PreparedStatement statement, int parameterIndex, Object value, SqlTypeWrapper sqlType)
            throws SQLException;
    }

    public enum BatchExecResult
    {
        BATCH_EXEC_NO_BATCHES,
        BATCH_EXEC_SUCCEEDED
    }

    protected static final ObjectSetter s_objectSetterWithSQLType = new ObjectSetter()
    {
        @Override
        public void set(S41PreparedStatement statement, int parameterIndex, Object value, SqlTypeWrapper sqlType)
            throws SQLException
        {
            statement.setParameter(parameterIndex, sqlType.getVendorTypeNumber(), value);
        }
    };

    /**
     * The scale (or length) is read from m_tempPrimitiveStorage: a BigDecimal is rounded to it.
     */
    protected static final ObjectSetter s_objectSetterWithSQLTypeAndScale = new ObjectSetter()
    {
        @Override
        public void set(S41PreparedStatement statement, int parameterIndex, Object value, SqlTypeWrapper sqlType)
            throws SQLException
        {
            Object scaled = (value instanceof BigDecimal)
                ? ((BigDecimal) value).setScale(statement.m_tempPrimitiveStorage, RoundingMode.HALF_UP) : value;
            statement.setParameter(parameterIndex, sqlType.getVendorTypeNumber(), scaled);
        }
    };

    protected final String m_sql;
    protected IQueryExecutor m_queryExecutor;
    protected List<ParameterMetadata> m_parameterMetadata;
    protected int m_numParameters;
    protected int m_tempPrimitiveStorage;

    private DataWrapper[] m_currentValues;
    private final List<List<ParameterInputValue>> m_batchRows = new ArrayList<List<ParameterInputValue>>();

    public S41PreparedStatement(String sql, IStatement statement, SConnection connection, int queryTimeoutProperty,
        JDBCVersion jdbcVersion) throws SQLException
    {
        super(statement, connection, queryTimeoutProperty, jdbcVersion);
        m_sql = sql;
        try
        {
            m_queryExecutor = m_statement.createDataEngine().prepare(sql);
            m_numParameters = m_queryExecutor.getNumParams();
            List<ParameterMetadata> metadata = m_queryExecutor.getMetadataForParameters();
            m_parameterMetadata = (null == metadata) ? new ArrayList<ParameterMetadata>() : metadata;
        }
        catch (ErrorException e)
        {
            throw ExceptionConverter.getInstance().toSQLException(e, m_warningListener);
        }
        m_currentValues = new DataWrapper[m_numParameters];
    }

    protected void checkValidParameterIndex(int parameterIndex) throws SQLException
    {
        if (parameterIndex < 1 || parameterIndex > m_numParameters)
        {
            throw ExceptionConverter.getInstance().toSQLException(JDBCMessageKey.INVALID_PARAM_INDEX,
                m_warningListener, ExceptionType.DEFAULT, String.valueOf(parameterIndex));
        }
    }

    protected void setNonStream(int parameterIndex, NonStreamSetter setter) throws SQLException
    {
        checkIfOpen();
        checkValidParameterIndex(parameterIndex);
        setter.set();
    }

    protected void setParameter(int parameterIndex, int sqlType, Object value) throws SQLException
    {
        checkValidParameterIndex(parameterIndex);
        DataWrapper data = new DataWrapper();
        try
        {
            data.setData(sqlType, value);
        }
        catch (IncorrectTypeException e)
        {
            throw ExceptionConverter.getInstance().toSQLException(e, m_warningListener, m_logger);
        }
        m_currentValues[parameterIndex - 1] = data;
    }

    public void setNull(final int parameterIndex, final int sqlType) throws SQLException
    {
        setNonStream(parameterIndex, new NonStreamSetter()
        {
            public void set() throws SQLException
            {
                setParameter(parameterIndex, sqlType, null);
            }
        });
    }

    public void setInt(int parameterIndex, int value) throws SQLException
    {
        setObject(parameterIndex, value);
    }

    public void setLong(int parameterIndex, long value) throws SQLException
    {
        setObject(parameterIndex, value);
    }

    public void setString(int parameterIndex, String value) throws SQLException
    {
        setObject(parameterIndex, value);
    }

    public void setBigDecimal(int parameterIndex, BigDecimal value) throws SQLException
    {
        setObject(parameterIndex, value);
    }

    /**
     * The SQL type is taken from the value's class.
     */
    public void setObject(final int parameterIndex, final Object value) throws SQLException
    {
        setNonStream(parameterIndex, new NonStreamSetter()
        {
            public void set() throws SQLException
            {
                setParameter(parameterIndex, sqlTypeOf(value), value);
            }
        });
    }

    private static int sqlTypeOf(Object value)
    {
        if (value instanceof Integer)
        {
            return Types.INTEGER;
        }
        if (value instanceof Long)
        {
            return Types.BIGINT;
        }
        if (value instanceof Short)
        {
            return Types.SMALLINT;
        }
        if (value instanceof Byte)
        {
            return Types.TINYINT;
        }
        if (value instanceof BigDecimal)
        {
            return Types.DECIMAL;
        }
        if (value instanceof Double)
        {
            return Types.DOUBLE;
        }
        if (value instanceof Float)
        {
            return Types.REAL;
        }
        if (value instanceof Boolean)
        {
            return Types.BOOLEAN;
        }
        if (value instanceof byte[])
        {
            return Types.VARBINARY;
        }
        if (value instanceof java.sql.Timestamp)
        {
            return Types.TIMESTAMP;
        }
        if (value instanceof java.sql.Date)
        {
            return Types.DATE;
        }
        if (value instanceof java.sql.Time)
        {
            return Types.TIME;
        }
        return (null == value) ? Types.NULL : Types.VARCHAR;
    }

    public void setObject(int parameterIndex, Object value, SQLType targetSqlType) throws SQLException
    {
        throw new SQLFeatureNotSupportedException("setObject with SQLType needs JDBC 4.2");
    }

    public void setObject(int parameterIndex, Object value, SQLType targetSqlType, int scaleOrLength)
        throws SQLException
    {
        throw new SQLFeatureNotSupportedException("setObject with SQLType needs JDBC 4.2");
    }

    private static boolean takesInput(ParameterMetadata metadata)
    {
        return ParameterType.OUTPUT != metadata.getParameterType()
            && ParameterType.RETURN_VALUE != metadata.getParameterType();
    }

    /**
     * The current values as one parameter set; every input parameter must have a value.
     */
    protected List<ParameterInputValue> currentParameterSet() throws SQLException
    {
        List<ParameterInputValue> row = new ArrayList<ParameterInputValue>();
        for (int i = 0; i < m_numParameters; i++)
        {
            ParameterMetadata metadata = (i < m_parameterMetadata.size()) ? m_parameterMetadata.get(i)
                : new ParameterMetadata(i + 1, ParameterType.INPUT, Types.VARCHAR);
            if (!takesInput(metadata))
            {
                continue;
            }
            if (null == m_currentValues[i])
            {
                throw new SQLException("No value specified for parameter " + (i + 1), "07002");
            }
            row.add(new ParameterInputValue(metadata, m_currentValues[i]));
        }
        return row;
    }

    public void addBatch() throws SQLException
    {
        checkIfOpen();
        m_batchRows.add(currentParameterSet());
    }

    /**
     * Runs every parameter set of the batch in one execution.
     */
    protected BatchExecResult executePreparedAnyBatch() throws SQLException, ErrorException
    {
        checkIfOpen();
        if (m_batchRows.isEmpty())
        {
            return BatchExecResult.BATCH_EXEC_NO_BATCHES;
        }
        clearResults();
        List<List<ParameterInputValue>> rows = new ArrayList<List<ParameterInputValue>>(m_batchRows);
        m_batchRows.clear();
        m_resultSets = run(m_queryExecutor, contextsOf(m_parameterMetadata, rows));
        return BatchExecResult.BATCH_EXEC_SUCCEEDED;
    }

    /**
     * Runs the current parameter set; true if the first result is a result set.
     */
    public boolean execute() throws SQLException
    {
        checkIfOpen();
        clearResults();
        try
        {
            m_resultSets = run(m_queryExecutor, contextsOf(m_parameterMetadata,
                Collections.singletonList(currentParameterSet())));
        }
        catch (ErrorException e)
        {
            throw ExceptionConverter.getInstance().toSQLException(e, m_warningListener);
        }
        return !m_resultSets.isEmpty() && ExecutionResultType.RESULT_SET == m_resultSets.get(0).getType();
    }

    public ResultSet executeQuery() throws SQLException
    {
        execute();
        ResultSet resultSet = getResultSet();
        if (null == resultSet)
        {
            throw new SQLException("The statement returned no result set", "HY000");
        }
        return resultSet;
    }

    protected long executeAnyUpdate() throws SQLException
    {
        execute();
        return updateCountOfResults();
    }

    public long executeLargeUpdate() throws SQLException
    {
        throw new SQLFeatureNotSupportedException("executeLargeUpdate needs JDBC 4.2");
    }

    @Override
    public void close() throws SQLException
    {
        super.close();
        if (null != m_queryExecutor)
        {
            m_queryExecutor.close();
            m_queryExecutor = null;
        }
    }
}
