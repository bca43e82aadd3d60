package com.amazon.dsi.dataengine.utilities;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the driver framework's ExecutionContext: one parameter set of an execution.
 */
public class ExecutionContext
{
    private final List<ParameterInputValue> m_inputs;

    public ExecutionContext(List<ParameterInputValue> inputs)
    {
        m_inputs = new ArrayList<ParameterInputValue>(inputs);
    }

    public List<ParameterInputValue> getInputs()
    {
        return m_inputs;
    }
}
