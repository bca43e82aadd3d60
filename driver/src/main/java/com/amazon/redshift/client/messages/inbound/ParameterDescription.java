/*
 * Decodes the parameter list of a prepared statement into an array of type OIDs, one per
 * parameter, in order.
 */
package com.amazon.redshift.client.messages.inbound;

import com.amazon.jdbc.communications.interfaces.IInboundMessage;
import com.amazon.redshift.core.IPGLogger;

import java.nio.ByteBuffer;

/**
 * ParameterDescription ('t'): the type OID of each parameter of a prepared statement.
 */
public class ParameterDescription implements IInboundMessage
{
    private final int[] m_parameterOids;

    public ParameterDescription(ByteBuffer buffer, IPGLogger log)
    {
        // The count is an unsigned 16-bit value, masked so a count above 32767 does not turn
        // negative.
        m_parameterOids = new int[buffer.getShort() & 0xFFFF];
        for (int i = 0; i < m_parameterOids.length; i++)
        {
            m_parameterOids[i] = buffer.getInt();
        }
    }

    public int[] getParameterOids()
    {
        return m_parameterOids;
    }

    @Override
    public String toString()
    {
        return "ParameterDescription(" + m_parameterOids.length + ")";
    }
}
