package com.amazon.jdbc.common;

import com.amazon.dsi.core.interfaces.IConnection;
import com.amazon.dsi.dataengine.interfaces.IArray;
import com.amazon.support.ILogger;
import com.amazon.support.IWarningListener;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Stand-in for the driver framework's SArray: a JDBC array over a driver array; its elements are
 * read as a result set from a 1-based index.
 */
public abstract class SArray
{
    private final IArray m_dsiArray;
    private final IConnection m_connection;
    private final ILogger m_logger;
    private final IWarningListener m_warningListener;

    public SArray(IArray dsiArray, IConnection connection, ILogger logger, IWarningListener warningListener)
    {
        m_dsiArray = dsiArray;
        m_connection = connection;
        m_logger = logger;
        m_warningListener = warningListener;
    }

    protected abstract ResultSet createResultSet(long index, int count) throws SQLException;

    public IArray getDSIArray()
    {
        return m_dsiArray;
    }

    public ILogger getLogger()
    {
        return m_logger;
    }
}
