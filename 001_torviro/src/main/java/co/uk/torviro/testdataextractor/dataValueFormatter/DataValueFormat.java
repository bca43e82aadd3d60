package co.uk.torviro.testdataextractor.dataValueFormatter;

import co.uk.torviro.testdataextractor.databaseModels.DbColumn;

import java.math.BigDecimal;
import java.sql.Clob;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.time.temporal.TemporalAccessor;

/**
 * Formats a column value as an SQL literal, for the WHERE clauses used to follow keys and for the
 * values written out. SQL NULL gives exactly "NULL" (the traversal compares against that text).
 * Numbers and booleans are written bare, unless the column holds characters; text is quoted with
 * embedded quotes doubled; dates and times are quoted in ISO form (e.g. '2024-03-01',
 * '2024-03-01 10:15:30.0'); binary values are written as X'0AFF'.
 */
public class DataValueFormat {

    public static final String NULL_VALUE = "NULL";

    public String buildFormattedColumnValue(Object value, DbColumn column) {
        if (value == null) {
            return NULL_VALUE;
        }
        boolean characterColumn = column != null && column.getDataType() != null && column.getDataType().isCharacterType();
        if ((value instanceof Number || value instanceof Boolean) && !characterColumn) {
            return value instanceof BigDecimal ? ((BigDecimal) value).toPlainString() : value.toString();
        }
        if (value instanceof byte[]) {
            return buildHexLiteral((byte[]) value);
        }
        return quote(buildText(value));
    }

    private String buildText(Object value) {
        if (value instanceof java.sql.Date || value instanceof Time || value instanceof Timestamp) {
            return value.toString();
        }
        if (value instanceof java.util.Date) {
            return new Timestamp(((java.util.Date) value).getTime()).toString();
        }
        if (value instanceof TemporalAccessor) {
            return value.toString().replace('T', ' ');
        }
        if (value instanceof Clob) {
            try {
                Clob clob = (Clob) value;
                return clob.getSubString(1, (int) clob.length());
            } catch (SQLException ex) {
                throw new IllegalStateException("Cannot read CLOB value", ex);
            }
        }
        return value.toString();
    }

    private String quote(String text) {
        return "'" + text.replace("'", "''") + "'";
    }

    private String buildHexLiteral(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2 + 3);
        sb.append("X'");
        for (byte b : bytes) {
            sb.append(String.format("%02X", b));
        }
        return sb.append('\'').toString();
    }
}
