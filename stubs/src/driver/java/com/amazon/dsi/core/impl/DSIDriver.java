package com.amazon.dsi.core.impl;

import com.amazon.dsi.core.interfaces.IEnvironment;
import com.amazon.dsi.core.utilities.AttributeDataMap;
import com.amazon.dsi.core.utilities.Variant;
import com.amazon.support.ILogger;
import com.amazon.support.exceptions.ErrorException;

/**
 * Stand-in for the driver framework's DSIDriver: holds the driver's message source and its
 * numbered properties (3 driver name, 5 version, ...) and makes environments.
 */
public abstract class DSIDriver
{
    protected DSIMessageSource m_msgSrc = new DSIMessageSource();

    private final AttributeDataMap m_properties = new AttributeDataMap();

    public abstract IEnvironment createEnvironment() throws ErrorException;

    public abstract ILogger getDriverLog();

    public Variant getProperty(int key)
    {
        return m_properties.getProperty(key);
    }

    public void setProperty(int key, Variant value) throws ErrorException
    {
        m_properties.setProperty(key, value);
    }
}
