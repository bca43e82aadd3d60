package com.amazon.dsi.dataengine.utilities;

import com.amazon.dsi.exceptions.IncorrectTypeException;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Types;

/**
 * Stand-in for the driver framework's DataWrapper: one cell value tagged with its SQL type code
 * (java.sql.Types). The typed getters convert the value they hold or throw
 * IncorrectTypeException.
 */
public class DataWrapper
{
    private int m_type = java.sql.Types.NULL;
    private Object m_value;

    /**
     * Character types take a String or Character, numeric types a Number (integral ones and
     * BIT/BOOLEAN also a Boolean), binary types a byte[]; other types take any value. Null is
     * always taken.
     */
    public void setData(int sqlType, Object value) throws IncorrectTypeException
    {
        if (null != value && !fits(sqlType, value))
        {
            throw new IncorrectTypeException("A " + value.getClass().getName() + " is not a value of SQL type " + sqlType);
        }
        m_type = sqlType;
        m_value = value;
    }

    private static boolean fits(int sqlType, Object value)
    {
        switch (sqlType)
        {
            case Types.CHAR:
            case Types.VARCHAR:
            case Types.LONGVARCHAR:
            case Types.NCHAR:
            case Types.NVARCHAR:
            case Types.LONGNVARCHAR:
            case -8:
            case -10:
                return value instanceof String || value instanceof Character;
            case Types.BIT:
            case Types.BOOLEAN:
            case Types.TINYINT:
            case Types.SMALLINT:
            case Types.INTEGER:
            case Types.BIGINT:
                return value instanceof Number || value instanceof Boolean;
            case Types.REAL:
            case Types.FLOAT:
            case Types.DOUBLE:
            case Types.NUMERIC:
            case Types.DECIMAL:
                return value instanceof Number;
            case Types.BINARY:
            case Types.VARBINARY:
            case Types.LONGVARBINARY:
                return value instanceof byte[];
            default:
                return true;
        }
    }

    public void setNull(int sqlType)
    {
        m_type = sqlType;
        m_value = null;
    }

    public int getType()
    {
        return m_type;
    }

    public boolean isNull()
    {
        return null == m_value;
    }

    public Object getObject()
    {
        return m_value;
    }

    /**
     * Character data; other values are refused.
     */
    public String getVarChar() throws IncorrectTypeException
    {
        if (null == m_value || m_value instanceof String)
        {
            return (String) m_value;
        }
        if (m_value instanceof Character)
        {
            return m_value.toString();
        }
        throw new IncorrectTypeException("Not character data: " + m_value.getClass().getName());
    }

    /**
     * An integral number (or its text); other values are refused.
     */
    public Long getInteger() throws IncorrectTypeException
    {
        if (null == m_value)
        {
            return null;
        }
        try
        {
            if (m_value instanceof Long || m_value instanceof Integer || m_value instanceof Short
                || m_value instanceof Byte)
            {
                return ((Number) m_value).longValue();
            }
            if (m_value instanceof BigInteger)
            {
                return ((BigInteger) m_value).longValueExact();
            }
            if (m_value instanceof BigDecimal)
            {
                return ((BigDecimal) m_value).longValueExact();
            }
            if (m_value instanceof String)
            {
                return Long.valueOf(((String) m_value).trim());
            }
        }
        catch (ArithmeticException | NumberFormatException e)
        {
            throw new IncorrectTypeException("Not an integer: " + m_value);
        }
        throw new IncorrectTypeException("Not an integer: " + m_value.getClass().getName());
    }
}
