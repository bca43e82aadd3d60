package com.amazon.dsi.core.impl;

import com.amazon.support.ILogger;

/**
 * Stand-in for the driver framework's DSILogger: a named logger.
 */
public class DSILogger implements ILogger
{
    private final String m_name;

    public DSILogger(String name)
    {
        m_name = name;
    }

    @Override
    public String getName()
    {
        return m_name;
    }
}
