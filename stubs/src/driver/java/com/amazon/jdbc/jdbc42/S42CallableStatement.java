/*
 * Callable statement whose constructor builds one registration flag per OUTPUT, INPUT_OUTPUT or
 * RETURN_VALUE parameter, in order. registerOutParameter checks the index and type, then sets the
 * flag at the parameter's position among output parameters. Getters read from the first row of the
 * first result set of the last execution, moving to that row on the first read and keeping it
 * until execute or executeQuery runs again. For parameters IN, OUT, OUT, parameter 3 is output
 * position 2, so it is read from column 1. An INPUT_OUTPUT parameter still needs an input value
 * before execution. wasNull reports the last getObject, and getInt and getLong give 0 for null.
 */
package com.amazon.jdbc.jdbc42;

import com.amazon.dsi.core.interfaces.IStatement;
import com.amazon.dsi.dataengine.interfaces.IResultSet;
import com.amazon.dsi.dataengine.utilities.DataWrapper;
import com.amazon.dsi.dataengine.utilities.ExecutionResult;
import com.amazon.dsi.dataengine.utilities.ExecutionResultType;
import com.amazon.dsi.dataengine.utilities.ParameterMetadata;
import com.amazon.dsi.dataengine.utilities.ParameterType;
import com.amazon.exceptions.ExceptionConverter;
import com.amazon.exceptions.JDBCMessageKey;
import com.amazon.jdbc.common.SConnection;
import com.amazon.jdbc.jdbc41.future.S41PreparedStatement;
import com.amazon.support.exceptions.ErrorException;
import com.amazon.support.exceptions.ExceptionType;
import com.amazon.utilities.JDBCVersion;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the driver framework's S42CallableStatement: a prepared call whose output
 * parameters are registered by index and read, after execute, from the row the call returned
 * (output parameter n is column n of that row, counting output parameters only).
 */
public class S42CallableStatement extends S41PreparedStatement
{
    protected final int m_resultSetType;
    protected List<Boolean> m_parameterRegistered;
    private boolean m_wasNull;

    public S42CallableStatement(String sql, IStatement statement, SConnection connection, int resultSetType)
        throws SQLException
    {
        super(sql, statement, connection, 0, JDBCVersion.JDBC42);
        m_resultSetType = resultSetType;
        m_parameterRegistered = new ArrayList<Boolean>();
        for (ParameterMetadata metadata : m_parameterMetadata)
        {
            if (isOutput(metadata))
            {
                m_parameterRegistered.add(Boolean.FALSE);
            }
        }
    }

    private static boolean isOutput(ParameterMetadata metadata)
    {
        return ParameterType.OUTPUT == metadata.getParameterType()
            || ParameterType.INPUT_OUTPUT == metadata.getParameterType()
            || ParameterType.RETURN_VALUE == metadata.getParameterType();
    }

    /**
     * Refuses the SQL types an output parameter cannot be read as.
     */
    protected void checkTypeSupported(int sqlType) throws SQLException
    {
        switch (sqlType)
        {
            case Types.ARRAY:
            case Types.BLOB:
            case Types.CLOB:
            case Types.NCLOB:
            case Types.DATALINK:
            case Types.DISTINCT:
            case Types.REF:
            case Types.REF_CURSOR:
            case Types.ROWID:
            case Types.SQLXML:
            case Types.STRUCT:
                throw new SQLFeatureNotSupportedException("Output parameters of SQL type " + sqlType
                    + " are not supported", JDBCMessageKey.DRIVER_NOT_CAPABLE.getSqlState());
            default:
                break;
        }
    }

    public void registerOutParameter(int parameterIndex, int sqlType) throws SQLException
    {
        registerOutParameter(parameterIndex, sqlType, 0);
    }

    public void registerOutParameter(int parameterIndex, int sqlType, int scale) throws SQLException
    {
        checkIfOpen();
        checkValidParameterIndex(parameterIndex);
        checkTypeSupported(sqlType);
        m_parameterRegistered.set(getOutputParameterOnlyIndex(parameterIndex) - 1, Boolean.TRUE);
    }

    /**
     * The 1-based position of a parameter among the output parameters.
     */
    protected int getOutputParameterOnlyIndex(int parameterIndex) throws SQLException
    {
        checkValidParameterIndex(parameterIndex);
        if (parameterIndex > m_parameterMetadata.size() || !isOutput(m_parameterMetadata.get(parameterIndex - 1)))
        {
            throw ExceptionConverter.getInstance().toSQLException(JDBCMessageKey.INVALID_PARAM_INDEX,
                m_warningListener, ExceptionType.DEFAULT, String.valueOf(parameterIndex));
        }
        int position = 0;
        for (int i = 0; i < parameterIndex; i++)
        {
            if (isOutput(m_parameterMetadata.get(i)))
            {
                position++;
            }
        }
        return position;
    }

    /**
     * The value of an output parameter, read from the first row of the call's result.
     */
    protected DataWrapper getOutputParameterValue(int parameterIndex) throws SQLException
    {
        int column = getOutputParameterOnlyIndex(parameterIndex);
        if (!m_parameterRegistered.get(column - 1))
        {
            throw new SQLException("Output parameter " + parameterIndex + " was not registered", "HY000");
        }
        if (null == m_resultSets)
        {
            throw new SQLException("The statement has not been executed", "HY010");
        }
        try
        {
            for (ExecutionResult result : m_resultSets)
            {
                if (ExecutionResultType.RESULT_SET == result.getType() && result.getResult() instanceof IResultSet)
                {
                    IResultSet rows = (IResultSet) result.getResult();
                    if (null == m_outputRow)
                    {
                        if (!rows.moveToNextRow())
                        {
                            throw new SQLException("The call returned no output row", "HY000");
                        }
                        m_outputRow = rows;
                    }
                    DataWrapper data = new DataWrapper();
                    m_outputRow.getData(column - 1, 0, -1, data);
                    return data;
                }
            }
        }
        catch (ErrorException e)
        {
            throw ExceptionConverter.getInstance().toSQLException(e, m_warningListener);
        }
        throw new SQLException("The call returned no output values", "HY000");
    }

    private IResultSet m_outputRow;

    @Override
    public boolean execute() throws SQLException
    {
        m_outputRow = null;
        return super.execute();
    }

    @Override
    public ResultSet executeQuery() throws SQLException
    {
        m_outputRow = null;
        return super.executeQuery();
    }

    public boolean wasNull() throws SQLException
    {
        return m_wasNull;
    }

    public Object getObject(int parameterIndex) throws SQLException
    {
        DataWrapper data = getOutputParameterValue(parameterIndex);
        m_wasNull = data.isNull();
        return data.getObject();
    }

    public String getString(int parameterIndex) throws SQLException
    {
        Object value = getObject(parameterIndex);
        return (null == value) ? null : S42ForwardResultSet.toText(value);
    }

    public int getInt(int parameterIndex) throws SQLException
    {
        Object value = getObject(parameterIndex);
        return (null == value) ? 0 : S42ForwardResultSet.toNumber(value).intValue();
    }

    public long getLong(int parameterIndex) throws SQLException
    {
        Object value = getObject(parameterIndex);
        return (null == value) ? 0 : S42ForwardResultSet.toNumber(value).longValue();
    }
}
