package com.amazon.redshift.dataengine;

import com.amazon.dsi.dataengine.utilities.ExecutionContext;
import com.amazon.dsi.dataengine.utilities.ExecutionContexts;
import com.amazon.dsi.dataengine.utilities.ParameterMetadata;
import com.amazon.dsi.dataengine.utilities.ParameterType;
import com.amazon.redshift.api.PGDataTypeUtilities;
import com.amazon.redshift.client.PGClient;
import com.amazon.redshift.client.PGMessagingContext;
import com.amazon.redshift.core.PGCoreUtils;
import com.amazon.redshift.core.PGJDBCDriver;
import com.amazon.redshift.core.PGJDBCStatement;
import com.amazon.redshift.exceptions.PGJDBCMessageKey;
import com.amazon.support.ILogger;
import com.amazon.support.IWarningListener;
import com.amazon.support.LogUtilities;
import com.amazon.support.exceptions.ErrorException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The PG Batch query executor implementation.
 *
 */
public class PGBatchQueryExecutor extends PGAbstractQueryExecutor {
    /**
     * The origin queries sent to this executor.
     */
    private List<String> m_queries;

    /**
     * The parameter count for each query sent to the server, in query order
     *
     */
    private Map<PGMessagingContext, Integer> m_parameterCountPerQuery = new LinkedHashMap<PGMessagingContext, Integer>();

    /**
     * Creates a PG batch executor. Each query in the list passed will be sent
     * to the server for execution.
     *
     * @param queries
     *            The list of queries to be run.
     * @param client
     *            The client connection.
     * @param log
     *            The logger for this object to use.
     * @param isDirectExecute
     *            True if this is a direct execute (as opposed to a
     *            prepared/param rich query).
     * @param statement
     *            The statement that is creating this query executor. This is
     *            used, for example, when retrieving properties.
     * @param socketTimeoutMS
     *            The socket timeout to use while listening for data.
     *
     */
    public PGBatchQueryExecutor(List<String> queries, PGClient client,
            ILogger log, boolean isDirectExecute, PGJDBCStatement statement,
            int socketTimeoutMS) throws ErrorException {
        LogUtilities.logFunctionEntrance(log, queries, client);

        this.m_queries = queries;
        this.m_log = log;
        this.m_isDirectExecute = isDirectExecute;
        this.m_client = client;
        this.m_statement = statement;
        this.m_socketTimeoutMS = socketTimeoutMS;
        this.m_contexts = new ArrayList<PGMessagingContext>();

        // In prepared mode every query is parsed and prepared at construction, in list order. In
        // direct mode contexts exist only after execute.
        if (!isDirectExecute) {
            for (String query : queries) {
                // Replace all of the '?' with parameters.
                final List<String> dummyColumn = new ArrayList<String>();
                // A fresh list is used per query because the formatter fills it and
                // prepareStatement consumes it together with that query.
                String adjustedQuery = PGCoreUtils.parameterQueryFormatter(
                        query, dummyColumn);

                PGMessagingContext context = m_client.prepareStatement(
                        adjustedQuery, dummyColumn,
                        statement.getWarningListener());

                // The listener is registered now so a socket close before execute is already
                // recorded.
                context.addSocketCloseListener(this);
                m_contexts.add(context);
            }

            statement.pushContexts(m_contexts);
        }
    }

    /**
     * Tells the server to begin execution of the queries. If using a prepare
     * execute model, this executes the prepared statements with the
     * parameters. If using direct execute, this will send the queries to the
     * server for execution.
     *
     * @throws ErrorException
     *             The error exception on failure.
     */
    @Override
    public void execute(
            ExecutionContexts executionContexts,
            IWarningListener warningListener) throws ErrorException {
        LogUtilities.logFunctionEntrance(m_log, executionContexts,
                warningListener);

        // The stored socket error is thrown before the pass index changes or anything is sent.
        if (null != m_fatalException) {
            throw m_fatalException;
        }

        int nRowMode = 0;
        try {
            // Statement property 6 holds the fetch size.
            nRowMode = m_statement.getProperty(6).getInt();
        } catch (Exception e) {
            // The error text lists every query joined by ", ". Queries "a" and "b" give "a, b".
            StringBuilder queryStringBuilder = new StringBuilder();
            for (int i = 0; i < m_queries.size(); i++) {
                queryStringBuilder.append(m_queries.get(i));
                if (i < m_queries.size() - 1) {
                    queryStringBuilder.append(", ");
                }
            }
            throw PGJDBCDriver.s_PostgreSQLMessages.createGeneralException(
                    PGJDBCMessageKey.PG_QUERY_EXE_GENERAL_ERR.name(),
                    new String[] { "Fetch size retrieval failed",
                            queryStringBuilder.toString() }, e);
        }

        // The pass is advanced before sending, so executePreparedStatementBatch and close() see
        // this pass's index. The prepared branch restores it on failure.
        m_currentExecuteIndex++;

        if (m_isDirectExecute) {
            // Direct execute creates new contexts each pass; those of earlier passes are dropped,
            // so the results and listeners cover this pass only.
            m_contexts = new ArrayList<PGMessagingContext>();
            for (String query : m_queries) {
                m_contexts.addAll(m_client.directExecute(query, nRowMode,
                        m_statement.getWarningListener()));
            }
        } else {
            // Execute each of the batches with the parameters from the user as
            // the batch requested.
            try {
                int paramCount = 0;
                int paramSize = executionContexts.getMetadata().size();

                if (m_statement.isCallableStatement()
                        && m_statement.hasReturnQuestionMark()) {
                    // With "? = call f()" the first metadata entry is the return slot, so it has
                    // no input.
                    paramSize--; // First param is a fake.
                }

                ArrayList<byte[][]> allParameters = new ArrayList<byte[][]>();
                // With no parameters allParameters stays empty, and each context is executed with
                // a null array.
                if (0 != paramSize) {
                    for (Iterator<ExecutionContext> it = executionContexts
                            .contextIterator(); it.hasNext();) {
                        ExecutionContext curContext = it.next();

                        int j = 0;
                        // The inputs of each execution context are cut into consecutive slices,
                        // one per entry of m_parameterCountPerQuery. Counts 2 and 3 over inputs
                        // a..e give [a,b] and [c,d,e].
                        for (Integer parameterCount : m_parameterCountPerQuery
                                .values()) {
                            byte[][] param = new byte[parameterCount][];
                            // If the inputs run out first, the remaining slots of that slice stay
                            // null.
                            for (int i = 0; i < parameterCount && j < curContext.getInputs().size(); i++, j++) {
                                param[i] = PGDataTypeUtilities
                                        .toUTF8ByteArray(curContext
                                                .getInputs().get(j)
                                                .getData());
                            }
                            allParameters.add(param);
                        }
                    }
                }

                // Execute the messaging context with the data provided.
                for (PGMessagingContext context : m_contexts) {
                    // getMetadataForParameters must have run for this context first. Otherwise the
                    // lookup is null, unboxing throws, and the catch below wraps the error.
                    int parameterCount = m_parameterCountPerQuery.get(context);
                    ArrayList<byte[][]> parameterList = new ArrayList<byte[][]>();
                    // allParameters holds one array per query for each parameter set, so this
                    // query's arrays are every m_parameterCountPerQuery.size()-th one from its
                    // position paramCount: one per parameter set.
                    for (int j = paramCount; j < allParameters.size(); j += m_parameterCountPerQuery.size()) {
                        parameterList.add(allParameters.get(j));
                    }
                    // Fetch sizes of 5 or less leave the context's row mode unchanged.
                    if (nRowMode > 5) {
                        context.setNRowMode(nRowMode);
                    }
                    if (0 != parameterCount) {
                        // A single array is executed directly. Anything else goes as a batch
                        // tagged with the current pass index.
                        if (1 == parameterList.size()) {
                            m_client.executePreparedStatement(context, parameterList.get(0), false, false);
                        } else {
                            byte batchParameters[][][] = new byte[parameterList.size()][][];
                            for (int j = 0; j < batchParameters.length; j++) {
                                batchParameters[j] = parameterList.get(j);
                            }
                            m_client.executePreparedStatementBatch(context,
                                    m_currentExecuteIndex, batchParameters, false);
                        }
                    } else {
                        m_client.executePreparedStatement(context, (byte[][])null, false, false);
                    }
                    paramCount++;
                }
            } catch (Exception e) {
                // If anything went wrong, decrement our passes so that all the
                // generated results will
                // be thrown out when the user gets them - the generated results
                // are no longer valid.
                m_currentExecuteIndex--;
                // Non-ErrorException failures are wrapped with PG_PREPARE_EXECUTE_ERR and keep
                // their cause. ErrorExceptions pass through unchanged.
                if (!(e instanceof ErrorException)) {
                    ErrorException error = PGJDBCDriver.s_PostgreSQLMessages
                            .createGeneralException(
                                    PGJDBCMessageKey.PG_PREPARE_EXECUTE_ERR
                                            .name(), e.getMessage());
                    error.initCause(e);
                    throw error;
                }
                throw (ErrorException) e;
            }
        }

        // Hand the contexts to the statement.
        m_statement.pushContexts(m_contexts);

        // Add in us as a socket close listener now.
        for (PGMessagingContext context : m_contexts) {
            // Listeners are added only after execute because direct-execute contexts are created
            // just above.
            context.addSocketCloseListener(this);
        }
    }

    @Override
    public ArrayList<ParameterMetadata> getMetadataForParameters()
            throws ErrorException {
        // Metadata is concatenated in m_contexts order. As a side effect this records each
        // context's parameter count, which execute relies on.
        ArrayList<ParameterMetadata> metadata = new ArrayList<ParameterMetadata>();
        for (PGMessagingContext context : m_contexts) {
            metadata.addAll(this.getMetadataForParameters(context));
        }
        return metadata;
    }

    /**
     * Appropriately creates a list of parameters with their metadata.
     *
     * @return The parameters with the associated metadata.
     */
    private ArrayList<ParameterMetadata> getMetadataForParameters(PGMessagingContext context)
            throws ErrorException {
        ArrayList<ParameterMetadata> metaData = new ArrayList<ParameterMetadata>();

        // Check to see if this for a function.
        if (m_statement.isCallableStatement()) {
            // The return type is read from the first field of row description 0.
            int dataType = PGDataTypeUtilities
                    .oidToSQLType(context.getRowDescription(0)
                            .getFieldDescriptions()[0].getDataTypeObjectID());

            // Add fake parameter place for ? = func().
            if (m_statement.hasReturnQuestionMark()) {
                // The return slot takes position 1, so each server parameter shifts up by one:
                // server parameter 1 becomes position 2.
                metaData.add(new ParameterMetadata(1, ParameterType.OUTPUT,
                        dataType));

                for (ParameterMetadata m : context.m_parameterMetadata) {
                    int paramNum = m.getParameterNumber();
                    ParameterType type = m.getParameterType();

                    // p = paramNum+1
                    metaData.add(new ParameterMetadata(paramNum + 1, type, m
                            .getTypeMetadata().getType()));
                }
            } else {
                for (int i = 0; i < context.m_parameterMetadata.size(); ++i) {
                    ParameterMetadata m = context.m_parameterMetadata.get(i);

                    int paramNum = m.getParameterNumber();

                    // Modify the first param as an output.
                    if (i == 0) {
                        // Without a return marker, the first parameter is reported as
                        // INPUT_OUTPUT; no return slot takes position 1, so numbers stay as they are.
                        metaData.add(new ParameterMetadata(paramNum,
                                ParameterType.INPUT_OUTPUT, m.getTypeMetadata()
                                        .getType()));
                    } else {
                        ParameterType type = m.getParameterType();
                        metaData.add(new ParameterMetadata(paramNum, type,
                                m.getTypeMetadata().getType()));
                    }
                }

                // If no parameters, then add an OUTPUT one, so that JDBC users
                // at least have something.
                if (metaData.isEmpty()) {
                    // This gives a function with no parameters one OUTPUT slot at position 1.
                    metaData.add(new ParameterMetadata(1, ParameterType.OUTPUT,
                            dataType));
                }
            }
        } else {
            // The context's own list is returned, not a copy.
            metaData = context.m_parameterMetadata;
        }

        //Store the parameter count for each query sent to the server.
        m_parameterCountPerQuery.put(context, metaData.size());

        return metaData;
    }

    /**
     * Gets the number of parameters in these queries.
     *
     * @return The number of parameters in these queries.
     */
    @Override
    public int getNumParams() throws ErrorException {
        LogUtilities.logFunctionEntrance(m_log);

        // The placeholders of every query are counted, as the metadata lists the parameters of all.
        int numParams = 0;
        for (String query : m_queries) {
            numParams += PGCoreUtils.parameterCounter(query);
        }
        return numParams;
    }
}
