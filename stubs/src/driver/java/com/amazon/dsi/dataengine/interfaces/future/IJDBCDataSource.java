package com.amazon.dsi.dataengine.interfaces.future;

import com.amazon.dsi.dataengine.interfaces.IArray;
import com.amazon.dsi.exceptions.IncorrectTypeException;
import com.amazon.dsi.exceptions.future.UnsupportedException;
import com.amazon.support.exceptions.ErrorException;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;

/**
 * Stand-in for the driver framework's IJDBCDataSource: the JDBC getters of one value.
 */
public interface IJDBCDataSource extends ISqlDataSource
{
    boolean wasNull() throws ErrorException, IncorrectTypeException, SQLException, UnsupportedException;

    String getString() throws ErrorException, IncorrectTypeException, SQLException, UnsupportedException;

    boolean getBoolean() throws ErrorException, IncorrectTypeException, SQLException, UnsupportedException;

    byte getByte() throws ErrorException, IncorrectTypeException, SQLException, UnsupportedException;

    short getShort() throws ErrorException, IncorrectTypeException, SQLException, UnsupportedException;

    int getInt() throws ErrorException, IncorrectTypeException, SQLException, UnsupportedException;

    long getLong() throws ErrorException, IncorrectTypeException, SQLException, UnsupportedException;

    float getFloat() throws ErrorException, IncorrectTypeException, SQLException, UnsupportedException;

    double getDouble() throws ErrorException, IncorrectTypeException, SQLException, UnsupportedException;

    BigDecimal getBigDecimal(int scale) throws ErrorException, IncorrectTypeException, SQLException, UnsupportedException;

    byte[] getBytes() throws ErrorException, IncorrectTypeException, SQLException, UnsupportedException;

    Date getDate() throws ErrorException, IncorrectTypeException, SQLException, UnsupportedException;

    Time getTime() throws ErrorException, IncorrectTypeException, SQLException, UnsupportedException;

    Timestamp getTimestamp() throws ErrorException, IncorrectTypeException, SQLException, UnsupportedException;

    InputStream getAsciiStream() throws ErrorException, IncorrectTypeException, SQLException, UnsupportedException;

    InputStream getUnicodeStream() throws ErrorException, IncorrectTypeException, SQLException, UnsupportedException;

    InputStream getBinaryStream() throws ErrorException, IncorrectTypeException, SQLException, UnsupportedException;

    Object getObject() throws ErrorException, IncorrectTypeException, SQLException, UnsupportedException;

    Reader getCharacterStream() throws ErrorException, IncorrectTypeException, SQLException, UnsupportedException;

    BigDecimal getBigDecimal() throws ErrorException, IncorrectTypeException, SQLException, UnsupportedException;

    Object getObject(Map<String, Class<?>> map) throws ErrorException, IncorrectTypeException, SQLException, UnsupportedException;

    Ref getRef() throws ErrorException, IncorrectTypeException, SQLException, UnsupportedException;

    Blob getBlob() throws ErrorException, IncorrectTypeException, SQLException, UnsupportedException;

    Clob getClob() throws ErrorException, IncorrectTypeException, SQLException, UnsupportedException;

    IArray getArray() throws ErrorException, IncorrectTypeException, SQLException, UnsupportedException;

    Date getDate(Calendar cal) throws ErrorException, IncorrectTypeException, SQLException, UnsupportedException;

    Time getTime(Calendar cal) throws ErrorException, IncorrectTypeException, SQLException, UnsupportedException;

    Timestamp getTimestamp(Calendar cal) throws ErrorException, IncorrectTypeException, SQLException, UnsupportedException;

    URL getURL() throws ErrorException, IncorrectTypeException, SQLException, UnsupportedException;

    RowId getRowId() throws ErrorException, IncorrectTypeException, SQLException, UnsupportedException;

    NClob getNClob() throws ErrorException, IncorrectTypeException, SQLException, UnsupportedException;

    SQLXML getSQLXML() throws ErrorException, IncorrectTypeException, SQLException, UnsupportedException;

    String getNString() throws ErrorException, IncorrectTypeException, SQLException, UnsupportedException;

    Reader getNCharacterStream() throws ErrorException, IncorrectTypeException, SQLException, UnsupportedException;

    <T> T getObject(Class<T> type) throws ErrorException, IncorrectTypeException, SQLException, UnsupportedException;

}
