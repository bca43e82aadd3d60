/*
 * Decodes one server setting as two null-terminated strings, name then value, and keeps them for
 * the caller to read.
 */
package com.amazon.redshift.client.messages.inbound;

import com.amazon.jdbc.communications.interfaces.IInboundMessage;
import com.amazon.redshift.api.PGDataTypeUtilities;
import com.amazon.redshift.core.IPGLogger;

import java.nio.ByteBuffer;

/**
 * ParameterStatus ('S'): the current value of a server setting (server_version, TimeZone, ...).
 */
public class ParameterStatus implements IInboundMessage
{
    private final String m_name;
    private final String m_value;

    public ParameterStatus(ByteBuffer buffer, IPGLogger log)
    {
        // The name comes first on the wire, so swapping these two reads would swap the fields.
        m_name = PGDataTypeUtilities.readCString(buffer);
        m_value = PGDataTypeUtilities.readCString(buffer);
    }

    public String getName()
    {
        return m_name;
    }

    public String getValue()
    {
        return m_value;
    }

    @Override
    public String toString()
    {
        return "ParameterStatus " + m_name + "=" + m_value;
    }
}
