package com.amazon.dsi.core.utilities.impl.future;

import com.amazon.dsi.dataengine.interfaces.future.IJDBCExecution;
import com.amazon.dsi.exceptions.IncorrectTypeException;
import com.amazon.support.IWarningListener;
import com.amazon.support.exceptions.ErrorException;

import java.sql.SQLException;
import java.util.UUID;

/**
 * <P>
 * Abstract base class suitable for representing c_guid column automation 
 * extensions (also known as CoreJDBC 'variables'). Subclasses only have to
 * implement the public {@link #get()} method.
 * </P>
 */
public abstract class GuidJDBCDataSource extends ConvertingJDBCDataSource 
{
    public GuidJDBCDataSource(final IWarningListener warningListener)
    {
        super(warningListener);
    }    

    /* (non-Javadoc)
     * @see com.amazon.dsi.dataengine.interfaces.future.ISqlDataSource#get() */
    @Override
    public abstract UUID get() throws ErrorException;

    /* (non-Javadoc)
     * @see com.amazon.dsi.dataengine.interfaces.future.ISqlDataSource#getString() */
    @Override
    public String getString() throws ErrorException, IncorrectTypeException, SQLException
    {
        final UUID value = get();
        // UUID.toString gives the 36-character hyphenated lowercase hex form.
        return (null == value) ? null : value.toString();
    }

	@Override
	protected boolean supportsConversionToRegisteredType(IJDBCExecution.OutputParameterRegistration registration)
	{
		// The listed codes are accepted directly. Any other type is accepted only if it is a
		// character type.
		final int sqlType = getSqlTypeFromRegistration(registration);
		switch (sqlType)
		{
		    // GUID and Java object types
		    case -11:
		    case java.sql.Types.JAVA_OBJECT:
		        return true;
		        
		    default:
		        return isCharType(sqlType);
		}
	}
}
