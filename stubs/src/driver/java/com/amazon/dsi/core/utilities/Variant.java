package com.amazon.dsi.core.utilities;

import com.amazon.dsi.exceptions.IncorrectTypeException;
import com.amazon.dsi.exceptions.NumericOverflowException;

/**
 * Stand-in for the driver framework's Variant: a property value tagged with a type code. The
 * constructor converts the value to the type (reporting a value out of range as
 * NumericOverflowException and an unconvertible one as IncorrectTypeException), and the getters
 * convert it back. Type codes: 0 string, 2 unsigned 16-bit (a char), 3 unsigned 32-bit, 5 short,
 * 6 int, 7 long.
 */
public class Variant
{
    public static final int TYPE_WSTRING = 0;
    public static final int TYPE_UINT16 = 2;
    public static final int TYPE_UINT32 = 3;
    public static final int TYPE_INT16 = 5;
    public static final int TYPE_INT32 = 6;
    public static final int TYPE_INT64 = 7;

    private final int m_type;
    private final Object m_value;

    public Variant(int type, Object value) throws IncorrectTypeException, NumericOverflowException
    {
        m_type = type;
        switch (type)
        {
            case TYPE_WSTRING:
                m_value = (null == value) ? null : String.valueOf(value);
                break;
            case TYPE_UINT16:
                m_value = Character.valueOf((char) checkRange(toLong(value), 0, 0xFFFF));
                break;
            case TYPE_UINT32:
                m_value = Long.valueOf(checkRange(toLong(value), 0, 0xFFFFFFFFL));
                break;
            case TYPE_INT16:
                m_value = Short.valueOf((short) checkRange(toLong(value), Short.MIN_VALUE, Short.MAX_VALUE));
                break;
            case TYPE_INT32:
                m_value = Integer.valueOf((int) checkRange(toLong(value), Integer.MIN_VALUE, Integer.MAX_VALUE));
                break;
            case TYPE_INT64:
                m_value = Long.valueOf(toLong(value));
                break;
            default:
                throw new IncorrectTypeException("Unknown variant type " + type);
        }
    }

    private static long toLong(Object value) throws IncorrectTypeException, NumericOverflowException
    {
        if (value instanceof Character)
        {
            return ((Character) value).charValue();
        }
        if (value instanceof Byte || value instanceof Short || value instanceof Integer || value instanceof Long)
        {
            return ((Number) value).longValue();
        }
        if (value instanceof Boolean)
        {
            return ((Boolean) value) ? 1 : 0;
        }
        try
        {
            if (value instanceof Number || value instanceof String)
            {
                java.math.BigDecimal number = new java.math.BigDecimal(value.toString().trim());
                return number.toBigIntegerExact().longValueExact();
            }
        }
        catch (ArithmeticException e)
        {
            throw new NumericOverflowException(value + " does not fit a long");
        }
        catch (NumberFormatException e)
        {
            throw new IncorrectTypeException("Not a number: " + value);
        }
        throw new IncorrectTypeException("Cannot convert " + value + " to a number");
    }

    private static long checkRange(long value, long min, long max) throws NumericOverflowException
    {
        if (value < min || value > max)
        {
            throw new NumericOverflowException(value + " is outside " + min + ".." + max);
        }
        return value;
    }

    public int getType()
    {
        return m_type;
    }

    public Object getObject()
    {
        return m_value;
    }

    /**
     * The text of the value; an unsigned 16-bit value gives its number, not its character.
     */
    public String getString()
    {
        if (m_value instanceof Character)
        {
            return String.valueOf((int) ((Character) m_value).charValue());
        }
        return (null == m_value) ? null : String.valueOf(m_value);
    }

    public long getLong() throws IncorrectTypeException, NumericOverflowException
    {
        return toLong(m_value);
    }

    public int getInt() throws IncorrectTypeException, NumericOverflowException
    {
        return (int) checkRange(toLong(m_value), Integer.MIN_VALUE, Integer.MAX_VALUE);
    }

    public short getShort() throws IncorrectTypeException, NumericOverflowException
    {
        return (short) checkRange(toLong(m_value), Short.MIN_VALUE, Short.MAX_VALUE);
    }

    @Override
    public String toString()
    {
        return getString();
    }
}
