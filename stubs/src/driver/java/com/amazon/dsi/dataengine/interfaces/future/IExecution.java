package com.amazon.dsi.dataengine.interfaces.future;

/**
 * Stand-in for the driver framework's IExecution: one run started by an IQueryExecutor.
 */
public interface IExecution
{
}
