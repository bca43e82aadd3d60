package com.amazon.dsi.core.utilities.impl.future;

import com.amazon.dsi.dataengine.interfaces.future.ISqlDataSink;
import com.amazon.dsi.dataengine.utilities.DSIMonthSpan;
import com.amazon.dsi.dataengine.utilities.TypeMetadata;
import com.amazon.dsi.exceptions.IncorrectTypeException;
import com.amazon.support.IWarningListener;
import com.amazon.support.exceptions.ErrorException;

public class MonthSpanJDBCDataSinkAdapter extends MonthSpanJDBCDataSink 
{
	private final ISqlDataSink m_wrapped;
	
    public MonthSpanJDBCDataSinkAdapter(final ISqlDataSink wrapped, 
    		                            final TypeMetadata typeMetadata,
    		                            final IWarningListener warningListener)
	{
		super(warningListener, typeMetadata);
		// Checked after super, so a bad type code fails first with IllegalArgumentException.
		if (null == wrapped) throw new NullPointerException();
		m_wrapped = wrapped;
	}

	protected final ISqlDataSink getWrapped()
	{
		return m_wrapped;
	}
	
    /* (non-Javadoc)
     * @see com.amazon.dsi.core.utilities.impl.future.MonthSpanJDBCDataSink#doSet(com.amazon.dsi.dataengine.utilities.DSIMonthSpan) */
	@Override
    protected void doSet(final DSIMonthSpan value) throws ErrorException
    {
		try
		{
			// set declares IncorrectTypeException, but doSet declares only ErrorException, so it
			// has to be rethrown unchecked.
			m_wrapped.set(value);
		}
		catch (IncorrectTypeException ite)
		{
			// Should never happen, if all the precondition checking done
			// in the superclass is correct
			throw new RuntimeException("Should never happen!", ite);
		}
    }
}
