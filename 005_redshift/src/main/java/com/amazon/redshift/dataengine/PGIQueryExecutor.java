package com.amazon.redshift.dataengine;

import com.amazon.dsi.dataengine.utilities.ExecutionContext;
import com.amazon.dsi.dataengine.utilities.ExecutionContexts;
import com.amazon.dsi.dataengine.utilities.ParameterInputValue;
import com.amazon.dsi.dataengine.utilities.ParameterMetadata;
import com.amazon.jdbc.utils.ParseQueryUtils;
import com.amazon.redshift.api.PGDataTypeUtilities;
import com.amazon.redshift.client.PGClient;
import com.amazon.redshift.client.PGMessagingContext;
import com.amazon.redshift.core.PGCoreUtils;
import com.amazon.redshift.core.PGCoreUtils.TransactionVerb;
import com.amazon.redshift.core.PGJDBCDriver;
import com.amazon.redshift.core.PGJDBCStatement;
import com.amazon.redshift.exceptions.PGJDBCMessageKey;
import com.amazon.support.ILogger;
import com.amazon.support.IWarningListener;
import com.amazon.support.LogUtilities;
import com.amazon.support.exceptions.ErrorException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.locks.Lock;

/**
 * Executes a single query. For direct execute queries, transaction commands are sent immediately
 * under the transaction lock and other queries are sent as a direct execute. For prepared queries,
 * the query is prepared once and executed for each parameter set.
 */
public class PGIQueryExecutor extends PGAbstractQueryExecutor {
    // Messaging context for the current prepared statement.
    private PGMessagingContext m_messagingContext;

    // The query to  to execute.
    private String m_query;

    // The transaction verb for a prepared transaction statement.
    private TransactionVerb m_txVerb = TransactionVerb.NONE;

    /**
     * Create a new query executor that can execute the given query.
     *
     * @param query the query to prepare and execute
     * @param client the client that will send the messages for this query
     * @param log the log to use for this query executor
     * @param isDirectExecute true if the query executor is for direct execute
     * @param statement the statement issuing the prepare or direct execute
     * @param socketTimeoutMS socket timeout if this executor may cause statement cancel
     * @throws ErrorException
     */
    public PGIQueryExecutor(String query, PGClient client, ILogger log, boolean isDirectExecute, PGJDBCStatement statement,
            int socketTimeoutMS) throws ErrorException {
        LogUtilities.logFunctionEntrance(log, query, client);

        this.m_query = query;
        this.m_log = log;
        this.m_client = client;
        this.m_isDirectExecute = isDirectExecute;
        this.m_statement = statement;
        this.m_socketTimeoutMS = socketTimeoutMS;

        if (!isDirectExecute) {
            // Prepare the query once, and we'll keep executing the same one for all parameter sets.
            String fixedQuery = ParseQueryUtils.parseCommentsOnSingleQuery(query);
            List<Integer> parameterOIDs = new ArrayList<Integer>();
            String parsedQuery = PGCoreUtils.parameterQueryFormatter(fixedQuery, parameterOIDs);
            // The verb is taken from the rewritten query and is used only on the prepared path.
            m_txVerb = PGCoreUtils.parseTransactionVerb(parsedQuery);
            // Now that we have the parsed query, we can prepare the statement
            m_messagingContext = m_client.prepareStatement(parsedQuery, parameterOIDs,
                    m_statement.getWarningListener());
            // Registered so a socket close reaches this executor before any execute happens.
            m_messagingContext.addSocketCloseListener(this);
            m_contexts.add(m_messagingContext);
            m_statement.pushContexts(m_contexts);
        }
    }

    @Override
    public void execute(ExecutionContexts executionCtx, IWarningListener warningListener) throws ErrorException {
        LogUtilities.logFunctionEntrance(m_log, executionCtx, warningListener);
        if (null != m_fatalException) {
            // The user is on a notice, just send back the last exception.
            throw m_fatalException;
        }
        // We still need to validate the parameters.
        int nRowMode;
        try {
            nRowMode = m_statement.getProperty(6).getInt();
        } catch (Exception e) {
            throw PGJDBCDriver.s_PostgreSQLMessages
                    .createGeneralException(PGJDBCMessageKey.PG_QUERY_EXE_GENERAL_ERR.name(),
                            new String[]{"Fetch size retrieval failed", m_query},
                            e);
        }
        // At this point, we have either failed before/during prepare, or prepare was successful.
        // In either case, we need a notice before we execute again. This generally isn't needed for
        // direct query mode since we send sync, flush messages anyway.
        m_currentExecuteIndex++;

        if (m_isDirectExecute) {
            // Check whether the query is a transaction command.
            TransactionVerb verb = PGCoreUtils.parseTransactionVerb(m_query);
            if (TransactionVerb.NONE != verb) {
                // Lock the transaction lock so transaction commands are serial.
                Lock transactionLock = m_statement.getTransactionLock();
                transactionLock.lock();
                try {
                    // Replaces m_contexts with an immutable one-element list. Transaction commands
                    // always produce exactly one context.
                    m_contexts = Collections.singletonList(
                            m_client.directExecuteImmediately(m_query,
                                    m_statement.getWarningListener()));
                    // Listeners are notified only after the command has been sent, and while the
                    // lock is still held.
                    m_statement.notifyTransaction(verb);
                } finally {
                    transactionLock.unlock();
                }
            } else {
                // Non-transaction queries are sent without the lock and may return several
                // contexts.
                m_contexts = m_client.directExecute(m_query, nRowMode, m_statement.getWarningListener());
            }
            m_statement.pushContexts(m_contexts);
            for (PGMessagingContext ctx : m_contexts) {
                ctx.addSocketCloseListener(this);
            }
        } else {
            try {
                int paramListSize = executionCtx.getMetadata().size();

                // In call statement, when driver escape the query, it will add ane extra param to store the return value;
                // which will also appear when use binding the parameter, so we have to delete this extra parameter for user.
                if ((m_statement.isCallableStatement() && m_statement.hasReturnQuestionMark())) {
                    // The return-value placeholder of a callable statement is dropped from the
                    // user's parameter count.
                    paramListSize--;
                }
                // Set the n row mode if a fetch size above 5 has been set on this statement.
                if (nRowMode > 5) {
                    m_messagingContext.setNRowMode(nRowMode);
                }

                if (0 != paramListSize) {
                    List<byte[][]> parameterList = new ArrayList<>();
                    Iterator<ExecutionContext> parmDataSetIterator = executionCtx.contextIterator();
                    while (parmDataSetIterator.hasNext()) {
                        // Each parameter set gets an array sized by paramListSize. Slots beyond
                        // the supplied inputs stay null.
                        byte[][] parameters = new byte[paramListSize][];
                        ExecutionContext context = parmDataSetIterator.next();
                        for (int i = 0; i < context.getInputs().size(); i++) {
                            ParameterInputValue inputValueParam = context.getInputs().get(i);
                            parameters[i] = PGDataTypeUtilities.toUTF8ByteArray(inputValueParam.getData());
                        }
                        parameterList.add(parameters);
                    }
                    // A single parameter set uses a plain execute; two or more go through the
                    // batch call. For example, three sets give a byte[3][][] sent with the current
                    // execute index.
                    if (1 == parameterList.size()) { // The query was executed once.
                        m_client.executePreparedStatement(m_messagingContext, parameterList.get(0), false, false);
                    } else { // The query was executed multiple times with different parameters.
                        byte[][][] parameters = new byte[parameterList.size()][][];
                        for (int i = 0; i < parameters.length; i++) {
                            parameters[i] = parameterList.get(i);
                        }
                        m_client.executePreparedStatementBatch(m_messagingContext, m_currentExecuteIndex, parameters, false);
                    }
                } else { // The query has no parameters.
                    // Transaction verbs are honoured only for queries without parameters. These
                    // run under the lock, and listeners are notified after closeBatch(0).
                    if (TransactionVerb.NONE != m_txVerb) {
                        // Lock the transaction lock so transaction commands are serial.
                        Lock transactionLock = m_statement.getTransactionLock();
                        transactionLock.lock();
                        try {
                            m_client.executePreparedStatement(m_messagingContext, (byte[][]) null, false, false);
                            m_messagingContext.closeBatch(0);
                            m_statement.notifyTransaction(m_txVerb);
                        } finally {
                            transactionLock.unlock();
                        }
                    } else {
                        m_client.executePreparedStatement(m_messagingContext, (byte[][]) null, false, false);
                    }
                }
            } catch (Exception e) {
                // Undoes the increment so a failed execute leaves the execute index unchanged.
                m_currentExecuteIndex--;
                ErrorException eex;
                if (!(e instanceof ErrorException)) {
                    eex = PGJDBCDriver.s_PostgreSQLMessages
                        .createGeneralException(PGJDBCMessageKey.PG_PREPARE_EXECUTE_ERR.name(),
                                e.getMessage());
                    eex.initCause(e);
                    throw eex;
                } else {
                    throw (ErrorException)e;
                }
            }
        }
    }

    @Override
    public ArrayList<ParameterMetadata> getMetadataForParameters() throws ErrorException {
        LogUtilities.logFunctionEntrance(m_log);
        // The cast requires the helper to return an ArrayList; any other List type throws
        // ClassCastException.
        return (ArrayList<ParameterMetadata>)getMetadataForParameters(m_messagingContext);
    }

    @Override
    public int getNumParams() throws ErrorException {
        LogUtilities.logFunctionEntrance(m_log);
        // Counts the placeholders in the raw query text, not in the rewritten one.
        return PGCoreUtils.parameterCounter(m_query);
    }

    @Override
    protected int getParamCountForContext(PGMessagingContext ctx) {
        // Reads the count from the context's own metadata list, so no separate count map is needed
        // here.
        return ctx.m_parameterMetadata.size();
    }
}
