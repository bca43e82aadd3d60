/*
 * Each test wraps a stub in one adapter and drives it through typed setters or getters. Sink
 * adapters pass their converted value to a Captured stub, which the test then reads back. Source
 * adapters read a fixed value that source() supplies. Adapter warnings go through m_listener into
 * m_warnings, and states() turns them into SQL state strings so a test can check which warnings
 * came and in what order. Tests clear the list between stages that each check their own warnings.
 */
package com.amazon.dsi.core.utilities.impl.future;

import com.amazon.dsi.dataengine.interfaces.future.ISqlDataSink;
import com.amazon.dsi.dataengine.interfaces.future.ISqlDataSource;
import com.amazon.dsi.dataengine.utilities.DSIMonthSpan;
import com.amazon.dsi.dataengine.utilities.TypeMetadata;
import com.amazon.dsi.exceptions.IncorrectTypeException;
import com.amazon.support.IWarningListener;
import com.amazon.support.Warning;
import org.junit.jupiter.api.Test;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * 002's value adapters read and write booleans, binary, floats, GUIDs, month spans and
 * numbers, and report overflow (22003) and fractional truncation (01S07) as warnings.
 */
class ValueConversionsTest
{
    /**
     * Collects every Warning the adapters report, in the order reported; states() reads it.
     */
    private final List<Warning> m_warnings = new ArrayList<Warning>();
    /**
     * A method reference, so each adapter built in a test reports straight into m_warnings.
     */
    private final IWarningListener m_listener = m_warnings::add;

    /** The value a sink adapter hands on. */
    private static final class Captured implements ISqlDataSink
    {
        /**
         * Starts as the string "unset" rather than null, so a sink that passes on null can be told
         * apart from one that never reached this stub.
         */
        Object m_value = "unset";

        @Override
        public void set(Object value)
        {
            m_value = value;
        }

        @Override
        public void setDefault()
        {
        }

        @Override
        public void setReader(Reader reader) throws IncorrectTypeException
        {
            // Readers are refused, so a value can only arrive through set or setInputStream.
            throw new IncorrectTypeException();
        }

        @Override
        public void setInputStream(InputStream stream)
        {
            // The stream is stored as given, which lets the binary test use assertSame to check
            // that the same object was passed on.
            m_value = stream;
        }
    }

    /**
     * Builds a source whose get() returns value unchanged, null included, and which refuses reader
     * and stream access, so adapters under test must convert from the plain object.
     */
    private static ISqlDataSource source(final Object value)
    {
        return new ISqlDataSource()
        {
            @Override
            public Object get()
            {
                return value;
            }

            @Override
            public Reader getAsReader() throws IncorrectTypeException
            {
                throw new IncorrectTypeException();
            }

            @Override
            public InputStream getAsInputStream() throws IncorrectTypeException
            {
                throw new IncorrectTypeException();
            }
        };
    }

    /**
     * Maps the collected warnings to their SQL states in report order; two overflow warnings, for
     * example, give ["22003", "22003"].
     */
    private List<String> states()
    {
        List<String> states = new ArrayList<String>();
        for (Warning warning : m_warnings)
        {
            states.add(warning.getSqlState());
        }
        return states;
    }

    @Test
    void booleansAreWrittenFromTextAndNumbersAndReadAsOneOrZero() throws Exception
    {
        Captured out = new Captured();
        BitBooleanJDBCDataSinkAdapter sink = new BitBooleanJDBCDataSinkAdapter(out, m_listener);
        // Text and numbers both become Boolean: " 0 " with its spaces still gives false, any
        // nonzero number, even -1, gives true, and 0.00 counts as zero.
        sink.setString("TRUE");
        assertEquals(Boolean.TRUE, out.m_value);
        sink.setString(" 0 ");
        assertEquals(Boolean.FALSE, out.m_value);
        sink.setInt(-1);
        assertEquals(Boolean.TRUE, out.m_value);
        sink.setBigDecimal(new BigDecimal("0.00"));
        assertEquals(Boolean.FALSE, out.m_value);
        // A null string is stored as null, not false, while unknown text, a null of a binary type
        // and an arbitrary object are all refused.
        sink.setString(null);
        assertNull(out.m_value);
        assertThrows(IncorrectTypeException.class, () -> sink.setString("maybe"));
        assertThrows(IncorrectTypeException.class, () -> sink.setNull(Types.BINARY));
        assertThrows(IncorrectTypeException.class, () -> sink.set(new Object()));

        // True is read back in digit form, as "1", 1L and BigDecimal.ONE, rather than as the word
        // "true".
        BitBooleanJDBCDataSourceAdapter yes = new BitBooleanJDBCDataSourceAdapter(source(true), m_listener);
        assertEquals("1", yes.getString());
        assertEquals(1L, yes.getLong());
        assertEquals(BigDecimal.ONE, yes.getBigDecimal());
        // A null value reads as false from getBoolean and as null from getBigDecimal, and wasNull
        // reports the null after the read.
        BitBooleanJDBCDataSourceAdapter none = new BitBooleanJDBCDataSourceAdapter(source(null), m_listener);
        assertFalse(none.getBoolean());
        assertNull(none.getBigDecimal());
        assertTrue(none.wasNull());
    }

    @Test
    void binaryIsReadAsHexTextAndWrittenOnlyAsBytesOrStreams() throws Exception
    {
        // The bytes 0x0A, 0xFF, 0x00 give the upper-case hex text "0AFF00", two digits per byte,
        // so leading zeros are kept.
        byte[] bytes = { 0x0A, (byte) 0xFF, 0x00 };
        BinaryJDBCDataSourceAdapter reader = new BinaryJDBCDataSourceAdapter(source(bytes), m_listener);
        assertEquals("0AFF00", reader.getString());
        assertArrayEquals(bytes, reader.getBytes());
        char[] text = new char[10];
        // The reader yields the same hex text, and the ten-char buffer is larger than its six
        // chars, so one read returns all of it.
        int read = reader.getAsReader().read(text);
        assertEquals("0AFF00", new String(text, 0, read));
        assertNull(new BinaryJDBCDataSourceAdapter(source(null), m_listener).getString());

        Captured out = new Captured();
        BinaryJDBCDataSinkAdapter sink = new BinaryJDBCDataSinkAdapter(out, m_listener);
        // Byte arrays and streams are passed on as the very objects given.
        sink.setBytes(bytes);
        assertSame(bytes, out.m_value);
        InputStream stream = new ByteArrayInputStream(bytes);
        sink.setBinaryStream(stream);
        assertSame(stream, out.m_value);
        sink.setNull(Types.VARBINARY);
        assertNull(out.m_value);
        // A null of a character type and any text are refused, so hex text is not parsed back into
        // bytes.
        assertThrows(IncorrectTypeException.class, () -> sink.setNull(Types.VARCHAR));
        assertThrows(IncorrectTypeException.class, () -> sink.setString("0AFF"));
    }

    @Test
    void floatsNarrowedToIntegersReportTruncationAndOverflow() throws Exception
    {
        // Narrowing 3.75 to int gives 3, dropping the fraction with one 01S07 warning; reading it
        // as double or string adds no warning, so the list holds just that one state.
        FloatJDBCDataSourceAdapter fraction = new FloatJDBCDataSourceAdapter(source(3.75f), m_listener);
        assertEquals(3, fraction.getInt());
        assertEquals(3.75d, fraction.getDouble());
        assertEquals("3.75", fraction.getString());
        assertEquals(List.of("01S07"), states());

        m_warnings.clear();
        // 40000 fits an int with no warning but not a short, so getShort gives 0 plus a 22003
        // warning instead of a wrapped value; NaN read as long likewise gives 0 and 22003.
        FloatJDBCDataSourceAdapter big = new FloatJDBCDataSourceAdapter(source(40000f), m_listener);
        assertEquals(40000, big.getInt());
        assertEquals(0, big.getShort());
        assertEquals(0, new FloatJDBCDataSourceAdapter(source(Float.NaN), m_listener).getLong());
        assertEquals(List.of("22003", "22003"), states());

        m_warnings.clear();
        // A null value gives null objects and 0 for numbers, and raises no warning at all.
        FloatJDBCDataSourceAdapter none = new FloatJDBCDataSourceAdapter(source(null), m_listener);
        assertNull(none.get());
        assertNull(none.getBigDecimal());
        assertEquals(0, none.getByte());
        assertTrue(m_warnings.isEmpty());
    }

    @Test
    void guidsAreWrittenFromTheirTextAndReadBackAsText() throws Exception
    {
        UUID id = UUID.fromString("123e4567-e89b-12d3-a456-426614174000");
        Captured out = new Captured();
        GuidJDBCDataSinkAdapter sink = new GuidJDBCDataSinkAdapter(out, m_listener);
        // Upper-case text parses to the same UUID, and reading it back gives the lower-case form
        // UUID.toString produces.
        sink.setString("123E4567-E89B-12D3-A456-426614174000");
        assertEquals(id, out.m_value);
        sink.setNull(Types.VARCHAR);
        assertNull(out.m_value);
        // Numbers and nulls of non-character types are refused.
        assertThrows(IncorrectTypeException.class, () -> sink.setInt(7));
        assertThrows(IncorrectTypeException.class, () -> sink.setNull(Types.INTEGER));
        assertEquals("123e4567-e89b-12d3-a456-426614174000",
            new GuidJDBCDataSourceAdapter(source(id), m_listener).getString());
    }

    @Test
    void monthSpansAreNormalizedToTheirIntervalTypeAndPrecision() throws Exception
    {
        Captured out = new Captured();
        // With the metadata the test names yearToMonth, "1-14" carries 14 months into 1 year 2
        // months, giving a span of 2 years 2 months.
        MonthSpanJDBCDataSinkAdapter yearToMonth =
            new MonthSpanJDBCDataSinkAdapter(out, new TypeMetadata(107, 2), m_listener);
        yearToMonth.setString("1-14");
        assertEquals(new DSIMonthSpan(2, 2, false), out.m_value);
        // A leading minus sets the negative flag while the years stay positive, giving 3 years 0
        // months with the flag true.
        yearToMonth.setString("-3-0");
        assertEquals(new DSIMonthSpan(3, 0, true), out.m_value);
        assertTrue(m_warnings.isEmpty());
        // The two-digit spans above gave no warning, but 123 years does not fit this sink's
        // metadata and gives one 22003 warning.
        yearToMonth.set(new DSIMonthSpan(123, 0, false));
        assertEquals(List.of("22003"), states());

        m_warnings.clear();
        // The sink named year drops the 3 months of a 5-year-3-month span and reports that
        // truncation as 01S07.
        MonthSpanJDBCDataSinkAdapter year = new MonthSpanJDBCDataSinkAdapter(out, new TypeMetadata(101, 2), m_listener);
        year.set(new DSIMonthSpan(5, 3, false));
        assertEquals(new DSIMonthSpan(5, 0, false), out.m_value);
        assertEquals(List.of("01S07"), states());
        // Non-numeric text and plain integers are refused by this sink.
        assertThrows(IncorrectTypeException.class, () -> year.setString("five"));
        assertThrows(IncorrectTypeException.class, () -> year.setInt(5));

        // One year two months read through metadata (102, 3) gives the month total "14", while the
        // same span marked negative, read through (107, 2), gives "-1-2".
        assertEquals("14", new MonthSpanJDBCDataSourceAdapter(source(new DSIMonthSpan(1, 2, false)),
            new TypeMetadata(102, 3), m_listener).getString());
        assertEquals("-1-2", new MonthSpanJDBCDataSourceAdapter(source(new DSIMonthSpan(1, 2, true)),
            new TypeMetadata(107, 2), m_listener).getString());
        // A source built with VARCHAR metadata fails in its constructor, before any value is read.
        assertThrows(IllegalArgumentException.class,
            () -> new MonthSpanJDBCDataSourceAdapter(source(null), new TypeMetadata(Types.VARCHAR), m_listener));
    }

    @Test
    void numberSinkTakesNullsOfNumericTypesAndBooleansThroughItsByteSetter() throws Exception
    {
        // Records each value that doSet receives, so the test can see what the base class hands
        // down.
        final List<Long> stored = new ArrayList<Long>();
        NumberJDBCDataSink<Long> sink = new NumberJDBCDataSink<Long>(m_listener)
        {
            @Override
            protected void doSet(Long value)
            {
                stored.add(value);
            }

            // set refuses everything, which shows that setBoolean and setNull reach doSet without
            // going through set.
            @Override
            public void set(Object value) throws IncorrectTypeException
            {
                throw new IncorrectTypeException();
            }

            // Widening the byte to long lets the booleans, which arrive through this setter, reach
            // doSet.
            @Override
            public void setByte(byte value)
            {
                doSet((long) value);
            }
        };
        // True and false arrive as 1 and 0, and a DECIMAL null as a null entry, in call order.
        sink.setBoolean(true);
        sink.setBoolean(false);
        sink.setNull(Types.DECIMAL);
        assertEquals(java.util.Arrays.asList(1L, 0L, null), stored);
        // A null of a date type and string input are refused.
        assertThrows(IncorrectTypeException.class, () -> sink.setNull(Types.DATE));
        assertThrows(IncorrectTypeException.class, () -> sink.setString("1"));
    }
}
