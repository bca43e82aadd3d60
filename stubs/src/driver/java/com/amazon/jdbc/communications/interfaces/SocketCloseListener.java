package com.amazon.jdbc.communications.interfaces;

import com.amazon.support.exceptions.ErrorException;

/**
 * Stands in for the driver framework's socket-close listener: told, with the error seen, when the
 * connection's socket has closed under an operation.
 */
public interface SocketCloseListener
{
    void socketClosed(ErrorException ex);
}
