package com.amazon.dsi.core.utilities.impl.future;

import com.amazon.dsi.core.utilities.future.NonTrivialJDBCConversions.ConversionListener;
import com.amazon.dsi.dataengine.interfaces.IArray;
import com.amazon.dsi.dataengine.interfaces.future.IJDBCDataSource;
import com.amazon.dsi.dataengine.interfaces.future.IJDBCExecution;
import com.amazon.dsi.exceptions.IncorrectTypeException;
import com.amazon.dsi.exceptions.future.UnsupportedException;
import com.amazon.support.IWarningListener;
import com.amazon.support.Warning;
import com.amazon.support.exceptions.ErrorException;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URL;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Calendar;
import java.util.Map;

/**
 * Stand-in for the driver framework's ConvertingJDBCDataSource: the base of the JDBC value
 * sources. get() gives the value; getObject gives it too; every other getter refuses with
 * IncorrectTypeException unless a subclass converts. Tracks wasNull (returnObject sets it), and
 * reports a conversion's overflow or fractional truncation as a warning (SQL state 22003 / 01S07)
 * to the warning listener.
 */
public abstract class ConvertingJDBCDataSource implements IJDBCDataSource
{
    private final IWarningListener m_warningListener;
    private final ConversionListener m_listener = new ConversionListener();
    private boolean m_wasNull;

    public ConvertingJDBCDataSource(IWarningListener warningListener)
    {
        m_warningListener = warningListener;
    }

    @Override
    public abstract Object get() throws ErrorException;

    protected abstract boolean supportsConversionToRegisteredType(IJDBCExecution.OutputParameterRegistration registration);

    protected IWarningListener getWarningListener()
    {
        return m_warningListener;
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

    protected <T> T returnObject(T value)
    {
        m_wasNull = (null == value);
        return value;
    }

    protected void setWasNull(boolean wasNull)
    {
        m_wasNull = wasNull;
    }

    @Override
    public boolean wasNull()
    {
        return m_wasNull;
    }

    protected static int getSqlTypeFromRegistration(IJDBCExecution.OutputParameterRegistration registration)
    {
        return registration.getSqlType();
    }

    protected static boolean isCharType(int sqlType)
    {
        switch (sqlType)
        {
            case Types.CHAR:
            case Types.VARCHAR:
            case Types.LONGVARCHAR:
            case -8:
            case Types.NVARCHAR:
            case -10:
            case Types.NCHAR:
            case Types.LONGNVARCHAR:
                return true;
            default:
                return false;
        }
    }

    protected static boolean isBinaryType(int sqlType)
    {
        return Types.BINARY == sqlType || Types.VARBINARY == sqlType || Types.LONGVARBINARY == sqlType;
    }

    protected static boolean isNumericType(int sqlType)
    {
        switch (sqlType)
        {
            case Types.TINYINT:
            case Types.SMALLINT:
            case Types.INTEGER:
            case Types.BIGINT:
            case Types.REAL:
            case Types.FLOAT:
            case Types.DOUBLE:
            case Types.NUMERIC:
            case Types.DECIMAL:
                return true;
            default:
                return false;
        }
    }

    @Override
    public Reader getAsReader() throws IncorrectTypeException, ErrorException
    {
        throw new IncorrectTypeException();
    }

    @Override
    public InputStream getAsInputStream() throws IncorrectTypeException, ErrorException
    {
        throw new IncorrectTypeException();
    }

    @Override
    public Object getObject() throws ErrorException, IncorrectTypeException, SQLException, UnsupportedException
    {
        return get();
    }

    @Override
    public BigDecimal getBigDecimal(int scale) throws ErrorException, IncorrectTypeException, SQLException, UnsupportedException
    {
        BigDecimal value = getBigDecimal();
        return (null == value) ? null : value.setScale(scale, RoundingMode.HALF_UP);
    }

    @Override
    public String getString() throws ErrorException, IncorrectTypeException, SQLException, UnsupportedException
    {
        throw new IncorrectTypeException();
    }

    @Override
    public boolean getBoolean() throws ErrorException, IncorrectTypeException, SQLException, UnsupportedException
    {
        throw new IncorrectTypeException();
    }

    @Override
    public byte getByte() throws ErrorException, IncorrectTypeException, SQLException, UnsupportedException
    {
        throw new IncorrectTypeException();
    }

    @Override
    public short getShort() throws ErrorException, IncorrectTypeException, SQLException, UnsupportedException
    {
        throw new IncorrectTypeException();
    }

    @Override
    public int getInt() throws ErrorException, IncorrectTypeException, SQLException, UnsupportedException
    {
        throw new IncorrectTypeException();
    }

    @Override
    public long getLong() throws ErrorException, IncorrectTypeException, SQLException, UnsupportedException
    {
        throw new IncorrectTypeException();
    }

    @Override
    public float getFloat() throws ErrorException, IncorrectTypeException, SQLException, UnsupportedException
    {
        throw new IncorrectTypeException();
    }

    @Override
    public double getDouble() throws ErrorException, IncorrectTypeException, SQLException, UnsupportedException
    {
        throw new IncorrectTypeException();
    }

    @Override
    public byte[] getBytes() throws ErrorException, IncorrectTypeException, SQLException, UnsupportedException
    {
        throw new IncorrectTypeException();
    }

    @Override
    public Date getDate() throws ErrorException, IncorrectTypeException, SQLException, UnsupportedException
    {
        throw new IncorrectTypeException();
    }

    @Override
    public Time getTime() throws ErrorException, IncorrectTypeException, SQLException, UnsupportedException
    {
        throw new IncorrectTypeException();
    }

    @Override
    public Timestamp getTimestamp() throws ErrorException, IncorrectTypeException, SQLException, UnsupportedException
    {
        throw new IncorrectTypeException();
    }

    @Override
    public InputStream getAsciiStream() throws ErrorException, IncorrectTypeException, SQLException, UnsupportedException
    {
        throw new IncorrectTypeException();
    }

    @Override
    public InputStream getUnicodeStream() throws ErrorException, IncorrectTypeException, SQLException, UnsupportedException
    {
        throw new IncorrectTypeException();
    }

    @Override
    public InputStream getBinaryStream() throws ErrorException, IncorrectTypeException, SQLException, UnsupportedException
    {
        throw new IncorrectTypeException();
    }

    @Override
    public Reader getCharacterStream() throws ErrorException, IncorrectTypeException, SQLException, UnsupportedException
    {
        throw new IncorrectTypeException();
    }

    @Override
    public BigDecimal getBigDecimal() throws ErrorException, IncorrectTypeException, SQLException, UnsupportedException
    {
        throw new IncorrectTypeException();
    }

    @Override
    public Object getObject(Map<String, Class<?>> map) throws ErrorException, IncorrectTypeException, SQLException, UnsupportedException
    {
        throw new IncorrectTypeException();
    }

    @Override
    public Ref getRef() throws ErrorException, IncorrectTypeException, SQLException, UnsupportedException
    {
        throw new IncorrectTypeException();
    }

    @Override
    public Blob getBlob() throws ErrorException, IncorrectTypeException, SQLException, UnsupportedException
    {
        throw new IncorrectTypeException();
    }

    @Override
    public Clob getClob() throws ErrorException, IncorrectTypeException, SQLException, UnsupportedException
    {
        throw new IncorrectTypeException();
    }

    @Override
    public IArray getArray() throws ErrorException, IncorrectTypeException, SQLException, UnsupportedException
    {
        throw new IncorrectTypeException();
    }

    @Override
    public Date getDate(Calendar cal) throws ErrorException, IncorrectTypeException, SQLException, UnsupportedException
    {
        throw new IncorrectTypeException();
    }

    @Override
    public Time getTime(Calendar cal) throws ErrorException, IncorrectTypeException, SQLException, UnsupportedException
    {
        throw new IncorrectTypeException();
    }

    @Override
    public Timestamp getTimestamp(Calendar cal) throws ErrorException, IncorrectTypeException, SQLException, UnsupportedException
    {
        throw new IncorrectTypeException();
    }

    @Override
    public URL getURL() throws ErrorException, IncorrectTypeException, SQLException, UnsupportedException
    {
        throw new IncorrectTypeException();
    }

    @Override
    public RowId getRowId() throws ErrorException, IncorrectTypeException, SQLException, UnsupportedException
    {
        throw new IncorrectTypeException();
    }

    @Override
    public NClob getNClob() throws ErrorException, IncorrectTypeException, SQLException, UnsupportedException
    {
        throw new IncorrectTypeException();
    }

    @Override
    public SQLXML getSQLXML() throws ErrorException, IncorrectTypeException, SQLException, UnsupportedException
    {
        throw new IncorrectTypeException();
    }

    @Override
    public String getNString() throws ErrorException, IncorrectTypeException, SQLException, UnsupportedException
    {
        throw new IncorrectTypeException();
    }

    @Override
    public Reader getNCharacterStream() throws ErrorException, IncorrectTypeException, SQLException, UnsupportedException
    {
        throw new IncorrectTypeException();
    }

    @Override
    public <T> T getObject(Class<T> type) throws ErrorException, IncorrectTypeException, SQLException, UnsupportedException
    {
        throw new IncorrectTypeException();
    }
}
