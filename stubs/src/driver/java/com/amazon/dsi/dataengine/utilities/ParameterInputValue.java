package com.amazon.dsi.dataengine.utilities;

/**
 * Stand-in for the driver framework's ParameterInputValue: the value given for one input
 * parameter, with that parameter's metadata.
 */
public class ParameterInputValue
{
    private final ParameterMetadata m_metadata;
    private final DataWrapper m_data;

    public ParameterInputValue(ParameterMetadata metadata, DataWrapper data)
    {
        m_metadata = metadata;
        m_data = data;
    }

    public ParameterMetadata getMetadata()
    {
        return m_metadata;
    }

    public DataWrapper getData()
    {
        return m_data;
    }
}
