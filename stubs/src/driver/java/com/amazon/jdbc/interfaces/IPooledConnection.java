package com.amazon.jdbc.interfaces;

/**
 * Stand-in for the driver framework's IPooledConnection: the physical connection behind a
 * connection handle.
 */
public interface IPooledConnection
{
}
