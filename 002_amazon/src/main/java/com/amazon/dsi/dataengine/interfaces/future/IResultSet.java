/*
 * Declares a result set read row by row, with warning listeners, row-state flags, per-index
 * data-needed flags, fetch sizing and cursor typing; ExecutionResult accepts it alongside the
 * interfaces.IResultSet of the same simple name.
 */
package com.amazon.dsi.dataengine.interfaces.future;

import com.amazon.dsi.dataengine.interfaces.IColumn;
import com.amazon.dsi.dataengine.utilities.CursorType;
import com.amazon.support.IWarningListener;
import com.amazon.support.exceptions.ErrorException;

import java.util.List;

public interface IResultSet {

    /**
     * All three constants equal -1, so the one value means all data, before the first row or an
     * unknown count, depending on which method reads it.
     */
    public static final long RETRIEVE_ALL_DATA = -1;

    public static final int CURSOR_POSITION_BEFORE = -1;

    public static final long ROW_COUNT_UNKNOWN = -1;

    void registerWarningListener(IWarningListener listener);

    List<? extends IColumn> getSelectColumns() throws ErrorException;

    boolean rowDeleted();

    boolean rowInserted();

    boolean rowUpdated();

    boolean hasMoreRows() throws ErrorException;

    boolean moveToNextRow() throws ErrorException;

    long getRowCount() throws ErrorException;

    boolean hasRowCount();

    boolean supportsHasMoreRows();

    void closeCursor() throws ErrorException;

    boolean getDataNeeded(int index);

    void setDataNeeded(int index, boolean neededByResultSets);

    int getFetchSize() throws ErrorException;

    void setFetchSize(int numRows) throws ErrorException;

    void setCursorType(CursorType cursorType) throws ErrorException;

    void close();
}
