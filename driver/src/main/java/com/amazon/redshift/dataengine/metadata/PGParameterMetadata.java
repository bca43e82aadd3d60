package com.amazon.redshift.dataengine.metadata;

import com.amazon.dsi.dataengine.utilities.ParameterMetadata;
import com.amazon.dsi.dataengine.utilities.ParameterType;
import com.amazon.redshift.client.PGMessagingContext;

/**
 * A parameter's metadata together with the messaging context of the prepared statement it
 * belongs to, so a batch of statements can hand each statement its own values.
 */
public class PGParameterMetadata extends ParameterMetadata
{
    private final PGMessagingContext m_context;

    public PGParameterMetadata(int parameterNumber, ParameterType parameterType, int sqlType,
                               PGMessagingContext context)
    {
        super(parameterNumber, parameterType, sqlType);
        m_context = context;
    }

    public PGMessagingContext getContext()
    {
        return m_context;
    }
}
