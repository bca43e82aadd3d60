package com.amazon.redshift.core;

import com.amazon.dsi.dataengine.utilities.DataWrapper;
import com.amazon.dsi.dataengine.utilities.ParameterMetadata;
import com.amazon.dsi.dataengine.utilities.ParameterType;
import com.amazon.dsi.exceptions.IncorrectTypeException;
import com.amazon.exceptions.ExceptionConverter;
import com.amazon.exceptions.JDBCMessageKey;
import com.amazon.support.IWarningListener;
import com.amazon.support.exceptions.ExceptionType;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.List;

/**
 * The driver's own rules for the parameters of a callable statement, where they differ from the
 * framework's: parameters are numbered over all the arguments of the call, and output values are
 * read from the row the call returned.
 */
public class PGDSIOverrideHelper
{
    public static void checkValidParameterIndex(int numParameters, int parameterIndex, PGJDBCStatement statement,
                                                IWarningListener warningListener) throws SQLException
    {
        if (parameterIndex < 1 || parameterIndex > numParameters)
        {
            throw invalidIndex(parameterIndex, warningListener);
        }
    }

    /**
     * Refuses to register a parameter that is an input only.
     *
     * @param typeName Not used by this driver (the SQL type names no user type).
     */
    public static void registerOutParameter(int parameterIndex, int sqlType, int scale,
                                            IWarningListener warningListener, List<ParameterType> argModes,
                                            String typeName, int precision, List<ParameterMetadata> allParamMetadata)
        throws SQLException
    {
        if (null == argModes || parameterIndex > argModes.size() || ParameterType.INPUT == argModes.get(parameterIndex - 1))
        {
            throw invalidIndex(parameterIndex, warningListener);
        }
    }

    /**
     * The 1-based position of the parameter among the output parameters.
     */
    public static int getOutputParameterOnlyIndex(int parameterIndex, List<ParameterType> argModes,
                                                  IWarningListener warningListener) throws SQLException
    {
        if (null == argModes || parameterIndex > argModes.size() || ParameterType.INPUT == argModes.get(parameterIndex - 1))
        {
            throw invalidIndex(parameterIndex, warningListener);
        }
        int position = 0;
        for (int i = 0; i < parameterIndex; i++)
        {
            if (ParameterType.INPUT != argModes.get(i))
            {
                position++;
            }
        }
        return position;
    }

    /**
     * The output value in the given column of the call's row, as the registered type's Java
     * value (the column's own value when the type was not registered).
     */
    public static DataWrapper getOutputParameterValue(int parameterIndex, ResultSet row, int registeredType,
                                                      List<ParameterMetadata> allParamMetadata, int column,
                                                      int notRegistered) throws SQLException
    {
        if (null == row)
        {
            throw new SQLException("The call has not been executed", "HY010");
        }
        if (row.isBeforeFirst())
        {
            row.next();
        }
        Object value;
        switch (registeredType)
        {
            case Types.INTEGER: case Types.SMALLINT: case Types.TINYINT:
                value = row.getInt(column);
                break;
            case Types.BIGINT:
                value = row.getLong(column);
                break;
            case Types.DOUBLE: case Types.FLOAT:
                value = row.getDouble(column);
                break;
            case Types.NUMERIC: case Types.DECIMAL:
                value = row.getBigDecimal(column);
                break;
            case Types.CHAR: case Types.VARCHAR: case Types.LONGVARCHAR:
                value = row.getString(column);
                break;
            default:
                value = row.getObject(column);
                break;
        }
        DataWrapper data = new DataWrapper();
        try
        {
            data.setData((notRegistered == registeredType) ? Types.OTHER : registeredType, row.wasNull() ? null : value);
        }
        catch (IncorrectTypeException e)
        {
            throw new SQLException(e.getMessage(), "22018", e);
        }
        return data;
    }

    private static SQLException invalidIndex(int parameterIndex, IWarningListener warningListener)
    {
        return ExceptionConverter.getInstance().toSQLException(JDBCMessageKey.INVALID_PARAM_INDEX, warningListener,
            ExceptionType.DEFAULT, String.valueOf(parameterIndex));
    }
}
