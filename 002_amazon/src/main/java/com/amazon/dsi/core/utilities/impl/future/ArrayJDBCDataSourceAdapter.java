/*
 * Concrete array source whose get reads from the ISqlDataSource given at construction, so every
 * conversion in ArrayJDBCDataSource works on that source's value.
 */
package com.amazon.dsi.core.utilities.impl.future;

import com.amazon.dsi.dataengine.interfaces.IArray;
import com.amazon.dsi.dataengine.interfaces.future.ISqlDataSource;
import com.amazon.support.IWarningListener;
import com.amazon.support.exceptions.ErrorException;

/**
 * An {@link IJDBCDataSource} adapter that wraps an {@link ISqlDataSource}
 * subinterface whose type is Array.
 *
 */
public class ArrayJDBCDataSourceAdapter extends ArrayJDBCDataSource
{
    private final ISqlDataSource m_wrapped;

    public ArrayJDBCDataSourceAdapter(ISqlDataSource wrapped, IWarningListener warningListener)
    {
        super(warningListener);
        // A null source is rejected at once with NullPointerException.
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
    public IArray get() throws ErrorException
    {
        // A non-null wrapped value that is not an IArray raises ClassCastException at this cast;
        // null passes through.
        return (IArray) m_wrapped.get();
    }
}
