package com.amazon.dsi.dataengine.utilities;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Stand-in for the driver framework's ExecutionResults: the results of an execution in order.
 * Subclasses may produce them lazily by overriding getResultItr.
 */
public class ExecutionResults
{
    private final List<ExecutionResult> m_results = new ArrayList<ExecutionResult>();

    public void addResult(ExecutionResult result)
    {
        m_results.add(result);
    }

    public Iterator<ExecutionResult> getResultItr()
    {
        return m_results.iterator();
    }
}
