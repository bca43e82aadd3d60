package com.amazon.dsi.core.utilities.impl.future;

import com.amazon.dsi.dataengine.interfaces.future.ISqlDataSource;
import com.amazon.support.IWarningListener;
import com.amazon.support.exceptions.ErrorException;

import java.util.UUID;

/**
 * <P>
 * Easy-to-use adapter class suitable for representing c_guid column 
 * automation extensions (also known as CoreJDBC 'variables').
 * </P>
 * <P>
 * Implements IJDBCDataSource functionality using an ISqlDataSource
 * supplied in the constructor.
 * </P>
 */
public class GuidJDBCDataSourceAdapter extends GuidJDBCDataSource

{
	private final ISqlDataSource m_wrapped;
	
    public GuidJDBCDataSourceAdapter(final ISqlDataSource wrapped, final IWarningListener warningListener)
	{
		super(warningListener);
		// Checked after super so a null source is rejected at construction, not on the first get.
		if (null == wrapped) throw new NullPointerException();
		m_wrapped = wrapped;
	}

	protected final ISqlDataSource getWrapped()
	{
		return m_wrapped;
	}
	
	/* (non-Javadoc)
	 * @see com.amazon.dsi.core.utilities.impl.future.GuidJDBCDataSource#get() */
	@Override
	public UUID get() throws ErrorException 
	{
		// A wrapped value that is not a UUID throws ClassCastException here. A null value is still
		// passed to returnObject.
		return returnObject((UUID) m_wrapped.get());
	}
}
