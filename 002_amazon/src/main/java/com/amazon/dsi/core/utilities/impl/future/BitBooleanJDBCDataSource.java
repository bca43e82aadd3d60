/*
 * Abstract numeric source for bit/boolean values, where subclasses supply get returning a Boolean
 * and each getter maps it to 1 or 0. The byte, short, long, float and double getters all delegate
 * to getInt, so a change to getInt changes all of them. A null Boolean reads as 0 or false from
 * primitive getters but as null from getString and getBigDecimal.
 */
package com.amazon.dsi.core.utilities.impl.future;

import com.amazon.dsi.exceptions.IncorrectTypeException;
import com.amazon.support.IWarningListener;
import com.amazon.support.exceptions.ErrorException;

import java.math.BigDecimal;
import java.sql.SQLException;

public abstract class BitBooleanJDBCDataSource extends NumericJDBCDataSource
{
    public BitBooleanJDBCDataSource(IWarningListener warningListener)
    {
        super(warningListener);
    }

    @Override
    public abstract Boolean get() throws ErrorException;

    @Override
    public String getString() throws ErrorException, IncorrectTypeException, SQLException
    {
        Boolean base = get();
        if (base == null)
        {
            return null;
        } else {
            // The text form is a digit, so true gives "1" rather than "true".
            return base ? "1" : "0";
        }
    }

    @Override
    public boolean getBoolean() throws ErrorException, IncorrectTypeException, SQLException
    {
        Boolean base = get();
        // Null maps to false, the usual JDBC result for a primitive getter on SQL NULL.
        return base == null ? false : base;
    }

    @Override
    public byte getByte() throws ErrorException, IncorrectTypeException, SQLException
    {
        return (byte) getInt();
    }

    @Override
    public short getShort() throws ErrorException, IncorrectTypeException, SQLException
    {
        return (short) getInt();
    }

    @Override
    public int getInt() throws ErrorException, IncorrectTypeException, SQLException
    {
        Boolean base = get();
        if (base == null)
        {
            // Null and false both give 0; only true gives 1.
            return 0;
        } else if (base == true) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public long getLong() throws ErrorException, IncorrectTypeException, SQLException
    {
        return getInt();
    }

    @Override
    public float getFloat() throws ErrorException, IncorrectTypeException, SQLException
    {
        // The int 0 or 1 widens exactly, giving 0.0f or 1.0f.
        return getInt();
    }

    @Override
    public double getDouble() throws ErrorException, IncorrectTypeException, SQLException
    {
        return getInt();
    }

    @Override
    public BigDecimal getBigDecimal() throws ErrorException, IncorrectTypeException, SQLException
    {
        Boolean base = get();
        if (base == null)
        {
            return null;
        } else if (base) {
            // Shared constants are returned, so true yields BigDecimal.ONE with scale 0.
            return BigDecimal.ONE;
        } else {
            return BigDecimal.ZERO;
        }
    }
}
