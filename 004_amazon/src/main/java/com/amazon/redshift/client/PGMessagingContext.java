package com.amazon.redshift.client;

import com.amazon.dsi.dataengine.utilities.ParameterMetadata;
import com.amazon.jdbc.communications.InboundMessagesPipeline;
import com.amazon.jdbc.communications.exceptions.InboundErrorMessage;
import com.amazon.jdbc.communications.interfaces.IInboundMessage;
import com.amazon.redshift.client.messages.inbound.Authentication;
import com.amazon.redshift.client.messages.inbound.BindComplete;
import com.amazon.redshift.client.messages.inbound.CloseComplete;
import com.amazon.redshift.client.messages.inbound.CommandComplete;
import com.amazon.redshift.client.messages.inbound.DataRow;
import com.amazon.redshift.client.messages.inbound.EmptyQueryResponse;
import com.amazon.redshift.client.messages.inbound.ErrorResponse;
import com.amazon.redshift.client.messages.inbound.NoData;
import com.amazon.redshift.client.messages.inbound.NoticeResponse;
import com.amazon.redshift.client.messages.inbound.ParameterDescription;
import com.amazon.redshift.client.messages.inbound.ParseComplete;
import com.amazon.redshift.client.messages.inbound.ReadyForQuery;
import com.amazon.redshift.client.messages.inbound.RowDescription;
import com.amazon.redshift.core.IPGLogger;
import com.amazon.redshift.core.PGCoreUtils;
import com.amazon.redshift.dataengine.metadata.ColumnsIsNullResultSet;
import com.amazon.support.IWarningListener;
import com.amazon.support.LogUtilities;
import com.amazon.support.exceptions.ErrorException;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Collects the inbound messages of one operation and keeps the latest message of each kind, so
 * callers can pull metadata, rows and completion messages on demand. An operation ends when the
 * message named by the close mode is handled, or earlier on any error.
 */
public class PGMessagingContext extends InboundMessagesPipeline implements PGConstants
{
    /**
     * Selects which inbound message ends the current operation. evaluateClose compares each
     * completion message against m_closeMode.
     */
    enum CloseMode
    {
        CommandComplete,
        CloseComplete,
        ReadyForQuery
    }; 

    private CloseMode                   m_closeMode; // the mode in which the operation will be closed

   //Extended Query Message Context
    private Authentication              m_authentication;
    private RowDescription              m_rowDescription;
    private boolean                     m_rowDescriptionPrepareExecute;
    private ParameterDescription        m_parameterDescription;
    private NoData                      m_noData;
    private boolean                     m_noDataPrepareExecute;
    private EmptyQueryResponse          m_emptyQueryResponse;
    private BindComplete                m_bindComplete;
    public ParseComplete                m_parseComplete;
    public ReadyForQuery                m_readyForQueryFromPipelineForQuery; // includes the case when no Query metadata like Describe from Prepare was fetched
    public ReadyForQuery                m_readyForQueryFromPipelineForPrepare; // includes Query metadata like Describe only from Prepare
    public long                         m_dataRowCount;
    public CommandComplete              m_commandCompleteFromPipeline;
    public boolean                      m_commandCompleteFromWire = false;
    public ErrorResponse                m_errorResponse;
    public AtomicBoolean                m_syncSent = new AtomicBoolean(false);
    public boolean                      m_closeCompleteFromPipeline = false;
    public boolean                      m_closeCompleteFromWire = false;
    public List<ParameterMetadata>      m_parameterMetadata = null;
    public List<Integer>                m_parameterOids = null;
    public short                        m_columnTypes[] = null;
    public AtomicBoolean                m_isCanceled = new AtomicBoolean(false);
    public DataRow                      m_currentDataRow;
    private byte[]                      m_portalName;
    // Statement name associated with this Messaging Context.
    public byte[]                       m_serverStatementName;
    // Flag to determine if Resultset exists.
    // Set to checked when first result is received.
    // Used to determine if statement has an empty Resultset.
    public boolean                      m_hasResults;
    // Flag to determine if the statement is prepared.
    public boolean                      m_isPreparedStatement;
    // Flag to determine if prepared statement is executed.
    public boolean                      m_isPreparedStatementExecuted;
    private PGClient                    m_client;
    public int                          m_maxRow = 0;
    public int                          m_fetchSize = 0;
    protected IPGLogger                  m_log;
    private IWarningListener            m_statementWarningListener;

    public ColumnsIsNullResultSet       m_columnsIsNullResultSet;

    public boolean                      m_batchMode;
    public int                          m_batchCount;
    public boolean                      m_finalCommandInBatch;
    public int                          m_batchCommandCompleteToPipelineCount;

    public List<CommandComplete>        m_batchCommandComplete;
    public List<BindComplete>           m_batchBindComplete;

    // Private constructor used by the statement and prepared statement factory methods.
    private PGMessagingContext(PGClient client, String query, int nRowMode, int maxRows, IPGLogger log,
                               IWarningListener warningListener, IWarningListener statementWarningListener)
    {
        // nRowMode goes to the pipeline and is also kept as the fetch size. A value of 0 makes
        // initialize drain every queued container, not just the current one.
        super(nRowMode, log, warningListener);

        m_log = log;
        m_query = query;
        m_client = client;
        m_parameterMetadata = new ArrayList<ParameterMetadata>();
        m_parameterOids = new ArrayList<Integer>();
        m_statementWarningListener = statementWarningListener;
        m_fetchSize = nRowMode;
        m_maxRow = maxRows;
        // Default is not prepared statement.
        m_isPreparedStatement = false;
        m_isPreparedStatementExecuted = false;
        m_noDataPrepareExecute = false;
        m_rowDescriptionPrepareExecute = false;
        // By default the operation is closed at the ReadyForQuery message; setCloseMode can change this.
        m_closeMode = CloseMode.ReadyForQuery;
        m_finalCommandInBatch = true;
        // Make it so we are ready to read messages
        openCurrentOperation();
    }

    /**
     * Create a messaging context for a statement execution.
     *
     * @param client The client used for this statement.
     * @param query Query String associated with this statement.
     * @param nRowMode Messaging context fetch mode.
     * @param maxRows Max Rows the query will return.
     * @param log The log.
     * @param warningListener The warning listener.
     * @param statementWarningListener The statement warning listener.
     * @return The newly constructed messaging context.
     */
    public static PGMessagingContext createStatementContext(PGClient client,
                                                            String query,
                                                            int nRowMode,
                                                            int maxRows,
                                                            IPGLogger log,
                                                            IWarningListener warningListener,
                                                            IWarningListener statementWarningListener)
    {
        return new PGMessagingContext(client, query, nRowMode, maxRows, log, warningListener, statementWarningListener);
    }

    /**
     * Create a messaging context for a prepared statement execution.
     *
     * @param client The client used for this prepared statement.
     * @param query Query String associated with this statement.
     * @param nRowMode Messaging context fetch mode.
     * @param maxRows Max Rows the query will return.
     * @param log The log.
     * @param warningListener The warning listener.
     * @param statementWarningListener The statement warning listener.
     * @throws ErrorException
     * @return The newly constructed messaging context.
     */
    public static PGMessagingContext createPreparedStatementContext(PGClient client,
                                                                    String query,
                                                                    int nRowMode,
                                                                    int maxRows,
                                                                    IPGLogger log,
                                                                    IWarningListener warningListener,
                                                                    IWarningListener statementWarningListener) throws ErrorException
    {
        PGMessagingContext mc = new PGMessagingContext(client, query, nRowMode, maxRows, log, warningListener,
                                                       statementWarningListener);
        // This must be set before any message is handled, because it decides where the first
        // ReadyForQuery goes and whether the prepare metadata survives initialize.
        mc.m_isPreparedStatement = true;
        // The formatter is given m_parameterOids, which the constructor has already created, so
        // the list is not null here.
        mc.m_query = PGCoreUtils.parameterQueryFormatter(query, mc.m_parameterOids);
        return mc;
    }

    /**
     * Resets per-execution state before a new operation. Messages left from the previous operation
     * are read and dropped first, so they cannot be taken as replies to the new one. When nRowMode
     * is 0, every queued container is drained as well. A failure while draining is only logged, so
     * the reset below still runs.
     */
    private void initialize()
    {
        try
        {
            while (   null != m_currentMessagesContainer
                   && m_currentMessagesContainer.hasNext())
            {
                IInboundMessage msg = m_currentMessagesContainer.next(1);
                if (m_log.isEnabled())
                {
                    LogUtilities.logDebug("Consume message from container: " + msg.getClass().getSimpleName(), m_log);
                }
            }
    
            if (0 == m_nRowMode)
            {
                while (m_messageContainersQueue.size() != 0)
                {
                    m_currentMessagesContainer = m_messageContainersQueue.poll();
    
                    while (   null != m_currentMessagesContainer
                           && m_currentMessagesContainer.hasNext())
                    {
                        IInboundMessage msg = m_currentMessagesContainer.next(1);
                        if (m_log.isEnabled())
                        {
                            LogUtilities.logDebug("Consume message from container: " + msg.getClass().getSimpleName(), m_log);
                        }
                        
                    }
                }
            }
        }
        catch (ErrorException ex)
        {
            LogUtilities.logDebug("Error while initializing PGMessagingContext, during old message consumption", m_log);
            LogUtilities.logDebug(ex, m_log);
        }
        m_hasResults = false;
        m_isCanceled.set(false);
        m_batchMode = false;
        // m_batchMode and the batch lists are cleared together here and set together in
        // openCurrentOperationBatchMode. evaluateClose reads the list only while m_batchMode is
        // true, so it is never null there.
        m_batchCommandComplete = null;
        m_batchBindComplete = null;
        m_totalMessageCount = 0;
        m_currentMessageCount = 0;
        m_batchCount = 0;
        m_batchCommandCompleteToPipelineCount = 0;
        m_peekedMessage = null;
        m_dataRowCount = 0;
        m_commandCompleteFromPipeline = null;
        m_commandCompleteFromWire = false;
        m_isPreparedStatementExecuted = false;
        m_readyForQueryFromPipelineForQuery = null;
        m_bindComplete = null;
        m_currentDataRow = null;
        m_emptyQueryResponse = null;
        m_closeCompleteFromPipeline = false;
        m_closeCompleteFromWire = false;
        m_noDataPrepareExecute = false;
        m_rowDescriptionPrepareExecute = false;
        // For prepared statements, the prepare's ReadyForQuery, NoData, RowDescription and
        // ParameterDescription are kept, so later executions still see them. Plain statements
        // clear them.
        if (!m_isPreparedStatement)
        {
            m_readyForQueryFromPipelineForPrepare = null;
            m_noData = null;
            m_rowDescription = null;
            m_parameterDescription = null;
        }
    }

    public void openCurrentOperation(int maxRows, boolean isPreparedStatementExecuted)
    {
        initialize();
        m_maxRow = maxRows;
        m_isPreparedStatementExecuted = isPreparedStatementExecuted;
        // initialize runs first so leftover messages are drained before the pipeline opens the new
        // operation.
        super.openCurrentOperation();
    }

    public void openCurrentOperationBatchMode(int batchSize)
    {
        initialize();

        m_batchMode = true;
        // evaluateClose keeps the operation open until this many CommandComplete messages have
        // been collected. For example, with batchSize 3 the first two CommandComplete messages
        // never close it, and a ReadyForQuery before the third does not close it either.
        m_batchCount = batchSize;
        m_batchCommandComplete = new ArrayList<CommandComplete>(batchSize);
        m_batchBindComplete = new ArrayList<BindComplete>(batchSize);
        // Each statement in a batch is treated as an executed prepared statement.
        m_isPreparedStatementExecuted = true;
        super.openCurrentOperation();
    }

    public void setFinalCommandInBatch(boolean finalCommandInBatch)
    {
        m_finalCommandInBatch = finalCommandInBatch;
    }

    // Allow us to change the specific messages that causes an end to the inflight message stream.
    public void setCloseMode(CloseMode closeMode)
    {
        m_closeMode = closeMode;
    }

    public CloseMode getCloseMode()
    {
        return m_closeMode;
    }
    
    /**
     * Every message is consumed here, and the last one of each kind is stored. The return value is
     * always true.
     */
    @Override
    protected boolean handleMessage(IInboundMessage msg) throws ErrorException
    {
        if (null != msg)
        {
            if (msg instanceof DataRow)
            {
                m_hasResults = true;
                m_currentDataRow = (DataRow) msg;
            }
            else if (msg instanceof InboundErrorMessage)
            {
                m_hasResults = true;
                // The operation is closed before the sync and before the throw, so no later
                // message of this operation is handled as a reply to it.
                closeCurrentOperation();
                // drain the responses for the rest of messages
                m_client.sync();
                throw (InboundErrorMessage) msg;
            }
            else if (msg instanceof NoticeResponse)
            {
                // NoticeResponse is passed on as an ErrorResponse, so this branch must stay ahead
                // of the ErrorResponse branch. If it came after, a notice would be stored as
                // m_errorResponse and would close the operation.
                m_hasResults = true;
                handleErrorResponse((NoticeResponse) msg);
            }
            else if (msg instanceof Authentication)
            {
                m_hasResults = true;
                m_authentication = (Authentication) msg;
            }
            else if (msg instanceof ErrorResponse)
            {
                m_hasResults = true;
                ErrorResponse er = (ErrorResponse) msg;
                // Ignore this for fatal errors and postgres FATAL server errors
                if (er.getTranslateSeverity() != ErrorResponse.Severity.FATAL)
                {
                    m_errorResponse = er;
                }
                try
                {
                    // This throws for FATAL, PANIC and ERROR, and for a WARNING with no listener.
                    // The finally block closes the operation in either case.
                    handleErrorResponse(er);
                }
                finally
                {
                    // Stop handling messages after any errors because the processing may lead to further problems by
                    // waiting forever or mis-interpret response messages.

                    closeCurrentOperation();
                }
            }           
            else if (msg instanceof CommandComplete)
            {
                m_hasResults = true;

                // In batch mode every CommandComplete is kept in arrival order, and
                // m_commandCompleteFromPipeline stays null as initialize left it.
                if (m_batchMode)
                {
                    m_batchCommandComplete.add((CommandComplete) msg);

                }
                else
                {
                    m_commandCompleteFromPipeline = (CommandComplete) msg;
                }
                
                evaluateClose(CloseMode.CommandComplete);
            }
            else if (msg instanceof CloseComplete)
            {
                m_hasResults = true;
                m_closeCompleteFromPipeline = true;
                evaluateClose(CloseMode.CloseComplete);
            }
            else if (msg instanceof EmptyQueryResponse)
            {
                m_hasResults = true;
                m_emptyQueryResponse = (EmptyQueryResponse) msg;
            }
            else if (msg instanceof ReadyForQuery)
            {
                /*
                 * For a prepared statement, the first ReadyForQuery received before any result
                 * belongs to the prepare. Otherwise it belongs to the query.
                 */
                if (m_isPreparedStatement && !m_hasResults && null == m_readyForQueryFromPipelineForPrepare)
                {
                    // m_hasResults is not set by ReadyForQuery or by metadata messages such as
                    // ParseComplete, ParameterDescription or RowDescription. A ReadyForQuery that
                    // follows only those still counts as the prepare's. initialize keeps this slot
                    // for prepared statements, so every later ReadyForQuery goes to the query
                    // slot.
                    m_readyForQueryFromPipelineForPrepare = (ReadyForQuery) msg;
                }
                else
                {
                    m_readyForQueryFromPipelineForQuery = (ReadyForQuery) msg;
                }

                // The message is stored before the close check, so it is kept even when it ends
                // the operation.
                evaluateClose(CloseMode.ReadyForQuery);
            }
            else if (msg instanceof BindComplete)
            {
                BindComplete bindComplete = (BindComplete) msg;

                // BindComplete never counts toward closing a batch; only CommandComplete does.
                if (m_batchMode)
                {
                    m_batchBindComplete.add(bindComplete);
                }
                else
                {
                    m_bindComplete = bindComplete;
                }
            }
            else if (msg instanceof RowDescription)
            {
                /*
                 * Marked True, if there is already a RowDescription Message,
                 * in case of Prepare And Execute Case.
                 */
                if (m_isPreparedStatementExecuted && null != m_rowDescription)
                {
                    // initialize keeps m_rowDescription from the prepare for prepared statements.
                    // The first RowDescription, from the prepare, only fills the field. A second
                    // one, from the execution, sets this flag.
                    m_rowDescriptionPrepareExecute = true;
                }

                m_rowDescription = (RowDescription) msg;
            }
            else if (msg instanceof ParameterDescription)
            {
                m_parameterDescription = (ParameterDescription) msg;
            }
            else if (msg instanceof NoData)
            {
                /*
                 * Marked True, if there is already a NoData Message,
                 * in case of Prepare And Execute Case.
                 */
                if (m_isPreparedStatementExecuted && null != m_noData)
                {
                    // As with RowDescription, only a NoData arriving while one from the prepare is
                    // already kept sets this flag.
                    m_noDataPrepareExecute = true;
                }

                m_noData = (NoData) msg;
            }
            else if (msg instanceof ParseComplete)
            {
                m_parseComplete = (ParseComplete) msg;
            }
        }

        // We need to slurp up all the messages and pass in our own implementation of what to do
        // with the message.
        return true;
    }

    /**
     * Verify that we should close the inflight message processing.
     * Consider batch mode in addition to the check.
     * 
     * @param attemptCloseMode The CloseMode we are attempting to close on.
     */
    private void evaluateClose(CloseMode attemptCloseMode)
    {
        //
        // Only try to close the operation if we are not
        // in batch mode or if we have processed all the
        // commands in the batch.
        //
        if (   m_batchMode
            && m_batchCommandComplete.size() != m_batchCount)
        {
            return;
        }
        
        // Outside batch mode, or once the batch is complete, only the message named by m_closeMode
        // closes the operation. Other completion messages are just stored.
        if (m_closeMode == attemptCloseMode)
        {
            closeCurrentOperation();
        }       
    }
    
    /**
     * The statement listener takes precedence over the connection listener. FATAL, PANIC and ERROR
     * always throw. WARNING throws only when neither listener is set, while lower severities are
     * then dropped. Any other severity is ignored.
     */
    private void handleErrorResponse(ErrorResponse msg) throws ErrorException
    {
        if (m_log.isEnabled())
        {
            LogUtilities.logDebug(msg.toString(), m_log);
        }

        switch (msg.getTranslateSeverity())
        {
            case FATAL:
            case PANIC:
            case ERROR:
                throw msg.toErrorException();

            case WARNING:
                if (null != m_statementWarningListener)
                {
                    m_statementWarningListener.postWarning(msg.toWarning());                    
                }
                else if (null != m_warningListener)
                {
                    m_warningListener.postWarning(msg.toWarning());                    
                }
                else
                {
                    throw msg.toErrorException();                    
                }                
                break;
            case DEBUG:
            case INFO:
            case LOG:
            case NOTICE:
                if (null != m_statementWarningListener)
                {
                    m_statementWarningListener.postWarning(msg.toWarning());
                }
                else if (null != m_warningListener)
                {
                    m_warningListener.postWarning(msg.toWarning());
                }
                break;
            default:
                break;
        }
    }

    public Authentication getAuthentication(int timeoutMS) throws ErrorException
    {
        // Cleared first so that a value from an earlier call is never returned.
        m_authentication = null;
        getNextMessageOfClass(Authentication.class, timeoutMS);
        return m_authentication;
    }

    public boolean getRowDescriptionForPrepareExecute() throws ErrorException
    {
        moveThroughMetadataPrepareExecute();

        /*
         * Return true, if there is already a RowDescription Message,
         * in case of Prepare And Execute Case.
         *
         * To get the RowDescription from Prepare, call getRowDescription or moveThroughMetadata method first.
         */
        return m_rowDescriptionPrepareExecute;
    }

    public boolean getNoDataForPrepareExecute() throws ErrorException
    {
        moveThroughMetadataPrepareExecute();

        /*
         * Return true, if there is already a NoData Message,
         * in case of Prepare And Execute Case.
         *
         * To get the NoData from Prepare, call getRowDescription or moveThroughMetadata method first.
         */
        return m_noDataPrepareExecute;
    }
    
    /**
     * Reads on until the execution's own NoData or RowDescription is seen or the operation ends.
     * doMoveToNextClass returns false only once the operation is closed or no longer open. At that
     * point the loop condition fails, so the loop stops after logging.
     */
    private void moveThroughMetadataPrepareExecute() throws ErrorException
    {
        while (   !m_noDataPrepareExecute
               && !m_rowDescriptionPrepareExecute
               && !m_close.get()
               && hasOpenOperation())
        {
           if (!doMoveToNextClass(null))
           {
               LogUtilities.logFatal("PGMessagingContext.moveThroughMetadataPrepareExecute()", m_log);
           }
        }
    }

    public RowDescription getRowDescription() throws ErrorException
    {
        moveThroughMetadata();
        return m_rowDescription;
    }

    public NoData getNoData() throws ErrorException
    {
        moveThroughMetadata();
        return m_noData;
    }

    /**
     * Returns at once when a NoData or RowDescription is already stored, including one kept from
     * the prepare.
     */
    private void moveThroughMetadata() throws ErrorException
    {
        while (   null == m_noData
               && null == m_rowDescription
               && !m_close.get()
               && hasOpenOperation())
        {
           if (!doMoveToNextClass(null))
           {
               LogUtilities.logFatal("PGMessagingContext.moveThroughMetadata()", m_log);
           }
        }  
    }

    public BindComplete getBindComplete() throws ErrorException
    {
        // Reads further only when none is stored yet. Otherwise the stored message is returned
        // without consuming anything.
        if (   null == m_bindComplete
            && !doMoveToNextClass(BindComplete.class))
        {
            LogUtilities.logFatal("PGMessagingContext.getParameterDescription()", m_log);
        }
        return m_bindComplete;
    }

    public ParameterDescription getParameterDescription() throws ErrorException
    {
        if (   null == m_parameterDescription
            && !doMoveToNextClass(ParameterDescription.class))
        {
            LogUtilities.logFatal("PGMessagingContext.getParameterDescription()", m_log);
        }
        return m_parameterDescription;
    }

    public boolean doMoveToNextRow() throws ErrorException
    {
        return doMoveToNextClass(DataRow.class);
    }

    public CommandComplete getCommandCompleteMessage() throws ErrorException
    {
        if (   null == m_commandCompleteFromPipeline
            && !doMoveToNextClass(CommandComplete.class))
        {
            LogUtilities.logFatal("PGMessagingContext.getCommandCompleteMessage()", m_log);
        }
        return m_commandCompleteFromPipeline;
    }

    public boolean getErrorResponse() throws ErrorException
    {
        return doMoveToNextClass(ErrorResponse.class);
    }

    public boolean getReadyForQuery() throws ErrorException
    {
        return doMoveToNextClass(ReadyForQuery.class);
    }

    /**
     * Each call to getNextMessageOfClass uses a timeout of 0, so this loop is what keeps waiting
     * until a match or the end of the operation. The metadata loops pass null for cl.
     */
    public boolean doMoveToNextClass(Class cl) throws ErrorException
    {
        // keep reading messages until we find the requested message, or
        // until we have exhausted all messages associated with this operation, or
        // until we cancel.
        while (true)
        {
            if (getNextMessageOfClass(cl, 0))
            {
                return true;
            }

            if (!hasOpenOperation() || m_close.get())
            {
                return false;
            }  
        }
    }
    
    public void setPortalName(byte[] portalName)
    {
        m_portalName = portalName;
    }

    /**
     * Any ErrorResponse or error message read here goes through handleMessage, which closes the
     * operation and may throw.
     */
    public void checkErrorResponse(int timeoutMS) throws ErrorException
    {
        getNextMessageOfClass(ErrorResponse.class, timeoutMS);
    }

    public void clearPortalName()
    {
        m_portalName = null;  
    }
    
    public byte[] getPortalName()
    {
        return m_portalName;
    }

    /**
     * Reads up to the query's ReadyForQuery unless it has already been stored. Errors are logged
     * rather than thrown.
     */
    public void closeOperation()
    {
        try
        {
            if (null == m_readyForQueryFromPipelineForQuery)
            {
                getReadyForQuery();
            }
        }
        catch (ErrorException ex)
        {
            LogUtilities.logFatal(ex, m_log);
        }
    }
}
