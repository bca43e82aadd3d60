package com.amazon.redshift.dataengine;

import com.amazon.dsi.dataengine.interfaces.IQueryExecutor;
import com.amazon.dsi.dataengine.utilities.ExecutionResults;
import com.amazon.dsi.dataengine.utilities.ParameterInputValue;
import com.amazon.dsi.dataengine.utilities.ParameterMetadata;
import com.amazon.dsi.dataengine.utilities.ParameterType;
import com.amazon.dsi.dataengine.utilities.TypeMetadata;
import com.amazon.dsi.exceptions.BadDefaultParamException;
import com.amazon.jdbc.communications.interfaces.SocketCloseListener;
import com.amazon.redshift.api.PGDataTypeUtilities;
import com.amazon.redshift.client.PGClient;
import com.amazon.redshift.client.PGMessagingContext;
import com.amazon.redshift.core.PGJDBCStatement;
import com.amazon.redshift.dataengine.metadata.PGParameterMetadata;
import com.amazon.support.ILogger;
import com.amazon.support.LogUtilities;
import com.amazon.support.exceptions.ErrorException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The abstraction for the query executor. The abstract contains objects and
 * implementations that are common across both the prepared statement and
 * regular statement.
 *
 */
public abstract class PGAbstractQueryExecutor implements IQueryExecutor,
        SocketCloseListener {
    /**
     * This class's logger.
     */
    protected ILogger m_log;

    /**
     * The PG client connected to the server.
     */
    protected PGClient m_client;

    /**
     * Indicates if we are doing direct execute or prepare execute. Direct
     * execute sends the query text as is, without parameters. Prepare execute
     * creates a prepared statement and executes it with parameters.
     */
    protected boolean m_isDirectExecute;

    /**
     * Each message context is representative of one executed statement (either
     * it is a query or update or something else). It is quite possible that
     * the user creates a batch query to be sent to the server database. The
     * batch will result in numerous server messages being sent to the database.
     * Thus, each update or query representing the "batch" is one new message
     * context. All message contexts are accumulated here.
     */
    protected List<PGMessagingContext> m_contexts = new ArrayList<PGMessagingContext>();

    /**
     * The results returned from executing the contexts.
     */
    protected PGExecutionResults m_results;

    /**
     * The socket timeout time in ms.
     */
    protected int m_socketTimeoutMS;

    /**
     * The statement what spawned this query executor.
     */
    protected PGJDBCStatement m_statement;

    /**
     * The current pass and context increment on the execute() method call.
     */
    protected int m_currentExecuteIndex = -1;

    /**
     * Any error that occurred on the socket we are connected to.
     */
    protected ErrorException m_fatalException = null;

    /**
     * Metadata info on ParameterMetadata.
     */
    protected ArrayList<ParameterMetadata> m_parameterMetadata = null;

    /**
     * Cancel the execution of this query.
     *
     * @throws ErrorException
     *             the error exception on failure.
     */
    @Override
    public void cancelExecute() throws ErrorException {
        LogUtilities.logFunctionEntrance(m_log);

        // After the socket has closed, the stored socket error is rethrown instead of sending a
        // cancel.
        if (null != m_fatalException) {
            throw m_fatalException;
        }

        m_client.cancelQuery();
    }

    @Override
    public void clearCancel() {
        LogUtilities.logFunctionEntrance(m_log);

    }

    @Override
    public void clearPushedParamData() throws ErrorException {
        LogUtilities.logFunctionEntrance(m_log);
    }

    @Override
    public void close() {
        LogUtilities.logFunctionEntrance(m_log);

        // Each context's batches are numbered pass * portalCount + portal. With pass 2 and 3
        // portals, batches 6, 7 and 8 are closed. Before any execute the index is -1, so pass 0 is
        // used.
        for (PGMessagingContext context : m_contexts) {
            int start = 0;
            if (0 <= m_currentExecuteIndex) {
                start = m_currentExecuteIndex;
            }
            for (int i = 0; i < context.getPortalCount(); ++i) {
                context.closeBatch(start * context.getPortalCount() + i);
            }
            // The listener is detached so a later socket close no longer updates this executor.
            context.removeSocketCloseListener(this);
        }

        // Since this is a one execute class, releasing resources is this simple.
        m_results = null;
    }

    private void createExecutionResults() throws ErrorException {
        // The results cover every accumulated context, filtered by the current pass index.
        m_results = new PGExecutionResults(m_contexts, m_currentExecuteIndex, m_log,
                m_statement.getExpectedResult(), m_socketTimeoutMS);
    }

    @Override
    public void finalizePushedParamData() throws ErrorException {
        LogUtilities.logFunctionEntrance(m_log);

    }

    /**
     * Gets the results from this query executed.
     *
     * @throws ErrorException
     */
    @Override
    public ExecutionResults getResults() throws ErrorException {
        LogUtilities.logFunctionEntrance(m_log);

        if (null != m_fatalException) {
            throw m_fatalException;
        }

        if (null == m_contexts) {
            return null;
        }

        // Each call builds a new results object and replaces the previous one.
        createExecutionResults();
        return m_results;
    }

    @Override
    public void pushMappedParamTypes(
            Map<Integer, TypeMetadata> mappedParameterTypes)
            throws ErrorException {
        LogUtilities.logFunctionEntrance(m_log);

    }

    /**
     * Pushed parameter data is not used; the call is only logged.
     */
    @Override
    public void pushParamData(int paramIndex, ParameterInputValue input)
            throws BadDefaultParamException, ErrorException {
        LogUtilities.logFunctionEntrance(m_log, paramIndex, input);
    }

    /**
     * The parameters of the context's prepared statement, as the server described them; filled
     * into the context's list on first use. A direct execution (no context) has none.
     */
    protected List<ParameterMetadata> getMetadataForParameters(PGMessagingContext ctx) throws ErrorException {
        if (null == ctx) {
            return new ArrayList<ParameterMetadata>();
        }
        if (ctx.m_parameterMetadata.isEmpty() && null != ctx.getParameterDescription()) {
            int[] oids = ctx.getParameterDescription().getParameterOids();
            for (int i = 0; i < oids.length; i++) {
                ctx.m_parameterMetadata.add(new PGParameterMetadata(i + 1, ParameterType.INPUT,
                        PGDataTypeUtilities.oidToSQLType(oids[i]), ctx));
            }
        }
        return ctx.m_parameterMetadata;
    }

    /**
     * The number of parameters of the context's query.
     */
    protected abstract int getParamCountForContext(PGMessagingContext ctx);

    /**
     * Called if the socket to the server has closed for any reason.
     *
     * @param ex
     *            The exception from the communications layer.
     */
    @Override
    public void socketClosed(ErrorException ex) {
        // The error is only stored here. cancelExecute, getResults and execute rethrow it on their
        // next call.
        m_fatalException = ex;
    }
}
