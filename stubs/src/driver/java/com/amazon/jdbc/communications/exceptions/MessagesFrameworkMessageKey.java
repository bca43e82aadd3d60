package com.amazon.jdbc.communications.exceptions;

/**
 * Stands in for the driver framework's message keys of the messaging layer; the driver also uses
 * this class to find the package of that layer's messages.
 */
public enum MessagesFrameworkMessageKey
{
    SOCKET_CLOSED,
    MESSAGE_BOUNDARY_SYNC_LOST
}
