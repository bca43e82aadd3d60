package com.amazon.channels;

/**
 * Stand-in for the driver framework's SocketChannelMessageKey: the socket channel's message keys;
 * the driver uses its package to find the channel's message resource.
 */
public enum SocketChannelMessageKey
{
    SOCKET_CLOSED
}
