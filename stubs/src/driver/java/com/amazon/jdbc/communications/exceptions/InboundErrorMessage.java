package com.amazon.jdbc.communications.exceptions;

import com.amazon.jdbc.communications.interfaces.IInboundMessage;
import com.amazon.support.exceptions.ErrorException;

/**
 * Stands in for the driver framework's inbound error message: an error of the connection itself
 * (such as the socket closing) queued in a pipeline like any message, so that the reader waiting
 * for that pipeline's messages receives it and throws it.
 */
public class InboundErrorMessage extends ErrorException implements IInboundMessage
{
    private static final long serialVersionUID = 1L;

    public InboundErrorMessage(ErrorException cause)
    {
        super(cause.getSQLState(), cause.getNativeErrorCode(), cause.getMessage(), cause.getMessageKey(),
            cause.getParameters());
        initCause(cause);
    }
}
