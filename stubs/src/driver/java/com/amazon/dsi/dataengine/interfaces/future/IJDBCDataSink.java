package com.amazon.dsi.dataengine.interfaces.future;

import com.amazon.dsi.dataengine.utilities.SqlTypeWrapper;
import com.amazon.dsi.exceptions.IncorrectTypeException;
import com.amazon.dsi.exceptions.future.UnsupportedException;
import com.amazon.support.exceptions.ErrorException;

import java.io.InputStream;
import java.math.BigDecimal;
import java.sql.SQLException;

/**
 * Stand-in for the driver framework's IJDBCDataSink: the JDBC setters of one value.
 */
public interface IJDBCDataSink extends ISqlDataSink
{
    void setNull(int sqlType) throws IncorrectTypeException, SQLException, ErrorException;

    void setBoolean(boolean value) throws IncorrectTypeException, SQLException, ErrorException;

    void setByte(byte value) throws IncorrectTypeException, SQLException, ErrorException;

    void setShort(short value) throws IncorrectTypeException, SQLException, ErrorException;

    void setInt(int value) throws IncorrectTypeException, SQLException, ErrorException;

    void setLong(long value) throws IncorrectTypeException, SQLException, ErrorException;

    void setFloat(float value) throws IncorrectTypeException, SQLException, ErrorException;

    void setDouble(double value) throws IncorrectTypeException, SQLException, ErrorException;

    void setBigDecimal(BigDecimal value) throws IncorrectTypeException, SQLException, ErrorException;

    void setString(String value) throws IncorrectTypeException, SQLException, ErrorException;

    void setBytes(byte[] value) throws IncorrectTypeException, SQLException, ErrorException;

    void setBinaryStream(InputStream value) throws IncorrectTypeException, SQLException, ErrorException;

    void setArray(IJDBCArray value) throws IncorrectTypeException, SQLException, ErrorException;

    void setObject(Object value, SqlTypeWrapper sqlType)
        throws IncorrectTypeException, SQLException, ErrorException, UnsupportedException;

    void setObject(Object value, SqlTypeWrapper sqlType, int scaleOrLength)
        throws IncorrectTypeException, SQLException, ErrorException, UnsupportedException;
}
