package com.amazon.redshift.client.messages.inbound;

import com.amazon.jdbc.communications.interfaces.IInboundMessage;
import com.amazon.redshift.core.IPGLogger;

import java.nio.ByteBuffer;

/**
 * CloseComplete ('3'): the server has closed a prepared statement or portal. It has no body.
 */
public class CloseComplete implements IInboundMessage
{
    public CloseComplete(ByteBuffer buffer, IPGLogger log)
    {
    }

    @Override
    public String toString()
    {
        return "CloseComplete";
    }
}
