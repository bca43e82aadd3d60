/*
 * Updatable forward-only result set that keeps the given JDBC version and throws
 * SQLFeatureNotSupportedException from all four updateObject overloads taking an SQLType.
 */
package com.amazon.jdbc.jdbc41.future;

import com.amazon.dsi.dataengine.interfaces.future.IResultSet;
import com.amazon.jdbc.common.future.SUpdatableForwardResultSet;
import com.amazon.jdbc.interfaces.IResultSetParent;
import com.amazon.support.ILogger;
import com.amazon.utilities.JDBCVersion;

import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLType;

/**
 * Stand-in for the driver framework's S41UpdatableForwardResultSet: the JDBC 4.1 updatable
 * forward result set, which has no SQLType updates.
 */
public class S41UpdatableForwardResultSet extends SUpdatableForwardResultSet
{
    protected final JDBCVersion m_jdbcVersion;

    public S41UpdatableForwardResultSet(IResultSetParent parent, IResultSet resultSet, ILogger logger,
        JDBCVersion jdbcVersion) throws SQLException
    {
        super(parent, resultSet, logger);
        m_jdbcVersion = jdbcVersion;
    }

    public void updateObject(int columnIndex, Object x, SQLType targetSqlType) throws SQLException
    {
        throw new SQLFeatureNotSupportedException("updateObject with SQLType");
    }

    public void updateObject(int columnIndex, Object x, SQLType targetSqlType, int scale) throws SQLException
    {
        throw new SQLFeatureNotSupportedException("updateObject with SQLType");
    }

    public void updateObject(String columnName, Object x, SQLType targetSqlType) throws SQLException
    {
        throw new SQLFeatureNotSupportedException("updateObject with SQLType");
    }

    public void updateObject(String columnName, Object x, SQLType targetSqlType, int scale) throws SQLException
    {
        throw new SQLFeatureNotSupportedException("updateObject with SQLType");
    }
}
