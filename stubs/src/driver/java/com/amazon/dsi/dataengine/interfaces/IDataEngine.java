package com.amazon.dsi.dataengine.interfaces;

import com.amazon.support.exceptions.ErrorException;

/**
 * Stand-in for the driver framework's (classic) IDataEngine: prepares SQL into a query executor.
 */
public interface IDataEngine
{
    IQueryExecutor prepare(String sql) throws ErrorException;

    void close();
}
