package com.amazon.jdbc.communications.exceptions;

import com.amazon.support.exceptions.ErrorException;

/**
 * Stands in for the driver framework's error for a byte stream that can no longer be cut into
 * messages (an unknown message type was read, so the next message's start is unknown).
 */
public class MessageBoundarySyncronizationLostException extends ErrorException
{
    private static final long serialVersionUID = 1L;

    public MessageBoundarySyncronizationLostException()
    {
        super("08S01", 1001, "Message boundary synchronization lost: unrecognized message type.",
            MessagesFrameworkMessageKey.MESSAGE_BOUNDARY_SYNC_LOST.name(), new String[0]);
    }
}
