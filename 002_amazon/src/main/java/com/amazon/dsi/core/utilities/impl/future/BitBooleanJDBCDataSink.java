/*
 * Abstract sink for bit and boolean values in which each setter reduces its argument to a Boolean,
 * or null, and passes it to the single abstract doSet. Numeric setters treat nonzero as true,
 * strings are converted by NonTrivialJDBCConversions.stringToBoolean, and null object arguments
 * are routed through setNull with a type code that setNull accepts.
 */
package com.amazon.dsi.core.utilities.impl.future;

import com.amazon.dsi.core.utilities.future.NonTrivialJDBCConversions;
import com.amazon.dsi.exceptions.IncorrectTypeException;
import com.amazon.support.IWarningListener;
import com.amazon.support.exceptions.ErrorException;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.sql.Types;

/**
 * An abstract {@link IJDBCDataSink} for Bit/Boolean values that converts all
 * supported setters to a Boolean passed to {@link #doSet(Boolean)}.
 *
 */
public abstract class BitBooleanJDBCDataSink extends ConvertingJDBCDataSink
{
    public BitBooleanJDBCDataSink(IWarningListener warningListener)
    {
        super(warningListener);
    }

    protected abstract void doSet(Boolean value) throws ErrorException;

    @Override
    public void set(Object value) throws IncorrectTypeException, ErrorException
    {
        // A null value passes the cast and reaches doSet as a null Boolean.
        if ((null == value) || (value instanceof Boolean))
        {
            doSet((Boolean)value);
        } else if (value instanceof Number) {
            // Any other Number is compared as a double, so 0.5 gives true, 0 and -0.0 give false,
            // and NaN gives true.
            double dblValue = ((Number)value).doubleValue();
            doSet(dblValue != 0.0d);
        } else {
            throw new IncorrectTypeException();
        }
    }

    /**
     * A null is accepted for the character, numeric, boolean and object types listed plus the
     * codes -10 and -8. Any other sqlType throws IncorrectTypeException.
     */
    @Override
    public void setNull(int sqlType) throws IncorrectTypeException, SQLException, ErrorException
    {
        switch (sqlType)
        {
        case -10:
        case Types.NVARCHAR:
        case -8:
        case Types.BIT:
        case Types.TINYINT:
        case Types.BIGINT:
        case Types.LONGVARCHAR:
        case Types.NULL:
        case Types.CHAR:
        case Types.NUMERIC:
        case Types.DECIMAL:
        case Types.INTEGER:
        case Types.SMALLINT:
        case Types.FLOAT:
        case Types.REAL:
        case Types.DOUBLE:
        case Types.VARCHAR:
        case Types.BOOLEAN:
        case Types.JAVA_OBJECT:
            doSet(null);
            break;

        default:
            throw new IncorrectTypeException();
        }
    }

    @Override
    public void setBoolean(boolean value) throws IncorrectTypeException, SQLException, ErrorException
    {
        doSet(value);
    }

    @Override
    public void setByte(byte value) throws IncorrectTypeException, SQLException, ErrorException
    {
        // Each integral setter narrows by comparing with zero, so setByte((byte) -1) or
        // setLong(Long.MIN_VALUE) stores true and only 0 stores false.
        setBoolean(value != 0);
    }

    @Override
    public void setShort(short value) throws IncorrectTypeException, SQLException, ErrorException
    {
        setBoolean(value != 0);
    }

    @Override
    public void setInt(int value) throws IncorrectTypeException, SQLException, ErrorException
    {
        setBoolean(value != 0);
    }

    @Override
    public void setLong(long value) throws IncorrectTypeException, SQLException, ErrorException
    {
        setBoolean(value != 0);
    }

    @Override
    public void setFloat(float value) throws IncorrectTypeException, SQLException, ErrorException
    {
        // The float is compared with 0 directly, so any nonzero value however small, and NaN, give
        // true, while both signs of zero give false.
        setBoolean(value != 0);
    }

    @Override
    public void setDouble(double value) throws IncorrectTypeException, SQLException, ErrorException
    {
        setBoolean(value != 0);
    }

    @Override
    public void setBigDecimal(BigDecimal value) throws IncorrectTypeException, SQLException, ErrorException
    {
        if (value == null)
        {
            // A null BigDecimal goes to setNull with DECIMAL, one of the accepted codes, so it
            // ends as doSet(null).
            setNull(Types.DECIMAL);
        } else {
            // compareTo ignores scale, so 0.00 counts as zero and gives false, while 0.001 gives
            // true.
            setBoolean(value.compareTo(BigDecimal.ZERO) != 0);
        }
    }

    @Override
    public void setString(String value) throws IncorrectTypeException, SQLException, ErrorException
    {
        if (value == null)
        {
            // A null string goes through setNull with CHAR, also an accepted code, so it too
            // becomes doSet(null).
            setNull(Types.CHAR);
        } else {
            // Parsing is left to NonTrivialJDBCConversions.stringToBoolean, and anything it throws
            // for text it cannot read reaches the caller.
            setBoolean(NonTrivialJDBCConversions.stringToBoolean(value));
        }
    }
}
