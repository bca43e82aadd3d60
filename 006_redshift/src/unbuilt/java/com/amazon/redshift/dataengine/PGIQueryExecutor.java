/*
 * Runs one SQL text either directly or as a server-side prepared statement, and the mode is chosen
 * once at construction. In prepared mode the constructor strips comments, rewrites parameter
 * markers while collecting their types, prepares the text on the client and registers the single
 * resulting context with the statement. Each execute in that mode then turns every parameter set
 * into UTF-8 byte arrays and runs them singly or as a batch. In direct mode each execute sends the
 * text unchanged and replaces the context list with what comes back. Both modes count runs, wrap
 * the contexts in a new PGExecutionResults on request, and keep a socket-close error that later
 * calls rethrow.
 */
package com.amazon.redshift.dataengine;

import com.amazon.dsi.dataengine.interfaces.IQueryExecutor;
import com.amazon.dsi.dataengine.utilities.ExecutionContext;
import com.amazon.dsi.dataengine.utilities.ExecutionContexts;
import com.amazon.dsi.dataengine.utilities.ExecutionResults;
import com.amazon.dsi.dataengine.utilities.ParameterInputValue;
import com.amazon.dsi.dataengine.utilities.ParameterMetadata;
import com.amazon.dsi.dataengine.utilities.ParameterType;
import com.amazon.dsi.dataengine.utilities.TypeMetadata;
import com.amazon.dsi.exceptions.BadDefaultParamException;
import com.amazon.jdbc.communications.interfaces.SocketCloseListener;
import com.amazon.jdbc.utils.ParseQueryUtils;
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
import java.util.List;
import java.util.Map;

/**
 * Implementation of IQueryExecutor that handles executing prepared statements
 *
 */
public class PGIQueryExecutor implements IQueryExecutor, SocketCloseListener {

	private List<PGMessagingContext> m_contexts = new ArrayList<PGMessagingContext>();
	/**
	 * The prepared context; it is set only when isDirectExecute is false, and every prepared
	 * execute reuses it.
	 */
	private PGMessagingContext m_messagingContext;
	private PGExecutionResults m_results;
	private PGClient m_client;
	private String m_query;
	private boolean m_isDirectExecute;
	private ILogger m_log;
	private PGJDBCStatement m_statement;
	private ErrorException m_fatalException = null;
	/**
	 * Run counter starting at -1; execute raises it before sending and lowers it again if a
	 * prepared execution fails.
	 */
	private int m_currentExecuteIndex = -1;
	private int m_socketTimeoutMS = 0;

	/**
	 * @param query - Query to execute
	 * @param client - PGClient instance
	 * @param log - ILogger instance
	 * @param isDirectExecute - Set true, if this is a direct execute
	 * @param statement - PGJDBCStatement instance of the statement object
	 * @param socketTimeoutMS - socket timeout
	 * @throws ErrorException if preparing the statement fails
	 */
	public PGIQueryExecutor(String query, PGClient client, ILogger log,
			boolean isDirectExecute, PGJDBCStatement statement,
			int socketTimeoutMS) throws ErrorException {
		LogUtilities.logFunctionEntrance(log, query, client);
		// m_query keeps the text as passed in, and only the local copy below is stripped and
		// rewritten for preparing. getNumParams and direct execution therefore see the original
		// text.
		m_query = query;
		m_log = log;
		m_client = client;
		m_isDirectExecute = isDirectExecute;
		m_statement = statement;
		m_socketTimeoutMS = socketTimeoutMS;

		if(!isDirectExecute) {
			query = ParseQueryUtils.parseCommentsOnSingleQuery(query);
			ArrayList<Integer> parameterTypes = new ArrayList<Integer>();
			// parameterQueryFormatter returns the rewritten text and fills parameterTypes, and the
			// client receives both when preparing.
			query = PGCoreUtils.parameterQueryFormatter(query, parameterTypes);
	        m_messagingContext = m_client.prepareStatement(query,   
	        		parameterTypes, statement.getWarningListener());
	        m_messagingContext.addSocketCloseListener(this);
	        m_contexts.add(m_messagingContext);
			// The statement receives the one-element context list right after preparing, before
			// any execute.
			m_statement.pushContexts(m_contexts);
		}
	}

	@Override
	public void cancelExecute() throws ErrorException {
		LogUtilities.logFunctionEntrance(m_log);
		if(null != m_fatalException) {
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
		
		if(null != m_messagingContext) {
			int start = 0;
			if(0 <= m_currentExecuteIndex) {
				start = m_currentExecuteIndex;
			}
			
	        for (int i = 0; i < m_messagingContext.getPortalCount(); i++) {
		    	// In direct mode m_messagingContext is null, so nothing is closed or unregistered
		    	// here. Otherwise ids follow the same block layout as batches: with 3 portals and
		    	// run index 2, ids 6, 7 and 8 are closed.
		    	int portalID = i + start * m_messagingContext.getPortalCount();
		    	m_messagingContext.closeBatch(portalID);
	        }
			m_messagingContext.removeSocketCloseListener(this);
	    }
		m_results = null;

	}

	@Override
	public void execute(ExecutionContexts contexts, IWarningListener warningListener) throws ErrorException {
		LogUtilities.logFunctionEntrance(m_log, contexts, warningListener);
		if(null != m_fatalException) {
			throw m_fatalException;
		}

		int cursorCount = 0;
		try {
			// Property 6 of the statement is read as cursorCount; it feeds directExecute and
			// decides N-row mode below.
			cursorCount = m_statement.getProperty(6).getInt();
		}
		catch (Exception e) {
			throw PGJDBCDriver.s_PostgreSQLMessages.createGeneralException(
					PGJDBCMessageKey.PG_QUERY_EXE_GENERAL_ERR.name(),
						new String[] { "Fetch size retrieval failed", m_query}, e);
		}
		
		m_currentExecuteIndex++;
		
		if (m_isDirectExecute) {

			// Each direct run replaces m_contexts with the contexts the client returns, so results
			// and listeners follow only the latest run.
			m_contexts = m_client.directExecute(m_query, cursorCount,
					m_statement.getWarningListener());
			m_statement.pushContexts(m_contexts);

			for (PGMessagingContext context : m_contexts) {
				context.addSocketCloseListener(this);
			}

		} else {
			try {
				// It can be a prepared statement or it can be called via a
				// callable statement object.
				int numberOfParameters = contexts.getMetadata().size();

				if (m_statement.isCallableStatement()
						&& m_statement.hasReturnQuestionMark()) {
					// A callable statement's return marker counts in the metadata but sends no
					// value, so it is left out of each parameter row.
					numberOfParameters -= 1;
				}

				// N-row mode is set only for a cursor count above 5; a count of 5 or less leaves
				// the prepared context's mode as it was.
				if (cursorCount > 5) {
					m_messagingContext.setNRowMode(cursorCount);
				}

				if (0 != numberOfParameters) {

					List<byte[][]> bytesList = new ArrayList<byte[][]>();

					Iterator<ExecutionContext> iter = contexts
							.contextIterator();
					while (iter.hasNext()) {
						// Each parameter set gets one row of byte arrays, and each input's data is
						// converted with toUTF8ByteArray into the slot with the same index.
						byte[][] parameterData = new byte[numberOfParameters][];
						ExecutionContext context = iter.next();
						for (int i = 0; i < context.getInputs().size(); i++) {
							parameterData[i] = PGDataTypeUtilities.toUTF8ByteArray(context
									.getInputs().get(i).getData());
						}
						bytesList.add(parameterData);
					}

					// A single set runs as one execution, and two or more go as one batch tagged
					// with the run index. For example, three sets of two parameters become a
					// byte[3][2][] array.
					if (1 == bytesList.size()) {
						m_client.executePreparedStatement(m_messagingContext,
								bytesList.get(0), false, false);
					} else {
						byte[][][] batchParameterData = new byte[bytesList
								.size()][][];
						for (int j = 0; j < batchParameterData.length; j++) {
							batchParameterData[j] = bytesList.get(j);
						}

						m_client.executePreparedStatementBatch(
								m_messagingContext, m_currentExecuteIndex,
								batchParameterData, false);
					}

				} else {
					// With no parameters, the prepared statement runs once with null data, however
					// many parameter sets were supplied.
					m_client.executePreparedStatement(m_messagingContext,
							(byte[][]) null, false, false);
				}
			}
			catch (Exception e) {
				// The run counter is lowered so a failed execution leaves it as it was. An
				// ErrorException passes through unchanged; any other exception is wrapped as
				// PG_PREPARE_EXECUTE_ERR with its message and keeps the original as its cause.
				m_currentExecuteIndex--;
				if(!(e instanceof ErrorException)) {
					ErrorException exception = PGJDBCDriver.s_PostgreSQLMessages.
						createGeneralException(PGJDBCMessageKey.PG_PREPARE_EXECUTE_ERR.name(),
							e.getMessage());
					exception.initCause(e);
		            throw exception;
				}
				else {
		            throw (ErrorException)e;
				}
			}
		}
	}

	private void createExecutionResults() throws ErrorException {
		m_results = new PGExecutionResults(m_contexts, m_currentExecuteIndex, m_log, m_statement.getExpectedResult(), m_socketTimeoutMS);
	}

	@Override
	public void finalizePushedParamData() throws ErrorException {
		LogUtilities.logFunctionEntrance(m_log);
	}

	@Override
	public ArrayList<ParameterMetadata> getMetadataForParameters()
			throws ErrorException {
		// Requires the prepared path, because m_messagingContext is only set when isDirectExecute
		// is false. For callable statements with a return marker every parameter number is shifted
		// up by one.
		ArrayList<ParameterMetadata> parameterMetadata = new ArrayList<ParameterMetadata>();
		if (m_statement.isCallableStatement()) {
			// If this is a callable statement and it has returned a return
			// we need to make sure we add the return attribute to the
			// metadata.
			// i.e. For select * from fn ( jsonb_array_elements_test(10) ==> ?);
			// It is a return and we don't need to ask for its value.
			int sqlType = PGDataTypeUtilities.oidToSQLType(m_messagingContext
					.getRowDescription(0).getFieldDescriptions()[0]
					.getDataTypeObjectID());

			if (m_statement.hasReturnQuestionMark()) {
				// Example: server metadata numbered 1 and 2 becomes 1 as OUTPUT, followed by 2 and
				// 3 with their own types.
				parameterMetadata.add(new ParameterMetadata(1,
						ParameterType.OUTPUT, sqlType));

				Iterator<ParameterMetadata> iter = m_messagingContext.m_parameterMetadata
						.iterator();
				while (iter.hasNext()) {
					ParameterMetadata currentMetadata = iter.next();
					parameterMetadata.add(new ParameterMetadata(
							currentMetadata.getParameterNumber() + 1,
							currentMetadata.getParameterType(),
							currentMetadata.getTypeMetadata().getType()));
				}
			}
			else {
		          for (int i = 0; i < m_messagingContext.m_parameterMetadata.size(); i++) {
		            ParameterMetadata currentParameterMetadata = m_messagingContext.m_parameterMetadata.get(i);
		            // Without the marker, the first parameter is reported as INPUT_OUTPUT; no return
		            // slot takes position 1, so the numbers stay as they are.
		            if (i == 0) {
		              parameterMetadata.add(new ParameterMetadata(
		            		  currentParameterMetadata.getParameterNumber(), 
		            		  ParameterType.INPUT_OUTPUT, currentParameterMetadata.getTypeMetadata().getType()));
		            } else {
		              parameterMetadata.add(new ParameterMetadata(
		            		  currentParameterMetadata.getParameterNumber(), 
		            		  currentParameterMetadata.getParameterType(), currentParameterMetadata.getTypeMetadata().getType()));
		            }
		          }

		          if (parameterMetadata.isEmpty()) {
		            // If the server reported no parameters, a single OUTPUT parameter 1 of the
		            // row's type is reported instead.
		            parameterMetadata.add(new ParameterMetadata(1, 
		            		ParameterType.OUTPUT, sqlType));
		          }
			}
		} else {
			// Non-callable statements get the context's own list object rather than a new one, so
			// a caller's changes to it reach the context.
			parameterMetadata = m_messagingContext.m_parameterMetadata;
		}

		return parameterMetadata;
	}

	@Override
	public int getNumParams() throws ErrorException {
		LogUtilities.logFunctionEntrance(m_log);
		
		// Counts markers in m_query, the text before comment stripping and marker rewriting.
		return PGCoreUtils.parameterCounter(m_query);
	}

	@Override
	public ExecutionResults getResults() throws ErrorException {
		LogUtilities.logFunctionEntrance(m_log);
		
		if(null != m_fatalException) {
			throw m_fatalException;
		}
		
		if(null == m_contexts) {
			return null;
		}
		else {
			// A new PGExecutionResults is built on each call from the current contexts and run
			// counter.
			createExecutionResults();
			
			return m_results;
		}

	}

	@Override
	public void pushMappedParamTypes(Map<Integer, TypeMetadata> paramTypes)
			throws ErrorException {
	}

	@Override
	public void pushParamData(int id, ParameterInputValue buffer)
			throws BadDefaultParamException, ErrorException {
		LogUtilities.logFunctionEntrance(m_log, id, buffer);
	}

	/** 
	 * @see com.amazon.jdbc.communications.interfaces.SocketCloseListener#socketClosed(ErrorException)
	 */
	@Override
	public void socketClosed(ErrorException e) {
		// Only stores the error; execute, cancelExecute and getResults rethrow it, while close
		// still runs.
		m_fatalException = e;
	}

}
