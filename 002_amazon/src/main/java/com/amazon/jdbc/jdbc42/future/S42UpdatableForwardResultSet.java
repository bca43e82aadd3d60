/*
 * Adds the JDBC 4.2 `updateObject` overloads that take a `SQLType` to the forward-only updatable
 * result set from `S41UpdatableForwardResultSet`. The index-based forms build an anonymous
 * `Updater` whose `doUpdate` writes the value into an `IJDBCDataSink`, with the type wrapped in a
 * `SqlTypeWrapper` and, in the four-argument form, the scale as well. The name-based forms resolve
 * the column with `findColumn` and call the matching index form. All four are synchronized, and
 * the nested call re-enters the same lock.
 */
package com.amazon.jdbc.jdbc42.future;

import com.amazon.dsi.dataengine.interfaces.future.IJDBCDataSink;
import com.amazon.dsi.dataengine.interfaces.future.IResultSet;
import com.amazon.dsi.dataengine.utilities.SqlTypeWrapper;
import com.amazon.dsi.exceptions.IncorrectTypeException;
import com.amazon.dsi.exceptions.future.UnsupportedException;
import com.amazon.jdbc.common.future.SUpdatableForwardResultSet;
import com.amazon.jdbc.interfaces.IResultSetParent;
import com.amazon.jdbc.jdbc41.future.S41UpdatableForwardResultSet;
import com.amazon.support.ILogger;
import com.amazon.support.LogUtilities;
import com.amazon.support.exceptions.ErrorException;
import com.amazon.utilities.JDBCVersion;

import java.sql.SQLException;
import java.sql.SQLType;

public class S42UpdatableForwardResultSet extends S41UpdatableForwardResultSet
{
    public S42UpdatableForwardResultSet(IResultSetParent statement, IResultSet driverResultSet, ILogger logger)
        throws SQLException
    {
        // Defaults the version to `JDBC42`; the four-argument constructor passes any given version
        // straight to the parent.
        this(statement, driverResultSet, logger, JDBCVersion.JDBC42);
    }

    public S42UpdatableForwardResultSet(IResultSetParent statement, IResultSet driverResultSet, ILogger logger,
            JDBCVersion jdbcVersion) throws SQLException
    {
        super(statement, driverResultSet, logger, jdbcVersion);
    }

    @Override
    synchronized public void updateObject(final int columnIndex, final Object x, final SQLType targetSqlType)
            throws SQLException
    {
        LogUtilities.logFunctionEntranceOneLong(m_logger, columnIndex);
        // Only the final write is defined here: `doUpdate` gets a sink and value from
        // `Updater.update`, which is given this result set, the column index and `x`.
        new Updater<Object>()
        {
            @Override
            protected void doUpdate(IJDBCDataSink sink, SUpdatableForwardResultSet resultSet, Object value)
                throws ErrorException, IncorrectTypeException, SQLException, UnsupportedException
            {
                sink.setObject(value, new SqlTypeWrapper(targetSqlType));
            }
        }.update(this, columnIndex, x);
    }

    @Override
    synchronized public void updateObject(final int columnIndex, final Object x, final SQLType targetSqlType, final int scale)
            throws SQLException
    {
        LogUtilities.logFunctionEntranceOneLong(m_logger, columnIndex);
        new Updater<Object>()
        {
            @Override
            protected void doUpdate(IJDBCDataSink sink, SUpdatableForwardResultSet resultSet, Object value)
                throws ErrorException, IncorrectTypeException, SQLException, UnsupportedException
            {
                // Unlike the prepared statement, which routes scale through a field, the scale
                // goes straight to the sink as a third argument.
                sink.setObject(value, new SqlTypeWrapper(targetSqlType), scale);
            }
        }.update(this, columnIndex, x);
    }

    @Override
    synchronized public void updateObject(final String columnName, final Object x, final SQLType targetSqlType)
            throws SQLException
    {
        // The index form logs again on entry, so each name-based call produces two entrance log
        // records.
        LogUtilities.logFunctionEntrance(m_logger, columnName, x, targetSqlType);
        // Resolves the name to an index first; reusing the index form keeps a single write path
        // for both kinds of lookup.
        updateObject(findColumn(columnName), x, targetSqlType);
    }

    @Override
    synchronized public void updateObject(final String columnName, final Object x, final SQLType targetSqlType, final int scale)
            throws SQLException
    {
        LogUtilities.logFunctionEntrance(m_logger, columnName, x, targetSqlType, scale);
        updateObject(findColumn(columnName), x, targetSqlType, scale);
    }
}
