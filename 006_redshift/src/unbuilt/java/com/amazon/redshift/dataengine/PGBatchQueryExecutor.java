/*
 * Runs a fixed list of SQL texts as one batch through the client's direct execution and hands
 * their results to the statement. Each execute call reads the statement's fetch size and advances
 * a run counter. It then sends every query in list order, collects all resulting messaging
 * contexts, pushes them to the statement and registers this object as their socket-close listener.
 * getResults wraps the current contexts and run counter in a new PGExecutionResults, and close
 * releases the portals that belong to the current run. A socket-close notice is stored, and later
 * cancel, execute and results calls rethrow it.
 */
package com.amazon.redshift.dataengine;

import com.amazon.dsi.dataengine.interfaces.IQueryExecutor;
import com.amazon.dsi.dataengine.utilities.ExecutionContexts;
import com.amazon.dsi.dataengine.utilities.ExecutionResults;
import com.amazon.dsi.dataengine.utilities.ParameterInputValue;
import com.amazon.dsi.dataengine.utilities.ParameterMetadata;
import com.amazon.dsi.dataengine.utilities.TypeMetadata;
import com.amazon.dsi.exceptions.BadDefaultParamException;
import com.amazon.jdbc.communications.interfaces.SocketCloseListener;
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
import java.util.List;
import java.util.Map;

/**
 * Query Executor that directly executes a batch of queries
 *
 */
public class PGBatchQueryExecutor implements IQueryExecutor, SocketCloseListener {

	/**
	 * Contexts of the latest execute, in query order; the list is empty until the first execute.
	 */
	private List<PGMessagingContext> m_contexts = new ArrayList<PGMessagingContext>();
	private PGExecutionResults m_results;
	private PGClient m_client;
	private List<String> m_queries;
	private ILogger m_log;
	private PGJDBCStatement m_statement;
	/**
	 * Set by socketClosed; once it is set, cancelExecute, execute and getResults throw it instead
	 * of doing their work.
	 */
	private ErrorException m_fatalException = null;
	/**
	 * Counts execute runs from 0, with -1 meaning no run yet; it is passed to the results and used
	 * by close to find this run's portal ids.
	 */
	private int m_currentExecuteIndex = -1;
	private int m_socketTimeoutMS = 0;
	
	public PGBatchQueryExecutor(List<String> queries, PGClient client, ILogger log, 
			PGJDBCStatement statement, int socketTimeoutMS) throws ErrorException {
		LogUtilities.logFunctionEntrance(log, queries, client);
		m_queries = queries;
		m_log = log;
		m_client = client;
		m_statement = statement;
		m_socketTimeoutMS = socketTimeoutMS;
		
		m_contexts = new ArrayList<PGMessagingContext>();
	}
	
	/* (non-Javadoc)
	 * @see com.amazon.dsi.dataengine.interfaces.IQueryExecutor#cancelExecute()
	 */
	@Override
	public void cancelExecute() throws ErrorException {
		LogUtilities.logFunctionEntrance(m_log);
		if(null != m_fatalException) {
			throw m_fatalException;
		}
		// Asks the client to cancel the query running on it; the check above makes a closed socket
		// surface as its stored error instead.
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

		for (PGMessagingContext context : m_contexts) {
			int start = 0;
			if(0 <= m_currentExecuteIndex) {
				start = m_currentExecuteIndex;
			}
			
	        for (int i = 0; i < context.getPortalCount(); i++) {
		    	// Portal ids run in blocks of getPortalCount per run: with 2 portals and run index
		    	// 1, ids 2 and 3 are closed. Before any run, start falls back to 0.
		    	context.closeBatch(i + start * context.getPortalCount());
	        }
			context.removeSocketCloseListener(this);
		}
		
		m_results = null;
	}

	@Override
	public void execute(ExecutionContexts contexts, IWarningListener warningListener) throws ErrorException {
		LogUtilities.logFunctionEntrance(m_log, contexts, warningListener);
		if(null != m_fatalException) {
			throw m_fatalException;
		}

		int cursorCount;
		try {
			// Statement property 6 is passed to directExecute as cursorCount; if reading it fails,
			// the error text lists every query joined by ", ".
			cursorCount = m_statement.getProperty(6).getInt();
		}
		catch (Exception e) {
			String query_list = "";
			for(int i = 0; i < m_queries.size(); i++) {
				query_list += m_queries.get(i);
				if(i < m_queries.size() - 1) {
					query_list += ", ";
				}
			}
			throw PGJDBCDriver.s_PostgreSQLMessages.createGeneralException(
					PGJDBCMessageKey.PG_QUERY_EXE_GENERAL_ERR.name(),
						new String[] { "Fetch size retrieval failed", 
								query_list}, e);
		}
		
		// The counter rises before any query is sent, so a failure partway through the loop still
		// leaves it advanced.
		m_currentExecuteIndex++;
		
		// Each run has contexts of its own; those of earlier runs are dropped, so only this run's
		// contexts give results, are pushed to the statement and registered for socket-close notice.
		m_contexts = new ArrayList<PGMessagingContext>();
		for (String query : m_queries) {
			List<PGMessagingContext> newContexts = m_client.directExecute(query, cursorCount,
					m_statement.getWarningListener());
			m_contexts.addAll(newContexts);
		}

		m_statement.pushContexts(m_contexts);
		
		for (PGMessagingContext context : m_contexts) {
			context.addSocketCloseListener(this);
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
		// Only the first context's parameter metadata is returned; before any execute the list is
		// empty, and get(0) throws IndexOutOfBoundsException.
		return m_contexts.get(0).m_parameterMetadata;
	}

	@Override
	public int getNumParams() throws ErrorException {
		LogUtilities.logFunctionEntrance(m_log);
		
		// The parameter count comes from every query.
		int numParams = 0;
		for (String query : m_queries) {
			numParams += PGCoreUtils.parameterCounter(query);
		}
		return numParams;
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
			// A new PGExecutionResults is built on every call and replaces the previous one in
			// m_results.
			createExecutionResults();
			
			return m_results;
		}
	}

	@Override
	public void pushMappedParamTypes(Map<Integer, TypeMetadata> paramTypes)
			throws ErrorException {
		LogUtilities.logFunctionEntrance(m_log);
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
		// Only records the error; the next guarded call throws it.
		m_fatalException = e;
	}

}
