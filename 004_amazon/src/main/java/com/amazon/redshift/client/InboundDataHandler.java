/*
 * Decodes the server's inbound message stream from a ByteBuffer. Each message is a one-byte type
 * and a four-byte length that counts itself, and read() dispatches on the type to a message class
 * that consumes the body. Most results go into the current pipeline, a PGMessagingContext cached
 * by validateCurrentPipeline and dropped by removeCurrentContainer; CommandComplete, CloseComplete
 * and ReadyForQuery decide when that context is removed. Header fields and a partly received
 * DataRow are kept between calls, so a message can span several buffers. registerWarningListener
 * must be called before any 'A' message arrives, since that case posts to the listener.
 */
package com.amazon.redshift.client;

import com.amazon.jdbc.communications.exceptions.MessageBoundarySyncronizationLostException;
import com.amazon.jdbc.communications.interfaces.AbstractInboundDataHandler;
import com.amazon.redshift.client.messages.inbound.Authentication;
import com.amazon.redshift.client.messages.inbound.BindComplete;
import com.amazon.redshift.client.messages.inbound.CloseComplete;
import com.amazon.redshift.client.messages.inbound.CommandComplete;
import com.amazon.redshift.client.messages.inbound.DataRow;
import com.amazon.redshift.client.messages.inbound.EmptyQueryResponse;
import com.amazon.redshift.client.messages.inbound.ErrorResponse;
import com.amazon.redshift.client.messages.inbound.KeyData;
import com.amazon.redshift.client.messages.inbound.NoData;
import com.amazon.redshift.client.messages.inbound.NoticeResponse;
import com.amazon.redshift.client.messages.inbound.NotificationResponse;
import com.amazon.redshift.client.messages.inbound.ParameterDescription;
import com.amazon.redshift.client.messages.inbound.ParameterStatus;
import com.amazon.redshift.client.messages.inbound.ParseComplete;
import com.amazon.redshift.client.messages.inbound.ReadyForQuery;
import com.amazon.redshift.client.messages.inbound.RowDescription;
import com.amazon.redshift.core.IPGLogger;
import com.amazon.redshift.core.PGJDBCDriver;
import com.amazon.redshift.exceptions.PGJDBCMessageKey;
import com.amazon.support.IWarningListener;
import com.amazon.support.LogUtilities;
import com.amazon.support.exceptions.ErrorException;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

/**
 * Handles all incoming PostgreSQL messages
 */
public class InboundDataHandler extends AbstractInboundDataHandler implements PGConstants{
	/**
	 * Maps each server parameter name to its latest value from 'S' messages; a repeated name
	 * replaces the earlier value.
	 */
	public Map<String, String> m_parameterStatus;
	/**
	 * Set from the 'K' message and kept outside any pipeline.
	 */
	public KeyData m_keyData;
	/**
	 * Sentinel meaning no message type has been read yet for the current message.
	 */
	private static final char NULL_CHAR = (char) 0xFFFF;
	private char m_currentMessageType = NULL_CHAR;
	/**
	 * -1 means the length of the current message has not been read yet.
	 */
	private int m_currentMessageLength = -1;  
	/**
	 * A non-fatal error kept until the next ReadyForQuery, so contexts closed there receive it as
	 * well.
	 */
	private ErrorResponse m_currentErrorResponse;
	private PGMessagingContext m_currentMessagingContext;
	private DataRow m_currentDataRow;
	/**
	 * True while m_currentDataRow is waiting for more bytes in a later read call.
	 */
	private boolean m_processingDataRow;
	private char m_lastMessageLogged = 'X';
	/**
	 * Collects a run of identical message types so they are logged as one line.
	 */
	private StringBuilder m_messageTypeLogging;
	private IWarningListener m_connectionWarningListener;
	protected IPGLogger m_log;
	
	public InboundDataHandler(IPGLogger log, int nMode, int filterLevel) {
		// nMode and filterLevel go to the base class; m_filterLevel, used below to filter notices
		// and errors, is inherited from there.
		super(log, nMode, filterLevel);
		m_log = log;
		m_parameterStatus = new HashMap<String, String>();
	}

	@Override
	public void closeOperation(){
        LogUtilities.logFunctionEntrance(m_log);
		super.closeOperation();		
	}
	
	@Override
	protected boolean validateCurrentPipeline(){
		// The pipeline is cached only when it is a PGMessagingContext; otherwise the previously
		// cached context, possibly null, stays.
		boolean validated = super.validateCurrentPipeline();
		if (null != m_currentPipeline && m_currentPipeline instanceof PGMessagingContext)
			m_currentMessagingContext = (PGMessagingContext)m_currentPipeline;
		
		return validated;
	}

	/**
	 * With types D, D, C, the line "Message Type: DD" is logged when C arrives and a new line
	 * starts with C. A call with NULL_CHAR, made from the finally block after the last complete
	 * message, flushes the pending line prefixed with "Finally:".
	 */
	private void logMessageType(){
		if (NULL_CHAR != m_currentMessageType){
			if (m_lastMessageLogged != m_currentMessageType){
				if (null != m_messageTypeLogging){
					LogUtilities.logDebug(m_messageTypeLogging.toString(), m_log);
					m_messageTypeLogging = null;
				}
				
				m_messageTypeLogging = new StringBuilder();
				m_messageTypeLogging.append("Message Type: ");
				m_messageTypeLogging.append(m_currentMessageType);
			} else {
				m_messageTypeLogging.append(m_currentMessageType);
			}
		} else {
			if (null != m_messageTypeLogging){
				LogUtilities.logDebug("Finally:" + m_messageTypeLogging.toString(), m_log);
				m_messageTypeLogging = null;
			}
		}
		
		m_lastMessageLogged = m_currentMessageType;		
	}
	
    /**
     * Reads as many messages as there is available data
     */
	@Override
	public void read(ByteBuffer readBuffer) throws ErrorException{		
		
		if (m_log.isEnabled())
			LogUtilities.logInfo("Deserializing # of bytes: " + readBuffer.remaining(), m_log);
		
		try {
			// A DataRow left incomplete by the previous call is finished before any new header is
			// parsed, because the buffer now begins with the rest of that row.
			if (m_processingDataRow){
				m_currentDataRow.read(readBuffer);
				
				if (m_log.isEnabled()) {
					StringBuilder logText = new StringBuilder();
					logText.append("Adding to Data row #");
					logText.append(m_currentMessagingContext.m_dataRowCount);
					logText.append(", # of columns: ");
					logText.append(m_currentDataRow.getNumberOfColumns());
					LogUtilities.logDebug(logText.toString(), m_log);
				}
				
				// Only a complete row enters the pipeline; an incomplete one stays pending for the
				// next call.
				if (m_currentDataRow.isRowComplete()){
					m_currentMessagingContext.m_dataRowCount++;
					addToPipeline(m_currentDataRow, false);
					m_processingDataRow = false;
					m_currentDataRow = null;
				}
			}
			
			
			// Needs the 5 header bytes (1 type, 4 length), or, once the header is read, body bytes.
			while (readBuffer.hasRemaining() && (readBuffer.remaining() >= 5 || -1 != m_currentMessageLength)) {
				// here we check if we have start protocol message data
				if (NULL_CHAR == m_currentMessageType){
	                //extract the single character message type
					m_currentMessageType = (char)readBuffer.get();
					if(m_log.isEnabled())
						logMessageType();
				}
				
				if (-1 == m_currentMessageLength){
					//extract the 4 octet message length
					m_currentMessageLength = readBuffer.getInt();
					if(m_log.isEnabled())
						LogUtilities.logDebug("Message Length: " + m_currentMessageLength, m_log);
				}
				
                //check if we have the entire message to process
				if ((('D' == m_currentMessageType  && DataRow.getUniqueMessageSize() > readBuffer.remaining())
						|| ( 'D' != m_currentMessageType && m_currentMessageLength - 4 > readBuffer.remaining()))){
					
					if (m_log.isEnabled()) {
						StringBuilder logText = new StringBuilder();
						logText.append("Next message spanning into the next buffer read, currently have ");					
						logText.append(readBuffer.remaining());
						logText.append(" bytes. ");
						logText.append("Message type: ");
						logText.append(m_currentMessageType);
						logText.append(", ");
						logText.append("total messages in pipeline:");
						logText.append(m_currentPipeline.m_totalMessageCount);
						logText.append(", ");
						logText.append("length expected: ");
						logText.append(m_currentMessageLength);
						LogUtilities.logDebug(logText.toString(), m_log);
					}
					
					break;
				}
				
				switch (m_currentMessageType){
				case 'R':
					addToPipeline(new Authentication(readBuffer, m_log), false);
					break;
				case 'K':
					m_keyData = new KeyData(readBuffer, m_log);
					break;
					
				case '2':
					addToPipeline(new BindComplete(readBuffer, m_log), false);
					break;
				case '3':
					CloseComplete closeComplete = new CloseComplete(readBuffer, m_log);
					addToPipeline(closeComplete, false);
					// Marks the close as seen on the wire, then removes the context if it closes
					// on CloseComplete and is not held for the rest of a batch.
					m_currentMessagingContext.m_closeCompleteFromWire = true;
					evaluateContainerRemoval(PGMessagingContext.CloseMode.CloseComplete);
					break;
				case 'C':
					// CommandComplete is given the message length to read its variable-length
					// body.
					CommandComplete commandComplete = new CommandComplete(readBuffer, m_currentMessageLength, m_log);
					addToPipeline(commandComplete, false);
					m_currentMessagingContext.m_commandCompleteFromWire = true;
					// In batch mode each CommandComplete is counted, so evaluateContainerRemoval
					// can tell when the whole batch has completed.
					if (m_currentMessagingContext.m_batchMode)
						m_currentMessagingContext.m_batchCommandCompleteToPipelineCount++;
					
					evaluateContainerRemoval(PGMessagingContext.CloseMode.CommandComplete);
					break;
				case 'D':
					// The row reads what the buffer holds. The header fields are still reset after
					// the switch for an incomplete row, which is then continued at the top of the
					// next call.
					m_currentDataRow = new DataRow(readBuffer, m_log, m_currentMessageLength);

					if (m_log.isEnabled()) {
						StringBuilder logText = new StringBuilder();
						logText.append("Data row #");
						logText.append(m_currentMessagingContext.m_dataRowCount);
						logText.append(", # of columns: ");
						logText.append(m_currentDataRow.getNumberOfColumns());
						logText.append(", complete:");
						logText.append(m_currentDataRow.isRowComplete());
						LogUtilities.logDebug(logText.toString(), m_log);
					}
					
					if (m_currentDataRow.isRowComplete()){
						m_currentMessagingContext.m_dataRowCount++;
						addToPipeline(m_currentDataRow, false);
						m_currentDataRow = null;
						break;
					}
					
					m_processingDataRow = true;
					break;
				// Handle Error Responses according to the Severity level
				case 'E':
					m_currentErrorResponse = new ErrorResponse(readBuffer, m_currentMessageLength, m_log);
					if (m_log.isEnabled())
						LogUtilities.logError(m_currentErrorResponse.toString(), m_log);

					//Keep processing unless fatal or panic
					if ((0 != m_currentErrorResponse.getTranslateSeverity().compareTo(ErrorResponse.Severity.FATAL))
							&& (0 != m_currentErrorResponse.getTranslateSeverity().compareTo(ErrorResponse.Severity.PANIC))) {
						// Add server error into pipeline to make it available for
						// statement / other fetches.
						if (FilterUtilities.checkFilterLevel(
								m_currentErrorResponse.getSeverity(),
								m_filterLevel))
							addToPipeline(m_currentErrorResponse, true);

						break;
					}

					//Should only make it here if FATAL or PANIC
					throw m_currentErrorResponse.toErrorException();

				case 'I':
					addToPipeline(new EmptyQueryResponse(readBuffer, m_log), false);
					break;
				case 'N':
					NoticeResponse notice = new NoticeResponse(readBuffer, m_currentMessageLength, m_log);
					// Notices below the filter level are dropped without being logged.
					if (FilterUtilities.checkFilterLevel(notice.getSeverity(), m_filterLevel)){
						addToPipeline(notice, true);
						if (m_log.isEnabled())
							LogUtilities.logError(notice.toString(), m_log);
					}
					
					break;
				case 'A':
					NotificationResponse notification = new NotificationResponse(readBuffer, m_log);					
					// Notifications go to the connection's warning listener rather than to a
					// pipeline.
					m_connectionWarningListener.postWarning(notification.toWarning());
					if(m_log.isEnabled())
						LogUtilities.logError(notification.toString(), m_log);					
					break;
				case 'Z':
					ReadyForQuery readyForQuery = new ReadyForQuery(readBuffer, m_log);
					if (null != readyForQuery){						
						if (m_log.isEnabled()) {
							if (readyForQuery.isIdle())
								LogUtilities.logDebug("Ready for query - idle.", m_log);
							else if (readyForQuery.isTransactionBlock())
								LogUtilities.logDebug("Ready for query - in transaction block.", m_log);
							else if (readyForQuery.isFailedTransactionBlock())
								LogUtilities.logFatal("Ready for query - in a failed transaction block.", m_log);
						}						
												
				        //close pipelines until reaching one that is the final command in a batch
				        //or that is closed by ReadyForQuery
				        if (!validateCurrentPipeline()){
				        	LogUtilities.logError("Unable to get pipeline",m_log);
				        }
				        
				        // Contexts that are neither the final batch command nor closed by
				        // ReadyForQuery get the pending error and this ReadyForQuery, and are
				        // removed. The first context that is either one, or no context left,
				        // stops the loop; that context is closed after it.
				        while (null != m_currentMessagingContext && !m_currentMessagingContext.m_finalCommandInBatch && PGMessagingContext.CloseMode.ReadyForQuery != m_currentMessagingContext.getCloseMode()){
                            // Kept only to name the previous close mode in the log if no further
                            // pipeline is found.
                            PGMessagingContext.CloseMode logCloseModeHolder = m_currentMessagingContext.getCloseMode();
                                
                            if (null != m_currentErrorResponse)
                            	addToPipeline(m_currentErrorResponse, false);

                            addToPipeline(readyForQuery,false);
							removeCurrentContainer();                            
							
							if (!validateCurrentPipeline())
								LogUtilities.logError("Previous pipeline was closeMode of " + logCloseModeHolder + ", another is not available", m_log);
				        }
				        
				        // Cleared so a later ReadyForQuery does not hand this error to its
				        // contexts; the context that ended the loop receives only this
				        // ReadyForQuery.
				        m_currentErrorResponse = null;				        
                        addToPipeline(readyForQuery, false);
                        removeCurrentContainer();                        
					}
					
					break;
				case 'T':
					addToPipeline(new RowDescription(readBuffer, m_log), false);					
					break;
				case 't':
					addToPipeline(new ParameterDescription(readBuffer, m_log), false);					
					break;
				case 'S':
					ParameterStatus status = new ParameterStatus(readBuffer, m_log);
					m_parameterStatus.put(status.getName(), status.getValue());
					if(m_log.isEnabled())
						LogUtilities.logInfo(status.toString(), m_log);
					
					break;
				case '1':
					addToPipeline(new ParseComplete(readBuffer, m_log), false);
					break;
				case 'n':
					addToPipeline(new NoData(readBuffer, m_log), false);
					break;
				case 's':
					// Nothing is read from the buffer for this type.
					break;
				default:
					if(m_log.isEnabled()) {
						 StringBuilder logText = new StringBuilder();
				         logText.append("Message boundary syncronization lost (unrecognized message type)");
				         logText.append(". Terminate. Found message type:" + m_currentMessageType);
					 	 logText.append(":ReadBuffer.remaining:" + readBuffer.remaining());
						 logText.append(":ReadBuffer.pos:" + readBuffer.position());
						 logText.append(":ReadBuffer.limit:" + readBuffer.limit());						 
						 LogUtilities.logError(logText.toString(), m_log);
					}
					
					// Any other type means the read position is no longer on a message boundary,
					// so no later byte can be parsed reliably.
					throw new MessageBoundarySyncronizationLostException();
				}
	
				// Reset after each handled message so the next loop pass reads a new header.
				m_currentMessageType = NULL_CHAR;
				m_currentMessageLength = -1;
			}
		} catch(Throwable ex){
			// ErrorExceptions propagate as they are; any other failure becomes a general
			// connection error with the original as its cause.
			LogUtilities.logFatal("InboundDataHandler caught throwable: " + ex.getMessage(), m_log);
			if (ex instanceof ErrorException)
				throw (ErrorException)ex;

			ErrorException err = PGJDBCDriver.s_PostgreSQLMessages.createGeneralException(PGJDBCMessageKey.CONN_GENERAL_ERR.name());
	    	err.initCause(ex);
			throw err;
		} finally {
			if (m_log.isEnabled())
				logMessageType();
			
			// compact moves unread bytes, such as a partial message, to the start of the buffer
			// and leaves it ready for writing, so the caller must flip it before the next read.
			readBuffer.compact();
		}		
	}

	/*
	 * Override removeCurrentContainer so we can also reset messaging
	 * context.
	 */
	@Override
	public void removeCurrentContainer(){
		// Both references are cleared so isOpenOperation and the ReadyForQuery loop see no context
		// until validateCurrentPipeline sets one again.
		m_currentPipeline = null;
		m_currentMessagingContext = null;
		super.removeCurrentContainer();
	}

	/**
	 * The context is removed only when its close mode equals attemptCloseMode. A final batch
	 * command is kept open instead when not in batch mode, or in batch mode once the completed
	 * count reaches m_batchCount; such a context is closed by ReadyForQuery. With m_batchCount 3,
	 * the third CommandComplete makes the counts equal and the context stays.
	 */
	private void evaluateContainerRemoval(PGMessagingContext.CloseMode attemptCloseMode){		
		if (m_currentMessagingContext.m_finalCommandInBatch){
			if (!m_currentMessagingContext.m_batchMode)
				return;
			
			//leave container once every batch command has completed
			if (m_currentMessagingContext.m_batchCommandCompleteToPipelineCount == m_currentMessagingContext.m_batchCount)				
				return;							
		}
			
		if (m_currentMessagingContext.getCloseMode() == attemptCloseMode)
			 removeCurrentContainer();
	}
	
	public void registerWarningListener(IWarningListener listener){
		// Replaces any listener set earlier.
		m_connectionWarningListener = listener;
	}
	
	@Override
	public boolean isOpenOperation() {
		// Without a cached context, no operation counts as open.
		if (null == m_currentMessagingContext)
			return false;
	
		return m_currentMessagingContext.hasOpenOperation();
	}	
}
