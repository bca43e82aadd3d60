/*
 * Concrete bit/boolean sink that passes each Boolean produced by BitBooleanJDBCDataSink to the
 * wrapped ISqlDataSink's set.
 */
package com.amazon.dsi.core.utilities.impl.future;

import com.amazon.dsi.dataengine.interfaces.future.ISqlDataSink;
import com.amazon.dsi.exceptions.IncorrectTypeException;
import com.amazon.support.IWarningListener;
import com.amazon.support.exceptions.ErrorException;

public class BitBooleanJDBCDataSinkAdapter extends BitBooleanJDBCDataSink
{
    private final ISqlDataSink m_wrapped;

    public BitBooleanJDBCDataSinkAdapter(ISqlDataSink wrapped, IWarningListener warningListener)
    {
        super(warningListener);
        // A null sink fails at construction rather than at the first set.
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
    protected void doSet(Boolean value) throws ErrorException
    {
        try
        {
            m_wrapped.set(value);
        } catch (IncorrectTypeException e) {
            throw new RuntimeException("Should never happen!", e);
        }
    }
}
