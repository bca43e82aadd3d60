package com.amazon.dsi.core.utilities.impl.future;

import com.amazon.dsi.core.utilities.future.IntervalConverter;
import com.amazon.dsi.core.utilities.future.NonTrivialJDBCConversions;
import com.amazon.dsi.dataengine.interfaces.future.IJDBCExecution;
import com.amazon.dsi.dataengine.utilities.DSIMonthSpan;
import com.amazon.dsi.dataengine.utilities.TypeMetadata;
import com.amazon.dsi.exceptions.IncorrectTypeException;
import com.amazon.support.IWarningListener;
import com.amazon.support.exceptions.ErrorException;

import java.sql.SQLException;

/**
 * <P>
 * Abstract base class suitable for representing c_year, c_month, and
 * c_intervalyearmonth (also known as CoreJDBC 'variables'). Subclasses 
 * only have to implement the public {@link #get()} method.
 * </P>
 */
public abstract class MonthSpanJDBCDataSource extends ConvertingJDBCDataSource
{
    private final int m_sqlType;
    private final int m_leadingFieldPrecision;
    
    public MonthSpanJDBCDataSource(final IWarningListener warningListener,
		                           final TypeMetadata typeMetadata)
    {
        super(warningListener);
        // Only the three listed codes are accepted, so getString always formats with one of them.
        m_sqlType = typeMetadata.getType();
        switch (m_sqlType)
        {
            // Year, month and year-to-month interval types
            case 101:
            case 102:
            case 107:
                m_leadingFieldPrecision = typeMetadata.getIntervalPrecision();
                // Leading-field precision must lie in 1 to 9. The assert is checked only when
                // assertions are enabled.
                assert ((m_leadingFieldPrecision > 0) && (m_leadingFieldPrecision <= 9));
                break;
            default:
                throw new IllegalArgumentException("Unexpected SQL type " + m_sqlType);
        }
    }

    protected IntervalConverter getIntervalConverter()
    {
    	// Overridable. getString formats with whatever converter this returns.
    	return IntervalConverter.INSTANCE;
    }

	protected final int getSqlType()
	{
		return m_sqlType;
	}

	protected final int getLeadingFieldPrecision()
	{
		return m_leadingFieldPrecision;
	}

    /* (non-Javadoc)
     * @see com.amazon.dsi.dataengine.interfaces.future.ISqlDataSource#get() */
    @Override
    public abstract DSIMonthSpan get() throws ErrorException;

    /* (non-Javadoc)
     * @see com.amazon.dsi.dataengine.interfaces.future.ISqlDataSource#getString() */
    @Override
    public String getString() throws ErrorException, IncorrectTypeException, SQLException
    {
        final DSIMonthSpan result = get();

        // Formats with the same type code and precision fixed at construction, so a value comes
        // out in this column's interval form.
        return (null == result) ? null : NonTrivialJDBCConversions.monthSpanToString(result, m_sqlType,
        		                                                                     getIntervalConverter(),
        		                                                                     m_leadingFieldPrecision);
    }
    
	@Override
	protected boolean supportsConversionToRegisteredType(IJDBCExecution.OutputParameterRegistration registration)
	{
		// The interval codes and JAVA_OBJECT are accepted directly. Any other type is accepted
		// only if it is a character type.
		final int sqlType = getSqlTypeFromRegistration(registration);
		switch (sqlType)
		{
		    // Interval and Java object types
		    case 101:
                case 102:
                case 107:
                case java.sql.Types.JAVA_OBJECT:
                return true;
			     
		    default:
		        return isCharType(sqlType);
		}
	}
}
