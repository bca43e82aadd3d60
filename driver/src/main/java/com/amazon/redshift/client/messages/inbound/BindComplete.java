package com.amazon.redshift.client.messages.inbound;

import com.amazon.jdbc.communications.interfaces.IInboundMessage;
import com.amazon.redshift.core.IPGLogger;

import java.nio.ByteBuffer;

/**
 * BindComplete ('2'): the server has bound the parameters to the portal. It has no body.
 */
public class BindComplete implements IInboundMessage
{
    public BindComplete(ByteBuffer buffer, IPGLogger log)
    {
    }

    @Override
    public String toString()
    {
        return "BindComplete";
    }
}
