package com.amazon.redshift.client.messages.inbound;

import com.amazon.jdbc.communications.interfaces.IInboundMessage;
import com.amazon.redshift.core.IPGLogger;

import java.nio.ByteBuffer;

/**
 * ParseComplete ('1'): the server has parsed the statement. It has no body.
 */
public class ParseComplete implements IInboundMessage
{
    public ParseComplete(ByteBuffer buffer, IPGLogger log)
    {
    }

    @Override
    public String toString()
    {
        return "ParseComplete";
    }
}
