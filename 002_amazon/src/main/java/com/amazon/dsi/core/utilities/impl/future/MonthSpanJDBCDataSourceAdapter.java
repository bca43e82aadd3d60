package com.amazon.dsi.core.utilities.impl.future;

import com.amazon.dsi.dataengine.interfaces.future.ISqlDataSource;
import com.amazon.dsi.dataengine.utilities.DSIMonthSpan;
import com.amazon.dsi.dataengine.utilities.TypeMetadata;
import com.amazon.support.IWarningListener;
import com.amazon.support.exceptions.ErrorException;

/**
 * <P>
 * Easy-to-use adapter class suitable for representing c_year, c_month, and
 * c_intervalyearmonth (also known as CoreJDBC 'variables').
 * </P>
 * <P>
 * Implements IJDBCDataSource functionality using an ISqlDataSource
 * supplied in the constructor.
 * </P>
 */
public class MonthSpanJDBCDataSourceAdapter extends MonthSpanJDBCDataSource
{
    private final ISqlDataSource m_wrapped;
    
    public MonthSpanJDBCDataSourceAdapter(final ISqlDataSource wrapped, 
    		                              final TypeMetadata typeMetadata,
    		                              final IWarningListener warningListener)
	{
		super(warningListener, typeMetadata);
		// Checked after super, so a bad type code fails first with IllegalArgumentException.
		if (null == wrapped) throw new NullPointerException();
		m_wrapped = wrapped;
	}

	protected final ISqlDataSource getWrapped()
	{
		return m_wrapped;
	}
    
    /* (non-Javadoc)
     * @see com.amazon.dsi.dataengine.interfaces.future.ISqlDataSource#get() */
    @Override
    public DSIMonthSpan get() throws ErrorException
    {
        // A wrapped value that is not a DSIMonthSpan throws ClassCastException here. A null value
        // is still passed to returnObject.
        return returnObject((DSIMonthSpan) m_wrapped.get());
    }
}
