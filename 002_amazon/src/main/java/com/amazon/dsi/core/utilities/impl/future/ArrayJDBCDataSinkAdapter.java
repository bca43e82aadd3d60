/*
 * Concrete array sink that forwards each IArray produced by ArrayJDBCDataSink to the ISqlDataSink
 * given at construction, which stays fixed for the object's life.
 */
package com.amazon.dsi.core.utilities.impl.future;

import com.amazon.dsi.dataengine.interfaces.IArray;
import com.amazon.dsi.dataengine.interfaces.future.ISqlDataSink;
import com.amazon.dsi.exceptions.IncorrectTypeException;
import com.amazon.support.IWarningListener;
import com.amazon.support.exceptions.ErrorException;

/**
 * An {@link IJDBCDataSink} adapter that wraps an {@link ISqlDataSink}
 * subinterface whose type is Array.
 *
 */
public class ArrayJDBCDataSinkAdapter extends ArrayJDBCDataSink
{
    private final ISqlDataSink m_wrapped;

    public ArrayJDBCDataSinkAdapter(ISqlDataSink wrapped, IWarningListener warningListener)
    {
        super(warningListener);
        // Checked here so a missing sink fails at construction instead of at the first doSet.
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
    protected void doSet(IArray value) throws ErrorException
    {
        try
        {
            m_wrapped.set(value);
        } catch (IncorrectTypeException e) {
            throw new RuntimeException("Should never happen!", e);
        }
    }
}
