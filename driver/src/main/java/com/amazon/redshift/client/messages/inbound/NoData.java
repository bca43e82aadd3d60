package com.amazon.redshift.client.messages.inbound;

import com.amazon.jdbc.communications.interfaces.IInboundMessage;
import com.amazon.redshift.core.IPGLogger;

import java.nio.ByteBuffer;

/**
 * NoData ('n'): the described statement or portal returns no rows. It has no body.
 */
public class NoData implements IInboundMessage
{
    public NoData(ByteBuffer buffer, IPGLogger log)
    {
    }

    @Override
    public String toString()
    {
        return "NoData";
    }
}
