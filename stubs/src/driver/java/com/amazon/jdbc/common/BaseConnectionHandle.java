package com.amazon.jdbc.common;

import java.sql.SQLException;

/**
 * Stand-in for the driver framework's BaseConnectionHandle: a pooled connection's handle, which
 * forwards to the JDBC connection while open.
 */
public abstract class BaseConnectionHandle<T extends SConnection, P>
{
    protected T m_connection;
    protected P m_physicalConnection;
    private volatile boolean m_isClosed;

    public BaseConnectionHandle(T connection, P physicalConnection) throws SQLException
    {
        m_connection = connection;
        m_physicalConnection = physicalConnection;
    }

    protected void checkIfOpen() throws SQLException
    {
        if (m_isClosed)
        {
            throw new SQLException("The connection handle is closed", "08003");
        }
    }

    protected SQLException handleException(SQLException ex)
    {
        return ex;
    }

    public void close() throws SQLException
    {
        m_isClosed = true;
    }
}
