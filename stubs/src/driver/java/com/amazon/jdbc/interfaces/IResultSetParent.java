package com.amazon.jdbc.interfaces;

import com.amazon.jdbc.common.SConnection;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Stand-in for the driver framework's IResultSetParent: what a JDBC result set knows of the
 * object that made it.
 */
public interface IResultSetParent
{
    void onResultSetClosed(ResultSet resultSet) throws SQLException;

    String getCursorName(ResultSet resultSet) throws SQLException;

    SConnection getJDBCConnection();

    IJDBCObjectFactory getObjectFactory();
}
