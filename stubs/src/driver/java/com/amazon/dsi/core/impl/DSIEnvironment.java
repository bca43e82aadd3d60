package com.amazon.dsi.core.impl;

import com.amazon.dsi.core.interfaces.IEnvironment;

/**
 * Stand-in for the driver framework's DSIEnvironment: the environment base, bound to its driver.
 */
public abstract class DSIEnvironment implements IEnvironment
{
    private final DSIDriver m_driver;

    protected DSIEnvironment(DSIDriver driver)
    {
        m_driver = driver;
    }

    @Override
    public void close()
    {
    }
}
