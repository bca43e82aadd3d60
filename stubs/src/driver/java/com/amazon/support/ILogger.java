package com.amazon.support;

/**
 * Stand-in for the driver framework's ILogger: a named logger handed around the driver.
 */
public interface ILogger
{
    String getName();
}
