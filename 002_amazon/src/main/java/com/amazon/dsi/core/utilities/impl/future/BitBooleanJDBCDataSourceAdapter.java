/*
 * Concrete bit/boolean source whose get casts the wrapped ISqlDataSource value to Boolean and
 * passes it through returnObject, so every conversion in BitBooleanJDBCDataSource reads that
 * value.
 */
package com.amazon.dsi.core.utilities.impl.future;

import com.amazon.dsi.dataengine.interfaces.future.ISqlDataSource;
import com.amazon.support.IWarningListener;
import com.amazon.support.exceptions.ErrorException;

public class BitBooleanJDBCDataSourceAdapter extends BitBooleanJDBCDataSource
{
    private final ISqlDataSource m_wrapped;

    public BitBooleanJDBCDataSourceAdapter(ISqlDataSource wrapped, IWarningListener warningListener)
    {
        super(warningListener);
        // Rejects a null source at construction, before any get call.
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
    public Boolean get() throws ErrorException
    {
        return returnObject((Boolean)m_wrapped.get());
    }
}
