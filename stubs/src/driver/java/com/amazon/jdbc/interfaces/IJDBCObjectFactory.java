package com.amazon.jdbc.interfaces;

import com.amazon.dsi.dataengine.interfaces.IResultSet;
import com.amazon.support.ILogger;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Stand-in for the driver framework's IJDBCObjectFactory: makes the JDBC objects that wrap
 * driver results.
 */
public interface IJDBCObjectFactory
{
    ResultSet newResultSet(IResultSetParent parent, IResultSet resultSet, boolean isFromDataSource, ILogger logger)
        throws SQLException;
}
