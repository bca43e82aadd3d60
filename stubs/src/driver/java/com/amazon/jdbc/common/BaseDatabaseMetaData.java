/*
 * Builds metadata on one connection: the constructor takes the connection's warning listener,
 * opens a driver statement and asks the subclass for a data engine over it, turning an
 * ErrorException into an SQLException; close releases the engine at most once, then closes the
 * statement.
 */
package com.amazon.jdbc.common;

import com.amazon.dsi.core.interfaces.IStatement;
import com.amazon.dsi.dataengine.utilities.MetadataSourceID;
import com.amazon.exceptions.ExceptionConverter;
import com.amazon.support.ILogger;
import com.amazon.support.IWarningListener;
import com.amazon.support.exceptions.ErrorException;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

/**
 * Stand-in for the driver framework's BaseDatabaseMetaData: the database metadata base. It makes
 * a driver statement on the connection and, through the subclass, a data engine for it; catalog
 * lists come from the subclass's metadata results. Names and version come from the connection's
 * properties 41 and 42.
 */
public abstract class BaseDatabaseMetaData<E>
{
    protected SConnection m_parentConnection;
    protected IStatement m_parentStatement;
    protected E m_dataEngine;
    protected ILogger m_logger;
    protected IWarningListener m_warningListener;

    protected BaseDatabaseMetaData(SConnection connection, ILogger logger) throws SQLException
    {
        m_parentConnection = connection;
        m_logger = logger;
        m_warningListener = connection.getWarningListener();
        try
        {
            m_parentStatement = connection.getDSIConnection().createStatement();
            m_dataEngine = createDataEngine(m_parentStatement);
        }
        catch (ErrorException e)
        {
            throw ExceptionConverter.getInstance().toSQLException(e, m_warningListener);
        }
    }

    protected abstract E createDataEngine(IStatement statement) throws ErrorException;

    protected abstract void closeDataEngine(E dataEngine);

    protected abstract ResultSet createMetaDataResult(MetadataSourceID id, List<String> patterns) throws SQLException;

    protected abstract ResultSet createUnorderedMetaDataResult(MetadataSourceID id, List<String> patterns)
        throws SQLException;

    protected abstract ResultSet createNullMetaDataResult(MetadataSourceID id) throws SQLException;

    public String getSearchStringEscape() throws SQLException
    {
        return "\\";
    }

    public String getIdentifierQuoteString() throws SQLException
    {
        com.amazon.dsi.core.utilities.Variant quote = m_parentConnection.getDSIConnection().getProperty(58);
        return (null == quote) ? "\"" : quote.getString();
    }

    public ResultSet getClientInfoProperties() throws SQLException
    {
        return createNullMetaDataResult(null);
    }

    public void close()
    {
        if (null != m_dataEngine)
        {
            closeDataEngine(m_dataEngine);
            m_dataEngine = null;
        }
        m_parentStatement.close();
    }
}
