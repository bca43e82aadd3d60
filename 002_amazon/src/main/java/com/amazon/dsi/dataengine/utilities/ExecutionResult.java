/*
 * Holds one execution outcome as an untyped result plus an ExecutionResultType tag, and the
 * constructor that was called decides the tag, so callers check getType before casting getResult.
 * getRowCount uses the same tag to pick its cast. A generated-result slot sits alongside it and
 * does not depend on the tag.
 */
package com.amazon.dsi.dataengine.utilities;

import com.amazon.dsi.dataengine.impl.DSIEmptyResultSet;
import com.amazon.dsi.dataengine.interfaces.IErrorResult;
import com.amazon.dsi.dataengine.interfaces.IResultSet;
import com.amazon.dsi.dataengine.interfaces.IRowCountResult;
import com.amazon.support.exceptions.ErrorException;

public final class ExecutionResult {
    private ExecutionResultType m_type;
    private Object m_result;
    /**
     * Each instance gets its own default, so getGeneratedResult is non-null unless
     * setGeneratedResult was passed null.
     */
    private IResultSet m_generatedResult = new DSIEmptyResultSet();

    /**
     * The flag, not the error object's runtime type, decides the tag and so which cast getRowCount
     * later applies.
     */
    public ExecutionResult(IErrorResult errorResult, boolean isResultSet) {
        if (isResultSet) {
            m_type = ExecutionResultType.ERROR_RESULT_SET;
        } else {
            m_type = ExecutionResultType.ERROR_ROW_COUNT;
        }
        m_result = errorResult;
    }

    public ExecutionResult(IResultSet result) {
        m_type = ExecutionResultType.RESULT_SET;
        m_result = result;
    }

    /**
     * Fully qualified because the imported IResultSet is the other interface; both end up tagged
     * RESULT_SET.
     */
    public ExecutionResult(com.amazon.dsi.dataengine.interfaces.future.IResultSet resultSet) {
        m_type = ExecutionResultType.RESULT_SET;
        m_result = resultSet;
    }

    public ExecutionResult(IRowCountResult result) {
        m_type = ExecutionResultType.ROW_COUNT;
        m_result = result;
    }

    public Object getResult() {
        return m_result;
    }

    public ExecutionResultType getType() {
        return m_type;
    }

    /**
     * Dispatches on the type fixed by the constructor. m_result must implement the interface cast
     * here (a result set of either kind), error results included. Any other type yields -1.
     */
    public long getRowCount() throws ErrorException {
        switch (m_type) {
            case RESULT_SET:
            case ERROR_RESULT_SET:
                // Needed because the RESULT_SET tag alone does not record which of the two
                // interfaces was stored.
                if (m_result instanceof com.amazon.dsi.dataengine.interfaces.future.IResultSet) {
                    return ((com.amazon.dsi.dataengine.interfaces.future.IResultSet) m_result).getRowCount();
                }
                return ((IResultSet) m_result).getRowCount();
            case ROW_COUNT:
            case ERROR_ROW_COUNT:
                return ((IRowCountResult) m_result).getRowCount();
            default:
                return -1L;
        }
    }

    public IResultSet getGeneratedResult() {
        return m_generatedResult;
    }

    public void setGeneratedResult(IResultSet generatedResult) {
        m_generatedResult = generatedResult;
    }
}
