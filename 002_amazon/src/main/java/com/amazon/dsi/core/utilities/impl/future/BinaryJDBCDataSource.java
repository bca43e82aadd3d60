/*
 * Abstract binary source built on a single abstract get returning bytes, from which the stream,
 * reader, string and byte getters all derive. getAsReader calls getAsInputStream rather than get,
 * so a subclass that overrides getAsInputStream also changes what the reader reads. A null byte
 * array gives a null stream, reader and string.
 */
package com.amazon.dsi.core.utilities.impl.future;

import com.amazon.dsi.core.utilities.future.NonTrivialJDBCConversions;
import com.amazon.dsi.dataengine.interfaces.future.IJDBCExecution;
import com.amazon.dsi.exceptions.IncorrectTypeException;
import com.amazon.support.IWarningListener;
import com.amazon.support.exceptions.ErrorException;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.Reader;
import java.sql.SQLException;
import java.sql.Types;

public abstract class BinaryJDBCDataSource extends ConvertingJDBCDataSource
{
    public BinaryJDBCDataSource(IWarningListener warningListener)
    {
        super(warningListener);
    }

    @Override
    public abstract byte[] get() throws ErrorException;

    @Override
    public Reader getAsReader() throws IncorrectTypeException, ErrorException
    {
        InputStream stream = getAsInputStream();
        if (stream == null)
        {
            return null;
        } else {
            // The reader is built over the stream from getAsInputStream, so it follows any
            // override of that method.
            return new NonTrivialJDBCConversions.HexStringReader(stream, true);
        }
    }

    @Override
    public InputStream getAsInputStream() throws ErrorException
    {
        byte[] value = get();
        if (value == null)
        {
            return null;
        } else {
            // A new stream is created on each call, so each caller reads from the first byte.
            return new ByteArrayInputStream(value);
        }
    }

    @Override
    public String getString() throws ErrorException, IncorrectTypeException, SQLException
    {
        byte[] value = get();
        if (value == null)
        {
            return null;
        } else {
            // Text form comes from NonTrivialJDBCConversions.bytesToHex applied to the whole
            // array.
            return NonTrivialJDBCConversions.bytesToHex(value);
        }
    }

    @Override
    public byte[] getBytes() throws ErrorException, IncorrectTypeException, SQLException
    {
        return get();
    }

    @Override
    protected boolean supportsConversionToRegisteredType(IJDBCExecution.OutputParameterRegistration registeredType)
    {
        final int sqlType = getSqlTypeFromRegistration(registeredType);
        // JAVA_OBJECT is always accepted; otherwise the registered type must be a character type,
        // served by getString, or a binary type, served by getBytes.
        switch (sqlType)
        {
        case Types.JAVA_OBJECT:
            return true;
        default:
            return isCharType(sqlType) || isBinaryType(sqlType);
        }
    }
}
