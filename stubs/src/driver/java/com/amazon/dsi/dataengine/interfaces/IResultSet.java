package com.amazon.dsi.dataengine.interfaces;

import com.amazon.dsi.dataengine.utilities.DataWrapper;
import com.amazon.support.exceptions.ErrorException;

import java.util.List;

/**
 * Stand-in for the driver framework's (classic) IResultSet: a forward cursor over rows whose
 * cells are copied into a DataWrapper by getData(column, offset, maxSize, out).
 */
public interface IResultSet
{
    List<? extends IColumn> getSelectColumns() throws ErrorException;

    boolean hasMoreRows() throws ErrorException;

    boolean moveToNextRow() throws ErrorException;

    /**
     * Returns true if more data of the cell remains past maxSize (-1 reads it all).
     */
    boolean getData(int column, long offset, long maxSize, DataWrapper out) throws ErrorException;

    long getRowCount() throws ErrorException;

    void close();
}
