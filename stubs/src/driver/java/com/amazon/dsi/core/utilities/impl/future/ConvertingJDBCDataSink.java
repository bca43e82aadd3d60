package com.amazon.dsi.core.utilities.impl.future;

import com.amazon.dsi.core.utilities.future.IntervalConverter;
import com.amazon.dsi.core.utilities.future.NonTrivialJDBCConversions.ConversionListener;
import com.amazon.dsi.dataengine.interfaces.future.IJDBCArray;
import com.amazon.dsi.dataengine.interfaces.future.IJDBCDataSink;
import com.amazon.dsi.dataengine.utilities.SqlTypeWrapper;
import com.amazon.dsi.exceptions.IncorrectTypeException;
import com.amazon.support.IWarningListener;
import com.amazon.support.Warning;
import com.amazon.support.exceptions.ErrorException;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.sql.SQLException;

/**
 * Stand-in for the driver framework's ConvertingJDBCDataSink: the base of the JDBC value sinks.
 * Each typed setter hands its boxed value to set(Object), which a subclass converts or refuses;
 * streams, defaults and arrays are refused unless a subclass takes them. A subclass reports a
 * conversion's overflow or fractional truncation with onOverflow/onFractionalTruncation, which
 * post a warning (SQL state 22003 / 01S07) to the warning listener.
 */
public abstract class ConvertingJDBCDataSink implements IJDBCDataSink
{
    private final IWarningListener m_warningListener;
    private final ConversionListener m_listener = new ConversionListener();

    public ConvertingJDBCDataSink(IWarningListener warningListener)
    {
        m_warningListener = warningListener;
    }

    protected IWarningListener getWarningListener()
    {
        return m_warningListener;
    }

    protected IntervalConverter getIntervalConverter()
    {
        return IntervalConverter.INSTANCE;
    }

    protected ConversionListener getListener()
    {
        return m_listener;
    }

    protected ConversionListener getAndClearListener()
    {
        m_listener.clear();
        return m_listener;
    }

    protected void onFractionalTruncation(Object value, int column, String methodName)
    {
        post("01S07", "Fractional truncation of " + value + " in " + methodName);
    }

    protected void onOverflow(Object value, String methodName)
    {
        post("22003", "Numeric value out of range: " + value + " in " + methodName);
    }

    private void post(String state, String message)
    {
        if (null != m_warningListener)
        {
            m_warningListener.postWarning(new Warning(state, 0, message));
        }
    }

    @Override
    public void setDefault() throws ErrorException
    {
        throw new ErrorException("Default values are not supported by " + getClass().getSimpleName());
    }

    @Override
    public void setReader(Reader reader) throws IncorrectTypeException, ErrorException
    {
        throw new IncorrectTypeException();
    }

    @Override
    public void setInputStream(InputStream stream) throws IncorrectTypeException, ErrorException
    {
        throw new IncorrectTypeException();
    }

    @Override
    public void setNull(int sqlType) throws IncorrectTypeException, SQLException, ErrorException
    {
        set(null);
    }

    @Override
    public void setBoolean(boolean value) throws IncorrectTypeException, SQLException, ErrorException
    {
        set(value);
    }

    @Override
    public void setByte(byte value) throws IncorrectTypeException, SQLException, ErrorException
    {
        set(value);
    }

    @Override
    public void setShort(short value) throws IncorrectTypeException, SQLException, ErrorException
    {
        set(value);
    }

    @Override
    public void setInt(int value) throws IncorrectTypeException, SQLException, ErrorException
    {
        set(value);
    }

    @Override
    public void setLong(long value) throws IncorrectTypeException, SQLException, ErrorException
    {
        set(value);
    }

    @Override
    public void setFloat(float value) throws IncorrectTypeException, SQLException, ErrorException
    {
        set(value);
    }

    @Override
    public void setDouble(double value) throws IncorrectTypeException, SQLException, ErrorException
    {
        set(value);
    }

    @Override
    public void setBigDecimal(BigDecimal value) throws IncorrectTypeException, SQLException, ErrorException
    {
        set(value);
    }

    @Override
    public void setString(String value) throws IncorrectTypeException, SQLException, ErrorException
    {
        set(value);
    }

    @Override
    public void setBytes(byte[] value) throws IncorrectTypeException, SQLException, ErrorException
    {
        set(value);
    }

    @Override
    public void setBinaryStream(InputStream value) throws IncorrectTypeException, SQLException, ErrorException
    {
        setInputStream(value);
    }

    @Override
    public void setArray(IJDBCArray value) throws IncorrectTypeException, SQLException, ErrorException
    {
        throw new IncorrectTypeException();
    }

    @Override
    public void setObject(Object value, SqlTypeWrapper sqlType)
        throws IncorrectTypeException, SQLException, ErrorException
    {
        if (null == value)
        {
            setNull(sqlType.getVendorTypeNumber());
        }
        else
        {
            set(value);
        }
    }

    @Override
    public void setObject(Object value, SqlTypeWrapper sqlType, int scaleOrLength)
        throws IncorrectTypeException, SQLException, ErrorException
    {
        setObject((value instanceof BigDecimal) ? ((BigDecimal) value).setScale(scaleOrLength,
            java.math.RoundingMode.HALF_UP) : value, sqlType);
    }
}
