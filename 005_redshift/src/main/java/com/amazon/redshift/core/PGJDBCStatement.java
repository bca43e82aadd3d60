package com.amazon.redshift.core;

import com.amazon.dsi.core.impl.DSIStatement;
import com.amazon.dsi.dataengine.interfaces.IDataEngine;
import com.amazon.redshift.client.PGClient;
import com.amazon.redshift.client.PGMessagingContext;
import com.amazon.redshift.core.PGCoreUtils.TransactionVerb;
import com.amazon.redshift.dataengine.ExpectedResult;
import com.amazon.redshift.dataengine.PGJDBCIDataEngine;
import com.amazon.support.LogUtilities;
import com.amazon.support.exceptions.ErrorException;

import java.util.List;
import java.util.concurrent.locks.Lock;

/**
 * Represents a PGJDBC specific Statement object, which contains ds-specific
 * implementation for functions, like creating data engine.
 */
public class PGJDBCStatement extends DSIStatement {
	/**
	 * Set per query by the caller; this class only stores and returns it.
	 */
	private ExpectedResult m_expectedResult;
    private List<PGMessagingContext> m_messagingContexts;
    private PGClient m_client;
    private int m_socketTimeoutMS;
    // only the call statement has this member
    private boolean m_isCallableStatement = false;
    private boolean m_hasReturnQuestionMark = false;
    /**
     * Stored as passed and returned as is; stays null until setparameterOID is called.
     */
    private int m_parameterOID[];

	/**
	 * Constructor for a PGJDBC specific statement object.
	 */
	public PGJDBCStatement(PGJDBCConnection connection, PGClient client, int socketTimeoutMS)
	throws ErrorException
	{
		super(connection);
        m_client = client;
        m_socketTimeoutMS = socketTimeoutMS;
	}

    /**
     * Closes the server-side prepared statement of every context from the last pushContexts call.
     * An ErrorException is logged and not rethrown, so close() never reports a failure to its
     * caller; the remaining contexts are still closed.
     */
    @Override
    public void close() {
		LogUtilities.logFunctionEntrance(getLog());
        if (null != m_messagingContexts) {
            for (PGMessagingContext ctx : m_messagingContexts) {
                try {
                    if (null != ctx.m_serverStatementName) {
                        m_client.closePreparedStatement(ctx, null);
                        // Clearing the name means a repeated close() skips this context instead of
                        // sending a second close.
                        ctx.m_serverStatementName = null;
                    }
                } catch (ErrorException e) {
                    LogUtilities.logError(e, getLog());
                }
            }
        }
	}

	/*
	 * ----------------------------------------------------------------------------------------------------------------
	 * Implementations of interface methods from abstract superclass
	 * ----------------------------------------------------------------------------------------------------------------
	 */

	@Override
	public IDataEngine createDataEngine()
	throws ErrorException
	{
		LogUtilities.logFunctionEntrance(getLog());

		return new PGJDBCIDataEngine(this,
				((PGJDBCConnection) getParentConnection()).getPostgresqlClient(), getLog(),
				m_socketTimeoutMS);
	}
	
	/**
	 * Sets Expected Result specific to a query
	 *
	 */
	public void setExpectedResult(ExpectedResult expectedResult) {
		this.m_expectedResult = expectedResult;
	}
	
	/**
	 * Gets Expected Result specific to a query
	 *
	 */
	public ExpectedResult getExpectedResult() {
		return this.m_expectedResult;
	}
	
    /**
     * Replaces the held list rather than appending to it, so close() only sees the contexts from
     * the latest push.
     */
    public void pushContexts(List<PGMessagingContext> ctx) {
        m_messagingContexts = ctx;
    }
	
    public boolean isCallableStatement() {
        return m_isCallableStatement;
    }

    public boolean hasReturnQuestionMark() {
        return m_hasReturnQuestionMark;
    }

    public int[] getParameterOID() {
        return m_parameterOID;
    }
    
    /**
     * The lock comes from the parent connection, so every statement on that connection shares it.
     * This keeps transaction commands from different statements in sequence.
     */
    public Lock getTransactionLock() {
        return ((PGJDBCConnection)getParentConnection()).getTransactionLock();
    }

    /**
     * A null or NONE verb does nothing. Listeners are told only about BEGIN, COMMIT and ROLLBACK.
     */
    public void notifyTransaction(TransactionVerb verb) throws ErrorException {
        LogUtilities.logFunctionEntrance(getLog(), verb);
        if ((null == verb) || (TransactionVerb.NONE == verb)) {
            return;
        }
        PGJDBCConnection connection = (PGJDBCConnection)getParentConnection();
        switch (verb) {
        case BEGIN:
            connection.getTransactionStateListener().notifyBeginTransaction();
            break;
        case COMMIT:
            connection.getTransactionStateListener().notifyCommit();
            break;
        case ROLLBACK:
            connection.getTransactionStateListener().notifyRollback();
            break;
        // Any other verb added to TransactionVerb ends up here and throws until it gets its own
        // case.
        default:
            throw new IllegalArgumentException("" + verb);
        }
    }
    
    public void setIsCallableStatement(boolean isCallableStatement) {
        m_isCallableStatement  = isCallableStatement;
    }

    public void sethasReturnQuestionMark(boolean hasReturnQuestionMark) {
        m_hasReturnQuestionMark = hasReturnQuestionMark;
    }
    
    public void setparameterOID(int[] parameterOID) {
        m_parameterOID = parameterOID;
    }
}
