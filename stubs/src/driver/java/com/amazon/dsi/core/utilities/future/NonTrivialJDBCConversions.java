package com.amazon.dsi.core.utilities.future;

import com.amazon.dsi.dataengine.utilities.DSIMonthSpan;
import com.amazon.dsi.exceptions.IncorrectTypeException;
import com.amazon.support.IWarningListener;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the driver framework's NonTrivialJDBCConversions: the value conversions the JDBC
 * data sources and sinks share (hex text, booleans from text, year-month intervals to and from
 * text, doubles narrowed to integers). A conversion records how it went (success, fractional
 * truncation, overflow) on the ConversionListener it is given.
 */
public final class NonTrivialJDBCConversions
{
    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    private NonTrivialJDBCConversions()
    {
    }

    /**
     * How the last conversion went.
     */
    public enum ConversionStatus
    {
        SUCCESS,
        FRACTIONAL_TRUNCATION,
        OVERFLOW
    }

    /**
     * Holds the status of the last conversion it was handed to.
     */
    public static class ConversionListener
    {
        private ConversionStatus m_status = ConversionStatus.SUCCESS;

        public ConversionStatus getStatus()
        {
            return m_status;
        }

        public void setStatus(ConversionStatus status)
        {
            m_status = status;
        }

        public void clear()
        {
            m_status = ConversionStatus.SUCCESS;
        }
    }

    public static String bytesToHex(byte[] value)
    {
        char[] text = new char[value.length * 2];
        for (int i = 0; i < value.length; i++)
        {
            text[2 * i] = HEX[(value[i] >> 4) & 0xF];
            text[2 * i + 1] = HEX[value[i] & 0xF];
        }
        return new String(text);
    }

    /**
     * "true"/"false" (any case) or a number, which is true when not zero.
     */
    public static boolean stringToBoolean(String value) throws IncorrectTypeException
    {
        String text = value.trim();
        if ("true".equalsIgnoreCase(text))
        {
            return true;
        }
        if ("false".equalsIgnoreCase(text))
        {
            return false;
        }
        try
        {
            return new java.math.BigDecimal(text).signum() != 0;
        }
        catch (NumberFormatException e)
        {
            throw new IncorrectTypeException("Not a boolean: " + value);
        }
    }

    private static final Pattern YEAR_MONTH = Pattern.compile("([+-])?(\\d+)-(\\d+)");
    private static final Pattern SINGLE_FIELD = Pattern.compile("([+-])?(\\d+)");

    /**
     * Parses "[-]Y-M" for type 107, "[-]Y" for 101 (year) and "[-]M" for 102 (month), then
     * normalizes the span to the type and leading precision.
     */
    public static DSIMonthSpan stringToMonthSpan(String value, int sqlType, IntervalConverter converter,
        int leadingPrecision, IWarningListener warningListener, ConversionListener listener)
        throws IncorrectTypeException
    {
        String text = value.trim();
        Matcher m = (107 == sqlType) ? YEAR_MONTH.matcher(text) : SINGLE_FIELD.matcher(text);
        if (!m.matches())
        {
            throw new IncorrectTypeException("Not an interval: " + value);
        }
        boolean negative = "-".equals(m.group(1));
        try
        {
            int year = 0;
            int month = 0;
            if (107 == sqlType)
            {
                year = Integer.parseInt(m.group(2));
                month = Integer.parseInt(m.group(3));
            }
            else if (101 == sqlType)
            {
                year = Integer.parseInt(m.group(2));
            }
            else
            {
                month = Integer.parseInt(m.group(2));
            }
            return converter.normalize(new DSIMonthSpan(year, month, negative), sqlType, leadingPrecision,
                warningListener, listener);
        }
        catch (NumberFormatException e)
        {
            listener.setStatus(ConversionStatus.OVERFLOW);
            return new DSIMonthSpan(0, 0, negative);
        }
    }

    /**
     * "[-]Y-M" for type 107, "[-]Y" for 101 and "[-]M" (all months) for 102.
     */
    public static String monthSpanToString(DSIMonthSpan value, int sqlType, IntervalConverter converter,
        int leadingPrecision)
    {
        String sign = value.isNegative() ? "-" : "";
        switch (sqlType)
        {
            case 101:
                return sign + value.getYear();
            case 102:
                return sign + ((long) value.getYear() * 12 + value.getMonth());
            default:
                return sign + (value.getYear() + value.getMonth() / 12) + "-" + (value.getMonth() % 12);
        }
    }

    /**
     * Reads a byte stream as its hex text, two characters a byte.
     */
    public static class HexStringReader extends Reader
    {
        private final InputStream m_in;
        private final boolean m_closeStream;
        private int m_pendingLow = -1;

        public HexStringReader(InputStream in, boolean closeStream)
        {
            m_in = in;
            m_closeStream = closeStream;
        }

        @Override
        public int read(char[] buffer, int offset, int length) throws IOException
        {
            if (0 == length)
            {
                return 0;
            }
            int count = 0;
            while (count < length)
            {
                if (m_pendingLow >= 0)
                {
                    buffer[offset + count++] = HEX[m_pendingLow];
                    m_pendingLow = -1;
                    continue;
                }
                int b = m_in.read();
                if (b < 0)
                {
                    break;
                }
                buffer[offset + count++] = HEX[(b >> 4) & 0xF];
                m_pendingLow = b & 0xF;
            }
            return (0 == count) ? -1 : count;
        }

        @Override
        public void close() throws IOException
        {
            if (m_closeStream)
            {
                m_in.close();
            }
        }
    }

    /**
     * Narrows a double to an integer type: a value out of range (or NaN) gives 0 with OVERFLOW, a
     * value with a fraction is truncated toward zero with FRACTIONAL_TRUNCATION.
     */
    public static final class DoubleConverter
    {
        private DoubleConverter()
        {
        }

        private static long convert(double value, double min, double max, ConversionListener listener)
        {
            if (Double.isNaN(value) || value < min || value > max)
            {
                listener.setStatus(ConversionStatus.OVERFLOW);
                return 0;
            }
            long result = (long) value;
            listener.setStatus((result == value) ? ConversionStatus.SUCCESS : ConversionStatus.FRACTIONAL_TRUNCATION);
            return result;
        }

        public static byte toByte(double value, ConversionListener listener)
        {
            return (byte) convert(value, Byte.MIN_VALUE, Byte.MAX_VALUE, listener);
        }

        public static short toShort(double value, ConversionListener listener)
        {
            return (short) convert(value, Short.MIN_VALUE, Short.MAX_VALUE, listener);
        }

        public static int toInt(double value, ConversionListener listener)
        {
            return (int) convert(value, Integer.MIN_VALUE, Integer.MAX_VALUE, listener);
        }

        public static long toLong(double value, ConversionListener listener)
        {
            // 2^63 itself does not fit a long; -2^63 does.
            if (value >= 9.223372036854775807E18)
            {
                listener.setStatus(ConversionStatus.OVERFLOW);
                return 0;
            }
            return convert(value, -9.223372036854775808E18, Double.MAX_VALUE, listener);
        }
    }
}
