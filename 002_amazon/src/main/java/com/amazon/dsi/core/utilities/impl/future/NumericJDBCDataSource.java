package com.amazon.dsi.core.utilities.impl.future;

import com.amazon.dsi.dataengine.interfaces.future.IJDBCExecution;
import com.amazon.support.IWarningListener;

/**
 * Abstract base class for most things labelled as "numeric" in CoreJDBC, such as c_double, c_decimal, etc.
 *
 */
public abstract class NumericJDBCDataSource extends ConvertingJDBCDataSource
{
    public NumericJDBCDataSource(final IWarningListener warningListener)
    {
        super(warningListener);
    }

	@Override
	protected boolean supportsConversionToRegisteredType(IJDBCExecution.OutputParameterRegistration registration)
	{
		// BIT, BOOLEAN and JAVA_OBJECT are accepted directly. Any other type must be a character
		// or numeric type.
		final int sqlType = getSqlTypeFromRegistration(registration);
		switch (sqlType)
		{
		    // Bit, boolean and Java object types
            case java.sql.Types.BIT:
		    case java.sql.Types.BOOLEAN:
		    case java.sql.Types.JAVA_OBJECT:
		        return true;
		        
		    default:
		        return isCharType(sqlType) || isNumericType(sqlType);
		}
	}
}
