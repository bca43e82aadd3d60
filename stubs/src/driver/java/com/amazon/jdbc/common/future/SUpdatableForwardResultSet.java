/*
 * Keeps the parent, driver result set and logger it is given, taking the warning listener from the
 * parent's connection when there is one. findColumn returns the 1-based position of the first
 * select column whose name matches regardless of case. Updater maps a 1-based index to the 0-based
 * sink index and passes every exception it catches through the exception converter.
 */
package com.amazon.jdbc.common.future;

import com.amazon.dsi.dataengine.interfaces.IColumn;
import com.amazon.dsi.dataengine.interfaces.future.IJDBCDataSink;
import com.amazon.dsi.dataengine.interfaces.future.IResultSet;
import com.amazon.dsi.dataengine.interfaces.future.ISqlDataSink;
import com.amazon.dsi.dataengine.interfaces.future.IUpdatableResultSet;
import com.amazon.dsi.exceptions.IncorrectTypeException;
import com.amazon.dsi.exceptions.future.UnsupportedException;
import com.amazon.exceptions.ExceptionConverter;
import com.amazon.jdbc.interfaces.IResultSetParent;
import com.amazon.support.ILogger;
import com.amazon.support.IWarningListener;
import com.amazon.support.exceptions.ErrorException;

import java.sql.SQLException;
import java.util.List;

/**
 * Stand-in for the driver framework's SUpdatableForwardResultSet: a forward-only JDBC result set
 * over a (future) driver result set whose columns are updated through the driver's data sinks.
 */
public abstract class SUpdatableForwardResultSet
{
    protected final IResultSetParent m_parent;
    protected final IResultSet m_resultSet;
    protected final ILogger m_logger;
    protected final IWarningListener m_warningListener;

    protected SUpdatableForwardResultSet(IResultSetParent parent, IResultSet resultSet, ILogger logger)
        throws SQLException
    {
        m_parent = parent;
        m_resultSet = resultSet;
        m_logger = logger;
        m_warningListener = (null == parent.getJDBCConnection()) ? null
            : parent.getJDBCConnection().getWarningListener();
    }

    /**
     * 1-based index of the named column, ignoring case.
     */
    public int findColumn(String columnName) throws SQLException
    {
        try
        {
            List<? extends IColumn> columns = m_resultSet.getSelectColumns();
            for (int i = 0; i < columns.size(); i++)
            {
                if (columns.get(i).getName().equalsIgnoreCase(columnName))
                {
                    return i + 1;
                }
            }
        }
        catch (ErrorException e)
        {
            throw ExceptionConverter.getInstance().toSQLException(e, m_warningListener);
        }
        throw new SQLException("No column named " + columnName, "42S22");
    }

    /**
     * Writes one value into a column of the current row through that column's data sink.
     */
    protected static abstract class Updater<T>
    {
        protected abstract void doUpdate(IJDBCDataSink sink, SUpdatableForwardResultSet resultSet, T value)
            throws ErrorException, IncorrectTypeException, SQLException, UnsupportedException;

        public void update(SUpdatableForwardResultSet resultSet, int columnIndex, T value) throws SQLException
        {
            try
            {
                if (!(resultSet.m_resultSet instanceof IUpdatableResultSet))
                {
                    throw new SQLException("The result set is not updatable", "HY092");
                }
                ISqlDataSink sink = ((IUpdatableResultSet) resultSet.m_resultSet).getSqlDataSink(columnIndex - 1);
                if (!(sink instanceof IJDBCDataSink))
                {
                    throw new IncorrectTypeException("Column " + columnIndex + " takes no JDBC values");
                }
                doUpdate((IJDBCDataSink) sink, resultSet, value);
            }
            catch (Exception e)
            {
                throw ExceptionConverter.getInstance().toSQLException(e, resultSet.m_warningListener,
                    resultSet.m_logger);
            }
        }
    }
}
