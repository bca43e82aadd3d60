package com.amazon.dsi.core.utilities.future;

import com.amazon.dsi.core.utilities.future.NonTrivialJDBCConversions.ConversionListener;
import com.amazon.dsi.core.utilities.future.NonTrivialJDBCConversions.ConversionStatus;
import com.amazon.dsi.dataengine.utilities.DSIMonthSpan;
import com.amazon.support.IWarningListener;

/**
 * Stand-in for the driver framework's IntervalConverter: brings a year-month span into the form
 * of an interval type (101 year, 102 month, 107 year to month) and checks its leading field
 * against the leading precision (number of digits). Months dropped by a year interval are
 * FRACTIONAL_TRUNCATION; a leading field with too many digits is OVERFLOW (the span is then
 * returned as it came).
 */
public class IntervalConverter
{
    public static final IntervalConverter INSTANCE = new IntervalConverter();

    public DSIMonthSpan normalize(DSIMonthSpan span, int sqlType, int leadingPrecision,
        IWarningListener warningListener, ConversionListener listener)
    {
        long totalMonths = (long) span.getYear() * 12 + span.getMonth();
        long leading;
        DSIMonthSpan result;
        ConversionStatus status = ConversionStatus.SUCCESS;
        switch (sqlType)
        {
            case 101:
                leading = totalMonths / 12;
                if (0 != totalMonths % 12)
                {
                    status = ConversionStatus.FRACTIONAL_TRUNCATION;
                }
                result = new DSIMonthSpan((int) leading, 0, span.isNegative());
                break;
            case 102:
                leading = totalMonths;
                result = (leading > Integer.MAX_VALUE) ? span
                    : new DSIMonthSpan(0, (int) leading, span.isNegative());
                break;
            default:
                leading = totalMonths / 12;
                result = new DSIMonthSpan((int) leading, (int) (totalMonths % 12), span.isNegative());
                break;
        }
        if (Long.toString(leading).length() > leadingPrecision)
        {
            listener.setStatus(ConversionStatus.OVERFLOW);
            return span;
        }
        listener.setStatus(status);
        return result;
    }
}
