package com.amazon.redshift.dataengine;

import com.amazon.dsi.dataengine.interfaces.IDataEngine;
import com.amazon.dsi.dataengine.interfaces.IQueryExecutor;
import com.amazon.jdbc.utils.ParseQueryUtils;
import com.amazon.jdbc.utils.ParsingException;
import com.amazon.redshift.client.PGClient;
import com.amazon.redshift.core.PGCoreUtils;
import com.amazon.redshift.core.PGJDBCDriver;
import com.amazon.redshift.core.PGJDBCStatement;
import com.amazon.redshift.exceptions.PGJDBCMessageKey;
import com.amazon.support.ILogger;
import com.amazon.support.LogUtilities;
import com.amazon.support.exceptions.ErrorException;

import java.util.List;

/**
 * The data engine of a statement: picks the query executor for an SQL text. A call escape
 * ({call f(?)} or {? = call f(?)}) gets a PGQueryExecutor; text of several statements (split
 * outside quotes, comments and $$ bodies) a PGBatchQueryExecutor; one statement a
 * PGIQueryExecutor. Text with ? parameters is prepared on the server, other text is executed
 * directly.
 */
public class PGJDBCIDataEngine implements IDataEngine
{
    private final PGJDBCStatement m_statement;
    private final PGClient m_client;
    private final ILogger m_log;
    private final int m_socketTimeoutMS;

    public PGJDBCIDataEngine(PGJDBCStatement statement, PGClient client, ILogger log, int socketTimeoutMS)
    {
        m_statement = statement;
        m_client = client;
        m_log = log;
        m_socketTimeoutMS = socketTimeoutMS;
    }

    @Override
    public IQueryExecutor prepare(String sql) throws ErrorException
    {
        LogUtilities.logFunctionEntrance(m_log, sql);
        if (PGQueryExecutor.isCall(sql))
        {
            return PGQueryExecutor.create(sql, m_client, m_log, m_statement, m_socketTimeoutMS);
        }
        List<String> queries;
        try
        {
            queries = ParseQueryUtils.splitQueries(sql, true);
        }
        catch (ParsingException e)
        {
            throw PGJDBCDriver.s_PostgreSQLMessages.createGeneralException(
                PGJDBCMessageKey.PG_QUERY_PARSE_ERR.name(), new String[] { sql }, e);
        }
        boolean isDirectExecute = 0 == PGCoreUtils.parameterCounter(sql);
        if (1 < queries.size())
        {
            return new PGBatchQueryExecutor(queries, m_client, m_log, isDirectExecute, m_statement, m_socketTimeoutMS);
        }
        return new PGIQueryExecutor(queries.isEmpty() ? sql : queries.get(0), m_client, m_log, isDirectExecute,
            m_statement, m_socketTimeoutMS);
    }

    @Override
    public void close()
    {
    }
}
