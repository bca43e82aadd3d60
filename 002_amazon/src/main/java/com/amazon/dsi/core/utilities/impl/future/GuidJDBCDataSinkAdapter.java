package com.amazon.dsi.core.utilities.impl.future;

import com.amazon.dsi.dataengine.interfaces.future.ISqlDataSink;
import com.amazon.dsi.exceptions.IncorrectTypeException;
import com.amazon.support.IWarningListener;
import com.amazon.support.exceptions.ErrorException;

import java.util.UUID;

public class GuidJDBCDataSinkAdapter extends GuidJDBCDataSink 
{
	private final ISqlDataSink m_wrapped;
	
    public GuidJDBCDataSinkAdapter(final ISqlDataSink wrapped, final IWarningListener warningListener)
	{
		super(warningListener);
		// Checked after super so a null sink is rejected before any set call can reach it.
		if (null == wrapped) throw new NullPointerException();
		m_wrapped = wrapped;
	}

	protected final ISqlDataSink getWrapped()
	{
		return m_wrapped;
	}
	
    /* (non-Javadoc)
     * @see com.amazon.dsi.core.utilities.impl.future.GuidJDBCDataSink#doSet(java.util.UUID) */
	@Override
    protected void doSet(UUID value) throws ErrorException
    {
		try
		{
			m_wrapped.set(value);
		}
		catch (IncorrectTypeException ite)
		{
			// doSet declares only ErrorException, so a type rejection from the wrapped sink has to
			// leave as an unchecked exception.
			throw new RuntimeException("Should never happen!", ite);
		}
    }
}
