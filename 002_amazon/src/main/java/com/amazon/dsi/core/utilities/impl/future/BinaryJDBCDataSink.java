/*
 * Abstract binary sink in which each supported setter ends in one of two abstract doSet overloads,
 * one for a byte array and one for an InputStream. set dispatches on the runtime type of its
 * argument, and nulls from set and setNull reach subclasses as a null byte array.
 */
package com.amazon.dsi.core.utilities.impl.future;

import com.amazon.dsi.exceptions.IncorrectTypeException;
import com.amazon.support.IWarningListener;
import com.amazon.support.exceptions.ErrorException;

import java.io.InputStream;
import java.sql.SQLException;
import java.sql.Types;

/**
 * An abstract {@link IJDBCDataSink} for Binary values that routes all
 * supported setters to {@link #doSet(byte[])} or {@link #doSet(InputStream)}.
 *
 */
public abstract class BinaryJDBCDataSink extends ConvertingJDBCDataSink
{
    public BinaryJDBCDataSink(IWarningListener warningListener)
    {
        super(warningListener);
    }

    protected abstract void doSet(byte[] value) throws ErrorException;

    protected abstract void doSet(InputStream value) throws ErrorException;

    @Override
    public void set(Object value) throws IncorrectTypeException, ErrorException
    {
        if (value == null)
        {
            // The cast selects the byte-array overload; a bare null would be ambiguous between the
            // two doSet methods and not compile.
            doSet((byte[])null);
        } else if (value instanceof byte[]) {
            doSet((byte[])value);
        } else if (value instanceof java.io.InputStream) {
            doSet((InputStream)value);
        } else {
            throw new IncorrectTypeException();
        }
    }

    @Override
    public void setNull(int sqlType) throws IncorrectTypeException, SQLException, ErrorException
    {
        // Only NULL and the three binary type codes are accepted; any other code throws
        // IncorrectTypeException.
        switch (sqlType)
        {
        case Types.NULL:
        case Types.BINARY:
        case Types.VARBINARY:
        case Types.LONGVARBINARY:
            doSet((byte[])null);
            break;

        default:
            throw new IncorrectTypeException();
        }
    }

    @Override
    public void setBytes(byte[] value) throws IncorrectTypeException, SQLException, ErrorException
    {
        doSet(value);
    }

    @Override
    public void setBinaryStream(InputStream value) throws IncorrectTypeException, SQLException, ErrorException
    {
        // A null stream is forwarded as a null InputStream, unlike set and setNull, which pass a
        // null byte array.
        doSet(value);
    }
}
