package com.amazon.redshift.dataengine;

import com.amazon.dsi.dataengine.utilities.ExecutionContext;
import com.amazon.dsi.dataengine.utilities.ExecutionContexts;
import com.amazon.dsi.dataengine.utilities.ParameterInputValue;
import com.amazon.dsi.dataengine.utilities.ParameterMetadata;
import com.amazon.redshift.api.PGDataTypeUtilities;
import com.amazon.redshift.client.PGClient;
import com.amazon.redshift.client.PGMessagingContext;
import com.amazon.redshift.core.PGCoreUtils;
import com.amazon.redshift.core.PGCoreUtils.TransactionVerb;
import com.amazon.redshift.core.PGJDBCDriver;
import com.amazon.redshift.core.PGJDBCStatement;
import com.amazon.redshift.dataengine.metadata.PGParameterMetadata;
import com.amazon.redshift.exceptions.PGJDBCMessageKey;
import com.amazon.support.ILogger;
import com.amazon.support.IWarningListener;
import com.amazon.support.LogUtilities;
import com.amazon.support.exceptions.ErrorException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;

/**
 * Executes a list of queries together, either by direct execute or as one prepared statement per
 * query. Contexts, verbs and parameter counts are all kept in query order.
 */
public class PGBatchQueryExecutor extends PGAbstractQueryExecutor  {
    // Keeps the query order, since parameters are laid out per query in that order.
    private Map<PGMessagingContext, Integer> m_parameterCountPerQuery = new LinkedHashMap<PGMessagingContext, Integer>();

    // The queries to execute.
    private List<String> m_queries;

    // List of transaction verbs
    private List<TransactionVerb> m_txCommands;

    public PGBatchQueryExecutor(List<String> queries, PGClient client,
            ILogger log, boolean isDirectExecute,
            PGJDBCStatement statement, int socketTimeoutMS) throws ErrorException {
        LogUtilities.logFunctionEntrance(log, queries, client);

        this.m_queries = queries;
        this.m_log = log;
        this.m_isDirectExecute = isDirectExecute;
        this.m_client = client;
        this.m_statement = statement;
        this.m_socketTimeoutMS = socketTimeoutMS;

        // Initialize the list of message contexts for the prepared statements.
        m_contexts = new ArrayList<PGMessagingContext>();

        // Iterate through the queries to validate and parse them and prepare each prepared statement.
        List<TransactionVerb> verbs = new ArrayList<>(queries.size());
        // Parses a verb for every query. m_txCommands stays null unless at least one query is a
        // transaction command. It then points at this same list, so after the loop it holds one
        // verb per query. For example, three queries where only the last is a transaction command
        // give [NONE, NONE, verb].
        for (String str : queries) {
            TransactionVerb verb = PGCoreUtils.parseTransactionVerb(str);
            if (TransactionVerb.NONE != verb) {
                m_txCommands = verbs;
            }
            verbs.add(verb);
        }
        // Direct execute prepares nothing here; its contexts are created during execute.
        if (isDirectExecute) {
            return;
        }

        // Prepares one statement per query in list order. The prepared path pairs m_contexts with
        // the verb list by position, so this order must match the queries.
        for (String query : queries) {
            List<Integer> parameterOIDs = new ArrayList<Integer>();
            String parsedQuery = PGCoreUtils.parameterQueryFormatter(query, parameterOIDs);
            PGMessagingContext ctx = m_client.prepareStatement(parsedQuery, parameterOIDs,
                    m_statement.getWarningListener());
            ctx.addSocketCloseListener(this);
            m_contexts.add(ctx);
        }
        // Pushed so the statement's close() can close these prepared statements.
        m_statement.pushContexts(m_contexts);
    }

    @Override
    public void execute(ExecutionContexts executionCtx, IWarningListener warningListener) throws ErrorException {
        LogUtilities.logFunctionEntrance(m_log, executionCtx, warningListener);
        if (null != m_fatalException) {
            // The user is on a notice, just send back the last exception.
            throw m_fatalException;
        }
        // TODO: Validate the parameters.
        int nRowMode;
        try {
            // The value read here is used below as the n-row mode for each context.
            nRowMode = m_statement.getProperty(6).getInt();
        } catch (Exception e) {
            StringBuilder sb = new StringBuilder();
            // The queries are joined with ", " for the error message; for example ["A", "B"]
            // becomes "A, B".
            for (int i=0;i<m_queries.size();i++) {
                sb.append(m_queries.get(i));
                if (i < m_queries.size()-1) {
                    sb.append(", ");
                }
            }            
            throw PGJDBCDriver.s_PostgreSQLMessages
                    .createGeneralException(PGJDBCMessageKey.PG_QUERY_EXE_GENERAL_ERR.name(),
                            new String[]{"Fetch size retrieval failed", sb.toString()},
                            e);
        }
        // At this point, we have either failed before/during prepare, or prepare was successful.
        // In either case, we need a notice before we execute again. This generally isn't needed for
        // direct query mode since we send sync, flush messages anyway.
        m_currentExecuteIndex++;

        if (m_isDirectExecute) {
            // If any query is a transaction command, the whole batch runs under the transaction
            // lock, not just the transaction commands.
            if (null != m_txCommands) {
                // Lock the transaction lock so transaction commands are serial.
                Lock transactionLock = m_statement.getTransactionLock();
                transactionLock.lock();
                try {
                    Iterator<TransactionVerb> verbIter = m_txCommands.iterator();
                    for (String query : m_queries) {
                        // One verb exists per query, so this iterator advances in step with
                        // m_queries.
                        TransactionVerb verb = verbIter.next();
                        if (TransactionVerb.NONE == verb) {
                            m_contexts.addAll(m_client.directExecute(query, nRowMode, m_statement.getWarningListener()));
                        } else {
                            // Transaction commands are sent immediately. Listeners are notified
                            // only after the send returns, while the lock is still held.
                            m_contexts.add(m_client.directExecuteImmediately(query, m_statement.getWarningListener()));
                            m_statement.notifyTransaction(verb);
                        }
                    }
                }finally {
                    transactionLock.unlock();
                }
            } else {
                // Without transaction commands no lock is taken, and each query may add several
                // contexts.
                for (String query : m_queries) {
                    m_contexts.addAll(m_client.directExecute(query, nRowMode, m_statement.getWarningListener()));
                }
            }
        } else {
            try {
                int paramListSize = executionCtx.getMetadata().size();

                // In call statement, when driver escape the query, it will add one extra param to store the return value;
                // which will also appear when use binding the parameter, so we have to delete this extra parameter for user.
                if ((m_statement.isCallableStatement() && m_statement.hasReturnQuestionMark())) {
                    // The callable return-value placeholder is not a user parameter, so it is left
                    // out of the count.
                    paramListSize--;
                }
                Map<PGMessagingContext, List<byte[][]>> collectedParamsByQuery = new HashMap<PGMessagingContext, List<byte[][]>>(m_contexts.size());
                // When no parameters exist the map stays empty, and every query later receives
                // null as its parameter array.
                if (0 != paramListSize) {
                    Iterator<ExecutionContext> parmDataSetIterator = executionCtx.contextIterator();
                    while (parmDataSetIterator.hasNext()) {
                        ExecutionContext context = parmDataSetIterator.next();

                        // Iterate over each query and marshal the parameters per query.
                        // We assume the parameters are supplied in order, so we lay them out based on the queries.
                        int paramNum = 0;
                        // Splits the flat input list by the per-query counts, in query order. With
                        // counts {q1:2, q2:1} and inputs [a, b, c], q1 gets [a, b] and q2 gets
                        // [c]. The counts come from getMetadataForParameters, which must run
                        // first.
                        for (Integer parameterCount : m_parameterCountPerQuery.values()) {
                            byte [][] parameters = new byte[parameterCount][];
                            PGMessagingContext mapKey = null;
                            // Stops early if the inputs run out; any slots not reached stay null.
                            for (int i=0;i<parameterCount && paramNum < context.getInputs().size(); i++,paramNum++) {
                                ParameterInputValue inputParam = context.getInputs().get(paramNum);
                                parameters[i] = PGDataTypeUtilities.toUTF8ByteArray(inputParam.getData());
                                if (null == mapKey) {
                                    // The map key is the context recorded in the parameter
                                    // metadata, so it must be the same object held in m_contexts
                                    // for the later lookup to match.
                                    mapKey = ((PGParameterMetadata) inputParam.getMetadata()).getContext();
                                }
                            }
                            collectedParamsByQuery.computeIfAbsent(mapKey, k -> new ArrayList<byte[][]>()).add(parameters);
                        }
                    }
                }

                Iterator<TransactionVerb> verbIter = null;
                Lock transactionLock = null;
                // The lock is taken only when the batch contains a transaction command, and it is
                // held across the whole loop.
                if (null != m_txCommands) {
                    verbIter = m_txCommands.iterator();
                    transactionLock = m_statement.getTransactionLock();
                    transactionLock.lock();
                }
                try {
                    TransactionVerb verb = TransactionVerb.NONE;
                    for (PGMessagingContext ctx : m_contexts) {
                        if (null != verbIter) {
                            verb = verbIter.next();
                        }
                        // Unboxing throws if this context has no recorded count. The catch below
                        // then wraps the error as PG_PREPARE_EXECUTE_ERR.
                        int paramCount = m_parameterCountPerQuery.get(ctx);
                        List<byte[][]> parametersPerBatch = new ArrayList<byte[][]>();
                        parametersPerBatch.addAll(collectedParamsByQuery.getOrDefault(ctx, Collections.singletonList(null)));

                        // Set the n row mode if a fetch size above 5 has been set on this statement.
                        if (nRowMode > 5) {
                            ctx.setNRowMode(nRowMode);
                        }
                        if (0 != paramCount) { // The query has parameters
                            if (1 == parametersPerBatch.size()) { // The query was executed once with parameters.
                                m_client.executePreparedStatement(ctx, parametersPerBatch.get(0), false, false);
                            } else { // The query was executed multiple times with different parameters.
                                byte[][][] parameters = new byte[parametersPerBatch.size()][][];
                                for (int i = 0; i < parameters.length; i++) {
                                    parameters[i] = parametersPerBatch.get(i);
                                }
                                m_client.executePreparedStatementBatch(ctx, m_currentExecuteIndex, parameters, false);
                            }
                        } else { // The query has no parameters
                            // The query was executed once without parameters.
                            m_client.executePreparedStatement(ctx, (byte[][]) null, false, false);
                            // Transaction verbs take effect only for queries without parameters.
                            // The batch is closed before listeners are notified.
                            if (TransactionVerb.NONE != verb) {
                                ctx.closeBatch(0);
                                m_statement.notifyTransaction(verb);
                            }
                        }
                    }
                } finally {
                    if (null != transactionLock) {
                        transactionLock.unlock();
                    }
                }
            } catch (Exception e) {
                // Undoes the increment so a failed execute does not advance the execute index.
                m_currentExecuteIndex--;
                ErrorException eex;
                // ErrorExceptions pass through unchanged; anything else is wrapped, with the
                // original kept as the cause.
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

        // Make sure the contexts know they need to do a close
        // if we lose the connection between calls.
        m_statement.pushContexts(m_contexts);
        // Registered so that losing the socket between calls reaches this executor.
        for (PGMessagingContext ctx : m_contexts) {
            ctx.addSocketCloseListener(this);
        }
    }

    @Override
    public ArrayList<ParameterMetadata> getMetadataForParameters() throws ErrorException {
        LogUtilities.logFunctionEntrance(m_log);
        ArrayList<ParameterMetadata> metadata = new ArrayList<ParameterMetadata>();
        for (PGMessagingContext ctx : m_contexts) {
            List<ParameterMetadata> contextMetadata = getMetadataForParameters(ctx);
            // Fills the per-query counts that execute relies on. Because the map keeps insertion
            // order, the counts follow the order of m_contexts.
            m_parameterCountPerQuery.put(ctx, contextMetadata.size());
            metadata.addAll(contextMetadata);
        }
        return metadata;
    }

    @Override
    public int getNumParams() throws ErrorException {
        LogUtilities.logFunctionEntrance(m_log);
        // Counts the placeholders of every query, as the metadata lists the parameters of all.
        int numParams = 0;
        for (String query : m_queries) {
            numParams += PGCoreUtils.parameterCounter(query);
        }
        return numParams;
    }

    @Override
    protected int getParamCountForContext(PGMessagingContext ctx) {
        // Unboxing throws if this context was never recorded by getMetadataForParameters.
        return m_parameterCountPerQuery.get(ctx);
    }
}
