package com.amazon.dsi.dataengine.utilities;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Stand-in for the driver framework's ExecutionContexts: the parameter metadata of an execution
 * and its parameter sets, one ExecutionContext each.
 */
public class ExecutionContexts
{
    private final List<ParameterMetadata> m_metadata;
    private final List<ExecutionContext> m_contexts = new ArrayList<ExecutionContext>();

    public ExecutionContexts(List<ParameterMetadata> metadata)
    {
        m_metadata = new ArrayList<ParameterMetadata>(metadata);
    }

    public List<ParameterMetadata> getMetadata()
    {
        return m_metadata;
    }

    public void addContext(ExecutionContext context)
    {
        m_contexts.add(context);
    }

    public Iterator<ExecutionContext> contextIterator()
    {
        return m_contexts.iterator();
    }
}
