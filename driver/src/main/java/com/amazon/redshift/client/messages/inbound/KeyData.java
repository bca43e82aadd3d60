package com.amazon.redshift.client.messages.inbound;

import com.amazon.jdbc.communications.interfaces.IInboundMessage;
import com.amazon.redshift.core.IPGLogger;

import java.nio.ByteBuffer;

/**
 * BackendKeyData ('K'): the server process id and secret that a CancelRequest must quote.
 */
public class KeyData implements IInboundMessage
{
    private final int m_processId;
    private final int m_secretKey;

    public KeyData(ByteBuffer buffer, IPGLogger log)
    {
        m_processId = buffer.getInt();
        m_secretKey = buffer.getInt();
    }

    public int getProcessId()
    {
        return m_processId;
    }

    public int getSecretKey()
    {
        return m_secretKey;
    }
}
