package com.amazon.dsi.core.utilities.impl.future;

import com.amazon.dsi.core.utilities.future.IntervalConverter;
import com.amazon.dsi.core.utilities.future.NonTrivialJDBCConversions;
import com.amazon.dsi.dataengine.utilities.DSIMonthSpan;
import com.amazon.dsi.dataengine.utilities.TypeMetadata;
import com.amazon.dsi.exceptions.IncorrectTypeException;
import com.amazon.support.IWarningListener;
import com.amazon.support.exceptions.ErrorException;

import java.sql.SQLException;

/**
 * Abstract base class suitable for representing c_year, c_month, and
 * c_intervalyearmonth (also known as CoreJDBC 'variables'). Subclasses only
 * have to implement the {@link #doSet(DSIMonthSpan)} method.
 */
public abstract class MonthSpanJDBCDataSink extends ConvertingJDBCDataSink
{
    private final int m_sqlType;
    private final int m_leadingFieldPrecision;
    
    public MonthSpanJDBCDataSink(final IWarningListener warningListener, 
    		                     final TypeMetadata typeMetadata)
    {
        super(warningListener);
        // Only the three listed codes are accepted, so every instance holds one of them. Any other
        // code fails construction with IllegalArgumentException.
        m_sqlType = typeMetadata.getType();
        switch (m_sqlType)
        {
            // Year, month and year-to-month interval types
            case 101:
            case 102:
            case 107:
                // The default branch throws, so the final field is assigned on every path that
                // completes.
                m_leadingFieldPrecision = typeMetadata.getIntervalPrecision();
                // Leading-field precision must lie in 1 to 9. The assert is checked only when
                // assertions are enabled.
                assert ((m_leadingFieldPrecision > 0) && (m_leadingFieldPrecision <= 9));
                break;
            default:
                throw new IllegalArgumentException("Unexpected SQL type " + m_sqlType);
        }
    }
    
    @Override
    protected IntervalConverter getIntervalConverter()
    {
    	// set and setString both take the converter from here, so an override changes normalizing
    	// and parsing together.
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

    /**
     * Reports overflow or fractional truncation recorded by the last conversion.
     */
    protected final void handleConversionResult(final Object value, final String methodName)
    {
        // Run only after a conversion has used the listener from getAndClearListener. Statuses
        // other than these two report nothing.
        switch (getListener().getStatus())
        {
            case FRACTIONAL_TRUNCATION:
                onFractionalTruncation(value, 0, methodName);
                break;
            case OVERFLOW:
                onOverflow(value, methodName);
                break;
            default:
                // No action for anything else
                break;
        }
    }
    
    protected abstract void doSet(final DSIMonthSpan value) throws ErrorException;

    /* (non-Javadoc)
     * @see com.amazon.dsi.core.utilities.impl.future.ConvertingJDBCDataSink#set(java.lang.Object) */
    @Override
    public void set(final Object object) throws IncorrectTypeException, ErrorException
    {
        if (null == object)
        {
            // Null skips normalization and reaches doSet unchanged.
            doSet(null);
        }
        else if (object instanceof DSIMonthSpan)
		{
            final DSIMonthSpan monthSpan = (DSIMonthSpan) object;
            final IntervalConverter converter = getIntervalConverter();
            // Normalizes to this sink's type and precision before storing. Overflow or truncation
            // is recorded on the listener rather than thrown here.
            final DSIMonthSpan result = converter.normalize(monthSpan, m_sqlType, m_leadingFieldPrecision, 
            		                                        getWarningListener(), getAndClearListener());
            // Warnings name the caller's original object, not the normalized result.
            handleConversionResult(object, "set");
            doSet(result);
		}
		else
		{
			throw new IncorrectTypeException();
		}
    }

    @Override
    public void setNull(final int sqlType) throws IncorrectTypeException, SQLException, ErrorException
    {
        // Character, NULL, interval and Java object types
        switch (sqlType)
        {
            // These codes clear the value, interval types included. Any other code throws.
            case -10:
            case java.sql.Types.NVARCHAR:
            case -8:
            case java.sql.Types.LONGVARCHAR:
            case java.sql.Types.NULL:
            case java.sql.Types.CHAR:
            case java.sql.Types.VARCHAR:
            case 101:
            case 102:
            case 107:
            case java.sql.Types.JAVA_OBJECT:
                doSet(null);
                break;
            default:
                throw new IncorrectTypeException();
        }
    }

    @Override
    public void setString(final String value) throws IncorrectTypeException, SQLException, ErrorException
    {
        if (null == value)
        {
            // CHAR is among the accepted codes, so a null string always stores null.
            setNull(java.sql.Types.CHAR);
        }
        else
        {
            // Parsing uses the same type, converter and precision as set. The status check must
            // follow this call.
            final DSIMonthSpan result = NonTrivialJDBCConversions.stringToMonthSpan(value, m_sqlType, 
            		                                                                getIntervalConverter(), 
            		                                                                m_leadingFieldPrecision, 
            		                                                                getWarningListener(), 
            		                                                                getAndClearListener());
            handleConversionResult(value, "setString");
            doSet(result);
        }
    }
}
