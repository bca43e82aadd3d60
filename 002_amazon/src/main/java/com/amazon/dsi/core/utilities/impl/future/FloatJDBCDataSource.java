package com.amazon.dsi.core.utilities.impl.future;

import com.amazon.dsi.core.utilities.future.NonTrivialJDBCConversions;
import com.amazon.dsi.exceptions.IncorrectTypeException;
import com.amazon.support.IWarningListener;
import com.amazon.support.exceptions.ErrorException;

import java.math.BigDecimal;
import java.sql.SQLException;

/**
 * <P>
 * Abstract base class suitable for representing c_float column automation
 * extensions (also known as CoreJDBC 'variables'), with default
 * implementations of the JDBC getters based on {@link #getFloat()}.
 * Subclasses only have to implement the public {@link #getFloat()} method.
 * </P>
 */
public abstract class FloatJDBCDataSource extends NumericJDBCDataSource
{
    public FloatJDBCDataSource(final IWarningListener warningListener)
    {
        super(warningListener);
    }

    /**
     * Reports overflow or fractional truncation recorded by the last conversion.
     */
    protected final void handleConversionResult(final float value, final String methodName)
    {
        // Reads the status the preceding conversion left on the listener, so call this only after
        // the conversion. Any status other than these two, success included, reports nothing. The
        // value passed in is the float before conversion.
        switch (getListener().getStatus())
        {
            case FRACTIONAL_TRUNCATION:
                onFractionalTruncation(value, 0, methodName);
                break;
            case OVERFLOW:
                onOverflow(value, methodName);
                break;
            default:
                // No action for anything else
                break;
        }
    }

    /* (non-Javadoc)
     * @see com.amazon.dsi.dataengine.interfaces.future.ISqlDataSource#get() */
    @Override
    public Float get() throws ErrorException
    {
        try
        {
            // Any exception from getFloat, ErrorException included, is rethrown unchecked by the
            // catch below.
            final float result = getFloat();

            // The null convention makes getFloat return 0, so wasNull is consulted only for a zero
            // result. A stored 0 with wasNull false stays 0.0f. A result of -0.0f also passes this
            // test.
            if (result == 0 && wasNull())
            {
                return null;
            }
            else
            {
                return result;
            }
        }
        catch (Exception e)
        {
            throw new RuntimeException(e);
        }
    }

    /* (non-Javadoc)
     * @see com.amazon.dsi.dataengine.interfaces.future.ISqlDataSource#getString() */
    @Override
    public String getString() throws ErrorException, IncorrectTypeException, SQLException
    {
        final float result = getFloat();

        if (result == 0 && wasNull())
        {
            return null;
        }
        else
        {
            // Float.toString keeps the shortest form that round-trips, so 0.1f gives "0.1".
            // Infinity and NaN come out as "Infinity" and "NaN".
            return Float.toString(result);
        }
    }

    @Override
    public boolean getBoolean() throws ErrorException, IncorrectTypeException, SQLException
    {
        // A SQL NULL reads as 0, so it gives false. NaN != 0 holds, so NaN gives true.
        return getFloat() != 0;
    }

    @Override
    public byte getByte() throws ErrorException, IncorrectTypeException, SQLException
    {
        final float result = getFloat();

        // The float widens to double exactly, so the double converter sees the same value. The
        // listener passed here is the one handleConversionResult checks next, so the check must
        // come after this call.
        final byte returnValue = NonTrivialJDBCConversions.DoubleConverter.toByte(result, getAndClearListener());

        // Call onOverflow() and onFractionalTruncation() if needed
        handleConversionResult(result, "getByte");

        return returnValue;
    }

    @Override
    public short getShort() throws ErrorException, IncorrectTypeException, SQLException
    {
        final float result = getFloat();

        final short returnValue = NonTrivialJDBCConversions.DoubleConverter.toShort(result, getAndClearListener());

        // Call onOverflow() and onFractionalTruncation() if needed
        handleConversionResult(result, "getShort");

        return returnValue;
    }

    @Override
    public int getInt() throws ErrorException, IncorrectTypeException, SQLException
    {
        final float result = getFloat();

        final int returnValue = NonTrivialJDBCConversions.DoubleConverter.toInt(result, getAndClearListener());

        // Call onOverflow() and onFractionalTruncation() if needed
        handleConversionResult(result, "getInt");

        return returnValue;
    }

    @Override
    public long getLong() throws ErrorException, IncorrectTypeException, SQLException
    {
        final float result = getFloat();

        final long returnValue = NonTrivialJDBCConversions.DoubleConverter.toLong(result, getAndClearListener());

        // Call onOverflow() and onFractionalTruncation() if needed
        handleConversionResult(result, "getLong");

        return returnValue;
    }

    @Override
    public abstract float getFloat() throws ErrorException, SQLException;

    /**
     * Every float widens to double exactly; 0.1f becomes 0.10000000149011612.
     */
    @Override
    public double getDouble() throws ErrorException, IncorrectTypeException, SQLException
    {
        // No range checks are necessary
        return getFloat();
    }

    /*
     * Override this so we can handle null appropriately.
     */
    @Override
    public BigDecimal getBigDecimal() throws ErrorException, IncorrectTypeException, SQLException
    {
    	// The same zero-then-wasNull check as get, so NULL maps to null instead of BigDecimal
    	// zero.
    	float result = getFloat();
    	if (result == 0 && wasNull())
    	{
    		return null;
    	}
    	else
    	{
    		// valueOf works from the widened double, so 0.1f becomes 0.10000000149011612 rather
    		// than 0.1. NaN and infinities make BigDecimal throw NumberFormatException.
    		return BigDecimal.valueOf(result);
    	}
    }
}
