/*
 * Imitates a connection base in which properties sit in an attribute map, and each posted warning
 * is added to a synchronized list that getWarnings returns itself.
 */
package com.amazon.dsi.core.impl;

import com.amazon.dsi.core.interfaces.IConnection;
import com.amazon.dsi.core.interfaces.IEnvironment;
import com.amazon.dsi.core.utilities.AttributeDataMap;
import com.amazon.dsi.core.utilities.Variant;
import com.amazon.support.IWarningListener;
import com.amazon.support.Warning;
import com.amazon.support.exceptions.ErrorException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the driver framework's DSIConnection: the connection base, holding its numbered
 * properties and collecting the warnings posted to it.
 */
public abstract class DSIConnection implements IConnection
{
    private final IEnvironment m_environment;
    private final AttributeDataMap m_properties = new AttributeDataMap();
    private final List<Warning> m_warnings = Collections.synchronizedList(new ArrayList<Warning>());
    private final IWarningListener m_warningListener = new IWarningListener()
    {
        @Override
        public void postWarning(Warning warning)
        {
            m_warnings.add(warning);
        }
    };

    protected DSIConnection(IEnvironment environment) throws ErrorException
    {
        m_environment = environment;
    }

    @Override
    public Variant getProperty(int key)
    {
        return m_properties.getProperty(key);
    }

    @Override
    public void setProperty(int key, Variant value) throws ErrorException
    {
        m_properties.setProperty(key, value);
    }

    @Override
    public Map<String, String> getClientInfoProperties()
    {
        return Collections.emptyMap();
    }

    @Override
    public IWarningListener getWarningListener()
    {
        return m_warningListener;
    }

    public List<Warning> getWarnings()
    {
        return m_warnings;
    }

    @Override
    public void close()
    {
    }
}
