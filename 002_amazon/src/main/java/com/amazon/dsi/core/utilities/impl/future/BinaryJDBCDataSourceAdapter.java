/*
 * Concrete binary source reading from the ISqlDataSource given at construction: get casts the
 * wrapped value to a byte array, and getAsInputStream prefers the wrapped source's own stream.
 * Both results pass through returnObject.
 */
package com.amazon.dsi.core.utilities.impl.future;

import com.amazon.dsi.dataengine.interfaces.future.ISqlDataSource;
import com.amazon.dsi.exceptions.IncorrectTypeException;
import com.amazon.support.IWarningListener;
import com.amazon.support.exceptions.ErrorException;

import java.io.InputStream;

public class BinaryJDBCDataSourceAdapter extends BinaryJDBCDataSource
{
    private final ISqlDataSource m_wrapped;

    public BinaryJDBCDataSourceAdapter(ISqlDataSource wrapped, IWarningListener warningListener)
    {
        super(warningListener);
        if (wrapped == null)
        {
            throw new NullPointerException();
        }
        m_wrapped = wrapped;
    }

    protected final ISqlDataSource getWrapped()
    {
        return m_wrapped;
    }

    @Override
    public byte[] get() throws ErrorException
    {
        // A non-null wrapped value that is not a byte array raises ClassCastException at this
        // cast.
        return returnObject((byte[])m_wrapped.get());
    }

    @Override
    public InputStream getAsInputStream() throws ErrorException
    {
        try
        {
            return returnObject(m_wrapped.getAsInputStream());
        } catch (IncorrectTypeException e) {
            // If the wrapped source refuses to give a stream, fall back to the base version, which
            // wraps the bytes from get in a ByteArrayInputStream.
            return super.getAsInputStream();
        }
    }
}
