package com.amazon.redshift.client.messages.inbound;

import com.amazon.jdbc.communications.interfaces.IInboundMessage;
import com.amazon.redshift.core.IPGLogger;

import java.nio.ByteBuffer;

/**
 * ReadyForQuery ('Z'): the server awaits the next request; its status is 'I' idle, 'T' in a
 * transaction block or 'E' in a failed transaction block.
 */
public class ReadyForQuery implements IInboundMessage
{
    private final char m_status;

    public ReadyForQuery(ByteBuffer buffer, IPGLogger log)
    {
        m_status = (char) buffer.get();
    }

    public boolean isIdle()
    {
        return 'I' == m_status;
    }

    public boolean isTransactionBlock()
    {
        return 'T' == m_status;
    }

    public boolean isFailedTransactionBlock()
    {
        return 'E' == m_status;
    }

    @Override
    public String toString()
    {
        return "ReadyForQuery(" + m_status + ")";
    }
}
