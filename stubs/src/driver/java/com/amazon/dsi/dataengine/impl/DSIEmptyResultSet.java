package com.amazon.dsi.dataengine.impl;

import com.amazon.dsi.dataengine.interfaces.IColumn;
import com.amazon.dsi.dataengine.interfaces.IResultSet;
import com.amazon.dsi.dataengine.utilities.DataWrapper;
import com.amazon.support.exceptions.ErrorException;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the driver framework's DSIEmptyResultSet: a result set with no columns and no rows.
 */
public class DSIEmptyResultSet implements IResultSet
{
    @Override
    public List<? extends IColumn> getSelectColumns()
    {
        return Collections.emptyList();
    }

    @Override
    public boolean hasMoreRows()
    {
        return false;
    }

    @Override
    public boolean moveToNextRow()
    {
        return false;
    }

    @Override
    public boolean getData(int column, long offset, long maxSize, DataWrapper out) throws ErrorException
    {
        throw new ErrorException("No row: the result set is empty");
    }

    @Override
    public long getRowCount()
    {
        return 0;
    }

    @Override
    public void close()
    {
    }
}
