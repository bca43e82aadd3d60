/*
 * Concrete binary sink that sends byte arrays to the wrapped ISqlDataSink's set and streams to its
 * setInputStream, so a stream reaches the wrapped sink without being read into bytes here.
 */
package com.amazon.dsi.core.utilities.impl.future;

import com.amazon.dsi.dataengine.interfaces.future.ISqlDataSink;
import com.amazon.dsi.exceptions.IncorrectTypeException;
import com.amazon.support.IWarningListener;
import com.amazon.support.exceptions.ErrorException;

import java.io.InputStream;

/**
 * An adapter that wraps a {@link ISqlDataSink} subinterface whose type is Binary
 * and provides a full implementation of {@link IJDBCDataSink} using the methods of
 * {@link ISqlDataSink}.
 *
 */
public class BinaryJDBCDataSinkAdapter extends BinaryJDBCDataSink
{
    private final ISqlDataSink m_wrapped;

    public BinaryJDBCDataSinkAdapter(ISqlDataSink wrapped, IWarningListener warningListener)
    {
        super(warningListener);
        // Rejects a null sink at construction so the doSet methods can use m_wrapped without
        // checks.
        if (wrapped == null)
        {
            throw new NullPointerException();
        }
        m_wrapped = wrapped;
    }

    protected final ISqlDataSink getWrapped()
    {
        return m_wrapped;
    }

    @Override
    protected void doSet(byte[] value) throws ErrorException
    {
        try
        {
            m_wrapped.set(value);
        } catch (IncorrectTypeException e) {
            throw new RuntimeException("Should never happen!", e);
        }
    }

    @Override
    protected void doSet(InputStream value) throws ErrorException
    {
        try
        {
            m_wrapped.setInputStream(value);
        } catch (IncorrectTypeException e) {
            throw new RuntimeException("Should never happen!", e);
        }
    }
}
