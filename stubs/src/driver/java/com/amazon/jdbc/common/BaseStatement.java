package com.amazon.jdbc.common;

import com.amazon.dsi.core.interfaces.IStatement;
import com.amazon.exceptions.JDBCMessageKey;
import com.amazon.support.ILogger;
import com.amazon.support.IWarningListener;

import java.sql.SQLException;

/**
 * Stand-in for the driver framework's BaseStatement: the JDBC statement base over a driver
 * statement, with its open/closed state.
 */
public abstract class BaseStatement
{
    /**
     * What a batch is made of: one SQL text with several parameter sets, or several SQL texts.
     */
    public enum BaseBatchType
    {
        MULTI_PARAM_SET,
        MULTI_STATEMENT
    }

    protected IStatement m_statement;
    protected SConnection m_parentConnection;
    protected ILogger m_logger;
    protected IWarningListener m_warningListener;
    private volatile boolean m_isClosed;

    protected BaseStatement(IStatement statement, SConnection connection)
    {
        m_statement = statement;
        m_parentConnection = connection;
        m_logger = (null == connection) ? null : connection.getConnectionLog();
        m_warningListener = statement.getWarningListener();
    }

    protected void checkIfOpen() throws SQLException
    {
        if (m_isClosed)
        {
            throw new SQLException("The statement is closed", JDBCMessageKey.INVALID_STMT_ACTION.getSqlState());
        }
    }

    public boolean isClosed()
    {
        return m_isClosed;
    }

    public void close() throws SQLException
    {
        if (!m_isClosed)
        {
            m_isClosed = true;
            m_statement.close();
        }
    }
}
