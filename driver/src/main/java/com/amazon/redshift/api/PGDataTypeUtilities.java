package com.amazon.redshift.api;

import com.amazon.dsi.dataengine.utilities.DataWrapper;

import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.temporal.ChronoField;

/**
 * Conversions between Java values, the server's text format and its type numbers (OIDs).
 */
public class PGDataTypeUtilities
{
    /**
     * The value (or a DataWrapper's value) in the server's text format, UTF-8 encoded; null stays
     * null (SQL NULL).
     */
    public static byte[] toUTF8ByteArray(Object data)
    {
        if (data instanceof DataWrapper)
        {
            data = ((DataWrapper) data).getObject();
        }
        if (null == data)
        {
            return null;
        }
        if (data instanceof byte[])
        {
            return (byte[]) data;
        }
        if (data instanceof Boolean)
        {
            return ((Boolean) data) ? new byte[] { 't' } : new byte[] { 'f' };
        }
        if (data instanceof PGTimestamp)
        {
            return ((PGTimestamp) data).getPostgresqlString().getBytes(StandardCharsets.UTF_8);
        }
        return data.toString().getBytes(StandardCharsets.UTF_8);
    }

    /**
     * The java.sql.Types number for a server type OID; OTHER for types without one.
     */
    public static int oidToSQLType(int oid)
    {
        switch (oid)
        {
            case 16: return Types.BIT;
            case 17: return Types.BINARY;
            case 18: return Types.CHAR;
            case 19: return Types.VARCHAR;
            case 20: return Types.BIGINT;
            case 21: return Types.SMALLINT;
            case 23: return Types.INTEGER;
            case 25: return Types.VARCHAR;
            case 26: return Types.BIGINT;
            case 700: return Types.REAL;
            case 701: return Types.DOUBLE;
            case 1042: return Types.CHAR;
            case 1043: return Types.VARCHAR;
            case 1082: return Types.DATE;
            case 1083: return Types.TIME;
            case 1114: return Types.TIMESTAMP;
            case 1184: return Types.TIMESTAMP;
            case 1700: return Types.NUMERIC;
            case 1790: return Types.REF_CURSOR;
            default: return Types.OTHER;
        }
    }

    /**
     * The Java value of a cell in the server's text format, by its column's type OID: booleans,
     * integers, floating and exact numbers, bytea (hex), dates, times and timestamps; text, and
     * values these types cannot hold (infinity, BC dates), stay strings.
     */
    public static Object fromText(int oid, String text)
    {
        try
        {
            switch (oid)
            {
                case 16: return "t".equals(text);
                case 20: case 26: return Long.valueOf(text);
                case 21: return Short.valueOf(text);
                case 23: return Integer.valueOf(text);
                case 700: return Float.valueOf(text);
                case 701: return Double.valueOf(text);
                case 1700: return new BigDecimal(text);
                case 17: return hexToBytes(text);
                case 1082: return Date.valueOf(text);
                case 1083: return Time.valueOf(text.substring(0, Math.min(8, text.length())));
                case 1114: return new PGTimestamp(Timestamp.valueOf(text), text);
                case 1184:
                    return new PGTimestamp(Timestamp.from(OffsetDateTime.parse(text, TIMESTAMPTZ).toInstant()), text);
                default: return text;
            }
        }
        catch (RuntimeException e)
        {
            return text;
        }
    }

    private static final DateTimeFormatter TIMESTAMPTZ = new DateTimeFormatterBuilder()
        .appendPattern("yyyy-MM-dd HH:mm:ss")
        .optionalStart().appendFraction(ChronoField.NANO_OF_SECOND, 0, 9, true).optionalEnd()
        .appendOffset("+HH:mm", "+00")
        .toFormatter();

    private static byte[] hexToBytes(String text)
    {
        if (!text.startsWith("\\x"))
        {
            return text.getBytes(StandardCharsets.UTF_8);
        }
        byte[] bytes = new byte[(text.length() - 2) / 2];
        for (int i = 0; i < bytes.length; i++)
        {
            bytes[i] = (byte) Integer.parseInt(text.substring(2 + 2 * i, 4 + 2 * i), 16);
        }
        return bytes;
    }

    /**
     * Reads a NUL-terminated UTF-8 string and moves past its NUL.
     */
    public static String readCString(ByteBuffer buffer)
    {
        int start = buffer.position();
        int end = start;
        while (0 != buffer.get(end))
        {
            end++;
        }
        byte[] bytes = new byte[end - start];
        buffer.get(bytes);
        buffer.get();
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
