package com.amazon.redshift.client.messages.inbound;

import com.amazon.jdbc.communications.interfaces.IInboundMessage;
import com.amazon.redshift.core.IPGLogger;

import java.nio.ByteBuffer;

/**
 * EmptyQueryResponse ('I'): the query text held no statement. It has no body.
 */
public class EmptyQueryResponse implements IInboundMessage
{
    public EmptyQueryResponse(ByteBuffer buffer, IPGLogger log)
    {
    }

    @Override
    public String toString()
    {
        return "EmptyQueryResponse";
    }
}
