package com.amazon.dsi.core.interfaces;

import com.amazon.support.exceptions.ErrorException;

/**
 * Stand-in for the driver framework's IEnvironment: the driver's environment, which makes
 * connections.
 */
public interface IEnvironment
{
    IConnection createConnection() throws ErrorException;

    void close();
}
