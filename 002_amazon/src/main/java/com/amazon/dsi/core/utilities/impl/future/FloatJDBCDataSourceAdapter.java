package com.amazon.dsi.core.utilities.impl.future;

import com.amazon.dsi.dataengine.interfaces.future.ISqlDataSource;
import com.amazon.support.IWarningListener;
import com.amazon.support.exceptions.ErrorException;

import java.sql.SQLException;

/**
 * <P>
 * Easy-to-use adapter class suitable for representing c_float column automation 
 * extensions (also known as CoreJDBC 'variables').
 * </P>
 * <P>
 * Implements IJDBCDataSource functionality using an ISqlDataSource
 * supplied in the constructor.
 * </P>
 */
public class FloatJDBCDataSourceAdapter extends FloatJDBCDataSource
{
	private final ISqlDataSource m_wrapped;

	public FloatJDBCDataSourceAdapter(ISqlDataSource wrapped, IWarningListener warningListener) 
	{
		super(warningListener);
		// Rejects a null source at construction so getFloat never dereferences it later.
		if (null == wrapped) throw new NullPointerException();
		m_wrapped = wrapped;
	}

	protected final ISqlDataSource getWrapped()
	{
		return m_wrapped;
	}
	
    /* (non-Javadoc)
     * @see com.amazon.dsi.core.utilities.impl.future.FloatJDBCDataSource#getFloat() */
    @Override
    public float getFloat() throws ErrorException, SQLException
    {
    	// A wrapped value that is not a Float throws ClassCastException here.
    	Float val = (Float) m_wrapped.get();
    	if (null == val)
    	{
    		// The flag is set on every read, so the base class's wasNull check always reflects
    		// this call and never an earlier one.
    		setWasNull(true);
    		return 0;
    	}
    	else
    	{
    		setWasNull(false);
    		return val;
    	}
    }
}
