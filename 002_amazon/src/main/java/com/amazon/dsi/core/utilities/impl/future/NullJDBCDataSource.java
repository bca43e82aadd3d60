package com.amazon.dsi.core.utilities.impl.future;

import com.amazon.dsi.dataengine.interfaces.IArray;
import com.amazon.dsi.dataengine.interfaces.future.IJDBCDataSource;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.RowId;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;

/**
 * <p>
 * A {@link IJDBCDataSource} instance that behaves as if it were wrapping a SQL
 * NULL value. A shared instance is available as {@link #INSTANCE}.
 * </p>
 */
public class NullJDBCDataSource implements IJDBCDataSource
{
    /**
     * The shared NULL instance.
     */
    public static final NullJDBCDataSource INSTANCE = new NullJDBCDataSource();

    /**
     * The class has no fields and every method returns a constant, so the single INSTANCE can
     * serve every caller.
     */
    @Override
    public Object get()
    {
        return null;
    }

    @Override
    public java.io.Reader getAsReader()
    {
        return null;
    }

    @Override
    public java.io.InputStream getAsInputStream()
    {
        return null;
    }

    /**
     * Always true, so a caller can tell the false and zero results below from stored values.
     */
    @Override
    public boolean wasNull()
    {
        return true;
    }

    @Override
    public String getString()
    {
        return null;
    }

    /**
     * Primitive getters return false or zero, the JDBC convention for SQL NULL. Object getters
     * return null.
     */
    @Override
    public boolean getBoolean()
    {
        return false;
    }

    @Override
    public byte getByte()
    {
        return 0;
    }

    @Override
    public short getShort()
    {
        return 0;
    }

    @Override
    public int getInt()
    {
        return 0;
    }

    @Override
    public long getLong()
    {
        return 0L;
    }

    @Override
    public float getFloat()
    {
        return 0.0F;
    }

    @Override
    public double getDouble()
    {
        return 0.0D;
    }

    /**
     * The scale is ignored, since there is no value to round.
     */
    @Override
    public BigDecimal getBigDecimal(final int scale)
    {
        return null;
    }

    @Override
    public byte[] getBytes()
    {
        return null;
    }

    @Override
    public Date getDate()
    {
        return null;
    }

    @Override
    public Time getTime()
    {
        return null;
    }

    @Override
    public Timestamp getTimestamp()
    {
        return null;
    }

    @Override
    public java.io.InputStream getAsciiStream()
    {
        return null;
    }

    @Override
    public java.io.InputStream getUnicodeStream()
    {
        return null;
    }

    @Override
    public java.io.InputStream getBinaryStream()
    {
        return null;
    }

    @Override
    public Object getObject()
    {
        return null;
    }

    @Override
    public java.io.Reader getCharacterStream()
    {
        return null;
    }

    @Override
    public java.math.BigDecimal getBigDecimal()
    {
        return null;
    }

    /**
     * The type map is ignored, and the result is null whatever it holds.
     */
    @Override
    public Object getObject(final Map<String, Class<?>> map)
    {
        return null;
    }

    @Override
    public Ref getRef()
    {
        return null;
    }

    @Override
    public Blob getBlob()
    {
        return null;
    }

    @Override
    public Clob getClob()
    {
        return null;
    }

    @Override
    public IArray getArray()
    {
        return null;
    }

    @Override
    public Date getDate(final Calendar cal)
    {
        return null;
    }

    @Override
    public Time getTime(final Calendar cal)
    {
        return null;
    }

    @Override
    public Timestamp getTimestamp(final Calendar cal)
    {
        return null;
    }

    @Override
    public URL getURL()
    {
        return null;
    }

    @Override
    public RowId getRowId()
    {
        return null;
    }

    @Override
    public NClob getNClob()
    {
        return null;
    }

    @Override
    public SQLXML getSQLXML()
    {
        return null;
    }

    @Override
    public String getNString()
    {
        return null;
    }

    @Override
    public Reader getNCharacterStream()
    {
        return null;
    }

    /**
     * Returns null for any requested class, with no check on the type.
     */
    @Override
    public <T> T getObject(final Class<T> type)
    {
        return null;
    }
}
