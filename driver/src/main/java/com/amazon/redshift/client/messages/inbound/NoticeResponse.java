package com.amazon.redshift.client.messages.inbound;

import com.amazon.redshift.core.IPGLogger;

import java.nio.ByteBuffer;

/**
 * NoticeResponse ('N'): a server notice, with the same fields as an error.
 */
public class NoticeResponse extends ErrorResponse
{
    public NoticeResponse(ByteBuffer buffer, int length, IPGLogger log)
    {
        super(buffer, length, log);
    }
}
